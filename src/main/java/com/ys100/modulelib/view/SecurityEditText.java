/*
 * Edit box for one digit of a verification code that reports a delete press even when it is empty,
 * so a caller can move focus back to the previous box. Deletes reach a view by three routes:
 * hardware keys through onKeyDown, soft keyboards sending key events, and soft keyboards calling
 * deleteSurroundingText. Each route asks notifyDelete, which fires the listener and consumes the
 * event only when the box is empty and a listener is set; otherwise the delete proceeds as normal.
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框：内容为空时按删除键也会通知（用于回退到上一格）
 */
public class SecurityEditText extends AppCompatEditText {

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }

    private OnDelKeyEventListener delKeyEventListener;

    public SecurityEditText(Context context) {
        super(context);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is mutable (true) and forwards everything it does not override to the normal
        // connection.
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN is checked, so one press notifies once rather than also on key
                // up.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && notifyDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Many soft keyboards delete one character as deleteSurroundingText(1, 0) instead
                // of a key event; other lengths pass through untouched.
                if (beforeLength == 1 && afterLength == 0 && notifyDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && notifyDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true, meaning the event is consumed, only after notifying; with text present the
     * delete goes on to remove it.
     */
    private boolean notifyDelete() {
        if (delKeyEventListener != null && length() == 0) {
            delKeyEventListener.onDeleteClick();
            return true;
        }
        return false;
    }
}
