/*
 * Contract pairing a page view that shows version-check outcomes with a presenter that starts the
 * check.
 */
package com.ys100.modulepage;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface PageConreact {
    interface View extends IBaseView {
        void NotUpdata();

        void NeedUpdata(String url);

        void OnError(String msg);
    }

    interface PagePresenter extends IBasePresenter<View> {
        void UpdataVersion();
    }
}
