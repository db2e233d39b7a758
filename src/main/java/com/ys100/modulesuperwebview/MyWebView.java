/*
 * Compound view that places a SuperWebview in a layout with a title bar, a loading overlay and an
 * error page. Pages are loaded through start or reload, which post the load to the UI thread.
 * Other code drives the overlays with showProgress, setProgress, hideProgress and showError. An
 * optional timer started by showProgress switches to the error page if hideProgress or showError
 * does not cancel it in time. H5 event listeners are registered per name through bindH5 and
 * tracked in a map so each can be removed later, and events go to the page through senEventToH5.
 */
package com.ys100.modulesuperwebview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.SuperWebview;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulesuperwebview.SuperWebListener.MyApiListener;
import com.ys100.modulesuperwebview.SuperWebListener.MyH5Listener;
import com.ys100.modulesuperwebview.Untils.RxTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyWebView extends RelativeLayout implements View.OnClickListener {

    /**
     * webview is the container that hosts the SuperWebview; loading and error are overlays that
     * the progress methods show and hide.
     */
    private RelativeLayout webview, loading, error;
    private SuperWebview superWebview;
    /**
     * showProgress and hideProgress set this to 0 and showError sets it to -1; setLoadState can
     * store any other value.
     */
    private int loadState = 0;
    /**
     * Keyed by the name given to bindH5, so that removeH5Listener can find the exact listener
     * instance registered with the SuperWebview. Binding the same name twice leaves only the newer
     * instance in the map.
     */
    private Map<String, Html5EventListener> addedListenerMap;
    private ProgressBar progressBar;
    private View status_view;
    private RelativeLayout titleRl;
    private ImageView back;
    private TextView title, errorBtn;
    private IH5Callback h5Callback;
    private String currentUrl;
    /**
     * Only hideTitle sets isHideTitle, and the flag then stops showTitle and showError from
     * showing the title bar again; isPreview keeps the bar visible after hideProgress.
     */
    private boolean isHideTitle, isPreview = false;
    private Context context;
    IPageStatus iPageStatus;
    /**
     * When this is 1, showProgress starts the timeout timer; any other value turns the timer off.
     */
    private int waitReadyEvent = 0;
    private RxTimer rxTimer;
    /**
     * Seconds before the error page replaces the loading overlay; 0 falls back to 30.
     */
    private int timeoutSec = 30;

public MyWebView(Context context){
        this(context,null);
        }



public MyWebView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context=context;
        rxTimer=new RxTimer();
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // initView can look them up.
        View root=LayoutInflater.from(context).inflate(R.layout.moduleweb_my_webview,this);
        initView(root);
        LogUtils.i("init my web view");
        }

public int getWaitReadyEvent(){
        return waitReadyEvent;
        }

   private void initView(View root){
        webview=(RelativeLayout)root.findViewById(R.id.super_webview);
        error=(RelativeLayout)root.findViewById(R.id.error);

        // The SuperWebview is created in code and added to the placeholder container, filling its
        // width and wrapping its height.
        superWebview=new SuperWebview(context,null);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        webview.addView(superWebview,params);
        superWebview.setEnabled(true);
        superWebview.setVisibility(VISIBLE);
        superWebview.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        loading=(RelativeLayout)root.findViewById(R.id.loading);
        progressBar=(ProgressBar)root.findViewById(R.id.progress_bar);
        titleRl=(RelativeLayout)root.findViewById(R.id.web_title);
        status_view=root.findViewById(R.id.status_view);
        back=(ImageView)root.findViewById(R.id.common_title_back);
        title=(TextView)root.findViewById(R.id.common_title);
        errorBtn=(TextView)root.findViewById(R.id.error_btn);

        back.setOnClickListener(this);
        errorBtn.setOnClickListener(this);
        title.setText(R.string.modulelib_default_space);
        addedListenerMap=new HashMap<>();
        }

    public View getStatus_view(){
        return status_view;
        }

/**
 * Loads on the UI thread, through the activity when hosted in an AppCompatActivity, otherwise
 * through the main looper. It does
 * not set currentUrl, so reload needs setCurrentUrl.
 */
