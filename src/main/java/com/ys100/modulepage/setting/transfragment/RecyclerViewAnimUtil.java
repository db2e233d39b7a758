/*
 * Stateless shared helper that makes a list's item animator act instantly. All four animation
 * durations are set to 0, and change animations are turned off when the animator supports that
 * switch.
 */
package com.ys100.modulepage.setting.transfragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Turns off the item animations of a list whose rows are refreshed many times a second.
 */
public class RecyclerViewAnimUtil {

    private static final RecyclerViewAnimUtil INSTANCE = new RecyclerViewAnimUtil();

    public static RecyclerViewAnimUtil getInstance() {
        return INSTANCE;
    }

    public void closeDefaultAnimator(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // A list with its animator removed has nothing to turn off, so the method returns without
        // doing anything.
        if (animator == null) return;
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        // Without this, notifyItemChanged still swaps in a second view holder for a crossfade even
        // when the durations are 0. Turning it off rebinds the same holder in place.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
