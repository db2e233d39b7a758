/*
 * Hosts a web page in a full-screen WebView whose URL, cookie, status bar look, title bar and top
 * button are set through the nested Builder before launch. Builder writes every setting into
 * companion-object fields and then starts the activity with a plain Intent, so the settings travel
 * as shared static state rather than as extras. The activity reads that state when it builds its
 * UI and loads data, and reports load progress, page titles, load errors and downloads back into
 * the bound views. onDestroy clears the callback, cookies and held views; the URL and status bar
 * settings stay in place until a Builder call overwrites them.
 */
package com.calvitec.mvvm.base

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.calvitec.mvvm.databinding.ActivityWebViewHelperBinding
import com.calvitec.mvvm.logI
import com.calvitec.mvvm.utils.byteLengthToString
import com.calvitec.mvvm.utils.activity.isStatusBarBlackTextColor
import com.calvitec.mvvm.utils.activity.setInvisible
import com.calvitec.mvvm.utils.download.WebViewFileDownload
import com.calvitec.mvvm.utils.permission.callPermissions
import com.calvitec.mvvm.widget.BaseWebView
import java.lang.ref.WeakReference
import java.net.URLDecoder

class WebViewHelperActivity : MvvmActivity<Any?, Any?>() {
    companion object {
        /**
         * Weak so that the static field does not keep a destroyed activity alive; it is set when
         * the UI is built and cleared in onDestroy.
         */
        private var activityRef: WeakReference<WebViewHelperActivity>? = null

        // 加载 Url
        private var mUrl: String? = null

        // StatusBar
        private var mStatusBarColor: Int? = null
        /**
         * Only ever adds the translucent flag, so passing false leaves the window as it was.
         */
        private var mStatusBarIsTransparent: Boolean = false
        private var mStatusBarTextColorIsBlack: Boolean = false

        // TitleBar
        // Held strongly until onDestroy: the caller keeps no reference of its own to these views.
        private var mTitleBar: View? = null
        private var mShowTitleView: TextView? = null

        // Cookie
        private var cookies: String? = null

        // Top Button
        private var isNeedAutoTopButton: Boolean = false

        /**
         * Gets the WebView wrapped in a weak reference, so the caller can configure it without
         * holding on to it; its Boolean result decides whether the URL is loaded at all.
         */
        private var baseWebViewCall: ((WeakReference<BaseWebView>) -> Boolean)? = null

        /**
         * Closes the instance currently showing, if any; it does nothing once onDestroy has
         * cleared the reference.
         */
        fun finish() {
            activityRef?.get()?.finish()
        }
    }

    /**
     * Tracks whether the progress bar is shown, so show and hide run once per load instead of on
     * every progress step.
     */
    private var isHelperPbShow: Boolean = false

    private val binding by lazy { ActivityWebViewHelperBinding.inflate(layoutInflater) }

    override fun onMvvmCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Any {
        return binding.root
    }

    override fun getClickView(): List<View> {
        return emptyList()
    }

