/*
 * Launch screen that decides where the app goes on start. After a rooted-device check and an
 * optional redirect to GuideActivity, it either auto-logs in through MainPresenter or, without
 * auto-login, waits 1.5 seconds before routing to the guide, login or page screen. On auto-login
 * success it compares each shell web module's hash with the hashes stored per environment,
 * downloads the changed zips one at a time through the presenter, unzips them all on an IO thread,
 * records the new hashes and opens PageActivity. The presenter reports back through the
 * MainContarct.View callbacks, and every step of that chain shares the pending download list in
 * zipDownBeans. A login, download or unzip failure falls back to autoLoginFailed.
 */
package com.ys100.yunkongjian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.calvitec.mvvm.utils.OtherUtilsKt;
import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.dialog.WaitProgressDialog;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.model.ZipDownBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.ZipUtils;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.yunkongjian.baseApp.App;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseSyncActivity<MainPresenter> implements MainContarct.View {

    /**
     * Created only on the normal start path in onCreate; stays null on the rooted and protocol
     * paths, which showProgress and hideProgress tolerate.
     */
    private WaitProgressDialog dialog;
    private Handler handler;
    /**
     * Created once by startHandler and reused, so onStop can cancel the same instance with
     * removeCallbacks.
     */
    private Runnable runnable;
    /**
     * Set in onStop and cleared in onRestart; the delayed runnable checks it so no navigation
     * starts after the activity has stopped.
     */
    private boolean isDestory;
    /**
     * Guards toLoginActivity so a second call on this instance does not forward again.
     */
    private boolean isJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status 1 is set before super.onCreate runs, and set again on the normal path and in
        // onRestart.
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);

        if (CheckRoot.isDeviceRooted()) {
            showRootedDialog();
        } else {
            setContentView(R.layout.activity_main);
            // When this activity is not the root of its task, other activities already sit below
            // it, so this instance closes instead of rerunning start-up.
            if (!isTaskRoot()) {
                finish();
                return;
            }
            // When isNeedShowProtocol returns true it has already started GuideActivity and
            // finished this activity.
            if (isNeedShowProtocol()) return;
            // Restores the saved user JSON into DataManager before startUp, whose auto-login check
            // and request parameters read DataManager state.
            DataManager.getInstance().setUserJson(DataManager.getInstance().getSavedUserJson());
            dialog = new WaitProgressDialog();
            AppStatusManager.getInstance().setAppStatus(1);
            startUp();
        }

    }

    private void showRootedDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("您的设备已经root，无法使用该App")
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAfterTransition();
                    }
                }).show();
    }

    private void startUp() {
        boolean autoLogin = DataManager.getInstance().autoLogin();
        // With auto-login, the presenter's callbacks choose the next screen; otherwise navigation
        // happens after a fixed delay.
        if (autoLogin) {
            presenter.gotoLogin();
            App.delayInitSdk(getApplicationContext());
        } else {
            startHandler();
        }

    }


    private void startHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        if (runnable == null) {
            runnable = () -> {
                if(!isDestory){
                    toLoginActivity(0);
                }
            };
        }
        // Posts the 1500 ms delay; onStop removes the callback, and the runnable skips navigation
        // once isDestory is set.
        handler.postDelayed(runnable, 1500);
    }


    /**
     * Builds zipDownBeans from the user's shell web modules, keeping only those whose zip must be
     * fetched, then starts the sequential download. Stored hashes are JSON under the "shell_web"
     * key and map an environment key to a map of module key to hash.
     */
    private void startDown() {
        showProgress(R.string.modulepage_down_loading);
        String uUid = DataManager.getInstance().getUUid("shell_web");
        HashMap<String, HashMap<String, String>> shp = GsonHelper.toHashMap(uUid, new TypeToken<HashMap<String, HashMap<String, String>>>() {
        });
        List<UserInfoBean.ShellWebModule> shell_web_module = DataManager.getInstance().getUserInfoBean().getShell_web_module();
        // No modules means nothing to download; toPageActivity hides the progress dialog shown
        // above.
        if (shell_web_module == null || shell_web_module.isEmpty()) {
            toPageActivity();
            return;
        }

        if (shp != null) {
            HashMap<String, String> stringStringHashMap = shp.get(HttpConfig.getSurroundings());
            zipDownBeans = new ArrayList<>();
            // No stored hashes exist for the current environment, so every module is queued.
            if (stringStringHashMap == null) {
                zipDownBeans = new ArrayList<>();
                for (UserInfoBean.ShellWebModule shellWebModule : shell_web_module) {
                    zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                }
            } else {
                for (UserInfoBean.ShellWebModule shellWebModule : shell_web_module) {
                    String codeTemp = stringStringHashMap.get(shellWebModule.getKey());
                    // A module is queued when either hash is empty or the two differ, and equal
                    // non-empty hashes skip it. Example: stored {k1: h1} and modules k1/h1 and
                    // k2/h2 queue only k2, since k2 has no stored hash.
                    if (TextUtils.isEmpty(codeTemp) || TextUtils.isEmpty(shellWebModule.getHash())) {
                        zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                    } else {
                        if (!codeTemp.equals(shellWebModule.getHash()))
                            zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                    }
                }
            }
        } else {
            // With no stored hash map, every module is queued.
            zipDownBeans = new ArrayList<>();
            for (UserInfoBean.ShellWebModule shellWebModule : shell_web_module) {
                zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
            }
        }

        gotoDownZip();
    }

    /**
     * Starts the download chain at index 0, and downSuccess continues it with the next index. Each
     * zip is stored in the app's files directory under <environment>/shell_web, with the file name
     * FileUtils.getFileName gives for its URL, and that folder is also the unzip target. An empty
     * list goes straight to PageActivity.
     */
    public void gotoDownZip() {
        if (zipDownBeans.size() > 0) {
            ZipDownBean zipDownBean = zipDownBeans.get(0);
            String envType = HttpConfig.getSurroundings();

            String shellCacheFolderPath = getFilesDir().getAbsolutePath() + File.separator + envType + File.separator + "shell_web";
            String storagePath = shellCacheFolderPath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            // The paths are kept on the bean because the final unzip step reads them after all
            // downloads finish.
            zipDownBean.setStorgePath(storagePath);
            zipDownBean.setZipUnFolderPath(shellCacheFolderPath);
            LogUtils.i(storagePath);
            presenter.downLoadZip(zipDownBean.getUrl(), storagePath, 0);

        } else {
            toPageActivity();
        }
    }
    private void hideProgress(){
        if(dialog!=null && dialog.isShown()){
            dialog.dismiss();
        }
    }
    private void showProgress(int textRes){
        if(dialog!=null){
            // Does nothing for a zero resource id or when the dialog is already visible, so
            // repeated calls do not stack dialogs.
            if(textRes != 0 && !dialog.isShown()){
                dialog.show(this, getResources().getString(textRes) ,true);
            }
        }
    }


    /**
     * Picks GuideActivity when DataManager reports a first run. Otherwise it initialises the
     * delayed SDKs and returns to an existing PageActivity tracked by ActManager, or opens
     * LoginActivity.
     */
    private void toLoginActivity(int interval) {
        if (isJump) return;
        isJump = true;

        Intent intent;
        boolean isFirst = DataManager.getInstance().isFirst();
        if (isFirst) {
            intent = new Intent(this, GuideActivity.class);
        } else {
            App.delayInitSdk(getApplicationContext());
            PageActivity pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
            if (pageActivity != null) {
                intent = new Intent(this, PageActivity.class);
            }  else {
                intent = new Intent(this, LoginActivity.class);
            }

        }
        ActManager.instance().forwardActivity(this, intent);
    }


    private boolean isNeedShowProtocol() {

        long versionCode = OtherUtilsKt.getAppVersionCode();
        MMKV mmkv = MMKV.defaultMMKV();
        long versionCodeCache = mmkv.getLong("KEY_LAST_VERSION_CODE", 0);
        // The guide is shown only when the installed version code is at least 2220 and the cached
        // one is below it. Example: installed 2225 with a cached 2100, or no cached value (read as
        // 0), shows it, while a cached 2220 or more does not.
        boolean showProtocol = versionCode >= 2220 && versionCodeCache < 2220;
        if (showProtocol) {
            DataManager.getInstance().toLogin();
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        }
        return showProtocol;
    }

    private void toPageActivity() {
        Intent intent = new Intent(this, PageActivity.class);
        intent.putExtra("auto", true);
        ActManager.instance().forwardActivity(this, intent);
        // The dialog is hidden only after forwarding, so it stays up until the next screen has
        // been requested.
        hideProgress();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        isDestory = false;
        AppStatusManager.getInstance().setAppStatus(1);
        // Reruns the whole start-up decision, which may send the auto-login request again.
        startUp();
    }

    @Override
    protected void onStop() {
        isDestory = true;
        super.onStop();
        if(handler!=null){
            if(runnable!=null) handler.removeCallbacks(runnable);
        }
        // Finishes on any stop that is not already a finish, so this launch screen is not kept
        // behind the screen it forwarded to.
        if (this.isFinishing() == false) {
            this.finish();
        }
    }

    @Override
    public void stateError() {

    }

    @Override
    public void stateMain(boolean isHasData) {

    }

    @Override
    public void stateLoading() {
        // Called by the presenter when the auto-login request starts.
        showProgress(R.string.modulelib_text_save_progress_hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left showing for a destroyed activity.
        hideProgress();

    }

    /**
     * Receives the index of the zip that just finished. While more remain, it downloads the next
     * one using the same path scheme as gotoDownZip, and after the last one it unzips them all.
     * Example: with three queued zips, success at 0 starts 1, success at 1 starts 2, and success
     * at 2 begins unzipping.
     */
    @Override
    public void downSuccess(int position) {
        int nextPosition = position + 1;
        if (nextPosition < zipDownBeans.size()) {
            ZipDownBean zipDownBean = zipDownBeans.get(nextPosition);
            String envType = HttpConfig.getSurroundings();
            String shellCacheFolderPath = getFilesDir().getAbsolutePath() + File.separator + envType + File.separator + "shell_web";
            String storagePath = shellCacheFolderPath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            zipDownBean.setStorgePath(storagePath);
            zipDownBean.setZipUnFolderPath(shellCacheFolderPath);
            presenter.downLoadZip(zipDownBean.getUrl(), storagePath, nextPosition);
        } else {
            // UnZipFolderAndDelete runs for each zip in list order on an IO thread, and the result
            // is handled on the main thread.
            Observable.just(zipDownBeans).map(zipDownBeans -> {
                for (ZipDownBean zipDownBean : zipDownBeans) {
                    ZipUtils.UnZipFolderAndDelete(zipDownBean.getStorgePath(), zipDownBean.getZipUnFolderPath());
                }
                return true;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<Boolean>() {
                @Override
                public void onNext(Boolean o) {
                    if (o) {
                        // Hashes are saved only after every unzip has succeeded, so a failure
                        // leaves the stored hashes untouched and the same modules are queued again
                        // on the next start.
                        for (int i = 0; i < zipDownBeans.size(); i++) {
                            saveShellModuleToMMkv(i);
                        }
                        hideProgress();
                        toPageActivity();
                    } else {
                        autoLoginFailed();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An exception while unzipping is handled the same way as a failed login.
                    autoLoginFailed();
                }

                @Override
                public void onComplete() {
                }
            });

        }

    }


    @Override
    public void autoLoginSuccess() {
        startDown();
    }

    /**
     * Returns to an existing PageActivity if ActManager still tracks one, otherwise opens
     * LoginActivity. Download and unzip failures also end here.
     */
    @Override
    public void autoLoginFailed() {

        PageActivity pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        Intent intent;
        if (pageActivity != null) {
            intent = new Intent(this, PageActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        ActManager.instance().forwardActivity(this, intent);
    }

    /**
     * Zips still to fetch, rebuilt by startDown; the positions passed through the presenter index
     * into this list.
     */
    private List<ZipDownBean> zipDownBeans;


    /**
     * Re-reads the stored map on each call and merges this bean's key and hash into the current
     * environment's entry, so calling it for every position adds up all new hashes. Example:
     * stored {env: {k1: h1}} plus bean k2/h2 writes {env: {k1: h1, k2: h2}}, and a null parse
     * starts from an empty map.
     */
    public void saveShellModuleToMMkv(int position) {
        ZipDownBean zipDownBean = zipDownBeans.get(position);
        String uUid = DataManager.getInstance().getUUid("shell_web");
        HashMap<String, HashMap<String, String>> shellHashesByEnv = GsonHelper.toHashMap(uUid, new TypeToken<HashMap<String, HashMap<String, String>>>() {
        });
        String surroundings = HttpConfig.getSurroundings();
        if (shellHashesByEnv != null) {
            HashMap<String, String> shellHashes = shellHashesByEnv.get(surroundings);
            if (shellHashes == null) {
                shellHashes = new HashMap<>();
                shellHashesByEnv.put(surroundings, shellHashes);
            }
            shellHashes.put(zipDownBean.getKey(), zipDownBean.getHash());
        } else {
            shellHashesByEnv = new HashMap<>();
            HashMap<String, String> shellHashes = new HashMap<>();
            shellHashes.put(zipDownBean.getKey(), zipDownBean.getHash());
            shellHashesByEnv.put(surroundings, shellHashes);
        }

        DataManager.getInstance().saveUUid("shell_web", GsonHelper.toString(shellHashesByEnv));
    }


}
