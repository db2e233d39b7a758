/*
 * Builds a hint dialog that explains a permission or a third-party feature before use. A Builder's
 * integer target picks the title and content shown. When the go button is tapped, the target also
 * picks which flag DataManager saves as true, under the key prefix plus position. The window is
 * sized to three quarters of the screen width and does not close on an outside touch.
 */
package com.ys100.modulelib.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ScreenSizeUtils;

public class PermissionDialog extends Dialog {

    public PermissionDialog(Context context) {
        super(context);
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * In the code shown, onPositive is only ever called with true.
     */
    public interface OnPositiveListener {
        void onPositive(boolean checked);
    }

    //权限设置 存储相关权限设置
    public static final String NOTE_BOOK_PERMISSION = "note_book_permission";

    /**
     * Each constant is a key prefix; create() appends position to it, e.g. READ_WRITE_PERMISSION
     * with position "2" is stored under "read_write_permission2".
     */
    public static final String READ_WRITE_PERMISSION = "read_write_permission";

    public static final String STORAGE_AND_CAMERA_PERMISSION = "storage_and_camera_permission";

    public static final String CAMERA_PERMISSION = "camera_permission";

    public static final String PHONE_PERMISSION = "phone_permission";

    public static final String phoneTo_permission = "phoneTo_permission";
    public static final String phoneTo_permission1 = "phoneTo_permission1";


    public static final String FX_QW_TAG = "fx_qw_tag";

    public static final String ZF_WZ_TAG = "zf_wz_tag";

    public static final String YL_ONLINE_TAG = "yl_online_tag";

    public static final String YL_XT_TAG = "YL_XT_TAG";

    public static final String YL_TONGZHI_TAG = "yl_tongzhi_tag";

    public static final String YL_FXDX_TAG = "YL_FXDX_TAG";


    /**
     * The click handler reads target, position and listener from the Builder at tap time, but the
     * title and content are fixed when create() runs. Calling setTarget after create() therefore
     * changes the saved key but not the displayed text.
     */
    public static class Builder {
        /**
         * Defaults to 0, which selects the location, Bluetooth and storage text and the
         * NOTE_BOOK_PERMISSION key.
         */
        private int target;
        private OnPositiveListener listener;
        /**
         * Empty by default, so keys are the bare prefixes.
         */
        private String position = "";
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setClickListener(OnPositiveListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTarget(int target) {
            this.target = target;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        @SuppressLint("SetTextI18n")
        public PermissionDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PermissionDialog dialog = new PermissionDialog(mContext,
                    R.style.dialog);
            View layout = inflater.inflate(R.layout.layout_permisson_hint_dialog, null);
            TextView tvGoto =  layout.findViewById(R.id.tv_goto);
            // Without a listener, tapping does nothing at all: the dialog stays open and no flag
            // is saved.
            tvGoto.setOnClickListener(v -> {
                if (listener != null) {
                    dialog.dismiss();
                    // Targets 0 through 13 each map to one key; 13 uses a literal prefix rather
                    // than a constant. Any other target saves nothing, yet still dismisses and
                    // notifies the listener.
                    if (target == 5) {
                        DataManager.getInstance().saveBoolean(FX_QW_TAG + position, true);
                    } else if (target == 6) {
                        DataManager.getInstance().saveBoolean(ZF_WZ_TAG + position, true);
                    } else if (target == 7) {
                        DataManager.getInstance().saveBoolean(YL_ONLINE_TAG + position, true);
                    } else if (target == 8) {
                        DataManager.getInstance().saveBoolean(YL_XT_TAG + position, true);
                    } else if (target == 9) {
                        DataManager.getInstance().saveBoolean(YL_TONGZHI_TAG + position, true);
                    } else if (target == 0) {
                        DataManager.getInstance().saveBoolean(NOTE_BOOK_PERMISSION + position, true);
                    } else if (target == 1) {
                        DataManager.getInstance().saveBoolean(READ_WRITE_PERMISSION + position, true);
                    } else if (target == 2) {
                        DataManager.getInstance().saveBoolean(STORAGE_AND_CAMERA_PERMISSION + position, true);
                    } else if (target == 3) {
                        DataManager.getInstance().saveBoolean(CAMERA_PERMISSION + position, true);
                    } else if (target == 4) {
                        DataManager.getInstance().saveBoolean(PHONE_PERMISSION + position, true);
                    } else if (target == 10) {
                        DataManager.getInstance().saveBoolean(phoneTo_permission + position, true);
                    } else if (target == 11) {
                        DataManager.getInstance().saveBoolean(phoneTo_permission1 + position, true);
                    } else if (target == 12) {
                        DataManager.getInstance().saveBoolean(YL_FXDX_TAG + position, true);
                    }  else if (target == 13) {
                        DataManager.getInstance().saveBoolean("qrcode_for_camera_permission" + position, true);
                    }
                    // Runs after the dialog is dismissed and the flag is stored, so the listener
                    // sees the flag already set.
                    listener.onPositive(true);
                }
            });

            TextView tv_title = layout.findViewById(R.id.tv_title);
            TextView tv_content = layout.findViewById(R.id.tv_content);

            // These defaults are shown for target 2. Target 11 keeps the default title and changes
            // only the content. Any target outside 0 through 13 blanks both texts.
            String mTitle = "“星河文库”想访问您的存储权限及相机权限";
            String mContent = "用于使用时的资料下载上传及缓存图片或视频";
            if (target == 0) {
                mTitle = "“星河文库”需申请使用您的地理位置和蓝牙、存储权限";
                mContent = "开启后，云空间将用于蓝牙笔使用的地理位置和蓝牙、存储功能。云空间在未经许可前，不会访问你的地理位置、存储目录";
            } else if (target == 1) {
                mTitle = "“星河文库”需申请使用您的存储权限";
            } else if (target == 2){
                // 使用默认的标题和内容
            } else if (target == 3) {
                mTitle = "“星河文库”想访问您的相机";
                mContent = "开启相机权限，以正常使用拍照功能";
            } else if (target == 4) {
                mTitle = "“星河文库”需申请使用您的拨号权限";
                mContent = "“星河文库”需要使用您的开启拨号权限，手机运营商将正常收取您的通话费用";
            } else if (target == 5) {
                mTitle = "分享";
                mContent = "您将分享此内容到第三方平台，分享过程中可能会涉及第三方平台获取隐私权限。";
            } else if (target == 6) {
                mTitle = "支付功能";
                mContent = "您正在使用支付功能，支付过程中可能第三方平台可能会获取您的用户信息。";
            } else if (target == 7) {
                mTitle = "文件预览";
                mContent = "文件预览服务由office-online提供，使用过程中可能会涉及第三方平台获取隐私权限";
            } else if (target == 8) {
                mTitle = "文件协同";
                mContent = "文件协同服务由金山公司wps提供，使用过程中可能会涉及第三方平台获取隐私权限";
            } else if (target == 9) {
                mTitle = "“星河文库”想给您发送通知";
                mContent = "“通知”可能包括提醒、声音和图标标记。这些可在系统设置中配置";
            } else if (target == 10) {
                mTitle = "“星河文库”需申请使用您的存储权限";
                mContent = "用于使用时的头像上传";
            } else if (target == 11) {
                mContent = "需要使用拍照和对拍完的图片进行裁剪功能，申请存储权限及开启相机权限";
            }  else if (target == 12) {
                mTitle = "“星河文库”想给您发送短信验证码";
                mContent = "“星河文库”短信服务由第三方公司提供，获取验证码过程中手机号会经由第三方公司传" +
                        "给运营商以便您获取短信验证码";
            } else if (target == 13) {
                mTitle = "“星河文库”需申请使用相机权限";
                mContent = "“星河文库”需要使用相机，调用摄像头扫一扫进行二维码识别";
            } else {
                mTitle = "";
                mContent = "";
            }
            tv_title.setText(mTitle);
            tv_content.setText(mContent);
            // Only outside touches are blocked here; the dialog's cancelable flag is left as is,
            // so the back key can still cancel it.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The product is truncated to an int, e.g. a 1080 px wide screen gives a width of
                // 810.
                lp.width = (int) (ScreenSizeUtils.getInstance(mContext)
                        .getScreenWidth() * 0.75);
                dialogWindow.setAttributes(lp);
            }
            return dialog;
        }

    }
}
