/*
 * Pairs a presenter that submits a new name with a view that is told of success, of failure with a
 * message, or to go to login.
 */
package com.ys100.modulepage.me.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface EditNameContact {

    interface EditPresenter extends IBasePresenter<View> {

        void editName(String name);

    }

    interface View extends IBaseView {

        void onSuccess();

        void onFailed(String msg);

        void gotoLogin();

    }

}
