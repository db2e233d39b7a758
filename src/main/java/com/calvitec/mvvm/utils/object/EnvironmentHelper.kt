/*
 * Holds a process-wide list of named groups of string pairs and shows them in a dialog as an
 * expandable list, where tapping a child entry reports the chosen group and entry. Callers edit
 * the list through the set, add and clear methods. open copies the list and the previous selection
 * into the dialog's arguments bundle. It parks the callback in a SelectListenerModel taken from
 * the activity's or fragment's ViewModelStore. The dialog later looks the same model up from its
 * parent fragment, or the activity when there is none, so the callback never goes into the bundle.
 */
package com.calvitec.mvvm.utils.`object`

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.calvitec.mvvm.base.MvvmDialog
import com.calvitec.mvvm.utils.activity.dip
import com.calvitec.mvvm.utils.activity.getScreenSize
import com.calvitec.mvvm.widget.BaseCardView

/**
 * @describe 环境配置切换
 */
object EnvironmentHelper {
    /**
     * Each entry is a group name paired with a mutable list of (first, second) pairs; the inner
     * lists are the very lists callers passed in, so a later merge appends to the caller's list.
     */
    private val listEnvironment = mutableListOf<Pair<String, MutableList<Pair<String, String>>>>()

    /**
     * 设置环境，会清空以前的
     */
    fun setEnvironment(environment: List<Pair<String, MutableList<Pair<String, String>>>>) {
        // Clearing first makes this a full replacement: existing groups [A, B] followed by
        // set([C]) leave only [C].
        clear()
        listEnvironment.addAll(environment)
    }

    /**
     * 添加环境，会同名合并
     */
    fun addEnvironment(environment: Pair<String, MutableList<Pair<String, String>>>) {
        // sign records whether any existing group matched by name; every same-named group receives
        // the new entries, and the pair is appended as a new group only when none matched.
        // Example: with ("dev", [a]), adding ("dev", [b]) gives ("dev", [a, b]), while adding
        // ("prod", [c]) appends a second group.
        var sign = false
        listEnvironment.forEach {
            if (it.first == environment.first) {
                sign = true
                it.second.addAll(environment.second)
            }
        }
        if (!sign) {
            listEnvironment.add(environment)
        }
    }


    /**
     * 添加单个环境，会同名合并
     */
    fun addSingleEnvironment(environment: Pair<String, Pair<String, String>>) {
        // Same merge as addEnvironment for one entry; when no group matches, the entry is wrapped
        // in a fresh mutable list so later merges can append to it.
        var sign = false
        listEnvironment.forEach {
            if (it.first == environment.first) {
                sign = true
                it.second.add(environment.second)
            }
        }
        if (!sign) {
            addEnvironment(Pair(environment.first, mutableListOf(environment.second)))
        }
    }

    /**
     * 清除环境
     */
    fun clear() {
        listEnvironment.clear()
    }

    /**
     * 获取环境
     */
    fun getEnvironments() = listEnvironment


    /**
     * Returns silently on a null activity; the listener is stored in an activity-scoped
     * SelectListenerModel, replacing any listener an earlier call stored on the same owner.
     */
    fun open(
        activity: AppCompatActivity?,
        oldSelect: Pair<String, Pair<String, String>>?,
        selectListener: ((Pair<String, Pair<String, String>>) -> Unit)?,
    ) {
        if (activity == null) return
        ViewModelProvider(activity)[SelectListenerModel::class.java].also {
            it.mSelectListener = selectListener
        }
        EnvironmentDialog().apply {
            // Only the second half of "datas" is read by the dialog; the outer Pair is
            // Serializable so it fits in a Bundle, and the list must also serialize for
            // getSerializable to return it.
            arguments = bundleOf("datas" to Pair("null", getEnvironments()), "oldSelect" to oldSelect)
        }.safeShow(activity)
    }

    /**
     * Fragment variant: the model is scoped to the fragment, which the dialog finds again through
     * parentFragment.
     */
    fun open(
        fragment: Fragment?,
        oldSelect: Pair<String, Pair<String, String>>?,
        selectListener: ((Pair<String, Pair<String, String>>) -> Unit)?,
    ) {
        if (fragment == null) return
        ViewModelProvider(fragment)[SelectListenerModel::class.java].also {
            it.mSelectListener = selectListener
        }
        EnvironmentDialog().apply {
            arguments = bundleOf("datas" to Pair("null", getEnvironments()), "oldSelect" to oldSelect)
        }.show(fragment)
    }

