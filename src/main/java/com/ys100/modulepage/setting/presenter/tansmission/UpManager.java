/*
 * Uploads one local file at a time to the cloud service through a chain of asynchronous steps that
 * hand off to each other. up() stores the task and starts step0, which makes sure a JWT token is
 * cached and fetches the upload endpoints. step1Ex then asks the check endpoint whether the file
 * is already known, step2Ex sends it in 1 MiB chunks, step3 asks the server to move the chunks
 * into a file, and step4 registers that file in the target folder. Each step does network work on
 * an io thread and reacts on the main thread, where it first checks whether the task was paused.
 * Every outcome goes through setState, which notifies the IUpCallback given to init().
 */
package com.ys100.modulepage.setting.presenter.tansmission;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.JwtBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ISimpleCallback;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.PageConfig;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.me.activity.ExpansionActivity;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NeedLogin;
import com.ys100.modulesuperwebview.MySuperWebViewManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpManager {
    /**
     * Success value of the JSON "code" field in service replies. NETWORK_OK is compared with the
     * HTTP status code.
     */
    public static final int ERROR_OK = 0x1;
    public static final int NETWORK_OK = 200;
    public static final int STATE_FREE = 0x0;
    public static final int STATE_START = 0x1;
    /**
     * Derived from ERROR_OK: 1 << 1 gives 2 for STATE_UPLOADING, and (1 << 1) | 1 gives 3 for
     * STATE_PAUSE. The six states are therefore 0 through 5 with no gaps, matching the cases
     * handled in setState.
     */
    public static final int STATE_UPLOADING = ERROR_OK << 1;
    public static final int STATE_PAUSE = ERROR_OK << 1 | ERROR_OK;
    public static final int STATE_FINISH = 0x4;
    public static final int STATE_ERROR = 0x5;


    /**
     * Holds the storage-expansion dialog so that gotoExpansion can skip creating a second one
     * while it is showing.
     */
    private CommonDialog commonDialog;

    /**
     * The six fields below stay null until step0 fills them from the upload_url reply. check is
     * read by syncDataStep1, uploadFile and forceDelete by step2Ex, moveFile by step3, and domain
     * by freeUpWay. They are shared by every later task, because this object is a singleton.
     */
    private String domain;
    private String check;
    private String uploadFile;
    private String moveFile;
    private String fileStatus;
    private String forceDelete;
    /**
     * Manager-wide state, written only by setState. Pausing is tracked separately on the task:
     * pause and pauseAll set the UploadInfo state, and each step polls that value before doing any
     * work.
     */
    private int state = STATE_FREE;
    private UploadInfo currentInfo;
    private IUpCallback upCallback;
    /**
     * Changed only inside setState, and only while a callback is registered, and in freeUpWay. The
     * isUploading methods read it.
     */
    private boolean isUploading = false;

    /**
     * The nested holder class creates the single instance the first time instance() touches it.
     * The JVM's class initialisation makes that creation happen once, with no locking needed in
     * instance().
     */
    private static class Holder {
        private static final UpManager INSTANCE = new UpManager();
    }

    private UpManager() {

    }

    public static UpManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * Call this before up(). setState fires callbacks and updates isUploading only when a callback
     * is present, so without one the task runs with no progress or result reported.
     */
    public void init(IUpCallback upCallback) {
        this.upCallback = upCallback;
    }

    /**
     * Drops the dialog reference without dismissing the dialog, so the next gotoExpansion builds a
     * new one.
     */
    public void onDestroy() {
        if (commonDialog != null) {
            commonDialog = null;
        }
    }

    /**
     * Stores the DataManager upload info on the task at the moment the upload starts. step4 later
     * prefers this stored copy, so a change to the global value during a long upload does not
     * affect this task. The lock covers only this setup; the steps started by step0 run
     * asynchronously after it returns.
     */
    public synchronized void up(UploadInfo uploadInfo) {
        currentInfo = uploadInfo;
        String upInfoStr = DataManager.getInstance().getUpInfo();
        currentInfo.setParam(upInfoStr);
        setState(STATE_START);
        step0();
        Log.i("UpManager", "up: "+uploadInfo);
        Log.i("UpManager", "up: "+currentInfo);
    }

    public UploadInfo getCurrentInfo() {
        return currentInfo;
    }

    public void freeWay() {
    }

    public synchronized boolean isUploading() {
        if (currentInfo == null) {
            return false;
        }
        return isUploading;
    }

    /**
     * Returns true only when the id matches the current task and the manager flag is set. An empty
     * id or no current task gives false.
     */
    public synchronized boolean isUploading(String taskId) {
        if (TextUtils.isEmpty(taskId) || currentInfo == null) {
            return false;
        }
        if (taskId.equals(currentInfo.getTaskId())) {
            return isUploading;
        }
        return false;
    }

    /**
     * Only marks the task. The upload stops at the next step boundary, where the running step sees
     * STATE_PAUSE and calls setState(STATE_PAUSE) instead of continuing.
     */
    public synchronized void pause(String taskId) {
        if (taskId.equals(currentInfo.getTaskId())){
            currentInfo.setState(STATE_PAUSE);
        }
    }

    /**
     * A task whose own state is STATE_START is left unmarked. Any other current task is marked
     * paused.
     */
    public synchronized void pauseAll() {
        if (currentInfo != null){
            if (currentInfo.getState() != STATE_START){
                currentInfo.setState(STATE_PAUSE);
            }
        }
    }

    /**
     * Every request to the upload service carries the user id as "uid". Callers add their own keys
     * to the returned map.
     */
    private Map<String, String> getBaseParams() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(DataManager.getInstance().getUserInfoBean().getId()));

        return map;
    }

    private Map<String, String> getDeleteParams(String hash, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(DataManager.getInstance().getUserInfoBean().getId()));
        map.put("hash", hash);
        map.put("name", name);
        return map;
    }


    //step0
    private void step0() {
        // Runs on an io thread. First, if no JWT token is cached, it fetches one, and every
        // failure is thrown so that it reaches onError. Then it posts the uid to the account's
        // upload_url to learn the service domain and endpoint paths.
        Observable.just(DataManager.getInstance().getUserInfoBean().getUrls().getUpload_url()).subscribeOn(Schedulers.io())
                .map(uploadUrl -> {
                    //获取jwt token
                    if (TextUtils.isEmpty(DataManager.getInstance().getStringValue(Constants.jwtTokenKey()))) {
                        CommonData result = CommonPresenter.getCloudSpaceData(HttpConfig.getCommonServiceJWTP(),
                                new HashMap<String, String>(), true);
                        // A re-login result is thrown with the server's own message. onError
                        // compares that message with "Please login first" to decide whether to
                        // post NeedLogin.
                        if (result.isSuccess() || result.isReLogin()) {
                            if (result.isReLogin()) {
                                throw new RuntimeException(result.getMsg());
                            } else {
                                JwtBean jwtBean = GsonHelper.toObject(result.getData().toString(), JwtBean.class);
                                if (jwtBean != null) {
                                    DataManager.getInstance().setStringValue(Constants.jwtTokenKey(), jwtBean.getJwt());
                                } else {
                                    throw new RuntimeException("\u83b7\u53d6jwt token\u5931\u8d25");
                                }
                            }
                        } else {
                            throw new RuntimeException("\u83b7\u53d6jwt token\u5931\u8d25");
                        }
                    }
                    // The body is read as a string only for HTTP 200. For any other status it is
                    // closed and replaced by a code -100 bean, which onNext turns into
                    // STATE_ERROR.
                    Response response = HttpProxy.instance().postSync(uploadUrl, getBaseParams());
                    if (response.code() == NETWORK_OK && response.body() != null) {
                        return  getBean(response.body().string());
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean bean) {
                // A pause requested while the request was running wins over the reply, and the
                // fetched endpoints are then discarded.
                if (currentInfo.getState() == STATE_PAUSE) {
                    setState(STATE_PAUSE);
                } else {
                    if (bean != null) {
                        if (bean.code == ERROR_OK) {
                            try {
                                // A missing "domain", "api" or endpoint key throws a
                                // JSONException, which ends the upload with STATE_ERROR before
                                // step1Ex runs.
                                domain = bean.data.getString("domain");
                                check = bean.data.getJSONObject("api").getString("check");
                                uploadFile = bean.data.getJSONObject("api").getString("uploadFile");
                                moveFile = bean.data.getJSONObject("api").getString("moveFile");
                                fileStatus = bean.data.getJSONObject("api").getString("fileStatus");
                                forceDelete = bean.data.getJSONObject("api").getString("forceDelete");

                                step1Ex();
                            } catch (JSONException e) {
                                setState(STATE_ERROR);
                            }
                        } else {
                            setState(STATE_ERROR);
                        }
                    } else {
                        setState(STATE_ERROR);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error state is set before the message is inspected, so a login problem both
                // reports an error to the callback and asks for a new login.
                setState(STATE_ERROR);
                if (e == null || TextUtils.isEmpty(e.getMessage()))
                    return;
                if (e.getMessage().equalsIgnoreCase("Please login first")) {
                    LogUtils.i("\u4e0a\u4f20 ----\u91cd\u65b0\u767b\u5f55");
                    EventBus.getDefault().post(new NeedLogin());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Asks the check endpoint about the file. An empty "uuid" in the reply means chunks must be
     * sent, starting at the reported offset. A non-empty uuid goes straight to step4, which skips
     * the chunk upload and the moveFile step. step2Ex also calls back here after a forced delete,
     * to check the file again.
     */
    private void step1Ex() {
        if (currentInfo.getState() == STATE_PAUSE) {
            setState(STATE_PAUSE);
        } else {
            // The hashing and the network call in syncDataStep1 run on the io thread; the reply is
            // handled on the main thread.
            Observable.just("").subscribeOn(Schedulers.io()).map(unused -> {
                        return syncDataStep1();
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<ResponseBean>() {
                        @Override
                        public void onNext(ResponseBean bean) {
                            if (currentInfo.getState() == STATE_PAUSE) {
                                setState(STATE_PAUSE);
                            } else {
                                if (bean != null) {
                                    if (bean.code == ERROR_OK) {
                                        try {
                                            // getString throws when "uuid" is absent, which is
                                            // handled below as STATE_ERROR.
                                            String uuid = bean.data.getString("uuid");
                                            if (uuid.isEmpty() || uuid == null) {
                                                // The starting chunk index is the server's "size" in
                                                // bytes divided by 1 MiB, with integer division. For
                                                // example, a size of 3,145,728 gives chunk 3, so
                                                // chunks 0 to 2 are not sent again. A size of
                                                // 1,500,000 gives 1.
                                                int chunks = (int) (bean.data.getLong("size") / sChunk_size);
                                                //获取setParams防止空指针异常。
                                                if (bean.getUpFile() != null && bean.getParams() != null) {
                                                    // maxFileCount, computed locally in syncDataStep1,
                                                    // becomes the total number of chunks, and the hash
                                                    // is reused so that every chunk is tied to the same
                                                    // file.
                                                    step2Ex(bean.getUpFile(), chunks, Integer.parseInt(Objects.requireNonNull(bean.getParams().get("maxFileCount"))), bean.getParams().get("hash"));
                                                }
                                            } else {
                                                step4(uuid);
                                            }
                                        } catch (JSONException e) {
                                            setState(STATE_ERROR);
                                        }
                                    } else {
                                        setState(STATE_ERROR);
                                    }
                                } else {
                                    setState(STATE_ERROR);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            setState(STATE_ERROR);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Builds the check request from the file on disk: its MD5 hash, name, length, the chunk count
     * from TransmissionUtils and the chunk size. On success it attaches the file and these params
     * to the parsed bean, so step1Ex can pass them on to step2Ex.
     */
    private ResponseBean syncDataStep1() throws IOException {
        File file = new File(currentInfo.getFilePath());
        Map<String, String> params = getBaseParams();
        // The whole file is hashed here, on the io thread, because the method is only called from
        // inside step1Ex's map.
        params.put("hash", TransmissionUtils.fileMD5(file.getAbsolutePath()));
        params.put("fileName", file.getName());
        params.put("fileSize", String.valueOf(file.length()));
        params.put("maxFileCount", String.valueOf(TransmissionUtils.getChunks(file)));
        params.put("size", String.valueOf(sChunk_size));
        Response response = HttpProxy.instance().postSync(check, params);
        if (response.code() == NETWORK_OK && response.body() != null) {
            ResponseBean bean = getBean(response.body().string());
            bean.setUpFile(file);
            bean.setParams(params);
            return bean;
        }
        if (response.body() != null) {
            response.body().close();
        }
        return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
    }

    /**
     * Chunk size of 1 MiB (1,048,576 bytes). It sets block offsets in step2Ex, the starting chunk
     * in step1Ex, the progress values in goOnStep2, and the "size" sent to the check endpoint.
     */
    private static final int sChunk_size = 1024 * 1024;


    // step2 上传文件
    private void step2Ex(File upfile, int chunk, int chunks, String hash) {
        // Sends one chunk, with index chunk out of chunks, and in onNext either chains the next
        // chunk, calls step3 once the server has all of them, or restarts from step1Ex after a
        // forced delete. Chunks go out one after another: each new call starts only from the
        // previous call's onNext.
        Observable.just("").subscribeOn(Schedulers.io()).map(o1 -> {
                    Map<String, String> params = getBaseParams();
                    File file = upfile;
                    params.put("name", file.getName());
                    params.put("chunk", String.valueOf(chunk));
                    params.put("chunks", String.valueOf(chunks));
                    params.put("hash", hash);
                    //        这里上传的是分块后的文件
                    byte[] nums = TransmissionUtils.getBlock((long) chunk * sChunk_size, file, sChunk_size);
                    // A null block leads to a forced delete of the server copy, identified by hash
                    // and name. HTTP 200 on that request is reported as code 200, which onNext
                    // answers by calling step1Ex again. Any other status is reported as code -100,
                    // which ends in STATE_ERROR.
                    if (nums == null) {
                        LogUtils.e("\u672c\u5730\u6587\u4ef6\u4e0e\u7f51\u4e0a\u6587\u4ef6\u4e0d\u4e00\u81f4\uff0c\u5c06\u5220\u9664\u540e\u91cd\u65b0\u4e0a\u4f20");
                        Response response2 = HttpProxy.instance().postSync(forceDelete, getDeleteParams(hash, file.getName()));
                        if (response2.body() != null) {
                            response2.body().close();
                        }
                        if (response2.code() == NETWORK_OK && response2.body() != null) {
                            return new ResponseBean(200, "DELETE IS SUCCESS", null);
                        } else {
                            return new ResponseBean(-100, "DELETE IS FAILED", null);
                        }
                    }
                    // The block is sent as a multipart request built with the same params. The
                    // progress listener only logs the bytes written; progress reaches the callback
                    // through goOnStep2 and the final branch below.
                    Response response = HttpProxy.instance().postSync(uploadFile, HttpProxy.generateRequest(Objects.requireNonNull(nums), params, bytes -> Log.i("UpManager", "step2: " + chunk + " ---> " + bytes)));
                    if (response.code() == NETWORK_OK && response.body() != null) {

                        // The file and params are attached so that onNext can read the name and
                        // hash for step3.
                        ResponseBean bean = getBean(response.body().string());
                        bean.setUpFile(file);
                        bean.setParams(params);
                        return bean;
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }

                    //没有返回数据,当作失败处理
                    return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<ResponseBean>() {

                    @Override
                    public void onNext(ResponseBean bean) {
                        if (currentInfo.getState() == STATE_PAUSE) {
                            setState(STATE_PAUSE);
                        } else {
                            if (bean.code == ERROR_OK) {
                                // A "uuid" in the chunk reply moves on to step3 at once, even when
                                // chunks remain.
                                if (bean.data.has("uuid")) {
                                    step3(bean.getParams().get("name"), String.valueOf(upfile.length()), bean.getParams().get("hash"), TransmissionUtils.getMimeType(upfile.getAbsolutePath()));
                                } else {
                                    // Chunk indexes are zero-based. With chunks = 3, chunk 2 is
                                    // the last: 2 + 1 >= 3, so step3 is called and the full file
                                    // length is reported as progress. After chunk 0 or 1, the next
                                    // chunk is sent.
                                    if (chunk + 1 >= chunks) {
                                        step3(bean.getParams().get("name"), String.valueOf(upfile.length()), bean.getParams().get("hash"), TransmissionUtils.getMimeType(upfile.getAbsolutePath()));
                                        if (upCallback != null) {
                                            upCallback.onFileUploadProgress(upfile.length(), currentInfo);
                                        }
                                    } else {
                                        goOnStep2(upfile, chunk + 1, chunks, hash);
                                        //转圈圈刷新进度
                                    }
                                }
                            } else {
                                //上传失败，200 表示已删除不一致的文件，重新校验
                                if (bean.code == 200) {
                                    // Code 200 is set only by the forced-delete branch above, so
                                    // it never clashes with a real server reply, which has already
                                    // passed through getBean.
                                    step1Ex();
                                } else {
                                    setState(STATE_ERROR);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setState(STATE_ERROR);
                    }

                    @Override
                    public void onComplete() {
                    }
                }

        );
    }

    /**
     * Starts the next chunk, then reports i times 1 MiB as bytes done. For i = 3 that is 3,145,728
     * bytes, the size of chunks 0 to 2.
     */
    private synchronized void goOnStep2(File upfile, int i, int chunks, String hash) {
        step2Ex(upfile, i, chunks, hash);
        if (upCallback != null) {
            upCallback.onFileUploadProgress((long) i * sChunk_size, currentInfo);
        }
    }

    /**
     * Asks the moveFile endpoint to assemble the uploaded chunks, identified by name, size, hash
     * and MIME type. The uuid it returns is passed to step4 as the file id.
     */
    private void step3(String name, String size, String hash, String mime) {
        if (currentInfo.getState() == STATE_PAUSE) {
            setState(STATE_PAUSE);
        } else {
            Map<String, String> params = getBaseParams();
            params.put("name", name);
            params.put("size", size);
            params.put("hash", hash);
            params.put("mime", mime);

            // Unlike the other steps, this request uses HttpProxy's asynchronous post. The reply
            // goes through getBean, so it must contain "code", "message" and a "data" object.
            HttpProxy.instance().post(moveFile, params, new ISimpleCallback() {
                @Override
                public void onSuccess(String result) {
                    ResponseBean bean = getBean(result);
                    // Success needs code 1 and a non-empty "uuid". Every other case, including a
                    // missing key, sets STATE_ERROR.
                    if (bean.code == ERROR_OK) {
                        try {
                            String uuid = bean.data.getString("uuid");
                            if (!uuid.isEmpty()) {
                                //第四步
                                step4(uuid);
                            } else {
                                //无uuid,失败处理
                                setState(STATE_ERROR);
                            }
                        } catch (JSONException e) {
                            setState(STATE_ERROR);
                        }
                    } else {
                        //上传失败
                        setState(STATE_ERROR);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    setState(STATE_ERROR);
                }

                @Override
                public void onError(String res) {

                    setState(STATE_ERROR);
                    LogUtils.i("8888888");
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Registers the assembled file, identified by uuid, in the folder of the task's pid by sending
     * a GET to the upload URL. The reply decides between finishing, updating the cached profile,
     * asking for login, or showing storage-expansion prompts.
     */
    private void step4(String uuid) {
        try {
            File file = new File(currentInfo.getFilePath());
            Map<String, String> params = getBaseParams();
            String upLoadUrl = null;
            JSONObject jsonObject = null;
            // The upload info is taken from the snapshot stored on the task by up(). The current
            // DataManager value is used only when that snapshot is empty. Either JSON string must
            // contain "uploadUrl" and a "param" object. Otherwise the JSONException is caught at
            // the bottom, logged, and the upload ends with STATE_ERROR.
            String upInfoStr = currentInfo.getParam();
            if (!TextUtils.isEmpty(upInfoStr)) {
                JSONObject jSONObject1 = new JSONObject(upInfoStr);
                upLoadUrl = jSONObject1.getString("uploadUrl");
                jsonObject = jSONObject1.getJSONObject("param");
            } else {
                upInfoStr = DataManager.getInstance().getUpInfo();
                if (!TextUtils.isEmpty(upInfoStr)) {
                    JSONObject jSONObject1 = new JSONObject(upInfoStr);
                    upLoadUrl = jSONObject1.getString("uploadUrl");
                    jsonObject = jSONObject1.getJSONObject("param");
                }
            }
            // Every key of the "param" object is copied into the request except "pid". The task's
            // own pid is added below, so the target folder always comes from the task.
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!key.equals("pid")) {
                        params.put(key, jsonObject.getString(key));
                    }
                }
            }
            // PageConfig provides the URL when no upload info held an "uploadUrl", or when it was
            // empty.
            if (TextUtils.isEmpty(upLoadUrl)) {
                upLoadUrl = PageConfig.getINSTACE().getUpLoadUrl();
            }
            // The URL used is stored on the task before the request is sent.
            currentInfo.setAddFilePath(upLoadUrl);
            LogUtils.i("\u4e0a\u4f20\u5730\u5740\u4e3a:" + upLoadUrl + ":::" + currentInfo.getPid() + "::::" + GsonHelper.toString(params));
            params.put("pid", currentInfo.getPid());
            // The file name is split at its last dot, so the name goes without its extension and
            // the extension is sent separately. See getNameLength.
            params.put("name", file.getName().substring(0, getNameLength(file.getName())));
            params.put("ext", getNameLengthEx(file.getName()));
            params.put("mime", TransmissionUtils.getMimeType(currentInfo.getFilePath()));
            params.put("fileinfo_id", uuid);
            // The task's total size is sent here, not the length of the file on disk.
            params.put("file_size", String.valueOf(currentInfo.getTotalSize()));
            params.put("_en_msg", HttpConfig.getEnMSg());
            HttpProxy.instance().get(upLoadUrl, params, new ISimpleCallback() {

                @Override
                public void onSuccess(String result) {
                    try {
                        LogUtils.e(result);
                        JSONObject jsonObject = new JSONObject(result);
                        // This reply is parsed on its own and uses "msg", not "message", so
                        // getBean is not used. Code 1 with a "data" object finishes the task. When
                        // data.syn.userData is present, the finish goes through updateUserInfo
                        // instead of sendEventFinish.
                        if (jsonObject.getInt("code") == 1) {

                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("syn")) {
                                if (data.getJSONObject("syn").has("userData")) {
                                    JSONObject userData = data.getJSONObject("syn").getJSONObject("userData");
                                    // The task's pid is added to userData, so the uploadFinished
                                    // event sent by updateUserInfo names the target folder.
                                    if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getPid())) {
                                        userData.put("pid", currentInfo.getPid());
                                    }
                                    updateUserInfo(userData);
                                } else {
                                    setState(STATE_FINISH);
                                    freeWay();
                                    sendEventFinish();
                                }
                            } else {
                                setState(STATE_FINISH);
                                freeWay();
                                sendEventFinish();
                            }
                        } else {
                            // The login request returns without changing state, so no finish or
                            // error callback fires for this task.
                            if (jsonObject.getInt("code") == 0 && jsonObject.getString("msg").equalsIgnoreCase("Please login first")) {
                                LogUtils.i("\u4e0a\u4f20 ----\u91cd\u65b0\u767b\u5f55");
                                EventBus.getDefault().post(new NeedLogin());
                                return;
                            }
                            // Any other code-0 reply with a message is an error. Its "data" is
                            // parsed with JSONTokener because it may be an object, an array or a
                            // plain value.
                            if (jsonObject.getInt("code") == 0
                                    && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
                                setState(STATE_ERROR);
                                String msg = jsonObject.getString("msg");
                                Object json = new JSONTokener(jsonObject.getString("data")).nextValue();
                                if (json instanceof JSONObject) {
                                    JSONObject data = (JSONObject) json;
                                    // The prompt kind is chosen by from_space: 1, a missing key,
                                    // or a non-object "data" opens the expansion dialog; any other
                                    // value only shows the message as a toast.
                                    if (data.has("from_space")) {
                                        int from_space = data.getInt("from_space");
                                        if (from_space == 1) {
                                            gotoExpansion(true, msg);
                                        } else {
                                            gotoExpansion(false, msg);
                                        }
                                    } else {
                                        gotoExpansion(true, msg);
                                    }
                                } else {
                                    gotoExpansion(true, msg);
                                }

                            } else {
                                setState(STATE_ERROR);
                            }
                        }
                    } catch (JSONException e) {
                        // When "data" is a JSON array, getJSONObject("data") throws with this
                        // message. The response is then parsed again as an array, and only its
                        // first element is read. A JSONException with any other message ends
                        // the upload with STATE_ERROR.
                        if (e.getMessage().contains("org.json.JSONArray cannot be converted to JSONObject")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("code") == 1) {

                                    // An empty array counts as success with nothing to sync.
                                    // Otherwise only element 0 is read, and it is cast directly to
                                    // JSONObject.
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    if (dataArray.length() == 0) {
                                        setState(STATE_FINISH);
                                        sendEventFinish();
                                    } else {
                                        JSONObject data = (JSONObject) dataArray.get(0);
                                        if (data.has("syn")) {
                                            if (data.getJSONObject("syn").has("userData")) {
                                                JSONObject userData = data.getJSONObject("syn").getJSONObject("userData");
                                                if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getPid())) {
                                                    userData.put("pid", currentInfo.getPid());
                                                }
                                                updateUserInfo(userData);
                                            } else {
                                                setState(STATE_FINISH);
                                                sendEventFinish();
                                            }
                                        } else {
                                            setState(STATE_FINISH);
                                            sendEventFinish();
                                        }
                                    }
                                } else {
                                    if (jsonObject.getInt("code") == 0 && jsonObject.getString("msg").equalsIgnoreCase("Please login first")) {
                                        LogUtils.i("\u4e0a\u4f20 ----\u91cd\u65b0\u767b\u5f55");
                                        EventBus.getDefault().post(new NeedLogin());
                                        return;
                                    }
                                    LogUtils.e("\u6587\u4ef6\u4e0a\u4f20\u9519\u8bef\uff1a" + jsonObject.getString("msg"));
                                    setState(STATE_ERROR);
                                }
                            } catch (JSONException ex) {
                                // A parse failure in this second pass is treated as a finished
                                // upload, not an error.
                                setState(STATE_FINISH);
                                sendEventFinish();
                            }
                        } else {
                            setState(STATE_ERROR);
                        }
                    }

                }

                @Override
                public void onFail(Throwable e) {
                    setState(STATE_ERROR);


                }

                @Override
                public void onFinish() {
                    LogUtils.i("\u4e0a\u4f20\u771f\u7684\u5b8c\u6210\u4e86+++");
                }

                @Override
                public void onError(String res) {
                    setState(STATE_ERROR);
                }

                @Override
                public void onStart() {

                }
            });
        } catch (JSONException e) {
            LogUtils.e("json\u89e3\u6790\u9519\u8bef\uff1a" + e.getMessage());
            setState(STATE_ERROR);
        }
    }

    /**
     * b chooses the prompt: false shows msg as a toast, true opens the expansion dialog. Nothing
     * is shown when no activity is running.
     */
    private void gotoExpansion(boolean b, String msg) {
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        if (!b) {

            ToastUtils.show(activity, msg);

        } else {

            try {
                // A dialog that is still showing is reused, so repeated quota errors do not stack
                // dialogs.
                if (commonDialog != null && commonDialog.isShowing()) {
                    return;
                }
                // The positive button starts ExpansionActivity from ActManager's current activity,
                // not from the activity used to build the dialog.
                commonDialog = new CommonDialog.Builder(activity)
                        .setMessage(R.string.modulelib_expansion_hint)
                        .setPositiveButton("\u53bb\u6269\u5bb9", (dialog, which) -> {

                            ActManager.instance().currentActivity().startActivity(new Intent(ActManager.instance().currentActivity(), ExpansionActivity.class));
                        }).setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                            dialog.dismiss();
                            // Clearing the field after dismissal lets the next quota error build a
                            // new dialog.
                            commonDialog = null;
                        })
                        .create();
                commonDialog.show();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }

        }

    }

    /**
     * Returns the end index for the name part: the last dot's index, or the full length when there
     * is no dot. For "a.b.txt" it gives 3, so the name is "a.b". For ".env" it gives 0, so the
     * name is empty.
     */
    private int getNameLength(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (name.contains(".")) {
            return name.lastIndexOf('.');
        } else {
            return name.length();
        }
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot. "a.b.txt" gives "txt" and
     * ".env" gives "env", matching the split done by getNameLength.
     */
    private String getNameLengthEx(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.contains(".")) {
            return name.substring(name.lastIndexOf('.') + 1);
        } else {
            return "";
        }
    }

    /**
     * Tells every web view that the upload finished, after a 200 ms delay. new Handler() binds to
     * the calling thread's Looper, so this must be called from a thread that has one.
     */
    private void sendEventFinish() {
        new Handler().postDelayed(() -> {
            MySuperWebViewManager.getINSTANCE().sendAllEvent("uploadFinished", getEventData());
        }, 200);
    }

    /**
     * The event carries only the task's pid, and is an empty object when no task or pid is set.
     */
    private JSONObject getEventData() {
        JSONObject object = new JSONObject();
        try {
            if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getPid())) {
                object.put("pid", currentInfo.getPid());
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return object;
    }

    /**
     * Finishes the task, sends uploadFinished with userData instead of the pid-only object, then
     * copies the profile fields present in userData into the cached user info.
     */
    private void updateUserInfo(JSONObject userData) {
        LogUtils.i(userData.toString());
        setState(STATE_FINISH);
        freeWay();
        new Handler().postDelayed(() -> {
            MySuperWebViewManager.getINSTANCE().sendAllEvent("uploadFinished", userData);
        }, 200);

        // Each field is applied only if its key is present. A JSONException from a wrong type
        // stops the remaining updates and is ignored; fields set before it stay set.
        try {
            if (userData.has("nickname")) {
                DataManager.getInstance().getUserInfoBean().setNickname(userData.getString("nickname"));
            }
            if (userData.has("sex")) {
                DataManager.getInstance().getUserInfoBean().setSex(userData.getString("sex"));
            }
            if (userData.has("avatar")) {
                DataManager.getInstance().getUserInfoBean().setAvatar(userData.getString("avatar"));
            }
            if (userData.has("capacity_used")) {
                DataManager.getInstance().getUserInfoBean().setCapacity_used(userData.getString("capacity_used"));
            }
            if (userData.has("capacity")) {
                DataManager.getInstance().getUserInfoBean().setCapacity(userData.getInt("capacity"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Sends the file's hash and name to the freeWay path on the service domain. The reply is
     * ignored, because every observer method is empty.
     */
    public void freeUpWay(UploadInfo info) {
        if (info == null)
            return;
        // The manager flag is cleared at once, before the request runs, whenever a task exists,
        // even if info is a different task.
        if (currentInfo != null) {
            isUploading = false;
        }
        Observable.just(info).subscribeOn(Schedulers.io()).map(uploadInfo -> {
                    Map<String, String> params = getBaseParams();
                    params.put("hash", TransmissionUtils.fileMD5(uploadInfo.getFilePath()));
                    // The name is the part after the last '/', or the whole path when it has no
                    // '/'.
                    params.put("name", uploadInfo.getFilePath().substring(uploadInfo.getFilePath().lastIndexOf('/') + 1));
                    // domain is set only after step0 has succeeded once. Before that, no request
                    // is made.
                    if (TextUtils.isEmpty(domain)) {
                        return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
                    }
                    Response response = HttpProxy.instance().postSync(domain + "/node/Upload/freeWay", params);
                    if (response.code() == NETWORK_OK && response.body() != null) {
                        return getBean(response.body().string());
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                    //没有返回数据,当作失败处理
                    return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
                }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<ResponseBean>() {
                    @Override
                    public void onNext(ResponseBean responseBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public int getState() {
        return state;
    }

    /**
     * Stores the state and, when a callback is registered, updates isUploading and fires the
     * matching callback with the current task. STATE_FREE and STATE_UPLOADING change the flag but
     * fire no callback. Steps call this from the main thread, except step3 and step4, whose
     * callbacks run on whatever thread HttpProxy uses.
     */
    public void setState(int state) {
        this.state = state;
        if (upCallback != null) {
            switch (state) {
                case STATE_FREE:
                    isUploading = false;
                    break;
                case STATE_START:
                    isUploading = true;
                    upCallback.onFileUploadStart(currentInfo);
                    break;
                case STATE_UPLOADING:
                    isUploading = true;
                    break;
                case STATE_FINISH:
                    isUploading = false;
                    upCallback.onFileUploadDone(currentInfo);
                    break;
                case STATE_ERROR:
                    isUploading = false;
                    upCallback.onFileUploadError(currentInfo);
                    break;
                case STATE_PAUSE:
                    isUploading = false;
                    upCallback.onFileUploadPause(currentInfo);
                    break;
            }
        }
    }

    /**
     * Parsed service reply. getBean fills code, message and data. syncDataStep1 and step2Ex also
     * attach the file and the request params, so the next step can reuse the name, hash and chunk
     * count.
     */
    class ResponseBean {
        private File upFile;
        private int code;
        private String message;
        private JSONObject data;
        private Map<String, String> params;

        public File getUpFile() {
            return upFile;
        }

        public void setUpFile(File upFile) {
            this.upFile = upFile;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        /**
         * data is null for locally built failure beans, code -100 or 200. Callers read data only
         * after checking for code 1.
         */
        public ResponseBean(int code, String message, JSONObject data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /**
     * The reply needs an int "code", a string "message" and an object "data". A missing key, or
     * "data" that is an array, yields code -100, which the caller turns into STATE_ERROR.
     */
    private ResponseBean getBean(String responseBody) {
        ResponseBean beanR;
        int code;
        String message;
        JSONObject data;
        try {
            JSONObject object = new JSONObject(responseBody);
            LogUtils.e(object.toString());
            code = object.getInt("code");
            message = object.getString("message");
            data = object.getJSONObject("data");
            beanR = new ResponseBean(code, message, data);
        } catch (JSONException e) {
            beanR = new ResponseBean(-100, "JSON STRING IS ERROR!", null);
        }
        return beanR;
    }

}
