/*
 * Drives the settings screen. initView looks up the views, initEvent sends every click to the one
 * onClick, and initDate fills labels and hides rows using data from DataManager; initEvent and
 * initDate use fields that initView sets, so initView has to run first. Most clicks open another
 * activity through ActManager. The update check and the storage request go through the presenter,
 * which answers through NeedUpdata, NotUpdata, OnError, onHint and stateMain. The EventBus
 * registration made in initDate is undone in onDestroy, and while registered, onTableBarEvent can
 * show the storage row again.
 */
package com.ys100.modulepage.setting.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.permissionx.guolindev.PermissionX;
import com.calvitec.mvvm.utils.activity.ActivityExtKt;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.dialog.PermissionDialog;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.TableBarEvent;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.view.CapacityApplyDialog;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Activity.CancellationActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.activity.ChangeIdentityActivity;
import com.ys100.modulepage.me.activity.FpasswordSettingActivity;
import com.ys100.modulepage.setting.contract.SettingContract;
import com.ys100.modulepage.setting.presenter.SettingPresenter;
import com.ys100.modulepage.utils.ButtonUtils;
import com.ys100.modulepage.utils.dialog.UpDataVersionDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 设置主页
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.View, View.OnClickListener {
    /**
     * These view fields stay null until initView assigns them, so any method that uses them must
     * run after initView.
     */
    private TextView title, exit, version, tvChange, tvOrgExpansion, tvChangePassword;
    private TextView feedback, passLockState, about;
    private ImageView back;
    private RelativeLayout passLock, clear, update, rlCancellation, rlContact;
    private View appSetting;
    /**
     * The layout must contain every id that initView looks up; otherwise findViewById returns null
     * and initEvent throws when it sets a listener.
     */
    @Override
    public int getResId() {
        return R.layout.modulepage_fragment_setting;
    }

    @Override
    public void initView() {
        // 添加沉浸式状态条占位View
        immersionBar.statusBarView(R.id.status_view).init();
        back = findViewById(R.id.common_title_back);
        title = findViewById(R.id.common_title);
        passLock = (RelativeLayout) findViewById(R.id.pass_lock);
        passLockState = findViewById(R.id.pass_lock_state);
        tvChangePassword = findViewById(R.id.tv_change_password);
        feedback = findViewById(R.id.feedback);
        about = findViewById(R.id.about);
        clear = findViewById(R.id.clear);
        update = findViewById(R.id.update);
        version = findViewById(R.id.update_version);
        rlCancellation = findViewById(R.id.rl_cancellation);
        rlContact = findViewById(R.id.rl_contact);
        tvChange = findViewById(R.id.tv_change);
        tvOrgExpansion = findViewById(R.id.tv_org_expansion);
        exit = findViewById(R.id.exit);
        // Kept as a plain View because this screen only needs its click.
        appSetting = findViewById(R.id.appSetting);
    }

    @Override
    public void initEvent() {
        // All clickable views share this activity as their listener, so onClick tells them apart
        // by view id.
        back.setOnClickListener(this);
        passLock.setOnClickListener(this);
        feedback.setOnClickListener(this);
        about.setOnClickListener(this);
        clear.setOnClickListener(this);
        update.setOnClickListener(this);
        rlCancellation.setOnClickListener(this);
        rlContact.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvOrgExpansion.setOnClickListener(this);
        exit.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        appSetting.setOnClickListener(this);
    }

    @Override
    public void initDate() {
        // The isRegistered check is needed because EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title.setText(R.string.modulepage_setting);
        // This is only the first fill; onResume sets the same text again, so the label catches up
        // after the lock screens change the setting.
        passLockState.setText(DataManager.getInstance().havePasswordLock() ? R.string.modulepage_lock : R.string.modulepage_not_lock);
        // 没有身份信息时不展示多身份
        if (TextUtils.isEmpty(DataManager.getInstance().getStringValue(Constants.identityKey()))) {
            // The row is only hidden here and nothing on this screen shows it again.
            tvChange.setVisibility(View.GONE);
        }
        //控制联系我们选项的显示
        if (DataManager.getInstance().getUserInfoBean() == null || TextUtils.isEmpty(DataManager.getInstance().getUserInfoBean().getContactus_call_number())
                || TextUtils.isEmpty(DataManager.getInstance().getUserInfoBean().getContactus_txt())) {
            // The row stays visible only when the user info exists and both the contact text and
            // the number are non-empty; the contact click handler reads the text without a null
            // check, so it relies on this.
            rlContact.setVisibility(View.GONE);
        }
        String mEnvironmentVersion = DataManager.getInstance().getUserInfoBean() == null
                ? null : DataManager.getInstance().getUserInfoBean().getEnvironment_version();
        // A server version string wins when present; if it is null or "", the installed package's
        // versionName is shown instead, for example "3.2.1".
        version.setText(TextUtils.isEmpty(mEnvironmentVersion) ? getVerName() : mEnvironmentVersion);
        if (DataManager.getInstance().getUserInfoBean() == null || (!DataManager.getInstance().getUserInfoBean().isShowCapacityApply())) {
            // initDate only hides this row; onTableBarEvent re-reads the same flag and can show it
            // again.
            tvOrgExpansion.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // Ids are compared in an if-chain against the fields' own ids, except appSetting, which is
        // matched against its resource id.
        int id = view.getId();
        if (id == tvChangePassword.getId()) {
            ActManager.instance().forwardActivity(this, new Intent(this, FpasswordSettingActivity.class));
        } else if (id == back.getId()) {
            finish();
        } else if (id == passLock.getId()) {
            // 手势锁
            if (DataManager.getInstance().havePasswordLock())
                ActManager.instance().forwardActivity(this, new Intent(this, LockSettingActivity.class));
            else {
                Intent intent = new Intent(this, ClsUtil.getInstance().getClsMap().get("LockActivity"));
                intent.putExtra("mode", 0);
                ActManager.instance().forwardActivity(this, intent);
            }
        } else if (id == feedback.getId()) {
            ActManager.instance().forwardActivity(this, new Intent(this, FeedBackActivity.class));
        } else if (id == about.getId()) {
            ActManager.instance().forwardActivity(this, new Intent(this, AboutActivity.class));
        } else if (id == clear.getId()) {
            ActManager.instance().forwardActivity(this, new Intent(this, ClearCacheActivity.class));
        } else if (id == update.getId()) {
            // The result comes back asynchronously through NeedUpdata or NotUpdata, and both of
            // those hide the progress indicator.
            if (presenter != null)
                presenter.UpData();
        } else if (id == rlCancellation.getId()) { //注销
            ActManager.instance().forwardActivity(this, new Intent(this, CancellationActivity.class));
        } else if (id == rlContact.getId()) { //联系我们
            // The fast-double-click check is keyed by this row's id, so quick repeated taps return
            // early instead of stacking dialogs.
            if (ButtonUtils.isFastDoubleClick(rlContact.getId())) {
                return;
            }
            new CommonDialog.Builder(this).setTitle(R.string.modulepage_contactus)
                    .setMessage(DataManager.getInstance().getUserInfoBean().getContactus_txt())
                    .setPositiveButton(null, (dialog, which) -> dialog.dismiss())
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else if (id == tvChange.getId()) {
            // 多身份
            ActManager.instance().forwardActivity(this, new Intent(this, ChangeIdentityActivity.class));
        } else if (id == exit.getId()) {
            // 退出登录
            if (ButtonUtils.isFastDoubleClick(exit.getId())) {
                return;
            }
            new CommonDialog.Builder(this).setTitle(R.string.modulepage_dialog_title)
                    .setMessage(R.string.modulepage_dialog_ensure_logout)
                    .setPositiveButton("退出登录", (dialog, which) -> {
                        // Confirming goes straight to onToLogin; this dialog is not dismissed on
                        // that path.
                        onToLogin();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else if (id == tvOrgExpansion.getId()) {
            if (ButtonUtils.isFastDoubleClick(tvOrgExpansion.getId())) {
                return;
            }
            // The dialog passes its isSubmit flag straight to presenter.personalApplyAddSpace, and
            // the presenter null check skips the request if no presenter is attached.
            new CapacityApplyDialog.Builder(this).setPositiveButton(isSubmit -> {
                        if (presenter != null)
                            presenter.personalApplyAddSpace(isSubmit);
                    })
                    .setNegativeButton((dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else if (id == R.id.appSetting) { //应用设置
            // Hands off to ActivityExtKt.goAppSettings with this activity.
            ActivityExtKt.goAppSettings(this);
        }
    }

    /**
     * Runs on the main thread because it changes view visibility. Every TableBarEvent re-reads
     * isShowCapacityApply, so the row follows the latest user info, and it is hidden when that
     * info is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTableBarEvent(TableBarEvent event) {
        if (DataManager.getInstance().getUserInfoBean() != null && DataManager.getInstance().getUserInfoBean().isShowCapacityApply()) {
            tvOrgExpansion.setVisibility(View.VISIBLE);
        } else {
            tvOrgExpansion.setVisibility(View.GONE);
        }
    }

    @Override
    public void NeedUpdata(String result) {
        // The progress indicator is hidden before the dialog opens. The presenter's result string
        // is passed to the dialog together with fixed title and message text.
        hideProgress();
        UpDataVersionDialog dialog = new UpDataVersionDialog(this, 60, "新版本更新", "发现新版本，升级后体验更顺不升级当前版本不可使用", result, v -> {
        });

        dialog.setClickListenerInterface(new UpDataVersionDialog.clickListenerInterface() {
            @Override
            public void onEnsure() {

            }

            @Override
            public void onCancel() {

            }
        });
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void NotUpdata() {
        hideProgress();
        // Reached when the presenter finds no newer version; it clears the progress indicator and
        // shows a toast.
        ToastUtils.show(this, "当前为最新版");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the lock screens updates the lock label.
        passLockState.setText(DataManager.getInstance().havePasswordLock() ? R.string.modulepage_lock : R.string.modulepage_not_lock);
    }


    @Override
    public void OnError(String error) {
        // Every error reported here sends the user to login, and the error text is not shown.
        onToLogin();
    }


    @Override
    public void onHint(String error) {
        // Empty messages are skipped, but the progress indicator is hidden either way.
        if (!TextUtils.isEmpty(error))
            ToastUtils.show(this, error);
        hideProgress();
    }

    @Override
    public void stateMain(boolean success) {
        // The success flag is not read; both outcomes hide progress and go to onToLogin.
        hideProgress();
        onToLogin();
    }

    /**
     * Returns "" when the package lookup throws NameNotFoundException, so the version label can
     * end up blank.
     */
    private String getVerName() {
        String verName = "";
        try {
            verName = getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // 取不到版本号时返回空串
        }
        return verName;
    }

    private void isRequest() {
        // First shows the phone-permission explanation dialog. After the user confirms,
        // PermissionX requests the phone permission and, if the system forwards to settings, shows
        // a hint dialog.
        PermissionUtils.getPermissionDialog(this, 4, "setting", PermissionUtils.phone, new PermissionDialog.OnPositiveListener() {
            @Override
            public void onPositive(boolean isOpen) {
                PermissionX.init(SettingActivity.this)
                        .permissions(PermissionUtils.phone)
                        .onForwardToSettings((scope, deniedList) -> {
                            PermissionUtils.showDialog(SettingActivity.this, "拨打电话权限没有开启将", true);
                        }).request((allGranted, grantedList, deniedList) -> {
                            // The call is placed only when every requested permission is granted,
                            // using the contact number from the current user info.
                            if (allGranted) {
                                PermissionUtils.callPhone(SettingActivity.this, DataManager.getInstance().getUserInfoBean().getContactus_call_number());
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in initDate, so the bus no longer holds this activity
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
