/*
 * Styles one substring of a TextView's text with spans: a clickable, coloured, underlined link; a
 * coloured span that ignores taps; or a smaller grey span. Each method marks only the last
 * occurrence of spanMessage, found with lastIndexOf, and sets the result on the TextView.
 */
package com.ys100.modulelib.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ys100.modulelib.R;

public class TextViewUtils {

    public static void  setSpan(Context context,TextView textView,String message,String spanMessage, OnLinkClickListener listener){
        // The TextView is left unchanged when either string is empty or the substring is absent.
        if(TextUtils.isEmpty(message)||TextUtils.isEmpty(spanMessage)){
            return;
        }
        if(message.contains(spanMessage)){
            // For message "Agree to the Privacy Policy" and spanMessage "Privacy Policy", start is
            // 13 and end is 27; any earlier copy of the same text stays plain.
            int start =message.lastIndexOf(spanMessage) ;
            int end =  start + spanMessage.length() ;
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 截获按钮控件，调用跳转方法
                    if (listener != null) {
                        listener.onLinkClick();
                    }

                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.color_C82128));
                    ds.setUnderlineText(true);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight hides the tap flash, and LinkMovementMethod is what routes
            // touches to the ClickableSpan.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * 可点击区域但不响应点击，文字使用标题颜色且无下划线
     * @param context
     * @param textView
     * @param message
     * @param spanMessage
     */
    public static void  setNoClickSpan(Context context,TextView textView,String message,String spanMessage){
        if(TextUtils.isEmpty(message)||TextUtils.isEmpty(spanMessage)){
            return;
        }
        if(message.contains(spanMessage)){
            int start =message.lastIndexOf(spanMessage) ;
            int end =  start + spanMessage.length() ;
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            // The same link setup as setSpan, so the text is laid out like a link, but the empty
            // onClick ignores taps.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.modulelib_title_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void  setColorSpan(Context context,TextView textView,String message,String spanMessage){
        // Unlike the other two methods, an empty spanMessage still shows the plain message; only
        // an empty message leaves the TextView as it was.
        if(TextUtils.isEmpty(message)||TextUtils.isEmpty(spanMessage)){
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            }
            return;
        }
        if(message.contains(spanMessage)){
            int start =message.lastIndexOf(spanMessage) ;
            int end =  start + spanMessage.length() ;
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            //设置颜色,当前文字不同
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_666666)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体大小
            builder.setSpan(new AbsoluteSizeSpan(12,true),start,end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size span is 12 in density-independent units because its second argument is
            // true. No movement method is set, since nothing here is clickable.
            textView.setText(builder);
        } else {
            textView.setText(message);
        }

    }

    public interface OnLinkClickListener {
        void onLinkClick();
    }
}
