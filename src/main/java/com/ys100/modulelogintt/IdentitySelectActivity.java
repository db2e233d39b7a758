/*
 * Lets the user pick a role, then brings the web shell modules up to date before opening
 * PageActivity. The role list arrives as a sticky IdentityBean event, and tapping a row sends its
 * uuid to the presenter, which answers through stateMain, loginFail or toLogin. stateMain compares
 * the server's module hashes with those saved for the current environment and fills zipDownBeans
 * with the modules that changed. gotoDownZip starts download 0 and each downSuccess starts the
 * next, so downloads run one after another. After the last one every archive is unpacked off the
 * main thread, the new hashes are saved and PageActivity opens.
 */
package com.ys100.modulelogintt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BaseActivity;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.IdentityBean;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.model.ZipDownBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.ZipUtils;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulelogintt.adapter.IdentityAdapter;
import com.ys100.modulelogintt.bean.DefaultFinishEvent;
import com.ys100.modulelogintt.constact.IdentityContract;
import com.ys100.modulelogintt.presenter.IdentityPresenter;
import com.ys100.modulepage.PageActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 角色选择
 * **/

public class IdentitySelectActivity extends BaseActivity<IdentityPresenter> implements IdentityContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView title;
    private ImageView back;
    private RecyclerView recyclerView;
    List<IdentityBean.UserIdentitysBean> userIdentity;
    private IdentityAdapter mAdapter;
    /**
     * Queue shared by stateMain, gotoDownZip, downSuccess and saveShellModuleToMMkv. Indexes
     * passed to the presenter are positions in this list, so it must not change while downloads
     * run.
     */
    private List<ZipDownBean> zipDownBeans; //下载压缩文件的数据



    @Override
    public int getResId() {
        return R.layout.activity_identity_select;
    }

    @Override
    public void initView() {
        //初始化eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering delivers an IdentityBean that was posted sticky earlier to
            // onIdentityMessage, so userIdentity is filled before the adapter check below.
            EventBus.getDefault().register(this);
        }
        immersionBar.statusBarView(R.id.status_view).init();
        title = (TextView) findViewById(R.id.common_title);
        back = (ImageView) findViewById(R.id.common_title_back);
        recyclerView = (RecyclerView) findViewById(R.id.identity_rv);
        title.setText(R.string.modulelib_identity);
        back.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no roles received, the list gets no adapter and shows nothing.
        if (userIdentity != null && userIdentity.size()>0) {

            mAdapter = new IdentityAdapter(R.layout.modulelogintt_item_identity, userIdentity);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onIdentityMessage(IdentityBean identityBean) {
        this.userIdentity = identityBean.getUser_identitys();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initEvent() {

    }


    @Override
    public void stateMain(boolean isSuccess) {
        if (isSuccess) {
            //读取已保存的各环境模块hash
            HashMap<String, HashMap<String, String>> stringHashMapHashMap = GsonHelper.toHashMap(DataManager.getInstance().getUUid("shell_web"), new TypeToken<HashMap<String,HashMap<String,String>>>(){});
            //获取数据
            List<UserInfoBean.ShellWebModule> shellModules = DataManager.getInstance().getUserInfoBean().getShell_web_module();

            // There is nothing to fetch, so the role is taken as ready and PageActivity opens at
            // once.
            if (shellModules == null || shellModules.isEmpty()) {
                toPageActivity();
                return;
            }
            if (stringHashMapHashMap != null) {
                HashMap<String, String> serviceUuid = stringHashMapHashMap.get(HttpConfig.getSurroundings());
                zipDownBeans = new ArrayList<>();
                //考虑一下serviceUuid是null的情况
                if (serviceUuid == null) {
                    zipDownBeans = new ArrayList<>();
                    for(UserInfoBean.ShellWebModule shellWebModule:shellModules) {
                        ZipDownBean zipDownBean = new ZipDownBean(shellWebModule.getUrl(),shellWebModule.getHash(),shellWebModule.getKey());
                        zipDownBeans.add(zipDownBean);
                    }
                } else {
                    for(UserInfoBean.ShellWebModule shellWebModule:shellModules) {
                        String uuid = serviceUuid.get(shellWebModule.getKey());
                        // A module is queued when no hash is saved for its key, when the server
                        // gives no hash, or when the two hashes differ. For example, with saved
                        // {a:h1}, a server entry a/h1 is skipped and a/h2 is queued.
                        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(shellWebModule.getHash())) {
                            ZipDownBean zipDownBean = new ZipDownBean(shellWebModule.getUrl(),shellWebModule.getHash(),shellWebModule.getKey());
                            zipDownBeans.add(zipDownBean);
                        } else {
                            if (!uuid.equals(shellWebModule.getHash())) {
                                ZipDownBean zipDownBean = new ZipDownBean(shellWebModule.getUrl(),shellWebModule.getHash(),shellWebModule.getKey());
                                zipDownBeans.add(zipDownBean);
                            }
                        }
                    }
                }

            } else {
                // Nothing is saved at all, so every module is queued, as in the empty-environment
                // case.
                zipDownBeans = new ArrayList<>();
                for(UserInfoBean.ShellWebModule shellWebModule:shellModules) {
                    ZipDownBean zipDownBean = new ZipDownBean(shellWebModule.getUrl(),shellWebModule.getHash(),shellWebModule.getKey());
                    zipDownBeans.add(zipDownBean);
                }
            }
            // Runs even when every hash matched, which leaves the queue empty.
            gotoDownZip();
        } else {
            ToastUtils.show(this,"登录失败或获取环境信息失败");
            hideProgress();
        }
    }

    @Override
    public void loginFail(String errorMessage) {
        hideProgress();
        ToastUtils.show(this,errorMessage);
    }
    private void toPageActivity() {
        // The event is posted before PageActivity starts, so subscribers to DefaultFinishEvent
        // receive it ahead of the switch; this activity then finishes.
        EventBus.getDefault().post(new DefaultFinishEvent());
        Intent intent = new Intent(this, PageActivity.class);
        ActManager.instance().forwardActivity(this,intent);
        hideProgress();
        finish();
    }

    @Override
    public void downSuccess(int index) {
        // Chains the downloads. With three queued modules, downSuccess(0) starts index 1,
        // downSuccess(1) starts index 2, and downSuccess(2) falls through to the unpacking branch.
        if (index + 1 < zipDownBeans.size()) {
            int nextIndex = index + 1;
            ZipDownBean zipDownBean = zipDownBeans.get(nextIndex);

            //拼接下一个文件的下载路径
            File filesDir = getFilesDir();
            String folderPath = filesDir.getAbsolutePath() + File.separator + HttpConfig.getSurroundings() + File.separator +"shell_web";
            String path = folderPath + File.separator + FileUtils.getFileName(zipDownBean.getUrl());
            zipDownBean.setStorgePath(path);
            zipDownBean.setZipUnFolderPath(folderPath);
            presenter.downLoadZip(zipDownBean.getUrl(),path,nextIndex);
        } else {
            //下载完成，解压
            Observable.just(zipDownBeans).map(new Function<List<ZipDownBean>, Boolean>() {
                @Override
                public Boolean apply(List<ZipDownBean> zipDownBeans) throws Exception {
                    for(ZipDownBean zipBeanDownLoad:zipDownBeans) {
                        ZipUtils.UnZipFolderAndDelete(zipBeanDownLoad.getStorgePath(),zipBeanDownLoad.getZipUnFolderPath());
                    }
                    return true;
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResourceObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        //保存hash
                        for (int i = 0; i < zipDownBeans.size(); i++) {
                            saveShellModuleToMMkv(i);
                        }
                        toPageActivity();
                    } else {
                        loginFail("登录失败!");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Any exception from unpacking ends here: its text is shown and progress is
                    // hidden, and the saved hashes stay unchanged.
                    loginFail(e.toString());
                }

                @Override
                public void onComplete() {

                }
            });

        }

    }

    @Override
    public void toLogin() {
        hideProgress();
        finish();
    }

    public void gotoDownZip() {
        // An empty queue means nothing changed, so PageActivity opens without downloading.
        if (zipDownBeans.size() > 0) {
            ZipDownBean zipBean = zipDownBeans.get(0);
            File filesDir = this.getFilesDir();
            String folderPath = filesDir.getAbsolutePath() + File.separator + HttpConfig.getSurroundings() + File.separator +"shell_web";
            String storagePath = folderPath + File.separator + FileUtils.getFileName(zipBean.getUrl());
            zipBean.setStorgePath(storagePath);
            zipBean.setZipUnFolderPath(folderPath);
            LogUtils.i(storagePath);
            // Index 0 is handed to the presenter so that its downSuccess callback can find this
            // entry and move on to the next.
            presenter.downLoadZip(zipBean.getUrl(),storagePath,0);
            return;
        }
        toPageActivity();
    }

    public void saveShellModuleToMMkv(int index) {
        ZipDownBean zipDownBeanDown = zipDownBeans.get(index);
        // The saved map is read fresh on each call and written back whole, so calling this once
        // per index builds up the stored hashes one module at a time.
        HashMap<String, HashMap<String, String>> stringHashMapHashMap = GsonHelper.toHashMap(DataManager.getInstance().getUUid("shell_web"), new TypeToken<HashMap<String,HashMap<String,String>>>(){});
        String surroundings = HttpConfig.getSurroundings();


        // Merging leaves other environments and other modules untouched and overwrites only this
        // module's hash. An environment key present with a null value gets a new inner map.
        if (stringHashMapHashMap != null && stringHashMapHashMap.containsKey(surroundings)) {
            HashMap<String, String> listUuid = stringHashMapHashMap.get(surroundings);
            if (listUuid == null) {
                listUuid = new HashMap<>();
                stringHashMapHashMap.put(surroundings,listUuid);
            }
            listUuid.put(zipDownBeanDown.getKey(),zipDownBeanDown.getHash());
        } else {
            if (stringHashMapHashMap == null) {
                stringHashMapHashMap = new HashMap<>();
            }
            HashMap<String, String> listUuid = new HashMap<>();
            listUuid.put(zipDownBeanDown.getKey(),zipDownBeanDown.getHash());
            stringHashMapHashMap.put(surroundings,listUuid);
        }
        //保存至mmkv
        String json = GsonHelper.toString(stringHashMapHashMap);
        DataManager.getInstance().saveUUid("shell_web",json);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding a reference to the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped role's uuid goes to the presenter, and the outcome comes back later through
        // stateMain, loginFail or toLogin.
        IdentityBean.UserIdentitysBean bean = (IdentityBean.UserIdentitysBean) adapter.getData().get(position);
        presenter.setUserRole(bean.getUuid());
    }
}
