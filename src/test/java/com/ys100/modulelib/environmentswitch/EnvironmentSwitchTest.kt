/*
 * Drives the environment-switch screens against a replacement server: the fragment container, the
 * switch list with its delete and confirm actions, the add-environment dialog, and the new-URL
 * dialog with its history list. The server runs for the whole class. Before each test the androidx
 * startup provider is set up, the app is pointed at the server, and the stored environment list is
 * emptied, so each test starts with no saved environments. Every click goes through tap, which
 * first waits out the double-click interval and then runs the main looper, so each click is
 * handled and its results appear before the next assertion.
 */
package com.ys100.modulelib.environmentswitch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.calvitec.mvvm.widget.BaseTextInputLayout
import com.ys100.modulelib.APP.BaseApp
import com.ys100.modulelib.HttpConfig
import com.ys100.modulelib.LibTestSupport
import com.ys100.modulelib.R
import com.ys100.modulelib.model.DataManager
import com.ys100.server.CommonApi
import com.ys100.server.ReplacementServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** The environment screens: container activity, switch list, add dialog, new-URL dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class EnvironmentSwitchTest {
    companion object {
        /**
         * Shared by every test: started once in startServer and stopped in stopServer.
         */
        private lateinit var server: ReplacementServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ReplacementServer().register(CommonApi()).start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // Runs the androidx startup initializers registered under this app's authority, as the
        // app's manifest provider would at process start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ys100.yunkongjian.androidx-startup")
        LibTestSupport.start(server)
        // Clears the stored environment list left by an earlier test; the tests that need entries
        // save their own afterwards.
        EnvironmentSwitchFragment.saveEnvironments(mutableListOf())
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    /** A user's tap: com.calvitec's click listeners drop a tap that follows another within the double-click interval. */
    private fun tap(view: android.view.View) {
        // Waits the configured interval plus 50 ms so this tap is always far enough from the last
        // one.
        Thread.sleep(com.calvitec.mvvm.MvvmConf.doubleClickSpace + 50)
        view.performClick()
        idle()
    }

    /**
     * Builds a list entry with the given title and URL; every test entry is built with the same
     * two flags, false and true.
     */
    private fun bean(title: String, url: String) = EnvironmentSwitchHolder.Bean(title, url, false, true)

    /** Starts the switch screen the way FragmentContainerActivity.start does and returns the running container. */
    private fun openSwitch(datas: ArrayList<EnvironmentSwitchHolder.Bean>, lastSelect: String): FragmentContainerActivity {
        val args = Bundle().apply {
            putSerializable("datas", datas)
            putString("lastSelect", lastSelect)
        }
        // The container is started only as an intent on the host; Robolectric does not launch it,
        // so the intent is taken back and the activity is built from it.
        FragmentContainerActivity.start<EnvironmentSwitchFragment>(host, args)
        val intent = shadowOf(host).nextStartedActivity
        val container = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        // Lets the fragment transaction run so the list is populated before the caller looks at
        // it.
        idle()
        return container
    }

    private fun switchFragment(container: FragmentContainerActivity) =
        container.supportFragmentManager.findFragmentById(R.id.base_library_fragment_container_id) as EnvironmentSwitchFragment

    private fun RecyclerView.clickRow(position: Int, id: Int? = null) {
        // Gives the list a 1080x1920 size so the row at position has a view holder; without layout
        // the non-null assertion on the next line fails.
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        // With no id the whole row is tapped; otherwise the tap goes to the child view with that
        // id, for example a delete button.
        tap(if (id == null) row else row.requireViewById<android.view.View>(id))
    }

    @Test
    fun fragmentHost_showsTheNamedFragmentWithItsArguments() {
        // The bean list and lastSelect reach the fragment as its arguments.
        val container = openSwitch(arrayListOf(bean("测试", "http://a.example")), "http://a.example")
        val fragment = switchFragment(container)
        assertEquals("http://a.example", fragment.requireArguments().getString("lastSelect"))
        assertEquals(1, container.requireViewById<RecyclerView>(R.id.rcv).adapter!!.itemCount)
    }

    @Test
    fun envSwitch_pickRowDeleteRowAndReturnChoice() {
        // Only two of the three entries passed to the screen are saved; the "旧" entry at row 2
        // exists only in the arguments.
        EnvironmentSwitchFragment.saveEnvironments(mutableListOf(bean("测试", "http://a.example"), bean("本机", server.url())))
        val container = openSwitch(arrayListOf(bean("测试", "http://a.example"), bean("本机", server.url()), bean("旧", "http://old.example")), "http://a.example")
        val list = container.requireViewById<RecyclerView>(R.id.rcv)

        // Deleting row 2 removes it from the list, and the stored list still holds the two saved
        // URLs in order.
        list.clickRow(2, R.id.tvDelete)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf("http://a.example", server.url()), EnvironmentSwitchFragment.getSaveEnvironments().map { it.url })

        // Row 1 is the server's URL; confirming then finishes the container with RESULT_OK, and
        // getSelect reads that entry back from the result intent.
        list.clickRow(1)
        tap(container.requireViewById<android.view.View>(R.id.btOk))
        assertEquals(Activity.RESULT_OK, shadowOf(container).resultCode)
        assertEquals(server.url(), EnvironmentSwitchFragment.getSelect(shadowOf(container).resultIntent)!!.url)
        assertTrue(container.isFinishing)
    }

    @Test
    fun envAdd_newUrlSavedAndListedDuplicateRefused() {
        val container = openSwitch(arrayListOf(bean("测试", "http://a.example")), "")
        // The menu item is picked by its title alone; the fragment opens the edit dialog as a
        // child fragment.
        switchFragment(container).onOptionsItemSelected(RoboMenuItem().apply { title = "新增环境" })
        idle()
        val dialog = switchFragment(container).childFragmentManager.fragments.filterIsInstance<EnvironmentEditDialog>().single()
        val root = dialog.requireView()
        // The confirm button stays disabled until both fields are filled.
        assertFalse("nothing typed yet", root.requireViewById<android.view.View>(R.id.btOk).isEnabled)
        root.requireViewById<EditText>(R.id.etName).setText("本机")
        // This URL is already in the list under the title "测试", so saving is refused and the toast
        // names that title.
        root.requireViewById<EditText>(R.id.etInput).setText("http://a.example")
        tap(root.requireViewById<android.view.View>(R.id.btOk))
        idle()
        assertEquals("当前已经存在此域名(测试)", ShadowToast.getTextOfLatestToast())

        root.requireViewById<EditText>(R.id.etInput).setText(server.url())
        tap(root.requireViewById<android.view.View>(R.id.btOk))
        idle()
        // The stored list holds only the new URL, because setUp emptied it and the "测试" entry came
        // only from the arguments; the screen shows two rows.
        assertEquals(listOf(server.url()), EnvironmentSwitchFragment.getSaveEnvironments().map { it.url })
        assertEquals(2, container.requireViewById<RecyclerView>(R.id.rcv).adapter!!.itemCount)
    }

    @Test
    fun envNewUrl_savedUrlBecomesTheServerAndDeletingItClearsIt() {
        val results = mutableListOf<EnvironmentSwitchHolder.Bean?>()
        // Stores the chosen URL, or an empty string for null, under "qhhj" and recalculates the
        // base address, so later URLs use it.
        val onResult: (EnvironmentSwitchHolder.Bean?) -> Unit = { bean ->
            results.add(bean)
            // what LoginEnvironmentHelper.updateEnvironment does with the answer
            DataManager.getInstance().setStringValue("qhhj", bean?.url ?: "")
            HttpConfig.setDynamicBaseIp()
        }
        // false: the first opening, before any environment is current.
        NewEnvironmentFragment.open(host, false, onResult)
        idle()
        var dialog = host.supportFragmentManager.fragments.filterIsInstance<NewEnvironmentFragment>().single()
        dialog.requireView().requireViewById<EditText>(R.id.etUrl).setText(server.url())
        tap(dialog.requireView().requireViewById<android.view.View>(R.id.btOk))
        idle()
        assertEquals(server.url(), results.single()!!.url)
        assertEquals(server.url() + "/appweb/Personal/getSpaceInfo", HttpConfig.getSpaceInfoUrl())
        // The URL entered here is also saved to the environment list, as the only entry, marked as
        // checked.
        assertTrue(EnvironmentSwitchFragment.getSaveEnvironments().single().isCheck)

        // true: the dialog shows the current environment in the hint and lists the saved URLs in
        // its history.
        NewEnvironmentFragment.open(host, true, onResult)
        idle()
        dialog = host.supportFragmentManager.fragments.filterIsInstance<NewEnvironmentFragment>().single()
        val input = dialog.requireView().requireViewById<BaseTextInputLayout>(R.id.inputLayout)
        assertEquals("当前环境:" + server.url(), input.hint.toString())
        // Deleting the current URL from the history answers null, resets the hint, empties the
        // saved list, and moves the base address away from the server.
        dialog.requireView().requireViewById<RecyclerView>(R.id.rcvHistory).clickRow(0, R.id.tvDelete)
        assertNull(results.last())
        assertEquals("环境设置", input.hint.toString())
        assertTrue(EnvironmentSwitchFragment.getSaveEnvironments().isEmpty())
        assertFalse(HttpConfig.getBaseIP_EX() == server.url())
    }

    @Test
    fun envNewUrl_aDeletedUrlStaysDeletedWhenASavedOneIsChosen() {
        EnvironmentSwitchFragment.saveEnvironments(mutableListOf(bean("测试", "http://a.example"), bean("本机", server.url())))
        NewEnvironmentFragment.open(host, true) { }
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<NewEnvironmentFragment>().single()
        // Row 0 is deleted before another saved URL is confirmed.
        dialog.requireView().requireViewById<RecyclerView>(R.id.rcvHistory).clickRow(0, R.id.tvDelete)
        dialog.requireView().requireViewById<EditText>(R.id.etUrl).setText(server.url())
        tap(dialog.requireView().requireViewById<android.view.View>(R.id.btOk))
        // The deleted URL does not come back when the list is saved again for the chosen one; only
        // the server's URL remains.
        assertEquals(listOf(server.url()), EnvironmentSwitchFragment.getSaveEnvironments().map { it.url })
    }
}
