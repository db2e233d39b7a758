/*
 * Runs the login screen. It switches between SMS-code and password modes, enables the login button
 * only when both fields are filled, requires the agreement checkbox, and hands each request to the
 * presenter, which reports back through the view methods. After a successful login it compares the
 * server's shell web module list with hashes cached per environment. It downloads the changed zips
 * one at a time, driven by presenter callbacks, unzips them on an io thread, stores the new hashes
 * and opens the main page. A DefaultFinishEvent from EventBus also saves auto-login and closes the
 * screen.
 */
package com.ys100.modulelogintt;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.dialog.PermissionDialog;
import com.ys100.modulelib.dialog.SelectAreaBottomDialog;
import com.ys100.modulelib.dialog.SelectSurroundingsDialog;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.IdentityBean;
import com.ys100.modulelib.model.MergeConfigBean;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.model.ZipDownBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.utils.RxTimer;
import com.ys100.modulelib.utils.ZipUtils;
import com.ys100.modulelib.view.CaptchaDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulelogintt.bean.DefaultFinishEvent;
import com.ys100.modulelogintt.changepassword.ChangePassWordActivity;
import com.ys100.modulelogintt.constact.LoginContact;
import com.ys100.modulelogintt.dialog.LoginAgreementDialog;
import com.ys100.modulelogintt.presenter.LoginPresenter;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.me.activity.RecoverByPhoneActivity;
import com.ys100.modulepage.utils.ButtonUtils;
import com.ys100.modulepage.view.ProtocolDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContact.View, View.OnClickListener {

    private EditText etPhone, etPswOrSms;

    private TextView tvPhoneHint, tvPswOrSmsHint, tvGetCode, tvLoginHint, tvPwdSms, tvLoginBt, tvRead, tvLogoWay, tvYs, tvYh, tvArea, tvSetEnvironment;

    /**
     * False means SMS-code mode and true means password mode. setLoginWayByView derives every
     * mode-dependent view state from this flag.
     */
    private boolean loginWay = false;
    private LinearLayout llSms;
    private ProtocolDialog protocolDialog;
    /**
     * Created on the first SMS success and reused for later requests. It is cancelled in
     * onDestroy.
     */
    private RxTimer mRxTimer;
    private LoginAgreementDialog loginAgreementDialog;
    /**
     * Queue of zips still to download. The index passed to presenter.downLoadZip and returned in
     * downSuccess is a position in this list.
     */
    private List<ZipDownBean> zipDownBeans;
    /**
     * Reset in onFailed, so a failed fetch cannot trigger the recovery page on a later config
     * success.
     */
    private boolean isForgetPsdTex;//点击忘记密码，是否需要在获取mergeConfig成功后跳转到重置密码页面

    @Override
    public int getResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The guard is needed because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPswOrSms = (EditText) findViewById(R.id.et_psw_or_sms);
        tvPhoneHint = (TextView) findViewById(R.id.tv_phone_hint);
        tvPswOrSmsHint = (TextView) findViewById(R.id.tv_psw_or_sms_hint);
        llSms = (LinearLayout) findViewById(R.id.ll_sms);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvLoginHint = (TextView) findViewById(R.id.tv_login_hint);
        tvPwdSms = (TextView) findViewById(R.id.tv_pwd_sms);
        tvLoginBt = (TextView) findViewById(R.id.tv_login_bt);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvLogoWay = (TextView) findViewById(R.id.tv_logo_way);
        tvYs = (TextView) findViewById(R.id.tv_ys);
        tvYh = (TextView) findViewById(R.id.tv_yh);
        tvArea = findViewById(R.id.tv_area);
        tvSetEnvironment = findViewById(R.id.tvSetEnvironment);
    }

    @Override
    public void initEvent() {
        tvGetCode.setOnClickListener(this);
        tvPwdSms.setOnClickListener(this);
        tvLoginBt.setOnClickListener(this);
        tvLogoWay.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        tvYs.setOnClickListener(this);
        tvYh.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        // Both watchers hide the error hint on any edit and re-check the login button after each
        // change.
        etPswOrSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvLoginHint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                loginBtEnable();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvLoginHint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                loginBtEnable();
            }
        });
    }

    /**
     * Posted in onStop and removed in onStart and onDestroy. The second field is therefore wiped
     * only if the screen stays stopped for the full delay.
     */
    private Runnable clearPswRun = new Runnable() {
        @Override
        public void run() {
            etPswOrSms.setText("");
        }
    };

    /**
     * Any code that changes loginWay must call this afterwards, or the views drift out of step
     * with the mode. For example, with loginWay true the account field takes text, the second
     * field is masked, the SMS row is hidden and the link reads as forgot-password.
     */
    public void setLoginWayByView() {
        // In password mode the account field accepts any text. In SMS mode it accepts digits only.
        etPhone.setInputType(loginWay ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        etPswOrSms.setInputType(loginWay ? InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        tvPswOrSmsHint.setText(getResources().getString(loginWay ? R.string.password : R.string.captcha));
        etPswOrSms.setHint(getResources().getString(loginWay ? R.string.modulelib_password : R.string.modulelib_phone_sms));
        llSms.setVisibility(loginWay ? View.GONE : View.VISIBLE);
        tvPwdSms.setText(getResources().getString(loginWay ? R.string.login_forget_pwd : R.string.sms_login_no_receive));
        tvLogoWay.setText(getResources().getString(loginWay ? R.string.sms_login_hint : R.string.psw_login_hint));
        tvLoginBt.setText(getResources().getString(loginWay ? R.string.login : R.string.login_registered));
    }

    @Override
    public void initDate() {
        // Applies the initial SMS-mode layout and pre-fills the account saved by the last
        // successful login. It then fetches the merged config without the forgot-password
        // follow-up.
        setLoginWayByView();
        etPhone.setText(DataManager.getInstance().getValueByKey("USER_NAME"));
        //初始化获取合并的配置文件
        presenter.getMergeConfig(false);
    }

    /**
     * Each floating label shows only while its field has text. The button is enabled only when
     * both fields are non-empty, so a filled phone with an empty code leaves it disabled.
     */
    private void loginBtEnable() {
        tvPhoneHint.setVisibility(TextUtils.isEmpty(etPhone.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
        tvPswOrSmsHint.setVisibility(TextUtils.isEmpty(etPswOrSms.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
        if (TextUtils.isEmpty(etPhone.getText().toString()) || TextUtils.isEmpty(etPswOrSms.getText().toString())) {
            tvLoginBt.setEnabled(false);
        } else {
            tvLoginBt.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Repeated fast clicks on the same view id are dropped before any action runs.
        if (ButtonUtils.isFastDoubleClick(id)) {
            return;
        }
        tvLoginHint.setVisibility(View.INVISIBLE);
        if (id == tvArea.getId()) {
            SelectAreaBottomDialog dialog = new SelectAreaBottomDialog(this, tvArea.getText().toString(), new SelectAreaBottomDialog.SelectCompleteListener() {
                @Override
                public void onSelectComplete(String version) {
                    tvArea.setText(version);
                }
            });
            dialog.showPopupWindow();
        } else if (id == tvGetCode.getId()) {
            // Runs after the permission dialog's positive callback. An empty phone only shows a
            // toast. Otherwise the button stays disabled until the countdown in onGetSmsSuccess or
            // onFailed turns it back on.
            PermissionUtils.getPermissionDialog2(LoginActivity.this, 12, new PermissionDialog.OnPositiveListener() {
                @Override
                public void onPositive(boolean isPositive) {
                    if (TextUtils.isEmpty(etPhone.getText().toString())) {
                        ToastUtils.show(LoginActivity.this, "请输入手机号");
                    } else {
                        tvGetCode.setEnabled(false);
                        presenter.getSms();
                    }
                }
            });
        } else if (id == tvPwdSms.getId()) {
            // In password mode this link means forgot-password. If the cached merged config has no
            // password validation text, the config is fetched with the flag set, and
            // onGetMergeConfigSuccess then opens recovery. Otherwise recovery opens at once.
            if (loginWay) {
                MergeConfigBean mergeConfigBean = DataManager.getInstance().getMergeConfigBean();
                if (mergeConfigBean == null || TextUtils.isEmpty(mergeConfigBean.getPasswordValidateTxt())) {
                    isForgetPsdTex = true;
                    presenter.getMergeConfig(true);
                } else {
                    startActivity(new Intent(this, RecoverByPhoneActivity.class));
                }

            } else {
                // In SMS mode the link opens the captcha dialog instead.
                new CaptchaDialog.Builder(this).setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        } else if (id == tvLoginBt.getId()) {
            // When both fields equal this fixed literal, ignoring case, the environment selection
            // dialog opens instead of a login. Picking an entry reloads the merged config. This
            // path runs before the agreement check.
            if (getPhoneNumber().equalsIgnoreCase("qhhj") && getPwdOrSms().equalsIgnoreCase("qhhj")) {
                SelectSurroundingsDialog selectSurroundingsDialog = new SelectSurroundingsDialog(this, new SelectSurroundingsDialog.SelectCompleteListener() {
                    @Override
                    public void onSelectComplete() {
                        presenter.getMergeConfig(false);
                    }
                });
                selectSurroundingsDialog.showPopupWindow();
                return;
            }
            // The selected state of tvRead serves as the agreement checkbox and is toggled further
            // down.
            if (!tvRead.isSelected()) {
                ToastUtils.show(LoginActivity.this, "请先阅读并同意《用户协议》及《隐私协议》");
                return;
            }
            tvLoginHint.setVisibility(View.INVISIBLE);
            // Disabled to block duplicate submissions. onFailed or onIdentitySelect enables it
            // again.
            tvLoginBt.setEnabled(false);
            presenter.pswLogin(loginWay);
        } else if (id == tvLogoWay.getId()) {
            // Cleared before switching, because the same field holds a code in one mode and a
            // password in the other.
            etPswOrSms.setText("");
            loginWay = !loginWay;
            setLoginWayByView();
        } else if (id == tvRead.getId()) {
            tvRead.setSelected(!tvRead.isSelected());
        } else if (id == tvYh.getId()) {
            showAgreement(0);
        } else if (id == tvYs.getId()) {
            showAgreement(1);
        }
    }

    @Override
    public void onLoginSuccess() {
        // downZip rebuilds this list, so the empty list here only makes sure the field is
        // non-null.
        zipDownBeans = new ArrayList<>();
        downZip();
    }

    @Override
    public void onGetSmsSuccess() {
        hideProgress();
        if (mRxTimer == null) mRxTimer = new RxTimer();
        // Each tick's number is shown in grey through the sms_timer format while it is non-zero.
        // At zero the button turns red again, is re-enabled and shows the resend text.
        mRxTimer.interval(1, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                int time = (int) (number);
                if (time != 0) {
                    tvGetCode.setTextColor(getResources().getColor(R.color.color_999999));
                    tvGetCode.setText(String.format(getResources().getString(R.string.sms_timer), time));
                    LogUtils.i("-----" + number);
                } else {
                    tvGetCode.setTextColor(getResources().getColor(R.color.color_e50414));
                    tvGetCode.setEnabled(true);
                    tvGetCode.setText(getResources().getString(R.string.sms_reset));
                }
            }
        }, 60);
    }

    @Override
    public void onGetMergeConfigSuccess() {
        // The forgot-password flag is used once and then cleared, so only the fetch started from
        // that link opens the recovery page.
        hideProgress();
        tvLoginHint.setText("");
        if (isForgetPsdTex) {
            isForgetPsdTex = false;
            Intent intent = new Intent(this, RecoverByPhoneActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onFailed(String error) {
        tvLoginHint.setVisibility(View.VISIBLE);
        tvLoginHint.setText(error);
        tvGetCode.setEnabled(true);
        isForgetPsdTex = false;
        loginBtEnable();
        hideProgress();
    }

    @Override
    public String getPhoneArea() {
        return tvArea.getText().toString();
    }

    @Override
    public String getPhoneNumber() {
        return etPhone.getText().toString();
    }

    @Override
    public String getPwdOrSms() {
        return etPswOrSms.getText().toString();
    }

    @Override
    public void onIdentitySelect(IdentityBean identityBean) {
        // The bean is posted as sticky so that IdentitySelectActivity can still receive it after
        // it starts. The buttons are re-enabled for when the user comes back.
        hideProgress();
        tvGetCode.setEnabled(true);
        tvLoginBt.setEnabled(true);
        EventBus.getDefault().postSticky(identityBean);
        Intent intent = new Intent(this, IdentitySelectActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(DefaultFinishEvent event) {
        DataManager.getInstance().setAutoLogin(true);
        DataManager.getInstance().saveValueByKey("USER_NAME", getPhoneNumber());
        finish();
    }

    @Override
    public void downSuccess(int index) {
        if (index + 1 < zipDownBeans.size()) {
            ZipDownBean zipDownBean = zipDownBeans.get(index + 1);
            // Layout is filesDir/environment/shell_web/file name from the URL, so each zip is
            // stored inside the folder it is extracted into.
            String zipUnFolderPath = getFilesDir().getAbsolutePath() + File.separator + HttpConfig.getSurroundings() + File.separator + "shell_web";
            String storgePath = zipUnFolderPath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            zipDownBean.setStorgePath(storgePath);
            zipDownBean.setZipUnFolderPath(zipUnFolderPath);
            presenter.downLoadZip(zipDownBean.getUrl(), storgePath, index + 1);
        } else {
            // The unzip pass starts only after every download in the queue has reported success.
            Observable.just(zipDownBeans)
                    .map(new Function<List<ZipDownBean>, Boolean>() {
                        @Override
                        public Boolean apply(List<ZipDownBean> list) throws Exception {
                            for (ZipDownBean zipDownBean : list) {
                                LogUtils.i("StorgePath----->" + zipDownBean.getStorgePath() + "  getZipUnFolderPath---->" + zipDownBean.getZipUnFolderPath());
                                ZipUtils.UnZipFolderAndDelete(zipDownBean.getStorgePath(), zipDownBean.getZipUnFolderPath());
                            }
                            // An exception thrown while unzipping reaches onError instead of
                            // onNext.
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResourceObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // Hashes are recorded only after every unzip succeeds. A failed
                                // run keeps the old hashes, so the next login downloads the same
                                // modules again.
                                for (int i = 0; i < zipDownBeans.size(); i++) {
                                    saveShellModuleToMMkv(i);
                                }
                                toPageActivity();
                            } else {
                                onFailed("登录失败!");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onFailed("" + e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void reSetPassWord(String phoneNumber, String pwdOrSms) {
        hideProgress();
        etPswOrSms.setText("");
        ChangePassWordActivity.startIntentActivity(this, phoneNumber, pwdOrSms);
    }

    /**
     * Reads the JSON map stored under "shell_web" (environment, then module key, then hash), sets
     * this module's hash under the current environment and writes the whole map back. For example,
     * {"env1":{"a":"h1"}} plus key b with hash h2 becomes {"env1":{"a":"h1","b":"h2"}}. Because it
     * is called once per index, each call re-reads the map written by the previous call.
     */
    private void saveShellModuleToMMkv(int index) {

        ZipDownBean zipDownBean = zipDownBeans.get(index);
        HashMap<String, HashMap<String, String>> hashMap = GsonHelper.toHashMap(DataManager.getInstance().getUUid("shell_web"), new TypeToken<HashMap<String, HashMap<String, String>>>() {
        });
        String surroundings = HttpConfig.getSurroundings();
        if (hashMap != null) {
            HashMap<String, String> erMap = hashMap.get(surroundings);
            if (erMap == null) {
                erMap = new HashMap<>();
                hashMap.put(surroundings, erMap);
            }
            erMap.put(zipDownBean.getKey(), zipDownBean.getHash());
        } else {
            hashMap = new HashMap<>();
            HashMap<String, String> erMap = new HashMap<>();
            erMap.put(zipDownBean.getKey(), zipDownBean.getHash());
            hashMap.put(surroundings, erMap);
        }
        DataManager.getInstance().saveUUid("shell_web", GsonHelper.toString(hashMap));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning before the delay ends cancels the pending clear, so the field keeps its text.
        etPswOrSms.removeCallbacks(clearPswRun);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 1000 * 60 * 5 = 300000 ms, which is five minutes.
        etPswOrSms.postDelayed(clearPswRun, 1000 * 60 * 5);
    }

    @Override
    public boolean isStatsBarDark() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending clear, the EventBus registration and the SMS timer, so none of them
        // touch views after destruction.
        etPswOrSms.removeCallbacks(clearPswRun);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mRxTimer != null) {
            mRxTimer.cancel();
        }
    }

    /**
     * Position 0 comes from tvYh and 1 from tvYs. The dialog is created once and reused. If it is
     * already added, the call returns without changing its position.
     */
    public void showAgreement(int position) {
        if (protocolDialog == null) {
            protocolDialog = ProtocolDialog.newInstance(null, new ProtocolDialog.OnDialogActionListener() {
                @Override
                public void onActionConfirm(Object data) {

                }

                @Override
                public void onActionCancel(Object data) {

                }
            });
            protocolDialog.setCurrentPosition(position);
            protocolDialog.show(getSupportFragmentManager(), null);
        } else {
            if (protocolDialog.isAdded()) {
                return;
            }
            protocolDialog.setCurrentPosition(position);
            if (!protocolDialog.isVisible()) {
                protocolDialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    //只要任意一个zip文件MD5码不同就只要再次下载
    private void downZip() {
        // Builds the download queue. An empty module list skips straight to the page. With no
        // cache, or no entry for the current environment, every module is queued. Otherwise a
        // module is queued only when its cached hash is missing, its server hash is empty, or the
        // two differ. For example, cache {a:h1,b:h2} with server a:h1, b:h3, c:h4 queues b and c.
        HashMap<String, HashMap<String, String>> hashMap = GsonHelper.toHashMap(DataManager.getInstance().getUUid("shell_web"), new TypeToken<HashMap<String, HashMap<String, String>>>() {
        });

        List<UserInfoBean.ShellWebModule> shellWebList = DataManager.getInstance().getUserInfoBean().getShell_web_module();
        if (shellWebList == null || shellWebList.isEmpty()) {
            hideProgress();
            toPageActivity();
        } else {
            if (hashMap == null) {//无缓存情况
                zipDownBeans = new ArrayList<>();
                for (UserInfoBean.ShellWebModule shellWebModule : shellWebList) {
                    zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                }
            } else {
                HashMap<String, String> erMap = hashMap.get(HttpConfig.getSurroundings());//如果能取到值说明已下载过shell_web的zip包
                zipDownBeans = new ArrayList<>();
                if (erMap == null) {//取不到值说明相应的环境没有下载过shell_web的zip包
                    zipDownBeans = new ArrayList<>();
                    for (UserInfoBean.ShellWebModule shellWebModule : shellWebList) {
                        zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                    }
                } else {
                    for (UserInfoBean.ShellWebModule shellWebModule : shellWebList) {
                        String hashKey = erMap.get(shellWebModule.getKey());
                        if (TextUtils.isEmpty(hashKey) || TextUtils.isEmpty(shellWebModule.getHash()) || !hashKey.equals(shellWebModule.getHash())) {
                            zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                        }
                    }
                }
            }
            gotoDownZip();
        }

    }

    /**
     * Starts the chain at index 0, using the same path layout as downSuccess. An empty queue means
     * every module is current, so it goes straight to the page.
     */
    public void gotoDownZip() {
        if (zipDownBeans.size() > 0) {
            ZipDownBean zipDownBean = zipDownBeans.get(0);
            String zipUnFolderPath = getFilesDir().getAbsolutePath() + File.separator + HttpConfig.getSurroundings() + File.separator + "shell_web";
            String storgePath = zipUnFolderPath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            zipDownBean.setStorgePath(storgePath);
            zipDownBean.setZipUnFolderPath(zipUnFolderPath);
            LogUtils.i(storgePath);
            presenter.downLoadZip(zipDownBean.getUrl(), storgePath, 0);
        } else {
            toPageActivity();
        }
    }

    /**
     * Saves auto-login and the typed account, forwards to PageActivity through ActManager, then
     * hides progress and closes this screen.
     */
    private void toPageActivity() {

        DataManager.getInstance().setAutoLogin(true);
        DataManager.getInstance().saveValueByKey("USER_NAME", getPhoneNumber());
        Intent intent = new Intent(LoginActivity.this, PageActivity.class);
        ActManager.instance().forwardActivity(this, intent);
        hideProgress();
        finish();
    }
}
