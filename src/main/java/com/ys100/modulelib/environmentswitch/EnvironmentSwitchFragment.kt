/*
 * Shows a list of environment entries passed in through the arguments, lets the user check one of
 * them or delete rows, and returns the checked entry to the hosting activity as a result. The
 * companion stores the list as JSON in a file named after the package under the external storage
 * root: getSaveEnvironments reads that file and saveEnvironments overwrites it. At start-up the
 * argument list is marked against the last selection and pushed into the activity-scoped view
 * model's status live data, whose success observer refreshes the adapter. A delete click removes
 * the row from the adapter, from the view model data and from the stored file. The OK button puts
 * the checked bean under KEY_SELECT, which callers read back with getSelect.
 */
package com.ys100.modulelib.environmentswitch

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.calvitec.mvvm.adapter.addDividingWithLinearLayoutManager
import com.calvitec.mvvm.adapter.refreshList
import com.calvitec.mvvm.base.MvvmFragment
import com.calvitec.mvvm.base.MvvmViewModel
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.base.livedata.LiveDataWrap
import com.calvitec.mvvm.base.livedata.createStatusLiveData
import com.calvitec.mvvm.base.livedata.getData
import com.calvitec.mvvm.base.livedata.success
import com.calvitec.mvvm.base.livedata.wrapSuccessObserver
import com.calvitec.mvvm.getPackageName
import com.calvitec.mvvm.utils.activity.getDp
import com.calvitec.mvvm.utils.activity.getResColor
import com.calvitec.mvvm.utils.activity.onClick
import com.calvitec.mvvm.utils.activity.toast
import com.calvitec.mvvm.utils.formJsonString
import com.calvitec.mvvm.utils.toJsonString
import com.ys100.modulelib.R
import com.ys100.modulelib.databinding.FragmentEnvironmentSwitchBinding
import java.io.File

