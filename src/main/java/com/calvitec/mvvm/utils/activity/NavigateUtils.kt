/*
 * Extension functions that start an Activity of the reified type T from an Activity or a Fragment,
 * some with transition options built from a view. Each one returns silently on a null receiver,
 * then builds or reuses an Intent. It lets setParams fill that Intent, then starts the activity
 * with the options bundle.
 */
package com.calvitec.mvvm.utils.activity

import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import android.app.Activity

inline fun <reified T : Activity> Activity?.navigateTo(
    intent: Intent? = null,
    option: ActivityOptionsCompat? = null,
    noinline setParams: ((intent:Intent)->Unit)? = null
) {
    if (this == null) return
    (intent ?: Intent(this, T::class.java)).let {
        setParams?.invoke(it)
        ActivityCompat.startActivity(this, it, option?.toBundle())
    }
}

inline fun <reified T : Activity> Fragment?.navigateTo(
    intent: Intent? = null,
    option: ActivityOptionsCompat? = null,
    noinline setParams: ((intent:Intent)->Unit)? = null
) {
    if (this == null) return
    (intent ?: Intent(this.context, T::class.java)).let{
        setParams?.invoke(it)
        // Starting goes through the Fragment's own startActivity rather than ActivityCompat.
        startActivity(it, option?.toBundle())
    }
}

inline fun <reified T : Activity> Activity?.navigateWithViews(
    vararg viewName: Pair<View, String>,
    noinline setParams: ((intent:Intent)->Unit)? = null
) {
    if (this == null) return
    // Each pair maps a shared view to its transition name for the scene transition.
    ActivityOptionsCompat.makeSceneTransitionAnimation(this, *viewName).let {
        val intent = Intent(this, T::class.java)
        setParams?.invoke(intent)
        ActivityCompat.startActivity(this, intent, it.toBundle())
    }
}

inline fun <reified T : Activity> Activity?.navigateUpScale(
    view: View,
    noinline setParams: ((intent:Intent)->Unit)? = null
) {
    if (this == null) return
    // The new activity grows from the view's centre, starting at the view's full size. For
    // example, a 200x100 view starts at offset (100,50) with size 200x100.
    ActivityOptionsCompat.makeScaleUpAnimation(
        view,
        (view.width / 2),
        (view.height / 2),
        view.width,
        view.height
    ).let {
        val intent = Intent(this, T::class.java)
        setParams?.invoke(intent)
        ActivityCompat.startActivity(this, intent, it.toBundle())
    }
}

inline fun <reified T : Activity> Activity?.navigateClipReveal(
    view: View,
    noinline setParams: ((intent:Intent)->Unit)? = null
) {
    if (this == null) return
    // This uses the same geometry as navigateUpScale, but the new activity is revealed by clipping
    // instead of scaling.
    ActivityOptionsCompat.makeClipRevealAnimation(
        view,
        (view.width / 2),
        (view.height / 2),
        view.width,
        view.height
    ).let {
        val intent = Intent(this, T::class.java)
        setParams?.invoke(intent)
        ActivityCompat.startActivity(this, intent, it.toBundle())
    }
}