    override fun initUi(savedInstanceState: Bundle?) {
        activityRef = WeakReference(this)
        // A null colour leaves the theme's status bar colour untouched.
        mStatusBarColor?.let { window.statusBarColor = it }
        isStatusBarBlackTextColor(mStatusBarTextColorIsBlack)

        mTitleBar?.let {
            // Index 0 puts the caller's bar above the WebView; -1 and -2 are MATCH_PARENT width
            // and WRAP_CONTENT height.
            binding.helperRootView.addView(it, 0, LinearLayout.LayoutParams(-1, -2))
        }

        if (mStatusBarIsTransparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        binding.helperWebView.setSwipeRefreshLayout(binding.helperLoading)
        binding.helperWebView.setFloatUpTopButton(binding.helperFab)
        setLoadListener()
        setDownloadListener()
        // Whether the button is hidden or shown follows isNeedAutoTopButton, which defaults to
        // false.
        binding.helperFab.setInvisible(isNeedAutoTopButton)
    }

    override fun initData() {
        binding.helperLoading.setOnRefreshListener {
            binding.helperLoading.showLoadingView(isRefresh = true)
            // Pulling to refresh reloads the current page, and the WebView client below restores
            // the content view when that load finishes without an error.
            relaod()
        }

        // Lets pages loaded here set and send cookies for domains other than their own.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.helperWebView, true)
        // The cookie is stored for mUrl before any loadUrl call, so the first request already
        // carries it.
        cookies?.let { CookieManager.getInstance().setCookie(mUrl, it) }
        // The url is only loaded when the callback is set and returns true
        baseWebViewCall?.let {
            if (it(WeakReference(binding.helperWebView))) {
                mUrl?.let {
                    binding.helperWebView.loadUrl(it)
                }
            }
        }
    }

    private fun setLoadListener() {
        binding.helperWebView.webViewClient = object : WebViewClient() {

            // Holds the outcome of the current navigation: reset to true when a page starts and
            // set to false by any reported error.
            private var isLoadSuccess = true

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handing it to another app; a request with no URL is also consumed.
                request?.url?.toString()?.let { view?.loadUrl(it) } ?: return true
                return true
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                // A null URL or one ending in "gif" stops the whole page load, not just that
                // resource; every other resource is logged and passed on.
                if (url != null && !url.endsWith("gif")) {
                    logI("onLoadResource:$url")
                    super.onLoadResource(view, url)
                } else {
                    view?.stopLoading()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isLoadSuccess = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // For example, a start followed by an error and then a finish leaves the loading
                // layout as it is instead of showing the content.
                if (isLoadSuccess) binding.helperLoading.showContentView()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                isLoadSuccess = false
            }
        }

        binding.helperWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // For example, progress 30 shows the bar once and sets 30, 60 only updates it to
                // 60, and 100 hides it and resets the flag for the next load.
                if (newProgress < 100) {
                    if (!isHelperPbShow) {
                        isHelperPbShow = true
                        binding.helperPb.show()
                    }
                    binding.helperPb.setProgress(newProgress)
                } else {
                    if (isHelperPbShow) {
                        isHelperPbShow = false
                        binding.helperPb.hide()
                    }
                }
            }

            override fun onJsBeforeUnload(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsBeforeUnload(view, url, message, result)
            }

            override fun getDefaultVideoPoster(): Bitmap? {
                return super.getDefaultVideoPoster()
            }

            override fun getVideoLoadingProgressView(): View? {
                return super.getVideoLoadingProgressView()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Sends the page title to both the caller's text view and, when the title bar is a
                // Toolbar, its title.
                mShowTitleView?.text = title
                (mTitleBar as? Toolbar)?.title = title
            }
        }
    }

    private fun setDownloadListener() {
        binding.helperWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (!url.isNullOrBlank()) {
                AlertDialog.Builder(this@WebViewHelperActivity)
                    .setMessage(
                        "${
                            getFileName(
                                url,
                                contentDisposition,
                                mimetype
                            )
                        }\n大小：${byteLengthToString(contentLength)}"
                    )
                    .setCancelable(false)
                    .setTitle("下载提示")
                    .setNegativeButton("取消") { _, _ -> }
                    .setPositiveButton("下载") { _, _ ->
                        callPermissions(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The download only starts when callPermissions hands back an empty
                            // list.
                            if (it.isEmpty()) {
                                WebViewFileDownload(
                                    this,
                                    url,
                                    getFileName(url, contentDisposition, mimetype),
                                    mimetype
                                ).start()
                            }
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Builds the file name from the URL, the Content-Disposition header and the MIME type, then
     * percent-decodes it, so "report%20v2.pdf" becomes "report v2.pdf".
     */
    private fun getFileName(url: String, contentDisposition: String?, mimeType: String?): String {
        val guessed = URLUtil.guessFileName(url, contentDisposition, mimeType)
        return try {
            URLDecoder.decode(
                guessed,
                Charsets.UTF_8.displayName()
            )
        } catch (e: IllegalArgumentException) {
            // A malformed escape such as "%zz" makes decode throw, and the raw guessed name is
            // used instead.
            guessed
        }
    }

    override fun onDestroy() {
        activityRef?.clear()
        activityRef = null
        baseWebViewCall = null
        // Clears every cookie in the app's shared WebView cookie store, not only the one set
        // through Builder, and flush writes that removal to storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        super.onDestroy()
        // These views are released only after super.onDestroy, since the title bar is still
        // attached to this activity's layout until then.
        mTitleBar = null
        mShowTitleView = null
        cookies = null
    }

    private fun relaod() {
        binding.helperWebView.reload()
    }

    override fun onBackPressed() {
        // Back first steps through the WebView's own history and only closes the activity when
        // there is no earlier page.
        if (binding.helperWebView.canGoBack()) {
            binding.helperWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSingleClick(view: View) {
    }

    /**
     * Each setter writes straight into the companion fields and returns the same Builder, so all
     * settings must be made before start; a second Builder changes the same shared state.
     */
    class Builder {
        fun setUrl(url: String?): Builder {
            mUrl = url
            return this
        }

        fun setStatusBarColor(@ColorInt color: Int?): Builder {
            mStatusBarColor = color
            return this
        }

        fun setStatusBarIsTransparent(isTransparent: Boolean): Builder {
            mStatusBarIsTransparent = isTransparent
            return this
        }

        fun setStatusBarTextColorIsBlack(isBlack: Boolean): Builder {
            mStatusBarTextColorIsBlack = isBlack
            return this
        }

        fun setCookie(cookie: String?): Builder {
            // A null cookie leaves any earlier value in place rather than clearing it; setTitleBar
            // and setShowTitleView behave the same way.
            if (cookie == null) return this
            cookies = cookie
            return this
        }

        fun setTitleBar(view: View?): Builder {
            if (view == null) return this
            mTitleBar = view
            return this
        }

        fun setNeedAutoTopButton(needAutoTopButton: Boolean): Builder {
            isNeedAutoTopButton = needAutoTopButton
            return this
        }

        fun setShowTitleView(view: TextView?): Builder {
            if (view == null) return this
            mShowTitleView = view
            return this
        }

        fun setOnWebView(call: ((WeakReference<BaseWebView>) -> Boolean)?): Builder {
            // Unlike the view and cookie setters, null here clears the callback, which means the
            // URL will not be loaded.
            baseWebViewCall = call
            return this
        }

        fun start(activity: AppCompatActivity?) {
            // With a null activity nothing is launched, but the values already set stay in the
            // companion fields.
            if (activity == null) return
            ActivityCompat.startActivity(
                activity,
                Intent(activity, WebViewHelperActivity::class.java),
                null
            )
        }

    }
}
