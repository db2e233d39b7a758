/*
 * Edits the user's nickname. A text watcher enables the confirm button only while the field has
 * text, and tapping it sends the text to the presenter. On success it posts a ResCapacityBean with
 * the new name over EventBus, hides the progress, shows a toast and closes. On failure it hides
 * the progress and shows the returned message.
 */
package com.ys100.modulepage.me.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.contract.EditNameContact;
import com.ys100.modulepage.me.presenter.EditNamePresenter;

import org.greenrobot.eventbus.EventBus;

public class EditNameActivity extends BaseActivity<EditNamePresenter> implements EditNameContact.View, View.OnClickListener {
    private TextView tvRight;
    private TextView tvCancel;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getResId() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        tvRight = findViewById(R.id.tv_right);
        tvCancel = findViewById(R.id.common_title_back);
        etName = findViewById(R.id.et_name);
        tvCancel.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initDate() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length above zero enables the button, so a lone space counts; clearing the
                // field disables it.
                tvRight.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancel.getId()) {
            finish();
        } else if (v.getId() == tvRight.getId()) {
            // The text is sent exactly as typed, without trimming.
            presenter.editName(etName.getText().toString());
        }
    }

    @Override
    public void stateError() {

    }

    @Override
    public void stateMain(boolean isSuccess) {

    }

    @Override
    public void onSuccess() {
        // The name is read from the field again at success time, so subscribers get the text
        // currently shown.
        EventBus.getDefault().post(new ResCapacityBean(etName.getText().toString()));
        hideProgress();
        ToastUtils.show(this,getResources().getString(R.string.edit_nick_name_success));
        finish();
    }

    @Override
    public void onFailed(String message) {
        hideProgress();
        ToastUtils.show(this, message);
    }

    @Override
    public void gotoLogin() {
        onToLogin();
    }

    @Override
    public void stateLoading() {
        // Shows the submitting progress that onSuccess and onFailed hide.
        showProgress(R.string.submit_ing);
    }
}
