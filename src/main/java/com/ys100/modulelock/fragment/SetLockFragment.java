/*
 * Sets, changes or removes the four-digit lock password according to the mode from LockActivity.
 * Mode 0 saves a new password after two matching entries. Mode 2 checks the old password and then
 * switches to mode 0. Mode 3 checks the password and removes it. Key presses build passwordBuilder
 * up to four digits, and reaching four dispatches on mode. Success updates DataManager and
 * finishes the activity.
 */
package com.ys100.modulelock.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.baseview.BaseFragmentWithTitle;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulelock.R;
import com.ys100.modulelock.view.EditOfKeyBoardView;
import com.ys100.modulelock.view.NumKeyBoardView;

public class SetLockFragment extends BaseFragmentWithTitle implements View.OnClickListener, NumKeyBoardView.IKeyClickListener {

    private TextView info;
    private TextView errorInfo;
    private EditOfKeyBoardView input;
    private NumKeyBoardView keyBoardView;
    private TextView forget;
    /**
     * Holds the digits of the current entry. It is cleared after each four-digit check except a
     * confirmed set.
     */
    private StringBuilder passwordBuilder;
    /**
     * Holds 0, 2 or 3 from the arguments. modifyLock changes it to 0 after the old password
     * matches.
     */
    private int mode;
    /**
     * With firstPassword, this is setLock's two-step state. It stays true until one four-digit
     * entry has been stored in firstPassword.
     */
    private boolean first = true;
    private String firstPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.modulelock_fragment_setlock;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        info = rootView.findViewById(R.id.info);
        errorInfo = rootView.findViewById(R.id.error_info);
        input = rootView.findViewById(R.id.pass_input);
        keyBoardView = rootView.findViewById(R.id.modulelock_numkeyboardview);
        forget = rootView.findViewById(R.id.forget_pass);
        passwordBuilder = new StringBuilder();

        back.setOnClickListener(this);
        keyBoardView.setKeyClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads "mode" from the bundle given to initData, so that bundle must be non-null. A
        // missing key yields 0, the set mode. Values other than 0, 2 and 3 leave the texts
        // unchanged.
        mode = savedInstanceState.getInt("mode");
        Log.i("SetLockFragment", "initData: "+mode);
        switch (mode){
            case 0:
                title.setText(R.string.modulelock_set_lock);
                info.setText(R.string.modulelock_input);
                forget.setVisibility(View.INVISIBLE);
                break;
            case 2:
                title.setText(R.string.modulelock_modify_pass);
                info.setText(R.string.modulelock_input_pre);
                forget.setVisibility(View.VISIBLE);
                // Only mode 2 makes the forgot link clickable.
                forget.setOnClickListener(this);
                break;
            case 3:
                title.setText(R.string.modulelock_close_pass);
                info.setText(R.string.modulelock_input);
                forget.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==back.getId()){
            getActivity().finish();
        }else if(id ==forget.getId()){
            Log.i("SetLockFragment", "onClick: forget");
            new CommonDialog.Builder(getContext())
                    .setTitle(R.string.modulelib_notice)
                    .setMessage(R.string.modulelib_notice_content_0)
                    .setPositiveButton("再试一次", (dialog, id1) -> {
                        Log.i("EnterLockFragment", "onClick: again");
                        input.unSelectAll();
                        passwordBuilder.delete(0, passwordBuilder.length());
                        // Unlike typing a digit, retry does not hide errorInfo. It clears the
                        // entry and dismisses the dialog.
                        dialog.dismiss();
                    })
                    .setNegativeButton("退出登录",(dialog, i) -> backLogin() )
                    .create()
                    .show();

        }
    }

    /**
     * Posts "_need_login" before leaving for login, the same event EnterLockFragment posts after a
     * successful logout.
     */
    private void backLogin(){
        MyLiveDataBus.getInstance().post("_need_login", null);
        BaseActivity.onToLogin(getActivity());
    }

    @Override
    public void onKeyClick(int keyCode) {

        // -1 finishes the activity and -2 removes the last digit. Any other code is appended as
        // decimal text, and a new digit also hides a shown error.
        switch (keyCode){
            case -1:
                getActivity().finish();
                break;
            case -2:
                if(passwordBuilder.length()>0){
                    input.unSelect(passwordBuilder.length()-1);
                    passwordBuilder.deleteCharAt(passwordBuilder.length()-1);
                }
                break;
            default:
                if(errorInfo.isShown()){
                    errorInfo.setVisibility(View.INVISIBLE);
                }
                if(passwordBuilder.length()<4){
                    passwordBuilder.append(keyCode);
                    input.select(passwordBuilder.length()-1);
                }

                break;
        }
        if(passwordBuilder.length()==4){
            Log.i("SetLockFragment", "onKeyClick: "+mode);
            switch (mode){
                case 0:
                    setLock();
                    break;
                case 2:
                    modifyLock();
                    break;
                case 3:
                    closeLock();
                    break;
            }
        }
    }

    /**
     * When the old password matches, the mode becomes 0 while first is still true, so the next two
     * entries set the new password through setLock. A mismatch shows the error. Either way the
     * entry is cleared.
     */
    private void modifyLock(){
        Log.i("SetLockFragment", "modifyLock: ");
        if(passwordBuilder.toString().equals(DataManager.getInstance().getLockPassword())){
            info.setText(R.string.modulelock_input);
            mode = 0;
            forget.setVisibility(View.INVISIBLE);
        }else {
            errorInfo.setText(R.string.modulelock_input_error_1);
            errorInfo.setVisibility(View.VISIBLE);
        }
        passwordBuilder.delete(0, passwordBuilder.length());
        input.unSelectAll();
    }

    /**
     * A match clears the lock flag and the stored password, then finishes. getActivity() is
     * checked because it returns null once the fragment is detached.
     */
    private void closeLock(){
        if(passwordBuilder.toString().equals(DataManager.getInstance().getLockPassword())){
            DataManager.getInstance().setHavePasswordLock(false);
            DataManager.getInstance().removeLockPassword();
            if(getActivity()!=null)
                getActivity().finish();
        }else {
            errorInfo.setText(R.string.modulelock_input_error_1);
            errorInfo.setVisibility(View.VISIBLE);
        }
        passwordBuilder.delete(0, passwordBuilder.length());
        input.unSelectAll();

    }

    /**
     * Example: entering 1234 stores it and asks again. Entering 1234 again saves it and finishes,
     * while 1235 shows the mismatch error and keeps 1234 as the first entry for the next try.
     */
    private void setLock(){
        if(first){
            firstPassword = passwordBuilder.toString();
            passwordBuilder.delete(0, passwordBuilder.length());
            input.unSelectAll();
            info.setText(R.string.modulelock_input_again);
            first = false;
        }else {
            if(passwordBuilder.toString().equals(firstPassword)){
                if(errorInfo.isShown()){
                    errorInfo.setVisibility(View.INVISIBLE);
                }
                DataManager.getInstance().setHavePasswordLock(true);
                DataManager.getInstance().setLockPassword(firstPassword);

                //密码设置成功
                ToastUtils.show(getActivity().getApplicationContext() ,"设置密码成功");
                getActivity().finish();
            }else {
                errorInfo.setText(R.string.modulelock_input_error);
                errorInfo.setVisibility(View.VISIBLE);
                passwordBuilder.delete(0, passwordBuilder.length());
                input.unSelectAll();
            }

        }

    }
}
