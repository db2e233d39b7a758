/*
 * Builds permission and privacy notice dialogs whose title and body are picked by an integer
 * target. create inflates the layout, wires the go-to view, fills in the text and sizes the window
 * to three quarters of the screen width. Tapping the go-to view dismisses the dialog and, for
 * target 0, records a flag in shared preferences. It then passes true to the positive listener.
 * Only the go-to view gets a click listener here.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.main.utils.YsNoteScreenSizeUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;

public class YsNotePermissionDialog extends Dialog {

    /**
     * Preference key written as true when the target 0 notice is accepted.
     */
    public static final String NOTE_PEN_PERMISSION = "note_pen_permission";

    public YsNotePermissionDialog(Context context) {
        super(context);
    }

    public YsNotePermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Protected constructor that lets subclasses choose cancelability and a cancel listener.
     */
    protected YsNotePermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Context context;
        private OnPositiveListener positiveListener;
        /**
         * Defaults to 0 when setTarget is never called, so such dialogs show the Bluetooth and
         * storage text and write the preference flag on accept.
         */
        private int target;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog Click Listener for positive button
         */
        public Builder setClickListener(OnPositiveListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setTarget(int target) {
            this.target = target;
            return this;
        }


        /**
         * Create the Dialog
         *
         * @return the dialog with title and content chosen by the target
         */
        public YsNotePermissionDialog create() {
            // These defaults are used unchanged by target 2, while target 11 keeps only this
            // title.
            String title = "“蓝鲸笔记”想访问您的存储权限及相机权限";
            String content = "用于使用时的资料下载上传及缓存图片或视频";
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final because the click listener below captures it.
            final YsNotePermissionDialog dialog = new YsNotePermissionDialog(context, R.style.modulepen_dialog);
            // Inflated without a parent, so the root's layout size attributes are ignored; the
            // width comes from the window parameters set at the end.
            View layout = inflater.inflate(R.layout.layout_permisson_hint_dialog, null);
            TextView layCancel = (TextView) layout.findViewById(R.id.tv_goto);
            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and the dialog stays open.
                    if (positiveListener != null) {
                        // The dialog closes before the preference write and before the listener
                        // runs.
                        dialog.dismiss();
                        if (target == 0) {
                            YsSharePreferenceHelper.getInstance().setBooleanValue(NOTE_PEN_PERMISSION, true);
                        }
                        // Always passes true; no path here passes false.
                        positiveListener.onPositive(true);
                    }
                }
            });

            TextView tvTitle = layout.findViewById(R.id.tv_title);
            TextView tvContent = layout.findViewById(R.id.tv_content);

            // Targets 0 through 13 have text; 2 keeps both defaults and 11 replaces only the
            // content.
            switch (target) {
                case 0:
                    title = "“蓝鲸笔记”需申请使用蓝牙、存储权限";
                    content = "“蓝鲸笔记”需要使用您的地理位置及您的蓝牙开关来连接蓝牙笔硬件和存储功能,以便您使用蓝牙笔进行书写";
                    break;
                case 1:
                    title = "“蓝鲸笔记”需申请使用您的存储权限";
                    content = "用于使用时的资料下载上传及缓存图片或视频";
                    break;
                case 2:
                    break;
                case 3:
                    title = "“蓝鲸笔记”想访问您的相机";
                    content = "开启相机权限，以正常使用拍照功能";
                    break;
                case 4:
                    title = "“蓝鲸笔记”需申请使用您的拨号权限";
                    content = "“蓝鲸笔记”需要使用您的开启拨号权限，手机运营商将正常收取您的通话费用";
                    break;
                case 5:
                    title = "分享";
                    content = "您将分享此内容到第三方平台，分享过程中可能会涉及第三方平台获取隐私权限。";
                    break;
                case 6:
                    title = "支付功能";
                    content = "您正在使用支付功能，支付过程中可能第三方平台可能会获取您的用户信息。";
                    break;
                case 7:
                    title = "文件预览";
                    content = "文件预览服务由office-online提供，使用过程中可能会涉及第三方平台获取隐私权限";
                    break;
                case 8:
                    title = "文件协同";
                    content = "文件协同服务由金山公司wps提供，使用过程中可能会涉及第三方平台获取隐私权限";
                    break;
                case 9:
                    title = "“蓝鲸笔记”想给您发送通知";
                    content = "“通知”可能包括提醒、声音和图标标记。这些可在系统设置中配置";
                    break;
                case 10:
                    title = "“蓝鲸笔记”需申请使用您的存储权限";
                    content = "用于使用时的头像上传";
                    break;
                case 11:
                    content = "需要使用拍照功能，申请存储权限及开启相机权限";
                    break;
                case 12:
                    title = "“蓝鲸笔记”想给您发送短信验证码";
                    content = "“蓝鲸笔记”短信服务由第三方公司提供，获取验证码过程中手机号会经由第三方公司传给运营商以便您获取短信验证码";
                    break;
                case 13:
                    title = "“蓝鲸笔记”需申请使用相机权限";
                    content = "“蓝鲸笔记”需要使用相机，调用摄像头扫一扫进行二维码识别";
                    break;
                // Any other target, including negative ones, shows an empty title and body.
                default:
                    title = "";
                    content = "";
                    break;
            }
            tvTitle.setText(title);
            tvContent.setText(content);

            // Outside taps are ignored, while the default Dialog setting still lets back press
            // cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            // Guarded because getWindow can return null.
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Three quarters of the screen width, truncated to int: a 1080 px screen gives
                // 810, and 1081 px gives 810.75, cut to 810.
                lp.width = (int) (YsNoteScreenSizeUtils.getInstance(context).getScreenWidth() * 0.75);
                dialogWindow.setAttributes(lp);
            }
            return dialog;
        }
    }


    /**
     * Callback for the go-to view; this builder always passes true.
     */
    public interface OnPositiveListener {
        void onPositive(boolean gotoPermission);
    }


}
