/*
 * Extension helpers for adding, removing, replacing and stacking fragments. Each helper accepts a
 * nullable activity, fragment or FragmentManager. The activity versions use supportFragmentManager
 * and the fragment versions use childFragmentManager. All of them then reach a FragmentManager
 * version, which opens a transaction, runs the optional beforeCommit callback, queues one
 * operation and commits with commitAllowingStateLoss. The file also fills fragment arguments and
 * launches coroutines gated on the fragment lifecycle.
 */
package com.calvitec.mvvm.utils.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.R

import kotlinx.coroutines.CoroutineScope

/**
 * 添加一个Fragment
 *
 * @param containerViewId   容器布局
 * @param fragment 需要添加的Fragment
 * @param tag Fragment的tag
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
fun AppCompatActivity?.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String? = null,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    // A null receiver makes the call a silent no-op: nothing is added and nothing is thrown.
    if (this == null) {
        return
    }

    // The activity's own fragment manager owns the new fragment, so it lives at activity level
    // rather than inside a fragment.
    supportFragmentManager.addFragment(
        containerViewId = containerViewId,
        fragment = fragment,
        tag = tag,
        beforeCommit = beforeCommit
    )
}

/**
 * 添加一个Fragment
 *
 * @param containerViewId   容器布局
 * @param fragment 需要添加的Fragment
 * @param tag Fragment的tag
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
fun Fragment?.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String? = null,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    // The child manager nests the new fragment inside this fragment, so the container must be in
    // this fragment's view.
    childFragmentManager.addFragment(
        containerViewId = containerViewId,
        fragment = fragment,
        tag = tag,
        beforeCommit = beforeCommit
    )
}

/**
 * 添加一个Fragment
 *
 * @param containerViewId   容器布局
 * @param fragment 需要添加的Fragment
 * @param tag Fragment的tag
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun FragmentManager?.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String? = null,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    // beforeCommit runs before add is queued, so custom animations it sets apply to the add. The
    // commit is asynchronous and is still allowed after state has been saved, but then the change
    // can be lost on restore.
    this.beginTransaction().apply {
        beforeCommit?.invoke(this)
    }.add(containerViewId, fragment, tag)
        .commitAllowingStateLoss()
}

/**
 * 添加一个Fragment
 *
 * @param fragment 需要添加的Fragment
 * @param tag Fragment的tag
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun AppCompatActivity?.addFragment(
    tag: String,
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    // This overload takes the tag first and no container.
    if (this == null) {
        return
    }

    supportFragmentManager.addFragment(
        tag = tag,
        fragment = fragment,
        beforeCommit = beforeCommit
    )
}

/**
 * 添加一个Fragment
 *
 * @param fragment 需要添加的Fragment
 * @param tag Fragment的tag
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun Fragment?.addFragment(
    tag: String,
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    childFragmentManager.addFragment(
        tag = tag,
        fragment = fragment,
        beforeCommit = beforeCommit
    )
}

/**
 * 添加一个Fragment
 *
 * @param fragment 需要添加的Fragment
 * @param tag Fragment的tag
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun FragmentManager?.addFragment(
    tag: String,
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    // Adding without a container id gives a fragment with no view slot, which can be found later
    // only through its tag.
    this.beginTransaction().apply {
        beforeCommit?.invoke(this)
    }.add(fragment, tag)
        .commitAllowingStateLoss()
}

/**
 * 移除/销毁一个Fragment
 *
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun Fragment?.removeFragment(
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }
    // Removal goes through the child manager, so the fragment must belong to this fragment's child
    // manager.
    childFragmentManager.removeFragment(fragment, beforeCommit)
}

/**
 * 移除/销毁一个Fragment
 *
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun AppCompatActivity?.removeFragment(
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    supportFragmentManager.removeFragment(
        fragment = fragment,
        beforeCommit = beforeCommit
    )
}

/**
 * 移除/销毁一个Fragment
 *
 * @param beforeCommit 在commit之前的回调，FragmentTransaction
 */
@SuppressLint("CommitTransaction")
fun FragmentManager?.removeFragment(
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    // Removal destroys the fragment unless the callback also adds the transaction to the back
    // stack.
    this.beginTransaction().apply {
        beforeCommit?.invoke(this)
    }.remove(fragment)
        .commitAllowingStateLoss()
}

