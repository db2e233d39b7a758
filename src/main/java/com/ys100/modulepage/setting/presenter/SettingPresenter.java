/*
 * Sends three GET requests through the HttpProxy singleton: logout, the app update check, and a
 * request for more personal storage space. Each request gets its own anonymous ICallback, which
 * turns the request's start, success, failure and error callbacks into calls on the view inherited
 * from BasePresenter. Every view call is guarded by isViewAttached, so a response that arrives
 * after the view has been detached is dropped instead of touching it.
 */
package com.ys100.modulepage.setting.presenter;

import com.google.gson.Gson;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulepage.PageConfig;
import com.ys100.modulepage.setting.contract.SettingContract;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.SettingPresenter {

    @Override
    public void logout() {
        // Sends no query parameters. Loading is shown on start. A success parsed as CommonData
        // restores the main state with true, and both failure paths restore it with false.
        HttpProxy.instance().get(PageConfig.getINSTACE().getLogOutUrl(), null, new ICallback() {
            @Override
            public void onStart() {
                if (isViewAttached())
                    view.stateLoading();
            }

            @Override
            public void onSuccess(String result) {
                if (!isViewAttached())
                    return;
            }

            @Override
            public void onSuccess(CommonData result) {
                if (isViewAttached())
                    view.stateMain(true);
            }

            @Override
            public void onFail(Throwable t) {
                if (isViewAttached())
                    view.stateMain(false);

            }

            @Override
            public void onFinish() {
                if (!isViewAttached())
                    return;
            }

            @Override
            public void onError(String s) {
                if (isViewAttached())
                    view.stateMain(false);
            }
        });
    }

    @Override
    public void UpData() {
        LogUtils.i("检查更新");
        // The update decision is made only in the raw-string success callback below. The
        // CommonData success callback just logs the result.
        HttpProxy.instance().get(NativeEvent.URL_UPDATA_VERSION, null, new ICallback() {
            @Override
            public void onSuccess(CommonData result) {
                LogUtils.i(new Gson().toJson(result)+":::::::::::::::");
            }

            @Override
            public void onStart() {
                if (isViewAttached())
                    view.stateLoading();
            }

            @Override
            public void onSuccess(String result) {

                LogUtils.i(result);
                try {

                    // Expects the nested path data.version.version_number. Any missing object or
                    // key throws JSONException, which is handled below the same way as "no
                    // update".
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jdata=jsonObject.getJSONObject("data");
                    JSONObject jobject=jdata.getJSONObject("version");
                    String version_number=jobject.getString("version_number");
                    LogUtils.i(""+Integer.parseInt(version_number));
                    // The version string is parsed as an integer and compared against 28. For
                    // example, "30" gives 30 > 28, so the view gets the url from the same version
                    // object. "28" goes to NotUpdata.
                    if (Integer.parseInt(version_number)>28){
                        String url=jobject.getString("url");
                        if (isViewAttached())
                            view.NeedUpdata(url);
                    }else{
                        if (isViewAttached())
                            view.NotUpdata();
                    }
                } catch (JSONException e) {

                    // A malformed or unexpected response body is treated as "no update needed",
                    // not reported as an error.
                    if (isViewAttached())
                        view.NotUpdata();
                }


            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.e(t.getMessage());
                if (isViewAttached())
                    view.NotUpdata();
            }

            @Override
            public void onFinish() {
LogUtils.i("finish");
            }

            @Override
            public void onError(String s) {
                if (isViewAttached())
                    view.NotUpdata();
            }
        });
    }


    /**
     * The requested size is sent as the "capacity" query parameter. The outcome is shown to the
     * user only as hint text.
     */
    public void personalApplyAddSpace(String gbs) {
        HashMap<String,String> param = new HashMap<>();
        param.put("capacity",gbs);
        HttpProxy.instance().get(HttpConfig.personalApplyAddSpace(), param, new ICallback() {
            @Override
            public void onSuccess(CommonData result) {
                LogUtils.i(new Gson().toJson(result)+":::::::::::::::");
            }

            @Override
            public void onStart() {
                if (isViewAttached())
                    view.stateLoading();
            }

            @Override
            public void onSuccess(String result) {


                if (isViewAttached()) {

                    CommonData commonData = null;
                    try {
                        // Tries the full CommonData parse first. If that throws, the fallback
                        // fills code, msg and time by hand from the raw JSON.
                        commonData = new CommonData(result);
                    } catch (JSONException e) {
                        try {
                            // The fallback object is assigned before parsing starts, so if the
                            // fallback parse fails it leaves a partly filled object rather than
                            // null.
                            commonData = new CommonData();
                            JSONObject json = new JSONObject(result);
                            commonData.setCode(json.getInt("code"));
                            commonData.setMsg(json.getString("msg"));
                            commonData.setTime(json.getString("time"));
                        } catch (JSONException e2) {
                        }
                    }
                    if (commonData == null) {
                        view.onHint("");
                    } else {
                        // A response that asks the user to log in again gets an empty hint instead
                        // of the server's message.
                        if(commonData.isReLogin()){
                            view.onHint("");
                        }else {
                            view.onHint(commonData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.e(t.getMessage());
                // Failures show the throwable's message as the hint, and errors show the error
                // string as it is.
                if (isViewAttached())
                    view.onHint(t.getMessage());
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String s) {
                if (isViewAttached())
                    view.onHint(s);
            }
        });
    }
}
