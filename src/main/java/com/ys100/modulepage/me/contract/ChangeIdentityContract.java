/*
 * Pairs an identity-switching presenter with its view. downLoadZip carries a list position that
 * comes back in downSuccess, and changeIdentity reports through onSuccess or onFailed.
 */
package com.ys100.modulepage.me.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface ChangeIdentityContract {

    interface Presenter extends IBasePresenter<View> {

        void downLoadZip(String url,String zipPath,int pos);

        void changeIdentity(String id);

    }

    interface View extends IBaseView{

        void downSuccess(int pos);

        void onSuccess();

        void onFailed(String msg);
    }
}
