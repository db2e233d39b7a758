/*
 * Robolectric checks of the library's property delegates. An MMKV-backed setting must be read back
 * through a second object. A property must mirror a TextView's text both ways. The view-model
 * delegates must resolve to fragment or activity scope. Each test first reruns library startup
 * through startLibInit.
 */
package com.calvitec.delegate

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calvitec.HostMvvmActivity
import com.calvitec.startLibInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class CounterViewModel : ViewModel() {
    var count = 0
}

class Settings {
    /**
     * Each property has its own key and a default used when nothing is stored yet.
     */
    var wifiOnly by mmkvStorage("delegate_wifi_only", false)
    var lastPath by mmkvStorage("delegate_last_path", "/")
}

class CounterFragment : Fragment() {
    val own by mvvmViewModel<CounterViewModel>()
    /**
     * own resolves from the fragment's own store, and shared from its host activity's store.
     */
    val shared by mvvmActivityViewModel<CounterViewModel>()
}

@RunWith(RobolectricTestRunner::class)
class DelegatesTest {

    @Before
    fun setUp() = startLibInit()

    @Test
    fun mmkvStorageKeepsValuesAcrossInstances() {
        val first = Settings()
        assertEquals(false, first.wifiOnly)
        first.wifiOnly = true
        first.lastPath = "/照片/2026"
        // A new Settings instance holds nothing in memory, so these values can only come from
        // storage.
        val second = Settings()
        assertEquals(true, second.wifiOnly)
        assertEquals("/照片/2026", second.lastPath)
    }

    @Test
    fun textViewDelegateReadsAndWritesTheView() {
        val view = TextView(Robolectric.buildActivity(HostMvvmActivity::class.java).setup().get())
        // The lambda supplies the target view whenever the property is read or written.
        val holder = object { var title by delegateTextView { view } }
        holder.title = "传输列表"
        assertEquals("传输列表", view.text.toString())
        view.text = "设置"
        // The read reflects text set directly on the view, so the delegate reads the view each
        // time and does not cache.
        assertEquals("设置", holder.title.toString())
    }

    @Test
    fun viewModelDelegatesScopeToFragmentAndActivity() {
        val activity = Robolectric.buildActivity(HostMvvmActivity::class.java).setup().get()
        val fragment = CounterFragment()
        // commitNow attaches the fragment synchronously, so both delegates can resolve right away.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        assertSame(ViewModelProvider(activity).get(CounterViewModel::class.java), fragment.shared)
        assertSame(ViewModelProvider(fragment).get(CounterViewModel::class.java), fragment.own)
    }
}
