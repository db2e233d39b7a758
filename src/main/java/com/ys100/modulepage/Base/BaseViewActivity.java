/*
 * Base activity for MVP screens. initView creates the presenter by reflection from the subclass's
 * generic type argument and attaches this activity as its view, and onDestroy detaches it. It also
 * creates a WaitProgressDialog in initView, which showProgress and hideProgress use afterwards.
 */
package com.ys100.modulepage.Base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.StringRes;

import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulelib.dialog.WaitProgressDialog;

import java.lang.reflect.ParameterizedType;

public abstract class BaseViewActivity<T extends BasePresenter> extends BaseActivity implements IBaseView {

    private WaitProgressDialog dialog;
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private T getPresenter() {
        // Reads the first type argument of the concrete class's direct superclass. It assumes a
        // declaration such as extends BaseViewActivity<SomePresenter> and a presenter with an
        // accessible no-arg constructor.
        Class<T> clazz = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                Log.e("BaseViewActivity", "getPresenter: ========================>2" + e.getMessage());
            }
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    protected void initView() {
        // A subclass can assign presenter before calling super.initView to skip the reflective
        // creation.
        if (presenter == null) {
            presenter = getPresenter();
        }
        presenter.attachView(this);
        dialog = new WaitProgressDialog();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void showProgress(@StringRes int resId) {
        if (dialog != null) {
            //已经存在，则不显示
            Dialog mDialog = dialog.getDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            // A resource id of 0 shows the dialog with an empty message. A dialog that is already
            // showing is left as it is rather than shown twice.
            dialog.show(this, resId != 0 ? getResources().getString(resId) : "", true);
        }
    }

    public void hideProgress() {
        if (dialog != null && dialog.getDialog() != null) {
            // Nothing happens if initView has not yet created the dialog, or if the dialog is not
            // showing.
            if (dialog.isShow()) {
                dialog.dismiss();
            }

        }
    }
}
