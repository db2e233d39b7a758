/*
 * Downloads one remote file for a DownloadInfo and reports progress, pause, cancel, errors and
 * completion to a DownloadListner. start() checks the storage status, step1 asks the server to
 * create a download task, and step2 polls that task until a URL is ready; startDownFIle then
 * fetches the file. With a known length the file is split into four ranged requests that write
 * into a shared .tmp file, each part keeping its resume offset in its own cache file. With an
 * unknown length the file is fetched as one stream. Background work posts Messages back to this
 * Handler, whose handleMessage counts the per-part results and calls the listener. pause() and
 * cancel() only set flags, which each part's read loop checks between buffers.
 */
package com.ys100.modulepage.Down;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.JwtBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ISimpleCallback;
import com.ys100.modulelib.net.MyFileCallback;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.adapter.bean.FileInfo;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NeedLogin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implicit no-argument Handler constructor binds to the Looper of the thread that builds the
 * task, so handleMessage runs there. The io, OkHttp and scheduler threads therefore all report
 * through sendMsg instead of calling the listener themselves.
 */
public class DownloadTask extends Handler {
    /**
     * This is the number of ranged parts for files of 8 bytes or more. It is also the modulus used
     * to count pause, cancel and finish messages, and it sizes mProgress and mCacheFiles.
     */
    private final int THREAD_COUNT = 4;
    /**
     * The create-task and check-task replies are compared only against FINISH and ERROR. Any other
     * "status" value is treated as still waiting.
     */
    private static final String DOWNLOAD = "download";
    private static final String WAIT = "wait";
    private static final String ERROR = "error";
    private static final String FINISH = "finish";
    private static final String PACKAGE = "package";
    /**
     * These are the what codes posted through sendMsg and dispatched in handleMessage. Each part
     * sends MSG_PROGRESS once per buffer written, and sends one of MSG_FINISH, MSG_PAUSE,
     * MSG_CANCEL or MSG_ERROR when it stops.
     */
    private static final int MSG_PROGRESS = 0x01;
    private static final int MSG_FINISH = 0x02;
    private static final int MSG_PAUSE = 0x03;
    private static final int MSG_CANCEL = 0x04;
    private static final int MSG_ERROR = 0x05;
    private HttpUtil mHttpUtil;
    /**
     * The .tmp file is created in the target directory and sized to the full length before the
     * parts start, so each part can write its own range in place. It stays null until a ranged
     * download begins.
     */
    private File mTmpFile;
    /**
     * This flag stops startDownFIle from launching a second set of parts. It is cleared by
     * resetStutus, pause(), cancel() and a part's network failure.
     */
    private boolean isDownloading = false;