    /**
     * Bottom-level chooser showing groups as expandable rows and their entries as two-line
     * children, highlighting the previous selection in green.
     */
    class EnvironmentDialog() :
        MvvmDialog<Any?, Any?>() {
        private var listEnvironment = mutableListOf<Pair<String, MutableList<Pair<String, String>>>>()
        /**
         * Resolved lazily on the first child click and then cached; it uses the parent fragment's
         * store when there is one, else the activity's, matching the owner that open() wrote to.
         */
        private val mSelectListener: ((Pair<String, Pair<String, String>>) -> Unit)? by lazy {
            val owner: ViewModelStoreOwner = parentFragment ?: requireActivity()
            ViewModelProvider(owner)[SelectListenerModel::class.java].mSelectListener
        }
        private var expandableListView: ExpandableListView? = null
        override fun onMvvmCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
        ) = BaseCardView(requireContext()).apply {
            radius = dip(8f)
            // Width matches the parent (-1) and height is three quarters of the screen height,
            // e.g. a 2400 px tall screen gives an 1800 px card, so long lists scroll inside it.
            layoutParams = FrameLayout.LayoutParams(-1, requireActivity().getScreenSize().y * 3 / 4)
            elevation = dip(8f)
            expandableListView = ExpandableListView(inflater.context).apply {
                layoutParams = FrameLayout.LayoutParams(-1, -1)
            }
            addView(expandableListView)
        }

        override fun onRootViewLayoutParams(lp: FrameLayout.LayoutParams) {
            super.onRootViewLayoutParams(lp)
            lp.marginStart = dip(16)
            lp.marginEnd = lp.marginStart
        }

        /**
         * Shared row factory for group and child rows: full width, wrap-content height, 48dp
         * horizontal and 12dp vertical padding.
         */
        private fun createItem() = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            setPadding(dip(48), dip(12), dip(48), dip(12))
            setTextColor(Color.BLACK)
        }


        override fun initUi(savedInstanceState: Bundle?) {
            (arguments?.getSerializable("datas") as? Pair<String, MutableList<Pair<String, MutableList<Pair<String, String>>>>>)?.also {
                listEnvironment.addAll(it.second)
            }
            // Returning true marks the click as handled; the callback receives the group name with
            // the tapped entry, and nothing here closes the dialog.
            expandableListView?.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                val group = listEnvironment[groupPosition]
                mSelectListener?.invoke(Pair(group.first, group.second[childPosition]))
                true
            }
            // Used only for highlighting; when null, every row is drawn black.
            val oldSelect = (arguments?.getSerializable("oldSelect") as? Pair<String, Pair<String, String>>)
            expandableListView?.setAdapter(object : BaseExpandableListAdapter() {
                // Groups and children are identified by their positions, which also serve as their
                // ids.
                override fun getGroup(groupPosition: Int) = groupPosition

                override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

                override fun getGroupView(
                    groupPosition: Int,
                    isExpanded: Boolean,
                    convertView: View?,
                    parent: ViewGroup?,
                ) = ((convertView as? TextView) ?: createItem()).apply {
                    // Only TextViews are reused from convertView; a group row turns green when its
                    // name equals the old selection's group name.
                    val group = listEnvironment[groupPosition].first
                    text = group
                    setTextColor(if (group == oldSelect?.first) Color.GREEN else Color.BLACK)
                }

                override fun getChildrenCount(groupPosition: Int): Int = listEnvironment[groupPosition].second.size

                override fun getChild(
                    groupPosition: Int,
                    childPosition: Int,
                ): Any? {
                    return childPosition
                }

                override fun getChildId(groupPosition: Int, childPosition: Int): Long {
                    return childPosition.toLong()
                }

                override fun getGroupCount() = listEnvironment.size

                override fun hasStableIds() = true

                override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

                override fun getChildView(
                    groupPosition: Int,
                    childPosition: Int,
                    isLastChild: Boolean,
                    convertView: View?,
                    parent: ViewGroup?,
                ) = ((convertView as? TextView) ?: createItem()).apply {
                    val group = listEnvironment[groupPosition]
                    val item = group.second[childPosition]
                    text = item.first + "\n" + item.second
                    // A child is green only when group name, entry first and entry second all
                    // match, e.g. old selection ("dev", ("api", "x")) highlights just ("api", "x")
                    // under "dev"; a null oldSelect fails the first test, so the rest is never
                    // evaluated.
                    setTextColor(if (group.first == oldSelect?.first && item.first == oldSelect.second.first && item.second == oldSelect.second.second) Color.GREEN else Color.BLACK)
                }

            })

        }

        override fun initData() {}

        /**
         * No click views are registered; all interaction goes through the child click listener.
         */
        override fun getClickView(): List<View>? {
            return null
        }

        override fun onSingleClick(view: View) {

        }

    }

    /**
     * Carries the selection callback for as long as its owner's ViewModelStore lives; onCleared
     * nulls it so the lambda and whatever it captures are released.
     */
    class SelectListenerModel : ViewModel() {
        var mSelectListener: ((Pair<String, Pair<String, String>>) -> Unit)? = null

        override fun onCleared() {
            super.onCleared()
            mSelectListener = null
        }
    }
}
