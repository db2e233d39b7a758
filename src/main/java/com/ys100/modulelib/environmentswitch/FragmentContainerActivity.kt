/*
 * Hosts a single fragment that the caller picks. The companion helpers write the fragment's Class
 * and an optional argument bundle into an intent for this activity. onMvvmCreateView reads them
 * back, creates the fragment through its no-argument constructor and adds it to a
 * FragmentContainerView built in code. The result variants hand the intent and a callback to the
 * caller's navigateForResultHelper instead of starting the activity directly. The remaining UI
 * hooks are empty.
 */
package com.ys100.modulelib.environmentswitch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.base.MvvmFragment
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.utils.fragment.addFragment
import com.ys100.modulelib.R

open class FragmentContainerActivity : MvvmActivity<Any?, Any?>() {

    companion object {
        const val KEY_FRAGMENT_CLASS_NAME = "KEY_FRAGMENT_CLASS_NAME"
        const val KEY_FRAGMENT_BUNDLE = "KEY_FRAGMENT_BUNDLE"

        /**
         * Starts from an activity. When option is given it is turned into a bundle for
         * ActivityCompat.startActivity.
         */
        inline fun <reified T : Fragment> start(
            appCompatActivity: AppCompatActivity,
            bundle: Bundle? = null,
            option: ActivityOptionsCompat? = null,
        ) {
            val intent = Intent(appCompatActivity, FragmentContainerActivity::class.java)
            putData<T>(intent, bundle)
            ActivityCompat.startActivity(appCompatActivity, intent, option?.toBundle())
        }

        /**
         * onResult is noinline because it is passed on as a value to the helper, which reports the
         * result code and data intent.
         */
        inline fun <reified T : Fragment> startForResult(
            appCompatActivity: MvvmActivity<*, *>,
            bundle: Bundle? = null,
            option: ActivityOptionsCompat? = null,
            noinline onResult: (resultCode: Int, data: Intent?) -> Unit
        ) {
            val intent = Intent(appCompatActivity, FragmentContainerActivity::class.java)
            putData<T>(intent, bundle)
            appCompatActivity.navigateForResultHelper.navigateForResult(intent, option, onResult)
        }

        inline fun <reified T : Fragment> start(
            fragment: Fragment,
            cls: Class<*>,
            bundle: Bundle? = null,
            option: ActivityOptionsCompat? = null,
        ) {
            // Builds the intent from the fragment's own context and starts it with
            // fragment.startActivity.
            val intent = Intent(fragment.context, FragmentContainerActivity::class.java)
            putData<T>(intent, bundle)
            fragment.startActivity(intent, option?.toBundle())
        }

        inline fun <reified T : Fragment> startForResult(
            fragment: MvvmFragment<*, *>,
            bundle: Bundle? = null,
            option: ActivityOptionsCompat? = null,
            noinline onResult: (resultCode: Int, data: Intent?) -> Unit
        ) {
            // Takes the intent's context from the fragment's host activity, found by
            // getAppCompatActivity.
            val intent = Intent(getAppCompatActivity(fragment), FragmentContainerActivity::class.java)
            putData<T>(intent, bundle)
            fragment.navigateForResultHelper.navigateForResult(intent, option, onResult)
        }

        /**
         * 将要显示的 Fragment 类型及其参数写入 intent
         */
        inline fun <reified T : Fragment> putData(intent: Intent, bundle: Bundle? = null) {
            // The Class object itself is stored under this key, since Class is Serializable. It is
            // read back with getSerializableExtra in onMvvmCreateView.
            intent.putExtra(KEY_FRAGMENT_CLASS_NAME, T::class.java)
            // With a null bundle the extra is left out, so getBundleExtra later returns null and
            // the fragment's arguments stay null.
            if (bundle != null) intent.putExtra(KEY_FRAGMENT_BUNDLE, bundle)
        }
    }

    @SuppressLint("ResourceType")
    override fun onMvvmCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Any {
        val fcv = FragmentContainerView(this)
        // A fixed id lets addFragment target this container and lets the fragment manager put a
        // restored fragment back into it after recreation.
        fcv.id = R.id.base_library_fragment_container_id
        val fragmentClass = intent.getSerializableExtra(KEY_FRAGMENT_CLASS_NAME)
        // If the extra is missing or is not a Class, no fragment is added and an empty container
        // is shown.
        // With a saved state the fragment manager restores the fragment, so none is added.
        if (savedInstanceState == null && fragmentClass is Class<*>) {
            // newInstance needs a no-argument constructor and throws if the class lacks one. The
            // cast to Fragment holds for intents written by putData, since T is bounded by
            // Fragment.
            val fragment = (fragmentClass.newInstance() as Fragment).apply {
                arguments = intent.getBundleExtra(KEY_FRAGMENT_BUNDLE)
            }
            addFragment(fcv.id, fragment)
        }
        return fcv
    }

    override fun initUi(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun getClickView(): List<View>? {
        return null
    }

    override fun onSingleClick(view: View) {
    }

}