    /**
     * Each part has one cache file holding the next byte offset as decimal text. The file is
     * deleted when its part finishes or is cancelled, and kept on pause so the next start can
     * resume from it.
     */
    private File[] mCacheFiles;
    private DownloadListner mListner;
    /**
     * The value comes from the Content-Length of the probe response. A negative value means the
     * length is unknown and selects the single-stream path.
     */
    private long mFileLength;
    /**
     * Each entry holds the bytes done by one part, measured from that part's start offset, so
     * bytes resumed from an earlier run are counted too.
     */
    private long[] mProgress;
    /**
     * These flags are polled by every part between buffer reads. resetStutus clears both.
     */
    private boolean pause;
    private boolean cancel;
    private DownloadInfo cuurentInfo;
    /**
     * stepTime is the delay in seconds before the next poll of the task, and allStepTime is the
     * running sum of the delays scheduled so far.
     */
    private int stepTime = 2;
    private int allStepTime;
    /**
     * This single scheduler thread runs the delayed step2 polls.
     */
    private final ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);

    public static final int NETWORK_OK = 200;

    private List<BaseInfo> downloadList;

    private volatile boolean isfinish = false;
    /**
     * These count the terminal messages from the parts. The finish and pause counters are zeroed
     * on every startDownFIle.
     */
    private int childCanleCount ;
    private int childErrorCount;
    private int childPauseCount ;
    private int childFinishCount;

    /**
     * The constructor only sizes the per-part arrays; no request is made until start() or
     * startDownFIle() is called.
     */
    public DownloadTask(DownloadInfo info, DownloadListner listner) {
        LogUtils.i("创建下载任务："+info.getFileinfo_id());
        cuurentInfo = info;
        mListner = listner;
        mProgress = new long[THREAD_COUNT];
        mCacheFiles = new File[THREAD_COUNT];
        mHttpUtil = HttpUtil.getInstance();
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no listener, every message is dropped here, so even MSG_FINISH's rename does not
        // run.
        if (mListner == null) return;
        switch (msg.what) {
            case MSG_PROGRESS:
                long sum = 0;
                for (int i = 0, size = mProgress.length; i < size; i++) {
                    if (mProgress[i] > 0) {
                        sum += mProgress[i];
                    }
                }
                // For example, a 10-byte file with mProgress {2, 1, 0, 0} reports 3 / 10 = 0.3.
                mListner.onProgress(sum * 1.0f / mFileLength,cuurentInfo);
                break;
            case MSG_PAUSE:
                // Finished parts count toward the pause total, so onPause fires once the paused
                // and finished parts together reach a multiple of four. For example, 1 finish plus
                // 3 pauses gives 4.
                if ((++childPauseCount + childFinishCount) % THREAD_COUNT != 0) return;
                resetStutus();
                mListner.onPause(cuurentInfo);
                break;
            case MSG_CANCEL:
                // Only every fourth MSG_CANCEL resets the state and clears the progress, so that
                // happens once all four parts have stopped on the cancel flag.
                if (++childCanleCount % THREAD_COUNT != 0) return;
                resetStutus();
                mProgress = new long[THREAD_COUNT];
                mListner.onCancel(cuurentInfo);
                break;
            case MSG_ERROR:
                // Errors are not counted, so each MSG_ERROR, from any part or request step,
                // reaches onError on its own. Each one also marks the info with state 4.
                resetStutus();
                mProgress = new long[THREAD_COUNT];
                cuurentInfo.setState(4);
                if (msg.obj != null) {
                    mListner.onError((String) msg.obj,cuurentInfo);
                } else {
                    mListner.onError(null,cuurentInfo);
                }
                break;
            case MSG_FINISH:
                // The length the parts were split by decides, as in startDownFIle: under 8 bytes
                // only part 0 runs and the counter is not bumped, so 0 % 4 == 0 lets that one
                // finish complete the file. From 8 bytes up, every fourth finish completes it.
                if (mFileLength>=8){
                    childFinishCount++;//小于8字节的文件不分片，只有满8字节才按分片计数
                }
                if (childFinishCount % THREAD_COUNT != 0){
                    return;
                }
                File file = new File(cuurentInfo.getFilePath(), cuurentInfo.getName() +"."+cuurentInfo.getExt());
                // The .tmp file that now holds every part's bytes becomes name.ext in the same
                // directory.
                mTmpFile.renameTo(file);

                resetStutus();
                mListner.onFinished(cuurentInfo);
                break;
        }
    }

    /**
     * 第一步：检测用户信息及token有效性
     * 第二步；获取下载地址
     *
     * @term1 if 1 finish ：strat download Packet 直接开始下载文件
     * @term2 if 2 error : 输出错误信息
     * @term3 if 3 wait ： 进入第二步 （轮询）
     */
    public void start() {
        LogUtils.i("start");
        // User info supplies both the uid sent here and the status URL read below.
        if (DataManager.getInstance().getUserInfoBean() == null) {
            sendMsg(MSG_ERROR, "用户信息获取为空指针");
            return;
        }
        final Map<String, String> params = new HashMap<>(2);
        params.put("uid", String.valueOf(DataManager.getInstance().getUserInfoBean().getId()));
        params.put("uuid",cuurentInfo.getFileinfo_id());

        // just() evaluates its argument on the calling thread, so the storage-status URL is read
        // before the work moves to the io scheduler.
        Observable
                .just(DataManager.getInstance().getUserInfoBean().getUrls().getPreview_config().getStorageStatus())
                .map(storageUrl -> {//同步获取 jwt token
                    // A JWT is fetched synchronously only when none is stored, and it is then
                    // saved under Constants.jwtTokenKey(). Exceptions thrown inside this map,
                    // including a relogin message, arrive in onError below.
                    if (TextUtils.isEmpty(DataManager.getInstance().getStringValue(Constants.jwtTokenKey()))) {
                        //jwt token 为空 请求jwt 同步获取
                        final CommonData data = CommonPresenter.getCloudSpaceData(HttpConfig.getCommonServiceJWTP(), new HashMap(), true);
                        if (data.isReLogin()) {
                            throw new Exception(data.getMsg());
                        }
                        if (!data.isSuccess()) {
                            throw new Exception("获取jwt token失败");
                        }
                        JwtBean jwtBean = GsonHelper.toObject(data.getData().toString(), JwtBean.class);
                        if (jwtBean == null) {
                            throw new Exception("获取jwt token失败");
                        } else {
                            DataManager.getInstance().setStringValue(Constants.jwtTokenKey(),jwtBean.getJwt());
                        }
                    }
                    //同步获取文件地址
                    Response response1 = HttpProxy.instance().postSync(storageUrl, params);
                    // A non-200 reply or an empty body becomes code -100, which onNext reports as an error.
                    if (response1.code() == 200 && response1.body() != null) {
                        // The body string is parsed by getBean. A malformed body yields code -100,
                        // and getBean also posts its own MSG_ERROR.
                        ResponseBean responseBean = getBean(response1.body().string());
                        return responseBean;
                    }
                    if (response1.body() != null) {
                        response1.body().close();
                    }
                    return new ResponseBean(-100, "JSON STRING IS ERROR!", null);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<ResponseBean>() {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only code 1 with data.status true moves on to step1. When status is
                        // false, the reply's errorMsg is reported, or null if that field is
                        // absent.
                        if (responseBean != null&&responseBean.getCode()==1) {
                            try {
                                if (responseBean.getData().getBoolean("status")) {
                                    step1();
                                }else {
                                    LogUtils.e("下载错误：111111");
                                    Message message = new Message();
                                    message.what = MSG_ERROR;
                                    try {
                                        message.obj = responseBean.getData().getString("errorMsg");
                                    }catch (JSONException e){
                                        message.obj = null;
                                    }finally {
                                        sendMessage(message);
                                    }
                                }
                            }catch (JSONException e){
                                sendMsg(MSG_ERROR,"JSON解析错误："+e.getMessage());
                            }
                        } else if (responseBean != null) {
                            sendMsg(MSG_ERROR, responseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Socket failures map to a timeout message. A throwable whose message is
                        // "Please login first" (ignoring case) is reported and also posts
                        // NeedLogin on EventBus.
                        if (t instanceof SocketException) {
                            sendMsg(MSG_ERROR, "网络请求超时，请重试");
                        } else if (t!=null&&!TextUtils.isEmpty(t.getMessage())&&t.getMessage().equalsIgnoreCase("Please login first")) {
                            sendMsg(MSG_ERROR,t.getMessage());
                            LogUtils.i("下载 ----重新登录");
                            EventBus.getDefault().post(new NeedLogin());
                        }else{
                            //服务器返回错误信息
                            sendMsg(MSG_ERROR, t.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void step1() {
        LogUtils.i("strat1");
        // The user id and the create-task URL both come from user info, so a missing user ends the
        // flow here with an error.
        if (DataManager.getInstance().getUserInfoBean() == null) {
            sendMsg(MSG_ERROR, "用户信息获取为空指针");
            return;
        }
        Map<String, String> params = new HashMap<>(4);
        params.put("user_id", String.valueOf(DataManager.getInstance().getUserInfoBean().getId()));
        params.put("origin", "cloudSpace_android");
        Gson gson = new Gson();

        // The server receives the relation as a one-element JSON array built from getRelation by
        // Gson.
        params.put("relation", "["+gson.toJson(getRelation())+"]");
        HttpProxy.instance().post(DataManager.getInstance().getUserInfoBean().getUrls().getDownload_create_task_url(), params,
                new ISimpleCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String body) {

                        ResponseBean bean = getBean(body);
                        // There are three outcomes. A finish status stores the expiry and URL and
                        // starts the transfer. An error status reports errorMsg. Any other status
                        // starts polling with the returned task id.
                        if (bean.getCode() == 1) {
                            try {
                                if (FINISH.equals(bean.getData().getString("status"))) {
                                    //finish
                                    cuurentInfo.setExpire(bean.getData().getLong("expire"));
                                    cuurentInfo.setDownloadUrl(bean.getData().getString("url"));
                                    startDownFIle();
                                }else if(ERROR.equals(bean.getData().getString("status"))){
                                    //error
                                    LogUtils.e("下载错误：2222222"+bean.getData().getString("errorMsg"));
                                    Message message = new Message();
                                    message.what = MSG_ERROR;
                                    try {
                                        message.obj = bean.getData().getString("errorMsg");
                                    }catch (JSONException e){
                                        message.obj = null;
                                    }finally {
                                        sendMessage(message);
                                    }
                                }else{
                                    //wait
                                    step2(bean.getData().getString("id"));
                                }
                            } catch (JSONException e) {
                                // A missing status, expire, url or id field ends the flow with the
                                // JSON exception's message.
                                Message message = new Message();
                                message.what = MSG_ERROR;
                                message.obj = e.getMessage();
                                sendMessage(message);
                            }

                        }else{
                            // When getBean already failed to parse the body, this sends a second
                            // MSG_ERROR after the one getBean posted.
                            Message message = new Message();
                            message.what = MSG_ERROR;
                            message.obj = bean.getMessage();
                            sendMessage(message);
                        }

                    }

                    @Override
                    public void onFail(Throwable t) {
                       // This uses the same failure mapping as start(), plus a separate message
                       // for connection errors.
                       if (t instanceof SocketException){
                           sendMsg(MSG_ERROR,"网络请求超时，请重试");
                       }else if (t instanceof ConnectException){
                           sendMsg(MSG_ERROR,"网络连接异常："+t.getMessage());
                       }else{
                           sendMsg(MSG_ERROR,t.getMessage());
                       }
                    }

                    @Override
                    public void onError(String errorMres) {
                        sendMsg(MSG_ERROR,errorMres);
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * This step polls the check-task URL for the given id until the task finishes, fails, or runs
     * out of time. It relies on user info still being loaded, because it reads the URL without a
     * null check.
     */
    private void step2(final String id) {
        LogUtils.i("strat2");
        final Map<String, String> params = new HashMap<>(2);
        params.put("id", id);
        HttpProxy.instance().get(DataManager.getInstance().getUserInfoBean().getUrls().getDownload_check_task_url(), params, new ISimpleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String body) {
                ResponseBean bean = getBean(body);
                if (bean.getCode() == 1) {
                    try {
                        // The finish and error outcomes match step1. Only the wait branch differs,
                        // because it reschedules this same request.
                        if (FINISH.equals(bean.getData().getString("status"))) {
                            cuurentInfo.setExpire(bean.getData().getLong("expire"));
                            cuurentInfo.setDownloadUrl(bean.getData().getString("url"));
                            startDownFIle();
                        }else if(ERROR.equals(bean.getData().getString("status"))){
                            //error
                            LogUtils.e("下载错误：333333");
                            Message message = new Message();
                            message.what = MSG_ERROR;
                            try {
                                message.obj = bean.getData().getString("errorMsg");
                            }catch (JSONException e){
                                message.obj = null;
                            }finally {
                                sendMessage(message);
                            }
                        } else{
                            // Tracing the delays from stepTime 2: polls are scheduled after 2, 4,
                            // 8, 16, 32, 30, 30 and 30 seconds, giving totals of 2, 6, 14, 30, 62,
                            // 92, 122 and 152. The ninth waiting reply brings the total to 182,
                            // and that reply is reported as an error.
                            allStepTime = allStepTime + stepTime;//计算总的访问时间，大于180秒就不访问了，以便反馈超时错误
                            if (allStepTime <= 180) {
                                // The retry runs on the scheduler thread and sends a fresh check
                                // request with the same id.
                                schedule.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                                step2(id);

                                    }
                                }, stepTime, TimeUnit.SECONDS);
                            } else {
                                Message message = new Message();
                                message.what = MSG_ERROR;
                                try {
                                    message.obj = bean.getData().getString("errorMsg");
                                }catch (JSONException e){
                                    message.obj = null;
                                }finally {
                                    sendMessage(message);
                                }
                            }
                            Log.i("DownManager", "onSuccess: " + stepTime);
                            // The delay doubles until it passes 29, then stays at 30. For example,
                            // 16 doubles to 32, and the next update caps it at 30.
                            if (stepTime > 29) {
                                stepTime = 30;
                            } else {
                                stepTime = stepTime + stepTime;
                            }

                            Log.i("DownManager", "onSuccess: " + stepTime);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = MSG_ERROR;
                        message.obj = e.getMessage();
                        sendMessage(message);
                    }
                } else {
                    sendMsg(MSG_ERROR, bean.getMessage());
                }
            }

            @Override
            public void onFail(Throwable t) {

                if (t instanceof SocketException) {
                    sendMsg(MSG_ERROR, "网络请求超时，请重试");
                }else if (t instanceof ConnectException){
                    sendMsg(MSG_ERROR,"网络连接异常："+t.getMessage());
                }else {
                    sendMsg(MSG_ERROR,t.getMessage());
                }
            }

            @Override
            public void onError(String errorMres) {
                sendMsg(MSG_ERROR,errorMres);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * This is synchronized with the isDownloading guard so repeated calls do not launch duplicate
     * parts. It can also be called directly once cuurentInfo has a download URL.
     */
    public synchronized void startDownFIle() {

        if(isDownloading)return;
        isDownloading =true;
        // Every start runs all parts again (a part finished before a pause fetches its range anew),
        // so the part counters start from zero.
        childFinishCount = 0;
        childPauseCount = 0;
        Observable
                .just(cuurentInfo.getDownloadUrl())
                .subscribeOn(Schedulers.io())
                .map(s ->{
                    // The length probe runs on the io thread, and the result is handled on the
                    // main thread.
                    return mHttpUtil.getContentLength(s);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<okhttp3.Response>() {
                    @Override
                    public void onNext(okhttp3.Response response) {
                        // A null response is ignored here, with no message sent to the listener.
                        if (response == null) return;
                            if (response.code() != 200) {
                                resetStutus();
                                sendMsg(MSG_ERROR, null);
                            } else {
                                // OkHttp reports -1 when the server sends no length, which selects
                                // the single-stream path below.
                                mFileLength = response.body().contentLength();
                                if (mFileLength < 0) {
                                    //单线程下载
                                    stratDownAlone();
                                } else {
                                    //多线程下载
                                    mTmpFile = new File(cuurentInfo.getFilePath(), cuurentInfo.getName() +".tmp");
                                    if (!mTmpFile.getParentFile().exists()) {
                                        mTmpFile.getParentFile().mkdirs();
                                    }
                                    try {
                                        RandomAccessFile ranTpmFile = new RandomAccessFile(mTmpFile, "rw");
                                        // Pre-sizing the temp file lets each part seek to its own
                                        // offset and write without waiting for the parts before
                                        // it.
                                        ranTpmFile.setLength(mFileLength);
                                        // For example, a 10-byte file gives partSize 2 and the
                                        // ranges 0-1, 2-3, 4-5 and 6-9; the last part takes the
                                        // remainder.
                                        long partSize = mFileLength / THREAD_COUNT;
                                        if (mFileLength < 8) {
                                            // Files under 8 bytes run as part 0 alone from offset
                                            // 0, which matches the finish counting in
                                            // handleMessage.
                                            download(0,mFileLength,0);
                                        }else {
                                            for (int i = 0; i < THREAD_COUNT; ++i) {
                                                long startIndex = i * partSize;
                                                long endIndex = (i + 1) * partSize - 1;
                                                if (i == (THREAD_COUNT - 1)) {
                                                    endIndex = mFileLength - 1;
                                                }
                                                download(startIndex, endIndex, i);
                                            }
                                        }

                                    } catch (Exception e) {
                                        // A failure to create or size the temp file, or to open a
                                        // part's cache file, ends with a null error message.
                                        resetStutus();
                                        sendMsg(MSG_ERROR, null);
                                    }
                                }
                            }

                    }

                    @Override
                    public void onError(Throwable e) {
                        resetStutus();
                        sendMsg(MSG_ERROR, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The file is streamed straight to name.ext through MyFileCallback, with no temp file, no
     * cache files and no resume offsets.
     */
    private void stratDownAlone() {
        LogUtils.e("单线程下载："+cuurentInfo.getDownloadUrl());
       HttpProxy.instance().getFile(cuurentInfo.getDownloadUrl(), cuurentInfo.getName(),
               new MyFileCallback(cuurentInfo.getFilePath(), cuurentInfo.getName() + "." + cuurentInfo.getExt()) {
                   @Override
                   public void onError(com.lzy.okgo.model.Response<File> response) {
                       super.onError(response);
                       sendMsg(MSG_ERROR, null);
                   }

                   @Override
                   public void downloadProgress(Progress progress) {
                       super.downloadProgress(progress);
                       // While the info is in state 3, each progress callback posts MSG_PAUSE, and
                       // handleMessage's pause counting then applies.
                       if (cuurentInfo.getState() == 3
                               ) {
                           sendMsg(MSG_PAUSE, null);
                           return;
                       }
                       // Progress on this path comes from the library's fraction, not from
                       // mProgress.
                       float percent = progress.fraction;
                       mListner.onProgress(percent,cuurentInfo);
                   }

                   @Override
                   public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                       LogUtils.i(response.message());
                       // Completion is reported directly here, bypassing MSG_FINISH and its
                       // rename, because the file was already written under its final name.
                       resetStutus();
                       mListner.onFinished(cuurentInfo);
                   }

                   @Override
                   public void onFinish() {
                       super.onFinish();
                   }
               });
    }

    /***
     * 多线程下载单个文件内容
     */
    private synchronized void download(final long startIndex, final long endIndex, final int threadId) throws IOException {
        // Cache files are named after the part index and the file name, so a later run of the same
        // file finds its earlier offsets.
        final File cacheFile = new File(cuurentInfo.getFilePath(), "thread" + threadId + "_" + cuurentInfo.getName() + ".cache");
        mCacheFiles[threadId] = cacheFile;
        // Opening with "rwd" creates the file when it is missing, and each content write is
        // flushed synchronously to storage.
        final RandomAccessFile cacheAccessFile = new RandomAccessFile(cacheFile, "rwd");
        final long remainder;
        if (cacheFile.exists()) {
            //读取上次保存的断点位置，没有记录时从分片起点开始
            String startIndexStr = cacheAccessFile.readLine();
            long cacheIndex = startIndex;
            try {
                cacheIndex = Integer.parseInt(startIndexStr);
            } catch (NumberFormatException e) {
            }
            remainder = cacheIndex;
        } else {
            remainder = startIndex;
        }

        // Only the bytes from the resume offset to the part's end are requested. The callback runs
        // on an OkHttp thread.
        mHttpUtil.downloadFileByRange(cuurentInfo.getDownloadUrl(), remainder, endIndex, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Anything other than 206 Partial Content means the range was not honoured, so the
                // part stops with an error.
                if (response.code() != 206) {
                    resetStutus();
                    response.close();
                    sendMsg(MSG_ERROR, "下载失败");
                    return;
                }
                try {
                    InputStream is = response.body().byteStream();
                    RandomAccessFile tmpAccessFile = new RandomAccessFile(mTmpFile, "rw");
                    // Bytes are placed at their absolute offset, so the parts can write in any
                    // order.
                    tmpAccessFile.seek(remainder);

                    int len = 0;
                    int total = 0;
                    byte[] buffer = new byte[1024 * 4];
                    while ((len = is.read(buffer)) > 0) {
                        // The flags are checked after each read, before writing. Cancel deletes
                        // this part's cache file, while pause keeps it for resuming.
                        if (cancel) {
                            close(cacheAccessFile, is, response.body());
                            cleanFile(cacheFile);
                            sendMsg(MSG_CANCEL, null);
                            return;
                        } else if (pause) {
                            close(cacheAccessFile, is, response.body());
                            sendMsg(MSG_PAUSE, null);
                            return;
                        }
                        tmpAccessFile.write(buffer, 0, len);
                        total += len;
                        long position = remainder + total;
                        // The offset is rewritten from the start of the file after every buffer.
                        // Within this loop the position only grows, so each new number has at
                        // least as many digits as the last and no stale digits remain.
                        cacheAccessFile.seek(0L);
                        cacheAccessFile.write((position + "").getBytes("UTF-8"));
                        // For example, part 1 of a 10-byte file starts at 2. If it resumes at 3
                        // and reads 1 byte, the position is 4 and the part's progress is 2.
                        mProgress[threadId] = position - startIndex;
                        sendMsg(MSG_PROGRESS, mProgress);
                    }
                    // A fully read range deletes its cache file, so a later start fetches that
                    // range again from its beginning.
                    close(cacheAccessFile, is, response.body());
                    cleanFile(cacheFile);
                    sendMsg(MSG_FINISH, null);
                } catch (Exception e) {
                    // Write or stream failures are reported without resetting the running flags
                    // here.
                    sendMsg(MSG_ERROR, "下载失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("下载出错:"+e.getMessage());
                if (e instanceof SocketException) {
                    sendMsg(MSG_ERROR, "网络请求超时，请重试");
                }else if (e instanceof ConnectException){
                    sendMsg(MSG_ERROR,"网络连接异常："+e.getMessage());
                }else {
                    sendMsg(MSG_ERROR,e.getMessage());
                }
                // Clearing the guard lets startDownFIle be called again after a network failure.
                isDownloading =false;
            }
        });
    }

    private Map<String, String> getAllUuid(List<FileInfo> list) {
        // This builds the token and the comma-joined uuids; for example, uuids a, b and c give
        // "a,b,c", and an empty list gives "". User info must be loaded, because the token comes
        // from it.
        Map<String, String> params = new HashMap<>(3);
        params.put("token", DataManager.getInstance().getUserInfoBean().getToken());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i).getUuid());
            if (i != (list.size() - 1)) {
                stringBuilder.append(",");
            }
        }
        params.put("uuid", stringBuilder.toString());
        return params;
    }

    private Relation getRelation() {
        // The name is sent with its extension, and the last argument is fixed at "0".
        return new Relation(cuurentInfo.getUuid(), cuurentInfo.getFileinfo_id(), cuurentInfo.getName() + "." +cuurentInfo.getExt(), cuurentInfo.getIsdir(), "0");
    }

    private ResponseBean getBean(String body) {
        try {
            // A body must have an int "code", a string "message" and an object "data". A missing
            // field or a non-object data makes the whole body count as malformed.
            org.json.JSONObject json = new org.json.JSONObject(body);
            ResponseBean bean = new ResponseBean(
                    json.getInt("code"),
                    json.getString("message"),
                    json.getJSONObject("data"));
            return bean;
        } catch (JSONException e) {
            Message message = new Message();
            message.what = MSG_ERROR;
            message.obj = "JSON解析错误:" + e.getMessage();
            // The parse failure is reported here, and the caller still receives a code -100 bean
            // with null data.
            sendMessage(message);
        }
        return new ResponseBean(-100, "JSON STRING IS ERROR!", null);

    }

    private void sendMsg(int i, Object obj) {
        Message message = new Message();
        message.what = i;
        // A null obj leaves Message.obj unset, which handleMessage treats as having no error text.
        if (obj != null) {
            message.obj = obj;
        }
        sendMessage(message);
    }

    /**
     * Each non-null stream is closed in order. The first IOException is swallowed and ends the
     * closing, and nulling the slots affects only the varargs array, not the caller's variables.
     */
    private void close(final Closeable... closeables) {
        final int len = closeables.length;
        int i = 0;
        try {
            for (; i < len; ++i) {
                if (closeables[i] != null) {
                    closeables[i].close();
                }
            }
        } catch (final IOException ignored) {
            for (i = 0; i < len; ++i) {
                closeables[i] = null;
            }
        } finally {
            for (i = 0; i < len; ++i) {
                closeables[i] = null;
            }
        }
    }

    private void cleanFile(File... files) {
        for (int i = 0, size = files.length; i < size; i++) {
            if (files[i] != null) {
                // Null entries are skipped, and the result of delete is not checked.
                files[i].delete();
            }
        }
    }

    /**
     * This only sets the flag. The running parts notice it between buffers, and onPause arrives
     * later through MSG_PAUSE.
     */
    public void pause() {
        this.pause = true;
        this.isDownloading = false;
    }

    public void cancel() {
        // Deletes the temp and cache files at once. Whenever a listener is set, onCancel fires
        // here directly, without waiting for the parts' MSG_CANCEL. The cancel flag stays set so
        // running parts stop at their next buffer.
        this.cancel = true;
        boolean result = false;
        // mTmpFile is still null when no ranged download has begun, and cleanFile skips null
        // entries.
        cleanFile(mTmpFile);
        this.isDownloading = false;
        if (!result && mListner != null) {
            cleanFile(mCacheFiles);
            pause = false;
            mListner.onCancel(cuurentInfo);
        }
    }

    private void resetStutus() {
        // This clears the pause and cancel flags and the running guard together, so a later
        // startDownFIle can run again.
        pause = false;
        cancel = false;
        isDownloading = false;
    }

    private boolean confirmStatus(AtomicInteger count) {
        // This returns true while the incremented count is not a multiple of THREAD_COUNT; for
        // example, counts 1 to 3 give true and 4 gives false.
        return count.incrementAndGet() % THREAD_COUNT != 0;
    }

    public  boolean isDownloading(){
        return isDownloading;
    }

    public DownloadInfo getCuurentInfo() {
        return cuurentInfo;
    }

    public void setDownloading(boolean downloading){
        // Callers can set or clear the guard that startDownFIle checks.
        isDownloading = downloading;
    }
}
