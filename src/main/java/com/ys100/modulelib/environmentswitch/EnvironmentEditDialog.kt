/*
 * A bottom-anchored keyboard dialog adds a named environment URL. Typing in either field re-checks
 * whether OK is enabled. OK rejects a URL already in the shared list; otherwise it appends a new
 * Bean to the list persisted through EnvironmentSwitchFragment and to the view model's data, then
 * dismisses. The view model comes from the host activity's provider. mBinding must be inflated in
 * onMvvmCreateView before any other callback reads it.
 */
package com.ys100.modulelib.environmentswitch

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calvitec.mvvm.base.MvvmKeyboardDialog
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.base.livedata.getData
import com.calvitec.mvvm.base.livedata.success
import com.calvitec.mvvm.utils.activity.afterTextChanged
import com.calvitec.mvvm.utils.activity.onClick
import com.calvitec.mvvm.utils.activity.toast
import com.ys100.modulelib.databinding.DialogEnvironmentEditBinding
import com.ys100.modulelib.environmentswitch.EnvironmentSwitchFragment.EnvironmentViewModel

class EnvironmentEditDialog : MvvmKeyboardDialog() {

    private lateinit var mBinding: DialogEnvironmentEditBinding

    /**
     * Resolved against the activity, not this dialog, so the list is shared with other users of
     * that activity's provider; the assertion throws if no AppCompatActivity is returned.
     */
    private val viewModel: EnvironmentViewModel by lazy {
        ViewModelProvider(getAppCompatActivity()!!).get(EnvironmentViewModel::class.java)
    }

    override fun getFocusViewView(): EditText? {
        return mBinding.etName
    }

    override fun onImeStatusChange(height: Int, imeHeight: Int): Boolean {
        return super.onImeStatusChange(height, imeHeight)
    }
    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        mBinding.etName.afterTextChanged ({
            checkButton(it)
        })
        mBinding.etInput.afterTextChanged ({
            checkButton(it)
        })
        mBinding.btOk.onClick {
            // Refuse a URL that is already in the list
            viewModel.environmentData.getData()?.forEach {
                if (it.url==mBinding.etInput.text.toString()){
                "当前已经存在此域名(${it.title})".toast()
                    return@onClick
                }
            }
            val bean = EnvironmentSwitchHolder.Bean(mBinding.etName.text.toString(),mBinding.etInput.text.toString(),false,true)
            // The persisted list is read, appended and written back on its own, separate from the
            // in-memory list updated below.
            val saveEnvironments = EnvironmentSwitchFragment.getSaveEnvironments()
            saveEnvironments.add(bean)
            EnvironmentSwitchFragment.saveEnvironments(saveEnvironments)
            viewModel.environmentData.getData()?.add(bean)
            // The list is passed back through success after being mutated in place by the add
            // above.
            viewModel.environmentData.success(viewModel.environmentData.getData())
            dismiss()

        }
    }

    // Enables the OK button only when both name and URL are filled in
    private fun checkButton(it: Editable?) {
        // The parameter is unused; both fields are read directly, so a name "dev" with a blank URL
        // keeps OK disabled.
        mBinding.btOk.isEnabled = !mBinding.etName.text.isNullOrBlank() && !mBinding.etInput.text.isNullOrBlank()
    }

    override fun onMvvmCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Any? {
         mBinding = DialogEnvironmentEditBinding.inflate(inflater,container,false)
        return mBinding
    }

    override fun onRootViewLayoutParams(lp: FrameLayout.LayoutParams) {
        super.onRootViewLayoutParams(lp)
        lp.gravity = Gravity.BOTTOM

    }

    override fun getClickView(): MutableList<View>? {
        return null
    }

    override fun initData() {
    }

    override fun onSingleClick(view: View) {
    }

    companion object{
        fun show(appCompatActivity: Fragment){
           EnvironmentEditDialog().show(appCompatActivity)
        }
    }
}
