/*
 * Collects settings through chained setters and applies them only in createPopup. So createPopup
 * must follow the setters, and showAsDropDown must come after createPopup. getView needs
 * setContentView first, since it searches the inflated content. Dimming is applied when the popup
 * is shown and undone by the dismiss listener, and only when it is enabled and the context is an
 * Activity.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.easypopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built by chained setters: content layout, size, animation, focus and whether the window
 * behind is dimmed while it shows.
 */
public class EasyPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    /**
     * Both sizes default to wrap content until setWidth or setHeight changes them.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle;
    /**
     * One flag drives both focus and outside touch, so by default the popup takes focus and
     * outside taps reach it.
     */
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(int layoutId) {
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup createPopup() {
        // The popup's window is created here from the stored settings; setters called later do not
        // change it.
        popupWindow = new PopupWindow(contentView, width, height, focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // A background drawable is set because PopupWindow needs one on older platform versions to
        // close on outside taps and the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0 means no style was chosen, so the platform's default animation is kept.
        if (animationStyle != 0) popupWindow.setAnimationStyle(animationStyle);
        // Restores full window alpha however the popup is closed, matching the dim applied in
        // showAsDropDown.
        popupWindow.setOnDismissListener(() -> dim(1f));
        return this;
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    public void showAsDropDown(View anchor) {
        // The anchor passed in takes precedence, and the one from setAnchorView is used only when
        // it is null.
        dim(0.7f);
        popupWindow.showAsDropDown(anchor != null ? anchor : anchorView);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    private void dim(float alpha) {
        // Does nothing when dimming is off or the context is not an Activity, because only an
        // Activity has a window to dim.
        if (!backgroundDimEnable || !(context instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Alpha applies to the whole activity window behind the popup, for example 0.7 while it
        // shows and 1 after it closes.
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
