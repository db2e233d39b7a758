/*
 * Runs the transfer screen: a two-page pager with downloads at index 0 and uploads at index 1,
 * tabs that switch between them, and a title bar with choose, select-all and delete controls.
 * mPosition records the shown page, and every choose, select-all and delete action goes to that
 * page's child fragment. Tab clicks are turned off while choose mode is open. The fragment also
 * gates media and file pickers behind a storage permission check, forwards download and upload
 * requests to the child fragments, and turns capacity events from the live data bus into stored
 * user info and an EventBus post. initView must run before initData, because setCurrentItem uses
 * the tab views and the pager.
 */
package com.ys100.modulepage.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BaseSimpleFragment;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulematisse.Matisse;
import com.ys100.modulematisse.MimeType;
import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.SyncFragmentPageAdapter;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.setting.transfragment.DownFragment;
import com.ys100.modulepage.setting.transfragment.UpFragment;
import com.ys100.modulepage.share.SelectFileDialog;
import com.ys100.modulepage.utils.ButtonUtils;
import com.ys100.modulepage.view.NoScrollViewPager;
import com.ys100.modulesuperwebview.EventType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.renranex.filepicker.bean.FileItemBeanImpl;
import me.renranex.filepicker.config.AbstractFileFilter;
import me.renranex.filepicker.config.FilePickerManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NowTransFragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * Static instance shared through getInstance.
     */
    private static NowTransFragment singleFragment;
    private RelativeLayout nowTransTitle;//上半部分title栏
    private RelativeLayout download_pager;//下载列表
    private RelativeLayout upload_pager;//上传列表
    private ImageView ivBack;
    private TextView tvChoseAll;
    private TextView tvChose;
    private TextView trans_delete;//删除文件
    private NoScrollViewPager viewPager;
    private SyncFragmentPageAdapter mViewPagerAdapter;
    private int mPosition;//谁被选中
    /**
     * Request code handed to Matisse when picking images or videos.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * permissions() refills this list with the entries of PermissionUtils.PERMISSIONS that are not
     * granted. An empty list means nothing is missing.
     */
    private List<String> mPermission = new ArrayList<>();
    private DownFragment downFragment;//下载
    private UpFragment upFragment;//上传
    private boolean isOpenTrans;//打开页面上AppBar是否显示

    /**
     * Double-checked lazy creation, so every caller shares one fragment object; onDestroy clears
     * it, so a call after destroy creates a new one.
     */
    public static NowTransFragment getInstance() {
        if (singleFragment == null) {
            synchronized (NowTransFragment.class) {
                if (singleFragment == null) {
                    singleFragment = new NowTransFragment();
                }
            }
        }
        return singleFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance's destroy from clearing a newer instance that
        // getInstance has already created.
        if (singleFragment == this) singleFragment = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_trans;
    }

    @Override
    protected void initView(View view) {

        // Both bus keys go to the same capacity handler, so a user data change and an upload
        // change update the stored capacity the same way.
        MyLiveDataBus.getInstance().with("userDataChange", EventType.class).observe(this, eventType -> {
            upDataYunPanSpace(eventType);
        });

        MyLiveDataBus.getInstance().with("upDataChange", EventType.class).observe(this, eventType -> {
            upDataYunPanSpace(eventType);
        });

        nowTransTitle = (view).findViewById(R.id.now_trans_title);
        if(nowTransTitle != null) {
            // Pads the title bar by the status bar height so its content sits below the status
            // bar.
            int mStatusBarHeight = ImmersionBar.getStatusBarHeight(this);
            nowTransTitle.setPadding(0, mStatusBarHeight, 0, 0);
        }
        ivBack = (view).findViewById(R.id.iv_back);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isOpenTrans = arguments.getBoolean("open_trans_list", false);
        }
        // The back arrow shows only when the arguments set open_trans_list to true.
        // controlChooseView also checks isOpenTrans before showing it again.
        if (!isOpenTrans) {
            ivBack.setVisibility(View.GONE);
            //false 代表关  true 代表开
        }

        tvChoseAll = (view).findViewById(R.id.now_trans_title_chooseAll);
        tvChose = (view).findViewById(R.id.now_trans_title_choose);
        download_pager = (view).findViewById(R.id.download_list);
        upload_pager = (view).findViewById(R.id.upload_list);
        trans_delete = (view).findViewById(R.id.trans_delete);
        viewPager = (view).findViewById(R.id.now_trans_view_pager);
        // All six views share onClick, which dispatches by view id.
        download_pager.setOnClickListener(this);
        upload_pager.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvChoseAll.setOnClickListener(this);
        tvChose.setOnClickListener(this);
        trans_delete.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> mLists = new ArrayList<>();
        downFragment = DownFragment.getINSTANCE();
        upFragment = UpFragment.getINSTANCE();
        // The order of the list sets the page indices: 0 is downloads and 1 is uploads, which
        // matches the mPosition checks everywhere else.
        mLists.add(downFragment);
        mLists.add(upFragment);
        mViewPagerAdapter = new SyncFragmentPageAdapter(fm, mLists);
        viewPager.setAdapter(mViewPagerAdapter);
        mPosition = 0;
        setCurrentItem(0);
    }

    /**
     * Returns at once when the screen is not showing. If any permission is missing, it shows an
     * explanation dialog on the current activity and then asks through PermissionX; both lists
     * reload only when every permission is granted. If nothing is missing, it reloads both lists
     * directly, which needs initData to have set them.
     */
    public void onShowing(boolean isCurShowing) {
        if (!isCurShowing) {
            return;
        }
        //如果没有权限，则进行申请
        if(isRequest()) {
            Activity activity = RunningActivityManager.getInstance().currentActivity();
            // PermissionX needs a FragmentActivity. With any other current activity, nothing is
            // requested and nothing reloads.
            if (!(activity instanceof FragmentActivity)) return;
            final FragmentActivity fa = (FragmentActivity) activity;
            PermissionUtils.getPermissionDialog(fa, 1,  "nowTrans", PermissionUtils.PERMISSIONS, agreed -> {
                PermissionX.init(fa)  //设置一个FragmentActivity实例
                        .permissions(PermissionUtils.PERMISSIONS)  //设置要请求的权限，多个权限用逗号隔开
                        .onForwardToSettings((scope, deniedList) -> PermissionUtils.showDialog(fa, "读写权限没有开启将"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                // The result callback runs later, so both child fragments are
                                // null-checked before they reload.
                                if (downFragment != null && upFragment != null) {
                                    downFragment.reLoadInit();
                                    upFragment.reLoadInit();
                                }
                            }
                        });
            });
        } else {
            downFragment.reLoadInit();
            upFragment.reLoadInit();
        }
    }

    /**
     * Each tab layout needs child 0, a label toggled to selected, and child 1, an indicator shown
     * only under the active tab. Position 0 highlights downloads; any other value highlights
     * uploads.
     */
    private void setCurrentItem(int position) {
        mPosition = position;
        if (mPosition == 0) {
            download_pager.getChildAt(0).setSelected(true);
            upload_pager.getChildAt(0).setSelected(false);
            download_pager.getChildAt(1).setVisibility(View.VISIBLE);
            upload_pager.getChildAt(1).setVisibility(View.INVISIBLE);
        } else {
            download_pager.getChildAt(0).setSelected(false);
            upload_pager.getChildAt(0).setSelected(true);
            download_pager.getChildAt(1).setVisibility(View.INVISIBLE);
            upload_pager.getChildAt(1).setVisibility(View.VISIBLE);
        }
        // Passing false switches the page without a smooth scroll.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_list) {
            setCurrentItem(0);
        } else if (id == R.id.upload_list) {
            setCurrentItem(1);
        } else if (id == R.id.now_trans_title_chooseAll) {
            setChooseAll();
        } else if (id == R.id.now_trans_title_choose) {
            dealChooseClick();
        } else if (id == R.id.trans_delete) {
            deleteFileClick();
        } else if (id == R.id.iv_back) {
            // Repeated quick taps on back are ignored, so closeTransList runs once.
            if (ButtonUtils.isFastDoubleClick(R.id.iv_back)) {
                return;
            }
            // The host activity must be a PageActivity; any other activity fails the cast.
            final PageActivity pageActivity = (PageActivity) getActivity();
            if (pageActivity != null) {
                pageActivity.closeTransList();
            }
        }
    }

    /**
     * Flips the selected flag of tvChoseAll and applies the new value to the current page. For
     * example, the first tap goes from false to true, calls isAllChooseFile(true) and enables
     * delete; the next tap clears the selection and disables delete.
     */
    private void setChooseAll() {
        //用tvChoseAll的select状态来控制判断上次的状态
        LogUtils.i("ALEXK 全选 :" + tvChoseAll.isSelected());
        tvChoseAll.setSelected(!tvChoseAll.isSelected());
        if (mPosition == 0) {
            downFragment.isAllChooseFile(tvChoseAll.isSelected());
        } else {
            upFragment.isAllChooseFile(tvChoseAll.isSelected());
        }
        transDeleteEnabled(tvChoseAll.isSelected());
    }

    /**
     * 是否选择了文件
     * @param enable
     */
    public void transDeleteEnabled(boolean enable) {
        trans_delete.setEnabled(enable);
    }

    private void dealChooseClick() {
        //用tvChose的select状态来控制判断上次的状态
        tvChose.setSelected(!tvChose.isSelected());
        // controlChooseView runs before the page switches choose mode, so select-all and delete
        // are reset when the mode starts or ends.
        controlChooseView(tvChose.isSelected());
        if (tvChose.isSelected()) {
            if (mPosition == 0) {
                //原来是未选择，则设置成选择
                downFragment.isChooseFile(true);
            } else {
                //原来是未选择，则设置成选择
                upFragment.isChooseFile(true);
            }
        } else {
            if (mPosition == 0) {
                downFragment.isChooseFile(false);
            } else {
                upFragment.isChooseFile(false);
            }
        }
    }

    /**
     * Asks the current page to delete its chosen items. When the page returns true, the choose
     * flag is flipped and the views are reset, like a tap on choose but without calling
     * isChooseFile on the page. Delete is disabled afterwards in both cases.
     */
    private void deleteFileClick() {
        boolean mBtnBack;
        if (mPosition == 0) {
            mBtnBack = downFragment.deleteChooseFile();
        } else {
            mBtnBack = upFragment.deleteChooseFile();
        }
        if (mBtnBack) {
            tvChose.setSelected(!tvChose.isSelected());
            controlChooseView(tvChose.isSelected());
        }
        transDeleteEnabled(false);
    }

    private void controlChooseView(boolean isOpen) {
        // In choose mode the button reads cancel and the delete and select-all controls appear;
        // leaving choose mode hides them again.
        tvChose.setText(isOpen ? R.string.modulepage_cancel : R.string.modulepage_choose);
        trans_delete.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        tvChoseAll.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        // The back arrow changes only when the screen was opened with it shown; it stays hidden
        // while choose mode is open.
        if(isOpenTrans)
            ivBack.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        // Every mode change resets select-all to unselected and disables delete, so no selection
        // state carries over.
        tvChoseAll.setText(R.string.modulepage_select_all);
        tvChoseAll.setSelected(false);
        transDeleteEnabled(false);
        //不打开，地上的tab的点击事件可以被点击
        download_pager.setClickable(!isOpen);
        upload_pager.setClickable(!isOpen);
    }

    /**
     * Hides the choose button while the source dialog is open and shows it again on dismiss. The
     * dialog returns an Integer key: 0 opens images, 1 opens videos and 2 opens files. Other keys
     * and non-Integer results do nothing.
     */
    private void showUploadControl() {
        tvChose.setVisibility(View.GONE);
        SelectFileDialog selectFileDialog = SelectFileDialog.newInstance(null, new SelectFileDialog.OnDialogActionListener() {
            @Override
            public void onActionConfirm(Object o) {
                if (o instanceof Integer) {
                    int key = (Integer) o;
                    if (key == 0) {
                        //点击相册
                        selectPicOrVideo(true);
                    } else if (1 == key) {
                        //点击视频
                        selectPicOrVideo(false);
                    } else if (2 == key) {
                        //点击文件
                        fileUpLoad();
                    }
                }
            }

            @Override
            public void onDissmiss() {
                tvChose.setVisibility(View.VISIBLE);
            }
        });
        selectFileDialog.show(getChildFragmentManager(), null);
    }

    //获取上传文件的类型
    private void selectPicOrVideo(boolean isImageOrVideo) {
        //如果没有权限，则进行申请
        if(isRequest()) {
            // If any permission is missing, only the settings prompt is shown and no picker opens.
            if (getActivity() != null) {
                PermissionUtils.showDialog(getActivity(), "读写权限没有开启将");
            }
            return;
        }
        //每次打开都需要时重新选择
        DataManager.getInstance().saveUpLoadInfo("");
        // Clears the saved upload info before opening the picker. The picker shows a single media
        // type, allows up to 9 items, offers the original option with a max original size of 10,
        // and passes the same default space string and "0" that the file picker uses.
        Matisse.from(this)
                .choose(isImageOrVideo ? MimeType.ofImage() : MimeType.ofVideo())
                .countable(true)
                .showSingleMediaType(true) //只显示单个媒体类型，即选择照片或者视频，false代表都显示
                .maxSelectable(9)
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE, getResources().getString(R.string.modulepage_default_space), "0");
    }

    /**
     * Rebuilds mPermission and returns true when at least one permission is missing. Below API 23
     * the list is neither cleared nor filled, so it keeps its starting empty state and the method
     * returns false.
     */
    private boolean isRequest() {
        permissions();
        if (mPermission.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermission.clear();
            // Without a context the list stays empty after the clear, so isRequest reports nothing
            // missing.
            if (getContext() == null) return;
            for (int i = 0; i < PermissionUtils.PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(getContext(), PermissionUtils.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermission.add(PermissionUtils.PERMISSIONS[i]);
                }
            }
        }
    }

    /**
     * 主动上传文件
     */
    private void fileUpLoad() {
        // Uses the same permission gate as selectPicOrVideo.
        if(isRequest()) {
            if(getActivity() != null)
                PermissionUtils.showDialog(getActivity(),"读写权限没有开启将");
            return;
        }
        //开始下一个文件选择页面：需要将之前选择的文件清除
        DataManager.getInstance().saveUpLoadInfo("");
        // Allows up to 10 files, sends them to the default space string with pid "0", and returns
        // under result code 100.
        FilePickerManager.INSTANCE
                .from(this)
                .maxSelectable(10)
                .setCustomUpLoadPath(getResources().getString(R.string.modulepage_default_space))
                .setCustomPid("0")
                .filter(new AbstractFileFilter() {
                    @Override
                    public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> arrayList) {
                        // Null or empty lists are returned as they are.
                        if(arrayList == null || arrayList.size() == 0) {
                            return arrayList;
                        }
                        // Removing through the iterator, and not through the list, avoids a
                        // ConcurrentModificationException during the loop.
                        Iterator<FileItemBeanImpl> itemBeanIterator = arrayList.iterator();
                        while (itemBeanIterator.hasNext()) {
                            FileItemBeanImpl itemBean = itemBeanIterator.next();
                            // Removes only non-directory entries whose path is an existing regular
                            // file of length 0 or less. For example, a 0-byte file is dropped and
                            // a 5-byte file is kept. Null entries, directories, empty paths and
                            // paths that are not files are all kept.
                            if(itemBean != null && !itemBean.isDir()) {
                                String mFilePath = itemBean.getFilePath();
                                if(!TextUtils.isEmpty(mFilePath)) {
                                    File mFile = new File(mFilePath);
                                    if(mFile.isFile() && mFile.length() <= 0) {
                                        itemBeanIterator.remove();
                                    }
                                }
                            }
                        }
                        return arrayList;
                    }
                })
                .forResult(100);
    }


    /**
     * Fetches the shared DownFragment when initData has not run yet, then forwards the list.
     */
    public void downLoad(List<DownloadInfo> downloadInfos) {
        if(downFragment == null) {
            downFragment = DownFragment.getINSTANCE();
        }
        downFragment.download(downloadInfos);
    }

    public void upload(Map<String, List<String>> paths) {
        // UpFragment is also fetched again when paths is null, and paths is passed on unchanged,
        // null included.
        if(upFragment == null || paths == null){
            upFragment = UpFragment.getINSTANCE();
        }
        upFragment.upLoad(paths);
    }

    /**
     * 更新容量
     *
     */
    private void upDataYunPanSpace(EventType eventType) {
        // Only JSONObject payloads are handled. getString and getInt throw JSONException on a
        // missing key or a bad value, and that exception is swallowed, so nothing is stored or
        // posted.
        if (eventType.getData() instanceof JSONObject) {
            JSONObject jb = (JSONObject) eventType.getData();
            try {
                String capacity_used = jb.getString("capacity_used");
                int capacity = jb.getInt("capacity");
                // capacity is stored as an int and capacity_used as a string. Both are set before
                // the whole object is converted to ResCapacityBean and posted on the default
                // EventBus.
                DataManager.getInstance().getUserInfoBean().setCapacity(capacity);
                DataManager.getInstance().getUserInfoBean().setCapacity_used(capacity_used);
                ResCapacityBean resCapacityBean = GsonHelper.toObject(jb.toString(), ResCapacityBean.class);
                EventBus.getDefault().post(resCapacityBean);
            } catch (JSONException ex) {
            }
        }
    }
}
