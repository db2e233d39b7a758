/*
 * Runs one background looper thread that turns posted messages into database inserts, one at a
 * time in posting order. start creates the thread and waits until its handler exists, and callers
 * then send messages to mHandler. quit stops the looper, so a later start builds a fresh thread.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.bean.EraserDots2;

public class SaveDotDbThread {
    private static final String TAG = SaveDotDbThread.class.getSimpleName();
    private static class Holder {
        private static SaveDotDbThread mInstance = new SaveDotDbThread();
    }

    private SaveDotDbThread() {
    }

    public static SaveDotDbThread getInstance() {
        return Holder.mInstance;
    }

    private MyThread mThread;
    /**
     * Set by the thread once it has run Looper.prepare; start returns only after that, and quit
     * clears it.
     */
    public volatile Handler mHandler;

    public void quit() {
        if (mHandler != null)
            mHandler.getLooper().quitSafely();
        mHandler = null;
        mThread = null;
    }

    public void start() {
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
            // Busy-waits with yields until run has set mHandler, so callers can use the handler as
            // soon as start returns.
            while (mHandler == null) {
                Thread.yield();
            }
        }
    }

    private class MyThread extends Thread {
        public MyThread() {
            super("SaveDotDbThread");
        }

        @Override
        public void run() {
            super.run();
            SmartPenLog.d(TAG, "SaveDotDbThread run start");
            Looper.prepare();
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // With what 0, arg1 1 stores a live MyDot and arg1 3 stores an EraserDots2,
                    // while any other arg1 is ignored; any nonzero what stores the object as an
                    // offline dot.
                    if (msg.what == 0) {
                        if (msg.arg1 == 1) {
                            DotDb db = DotTransformUtils.myDotToDotDb((MyDot) msg.obj);
                            GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().insert(db);
                        } else if (msg.arg1 == 3) {
                            DotDb db = DotTransformUtils.eraserDotsToDotDb((EraserDots2) msg.obj);
                            GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().insert(db);
                        }
                    } else {
                        OfflineDotDb db = DotTransformUtils.myDotToOfflineDotDb((MyDot) msg.obj);
                        GreenDaoUtils.getInstance().getDaoSession().insert(db);
                    }
                    // Returning false lets Handler.handleMessage run after this callback.
                    return false;
                }
            });
            Looper.loop();
            SmartPenLog.d(TAG, "SaveDotDbThread run end");
        }
    }
}
