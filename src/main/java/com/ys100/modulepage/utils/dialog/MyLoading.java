/*
 * Dialog that dismisses itself after a timeout. show starts a countdown on the main thread, and
 * dismiss cancels it. The countdown reports through the listener only if the dialog is still
 * showing when it fires.
 */
package com.ys100.modulepage.utils.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ys100.modulepage.R;

/**
 * A dialog that gives up after a time: timeOutSeconds after show() it is dismissed and the
 * listener told, unless it was dismissed before.
 */
public class MyLoading extends Dialog {

    /**
     * The handler is bound to the main looper, so timeOut always runs on the UI thread, where
     * dismiss is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeOutSeconds;
    private final timeOutListner listner;
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            // If the dialog is already closed when the countdown fires, the listener is not
            // called.
            if (isShowing()) {
                dismiss();
                if (listner != null) listner.onTimeOut("超时");
            }
        }
    };

    public MyLoading(FragmentActivity context, int timeOutSeconds, timeOutListner listner) {
        super(context, R.style.modulepage_CommonDialogStyle_dialog);
        this.timeOutSeconds = timeOutSeconds;
        this.listner = listner;
    }

    @Override
    public void show() {
        super.show();
        // Any pending countdown is removed first, so calling show again restarts the timer instead
        // of adding a second one.
        handler.removeCallbacks(timeOut);
        // A timeOutSeconds of 0 or less means no timeout. For example, 5 posts the runnable after
        // 5000 ms, and the 1000L keeps the multiplication in long.
        if (timeOutSeconds > 0) handler.postDelayed(timeOut, timeOutSeconds * 1000L);
    }

    @Override
    public void dismiss() {
        // The countdown is cancelled before closing, so a later run cannot dismiss the dialog or
        // report a timeout after it was already closed.
        handler.removeCallbacks(timeOut);
        super.dismiss();
    }
}
