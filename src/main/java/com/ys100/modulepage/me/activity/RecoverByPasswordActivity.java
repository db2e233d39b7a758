/*
 * Change-password screen with fields for the old password, the new one and the new one repeated.
 * Each field's watcher calls setEnabled, which hides the error label and enables the reset button
 * only when all three fields are non-empty. Tapping reset compares the two new entries, and a
 * match calls presenter.resetPassword; the presenter can read the fields through getOldPwd,
 * getNewPwd and getRestNewPwd. onSuccess toasts and closes the screen, and onFailed shows the
 * message in the error label.
 */
package com.ys100.modulepage.me.activity;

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
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.contract.RecoverPswContact;
import com.ys100.modulepage.me.presenter.RecoverByPassWordPresenter;
import com.ys100.modulepage.utils.ButtonUtils;

/**
 * RecoverByPassword
 * 密码重置
 */
public class RecoverByPasswordActivity extends BaseActivity<RecoverByPassWordPresenter> implements RecoverPswContact.View, View.OnClickListener {

    private ImageView commonTitleBack;
    private TextView commonTitle;
    private TextView tvResetPsw;
    private EditText etOldPsw;
    private EditText etNewPsw;
    private EditText etAgainNewPsw;
    private TextView tvError;
    private TextView tvHint;

    @Override
    public int getResId() {
        return R.layout.activity_recover_by_password;
    }

    @Override
    public void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        tvResetPsw = findViewById(R.id.tv_reset_psw);
        etOldPsw = findViewById(R.id.et_old_psw);
        etNewPsw = findViewById(R.id.et_new_psw);
        etAgainNewPsw = findViewById(R.id.et_again_psw);
        tvError = findViewById(R.id.tv_error);
        tvHint = findViewById(R.id.tv_hint);

        commonTitle.setText(getResources().getString(R.string.modulelib_modify_psw));

        // The password-rule hint from the merged config replaces the layout's text only when the
        // config exists and the hint is non-empty.
        MergeConfigBean mergeConfigBean = DataManager.getInstance().getMergeConfigBean();
        if(mergeConfigBean != null && !TextUtils.isEmpty(mergeConfigBean.getPasswordValidateTxt())){
            tvHint.setText(mergeConfigBean.getPasswordValidateTxt());
        }
    }

    @Override
    public void initEvent() {
        commonTitleBack.setOnClickListener(this);
        tvResetPsw.setOnClickListener(this);
    }

    @Override
    public void initDate() {

        // All three watchers act only in afterTextChanged, re-running setEnabled after every edit
        // to any of the fields.
        etOldPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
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
            public void afterTextChanged(Editable editable) {
                setEnabled();
            }
        });

        etAgainNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setEnabled();
            }
        });
    }

    private void setEnabled() {
        // Any edit hides the error, so a stale mismatch or server message disappears as soon as
        // the user types.
        tvError.setVisibility(View.INVISIBLE);
        // TextUtils.isEmpty only checks for zero length, so a field holding just a space counts as
        // filled and can enable the button.
        if (!TextUtils.isEmpty(etOldPsw.getText().toString()) && !TextUtils.isEmpty(etNewPsw.getText().toString())
                && !TextUtils.isEmpty(etAgainNewPsw.getText().toString())) {
            tvResetPsw.setEnabled(true);
        } else {
            tvResetPsw.setEnabled(false);
        }
    }

    @Override
    public void stateError() {
        //空页面

    }


    @Override
    public void stateMain(boolean isError) {
        //空页面

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // When ButtonUtils.isFastDoubleClick reports a repeat for this view id, the click is
        // dropped, and this applies to the back arrow as well.
        if (ButtonUtils.isFastDoubleClick(viewId)) {
            return;
        }

        if (viewId == commonTitleBack.getId()) {
            finish();
        } else if (viewId == tvResetPsw.getId()) {
            // The comparison is exact, with no trimming: "abc" against "abc " shows the mismatch
            // error and sends nothing.
            if (etAgainNewPsw.getText().toString().equals(etNewPsw.getText().toString())) {
                presenter.resetPassword();
            } else {
                tvError.setVisibility(View.VISIBLE);
                // The mismatch message shares tvError with server errors, and the next edit hides
                // it again through setEnabled.
                tvError.setText("输入新密码不一致，请确认");
            }
        }
    }

    @Override
    public void stateLoading() {
        showProgress(R.string.submit_ing);
    }

    @Override
    public String getOldPwd() {
        return etOldPsw.getText().toString();
    }

    @Override
    public String getNewPwd() {
        return etNewPsw.getText().toString();
    }

    @Override
    public String getRestNewPwd() {
        // Returns the repeated entry, which onClick has already matched against the new password
        // before resetPassword runs.
        return etAgainNewPsw.getText().toString();
    }

    @Override
    public void onSuccess() {
        // Progress is hidden and the screen finishes only after a successful change; on failure
        // the user stays here to retry.
        ToastUtils.show(this, "修改密码成功");
        hideProgress();
        finish();
    }

    @Override
    public void onFailed(String message) {
        hideProgress();
        // The server message is written before the label is made visible, so the label never shows
        // its old text.
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void gotoLogin() {
        onToLogin();
    }
}