class EnvironmentSwitchFragment :MvvmFragment<Any?, Any?>() {
    companion object {
        const val KEY_SELECT = "KEY_SELECT"

        private val contentUri: Uri by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Downloads.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Files.getContentUri("external")
            }
        }

        //我想保存下来的JSON的名称
        private val displayName: String by lazy {
            "${getPackageName()}_环境配置.json"
        }

        /**
         * Builds the path <external storage root>/<package>/<displayName>. It creates the folder
         * and an empty file when they are missing, so the first read returns empty text instead of
         * failing. For example, package "a.b" resolves to ".../a.b/a.b_环境配置.json".
         */
        private fun queryOldFile(): File {
            val appJsonPath: String =
                (Environment.getExternalStorageDirectory().absolutePath + "/"
                        + getPackageName() + "/")
            val jsonPath = appJsonPath + displayName

            val folderFile = File(appJsonPath)
            if (!folderFile.exists()) {
                folderFile.mkdirs()
            }

            // 创建文件对象
            val jsonFile = File(jsonPath)
            if (!jsonFile.exists()){
                jsonFile.createNewFile()
            }
            return jsonFile
        }

        /**
         * Returns null when the intent is null, the extra is absent or the extra is not a Bean.
         */
        fun getSelect(intent: Intent?): EnvironmentSwitchHolder.Bean?{
            return intent?.getSerializableExtra(KEY_SELECT) as? EnvironmentSwitchHolder.Bean
        }

        fun getSaveEnvironments(): MutableList<EnvironmentSwitchHolder.Bean> {
            // 读取内容
            val content = queryOldFile().readText()
            // A new or emptied file holds blank text, which is returned as an empty mutable list
            // rather than parsed as JSON.
            if (content.isBlank()) return arrayListOf()
            return content.formJsonString<EnvironmentSave>().datas
        }

        /**
         * Replaces the whole file content; entries are not merged with what was stored before.
         */
        fun saveEnvironments(datas: MutableList<EnvironmentSwitchHolder.Bean>) {
            val jsonFile = queryOldFile()
            // 写入内容
            jsonFile.writeText(EnvironmentSave(datas).toJsonString())
        }
    }

    /**
     * Wraps the list so the stored JSON is an object with a datas field, matching what
     * getSaveEnvironments parses.
     */
    private class EnvironmentSave(
        val datas: MutableList<EnvironmentSwitchHolder.Bean>
    )

    class EnvironmentViewModel :MvvmViewModel(){
        val environmentData = createStatusLiveData<MutableList<EnvironmentSwitchHolder.Bean>?>()
    }

    private lateinit var mBinding: FragmentEnvironmentSwitchBinding
    private val adapter by lazy { EnvironmentSwitchHolder.toAdapter() }

    private val viewModel by lazy {
        // Taken from the activity's provider, so the same instance is returned for this activity
        // rather than per fragment; the `!!` requires the fragment to be attached to an AppCompat
        // activity.
        ViewModelProvider(getAppCompatActivity()!!).get(EnvironmentViewModel::class.java)
    }

    private val environments by lazy {
        // Read from the "datas" argument; if it is missing or of another type, nothing is loaded
        // into the list.
        arguments?.getSerializable("datas") as? MutableList<EnvironmentSwitchHolder.Bean>
    }

    private val lastSelect by lazy {
        arguments?.getString("lastSelect")
    }

    override fun onMvvmCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Any {
        mBinding = FragmentEnvironmentSwitchBinding.inflate(inflater, container, false)
        return mBinding
    }

    override fun getObserverLiveData(): List<LiveDataWrap> {
        return listOf(
            viewModel.environmentData.wrapSuccessObserver {
                adapter.refreshList(it)
            }
        )
    }

    override fun initUi(savedInstanceState: Bundle?) {
        setTitle("环境切换")
        //修改状态栏颜色
        getAppCompatActivity()
            ?.window?.setStatusBarColor(getResColor(R.color.color_CF000F))
        if (getAppCompatActivity()?.actionBar == null) {
            getAppCompatActivity()?.setSupportActionBar(mBinding.toolbar)
        }
        mBinding.toolbar.setNavigationOnClickListener {
            getAppCompatActivity()?.finishAfterTransition()
        }
        mBinding.rcv.adapter = adapter
        mBinding.rcv.addDividingWithLinearLayoutManager(
            dividingSize = 1,
            dividingColor = Color.LTGRAY,
            marginLeft = getDp(48)
        )

        environments?.let {
            it.forEach {
                // Every entry whose url equals lastSelect is checked and every other entry is
                // cleared, so the list opens with the previous choice marked.
                it.isCheck = it.url == lastSelect
            }
            viewModel.environmentData.success(it)
        }

        // Keeps a single selection: the tapped row is checked and all other rows are cleared, and
        // only rows whose state actually changed are redrawn.
        adapter.setOnItemClickListener { itemView, itemWidget, position, itemData ->
            adapter.datas.forEachIndexed { index, bean ->
                if (index == position) {
                    if (!bean.isCheck){
                        bean.isCheck = true
                        adapter.notifyItemChanged(index)
                    }
                } else {
                    if (bean.isCheck) {
                        bean.isCheck = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // The row is removed from the adapter and from the view model list at the same position
        // before the removal is animated.
        adapter.setOnItemClickListener(R.id.tvDelete) { itemView, itemWidget, position, itemData ->
            adapter.datas.removeAt(position)
            viewModel.environmentData.getData()?.removeAt(position)
            adapter.notifyItemRemoved(position)

            getSaveEnvironments().apply {
                // Iterates over a copy so that removing from the list itself does not break the
                // loop; every stored entry with the deleted url is dropped.
                this@apply.toList().forEach {
                    if (it.url == itemData.url){
                        this@apply.remove(it)
                    }
                }
                saveEnvironments(this@apply)
            }
        }


        mBinding.btOk.onClick {
            var select:EnvironmentSwitchHolder.Bean? = null
            // Scans all rows and keeps the last checked one; after the click handling above, at
            // most one row is normally checked.
            adapter.datas.forEach {
                if (it.isCheck){
                    select = it
                }
            }
            // With nothing checked, a toast is shown and the screen stays open without setting a
            // result.
            if (select == null){
                "请先选择一个环境".toast()
                return@onClick
            }
            getAppCompatActivity()?.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(KEY_SELECT, select)
            })
            getAppCompatActivity()?.finishAfterTransition()
        }
    }

    override fun initData() {

    }

    override fun getClickView(): MutableList<View>? = null

    override fun onSingleClick(view: View) {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The title doubles as the identifier matched in onOptionsItemSelected, so both strings
        // must stay identical.
        menu.add("新增环境").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title == "新增环境"){
            // Opens the edit dialog with this fragment; the click is still passed on to the
            // superclass afterwards.
            EnvironmentEditDialog.show(this)
        }
        return super.onOptionsItemSelected(item)
    }

}
