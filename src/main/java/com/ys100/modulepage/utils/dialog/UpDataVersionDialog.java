/*
 * An update dialog that shows a title and message; its button downloads an APK from upUrl and
 * installs it. Pressing the button first calls onEnsure on the registered interface, which
 * therefore must be set beforehand. It then clears the app-private "cloudDownPath" folder and
 * downloads the file there through HttpProxy, with progress shown on a seek bar. setSyncEnabled
 * switches the views between the idle state and the downloading state. A successful response with
 * code 200 triggers installation, and both success and error return the dialog to idle.
 */
package com.ys100.modulepage.utils.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.SyncFileCallback;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.ScreenSizeUtils;
import com.ys100.modulelib.utils.SystemHelper;
import com.ys100.modulepage.R;

import java.io.File;

public class UpDataVersionDialog extends MyLoading {
    private clickListenerInterface clickListenerInterface;// 点击回调接口

    private FragmentActivity context;
    private String title, message,upUrl;
    private Button bt_ensure ;
    private LinearLayout llProgress;
    private TextView tvMsg;
    private SeekBar seekBar;
    private TextView tvPercent;

    public UpDataVersionDialog(FragmentActivity context,int themeResId,String title, String message, String upUrl,timeOutListner listner) {
        super(context,themeResId,listner);
        this.context = context;
        this.title = title;
        this.message = message;
        this.upUrl = upUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views looked up here are used later by setSyncEnabled and the download callbacks, so
        // downloading can only start after onCreate has run.
        View view = LayoutInflater.from(context).inflate(R.layout.updata_version_dialog, null);
        bt_ensure = view.findViewById(R.id.operable_go);
        llProgress = view.findViewById(R.id.ll_progress);
        tvMsg = view.findViewById(R.id.operable_msg);
        seekBar=view.findViewById(R.id.seek_bar);
        tvPercent = view.findViewById(R.id.tv_percent);

        TextView tv_title =  view.findViewById(R.id.operable_title);

        setContentView(view);
        setCanceledOnTouchOutside(false);
        tvMsg.setText(message);
        tv_title.setText(title);
        bt_ensure.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            ScreenSizeUtils instance = ScreenSizeUtils.getInstance(context);
            int screenWidth = instance.getScreenWidth();
            // The dialog is 80% of the screen width; on a 1080-pixel screen that is 864 pixels.
            double v = screenWidth * 0.80;
            p.width = (int) v;
            dialogWindow.setAttributes(p);
        }
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.operable_go) {// 点击确定按钮
                // onEnsure is called before the download starts.
                clickListenerInterface.onEnsure();
                downApk(upUrl);
            }
        }
    }

    public void setClickListenerInterface(UpDataVersionDialog.clickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface clickListenerInterface {

        void onCancel();

        void onEnsure();
    }

    private void downApk(String downUrl){
        // Entering the downloading state disables the button, which blocks a second tap from
        // starting a parallel download.
        setSyncEnabled(false);
        String fileDir = this.getContext().getFilesDir().getAbsolutePath()+ File.separator+"cloudDownPath";
        //先删除文件夹
        FileUtils.deleteAllInDir(fileDir);
        String fileName = FileUtils.getFileName(downUrl);
        //下载下来
        HttpProxy.instance().getFile(downUrl, fileName,new SyncFileCallback(fileDir, fileName){
            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LogUtils.e("onError-->"+response.message());
                setSyncEnabled(true);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtils.e("progress-->"+progress);
                // An unknown or zero total size gives no meaningful percentage, so the progress
                // views are left unchanged.
                if (progress.totalSize <= 0) {
                    return;
                }
                // For example, 2,500,000 of 10,000,000 bytes gives 25, shown as "25%".
                int progressV = (int) ((float) progress.currentSize / progress.totalSize * 100.0f);
                // Animated progress is only available from API 24.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    seekBar.setProgress(progressV,true);
                }
                else{
                    seekBar.setProgress(progressV);
                }
                tvPercent.setText(progressV+"%");
            }

            @Override
            public void onSuccess(Response<File> response) {
                int code = response.code();
                File file = response.body();
                LogUtils.e("code-->"+code+"file--->安装app"+file.getPath());
                // Only HTTP 200 leads to installation; every success callback resets the UI to
                // idle.
                if(code == 200){
                    SystemHelper.installApp(context,file);
                }
                setSyncEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.e("onFinish-->");
            }
        });
    }

    /**
     * Both states reset the progress to 0. When enabled, the dialog shows the "立即更新" button and
     * the message and hides the progress row; when disabled, it shows "更新中" and does the reverse.
     */
    private void setSyncEnabled(boolean enable){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            seekBar.setProgress(0,true);
        }
        else{
            seekBar.setProgress(0);
        }
        tvPercent.setText("0%");
        bt_ensure.setText(  enable ? "立即更新" : "更新中");
        bt_ensure.setEnabled(enable);
        tvMsg.setVisibility(enable ? View.VISIBLE : View.GONE);
        llProgress.setVisibility(enable ?  View.GONE  : View.VISIBLE);
    }

    public void show(){
        super.show();
    }

    public void dismiss(){
        super.dismiss();
    }
}
