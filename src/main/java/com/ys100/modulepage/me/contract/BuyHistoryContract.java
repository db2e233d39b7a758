/*
 * Pairs a buy-history presenter that loads a page with a view that supplies the page number and
 * receives the loaded list, a failure, or a redirect to login.
 */
package com.ys100.modulepage.me.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulepage.me.entity.BuyHistoryListBean;

public interface BuyHistoryContract {

    interface Presenter extends IBasePresenter<View> {

        void loadPageData();
    }

    interface View extends IBaseView{


        void onSuccess(BuyHistoryListBean bean);

        int getPage();

        void onFailed();

        public void gotoLogin ();
    }
}