public void start(String url){
    Log.i("MyWebView", "start: "+url);
    showTitle();
    if(context instanceof AppCompatActivity){
        ((AppCompatActivity)context).runOnUiThread(()->{
        superWebview.start(url);
        });
    }else{
        new Handler(Looper.getMainLooper()).post(()->{
            superWebview.start(url);
        });
    }
        }

/**
 * Registers a listener for one H5 event name that reports with keyName, and installs a new
 * MyApiListener with the same key on every call. Returns this so calls can be chained.
 */
public MyWebView bindH5(String itemHandListener,Object keyName){
        if(addedListenerMap==null){
        addedListenerMap=new HashMap<>();
        }
        MyH5Listener myH5Listener=new MyH5Listener(itemHandListener,this,keyName);
        addedListenerMap.put(itemHandListener,myH5Listener);
    Log.i("MyWebView", "bindH5: "+itemHandListener+"--keyname:"+keyName+"-----MyWebView--"+superWebview);
        superWebview.addHtml5EventListener(myH5Listener);
        superWebview.setApiListener(new MyApiListener(this,keyName));
        return this;
        }

/**
 * Sets the timeout that showProgress uses, so it must be called before showProgress to apply to
 * that load.
 */
public MyWebView initReadyOrTime(int waitReadyEvent,int timeoutSec){
        this.waitReadyEvent=waitReadyEvent;
        this.timeoutSec=timeoutSec;
        return this;
        }

public Map<String, Html5EventListener> getAddedListenerMap(){
        return addedListenerMap;
        }

/**
 * Only the first callback is kept; later calls are ignored while one is set.
 */
public MyWebView addH5Callback(IH5Callback h5Callback){
        if(this.h5Callback==null){
        this.h5Callback=h5Callback;
        }
        return this;
        }

/**
 * Shows the title bar at once whatever the flag is; the flag then decides whether hideProgress
 * keeps the bar visible.
 */
public void setPreview(boolean preview){
        titleRl.setVisibility(VISIBLE);
        isPreview=preview;
        }

public boolean isPreview(){
        return isPreview;
        }

public void setOnBackClick(OnBackClick onBackClick){
        this.onBackClick=onBackClick;
        }

public void setiPageStatus(IPageStatus iPageStatus){
        this.iPageStatus=iPageStatus;
        }

@Override
public void onClick(View v){
        int id=v.getId();
        // Matches clicks by view id; tapping back does nothing unless an OnBackClick was set.
        if(id==back.getId()){
        if(onBackClick!=null){
        onBackClick.clickBack();
        }
        }else if(id==errorBtn.getId()){
        // The error button retries currentUrl, and it does nothing if setCurrentUrl was never
        // called.
        reload();
        }

        }

private IH5Callback getH5Callback(){
        return h5Callback;
        }

public void removeH5Listener(String itemHandListener){
        // An unregistered name throws IllegalArgumentException instead of being ignored.
        if(!addedListenerMap.containsKey(itemHandListener)){
        throw new IllegalArgumentException("mywebview do not have this listener that is "+itemHandListener);
        }else
        superWebview.removeHtml5EventListener(addedListenerMap.get(itemHandListener));
        addedListenerMap.remove(itemHandListener);

        }

public void removeAllH5Listener(){
        // Clears both the SuperWebview's listeners and the map so the two stay in step.
        superWebview.removeAllHtml5EventListener();
        addedListenerMap.clear();
        }

public void showProgress(){
        // 等待就绪事件时，超时后显示错误页
        if(rxTimer!=null&&waitReadyEvent==1){
        // Works in milliseconds: timeoutSec 10 gives 10000 ms, and 0 gives 30000 ms. When the
        // timer fires, it shows the error page unless hideProgress or showError has already
        // cancelled it.
        rxTimer.timer(timeoutSec==0?30*1000:timeoutSec*1000,t->{
        if(superWebview!=null){
        showError();
        }
        });
        }
        loadState=0;
        // Shows the loading overlay and hides any earlier error page, so a retry starts from a
        // clean state.
        loading.setVisibility(VISIBLE);
        error.setVisibility(GONE);
        }

public void setProgress(int progress){
        if(progressBar!=null){
        // The animated overload is only available from API 24; older versions set the value
        // without animation.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
        progressBar.setProgress(progress,true);
        }else{
        progressBar.setProgress(progress);
        }
        }

        }

