/*
 * Inflates the same layout as SyncWebView, with an X5 WebView, title bar, loading and error
 * panels, and wires its own clients. start records the URL, shows the loading panel and loads; the
 * chrome client pushes load progress into the bar, and the inner SyncWebViewClient hides the panel
 * and sets isSuceess when a page finishes, or clears it and shows the error panel when the main
 * frame fails. The error button calls reload, which reloads the recorded URL and shows the panel
 * again.
 */
package com.ys100.modulesuperwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ys100.modulelib.utils.LogUtils;

public class X5PageWebView extends RelativeLayout implements View.OnClickListener{

  public interface OnBackClick {
    void clickBack();
  }

  public interface IPageStatus {
    void onPageFinished();
  }

  private WebView superWebview;
  private Animation rotateAnimation;
  private RelativeLayout webview;
  private RelativeLayout error;
  private TextView errorBtn;
  private RelativeLayout loading;
  private ImageView back;
  private ProgressBar progressBar;
  private RelativeLayout titleRl;
  private TextView title;
  private String currentUrl;
  private int loadState = 0;
  private Context context;
  private boolean isPreview = false;
  /**
   * Defaults to false; the client sets it true on each finished page and false on a main-frame
   * error, and setSuceess can override it.
   */
  private boolean isSuceess  ;
  OnBackClick onBackClick;
  IPageStatus iPageStatus;

  public X5PageWebView(Context context) {
    this(context, null);
  }

  public X5PageWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.moduleweb_my_webview_sync, this);
    initView(view);
    LogUtils.i("init my web view");
  }

  private void initView(View view) {
    rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
    webview = (RelativeLayout) view.findViewById(R.id.super_webview);
    error = (RelativeLayout) view.findViewById(R.id.error);
    superWebview = (WebView) view.findViewById(R.id.web_view);
    superWebview.setEnabled(true);
    superWebview.clearCache(true);
    superWebview.clearHistory();
    superWebview.setVisibility(VISIBLE);
    loading = (RelativeLayout) view.findViewById(R.id.loading);
    progressBar = view.findViewById(R.id.progress_bar);
    titleRl = (RelativeLayout) view.findViewById(R.id.web_title);
    back = (ImageView) view.findViewById(R.id.common_title_back);
    title = (TextView) view.findViewById(R.id.common_title);
    errorBtn = (TextView) view.findViewById(R.id.error_btn);

    back.setOnClickListener(this);
    errorBtn.setOnClickListener(this);
    title.setText(R.string.modulelib_app_name);

    initWebSettings(superWebview.getSettings());

    // The engine reports progress as a percentage, which is copied straight into the bar.
    superWebview.setWebChromeClient(new WebChromeClient(){
      @Override
      public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        if(progressBar != null){
          progressBar.setProgress(progress);
        }
      }
    });

    // The view is passed in so the client can stop its current load before loading a taken-over link.
    superWebview.setWebViewClient(new SyncWebViewClient(superWebview));
  }

  /**
   * 开始进行url的访问
   * @param url
   */
  public void start(String url) {
    Log.i("MyWebView", "start: " + url);
    // 记录当前地址，供出错后重新加载
    currentUrl = url;
    if (isPreview) {
      showTitle();
    }
    // Shows the loading panel and hides the error panel, so a new load after a failure clears the
    // error view.
    showProgress();
    superWebview.loadUrl(url);
  }


  protected void initWebSettings(WebSettings setting) {
    setting.setJavaScriptEnabled(true);
    setting.setJavaScriptCanOpenWindowsAutomatically(true);
    setting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    setting.setJavaScriptCanOpenWindowsAutomatically(true);
    setting.setAllowFileAccess(false);
    setting.setDomStorageEnabled(true);
    setting.setAllowUniversalAccessFromFileURLs(false);
    setting.setAllowFileAccessFromFileURLs(false);
    setting.setBlockNetworkImage(false);
    setting.setLoadsImagesAutomatically(true);
    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
  }

  /**
   * Unlike SyncWebView this only records the flag, touching no view, and returns this so calls
   * chain, as in setPreview(true).hideTitle().
   */
  public X5PageWebView setPreview(boolean preview) {
    isPreview = preview;
    return this;
  }

  public boolean isPreview() {
    return isPreview;
  }

  public void setOnBackClick(OnBackClick onBackClick) {
    this.onBackClick = onBackClick;
  }

  public void setiPageStatus(IPageStatus iPageStatus){
    this.iPageStatus = iPageStatus;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == back.getId()) {
      if (onBackClick != null) {
        onBackClick.clickBack();
      }
    } else if (id == errorBtn.getId()) {
      reload();
    }
  }

  /**
   * 显示加载进度条
   */
  public void showProgress() {
    loading.setVisibility(VISIBLE);
    error.setVisibility(GONE);
  }

  /**
   * 隐藏加载进度的进度条
   */
  public void hideProgress() {
    if (loading.getVisibility() == VISIBLE) {
      loading.setVisibility(GONE);
      Log.e("MyWebView", "hideProgress: ================>" + loading.getVisibility());
    }
  }

  /**
   * 加载失败，显示错误页面
   */
  public void showError() {
    if (!error.isShown()) {
      // On failure the title bar follows the preview flag: shown in preview mode, removed
      // otherwise.
      titleRl.setVisibility(isPreview ? VISIBLE : GONE);
      error.setVisibility(VISIBLE);
      loading.setVisibility(GONE);
      // No setter exists here, so once set to -1 the value stays for the life of the view.
      loadState = -1;
    }
  }

  public boolean isSuceess() {
    return isSuceess;
  }

  public void setSuceess(boolean suceess) {
    isSuceess = suceess;
  }

  public WebView getSuperWebview() {
    return superWebview;
  }

  public int getLoadState() {
    return loadState;
  }

  public void reload() {
    // Reloads the URL recorded by start and puts the loading panel back until the client finishes
    // or fails again.
    superWebview.loadUrl(currentUrl);
    showProgress();
  }

  public void hideBack() {
    back.setVisibility(INVISIBLE);
  }

  public void setTitle(String webTitle) {
    this.title.setText(webTitle);
  }

  public X5PageWebView hideTitle() {
    // Hides both the bar and the text; showTitle restores only the bar.
    titleRl.setVisibility(GONE);
    title.setVisibility(GONE);
    return this;
  }

  public void showTitle() {
    titleRl.setVisibility(VISIBLE);
  }

  /**
   * Non-static inner class, so its callbacks can call the outer view's hideProgress and showError
   * and write isSuceess.
   */
  class SyncWebViewClient extends WebViewClient {
    private WebView webViews ;
    public SyncWebViewClient(WebView webViews){
      this.webViews = webViews;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      LogUtils.i(url);
      if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:////")){
        if(webViews != null){
          // Stops whatever the view was loading before starting the new URL in the same view.
          webViews.stopLoading();
        }
        webView.loadUrl(url);
        return true;
      }else {
        return false;
      }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
      super.onPageStarted(webView, s, bitmap);
    }
    @Override
    public void onPageFinished(WebView webView, String s) {
      // hideProgress only acts when the panel is visible, so repeated finish callbacks do nothing
      // extra.
      hideProgress();
      isSuceess = true;
      super.onPageFinished(webView, s);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
      // Failures of images or other subresources are ignored; only a failed main-frame load counts
      // as a page error.
      if (webResourceRequest.isForMainFrame()) {
        isSuceess = false;
        showError();
      }
      super.onReceivedError(webView, webResourceRequest, webResourceError);
    }
  }

}
