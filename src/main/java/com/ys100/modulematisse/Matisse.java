/*
 * Starting point of the media picker: from() records the host activity and optional fragment,
 * choose() returns a SelectionCreator that holds the settings, and that creator's forResult
 * launches the album. Both hosts are held weakly so the picker object does not keep them alive.
 */
package com.ys100.modulematisse;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 相册选择入口：Matisse.from(activity 或 fragment).choose(MimeType.ofImage())…forResult(requestCode, 上传路径, pid)
 */
public final class Matisse {
    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        // fragment.getActivity() may be null for a detached fragment; forResult then returns
        // without opening anything.
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mContext.get();
    }

    Fragment getFragment() {
        // For a Matisse made from an activity this is always null, which makes forResult start the
        // album from the activity.
        return mFragment.get();
    }
}
