/*
 * Wraps the app's blocking network calls into result beans. Each method first checks connectivity
 * and returns a failure bean with a retry message if it is offline. Otherwise it sends the request
 * through the HttpProxy singleton, closes the response if it is not successful, and parses the
 * body only on success. Any null result is replaced with a generic failure bean, so callers get a
 * non-null bean unless an IOException is thrown. The basis-token call also saves a successful
 * token into DataManager.
 */
package com.ys100.modulelib.net;

import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.BaseResBean;
import com.ys100.modulelib.model.BasisReqBean;
import com.ys100.modulelib.model.BasisTokenBean;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.EnterPrisePWResBean;
import com.ys100.modulelib.model.OrderResponseBean;
import com.ys100.modulelib.model.ResAppPayBean;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求 通用Presenter
 */

public class CommonPresenter {

    /**
     * 获取basis_token
     *
     * @param is_login 是否是登陆成功的
     */
    public static BasisTokenBean getBasisToken(boolean is_login) throws IOException {
        // When offline, no request is made and code 0 signals failure.
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new BasisTokenBean(0, "网络异常，请重试");
        }
        Map<String, String> map = new HashMap<>();
        map.put("terminal", "android");
        if (is_login) {
            // Only after login is the user's session token sent, so is_login must be false if
            // DataManager has no user info.
            map.put("token", DataManager.getInstance().getUserInfoBean().getToken());
        }
        Response response = null;
        // HttpProxy.postSync adds no stored token, so this map is the full set of form parameters.
        response = HttpProxy.instance().postSync(HttpConfig.getBasisTokenUrl(is_login), map);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        BasisTokenBean basisTokenBean = null;
        if (response != null && response.isSuccessful()) {
            // string() reads and closes the body; it can throw IOException, which propagates to
            // the caller.
            String json = response.body().string();
            try {
                basisTokenBean = GsonHelper.toObject(json, BasisTokenBean.class);
            } catch (Exception e) {
                // If Gson cannot map the body, for example when data has an unexpected shape, only
                // code and msg are read so the server's error message still reaches the caller.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    basisTokenBean = new BasisTokenBean(code, msg);
                } catch (JSONException exception) {
                    basisTokenBean = new BasisTokenBean(0, "获取token异常,请重试");
                }
            }
        }
        // A null bean here means the HTTP call failed or returned nothing.
        if (basisTokenBean == null) {
            //解析失败
            basisTokenBean = new BasisTokenBean(0, "获取token异常,请重试");
        } else if (basisTokenBean.isSuccess()) {
            String key = "basis_token_key";
            // Saves the token under a fixed key, so each successful call overwrites the previous
            // token.
            DataManager.getInstance().setBasisToken(key, basisTokenBean.getData().getToken());
        }
        return basisTokenBean;
    }

    /**
     * 统一下单
     */
    public static <T> BaseResBean<OrderResponseBean> postUnifiedOrder(BasisReqBean<T> params) throws IOException {
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new BaseResBean<>("网络异常，请重试", "ERROR");
        }
        BaseResBean<OrderResponseBean> resBean;
        // The endpoint comes from the merged config in DataManager, so that config must be loaded
        // before ordering.
        Response response = HttpProxy.instance().postBasisSync(DataManager.getInstance().getMergeConfigBean().getUnifiedOrder(), params);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        resBean = null;
        if (response != null && response.isSuccessful()) {
            String json = response.body().string();
            // The anonymous TypeToken subclass keeps the generic type so Gson can build the nested
            // OrderResponseBean.
            resBean = GsonHelper.toObjectReq(json, new TypeToken<BaseResBean<OrderResponseBean>>() {

            });
        }
        // HTTP failure and a null parse both end up as the same "ERROR" bean, so callers cannot
        // tell them apart.
        if (resBean == null) {
            resBean = new BaseResBean<>("网络异常，请重试", "ERROR");
        }
        return resBean;
    }

    /**
     * 请求可能用的支付方式
     */
    public static <T> BaseResBean<List<EnterPrisePWResBean>> postGetPayWay(BasisReqBean<T> params) throws IOException {

        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new BaseResBean<>("网络异常，请重试", "ERROR");
        }
        // Like the order call, this reads its URL from the merged config and returns a list of
        // payment options on success.
        String url = DataManager.getInstance().getMergeConfigBean().getGetPayWay();
        BaseResBean<List<EnterPrisePWResBean>> resBean;
        Response response = HttpProxy.instance().postBasisSync(url, params);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        resBean = null;
        if (response != null && response.isSuccessful()) {
            String json = response.body().string();
            resBean = GsonHelper.toObjectReq(json, new TypeToken<BaseResBean<List<EnterPrisePWResBean>>>() {

            });
        }
        if (resBean == null) {
            resBean = new BaseResBean<>("网络异常，请重试", "ERROR");
        }
        return resBean;
    }


    /**
     * 请求根据支付方式拉起支付
     */
    public static <T> BaseResBean<ResAppPayBean> postAppPay(BasisReqBean<T> params) throws IOException {

        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new BaseResBean<>("网络异常，请重试", "ERROR");
        }

        BaseResBean<ResAppPayBean> resBean;
        // Same flow as the other payment calls; only the URL and the result type ResAppPayBean
        // differ.
        String url = DataManager.getInstance().getMergeConfigBean().getAppPay();
        Response response = HttpProxy.instance().postBasisSync(url, params);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        resBean = null;
        if (response != null && response.isSuccessful()) {
            String json = response.body().string();
            resBean = GsonHelper.toObjectReq(json, new TypeToken<BaseResBean<ResAppPayBean>>() {

            });
        }
        if (resBean == null) {
            resBean = new BaseResBean<>("网络异常，请重试", "ERROR");
        }
        return resBean;
    }

    /**
     * 网络同步 GET 请求
     *
     * @param tokenGet 是否附带token
     */
    public static CommonData getCloudSpaceGETData(String url, Map<String, String> params, boolean tokenGet) throws IOException {
        // CommonData code 2 marks a local failure in this method and the POST variants.
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new CommonData(2, "网络异常，请重试");
        }
        // The token is added only when params is non-null. HttpProxy.getSync still adds its own
        // stored token whenever that token is non-empty, even when tokenGet is false.
        if (tokenGet && params != null) {
            String token = HttpProxy.instance().getToken();
            // This writes into the caller's map, so the caller sees the added token entry.
            params.put("token", token);
        }
        Response response;
        response = HttpProxy.instance().getSync(url, params);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        CommonData commonData = null;
        if (response != null && response.isSuccessful()) {
            String json = response.body().string();
            try {
                // The CommonData(String) constructor can throw JSONException; the fallback then
                // rebuilds code, msg and time by hand.
                commonData = new CommonData(json);
            } catch (JSONException e) {
                try {
                    commonData = new CommonData();
                    JSONObject jsonObject = new JSONObject(json);
                    commonData.setCode(jsonObject.getInt("code"));
                    commonData.setMsg(jsonObject.getString("msg"));
                    commonData.setTime(jsonObject.getString("time"));
                } catch (JSONException ignored) {
                    // A body that is not JSON, or that lacks code, msg or time, ends with code 2
                    // and a retry message.
                    if (commonData != null) {
                        commonData.setCode(2);
                        commonData.setMsg("访问异常，请重试");
                    }
                }
            }
        }
        if (commonData == null) {
            commonData = new CommonData(2, "网络异常，请重试");
        }
        return commonData;
    }


    /**
     * 网络同步 POST 请求
     *
     * @param tokenGet 是否附带token
     */
    public static CommonData getCloudSpaceData(String url, Map<String, String> params, boolean tokenGet) throws IOException {
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new CommonData(2, "网络异常，请重试");
        }
        // postSync does not inject the stored token, so tokenGet with non-null params is the only
        // way a token reaches this POST.
        if (tokenGet && params != null) {
            String token = HttpProxy.instance().getToken();
            params.put("token", token);
        }
        Response response = null;
        response = HttpProxy.instance().postSync(url, params);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        CommonData commonData = null;
        if (response != null && response.isSuccessful()) {
            String json = response.body().string();
            try {
                commonData = new CommonData(json);
            } catch (JSONException e) {
                try {
                    commonData = new CommonData();
                    JSONObject jsonObject = new JSONObject(json);
                    commonData.setCode(jsonObject.getInt("code"));
                    commonData.setMsg(jsonObject.getString("msg"));
                    commonData.setTime(jsonObject.getString("time"));
                } catch (JSONException ignored) {
                }
            }
        }
        if (commonData == null) {
            commonData = new CommonData(2, "网络异常，请重试");
        }
        return commonData;
    }


    /**
     * 网络同步请求 POST，直接使用给定的请求体
     */
    public static CommonData getCloudSpaceDataByBody(String url, RequestBody params, boolean tokenGet) throws IOException {
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            //net error
            return new CommonData(2, "网络异常，请重试");
        }
        Response response = null;
        response = HttpProxy.instance().postSync(url, params);
        if (response != null && !response.isSuccessful()) {
            response.close();
        }
        CommonData commonData = null;
        if (response != null && response.isSuccessful()) {
            String json = response.body().string();
            try {
                commonData = new CommonData(json);
            } catch (JSONException e) {
                try {
                    commonData = new CommonData();
                    JSONObject jsonObject = new JSONObject(json);
                    commonData.setCode(jsonObject.getInt("code"));
                    commonData.setMsg(jsonObject.getString("msg"));
                    commonData.setTime(jsonObject.getString("time"));
                } catch (JSONException ignored) {
                }
            }
        }
        if (commonData == null) {
            commonData = new CommonData(2, "网络异常，请重试");
        }
        return commonData;
    }

    /**
     * 获取云空间信息
     */
    public static void getSpaceInfo(ICallback callback) {
        // The empty map is still passed because HttpProxy.post adds the stored token to it when
        // one is set; the result arrives asynchronously through the callback.
        Map<String, String> params = new HashMap<>();
        HttpProxy.instance().post(HttpConfig.getSpaceInfoUrl(), params, callback);
    }

}
