// Stand-in for BGAQRCode-Android (cn.bingoogolapple:bga-qrcode-core), a camera scanner no registry here serves.
// The camera is a device: the view opens it and, while spotting, hands each text a camera frame decodes to
// (onFrameDecoded, what the decoder calls for a frame) to its delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    protected Delegate delegate;
    protected Camera camera;
    protected boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera for preview; recognition starts with startSpot. */
    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null && delegate != null) delegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {
        stopSpot();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startSpot() {
        spotting = true;
    }

    /** Starts recognition; the scan frame is the layout's business on this host. */
    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A preview frame decoded to text: reported while the camera is open and spotting. */
    public void onFrameDecoded(String text) {
        main.post(() -> {
            if (camera != null && spotting && text != null && delegate != null) {
                delegate.onScanQRCodeSuccess(text);
            }
        });
    }
}
