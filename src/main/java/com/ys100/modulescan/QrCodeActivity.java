/*
 * Full-screen QR scanning screen. The camera preview runs while the activity is visible, and each
 * decoded code goes to the presenter for a server check. The server's answer either returns a link
 * to the caller or lets the user scan again. The scanner widget follows the lifecycle: the camera
 * starts in onStart, stops in onStop, and the widget is released in onDestroy. On success the
 * activity finishes with RESULT_OK and puts the link in the "scan_qr_code_url" extra; a re-login
 * answer sends the user to the login flow instead.
 */
package com.ys100.modulescan;

import android.content.Intent;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.gyf.immersionbar.BarHide;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.view.ToastUtils;

public class QrCodeActivity extends BaseActivity<QrCodePresenter> implements QRCodeView.Delegate, QrCodeContract.View{
    private ZBarView zBarView;
    private ImageView ivBack;
    @Override
    public int getResId() {
        return R.layout.modulescan_activity_qr_code;
    }

    @Override
    public void initView() {
        // Hides the status bar and paints the navigation bar black so the camera preview fills the
        // screen.
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).navigationBarColor(R.color.color_000000).init();
        zBarView = findViewById(R.id.bar_view);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initEvent() {
        // Scan results and camera errors come back to this activity through the Delegate callbacks
        // below.
        zBarView.setDelegate(this);
        ivBack.setOnClickListener(view -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        zBarView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        zBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        zBarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zBarView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Stops recognition so that no second result arrives while the server request for this
        // code is still running; onFailed turns it back on.
        zBarView.stopSpot();
        presenter.scanCode(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "打开相机出错,请查看是否允许此权限", Toast.LENGTH_SHORT).show();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Gives 200 ms of vibration as feedback for a successful decode.
        vibrator.vibrate(200);
    }

    @Override
    public String getAccountCode() {
        return DataManager.getInstance().getUserName();
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.i(data);
        hideProgress();
        Intent intent = new Intent();
        intent.putExtra("scan_qr_code_url", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailed(String msg) {
        hideProgress();
        ToastUtils.show(this, msg);
        // Resumes recognition after a rejected code so the user can try again without reopening
        // the screen.
        zBarView.startSpot();
    }

    @Override
    public void gotoLogin() {
        hideProgress();
        onToLogin();
    }
}