/**
 * 替换Fragment
 */
@SuppressLint("CommitTransaction")
fun Fragment?.replaceFragment(
    containerViewId: Int,
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    // Replace works within this fragment's child manager.
    childFragmentManager.replaceFragment(
        containerViewId = containerViewId,
        fragment = fragment,
        beforeCommit = beforeCommit
    )
}

/**
 * 替换Fragment
 */
@SuppressLint("CommitTransaction")
fun AppCompatActivity?.replaceFragment(
    containerViewId: Int,
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    supportFragmentManager.replaceFragment(
        containerViewId = containerViewId,
        fragment = fragment,
        beforeCommit = beforeCommit
    )
}

/**
 * 替换Fragment
 */
@SuppressLint("CommitTransaction")
fun FragmentManager?.replaceFragment(
    containerViewId: Int,
    fragment: Fragment,
    beforeCommit: ((FragmentTransaction) -> Unit)? = null
) {
    if (this == null) {
        return
    }

    // replace removes every fragment currently in containerViewId that this manager holds, then
    // adds the new one.
    this.beginTransaction().apply {
        beforeCommit?.invoke(this)
    }.replace(containerViewId, fragment)
        .commitAllowingStateLoss()
}

/**
 * 设置 Arguments 到 Fragment 中
 */
fun <T : Fragment> T.arguments(
    bundle: Bundle? = null,
    setBundleValue: ((Bundle) -> Unit)? = null
): T {

    // With no bundle passed, a new empty Bundle is created. A passed bundle is filled in place,
    // not copied.
    var newBundle = bundle
    if (bundle == null) {
        newBundle = Bundle()
    }

    setBundleValue?.invoke(newBundle!!)
    // Any arguments already set on the fragment are overwritten. Returning the fragment allows
    // chaining, as in MyFragment().arguments { it.putInt("id", 3) }.
    this.arguments = newBundle

    return this
}

/**
 * 简单导航到指定Fragment
 * 这个方法主要用于：
 * 同一个Activity / Fragment 使用同一个容器布局容纳全部Fragment的场景
 * 不适合于A -> B -> C -> B -> A这类情形
 */
fun <T : Fragment> Fragment?.navigateTo(
    @IdRes containerViewId: Int,
    fg: T?,
    hideTopStackFragment: Boolean = true,
    beforeCommit: ((FragmentTransaction, Fragment?) -> Unit)? = null
): T? = this?.childFragmentManager.navigateTo(containerViewId, fg, hideTopStackFragment, beforeCommit)

/**
 * 简单导航到指定Fragment
 * 这个方法主要用于：
 * 同一个Activity / Fragment 使用同一个容器布局容纳全部Fragment的场景
 * 不适合于A -> B -> C -> B -> A这类情形
 */
fun <T : Fragment> AppCompatActivity?.navigateTo(
    containerView: View,
    fg: T?,
    hideTopStackFragment: Boolean = true,
    beforeCommit: ((FragmentTransaction, Fragment?) -> Unit)? = null
): T? {
    // A fragment transaction needs a container id. A view without one is given a generated id,
    // written onto the view, so later calls reuse the same id.
    if (containerView.id == View.NO_ID) {
        containerView.id = View.generateViewId()
    }
    // If the activity is null, the result is null, but the view has still received its id.
    return this?.supportFragmentManager.navigateTo(containerView.id, fg, hideTopStackFragment, beforeCommit)
}

/**
 * 简单导航到指定Fragment
 * 这个方法主要用于：
 * 同一个Activity / Fragment 使用同一个容器布局容纳全部Fragment的场景
 * 不适合于A -> B -> C -> B -> A这类情形
 */
fun <T : Fragment> Fragment?.navigateTo(
    containerView: View,
    fg: T?,
    hideTopStackFragment: Boolean = true,
    beforeCommit: ((FragmentTransaction, Fragment?) -> Unit)? = null
): T? {
    // Same id assignment as the activity version, so a bare view can serve as the container.
    if (containerView.id == View.NO_ID) {
        containerView.id = View.generateViewId()
    }
    // The child manager is used, so the view must be inside this fragment's layout.
    return this?.childFragmentManager.navigateTo(containerView.id, fg, hideTopStackFragment, beforeCommit)
}

