/*
 * Composite view inflating a layout with an X5 WebView plus title bar, loading panel and error
 * panel, and methods to toggle them. It sets no page or progress client, so callers drive
 * showProgress, setProgress, hideProgress and showError. The back button goes to an optional
 * OnBackClick; the error button calls reload.
 */
package com.ys100.modulesuperwebview;

import android.content.Context;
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

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ys100.modulelib.utils.LogUtils;

public class SyncWebView extends RelativeLayout implements View.OnClickListener{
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
  /**
   * Starts at 0; showError sets it to -1, and any other value arrives only through setLoadState.
   */
  private int loadState = 0;
  private Context context;
  private boolean isPreview = false;
  public interface OnBackClick {
    void clickBack();
  }
  /**
   * Optional; onClick checks for null before calling it.
   */
  OnBackClick onBackClick;

  public interface IPageStatus {
    void onPageFinished();
  }
  /**
   * Only stored and handed back by getiPageStatus; this class never calls onPageFinished itself.
   */
  IPageStatus iPageStatus;


  public  SyncWebView(Context context) {
    this(context, null);
  }

  public  SyncWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Passing this as root attaches the layout as children, and the returned view is this layout,
    // so the lookups below search it.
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
    // Passing true clears disk-cached files as well, and clearing history means each new instance
    // starts with no back stack.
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
  }

  public void start(String url) {
    Log.i("MyWebView", "start: " + url);
    // Preview mode forces the title bar visible before each load.
    if (isPreview) {
      showTitle();
    }
    superWebview.loadUrl(url);
  }


  /**
   * All three file-access paths are turned off while JavaScript, popup windows and DOM storage
   * stay on; protected so a subclass can replace the set.
   */
  protected void initWebSettings(WebSettings setting) {
    // 拒绝文件访问
    setting.setAllowFileAccess(false);
    // 拒绝密码保存
    setting.setSavePassword(false);
    // 拒绝文件访问
    setting.setAllowUniversalAccessFromFileURLs(false);
    setting.setAllowFileAccessFromFileURLs(false);

    setting.setJavaScriptEnabled(true);
    // The platform android.webkit constant is passed as a plain int; it makes every load go to the
    // network rather than the cache.
    setting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    setting.setJavaScriptCanOpenWindowsAutomatically(true);
    setting.setBlockNetworkImage(false);
    setting.setLoadsImagesAutomatically(true);
    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    setting.setDomStorageEnabled(true);
  }

  public void setPreview(boolean preview) {
    // The bar is shown whatever the argument, so setPreview(false) still makes it visible.
    titleRl.setVisibility(VISIBLE);
    isPreview = preview;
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
   * 设置 进度
   * @param progress progress
   */
  public void setProgress(int progress) {
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
  }

  /**
   * 加载失败，显示错误页面
   */
  public void showError() {
    // isShown also requires every ancestor to be visible, so while this whole view is hidden the
    // body runs again on each call.
    if (!error.isShown()) {
      titleRl.setVisibility(VISIBLE);
      error.setVisibility(VISIBLE);
      loading.setVisibility(GONE);
      loadState = -1;
    }
  }

  public WebView getSuperWebview() {
    return superWebview;
  }

  public int getLoadState() {
    return loadState;
  }

  public void reload() {
    Log.i("MyWebView", "reload: ");
    // currentUrl is null until setCurrentUrl is called; start does not record its URL.
    superWebview.loadUrl(currentUrl);
  }

  public void hideBack() {
    back.setVisibility(INVISIBLE);
  }

  public void setTitle(String webTitle) {
    Log.i("MyWebView", "setTitle: " + webTitle);
    this.title.setText(webTitle);
  }

  public void hideTitle() {
    // Hides the text as well as the bar, and showTitle only restores the bar, so use showTitleEx
    // to bring the text back.
    titleRl.setVisibility(GONE);
    title.setVisibility(GONE);
  }

  public void showTitle() {
    titleRl.setVisibility(VISIBLE);
  }

  public void showTitleEx(){
    titleRl.setVisibility(VISIBLE);
    title.setVisibility(VISIBLE);
  }

  public void setCurrentUrl(String currentUrl) {
    this.currentUrl = currentUrl;
  }

  public Context getMContext() {
    return context;
  }

  public void setLoadState(int loadState) {
    this.loadState = loadState;
  }

  public IPageStatus getiPageStatus() {
    return iPageStatus;
  }

  public void refreshView() {
    //重绘当前布局
    this.invalidate();
    // invalidate covers a call on the UI thread and postInvalidate one from any other thread, so
    // calling both works from either.
    this.postInvalidate();
    //重绘superWebview
    superWebview.invalidate();
    superWebview.postInvalidate();
  }
}
