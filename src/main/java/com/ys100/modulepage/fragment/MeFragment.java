/*
 * Shows the signed-in user's avatar, nickname and storage usage, both as text and as a progress
 * bar, plus a wifi switch kept in MMKV under "wifi". initView binds the views and click listeners,
 * and initData fills them from DataManager's user info. Later, upBaseData refreshes them from a
 * ResCapacityBean and writes that data back to DataManager. onClick sends each row to a details,
 * settings or expansion activity, the QR scanner, an in-app web page or an external viewer.
 */
package com.ys100.modulepage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ForwardScope;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BaseSimpleFragment;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ByteUtil;
import com.ys100.modulelib.utils.GlideImageHelper;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.view.RoundedImageView;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.activity.ExpansionActivity;
import com.ys100.modulepage.me.activity.MyDetailsActivity;
import com.ys100.modulepage.setting.activity.SettingActivity;
import com.ys100.modulepage.utils.ButtonUtils;
import com.ys100.modulescan.QrCodeActivity;

import java.util.List;

public class MeFragment extends BaseSimpleFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout llTop;
    private LinearLayout llRrCode;
    private LinearLayout llRecycleBin;
    private LinearLayout llShareLink;
    private LinearLayout llBuyLink;
    private LinearLayout llSetting;
    private TextView tvUserName;
    private TextView tvSpaceSize;
    private SeekBar seekBar;
    private TextView tvExpansion;
    private RoundedImageView ivAvatar;
    /**
     * Shown together with llBuyLink only when the user has a buy URL.
     */
    private View viewBuyLink;
    /**
     * Mirrors the MMKV boolean "wifi". onCheckedChanged writes it, and initData and the
     * "_wifi_change" observer read it back.
     */
    private Switch wifiSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.modulepage_activity_me;
    }

    @Override
    protected void initView(View view) {
        llTop = view.findViewById(R.id.ll_top);
        llRrCode = view.findViewById(R.id.ll_qr_code);
        llRecycleBin = view.findViewById(R.id.ll_recycle_bin);
        llShareLink = view.findViewById(R.id.ll_share_link);
        llBuyLink = view.findViewById(R.id.ll_buy_link);
        llSetting = view.findViewById(R.id.ll_setting);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvSpaceSize = view.findViewById(R.id.tv_space_size);
        seekBar = view.findViewById(R.id.seek_bar);
        tvExpansion = view.findViewById(R.id.tv_expansion);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        viewBuyLink = view.findViewById(R.id.view_buy_link);
        wifiSwitch = view.findViewById(R.id.wifi_switch);


        llTop.setOnClickListener(this);
        llRecycleBin.setOnClickListener(this);
        llShareLink.setOnClickListener(this);
        llBuyLink.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        tvExpansion.setOnClickListener(this);
        llRrCode.setOnClickListener(this);

        // Each time "_wifi_change" is posted, the switch reads the stored flag again; the posted
        // value itself is ignored. The observer is tied to this fragment's lifecycle.
        MyLiveDataBus.getInstance().with("_wifi_change", Object.class).observe(this, o -> {
            wifiSwitch.setChecked(DataManager.getInstance().getMMKV().decodeBool("wifi", false));
        });

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfoBean userInfoBean = DataManager.getInstance().getUserInfoBean();
        // With no user info the method stops here, so the views keep their layout defaults and the
        // switch listener below is never attached.
        if (userInfoBean == null)
            return;

        // 显示购买入口
        if (!TextUtils.isEmpty(userInfoBean.getMobile_has_ysnote_buy_inter())) {
            // The buy rows stay in their layout state unless the user has a buy URL; onClick later
            // opens that same URL.
            llBuyLink.setVisibility(View.VISIBLE);
            viewBuyLink.setVisibility(View.VISIBLE);
        }

        // 头像
        GlideImageHelper.loadDefaultImageUrl(getActivity(), ivAvatar, userInfoBean.getAvatar());
        //用户名
        tvUserName.setText(userInfoBean.getNickname());
        //空间大小
        long capacity = userInfoBean.getCapacity();
        String capUsed = userInfoBean.getCapacity_used();
        // The template receives the used amount from ByteUtil.B2UP applied to the string field and
        // the total from ByteUtil.MB4UP applied to the long capacity. getUsed turns the same pair
        // into the seek bar's progress.
        tvSpaceSize.setText(String.format(getResources().getString(R.string.modulelib_space_size), ByteUtil.B2UP(capUsed), ByteUtil.MB4UP(capacity)));
        int used = ByteUtil.getUsed(capUsed, capacity);
        seekBar.setProgress(used);
        wifiSwitch.setChecked(DataManager.getInstance().getMMKV().decodeBool("wifi", false));
        // The listener is attached after the initial setChecked, so loading the saved value does
        // not write it back.
        wifiSwitch.setOnCheckedChangeListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_top) {
            ActManager.instance().forwardActivity(getActivity(), new Intent(getContext(), MyDetailsActivity.class));
        } else if (id == llRrCode.getId()) {
            // A fast repeat tap, as ButtonUtils judges it with 1400 passed, is ignored. After the
            // app's camera permission dialog, PermissionX requests the camera permission. If the
            // user must go to settings, a camera hint dialog is shown. The scanner opens with
            // request code 100 only when all permissions are granted.
            if (ButtonUtils.isFastDoubleClick(llRrCode.getId(), 1400)) return;
            PermissionUtils.getPermissionDialog(getActivity(), 13, "me", PermissionUtils.CAMERA, layout -> {
                PermissionX.init(getActivity())
                        .permissions(PermissionUtils.CAMERA)
                        .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                            PermissionUtils.showDialogCamera2(getActivity(), "相机权限没有开启将");
                        })
                        .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                            if (allGranted) {
                                ActManager.instance().forwardActivityForResult(getActivity(), QrCodeActivity.class, 100);
                            }
                        });

            });
        } else if (id == llRecycleBin.getId() || id == llShareLink.getId()) {
            // The recycle-bin and share-link rows share one path: both open OtherActivity on a
            // page under the shell URL, with the token attached. For example, token "abc" gives
            // shellUrl + "/ysrecycle/index.html?token=abc". Here waitReadyEvent is 1, while
            // GroupFragment's default is 0.
            Bundle bundle = new Bundle();
            String title = "";
            String url = "";
            UserInfoBean userInfoBean = DataManager.getInstance().getUserInfoBean();
            if (userInfoBean == null) return;
            String token = userInfoBean.getToken();
            String shellUrl = PageConfigUtils.getShellUrl();
            if (id == llRecycleBin.getId()) {
                title = "回收站";
                url = shellUrl + "/ysrecycle/index.html?token=" + token;
            } else if (id == llShareLink.getId()) {
                title = "分享链接";
                url = shellUrl + "/yslinkshare/index.html?token=" + token;
            }
            bundle.putString("title", title);
            bundle.putBoolean("preview", false);
            bundle.putInt("waitReadyEvent", 1);
            bundle.putInt("timeoutSec", 30);
            bundle.putString("url", url);
            bundle.putString("from", this.getClass().getSimpleName());
            ActManager.instance().forwardActivity(getActivity(), OtherActivity.class, bundle);
        } else if (id == R.id.ll_buy_link) {
            if (ButtonUtils.isFastDoubleClick(llBuyLink.getId()))
                return;
            // The buy URL is read again from user info. This row is made visible only when that
            // URL is non-empty.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(DataManager.getInstance().getUserInfoBean().getMobile_has_ysnote_buy_inter()));
            startActivity(intent);
        } else if (id == R.id.ll_setting) {
            ActManager.instance().forwardActivity(getActivity(), new Intent(getContext(), SettingActivity.class));
        } else if (id == tvExpansion.getId()) {
            ActManager.instance().forwardActivity(getActivity(), new Intent(getContext(), ExpansionActivity.class));
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves every toggle. Toggles made by setChecked in the "_wifi_change" observer also land
        // here and rewrite the same stored value.
        DataManager.getInstance().getMMKV().encode("wifi", isChecked);
    }


    /**
     * Refreshes the header from newer data. It does nothing when data is null or before initView
     * has bound the views.
     */
    public void upBaseData(ResCapacityBean data) {
        if (data == null || tvSpaceSize == null || seekBar == null || tvUserName == null || ivAvatar == null)
            return;
        //空间大小
        if (!TextUtils.isEmpty(data.getCapacity())) {
            // The capacity string must be numeric, or Long.parseLong throws NumberFormatException.
            // The storage text and bar change only when the used value is non-empty and the
            // capacity is above 0.
            long capacity = Long.parseLong(data.getCapacity());
            String capUsed = data.getCapacity_used();
            if (!TextUtils.isEmpty(capUsed) && capacity > 0) {
                tvSpaceSize.setText(String.format(getResources().getString(R.string.modulelib_space_size), ByteUtil.B2UP(capUsed), ByteUtil.MB4UP(capacity)));
                int used = ByteUtil.getUsed(capUsed, capacity);
                seekBar.setProgress(used);
            }
        }
        //用户名
        String nickName = data.getNickName();
        // An empty nickname or avatar keeps what is already shown, so a partial update does not
        // blank them.
        if (!TextUtils.isEmpty(nickName)) {
            tvUserName.setText(nickName);
        }
        // 头像
        String avatar = data.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            GlideImageHelper.loadDefaultImageUrl(getContext(), ivAvatar, avatar);
        }
        // The data is stored into the user bean last, after the views are updated, on every call
        // that passes the first check.
        DataManager.getInstance().upDataUserBean(data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImmersionBar state tied to this fragment is released after the base class's own
        // teardown.
        ImmersionBar.destroy(this);
    }

}
