/*
 * Lets the user switch between identities stored locally as JSON and marks the one whose uuid
 * matches the saved cloud_space_uuid. Tapping a different identity asks the presenter to change
 * it. On onSuccess, startDown compares the online shell web modules in the user info with the
 * hashes saved for the current environment under shell_web, and builds the list of zips to fetch.
 * gotoDownZip starts index 0, and each downSuccess chains the next index until all are fetched.
 * The zips are then unpacked on an io thread and their hashes recorded. stateMain finally re-marks
 * the selection and posts a TableBarEvent.
 */
package com.ys100.modulepage.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.IdentityBean;
import com.ys100.modulelib.model.TableBarEvent;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.model.ZipDownBean;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.ZipUtils;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Base.BaseViewActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.adapter.ChangeIdentityAdapter;
import com.ys100.modulepage.me.contract.ChangeIdentityContract;
import com.ys100.modulepage.me.presenter.ChangeIdentityPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeIdentityActivity extends BaseViewActivity<ChangeIdentityPresenter> implements ChangeIdentityContract.View, BaseQuickAdapter.OnItemClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rcView;
    private ChangeIdentityAdapter mAdapter;
    /**
     * Identities parsed from stored JSON; the adapter is built on this same list, so setSelect
     * changes appear after notifyDataSetChanged.
     */
    private List<IdentityBean.UserIdentitysBean> mList;
    /**
     * Modules to download for the current environment. startDown fills it, and gotoDownZip and
     * downSuccess consume it in order, setting each bean's zip and unpack paths just before its
     * download.
     */
    private List<ZipDownBean> zipDownBeans;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_change_identity);
        immersionBar.statusBarView(R.id.status_view).init();
        rcView = findViewById(R.id.rc_view);
        ivBack = findViewById(R.id.common_title_back);
        tvTitle = findViewById(R.id.common_title);
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText(getResources().getString(R.string.select_identity));
        String identitys = DataManager.getInstance().getStringValue(Constants.identityKey());
        // A parse failure, or a null bean that makes the getter throw, closes the screen because
        // there is nothing to choose from.
        try {
            IdentityBean identityBean = GsonHelper.toObject(identitys, IdentityBean.class);
            mList = identityBean.getUser_identitys();
        } catch (Exception e) {
            finish();
            return;
        }
        if (null == mList || mList.size() == 0) {
            finish();
            return;
        }

        String orignIdentityBean = DataManager.getInstance().getUUid("cloud_space_uuid");
        // Only the first identity matching the saved uuid is marked; with no saved uuid every item
        // is skipped and nothing is selected.
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(orignIdentityBean)) {
                continue;
            } else if (orignIdentityBean.equalsIgnoreCase(mList.get(i).getUuid())) {
                mList.get(i).setSelect(true);
                break;
            }
        }
        mAdapter = new ChangeIdentityAdapter(R.layout.item_change_identity, mList);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void stateError() {

    }

    @Override
    public void stateLoading() {
        showProgress(R.string.select_identitying);
    }

    @Override
    public void stateMain(boolean isSuccess) {
        hideProgress();
        ToastUtils.show(this, "切换组织成功");
        // Re-reads the saved uuid after the change, marks matching items and clears all others, so
        // the previous selection does not stay checked.
        String orignIdentityBean = DataManager.getInstance().getUUid("cloud_space_uuid");
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(orignIdentityBean)) {
                mList.get(i).setSelect(false);
            } else if (orignIdentityBean.equalsIgnoreCase(mList.get(i).getUuid())) {
                mList.get(i).setSelect(true);
            } else {
                mList.get(i).setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Tells EventBus subscribers that the identity switch has finished.
        EventBus.getDefault().post(new TableBarEvent(true));
    }

    @Override
    public void onSuccess() {
        //检测shellModules更新并开始下载
        startDown();
    }

    @Override
    public void onFailed(String message) {
        hideProgress();
        ToastUtils.show(this, message);
    }

    /**
     * Downloads run one at a time: each success starts index + 1, and hashes are recorded after unpacking.
     * With 3 modules, index 2 gives 3, which is not below the size, so unpacking begins.
     */
    @Override
    public void downSuccess(final int index) {
        if (index + 1 < zipDownBeans.size()) {
            final ZipDownBean zipDownBean = zipDownBeans.get(index + 1);
            // Layout is files dir / environment / shell_web, the same one gotoDownZip uses; the
            // zip takes its name from the URL and unpacks into the shell_web folder itself.
            String storgePath = this.getFilesDir().getAbsolutePath() + File.separator + HttpConfig.getSurroundings() + File.separator + "shell_web";
            String zipPath = storgePath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            zipDownBean.setStorgePath(zipPath);
            zipDownBean.setZipUnFolderPath(storgePath);
            presenter.downLoadZip(zipDownBean.getUrl(), zipPath, index + 1);
        } else {
            // Unpacking runs on an io thread; the map returns only after every
            // UnZipFolderAndDelete call, and an exception thrown there reaches onError instead.
            Observable.just(zipDownBeans).map(zipDownBeans -> {
                for (ZipDownBean zipDownBean : zipDownBeans) {
                    ZipUtils.UnZipFolderAndDelete(zipDownBean.getStorgePath(), zipDownBean.getZipUnFolderPath());
                }
                return true;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        // Hashes are saved only after every unpack has finished, so a failed
                        // unpack leaves the old hashes and those modules are fetched again next
                        // time.
                        for (int i = 0; i < zipDownBeans.size(); i++) {
                            saveShellModuleToMMkv(i);
                        }
                        stateMain(true);
                    } else {
                        onFailed("切换组织失败，请重试");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    onFailed("切换组织失败，请重试");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Writes this module's hash under the current environment into the shell_web JSON, shaped
     * {environment: {module key: hash}}. The hash is stored after all zips are unpacked.
     */
    public void saveShellModuleToMMkv(int index) {
        ZipDownBean zipDownBean = zipDownBeans.get(index);
        String shellModules = DataManager.getInstance().getUUid("shell_web");
        // 得到对象
        HashMap<String, HashMap<String, String>> shellWebModuleHashMap = GsonHelper.toHashMap(shellModules,
                new TypeToken<HashMap<String, HashMap<String, String>>>() {
                });
        //找到对应的环境
        String host = HttpConfig.getSurroundings();
        HashMap<String, String> shellModuleInfos;
        // A null map, or one with no entry for this environment, starts a fresh inner map holding
        // only this module.
        if (null == shellWebModuleHashMap || !shellWebModuleHashMap.containsKey(host)) {//不包含该key就去创建一个hash对象
            if (null == shellWebModuleHashMap) {
                shellWebModuleHashMap = new HashMap<>();
            }
            shellModuleInfos = new HashMap<>();
            shellModuleInfos.put(zipDownBean.getKey(), zipDownBean.getHash());
            shellWebModuleHashMap.put(host, shellModuleInfos);
        } else {//找到对应的模块
            shellModuleInfos = shellWebModuleHashMap.get(host);
            // The environment key can map to null, so a new inner map is put back in that case
            // before the hash is added.
            if (null == shellModuleInfos) {
                shellModuleInfos = new HashMap<>();
                shellWebModuleHashMap.put(host, shellModuleInfos);
            }
            shellModuleInfos.put(zipDownBean.getKey(), zipDownBean.getHash());
        }
        // The whole map is serialised and written back on each call, so saving n modules rewrites
        // it n times.
        DataManager.getInstance().saveUUid("shell_web", GsonHelper.toString(shellWebModuleHashMap));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String orignIdentityBean = DataManager.getInstance().getUUid("cloud_space_uuid");
        // A change is sent only when a uuid is saved and the tapped item differs from it; tapping
        // the current identity, or having no saved uuid, does nothing.
        if (!TextUtils.isEmpty(orignIdentityBean) && !orignIdentityBean.equalsIgnoreCase(mList.get(position).getUuid())) {
            presenter.changeIdentity(mList.get(position).getUuid());
        }
    }

    /**
     * 开始下载Zip
     */
    private void startDown() {
        // Progress stays up through all downloads and unpacking; stateMain or onFailed hides it.
        showProgress(R.string.modulepage_down_loading);
        //获取本地对应环境下和线上的模块，比较生成实际需要下载的对象，可以为空
        String shellModules = DataManager.getInstance().getUUid("shell_web");
        // 得到对象
        HashMap<String, HashMap<String, String>> shellWebModuleHashMap = GsonHelper.toHashMap(shellModules,
                new TypeToken<HashMap<String, HashMap<String, String>>>() {
                });
        UserInfoBean userInfoBean = DataManager.getInstance().getUserInfoBean();
        List<UserInfoBean.ShellWebModule> shellModulesOnline = userInfoBean.getShell_web_module();
        // With no online modules there is nothing to sync, so the switch completes at once.
        if (null == shellModulesOnline || shellModulesOnline.isEmpty()) {
            //直接同步
            stateMain(true);
            return;
        }
        // No stored map, or no entry for this environment, queues every online module. Otherwise
        // only modules missing locally, with an empty hash on either side, or with a different
        // hash are queued.
        if (null != shellWebModuleHashMap) {
            String host = HttpConfig.getSurroundings();
            HashMap<String, String> localShellModules = shellWebModuleHashMap.get(host);
            zipDownBeans = new ArrayList<>();
            if (null == localShellModules) {//本地没有保存当前环境的模块信息
                zipDownBeans = new ArrayList<>();
                for (UserInfoBean.ShellWebModule shellWebModule : shellModulesOnline) {
                    zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                }
            } else { //本地保存的是最新的数据则不用下载，本地没有的添加到待下栽列表，本地和服务器不一样的添加到待下载列表
                for (UserInfoBean.ShellWebModule shellWebModule : shellModulesOnline) {
                    String hash = localShellModules.get(shellWebModule.getKey());
                    // Example: local {a: h1, b: h2} against online a=h1, b=h3, c=h4 queues b (hash
                    // differs) and c (missing locally).
                    if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(shellWebModule.getHash())) {
                        zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                    } else if (!hash.equals(shellWebModule.getHash())) {
                        zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
                    }
                }
            }
        } else {
            zipDownBeans = new ArrayList<>();
            for (UserInfoBean.ShellWebModule shellWebModule : shellModulesOnline) {
                zipDownBeans.add(new ZipDownBean(shellWebModule.getUrl(), shellWebModule.getHash(), shellWebModule.getKey()));
            }
        }
        //开始下载
        gotoDownZip();
    }

    public void gotoDownZip() {
        // An empty list means every module is current, so the switch completes without
        // downloading.
        if (zipDownBeans.size() > 0) {
            ZipDownBean zipDownBean = zipDownBeans.get(0);
            String storgePath = this.getFilesDir().getAbsolutePath() + File.separator + HttpConfig.getSurroundings() + File.separator + "shell_web";
            String zipPath = storgePath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            zipDownBean.setStorgePath(zipPath);
            zipDownBean.setZipUnFolderPath(storgePath);
            LogUtils.i(zipPath);
            // Index 0 is passed through so downSuccess(0) continues with index 1.
            presenter.downLoadZip(zipDownBean.getUrl(), zipPath, 0);
        } else {
            stateMain(true);
        }
    }
}
