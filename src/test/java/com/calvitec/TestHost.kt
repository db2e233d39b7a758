package com.calvitec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.base.livedata.LiveDataWrap
import org.robolectric.Robolectric

/**
 * Starts androidx.startup's provider as the host (a merged manifest) would: it runs MvvmInit. Each test is a
 * new process start, so App Startup's process-wide record of what already ran is cleared first.
 */
fun startLibInit() {
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ys100.yunkongjian.androidx-startup")
}

/** A screen built on MvvmActivity the way the app's screens are; the test decides what it observes. */
class HostMvvmActivity : MvvmActivity<Any?, Any?>() {
    var liveData: List<LiveDataWrap>? = null
    var initOrder = mutableListOf<String>()

    override fun onMvvmCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any =
        FrameLayout(this).apply { id = View.generateViewId() }

    override fun getObserverLiveData(): List<LiveDataWrap>? = liveData
    override fun initUi(savedInstanceState: Bundle?) { initOrder.add("initUi") }
    override fun initData() { initOrder.add("initData") }
    override fun getClickView(): List<View>? = null
    override fun onSingleClick(view: View) {}
}
