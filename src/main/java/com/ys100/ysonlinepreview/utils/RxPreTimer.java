package com.ys100.ysonlinepreview.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * One-shot timer whose action runs on the main thread; cancel stops the latest one.
 */
public class RxPreTimer {
    private Disposable mDisposable;

    public void timer(long milliSeconds, final RxPreAction action) {
        mDisposable = Observable.timer(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (action != null) {
                        action.action(aLong);
                    }
                }, throwable -> cancel());
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface RxPreAction {
        void action(long number);
    }
}
