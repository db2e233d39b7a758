/*
 * Checks whether a newer app version exists and reports the result to the attached view.
 * UpdataVersion sends a GET to the version endpoint. The callback shows a loading state on start,
 * then reads data.version from the reply and calls either NeedUpdata with the download url or
 * NotUpdata. Transport failures, server errors and malformed JSON all end in the view's OnError,
 * and each view call first checks that the view is present.
 */
package com.ys100.modulepage;

import com.google.gson.Gson;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class PagePresenter extends BasePresenter<PageConreact.View> implements PageConreact.PagePresenter {
    @Override
    public void UpdataVersion() {
        // No request is sent when no view is attached.
        if (view == null) return;
        LogUtils.i("检查更新");
        HttpProxy.instance().get(NativeEvent.URL_UPDATA_VERSION, null, new ICallback() {
            @Override
            public void onSuccess(CommonData dataHelper) {
                // This overload only logs; the update decision is made in the string overload
                // below.
                LogUtils.i(new Gson().toJson(dataHelper) + ":::::::::::::::");
            }

            @Override
            public void onStart() {
                if (isViewAttached()) {
                    view.stateLoading();
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.i(data);
                if (view == null) return;
                try {
                    // A missing data, version, version_number or url key throws JSONException,
                    // which is reported through OnError.
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data").getJSONObject("version");
                    String version_number = jsonObject.getString("version_number");
                    LogUtils.i(Integer.parseInt(version_number) + "");
                    // A version_number above 2220 means an update is available: 2221 calls
                    // NeedUpdata with the url, while 2220 or lower calls NotUpdata.
                    if (Integer.parseInt(version_number) > 2220) {
                        String url = jsonObject.getString("url");
                        view.NeedUpdata(url);
                    } else {
                        view.NotUpdata();
                    }
                } catch (JSONException e) {
                    if (isViewAttached()) {
                        view.OnError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {
                LogUtils.e(error.getMessage());
                if (isViewAttached()) {
                    view.OnError(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                LogUtils.i("finish");
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    view.OnError(msg);
                }
            }
        });
    }
}
