/*
 * Pairs an enter-lock view that adds nothing to IBaseView with a presenter that adds logout().
 */
package com.ys100.modulelock.fragment;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface EnterLockContract {
    interface EnterLockPresenter extends IBasePresenter<View>{
        void logout();
    }

    interface View extends IBaseView{

    }
}
