/*
 * Builds a non-cancelable consent dialog whose body text holds two tappable agreement links
 * between a decline button and an accept button. Callers give a Builder a listener and call
 * create, which inflates the layout and wires every tap to the listener with an AgreeView tag and
 * the dialog itself. None of the handlers close the dialog, so the listener decides whether to
 * dismiss it, open an agreement or leave it showing.
 */
package com.ys100.modulelogintt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ys100.modulelogintt.R;

public class LoginAgreementDialog extends Dialog {

    public LoginAgreementDialog(Context context) {
        super(context);
    }

    public LoginAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoginAgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void smoothScreen() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            root.setPadding(0, 0, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static class Builder {
        /**
         * May stay null; each handler checks it first, so taps then do nothing.
         */
        private LoginAgreementDialog.OnAgreeListener mListener;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickLister(LoginAgreementDialog.OnAgreeListener listener) {
            mListener = listener;
            return this;
        }

        public LoginAgreementDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The same style resource is used here as the theme and below as the window animation
            // set.
            final LoginAgreementDialog dialog = new LoginAgreementDialog(context, R.style.NullAnimationDialog);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.NullAnimationDialog);
            }
            // Back presses and outside touches cannot dismiss it, so it only closes when the
            // listener dismisses the dialog passed to it.
            dialog.setCancelable(false);
            // No parent is given, so the layout's root layout attributes are not applied at
            // inflate time.
            View view = inflater.inflate(R.layout.modulelogintt_dialog_login_agreement, null);

            TextView leftTv = view.findViewById(R.id.left);
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(AgreeView.DISAGREE_VIEW, dialog);
                    }
                }
            });

            TextView textView = view.findViewById(R.id.dialog_content);
            // Spans are set on fixed character offsets into DIALOG_CONTENT, so editing that text
            // shifts which characters they cover.
            SpannableString spanString = new SpannableString(DIALOG_CONTENT);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#CF000F"));
            // 48..54 covers 《用户协议》, 55..61 covers 《隐私协议》 in DIALOG_CONTENT
            spanString.setSpan(span, 48, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each clickable span reports its own AgreeView value, USER_PROTOCOL here and
            // PRIVACY_AGREEMENT below.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onClick(AgreeView.USER_PROTOCOL, dialog);
                    }
                }

                // Replaces the default link look: draws in the color_C82128 resource and removes
                // the underline.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.color_C82128));
                    ds.setUnderlineText(false);
                }
            };
            spanString.setSpan(clickableSpan, 48, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanString.setSpan(span, 55, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onClick(AgreeView.PRIVACY_AGREEMENT, dialog);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.color_C82128));
                    ds.setUnderlineText(false);
                }
            };
            spanString.setSpan(clickableSpan2, 55, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString);
            // A highlight color of 0 is fully transparent, so tapping a link shows no selection
            // background.
            textView.setHighlightColor(0);
            // Without a link movement method the TextView would not deliver taps to the
            // ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            TextView rightTv = view.findViewById(R.id.right);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(AgreeView.AGREE_VIEW, dialog);
                    }
                }
            });

            dialog.setContentView(view);
            return dialog;
        }
    }

    public interface OnAgreeListener {
        /**
         * Receives the dialog as well as which element was tapped, so the handler can dismiss it.
         */
        void onClick(AgreeView view, LoginAgreementDialog dialog);
    }

    /**
     * Identifies the tapped element: the right button, the left button, or one of the two links.
     */
    public enum AgreeView {
        AGREE_VIEW, DISAGREE_VIEW, USER_PROTOCOL, PRIVACY_AGREEMENT
    }

    /**
     * Body text for the dialog; the span offsets used in create depend on its exact characters.
     */
    private static final String DIALOG_CONTENT = "感谢您下载并使用云空间！我们非常重视您的个人信息和隐私保护。" +
            "为了更好的保障您的权益，" +
            "请您认真阅读《用户协议》和《隐私协议》的全部内容，" +
            "同意并接受全部条款后开始使用我们的产品和服务。该应用使用了腾讯TBS服务,需要获取设备的MAC地址、IMEI、Android_id、IMSI。";
}
