/*
 * Handles one named H5 event for a web view: page_ready hides the progress bar, and every event is
 * passed on the main thread to the DispatchEvent singleton as an EventType. The key is the view's
 * key or, on the index page, the name stored in SaveYunPanObj.
 */
package com.ys100.modulesuperwebview.SuperWebListener;

import android.text.TextUtils;

import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.MyWebView;
import com.ys100.modulesuperwebview.Untils.SaveYunPanObj;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyH5Listener extends Html5EventListener {
    private String EventName;
    private onH5ReceiveListener listener = null;
    private MyWebView webView;
    private Object keyName;

    public MyH5Listener(String name, MyWebView webview, Object keyName) {
        super(name);
        EventName = name;
        listener = DispatchEvent.getINSTANCE();
        this.webView = webview;
        this.keyName = keyName;
    }

    @Override
    public void onReceive(WebViewProvider provider, Object extra) {
        LogUtils.i(extra.toString()+":::"+provider.getTitle() );
        if (EventName.equals("page_ready")) {
            LogUtils.i(keyName + "隐藏了= = ");
            // Prefers the view the manager has registered under keyName, falling back to the view
            // given to the constructor when none is registered.
            if (MySuperWebViewManager.getINSTANCE().getSuperWeb(keyName) == null) {
                webView.hideProgress();
            } else {
                MySuperWebViewManager.getINSTANCE().getSuperWeb(keyName).hideProgress();
            }
        }
        // The filter always passes; the chain only hops to the main thread.
        Observable.just(true)
                .filter(aBoolean -> aBoolean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // listener is set in the constructor and never reassigned here, so this guard
                    // only matters if DispatchEvent.getINSTANCE returned null.
                    if (listener == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(provider.getUrl()) && provider.getUrl().contains(PageConfigUtils.getINSTACE().getIndexYunUrl())) {
                        listener.onH5Receive(new EventType(EventName, extra, SaveYunPanObj.getInstance().getName()));
                    } else {
                        listener.onH5Receive(new EventType(EventName, extra, keyName));
                    }
                });
    }

    public interface onH5ReceiveListener<T> {
        public void onH5Receive(T t);
    }
}
