// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): a full-window android.widget.PopupWindow with a
// mask background, the content placed by the popup gravity, outside-touch and back-key dismissal.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Places the view from onCreateContentView, centred until setPopupGravity is called, inside a
 * full-screen PopupWindow whose root acts as the mask. A click on the root dismisses the popup
 * while outside dismissal is on, and the content is made clickable so that clicks on it do not.
 * Unlike BasePopup, this stub has no show or dismiss animations, so dismiss(boolean) ignores its
 * argument and behaves like dismiss().
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final FrameLayout root;
    private final View contentView;
    private final PopupWindow popupWindow;
    private boolean outSideDismiss = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        contentView = onCreateContentView();
        // the content keeps the size its layout asks for; the gravity comes from setPopupGravity (centred until then)
        FrameLayout.LayoutParams lp = contentView.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) contentView.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = Gravity.CENTER;
        root.addView(contentView, lp);
        root.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        contentView.setClickable(true);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = gravity;
        contentView.requestLayout();
        return this;
    }

    public BasePopupWindow setWidth(int width) {
        contentView.getLayoutParams().width = width;
        contentView.requestLayout();
        return this;
    }

    /** Background of the popup's content (0: none). */
    public BasePopupWindow setBackground(int drawableRes) {
        if (drawableRes == 0) contentView.setBackground(null);
        else contentView.setBackgroundResource(drawableRes);
        return this;
    }

    /** Colour of the mask around the content. */
    public BasePopupWindow setBackgroundColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    /** Whether touches outside the popup go through to the window below. */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        return this;
    }

    public void showPopupWindow() {
        Activity activity = activity(context);
        View anchor = activity != null ? activity.getWindow().getDecorView() : root;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void dismiss(boolean animateDismiss) {
        dismiss();
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
