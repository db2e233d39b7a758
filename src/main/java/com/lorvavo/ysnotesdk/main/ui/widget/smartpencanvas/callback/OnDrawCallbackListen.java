/*
 * Callback with no arguments that the replay drawer invokes after each change it makes to the
 * canvas.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.callback;

/**
 * 定义绘制回调
 */
public interface OnDrawCallbackListen {
    void OnDrawCallback();
}
