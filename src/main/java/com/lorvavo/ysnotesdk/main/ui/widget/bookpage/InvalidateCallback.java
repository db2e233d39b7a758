/*
 * Lets the page-turn animation ask its view to redraw each frame and report when the turn ends.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.bookpage;

public interface InvalidateCallback {
    void onBookPagePostInvalidate();

    void onBookPageAnimationEnd();
}
