/*
 * Shows a dialog where the user types an environment URL, or picks or deletes one from the saved
 * history, and reports the chosen entry through a callback. open() builds the dialog, stores the
 * flag and callback, then shows it. initData wires the URL field and buttons, while initUi builds
 * the history list only when saved entries exist. Each confirm or delete writes the whole list
 * back through EnvironmentSwitchFragment.saveEnvironments.
 */
package com.ys100.modulelib.environmentswitch

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.calvitec.mvvm.adapter.MvvmRcvAdapter
import com.calvitec.mvvm.adapter.addDividingWithLinearLayoutManager
import com.calvitec.mvvm.adapter.refreshList
import com.calvitec.mvvm.base.MvvmKeyboardDialog
import com.calvitec.mvvm.utils.activity.afterTextChanged
import com.calvitec.mvvm.utils.activity.getResColor
import com.calvitec.mvvm.utils.activity.isInVisible
import com.calvitec.mvvm.utils.activity.onClick
import com.calvitec.mvvm.utils.activity.setInvisible
import com.calvitec.mvvm.utils.activity.visible
import com.calvitec.mvvm.widget.helper.setRippleColor
import com.ys100.modulelib.R
import com.ys100.modulelib.databinding.FragmentNewEnvironmentBinding

class NewEnvironmentFragment : MvvmKeyboardDialog() {
    private lateinit var mBinding: FragmentNewEnvironmentBinding
    /**
     * Receives the confirmed bean, or null when the entry that was checked gets deleted from the
     * history.
     */
    private var resultListener: ((EnvironmentSwitchHolder.Bean?) -> Unit)? = null
    /**
     * Read once, on first access in initUi, so it reflects storage as it was when the dialog
     * opened.
     */
    private val history by lazy {
        EnvironmentSwitchFragment.getSaveEnvironments()
    }
    private val adapter: MvvmRcvAdapter<EnvironmentSwitchHolder.Bean> by lazy {
        EnvironmentSwitchHolder.toAdapter()
    }

    /**
     * Read only in initUi, where it decides whether the hint shows the currently checked URL.
     */
    private var hadOldEnvironment = false

    companion object {
        fun open(
            appCompatActivity: AppCompatActivity,
            hadEnvironment: Boolean,
            onResult: ((EnvironmentSwitchHolder.Bean?) -> Unit)
        ) {
            // Both fields are assigned before show, so they are already set when the view
            // callbacks read them.
            NewEnvironmentFragment().apply {
                hadOldEnvironment = hadEnvironment
                resultListener = onResult
                show(appCompatActivity)
            }
        }
    }
    override fun onMvvmCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Any {
        return FragmentNewEnvironmentBinding.inflate(inflater, container, false).apply {
            // Kept so initData and initUi can reach the views; both rely on this having run first.
            this@NewEnvironmentFragment.mBinding = this
        };
    }

    override fun getFocusViewView(): EditText? = null

    override fun getClickView(): List<View>? = null

    override fun onSingleClick(view: View) {

    }

    override fun initData() {
        mBinding.etUrl.afterTextChanged {
            // A null or whitespace-only text, such as "  ", leaves OK disabled, because null ==
            // false and true == false are both false.
            mBinding.btOk.isEnabled = it?.isBlank() == false
        }
        mBinding.btOk.onClick {
            val s = mBinding.etUrl.text.toString()
            // Reads storage again instead of using the cached history, so entries deleted in this
            // dialog are not brought back.
            val saved = EnvironmentSwitchFragment.getSaveEnvironments()
            // If the same URL was saved more than once, the last match is the one that gets
            // checked.
            val old: EnvironmentSwitchHolder.Bean? = saved.lastOrNull { s == it.url }
            if (old != null) {
                //已存在 不用新增，调整check
                saved.forEach {
                    it.isCheck = false
                }
                old.isCheck = true
                EnvironmentSwitchFragment.saveEnvironments(saved)
                resultListener?.invoke(old)
                dismiss()
            } else {
                val newBean = EnvironmentSwitchHolder.Bean(s, s, true, true)
                // Another fresh read: all stored entries are unchecked and the new one is appended
                // at the end before saving.
                val environments = EnvironmentSwitchFragment.getSaveEnvironments()
                environments.forEach {
                    it.isCheck = false
                }
                environments.add(newBean)
                EnvironmentSwitchFragment.saveEnvironments(environments)
                resultListener?.invoke(newBean)
                dismiss()
            }
        }
        mBinding.ivClose.onClick {
            dismiss()
        }
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        // With no saved history, the list and the toggle icon are left as the layout declares
        // them.
        if (history.isNotEmpty()) {
            mBinding.rcvHistory.adapter = adapter
            // Tapping a row copies its URL into the field, and afterTextChanged then enables OK.
            adapter.setOnHolderClickListener { holder, _ ->
                mBinding.etUrl.setText(holder.dataWhenBind?.url)
            }
            adapter.setOnHolderClickListener(R.id.tvDelete) { holder, _ ->
                val position = holder.bindingPosition
                val remove = adapter.datas.get(position)
                adapter.datas.remove(remove)
                EnvironmentSwitchFragment.saveEnvironments(adapter.datas)
                adapter.notifyItemRemoved(position)
                // Deleting the current environment tells the caller there is none now and resets
                // the hint.
                if (remove.isCheck) {
                    resultListener?.invoke(null)
                    mBinding.inputLayout.hint = "环境设置"
                }
            }
            mBinding.rcvHistory.visible()
            mBinding.rcvHistory.addDividingWithLinearLayoutManager(
                1,
                Color.parseColor("#E6E6E6")
            )
            adapter.refreshList(history)
            mBinding.ivHistory.setImageResource(R.drawable.ic_environment_open)
            mBinding.ivHistory.visible()
            mBinding.ivHistory.setRippleColor(getResColor(R.color.color_CF000F))
            mBinding.ivHistory.onClick {
                // The icon is chosen from the list's visibility before setInvisible applies the
                // toggle.
                val inVisible = mBinding.rcvHistory.isInVisible()
                if (inVisible) {
                    mBinding.ivHistory.setImageResource(R.drawable.ic_environment_open)
                } else {
                    mBinding.ivHistory.setImageResource(R.drawable.ic_environment_close)
                }
                mBinding.rcvHistory.setInvisible(inVisible)
            }
            if (hadOldEnvironment) {
                // If several entries are checked, the hint ends up showing the last one.
                history.forEach {
                    if (it.isCheck) {
                        mBinding.inputLayout.hint = "当前环境:${it.url}"
                    }
                }
            }

        }
    }
}
