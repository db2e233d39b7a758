/*
 * Adds a tap-to-clear icon at the right edge of an EditText. The icon and whether the feature is
 * on both come from styled attributes. The view listens to its own text and focus changes to show
 * or hide the icon, and its touch handler clears the text when a touch ends over the icon's area.
 * When clearing is switched off the icon never appears and touches pass straight through.
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ys100.modulelib.R;
import com.ys100.modulelib.utils.LogUtils;

/**
 * 带有清除功能的EditText
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable drawableClear = null;
    private boolean openCleanAction = true;

    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LogUtils.i("context:---" + context + "----" + attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        int resId = ta.getResourceId(R.styleable.ClearEditText_iconClear, R.mipmap.img_edit_clear);
        drawableClear = ContextCompat.getDrawable(context, resId);
        openCleanAction = ta.getBoolean(R.styleable.ClearEditText_openCleanAction, true);
        ta.recycle();

        // setCompoundDrawables uses the drawable's current bounds, so they are set here to the
        // intrinsic size; without this the icon would have zero size.
        drawableClear.setBounds(0, 0, drawableClear.getIntrinsicWidth(), drawableClear.getIntrinsicHeight());
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
        updateIconClear(false);
    }

    /**
     * 点击图标清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!openCleanAction){
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // The hit zone is the strip between the text area's right edge and the right padding,
            // which is where the right compound drawable sits. Clearing fires afterTextChanged,
            // which hides the icon, and the event still goes on to the superclass.
            if (x > this.getWidth() - this.getTotalPaddingRight() && x < (this.getWidth() - this.getPaddingRight())) {
                this.setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the icon whenever text is present, even without focus; focus only matters in
        // onFocusChange.
        updateIconClear(s.length() > 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && getText().length() > 0) {
            updateIconClear(true);
        } else {
            updateIconClear(false);
        }

    }

    private void updateIconClear(boolean show) {
        if (openCleanAction && show) {
            this.setCompoundDrawables(null, null, drawableClear, null);
        } else {
            // Passing null for every side also removes any left, top or bottom drawables set on
            // the view.
            this.setCompoundDrawables(null, null, null, null);
        }

    }
}
