/*
 * Profile screen that shows the cached user's avatar and nickname, lets the user pick a new
 * avatar, and opens EditNameActivity for the name. A picked image path goes to
 * presenter.processingDetails. onSuccess shows the returned avatar URL and posts a ResCapacityBean
 * carrying that URL over EventBus. The screen also subscribes to ResCapacityBean to refresh the
 * nickname, registering in initEvent and unregistering in onDestroy.
 */
package com.ys100.modulepage.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.GlideImageHelper;
import com.ys100.modulelib.view.RoundedImageView;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.contract.MyDetailsContact;
import com.ys100.modulepage.me.presenter.MyDPresenter;
import com.ys100.modulepage.utils.dialog.SelectPicBottomDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MyD Details
 * 我的资料
 */
public class MyDetailsActivity extends BaseActivity<MyDPresenter> implements MyDetailsContact.View, View.OnClickListener {

    private ImageView commonTitleBack;
    private TextView commonTitle;
    private RoundedImageView ivAvatar;
    private LinearLayout llAvatar;
    private LinearLayout llUserName;
    private TextView tvUserName;
    private SelectPicBottomDialog dialog;

    @Override
    public int getResId() {
        return R.layout.activity_my_details;
    }

    @Override
    public void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        ivAvatar = findViewById(R.id.iv_avatar);
        llAvatar = findViewById(R.id.ll_avatar);
        llUserName = findViewById(R.id.ll_user_name);
        tvUserName = findViewById(R.id.tv_user_name);

        commonTitleBack.setOnClickListener(this);
        llAvatar.setOnClickListener(this);
        llUserName.setOnClickListener(this);

        commonTitle.setText(getResources().getString(R.string.modulelib_information));
    }

    @Override
    public void initEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initDate() {
        UserInfoBean userInfoBean = DataManager.getInstance().getUserInfoBean();
        // Without cached user info the avatar and name views keep their layout defaults.
        if(userInfoBean == null){
            return;
        }
        GlideImageHelper.loadDefaultImageUrl(this, ivAvatar, userInfoBean.getAvatar());

        tvUserName.setText(DataManager.getInstance().getUserInfoBean().getNickname());
    }

    @Override
    public void stateError() {

    }


    @Override
    public void stateMain(boolean isError) {

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == commonTitleBack.getId()) {
            finish();
        } else if (id == llAvatar.getId()) {//更新头像
            // A second tap while the picker is showing is ignored, so only one picker exists at a
            // time.
            if (null != dialog && dialog.isShowing()) {
                return;
            }
            dialog = new SelectPicBottomDialog(this, SelectPicBottomDialog.SelectType.WITH_CROP, new SelectPicBottomDialog.SelectCompleteListener() {
                @Override
                public void onSelectComplete(List<LocalMedia> result) {
                    // An empty selection does nothing, and only the first picked item is used.
                    if (result.size() > 0) {
                        LocalMedia media = result.get(0);
                        String path;
                        // The cropped file is preferred when the media was cut; otherwise the real
                        // path is used.
                        if (media.isCut()) {
                            path = media.getCutPath();
                        } else {
                            path = media.getRealPath();
                        }
                        File cutFile = new File(path);
                        // The chosen file is kept only if it exists, is a regular file and is
                        // under 5 * 1024 * 1024 = 5,242,880 bytes. A 6 MB crop or a missing file
                        // falls back to the compressed path instead.
                        if (cutFile.exists() && cutFile.isFile() && cutFile.length() < 5 * 1024 * 1024) {

                        } else {
                            path = media.getCompressPath();
                        }
                        //上传头像
                        presenter.processingDetails(path);
                    }
                }
            });
            dialog.showPopupWindow();
        } else if (id == llUserName.getId()) {//更新用户名
            ActManager.instance().forwardActivity(this, new Intent(this, EditNameActivity.class));

        }
    }

    @Override
    public void onSuccess(String url) {
        hideProgress();
        GlideImageHelper.loadDefaultImageUrl(this, ivAvatar, url);
        // The posted bean sets only the avatar; this screen's own onCapacity leaves the name alone
        // unless a nickname is set.
        ResCapacityBean bean = new ResCapacityBean();
        bean.setAvatar(url);
        EventBus.getDefault().post(bean);//更新我的界面
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapacity(ResCapacityBean resCapacityBean) {
        // Only a non-empty nickname overwrites the label, so events carrying only an avatar or
        // capacity leave the name unchanged.
        if (resCapacityBean != null && !TextUtils.isEmpty(resCapacityBean.getNickName())) {
            tvUserName.setText(resCapacityBean.getNickName());
        }
    }

    @Override
    public void onFailed(String message) {
        // Progress opened by stateLoading is closed before the error message is shown.
        hideProgress();
        ToastUtils.show(this, message);
    }

    @Override
    public void stateLoading() {
        showProgress(R.string.submit_ing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
