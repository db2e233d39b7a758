/*
 * Checks a four-digit lock code against the password held by DataManager. NumKeyBoardView key
 * presses build the code in passwordBuilder, while EditOfKeyBoardView marks how many digits are
 * filled. At four digits, a match finishes the activity; a mismatch shows an error and clears
 * after a second. A forgot link offers retry or a jump to login, and stateMain handles a logout
 * result.
 */
package com.ys100.modulelock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.baseview.BaseFragment;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelock.R;
import com.ys100.modulelock.view.EditOfKeyBoardView;
import com.ys100.modulelock.view.NumKeyBoardView;

public class EnterLockFragment extends BaseFragment<EnterLockPresenter> implements EnterLockContract.View, View.OnClickListener, NumKeyBoardView.IKeyClickListener {

    private EditOfKeyBoardView input;
    private NumKeyBoardView keyBoardView;
    private TextView forget;
    private TextView error;

    /**
     * Holds the digits entered so far, never more than four. Created in initData.
     */
    private StringBuilder passwordBuilder;
    @Override
    protected int getLayoutId() {
        return R.layout.modulelock_fragment_enterlock;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mImmersionBar.autoDarkModeEnable(true).statusBarDarkFont(true).init();
        input = view.findViewById(R.id.pass_input);
        keyBoardView = view.findViewById(R.id.modulelock_numkeyboardview);
        forget = view.findViewById(R.id.forget_pass);
        error = view.findViewById(R.id.error_info);

        forget.setOnClickListener(this);

        keyBoardView.setKeyClickListener(this);
        LogUtils.i(""+this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        passwordBuilder = new StringBuilder(4);
    }

    @Override
    public void onClick(View v) {
        // Retry resets the dots, the digits and the error. The other button goes straight to login
        // without calling the presenter.
        if(v.getId()==forget.getId()){
            LogUtils.i("forget");
            new CommonDialog.Builder(getActivity())
                    .setTitle(R.string.modulelib_notice)
                    .setMessage(R.string.modulelib_notice_content_0)
                    .setPositiveButton("再试一次",(dialog, i) -> {
                        Log.i("EnterLockFragment", "onClick: again");
                        input.unSelectAll();
                        passwordBuilder.delete(0, passwordBuilder.length());
                        if(error.isShown()){
                            error.setVisibility(View.INVISIBLE);
                        }
                    })
                    .setNegativeButton("退出登录", (dialog, i)->logOut() )
                    .create()
                    .show();
        }
    }

    private void logOut(){
       BaseActivity.onToLogin(getActivity());
    }



    /**
     * On true, posts "_need_login" on the bus before closing. A false result and the loading and
     * error states are ignored.
     */
    @Override
    public void stateMain(boolean result) {
        if(result){
            MyLiveDataBus.getInstance().post("_need_login", null);
            getActivity().finish();
        }
    }

    @Override
    public void stateError() {

    }

    @Override
    public void stateLoading() {

    }

    @Override
    public void onKeyClick(int keyCode) {
        // -1 is ignored and -2 removes the last digit. Any other code is appended as its decimal
        // text, e.g. 7 appends "7" and marks dot index length-1.
        switch (keyCode){
            case -1:
                break;
            case -2:
                if(passwordBuilder.length()>0){
                    input.unSelect(passwordBuilder.length()-1);
                    passwordBuilder.deleteCharAt(passwordBuilder.length()-1);
                }
                break;
            default:
                // Once four digits are held, further digits are ignored, so nothing is added while
                // a wrong code waits to clear.
                if(passwordBuilder.length()<4){
                    passwordBuilder.append(keyCode);
                    input.select(passwordBuilder.length()-1);
                }
                break;
        }
        if(passwordBuilder.length()==4){
            if(passwordBuilder.toString().equals(DataManager.getInstance().getLockPassword())){
                getActivity().finish();
            }else {
                error.setVisibility(View.VISIBLE);
                // Clears after 1000 ms only if the code is still four long. If the user deleted a
                // digit in the meantime, the partial code and the error are left as they are.
                new Handler().postDelayed(() -> {
                    if(passwordBuilder!=null&&passwordBuilder.length()==4){
                        input.unSelectAll();
                        passwordBuilder.delete(0, passwordBuilder.length());
                        if(error.isShown()){
                            error.setVisibility(View.INVISIBLE);
                        }
                    }
                },1000);
            }
        }

    }

}
