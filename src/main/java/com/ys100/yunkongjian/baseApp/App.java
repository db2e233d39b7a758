/*
 * Sets up process-wide services when the app starts, then watches the lifecycle of every activity
 * to know when the app goes to the background and comes back. All setup runs only in the main
 * process: logging, storage, crash handling, the HTTP stack and a global RxJava error handler.
 * Started activities are counted to flip isForeground. On a return to the foreground, or on the
 * first PageActivity resume, the app may open the lock screen or read the clipboard. A web link
 * found there is sent to the server, and a successful reply shows a LinkUrlDialog that can open
 * ShareActivity. The update listener, the RxJava error handler and clearLogin all change urlDialog
 * and isExistUpDialog.
 */
package com.ys100.yunkongjian.baseApp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;
import com.uzmap.pkg.openapi.APICloud;
import com.calvitec.mvvm.utils.local.AppBackgroundRun;
import com.ys100.modulelib.APP.AppSafeUtils;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.engine.YsCloudEngine;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.LinkUrlBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ByteUtil;
import com.ys100.modulelib.utils.ClipBoardUtils;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulelib.view.LinkUrlDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulelock.LockActivity;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.modulematisse.ui.AlbumActivity;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.Activity.ShareActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NeedLogin;
import com.ys100.modulevideo.VideoActivity;
import com.ys100.yunkongjian.CrashHandler;
import com.ys100.yunkongjian.MainActivity;
import com.ys100.yunkongjian.R;
import com.ys100.yunkongjian.view.AppDefaultFooter;
import com.ys100.yunkongjian.view.AppDefaultHead;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class App extends BaseApp implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate only when running in the main process, so it stays null in other processes
     * and before onCreate.
     */
    private static App instance;
    /**
     * Number of activities started but not yet stopped; it returns to zero only when every visible
     * activity has stopped.
     */
    private int actCount = 0;
    /**
     * True until the first PageActivity resume in the foreground branch, so the cold-start lock or
     * clipboard check runs once per process.
     */
    private boolean autoLogoIn = true;
    /**
     * Starts true, so the very first resume after launch takes the else branch of
     * onActivityResumed rather than the "back from background" branch.
     */
    private boolean isForeground = true;
    /**
     * Set by the engine's update listener; while true, clipboard checks are skipped and late
     * server replies are ignored, so the share dialog never stacks on the update dialog.
     */
    boolean isExistUpDialog = false;
    /**
     * The share-link dialog currently shown, if any; it is replaced on each new result and nulled
     * by clearLogin and the RxJava error handler.
     */
    LinkUrlDialog urlDialog;

    static {
        // Static registration makes every SmartRefreshLayout use the app's own header and footer
        // without each layout setting them.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new AppDefaultHead(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new AppDefaultFooter(context));
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        long s = System.currentTimeMillis();
        // Other processes of the same app also create an App; they return here before any setup,
        // including super.onCreate. If getProcessName fails it returns null, the comparison is
        // false and setup is also skipped.
        if (!TextUtils.equals(getProcessName(), getPackageName())) {
            return;
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.i("BaseApp", "onCreate: " + am.getMemoryClass());
        Log.i("BaseApp", "onCreate: " + am.getLargeMemoryClass());
        // Registered before any activity exists, so actCount and isForeground track every activity
        // from the start.
        registerActivityLifecycleCallbacks(this);
        // MMKV.initialize returns the root directory it will store data in, which is logged below.
        String rootDir = MMKV.initialize(this);
        Log.i("BaseApp", "onCreate: " + rootDir);
        instance = this;
        CrashHandler.getInstance().init(this);
        APICloud.initialize(this);
        LogUtils.e("initializeAPiCloud" + this);
        initOkGo();
        // When the update dialog appears, any open share-link dialog is dismissed so the two never
        // overlap; failures while dismissing are only logged.
        YsCloudEngine.getInstance().onBindUpDataListener(existUpDialog -> {
            isExistUpDialog = existUpDialog;
            try {
                if (urlDialog != null && urlDialog.isShowing())
                    urlDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e("取消吱口令出现问题了");
            }

        });
        // BaseApp's own onCreate runs after OkGo, HttpProxy and the crash handler are configured
        // here.
        super.onCreate();
        LogUtils.i("app--Create执行时间--" + (System.currentTimeMillis() - s));

        // Shows a short toast each time the app moves to the background; nothing happens on the
        // return to the foreground.
        AppBackgroundRun.INSTANCE.addOnBackgroundListener(background -> {
            if (background) {
                ToastUtils.showToast(App.getInstance(), getString(R.string.app_name) + " 已在后台运行", Toast.LENGTH_SHORT);
            }
            return null;
        });
    }

    /**
     * Reads /proc/<pid>/cmdline and keeps its first line; String.trim strips the trailing NUL
     * padding because it removes all chars at or below U+0020. Any failure, including an empty
     * file that makes readLine return null, ends in the catch and yields null.
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void delayInitSdk(Context newBase) {
    }

    /**
     * Builds one OkHttpClient and installs it in OkGo, so every OkGo request shares these
     * interceptors, timeouts and headers.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        httpLoggingInterceptor.setColorLevel(Level.WARNING);
        builder.addInterceptor(httpLoggingInterceptor);
        //全局的读取超时时间
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);

        //全局统一header
        HttpHeaders headers = new HttpHeaders();
        // A fixed mobile-browser User-Agent, added below as a common header on every OkGo request.
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Mobile Safari/537.36");
        // NO_PROXY makes the client ignore any system or Wi-Fi proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        // Must run before builder.build(), otherwise the interceptors it adds would not be part of
        // the client.
        AppSafeUtils.addInterceptor(builder);

        // REQUEST_FAILED_READ_CACHE asks the network first and serves the cached copy only when
        // the request fails; with CACHE_NEVER_EXPIRE that copy can be arbitrarily old.
        OkGo.getInstance().init(this)                           //初始化
                .setOkHttpClient(builder.build())               //设置OkHttpClient
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)        //全局统一缓存模式
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)   //全局统一缓存时间，永不过期
                .setRetryCount(3)                               //全局统一超时重连次数
                .addCommonHeaders(headers);                      //全局公共头

        // onActivityResumed looks up the lock screen with the key "LockActivity", so LockActivity
        // has to be registered here.
        ClsUtil.getInstance().saveCls(MainActivity.class, LoginActivity.class,
            PageActivity.class, LockActivity.class,
            VideoActivity.class, AlbumActivity.class, OtherActivity.class);
        HttpProxy.init();

        // With a handler set, RxJava reports errors it cannot deliver here instead of passing them
        // to the thread's uncaught exception handler; each such error also drops the urlDialog
        // reference.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable != null) {
                urlDialog = null;
                LogUtils.e(throwable.getMessage());
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.i("BaseApp", "onActivityCreated: " + activity.getClass().getSimpleName());
        RunningActivityManager.getInstance().addActivity(activity);
        // Creating a login or main screen drops the share-dialog reference.
        clearLogin(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        actCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Rule: leaving the background branch resets isForeground to true; every other resume
        // takes the else branch and clears the note flag.
        Log.i("BaseApp", "onActivityResumed: " + activity.getClass().getSimpleName() + ", " + actCount + ", " + isForeground);
        RunningActivityManager.getInstance().setCurrentActivity(activity);
        // A non-null user info means someone is logged in; only then is the clipboard checked on
        // return.
        if (!isForeground && DataManager.getInstance().getUserInfoBean() != null) {
            checkClipboardForShareLink(activity);
            //回到前台检查剪切板是否含有分享链接
        }
        // Runs once per return from the background, unless the note flag is set; in that case the
        // else branch clears the flag and isForeground stays false until the next resume.
        if (!isForeground && !DataManager.getInstance().getNoteFrist()) {
            if (DataManager.getInstance().havePasswordLock()) {
                Intent lockIntent = new Intent(activity,
                    ClsUtil.getInstance().getClsMap().get("LockActivity"));
                lockIntent.putExtra("mode", 1);
                // Mode 1 is passed to the lock screen as an extra; the resumed activity stays
                // underneath.
                ActManager.instance().forwardActivity(activity, lockIntent);
            }
            // Further resumes while visible now skip the lock and clipboard checks above.
            isForeground = true;
        } else {
            DataManager.getInstance().setNoteFrist(false);
            // Only on cold start: the first PageActivity resume shows the lock screen if one is
            // set, otherwise it checks the clipboard.
            if (activity instanceof PageActivity) {
                if (autoLogoIn) {
                    if (DataManager.getInstance().havePasswordLock()) {
                        Intent lockIntent = new Intent(activity,
                            ClsUtil.getInstance().getClsMap().get("LockActivity"));
                        lockIntent.putExtra("mode", 1);
                        ActManager.instance().forwardActivity(activity, lockIntent);
                    } else {
                        checkClipboardForShareLink(activity);
                    }
                }
                autoLogoIn = false;
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.i("BaseApp", "onActivityPaused: " + activity.getClass().getSimpleName() + "----" + isForeground);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1), still foreground; B stops (0), now
        // background, so the next resume locks and checks the clipboard.
        if (--actCount == 0) {
            isForeground = false;
        }
        Log.i("BaseApp", "onActivityStopped: " + activity.getClass().getSimpleName() + ", " + actCount + ", " + isForeground);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Log.i("BaseApp", "onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.i("BaseApp", "onActivityDestroyed: " + activity.getClass().getSimpleName());
        RunningActivityManager.getInstance().removeActivity(activity);
    }

    private void checkClipboardForShareLink(Activity activity) {
        // The update dialog takes priority, and a ShareActivity is already showing shared content,
        // so both cases skip the check.
        if (isExistUpDialog)
            return;
        if (activity instanceof ShareActivity) {
            return;
        }
        // Posting to the decor view runs the read on the main thread after the current resume has
        // finished.
        activity.getWindow().getDecorView().post(() -> {
            String url = ClipBoardUtils.paste();
            LogUtils.i("剪切板内容------" + url);
            if (!TextUtils.isEmpty(url)
                && (url.contains("https")
                || url.contains("http"))) {
                // The endpoint is taken at once on the calling thread; only the map step, which
                // does the network call, runs on the io scheduler.
                io.reactivex.Observable.just(HttpConfig.checkLinkShareUrl())
                    .map(s -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("url", url);
                        return CommonPresenter.getCloudSpaceData(s, params, true);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResourceObserver<CommonData>() {
                        @Override
                        public void onNext(@NonNull CommonData response) {
                            // The update dialog may have appeared while the request was running,
                            // so the flag is checked again before showing anything.
                            if (response == null || isExistUpDialog) {
                                return;
                            }
                            if (response.isReLogin()) {
                                LogUtils.i("gotoLogin----发送事件");
                                EventBus.getDefault().post(new NeedLogin());
                            } else if (response.isSuccess()) {
                                // Clearing the clipboard stops the same link being offered again
                                // on the next resume.
                                ClipBoardUtils.clear();
                                LinkUrlBean urlBean = GsonHelper.toObject(response.getJson(), LinkUrlBean.class);
                                if (urlBean == null) {
                                    return;
                                }
                                String strSize = urlBean.getFile_size();
                                // The subtitle is the create time, plus a space and the formatted
                                // size when a size is given.
                                String strUrlTitle = urlBean.getCreate_time();
                                if (!TextUtils.isEmpty(strSize)) {
                                    strUrlTitle = strUrlTitle + " " + ByteUtil.B2UP(strSize);
                                }
                                // Without a current activity there is no screen to show the dialog
                                // over.
                                if (RunningActivityManager.getInstance().currentActivity() == null)
                                    return;
                                if (urlDialog != null && urlDialog.isShowing()) {
                                    urlDialog.dismiss();
                                }
                                // The dialog is built on the activity that started the check,
                                // which may no longer be the current one.
                                urlDialog = new LinkUrlDialog.Builder(activity)
                                    .setWinTitle(urlBean.getTitle())
                                    .setLinkTitle(urlBean.getName())
                                    .setSureText(TextUtils.isEmpty(urlBean.getUrl()) ? "确定" : "")
                                    .setLinkTimeAndSize(strUrlTitle)
                                    .setNegativeButton((dialog, which) -> {
                                    })
                                    .setPositiveButton((dialog, which) -> {
                                        dialog.dismiss();
                                        if (TextUtils.isEmpty(urlBean.getUrl())) {
                                            return;
                                        }
                                        // Opens the server page with the login token and link
                                        // details as query values; pid is filled with the same
                                        // task_id value.
                                        StringBuffer buffer = new StringBuffer(HttpConfig.getBaseIp())
                                            .append(urlBean.getUrl()).append("?")
                                            .append("token=").append(DataManager.getInstance().getUserInfoBean().getToken())
                                            .append("&task_id=").append(urlBean.getTask_id())
                                            .append("&pid=").append(urlBean.getTask_id())
                                            .append("&lock_task_id=").append(urlBean.getLock_task_id())
                                            .append("&avatar=").append(urlBean.getAvatar())
                                            .append("&nickname=").append(urlBean.getNickname())
                                            .append("&name=").append(urlBean.getName())
                                            .append("&has_password=").append(urlBean.getHas_password())
                                            .append("&visit_password=").append(urlBean.getVisit_password())
                                            .append("&power=").append(urlBean.getPower())
                                            .append("&typeId=").append(urlBean.getTypeId());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", urlBean.getName());
                                        bundle.putString("url", buffer.toString());
                                        bundle.putBoolean("preview", false);
                                        String activityName = activity.getClass().getSimpleName();
                                        // from tells ShareActivity which screen opened it, by
                                        // simple class name.
                                        bundle.putString("from", activityName);
                                        bundle.putInt("waitReadyEvent", 1);
                                        ActManager.instance().forwardActivity(activity, ShareActivity.class, bundle);
                                    }).create();
                                urlDialog.show();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            LogUtils.i("gotoLogin----发送事件--" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            }

        });
    }

    /**
     * Only forgets the dialog reference; it does not dismiss a dialog that is still showing.
     */
    public void clearLogin(Activity activity) {
        if ((activity instanceof LoginActivity || activity instanceof MainActivity)
            && urlDialog != null) {
            urlDialog = null;
        }
    }
}
