/*
 * Wraps RxJava timers that deliver their ticks on the Android main thread: a one-shot delay, a
 * countdown, and an endless repeat whose work step runs off the main thread. Each start stores its
 * subscription in mDisposable, which cancel disposes, so one instance tracks only the most recent
 * timer.
 */
package com.ys100.modulelib.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxTimer {
    /**
     * Overwritten by every timer, countdown or repeat started on this instance. Starting a second
     * one before cancel leaves the first running with no handle here.
     */
    private Disposable mDisposable;
    public static final int MILLI_SECONDS = 3000;

    public void timer(long milliSeconds, final RxAction rxAction) {
        // Emits a single 0 after the delay, handed to rxAction on the main thread.
        Observable.timer(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // This subscription's own handle, so completion disposes it even after a later
                    // timer has replaced mDisposable.
                    private Disposable mOwn;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mOwn = d;
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if(rxAction!=null){
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOwn.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mOwn.dispose();
                    }
                });
    }

    /**
     *
     * @param seconds 多长时间执行（秒）
     * @param rxAction 执行内容
     * @param countTime 倒计时总数
     */
    public void interval(long seconds, final RxAction rxAction, int countTime) {
        // A zero or negative count starts nothing and leaves mDisposable as it was.
        if (countTime<=0){
            return;
        }
        // interval emits 0, 1, 2 and so on, the first value one period after subscribing. The map
        // turns each into the remaining count, and take stops after the value 0. For countTime 3
        // and seconds 1, the action gets 3, 2, 1, 0 at one to four seconds, then the stream
        // completes.
        Observable.interval(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return  countTime-aLong.intValue();
                    }
                })
                .take(countTime + 1)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Integer aLong) {
                        if(rxAction!=null){
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 耗时线程执行方式
     * @param milliSeconds
     * @param rxIoAction
     */
    public void interval(long milliSeconds, final RxIoAction rxIoAction) {
        // Runs until cancel. Each tick first calls ioAction inside map, away from the main thread;
        // observeOn then hands the same number to action on the main thread. An exception from
        // ioAction ends the stream through the empty onError.
        Observable.interval(milliSeconds, TimeUnit.MILLISECONDS)
                .map(aLong -> {
                    if (rxIoAction != null) {
                        rxIoAction.ioAction(aLong);
                    }
                    return aLong;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxIoAction != null) {
                            rxIoAction.action(aLong);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
    /**
     * Does nothing when no timer was started or the latest one is already disposed.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface RxAction {
        void action(long number);
    }
    /**
     * @description: 耗时操作回调
     */
    public interface RxIoAction {
        void action(long number);
        void ioAction(long number);
    }
}