public void hideProgress(){
        // Cancels the timeout first, so a load that has finished cannot later be replaced by the
        // error page.
        if(rxTimer!=null)
        rxTimer.cancel();
        // Acts only while the loading overlay is visible, so repeated calls do nothing more.
        if(loading.getVisibility()==VISIBLE){
        loadState=0;
        // The title bar stays only in preview mode; otherwise the page content gets that space.
        titleRl.setVisibility(isPreview?VISIBLE:GONE);
        loading.setVisibility(GONE);
        Log.e("MyWebView", "hideProgress: ================>"+loading.getVisibility());
        }

        }

public void showError(){
        if(rxTimer!=null)
        rxTimer.cancel();
        // isShown is false while this view or any of its ancestors is hidden, so the error state
        // is applied again in that case; when the error page is already on screen, only the timer
        // is cancelled.
        if(!error.isShown()){
        if(!isHideTitle){
        titleRl.setVisibility(VISIBLE);
        }
        error.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        // -1 marks the error state, which getLoadState reports to callers.
        loadState=-1;
        }
        }

public void addNative(String eventName){
    Log.i("MyWebView", "addNative: "+eventName);
        // The registration goes to NativeEvents, not to this view's listener map.
        NativeEvents.init().addEvent(eventName);
        }

public void removeNative(String eventName){
        NativeEvents.init().removeEvent(eventName);
        }

public SuperWebview getSuperWebView(){
        return superWebview;
        }

public int getLoadState(){
        return loadState;
        }

public void reload(){
    // Does nothing when no URL has been stored; otherwise it loads the URL on the UI thread like
    // start does, but leaves the title bar as it is.
    if(TextUtils.isEmpty(currentUrl)){
        return;
    }
    LogUtils.i("MyWebView---reload:");
        if(context instanceof AppCompatActivity){
            ((AppCompatActivity)context).runOnUiThread(()->{
                superWebview.start(currentUrl);
            });
        }else{
            new Handler(Looper.getMainLooper()).post(()->{
                superWebview.start(currentUrl);
            });
        }
            }

public void hideBack(){
    // INVISIBLE keeps the button's space in the layout, unlike GONE.
    back.setVisibility(INVISIBLE);
            }

public void setTitle(String strTitle){
    Log.i("MyWebView", "setTitle: "+strTitle);
        title.setText(strTitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        }

/**
 * A null name is only logged and never sent, and keyName is not used here. Exceptions from the
 * SuperWebview are caught and logged, so a caller looping over many views, such as
 * MySuperWebViewManager, goes on to the next view.
 */
public void senEventToH5(String eventName,JSONObject eventData,Object keyName){
        try{
            if(eventName!=null){
                superWebview.sendEventToHtml5(eventName,eventData);
           LogUtils.i("app3c--"+eventName+":::"+eventData);
           }else{
           LogUtils.i("app3c--It is not allowed to send the event name as empty time");
           }
           }catch(Exception e){
              LogUtils.e(e.getMessage());
            }

        }

public void showTitle(){
        // Once hideTitle has run, this no longer shows the bar; only setPreview can make it
        // visible again.
        if(!isHideTitle){
        titleRl.setVisibility(VISIBLE);
        }
        }

public void hideTitle(){
        titleRl.setVisibility(GONE);
        isHideTitle=true;
        }

public RelativeLayout getTitleRl(){
        if(titleRl!=null)
        return titleRl;
        return null;
        }

public void setCurrentUrl(String currentUrl){
        this.currentUrl=currentUrl;
        }

public Context getMContext(){
        return context;
        }

public void setLoadState(int loadState){
        this.loadState=loadState;
        }

public IPageStatus getiPageStatus(){
        return iPageStatus;
        }

        /**
         * Stored for other code to read through getiPageStatus; this class never calls it.
         */
        public interface IPageStatus {
        void onPageFinished();
        }

        OnBackClick onBackClick;

        /**
         * Type of the callback kept by addH5Callback; this class only stores it and never invokes
         * it.
         */
        public interface IH5Callback {
        void handH5Listener(String eventName,Object keyName);
        }

       public interface OnBackClick {
        void clickBack();
        }

        }
