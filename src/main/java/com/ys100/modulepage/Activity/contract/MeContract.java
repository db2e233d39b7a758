/*
 * Declares a view and presenter pair: the presenter has one fetch call, and the view gets bare
 * success or failure callbacks.
 */
package com.ys100.modulepage.Activity.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface MeContract {
    interface MePresenter extends IBasePresenter<MeContract.View> {

        void  getMeMessage();
    }

    interface View extends IBaseView{

          void onSuccess();

         void onFailed();
    }
}
