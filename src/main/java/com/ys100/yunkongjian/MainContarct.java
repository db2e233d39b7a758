/*
 * Pairs the callbacks that MainActivity implements (download step done, login outcome) with the
 * presenter operations it calls: a zip download by index and a token auto-login.
 */
package com.ys100.yunkongjian;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface MainContarct {
    interface View<T> extends IBaseView {
        void downSuccess(int position);

        void autoLoginSuccess();

        void autoLoginFailed();
    }

    interface  MainPresenter extends IBasePresenter<MainContarct.View>{
        void downLoadZip(String zipUrl, String storagePath, int currentIndex);

        void gotoLogin();
    }
}
