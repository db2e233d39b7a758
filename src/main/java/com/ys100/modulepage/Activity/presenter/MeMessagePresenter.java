/*
 * Presenter for MeContract whose getMeMessage is empty, so calling it does nothing and never
 * notifies the view.
 */
package com.ys100.modulepage.Activity.presenter;

import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulepage.Activity.contract.MeContract;

public class MeMessagePresenter extends BasePresenter<MeContract.View> implements MeContract.MePresenter {

    @Override
    public void getMeMessage() {

    }
}
