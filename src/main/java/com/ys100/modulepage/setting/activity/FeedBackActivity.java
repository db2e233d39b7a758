/*
 * Collects feedback text with a live character counter out of 500 and checks it on submit; a valid
 * submission shows a toast and closes the screen, and the text is not passed on anywhere in this
 * class.
 */
package com.ys100.modulepage.setting.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView back;
    private TextView title, count;
    private EditText feed;
    private TextView submit;
    /**
     * Kept in step with the editor's length by onTextChanged and read by the submit check.
     */
    private volatile int textLength = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.modulepage_fragment_feedback;
    }

    @Override
    protected void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        back = (ImageView) findViewById(R.id.common_title_back);
        title = (TextView) findViewById(R.id.common_title);
        feed = findViewById(R.id.feedback_et);
        count = findViewById(R.id.text_count);
        submit = findViewById(R.id.feedback_submit);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        feed.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        title.setText(R.string.modulepage_feedback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        } else if (v.getId() == submit.getId()) {
            // Checks run in order: more than 500 characters fails first, then text that is empty
            // after trimming, so whitespace-only input, which still enables the button, is
            // rejected here.
            if (textLength > 500) {
                ToastUtils.show(this, "提交失败，字数过长");
            } else if (feed.getText().toString().trim().isEmpty()) {
                ToastUtils.show(this, "提交失败，请输入反馈意见");
            } else {
                ToastUtils.show(this, "提交成功");
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.textLength = s.length();
        // For example, 501 characters shows 501/500, and submit then fails with the length toast.
        this.count.setText(String.format("%s/500", textLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Uses the untrimmed text, so only a completely empty field disables submit.
        if (!TextUtils.isEmpty(feed.getText().toString())) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }

    }
}
