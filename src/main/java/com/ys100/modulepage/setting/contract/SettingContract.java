/*
 * Pairs the settings presenter, which offers logout and update checks, with view callbacks that
 * report update results, errors and hints.
 */
package com.ys100.modulepage.setting.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface SettingContract {
    interface SettingPresenter extends IBasePresenter<View>{
        void logout();
        void UpData();
    }

    interface View extends IBaseView {
        void NeedUpdata(String result);
        void NotUpdata();
        void OnError(String error);
        void onHint(String error);
    }
}
