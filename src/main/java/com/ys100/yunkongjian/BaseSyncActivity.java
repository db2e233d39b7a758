/*
 * Base activity that creates a presenter from its generic type argument and binds itself to it as
 * the view. onCreate calls initView, which builds the presenter by reflection unless a subclass
 * already set one, then attaches it; onDestroy detaches it.
 */
package com.ys100.yunkongjian;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseSyncActivity<T extends BasePresenter> extends AppCompatActivity implements IBaseView {
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressWarnings("unchecked")
    private T getPresenter() {
        // Uses the first type argument of the direct superclass: for example, Foo extends
        // BaseSyncActivity<FooPresenter> yields FooPresenter.class, and newInstance then needs its
        // no-argument constructor.
        Type superclass = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class<T> clazz = (Class<T>) superclass;
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e("BaseViewActivity", "getPresenter: ========================>2"+e.getMessage());
        } catch (Throwable e) {
            // errors during instantiation yield no presenter
        }
        return null;
    }

    protected void initView() {
        if (presenter == null) {
            presenter = getPresenter();
        }
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
