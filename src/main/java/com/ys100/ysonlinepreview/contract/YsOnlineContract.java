/*
 * MVP contract: a presenter with one data-loading call, and an empty view type extending the base
 * view.
 */
package com.ys100.ysonlinepreview.contract;

import com.ys100.ysonlinepreview.base.IYsBasePresenter;
import com.ys100.ysonlinepreview.base.IYsBaseView;

public interface YsOnlineContract {

    interface OnLinePresenter extends IYsBasePresenter<View> {
        void onLineLoadData();
    }


    interface View extends IYsBaseView {


    }
}
