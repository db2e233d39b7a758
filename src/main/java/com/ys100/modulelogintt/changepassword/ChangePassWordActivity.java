/*
 * Screen that takes a new password twice and asks its presenter to change it for the account
 * passed in at launch. Two text watchers enable the submit button once both fields have text, and
 * they clear any shown error. A click checks that the entries match before calling the presenter,
 * which reads the account and old password from the launch intent and the new password from the
 * second field. Success returns RESULT_OK and closes the screen, failure shows the message inline,
 * and the back key is swallowed.
 */
package com.ys100.modulelogintt.changepassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.MergeConfigBean;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulelogintt.R;
import com.ys100.modulelogintt.changepassword.contract.ChangePassWordContract;
import com.ys100.modulelogintt.changepassword.presenterImpl.PassWordPresenterImpl;

public class ChangePassWordActivity extends BaseActivity<PassWordPresenterImpl> implements ChangePassWordContract.View, View.OnClickListener {
    private EditText etChangePassword;
    private EditText etChangePasswordAgain;

    private TextView tvChangePasswordBtn;
    private TextView tvChangePasswordError;
    private TextView loginTitle;
    private ImageView loginTitleBack;
    private TextView tvHint;
    /**
     * These extra keys are written by startIntentActivity and read back by oldPwd and
     * onAccountCode, so both sides must use the same keys.
     */
    private static final String ACCOUNT_USERNAME_KEY="username";
    /**
     * A caller that launched from an Activity receives this code with RESULT_OK in
     * onActivityResult after a successful change.
     */
    public static final int REQUEST_CODE = 108;
    private static final String OLD_PWD_KEY="old_pwd_key";

    /**
     * Uses startActivityForResult only when given an Activity. From any other Context the screen
     * still opens, but no result comes back to the caller.
     */
    public static void startIntentActivity(Context activity, String username,String oldPwd) {
        Intent intent = new Intent(activity, ChangePassWordActivity.class);
        intent.putExtra(ACCOUNT_USERNAME_KEY, username);
        intent.putExtra(OLD_PWD_KEY, oldPwd);
        if (activity instanceof Activity) {
            ((Activity) activity).startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public int getResId() {
        return R.layout.modulelogintt_activity_password_change;
    }


    @Override
    public void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        etChangePassword = findViewById(R.id.et_change_password);
        etChangePasswordAgain = findViewById(R.id.et_change_password_again);
        tvChangePasswordError = findViewById(R.id.tv_changepassword_error);
        tvChangePasswordBtn = findViewById(R.id.tv_changepassword_btn);
        loginTitle = findViewById(R.id.common_title);
        loginTitleBack = findViewById(R.id.common_title_back);
        tvHint=findViewById(R.id.tv_hint);
    }

    @Override
    public void initEvent() {
        initListener();

    }

    @Override
    public void initDate() {
        loginTitle.setText("修改密码");
        // The back arrow is hidden, matching onKeyDown, so the screen offers no back control of
        // its own.
        loginTitleBack.setVisibility(View.INVISIBLE);
        MergeConfigBean mergeConfigBean=DataManager.getInstance().getMergeConfigBean();
        // The hint from the merged config is optional. If the bean is missing or its text is
        // empty, the layout's own hint text stays.
        if(mergeConfigBean!=null&& !TextUtils.isEmpty(mergeConfigBean.getPasswordValidateTxt())){
            tvHint.setText(mergeConfigBean.getPasswordValidateTxt());
        }
    }

    private void initListener() {
        etChangePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordChange();
            }
        });

        etChangePasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordChange();
            }
        });

        tvChangePasswordBtn.setOnClickListener(this);
    }

    /**
     * Called after every edit of either field. The button is enabled only when both fields are
     * non-empty, and any earlier mismatch or failure message is hidden so it does not outlive the
     * input that caused it.
     */
    private void passwordChange() {
        String changePassword = etChangePassword.getText().toString();
        String changePasswordAgain = etChangePasswordAgain.getText().toString();
        if (TextUtils.isEmpty(changePassword) || TextUtils.isEmpty(changePasswordAgain)) {
            tvChangePasswordBtn.setEnabled(false);
        } else {
            tvChangePasswordBtn.setEnabled(true);
        }
        tvChangePasswordError.setVisibility(View.INVISIBLE);
        tvChangePasswordError.setText("");
    }

    @Override
    public void stateMain(boolean isSuccess) {
        // Only success is handled here; failures reach onFailed instead.
        if (isSuccess) {
            ToastUtils.show(ChangePassWordActivity.this, "修改密码成功，请重新登录");
            setResult(RESULT_OK, new Intent());
            ChangePassWordActivity.this.finish();
        }
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == tvChangePasswordBtn.getId()) {
            String oldPasswordString = etChangePassword.getText().toString();
            String newPasswordString = etChangePasswordAgain.getText().toString();
            // oldPasswordString holds the first new-password field and newPasswordString the
            // second. A mismatch such as "abc1" against "abc2" shows the error, and no request is
            // made.
            if (oldPasswordString.equals(newPasswordString)) {
                //修改密码
                presenter.changePassWord();
            } else {
                tvChangePasswordError.setText("两次密码输入不一致，请重新输入");
                tvChangePasswordError.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onFailed(String msg) {
        tvChangePasswordError.setVisibility(View.VISIBLE);
        tvChangePasswordError.setText(msg);
        // Hides the progress indicator, since the failed request is over.
        hideProgress();
    }

    @Override
    public String oldPwd() {
        // This is null if the screen was not started through startIntentActivity, and the
        // presenter calls getBytes on this value.
        return getIntent().getStringExtra(OLD_PWD_KEY);
    }

    @Override
    public String onPwd() {
        // This is the confirmation field. onClick only calls the presenter when it equals the
        // first field, so either field gives the same password.
        return etChangePasswordAgain.getText().toString();
    }

    @Override
    public String onAccountCode() {
        return getIntent().getStringExtra(ACCOUNT_USERNAME_KEY);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it neither closes the screen nor reaches the base class. Other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
