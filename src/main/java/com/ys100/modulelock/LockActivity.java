/*
 * Hosts the lock screens. It reads an int "mode" from the launching Intent and adds one fragment
 * to lock_container: EnterLockFragment for mode 1, and SetLockFragment, with the mode in its
 * arguments, for any other value. The back key is overridden to do nothing, so leaving depends on
 * the fragments finishing the activity.
 */
package com.ys100.modulelock;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ys100.modulelock.fragment.EnterLockFragment;
import com.ys100.modulelock.fragment.SetLockFragment;
import com.ys100.modulepage.Base.BaseActivity;

public class LockActivity extends BaseActivity {

    private int mode;
    private SetLockFragment setLockFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulelock_activity_lock);
        Log.i("LockActivity", "onCreate: ");
        // -1 marks a missing extra. finish() only schedules closing, so onCreate still goes on to
        // showFragment.
        mode = getIntent().getIntExtra("mode", -1);
        if(mode==-1){
            finish();
        }
        showFragment();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    private void showFragment(){
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        // SetLockFragment handles modes 0, 2 and 3, but every non-1 value is sent to it.
        if(mode!=1){
            setLockFragment = new SetLockFragment();
            Bundle bundle = new Bundle();
            // Stored under "mode", the key SetLockFragment reads in initData.
            bundle.putInt("mode", mode);
            setLockFragment.setArguments(bundle);

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.lock_container,setLockFragment, SetLockFragment.class.getSimpleName());
            fragmentTransaction.show(setLockFragment);
            fragmentTransaction.commit();


        }else {
            EnterLockFragment enterLockFragment = new EnterLockFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(com.ys100.modulelock.R.id.lock_container, enterLockFragment, EnterLockFragment.class.getSimpleName());
            fragmentTransaction.show(enterLockFragment);
            fragmentTransaction.commit();

        }

    }

    /**
     * super is not called, so the back key neither finishes nor pops this activity.
     */
    @Override
    public void onBackPressed() {
        Log.i("LockActivity", "onBackPressed: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        immersionBar.fitsSystemWindows(false);
    }
}
