/*
 * Exercises WebViewHelperActivity as a caller starts it through its Builder from a plain host
 * activity. The page loads under the caller's own toolbar and title view, and back walks the web
 * history before finishing. A callback returning false keeps the URL from loading. A download link
 * raises a confirm dialog that queues the file with DownloadManager and ends in a toast. Each test
 * opens the screen through open(), which captures the intent the Builder started and replays it
 * into a controller that tearDown winds down.
 */
package com.calvitec.mvvm.base

import android.Manifest
import android.app.AlertDialog as PlatformAlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calvitec.mvvm.R
import com.calvitec.startLibInit
import com.calvitec.mvvm.widget.BaseWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewHelperActivityTest {
    /**
     * The last path segment is percent-encoded; the download test expects the plain file name it
     * spells out in the dialog, the destination and the toast.
     */
    private val url = "http://127.0.0.1:8080/files/%E6%8A%A5%E5%91%8A.pdf"
    private lateinit var host: AppCompatActivity
    /**
     * Nullable so that tearDown does nothing for a test that never opened the screen.
     */
    private var web: ActivityController<WebViewHelperActivity>? = null

    @Before
    fun setUp() {
        startLibInit()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        web?.pause()?.stop()?.destroy()
    }

    /**
     * The setOnWebView lambda returns the load flag, which decides whether the helper loads the
     * URL at all.
     */
    private fun open(titleBar: Toolbar, titleView: TextView, load: Boolean): WebViewHelperActivity {
        WebViewHelperActivity.Builder()
            .setUrl(url)
            .setTitleBar(titleBar)
            .setShowTitleView(titleView)
            .setOnWebView { load }
            .start(host)
        // The Builder only starts an activity from the host. The started intent is read from the
        // host's shadow and checked to target the helper screen before it is used.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(WebViewHelperActivity::class.java.name, started.component?.className)
        // setup() runs creation through resume with that intent, and the controller is kept so
        // tearDown can destroy it.
        web = Robolectric.buildActivity(WebViewHelperActivity::class.java, started).setup()
        return web!!.get()
    }

    /**
     * The non-null assertion makes a missing web view fail at the lookup rather than later.
     */
    private fun WebViewHelperActivity.webView() = findViewById<BaseWebView>(R.id.helperWebView)!!

    @Test
    fun showsThePageUnderTheCallersTitleBar() {
        val titleBar = Toolbar(host)
        val titleView = TextView(host)
        val activity = open(titleBar, titleView, load = true)
        val webView = activity.webView()
        // lastLoadedUrl records the argument of loadUrl, so equality shows the URL went through
        // still encoded.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The title bar sits above the page, and the page's title reaches both title views.
        assertSame(activity.findViewById(R.id.helperRootView), titleBar.parent)
        // Invoking the chrome client's title callback directly is how a page title is reported
        // here; both the title view and the toolbar must pick it up.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "关于云空间")
        assertEquals("关于云空间", titleView.text.toString())
        assertEquals("关于云空间", titleBar.title.toString())
    }

    @Test
    fun backStepsThroughThePagesBeforeClosing() {
        val activity = open(Toolbar(host), TextView(host), load = true)
        val webView = activity.webView()
        // A link inside the page opens in the same WebView; the engine records both pages in its history.
        val next = "http://127.0.0.1:8080/next"
        // Returning true means the client handled the link itself, loading it into the same view,
        // as lastLoadedUrl then shows.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, FakeRequest(next)))
        assertEquals(next, shadowOf(webView).lastLoadedUrl)
        // Two history entries give the first back press an earlier page to return to.
        shadowOf(webView).pushEntryToHistory(url)
        shadowOf(webView).pushEntryToHistory(next)
        // The first back press is spent on goBack and keeps the activity open; the second finds no
        // earlier page and finishes.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * A minimal request for a user-tapped main-frame GET, enough for shouldOverrideUrlLoading to
     * read the link.
     */
    private class FakeRequest(private val link: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun nothingLoadsWhenTheCallbackSaysNo() {
        val activity = open(Toolbar(host), TextView(host), load = false)
        // The view exists but loadUrl was never called, so the shadow reports no URL.
        assertNull(shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun aDownloadLinkAsksThenHandsTheFileToDownloadManager() {
        val app = RuntimeEnvironment.getApplication()
        // Storage permission is granted beforehand, so the flow runs as it would for a user who
        // has already allowed it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val webView = open(Toolbar(host), TextView(host), load = true).webView()

        // With no content disposition, the file name comes from the URL. 2048 bytes shows as
        // 2.00KB: 2048 / 1024 = 2, with two decimals.
        shadowOf(webView).downloadListener.onDownloadStart(url, "ua", null, "application/pdf", 2048L)
        // The confirm dialog is an AppCompat AlertDialog, so its title sits in AppCompat's
        // alertTitle view.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("下载提示", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("报告.pdf") && message.contains("2.00KB"))

        dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the work started by the click finish before DownloadManager is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloads = shadowOf(manager)
        assertEquals(1, downloads.requestCount)
        // The test has no handle on the id the enqueue produced, so small ids are probed; first()
        // throws if none from 0 to 10 holds a request.
        val id = (0L..10L).first { downloads.getRequest(it) != null }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(url, request.uri.toString())
        // Only the tail of the destination is compared, because the storage root before it depends
        // on the environment.
        assertTrue(request.destination.toString().endsWith("Download/com.ys100.yunkongjian/报告.pdf"))

        // The system's completion broadcast ends in a toast.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(Looper.getMainLooper()).idle()
        // The toast is read after idling, since the broadcast reaches its receiver through the
        // main looper.
        assertEquals("报告.pdf 下载完成", ShadowToast.getTextOfLatestToast())

        // A server's file name with a bare '%' is offered as it stands.
        shadowOf(webView).downloadListener.onDownloadStart(url, "ua", "attachment; filename=\"100%.pdf\"", "application/pdf", 2048L)
        // A percent decoder would reject the "%.p" sequence in that name, so this check confirms
        // the name reaches the dialog intact.
        val second = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(second, second.contains("100%.pdf"))
    }
}