/**
 * 简单导航到指定Fragment
 * 这个方法主要用于：
 * 同一个Activity / Fragment 使用同一个容器布局容纳全部Fragment的场景
 * 不适合于A -> B -> C -> B -> A这类情形
 */
fun <T : Fragment> AppCompatActivity?.navigateTo(
    @IdRes containerViewId: Int,
    fg: T?,
    hideTopStackFragment: Boolean = true,
    beforeCommit: ((FragmentTransaction, Fragment?) -> Unit)? = null
): T? = this?.supportFragmentManager.navigateTo(containerViewId, fg, hideTopStackFragment, beforeCommit)

/**
 * 简单导航到指定Fragment
 * 这个方法主要用于：
 * 同一个Activity / Fragment 使用同一个容器布局容纳全部Fragment的场景
 * 不适合于A -> B -> C -> B -> A这类情形
 */
fun <T : Fragment> FragmentManager?.navigateTo(
    @IdRes containerViewId: Int,
    fg: T?,
    hideTopStackFragment: Boolean = true,
    beforeCommit: ((FragmentTransaction, Fragment?) -> Unit)? = null
): T? {
    // A null manager or a null target both return null without touching the back stack.
    if (this == null) {
        return null
    }
    if (fg == null) {
        return null
    }

    // The current fragment is found by looking up the top back-stack entry's name as a fragment
    // tag. This works because navigateTo uses one string for both. If the top entry was named some
    // other way, or the lookup throws, currentFragment stays null and nothing is hidden.
    var currentFragment: Fragment? = null
    try {
        if (backStackEntryCount > 0) {
            val backStackEntry = getBackStackEntryAt(backStackEntryCount - 1)
            val tag = backStackEntry.name
            currentFragment = findFragmentByTag(tag)
        }
    } catch (e: Throwable) {
        // Lookup errors are swallowed and printed only when debug mode is on.
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
    }

    // The tag and the back-stack name are the target's hashCode in decimal; for example, a
    // hashCode of 12345 gives "12345".
    val name = fg.hashCode().toString()
    // Everything in the callback runs before add is queued, so the animations cover this add and
    // the matching pop.
    this.addFragment(containerViewId, fg, name, { transaction ->
        transaction.setCustomAnimations(
            R.anim.activity_open_enter, R.anim.activity_open_exit,
            R.anim.activity_close_enter, R.anim.activity_close_exit
        )
        // Because the transaction is on the back stack, popping it undoes both the add and the
        // hide. The previous fragment then reappears.
        transaction.addToBackStack(name)
        // With hideTopStackFragment false, the previous fragment stays visible under the new one
        // in the shared container.
        if (hideTopStackFragment) {
            currentFragment?.let {
                transaction.hide(it)
            }
        }
        // The caller's callback receives the transaction after hiding, together with the hidden
        // fragment (null if none), and may queue more operations.
        beforeCommit?.invoke(transaction, currentFragment)
    })

    // The same instance that was passed in is returned, so the caller can keep a typed reference.
    return fg
}

/**
 * The block is launched once in the fragment's lifecycleScope. It runs once the fragment reaches
 * at least CREATED, is suspended while below that state and is cancelled on destroy. The block
 * gets the coroutine scope as receiver and the fragment as its argument.
 */
fun <T : Fragment> T.whenFirstCreated(block: CoroutineScope.(T) -> Unit) {
    lifecycleScope.launchWhenCreated {
        block.invoke(this, this@whenFirstCreated)
    }
}

/**
 * Same as whenFirstCreated, but the block waits for at least STARTED and suspends whenever the
 * fragment is stopped.
 */
fun <T : Fragment> T.whenFirstStarted(block: CoroutineScope.(T) -> Unit) {
    lifecycleScope.launchWhenStarted {
        block.invoke(this, this@whenFirstStarted)
    }
}

/**
 * Same pattern gated on RESUMED. The block is suspended whenever the fragment is paused.
 */
fun <T : Fragment> T.whenFirstResumed(block: CoroutineScope.(T) -> Unit) {
    lifecycleScope.launchWhenResumed {
        block.invoke(this, this@whenFirstResumed)
    }
}
