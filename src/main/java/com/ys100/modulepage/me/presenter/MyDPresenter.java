/*
 * Uploads a new avatar image: the file at the given path is read and Base64-encoded on an IO
 * thread, posted with the username to the avatar endpoint, and the returned avatar value is handed
 * to the view on the main thread.
 */
package com.ys100.modulepage.me.presenter;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulepage.me.contract.MyDetailsContact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;

public class MyDPresenter extends BasePresenter<MyDetailsContact.View> implements MyDetailsContact.MyDetailsPresenter {
    /**
     * OkHttp media type for JSON with UTF-8, parsed once when the class loads.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void processingDetails(String path) {
        Observable.just(path)
                .map(s -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("terminal", "android");
                    map.put("username", DataManager.getInstance().getUserInfoBean().getUsername());
                    File file = new File(s);
                    // A missing path or a directory throws; onError then shows its fixed retry
                    // message, not this exception's text.
                    if (file.isFile()) {
                        map.put("img_base64", EncryUtil.fileToBase64(file));
                    } else throw new Exception("图片不存在");
                    // The request runs synchronously inside the map, so it also executes on the IO
                    // thread.
                    return CommonPresenter.getCloudSpaceData(HttpConfig.alterUserAvatar(), map, true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isViewAttached())
                            view.stateLoading();
                    }

                    @Override
                    public void onNext(CommonData res) {
                        if (!isViewAttached()) return;
                        if (res.isSuccess()) {
                            try {
                                // On success the view receives the "avatar" string from the data
                                // object; a missing key falls to the JSONException branch.
                                view.onSuccess(res.getData().getString("avatar"));
                            } catch (JSONException e) {
                                view.onFailed("修改头像失败");
                            }
                        } else {
                            // A response that is not successful shows the server message directly;
                            // no re-login check is made here.
                            view.onFailed(res.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure before a response, including file reading, produces the same
                        // generic message.
                        if (isViewAttached())
                            view.onFailed("修改头像失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
