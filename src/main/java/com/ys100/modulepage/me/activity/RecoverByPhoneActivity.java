/*
 * Drives a screen where the user resets or changes a password using a phone number, an SMS code
 * and a new password, split into a view and a presenter as in RecoverContact. Text watchers on the
 * three inputs keep the submit button enabled only while all three are filled. The get-code and
 * submit clicks disable their buttons and call the presenter. The presenter reads the input back
 * through the getters and answers through onGetSmsSuccess, onSuccess, onFailed or gotoLogin. A
 * successful SMS request starts a countdown that keeps the get-code button disabled until it
 * reaches zero, and the timer is cancelled when the activity is destroyed.
 */
package com.ys100.modulepage.me.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.MergeConfigBean;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.utils.RxTimer;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.contract.RecoverContact;
import com.ys100.modulepage.me.presenter.RecoverByPhonePresenter;
import com.ys100.modulepage.utils.ButtonUtils;

/**
 * 我的-手机-修改重置密码
 */
public class RecoverByPhoneActivity extends BaseActivity<RecoverByPhonePresenter>
        implements RecoverContact.View, View.OnClickListener {

    private ImageView commonTitleBack;
    private TextView commonTitle;
    private EditText etPhone;
    private EditText etSms;
    private EditText etNewPsw;
    private TextView tvGetCode;
    private TextView tvError;
    private TextView tvResetPsw;
    private TextView tvAreaCode;
    private TextView tvHint;
    /**
     * Created on the first successful SMS request and reused after that, so one timer object
     * drives every countdown.
     */
    private RxTimer mRxTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //    获取布局id
    @Override
    public int getResId() {
        return R.layout.activity_recover_by_phone;
    }

    @Override
    public void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        etPhone = findViewById(R.id.et_phone);
        etSms = findViewById(R.id.et_sms);
        etNewPsw = findViewById(R.id.et_new_psw);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvError = findViewById(R.id.tv_error);
        tvResetPsw = findViewById(R.id.tv_reset_psw);
        tvAreaCode = findViewById(R.id.tv_area_code);
        tvHint = findViewById(R.id.tv_hint);
        commonTitleBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvResetPsw.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        // The PHONE_MODIFY intent extra picks the title: true gives the modify-password text, and
        // an absent or false extra gives the recover-password text.
        commonTitle.setText(getResources().getString(isModify() ? R.string.modulelib_modify_psw
                : R.string.modulelib_callback_psw));
        // The config's password rule text replaces the layout's hint only when the config exists
        // and the text is non-empty; otherwise the default hint stays.
        MergeConfigBean config = DataManager.getInstance().getMergeConfigBean();
        if (config != null) {
            if (!TextUtils.isEmpty(config.getPasswordValidateTxt())) {
                tvHint.setText(config.getPasswordValidateTxt());
            }

        }
    }

    public boolean isModify() {
        return getIntent().getBooleanExtra("PHONE_MODIFY", false);
    }

    @Override
    public void initDate() {
        // Each of the three watchers re-runs setEnabled after every edit, so the button state
        // follows the current contents of all three fields.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnabled();
            }
        });

        etNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnabled();
            }
        });
        etSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnabled();
            }
        });
    }

    /**
     * Hides any shown error on each call, then enables the reset button only when phone, new
     * password and SMS code are all non-empty; for example, a filled phone and code with an empty
     * password leave it disabled.
     */
    private void setEnabled() {
        tvError.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(etPhone.getText().toString()) ||
                TextUtils.isEmpty(etNewPsw.getText().toString()) ||
                TextUtils.isEmpty(etSms.getText().toString())) {
            tvResetPsw.setEnabled(false);
        } else {
            tvResetPsw.setEnabled(true);
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated taps on the same view in quick succession are dropped before any branch runs,
        // so one burst of taps cannot send two requests.
        if (ButtonUtils.isFastDoubleClick(id)) {
            return;
        }
        if (id == commonTitleBack.getId()) {
            finish();
        } else if (id == tvGetCode.getId()) {
            // The phone check runs inside the permission dialog callback. An empty phone only
            // shows a toast, while a filled one disables the get-code button until the countdown
            // ends or onFailed re-enables it.
            PermissionUtils.getPermissionDialog2(this, 12, isAll -> {
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show(this, "请输入手机号");
                } else {
                    tvGetCode.setEnabled(false);
                    presenter.getSms();
                }
            });
        } else if (id == tvResetPsw.getId()) {
            // Disabled before the call so the request cannot be resubmitted while it is pending;
            // onFailed turns it back on.
            tvResetPsw.setEnabled(false);
            presenter.resetPassWord();

        }

    }


    @Override
    public void stateLoading() {
        showProgress(R.string.modulelib_dialog_log_loging);
    }

    @Override
    public void stateError() {

    }

    @Override
    public void stateMain(boolean isNetWork) {

    }

    @Override
    public String getPhone() {

        return etPhone.getText().toString();
    }

    @Override
    public String getSms() {
        return etSms.getText().toString();
    }

    @Override
    public String getPassWord() {
        return etNewPsw.getText().toString();
    }

    @Override
    public String getAreaCode() {
        // Returns whatever text the area-code view currently displays, and the presenter receives
        // that text as the area code.
        return tvAreaCode.getText().toString();
    }

    @Override
    public void onSuccess() {
        hideProgress();
        ToastUtils.show(RecoverByPhoneActivity.this, "重置密码成功");
        finish();
    }

    @Override
    public void onFailed(String msg) {
        hideProgress();
        tvGetCode.setEnabled(true);
        tvResetPsw.setEnabled(true);
        // setEnabled runs after both buttons are re-enabled, so the reset button goes back to
        // disabled if any field is empty. Because setEnabled also hides the error label, the
        // message is shown only after this call.
        setEnabled();
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(msg);
    }

    @Override
    public void onGetSmsSuccess() {
        hideProgress();
        if (mRxTimer == null) {
            mRxTimer = new RxTimer();
        }
        // Ticks every 1 unit for 60 counts, and each tick receives a number. Zero restores the red
        // get-code text and enables the button; any other value shows grey text with the number
        // formatted into sms_timer.
        mRxTimer.interval(1, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                int param = (int) number;

                if (param == 0) {
                    tvGetCode.setTextColor(getResources().getColor(R.color.color_e50414));
                    tvGetCode.setEnabled(true);
                    tvGetCode.setText(getResources().getString(R.string.sms_reset));
                } else {
                    tvGetCode.setTextColor(getResources().getColor(R.color.color_999999));
                    tvGetCode.setText(String.format(getResources().getString(R.string.sms_timer), param));
                    LogUtils.i("-----" + number);

                }
            }
        }, 60);
    }

    @Override
    public void gotoLogin() {
        hideProgress();
        onToLogin();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the views of a destroyed activity.
        if (mRxTimer != null) {
            mRxTimer.cancel();
        }
        super.onDestroy();
    }
}
