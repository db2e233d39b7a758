/*
 * Runs a file download from the cloud service through one shared instance: getFilesInfo fetches
 * download descriptors for the selected files, and down() takes one descriptor through a chain of
 * asynchronous requests. The chain is preStep (storage status check), step0 (create a server
 * task), step1 (poll that task with a growing delay), then step2 (fetch the file and register
 * pictures with the media store). Each step and HTTP callback reports through setState, which
 * updates the shared state and isDownloading and passes events to the IDownCallback set by init.
 * Because currentInfo and the polling counters are single fields, only one download is tracked at
 * a time.
 */
package com.ys100.modulepage.setting.presenter.tansmission;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;
import com.ys100.modulelib.net.ISimpleCallback;
import com.ys100.modulelib.net.MyFileCallback;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.adapter.bean.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownManager {

    /**
     * Private so that instance() is the only way to get the manager.
     */
    private DownManager() {
    }

    /**
     * Holds the instance so it is created on the first call to instance(); JVM class
     * initialisation makes that creation happen once, even with concurrent callers.
     */
    private static class Holder {
        private static final DownManager INSTANCE = new DownManager();
    }

    private static final String WAIT = "wait";
    /**
     * Values of data.status from the task endpoints: FINISH means a URL is ready and ERROR ends
     * the download; step0 and step1 treat any other value as still pending.
     */
    private static final String FINISH = "finish";
    private static final String ERROR = "error";
    private static final String DOWNLOAD = "download";
    private static final String PACKAGE = "package";

    /**
     * 文件传输状态
     * 0  Task free
     * 1  Task Start
     * 2  Task Downing
     * 3  Task Pause
     * 4  Task Finish
     * 5  Task Error
     */
    public static final int STATE_FREE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Used for the content resolver and the media-scan broadcast after a picture download, so init
     * must run before a download completes.
     */
    private Context mContext;
    /**
     * The descriptor being processed; every step reads it, and when its state is set to
     * STATE_PAUSE the chain stops at the next check.
     */
    private DownloadInfo currentInfo;

    private IDownCallback iDownCallback;
    /**
     * Last value passed to setState, read through getState.
     */
    private int state = STATE_FREE;
    private List<BaseInfo> downloadList;

    /**
     * Single-thread scheduler that runs the delayed step1 polls, so each delayed poll starts on
     * this pool's thread.
     */
    private final ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
    /**
     * Seconds to wait before the next poll; it doubles after each pending reply and is set to 30
     * once it is above 29.
     */
    private int stepTime = 2;
    /**
     * Total polling delay scheduled so far for the current download, in seconds; once it goes over
     * 180 the download ends with an error.
     */
    private int allStepTime;
    /**
     * True for START and DOWNLOADING and false for the other states, but setState changes it only
     * while a callback is registered.
     */
    private boolean isDownloading = false;

    //fetch download info for the selected files
    public void getFilesInfo(List<FileInfo> selectedFiles, final String currentPath) {
        // A new list on each call, so the callback receives only this request's results.
        downloadList = new ArrayList<>();
        Map<String, String> params = getAllUuid(selectedFiles);
        // Sends the token and the comma-joined uuids as query parameters; the reply's data.rows
        // holds one object per file.
        HttpProxy.instance().get(String.format("%s/download/getDownLoadFile", HttpConfig.getBaseIp()), params, new ICallback() {
            @Override
            public void onSuccess(CommonData mCommonData) {
                if (mCommonData.isSuccess()) {
                    try {
                        JSONArray rows = mCommonData.getData().getJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            // Gson maps each row onto DownloadInfo, and the row gets currentPath
                            // as its file path, which step2 later passes to MyFileCallback.
                            DownloadInfo info = new Gson().fromJson(String.valueOf(rows.getJSONObject(i)), DownloadInfo.class);
                            info.setFilePath(currentPath);
                            downloadList.add(info);
                        }
                        // Reached only after every row has been parsed.
                        if (iDownCallback != null) {
                            iDownCallback.onFilesGetDone(downloadList);
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {

            }

            @Override
            public void onError(String error) {
                // Marks the manager as errored, which also calls onFileDownloadError when a
                // callback is set.
                setState(STATE_ERROR);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    /**
     * Entry point for one download: stores the descriptor, resets the polling budget and reports
     * START before the first request.
     */
    public void down(DownloadInfo currentInfo) {
        this.currentInfo = currentInfo;
        // polling interval and budget apply per download
        allStepTime = 0;
        stepTime = 2;
        // onFileDownloadStart fires here, before any network call.
        setState(STATE_START);
        preStep();
    }

    /**
     * Asks the storage-status endpoint whether the file can be served: data.status true continues
     * to step0, while false or a malformed data object sets STATE_ERROR.
     */
    private void preStep() {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", String.valueOf(DataManager.getInstance().getUserInfoBean().getId()));
        params.put("uuid", currentInfo.getFileinfo_id());

        HttpProxy.instance().post(DataManager.getInstance().getUserInfoBean().getUrls().getPreview_config().getStorageStatus(), params, new ISimpleCallback() {
            @Override
            public void onSuccess(String response) {
                ResponseBean bean = getBean(response);
                // Code 1 marks success in the server's reply envelope.
                if (bean.code == 1) {
                    try {
                        if (bean.data.getBoolean("status")) {
                            step0();
                        } else {
                            setState(STATE_ERROR);
                        }
                    } catch (JSONException e) {
                        setState(STATE_ERROR);
                    }
                } else if (bean.data != null) {
                    // A well-formed reply with another code is a refusal; a parse failure was
                    // already reported by getBean.
                    setState(STATE_ERROR);
                }
            }

            @Override
            public void onError(String error) {
                setState(STATE_ERROR);
            }

            @Override
            public void onFail(Throwable error) {
                setState(STATE_ERROR);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Parsed form of the server's code/message/data envelope, built only by getBean.
     */
    class ResponseBean {
        private int code;
        private String message;
        private JSONObject data;

        public ResponseBean(int code, String message, JSONObject data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }


    public DownloadInfo getCurrentInfo() {
        return currentInfo;
    }

    /**
     * Creates the download task for currentInfo: a FINISH status already carries the expiry and
     * URL and skips polling, ERROR ends the download, and any other status returns a task id for
     * step1 to poll.
     */
    private void step0() {
        // Pause is checked before each network step, so a pause set on the descriptor stops the
        // chain before its next request.
        if (currentInfo.getState() == STATE_PAUSE) {
            setState(STATE_PAUSE);
            return;
        }
        HttpProxy.instance().post(DataManager.getInstance().getUserInfoBean().getUrls().getDownload_create_task_url(), getStep0Params(), new ISimpleCallback() {

            @Override
            public void onSuccess(String response) {
                ResponseBean bean = getBean(response);
                if (bean.code == 1) {
                    try {
                        if (FINISH.equals(bean.data.getString("status"))) {
                            currentInfo.setExpire(bean.data.getLong("expire"));
                            currentInfo.setDownloadUrl(bean.data.getString("url"));
                            step2();
                        } else if (ERROR.equals(bean.data.getString("status"))) {
                            setState(STATE_ERROR);
                        } else {
                            String id = bean.data.getString("id");
                            step1(id);
                        }
                    } catch (JSONException e) {
                    }
                } else if (bean.data != null) {
                    setState(STATE_ERROR);
                }
            }

            @Override
            public void onFail(Throwable error) {
                setState(STATE_ERROR);
            }


            @Override
            public void onError(String error) {
                setState(STATE_ERROR);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Polls the task by id until it reports FINISH or ERROR, or until the 180-second budget runs
     * out; each pending reply schedules another call to this method.
     */
    private void step1(final String id) {
        Log.i("DownManager", "下载状态" + currentInfo.getState());
        if (currentInfo.getState() == STATE_PAUSE) {
            Log.i("DownManager", "下载状态");
            setState(STATE_PAUSE);
            return;
        }
        HttpProxy.instance().get(DataManager.getInstance().getUserInfoBean().getUrls().getDownload_check_task_url(), getStep1Params(id), new ISimpleCallback() {

            @Override
            public void onSuccess(String response) {

                ResponseBean bean = getBean(response);
                if (bean.code == 1) {
                    try {
                        if (FINISH.equals(bean.data.getString("status"))) {
                            currentInfo.setExpire(bean.data.getLong("expire"));
                            currentInfo.setDownloadUrl(bean.data.getString("url"));
                            step2();
                        } else if (ERROR.equals(bean.data.getString("status"))) {
                            setState(STATE_ERROR);
                        } else {
                            // Starting from 2, the waits are 2, 4, 8, 16, 32, 30, 30 and 30
                            // seconds, taking allStepTime to 2, 6, 14, 30, 62, 92, 122 and 152;
                            // the next pending reply adds 30 to make 182, which is over 180 and
                            // ends in STATE_ERROR.
                            allStepTime += stepTime;
                            if (allStepTime > 180) {
                                setState(STATE_ERROR);
                            } else {
                                schedule.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        step1(id);
                                    }
                                }, stepTime, TimeUnit.SECONDS);
                            }
                            Log.i("DownManager", "onSuccess: " + stepTime);
                            // Runs after the poll is scheduled, so the cap affects only the
                            // following wait, and a wait of 32 is used once before stepTime
                            // becomes 30.
                            if (stepTime > 29) {
                                stepTime = 30;
                            } else {
                                stepTime = stepTime + stepTime;
                            }
                            Log.i("DownManager", "onSuccess: " + stepTime);

                        }
                    } catch (JSONException e) {
                    }
                } else if (bean.data != null) {
                    setState(STATE_ERROR);
                }


            }

            @Override
            public void onFail(Throwable error) {
                setState(STATE_ERROR);
            }

            @Override
            public void onError(String error) {
                setState(STATE_ERROR);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Downloads the file from the task URL into currentInfo's file path under its name, reporting
     * progress and the final state through setState.
     */
    private void step2() {
        Log.i("DownManager", "下载状态" + currentInfo.getState());
        if (currentInfo.getState() == STATE_PAUSE) {
            Log.i("DownManager", "下载状态");
            setState(STATE_PAUSE);
            return;
        }
        HttpProxy.instance().getFile(currentInfo.getDownloadUrl(), currentInfo.getName(), new MyFileCallback(currentInfo.getFilePath()) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                Log.i("DownManager", "onStart: " + request);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                Log.i("DownManager", "onError: " + response);
                // Any transfer error calls onFileDownloadError.
                setState(STATE_ERROR);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.i("DownManager", "onFinish: ");
                // Resets to STATE_FREE, for which setState sends no event.
                setState(STATE_FREE);

            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // Each progress tick checks the pause flag again, and while paused it reports
                // pause instead of progress.
                if (currentInfo.getState() == STATE_PAUSE) {
                    Log.i("DownManager", "下载状态");
                    setState(STATE_PAUSE);
                    return;
                }
                // Set on every tick, but setState sends no event for DOWNLOADING; only
                // isDownloading changes.
                setState(STATE_DOWNLOADING);
                Log.i("DownManager", "downloadProgress: " + progress);
                if (null != iDownCallback) {
                    // fraction runs from 0 to 1; multiplying by 100 and casting truncates, so
                    // 0.456 is reported as 45.
                    long p = (long) (progress.fraction * 100);
                    iDownCallback.onFileDownloadProgress(p);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                Log.i("DownManager", "onSuccess: ===================>" + response.body().getName());
                // Pictures, judged by FileUtils from the file name, are inserted into the media
                // store's images, and a scan broadcast is sent for the path.
                if (FileUtils.isPic(response.body().getName())) {

                    try {
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), response.body().getAbsolutePath(), response.body().getName(), null);

                        //更新图库
                        mContext.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse(response.body().getAbsolutePath())));

                        Log.i("DownManaget", "onSuccess: ----------------------->通知相册成功" + Uri.parse(response.body().getAbsolutePath())+":::"+response.body().getAbsolutePath()+":::"+response.body().getName());


                    } catch (FileNotFoundException e) {
                        Log.i("DownManager", "onSuccess: ===================>通知相册失败" + e.getMessage());
                    }
                } else {
                    FileUtils.isVideo(response.body().getName());
                }
                // Reached for every file type, and for pictures even when the media-store insert
                // threw FileNotFoundException.
                setState(STATE_FINISH);

            }
        });
    }

    /**
     * Registers a video file with the media store, using the current time for its dates; needs
     * init to have set the context.
     */
    public void updateVideo(File file) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues contentValues = getVideoContentValues(mContext, file, System.currentTimeMillis());
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Builds media-store columns for a video: the file name as title and display name, the fixed
     * MIME type video/3gp, the given time for taken, modified and added, plus path and size.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }


    /**
     * Builds the token and a comma-separated uuid list with no trailing comma, so the uuids a, b
     * and c give "a,b,c".
     */
    private Map<String, String> getAllUuid(List<FileInfo> selectedFiles) {
        Map<String, String> params = new HashMap<>(3);
        params.put("token", DataManager.getInstance().getUserInfoBean().getToken());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedFiles.size(); i++) {
            builder.append(selectedFiles.get(i).getUuid());
            if (i != selectedFiles.size() - 1) {
                builder.append(",");
            }
        }
        params.put("uuid", builder.toString());
        return params;
    }

    /**
     * Query for the task-status poll, which holds only the task id returned by step0.
     */
    private Map<String, String> getStep1Params(String id) {
        Map<String, String> params = new HashMap<>(2);
        params.put("id", id);
        return params;
    }

    /**
     * Task-creation body: the user id, a fixed origin tag, and relation as a JSON array that holds
     * one Relation for currentInfo.
     */
    private Map<String, String> getStep0Params() {
        Map<String, String> params = new HashMap<>(4);
        params.put("user_id", String.valueOf(DataManager.getInstance().getUserInfoBean().getId()));
        params.put("origin", "cloudSpace_android");
        params.put("relation", "[" + new Gson().toJson(getRelation()) + "]");

        return params;
    }

    /**
     * Describes currentInfo for the task request; the name joins base name and extension, so
     * report and pdf give report.pdf, and pid is always "0".
     */
    private Relation getRelation() {
        return new Relation(
                currentInfo.getUuid(),
                currentInfo.getFileinfo_id(),
                currentInfo.getName() + "." + currentInfo.getExt(),
                currentInfo.getIsdir(),
                "0");
    }

    /**
     * Serialized by Gson in getStep0Params, so its field names become the JSON keys.
     */
    class Relation {
        private String uuid;
        private String fileinfo_id;
        private String name;
        private int isdir;
        private String pid;

        public Relation(String uuid, String id, String name, int isdir, String pid) {
            this.uuid = uuid;
            this.fileinfo_id = id;
            this.name = name;
            this.isdir = isdir;
            this.pid = "0";
        }
    }

    /**
     * Records the state and, only when a callback is registered, updates isDownloading and sends
     * the matching event: START, PAUSE, ERROR and FINISH each notify, while DOWNLOADING and FREE
     * do not.
     */
    public void setState(int state) {
        this.state = state;
        if (iDownCallback != null) {

            switch (state) {
                case STATE_DOWNLOADING:
                    isDownloading = true;
                    break;
                case STATE_ERROR:
                    isDownloading = false;
                    if (iDownCallback != null) {
                        iDownCallback.onFileDownloadError();
                    }
                    break;
                case STATE_FINISH:
                    isDownloading = false;
                    if (iDownCallback != null) {
                        iDownCallback.onFileDownloadDone();
                    }
                    break;
                case STATE_FREE:
                    isDownloading = false;
                    break;
                case STATE_PAUSE:
                    isDownloading = false;
                    if (iDownCallback != null) {
                        iDownCallback.onFileDownloadPause();
                    }
                    break;
                case STATE_START:
                    isDownloading = true;
                    if (iDownCallback != null) {
                        iDownCallback.onFileDownloadStart();
                    }
                    break;
            }


        }
    }

    public int getState() {
        return state;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Parses the server envelope; if the body is not JSON, or code, message or data is missing, it
     * sets STATE_ERROR here and returns code -100 with null data, which callers test so the error
     * is not reported twice.
     */
    private ResponseBean getBean(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            return new ResponseBean(
                    object.getInt("code"),
                    object.getString("message"),
                    object.getJSONObject("data")
            );
        } catch (JSONException e) {
            setState(STATE_ERROR);
            return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
        }
    }

    public static DownManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * Must run before downloads: stores the context for media-store work and the callback that
     * receives every event, and a later call replaces both.
     */
    public void init(Context context, IDownCallback callback) {
        this.mContext = context;
        this.iDownCallback = callback;
    }

}
