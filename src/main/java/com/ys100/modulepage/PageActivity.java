/*
 * Runs the main tabbed screen: a TabLayout bound to a CustomScrollViewPager whose pages come
 * either from the PageConfig bottom-navigation entries or from a fixed four-tab set, plus an
 * fl_trans container that can host the transfer-list fragment as an overlay. bindTabAndViewPager,
 * called from initData, reads fragmentList, which createNewFragment resets and setTab (directly or
 * through getTabImage) fills in initView, so view setup has to run first. EventBus subscribers
 * route upload, capacity, organisation, transfer-list, tab-bar and login events to the fragments,
 * to DataManager or to the web views. Uploads, downloads and the note tab all go through a
 * PermissionUtils dialog and then a PermissionX request before acting. onTableBarEvent rebuilds
 * tabs and pages when the navigation changes, and onDestroy undoes registrations and clears shared
 * navigation and web-view state.
 */
package com.ys100.modulepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.lorvavo.ysnotesdk.engine.YsNoteEngine;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.dialog.PermissionDialog;
import com.ys100.modulelib.engine.OnBindUpDataListener;
import com.ys100.modulelib.engine.YsCloudEngine;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.PushMessageBean;
import com.ys100.modulelib.model.PushMessageItemBean;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.model.TableBarEvent;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.NavConfigBean;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulematisse.Matisse;
import com.ys100.modulematisse.MimeType;
import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.Base.BaseViewActivity;
import com.ys100.modulepage.Entity.CustomScrollViewPager;
import com.ys100.modulepage.MyBroadcast.NetBroadcast;
import com.ys100.modulepage.adapter.SyncFragmentPageAdapter;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.fragment.GroupFragment;
import com.ys100.modulepage.fragment.MeFragment;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.fragment.YsCloudNoteFragment;
import com.ys100.modulepage.fragment.YunPanFragment;
import com.ys100.modulepage.setting.presenter.tansmission.UpManager;
import com.ys100.modulepage.utils.GlideEngineSelector;
import com.ys100.modulepage.utils.Notification.NotificationUtils;
import com.ys100.modulepage.utils.ViewUtils;
import com.ys100.modulepage.utils.dialog.UpDataVersionDialog;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CommonChangeEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CoverTabBarEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.HideTabBatEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NeedLogin;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NotificationEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnOrgChange;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUploadFileEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.TransferList;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.renranex.filepicker.bean.FileItemBeanImpl;
import me.renranex.filepicker.config.AbstractFileFilter;
import me.renranex.filepicker.config.FilePickerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 * 根据不同项目方案的app进行导航设置
 */
public class PageActivity extends BaseViewActivity<PagePresenter> implements PageConreact.View {

    /**
     * Titles for the fixed four-tab layout; setTab pairs index i with TAB_IMGS[i] and with page i
     * of fragmentList (yunPan, group, nowTrans, me).
     */
    public static final int TAB_TITLES[] = new int[]
            {R.string.modulepage_tab_text_0, R.string.modulepage_tab_text_3, R.string.modulepage_tab_text_1, R.string.modulepage_tab_text_2};

    /**
     * Five icons: the fixed layout uses only the first four, because its loop runs to
     * TAB_TITLES.length; the configured layout picks entries by icon name in getTabImage, where
     * "note" takes index 4 and "my" takes index 3.
     */
    private static final int TAB_IMGS[] = new int[]
            {R.drawable.modulepage_page_tab_img_0, R.drawable.modulepage_page_tab_img_3, R.drawable.modulepage_page_tab_img_1, R.drawable.modulepage_page_tab_img_2, R.drawable.modulepage_page_tab_img_4};


    /**
     * Public, so other classes can reach the tab bar; visibility and enabled state are also driven
     * by the hide and cover tab-bar events.
     */
    public TabLayout mTabLayout;
    private SyncFragmentPageAdapter mPageAdapter;
    /**
     * Pager whose page i always matches tab i, since both are built from the same list in the same
     * order.
     */
    private CustomScrollViewPager mViewPager;

    /**
     * Either a pager page (when it is in fragmentList) or an overlay inside flTrans;
     * showTransferList tells the two cases apart with fragmentList.indexOf.
     */
    private NowTransFragment nowTransFragment;
    /**
     * Overlay container for nowTransFragment when the transfer list is not a tab; its visibility
     * is what closeTransList and the back key check.
     */
    private FrameLayout flTrans;


    /***以下为TabLayout的Fragment*/
    private YunPanFragment yunPanFragment;
    /**
     * Each page fragment stays null when the configured navigation has no entry with its icon,
     * which is why the event handlers null-check them before use.
     */
    private GroupFragment groupFragment;
    private YsCloudNoteFragment ysNoteFragment;
    private MeFragment meFragment;
    /**
     * Pager pages in tab order, one entry per tab that resolved to a fragment; createNewFragment
     * replaces it with an empty list and setTab or getTabImage appends to it.
     */
    private List<Fragment> fragmentList = null;


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * initX5WebView runs after super.onCreate and is given the application context, not the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(presenter + "");
        initX5WebView(getApplicationContext());
    }

    /**
     * Configures QbSdk in three steps — settings map, download policy and listener — and calls
     * initX5Environment last, so those are in place before the environment starts initialising.
     */
    private static void initX5WebView(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        //使用system.load方法来加载内核
        map.put("use_speedy_classloader", true);
        //启动dexloader异步加载，使用dexloader加载内核
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        //WIFI下自动下载
        QbSdk.setDownloadWithoutWifi(true);

        // The listener only logs download, install and progress values; nothing in the activity
        // depends on them.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("QbSdk", "onDownloadFinish -->下载X5内核完成：" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("QbSdk", "onInstallFinish -->安装X5内核进度：" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("QbSdk", "onDownloadProgress -->下载X5内核进度：" + i);
            }
        });

        // X5內核初始化监听器
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5內核初始化完成的回调，为true表示X5内核加载成功，否则表示X5内核加载失败，会自动切换到系统内核
                Log.d("QbSdk", " 内核加载 " + isX5);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(context.getApplicationContext(), cb);
    }

    @Override
    protected boolean isStatusBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.modulepage_activity_page);
        // Starts with dark status-bar text; onTabSelected re-applies the status bar on every tab
        // change.
        initStatusBar(true);
        mTabLayout = (TabLayout) findViewById(R.id.moduleapage_tabLayhout);
        mViewPager = (CustomScrollViewPager) findViewById(R.id.modulepage_view_pager1);
        flTrans = (FrameLayout) findViewById(R.id.fl_trans);
        // flTrans is looked up before this call because createNewFragment may call
        // showTransferList, which reads flTrans.
        createNewFragment();
        // Must follow createNewFragment: in the configured case setTab, via getTabImage, appends
        // the fragments just created to fragmentList.
        setTab(mTabLayout, getLayoutInflater(), TAB_TITLES, TAB_IMGS);
    }

    /**
     * Builds only the fragments whose icon appears in the configured navigation
     * (case-insensitive), or all four when there is no navigation config; nowTransFragment is
     * created on every call, and fragmentList is reset to empty here.
     */
    private void createNewFragment() {
        fragmentList = new ArrayList<>();
        nowTransFragment = new NowTransFragment();
        if(PageConfig.getINSTACE().hasAppBottomNavConfig()){
            for (NavConfigBean navConfigBean : PageConfig.getINSTACE().getmNavs()) {
                String data = navConfigBean.getIcon();
                if ("home".equalsIgnoreCase(data)) {
                    yunPanFragment = new YunPanFragment();
                } else if ("group".equalsIgnoreCase(data)) {
                    groupFragment = new GroupFragment();
                } else if ("note".equalsIgnoreCase(data)) {
                    ysNoteFragment = new YsCloudNoteFragment();
                } else if ("my".equalsIgnoreCase(data)) {
                    meFragment = new MeFragment();
                }
            }
        }else{
            yunPanFragment = new YunPanFragment();
            groupFragment = new GroupFragment();
            ysNoteFragment = new YsCloudNoteFragment();
            meFragment = new MeFragment();
        }
        // With a configured navigation but no transmission entry, the transfer list will never be
        // a page, so it is attached to fl_trans now and hidden; fragmentList is still empty here,
        // so showTransferList takes the overlay path, commits the transaction and sets fl_trans
        // GONE.
        if (PageConfig.getINSTACE().hasAppBottomNavConfig() && !PageConfig.getINSTACE().hasTransmission()) {
            showTransferList(false);
        }
    }

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber registers twice, hence the check; onDestroy does
        // the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (presenter != null) {
            presenter.UpdataVersion();
        }
        // Order matters only for the last step: bindTabAndViewPager needs fragmentList already
        // filled by initView.
        initBrodcast();
        initBaseYsNote();
        bindTabAndViewPager();
    }

    /**
     * Configures YsNoteEngine from the saved user JSON; URLs are set only when
     * ysnote_sdk_init_config is non-empty, but init always runs with the saved username.
     */
    private void initBaseYsNote(){
        String userInfoJson = DataManager.getInstance().getSavedUserJson();
        UserInfoBean bean = GsonHelper.toObject(userInfoJson, UserInfoBean.class);
        String ysnote_sdk_init_config = bean.getYsnote_sdk_init_config();
        if (!TextUtils.isEmpty(ysnote_sdk_init_config)) {
            YsNoteEngine.getInstance().setPostServerUrl(ysnote_sdk_init_config);
            // The cloud server URL is the base address with a trailing slash appended.
            YsNoteEngine.getInstance().setCloudServerUrl(HttpConfig.getBaseIP_EX()+"/");
            String upload_host = DataManager.getInstance().getUserInfoBean().getUrls().getUpload_url();
            if (!TextUtils.isEmpty(upload_host)) {
                // The upload server is the part of upload_url before the first "ways"; for example
                // "abcwaysdef" gives "abc", and a string without "ways" is kept whole because
                // split then returns one element.
                String[] url = upload_host.split("ways");
                if (url.length > 0) {
                    YsNoteEngine.getInstance().setUploadServerUrl(url[0]);
                }
            }
        }
        YsNoteEngine.getInstance().init(this, bean.getUsername());
    }

    /**
     * Wires pager and tabs both ways: page swipes select tabs through
     * TabLayoutOnPageChangeListener, and tab selection moves the pager in onTabSelected. Both
     * listeners are kept in fields so onTableBarEvent can detach them before rebuilding.
     */
    private void bindTabAndViewPager() {
        mPageAdapter = new SyncFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPageAdapter);
        // A limit equal to the page count keeps every page alive; with four pages the limit is 4,
        // so no fragment is destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        onTabSelectedListener= new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Jumps without animation, so intermediate pages are not scrolled through.
                mViewPager.setCurrentItem(position, false);
                boolean isLightmode = true;
                if(PageConfig.getINSTACE().hasAppBottomNavConfig()){
                    // Indexing the navigation list by tab position works because setTab adds
                    // exactly one tab per navigation entry, in list order.
                    String data = PageConfig.getINSTACE().getmNavs().get(position).getIcon();
                    if ("home".equalsIgnoreCase(data)) {
                        yunPanFragment.reLoadOrOnRefresh();
                    } else if ("group".equalsIgnoreCase(data)) {
                        groupFragment.reLoadOrOnRefresh();
                    } else if ("note".equalsIgnoreCase(data)) {
                        isLightmode = true;
                    } else if ("my".equalsIgnoreCase(data)) {
                        // The "my" tab gets light status-bar text; every other tab keeps dark
                        // text.
                        isLightmode = false;
                    }
                }else{
                    if (position == 0) {
                        yunPanFragment.reLoadOrOnRefresh();
                    } else if (position == 1) {
                        groupFragment.reLoadOrOnRefresh();
                    }else if(position == 3){
                       // Position 3 is meFragment in the fixed layout, mirroring the "my" case
                       // above.
                       isLightmode = false;
                    }
                }
                initStatusBar(isLightmode);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * true gives dark status-bar text for light backgrounds; the navigation bar is always set to
     * white.
     */
    private void initStatusBar(boolean isLightmode){
        ImmersionBar.with(this)
                .statusBarDarkFont(isLightmode)
                .navigationBarColor(R.color.modulelib_white)
                .init();
    }

    /**
     * Stored so onTableBarEvent can detach them; otherwise each rebuild would stack another pair
     * of listeners.
     */
    private TabLayout.TabLayoutOnPageChangeListener onPageChangeListener;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;

    /**
     * Parses a push payload: its capacity, nickname and avatar are posted as a ResCapacityBean
     * (received by onCapacity here), and when it carries message items each one becomes a system
     * notification after a type-9 permission dialog on the current FragmentActivity. Any parse or
     * runtime error is only logged.
     */
    private void UpdataDataMessage(EventType eventType) {
        try {
            PushMessageBean msg = GsonHelper.toObject(eventType.getData().toString(), PushMessageBean.class);
            if (msg != null) {
                // Used capacity is converted to a String for the bean, while total capacity is
                // passed as returned by getCapacity.
                ResCapacityBean capacityBean = new ResCapacityBean(String.valueOf(msg.getCapacity_used()), msg.getCapacity(), msg.getNickname(), msg.getAvatar());
                EventBus.getDefault().post(capacityBean);
                List<PushMessageItemBean> list = msg.getList();
                if (null != list && list.size() > 0) {
                    Activity activity = RunningActivityManager.getInstance().currentActivity();
                    if (!(activity instanceof FragmentActivity)) {
                        return;
                    }
                    // Notifications are posted only from the dialog callback, and are skipped
                    // entirely when the foreground activity is not a FragmentActivity.
                    PermissionUtils.getPermissionDialog2((FragmentActivity) activity, 9, value -> {
                        for (PushMessageItemBean item : list) {
                            NotificationUtils.setNotificationEx(this, item);
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtils.e("信息接收失败：" + e.getMessage());
        }
    }

    /**
     * Registered in initBrodcast and unregistered in onDestroy, which then nulls it so a second
     * unregister cannot run.
     */
    private NetBroadcast netBroadcast;

    /**
     * One NetBroadcast receives two raw ethernet action strings plus the platform connectivity,
     * Wi-Fi state and network-state actions.
     */
    private void initBrodcast() {
        netBroadcast = new NetBroadcast(this);
        IntentFilter intentFilter = new IntentFilter();
        // 监听以太网状态变化
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netBroadcast, intentFilter);
    }

    /**
     * Configured case: one tab per navigation entry, and getTabImage both picks the icon and
     * appends that entry's fragment, keeping fragmentList order equal to tab order. An icon
     * outside the five known names gets R.mipmap.file_icon_f and adds no page. Fixed case: four
     * pages with nowTransFragment at index 2 and four tabs from TAB_TITLES and TAB_IMGS.
     */
    private void setTab(TabLayout tabLayout, LayoutInflater inflater, int[] tabTitles, int[] tabImgs) {
        if (PageConfig.getINSTACE().hasAppBottomNavConfig()) {
            for (int i = 0; i < PageConfig.getINSTACE().getmNavs().size(); i++) {
                NavConfigBean bean = PageConfig.getINSTACE().getmNavs().get(i);
                tabLayout.addTab(createTab(tabLayout, inflater, bean.getTitle(), getTabImage(bean.getIcon()), i));
            }
        } else {
            fragmentList.add(yunPanFragment);
            fragmentList.add(groupFragment);
            fragmentList.add(nowTransFragment);
            fragmentList.add(meFragment);
            for (int i = 0; i < tabTitles.length; i++) {
                String title = getResources().getString(tabTitles[i]);
                tabLayout.addTab(createTab(tabLayout, inflater, title, tabImgs[i], i));
            }
        }
    }

    private TabLayout.Tab createTab(TabLayout tabLayout, LayoutInflater inflater, String title, int icon, int index) {
        TabLayout.Tab tab = tabLayout.newTab();
        // Inflated without a parent; the TabLayout attaches it through setCustomView.
        View view = inflater.inflate(R.layout.item_tab, null);
        tab.setCustomView(view);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_ima);
        textView.setText(title);
        imageView.setImageResource(icon);
        // The tag stores the tab index so tabOnClickListener can map the touched view back to its
        // navigation entry.
        view.setTag(index);
        view.setOnTouchListener(tabOnClickListener);
        return tab;
    }

    /**
     * Gates the "note" tab on location permission: returning false lets TabLayout handle the touch
     * normally, returning true swallows it. Without permission every touch on that tab is
     * consumed; on ACTION_UP reRequestPermission is started, and since it returns false the
     * expression yields true, so the tab is selected only later, from the permission callback. The
     * fixed layout never intercepts.
     */
    View.OnTouchListener tabOnClickListener = (v, event) -> {
        int currentT = (int) v.getTag();

        if (!PageConfig.getINSTACE().hasAppBottomNavConfig()) {
            return false;
        }
        // The tag index equals the navigation index, because createTab received the loop index
        // from setTab.
        String data = PageConfig.getINSTACE().getmNavs().get(currentT).getIcon();
        if (!"note".equalsIgnoreCase(data)) {
            return false;
        }
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity currentActivity = (FragmentActivity) activity;
        boolean isPermissionGranted = PermissionUtils.isZHas(currentActivity, PermissionUtils.PERMISSIONS_LOCATION);
        // 已有权限时不拦截点击事件
        if (isPermissionGranted) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 拦截点击事件，
            return !reRequestPermission(currentActivity);
        }
        return true;
    };


    /**
     * Maps an icon name to a slot and then to an image, appending the matching fragment to
     * fragmentList as a side effect. For example "note" gives slot 3, image TAB_IMGS[4] and
     * ysNoteFragment; "my" gives slot 4, image TAB_IMGS[3] and meFragment. Matching is
     * case-sensitive, unlike the equalsIgnoreCase checks in createNewFragment, and a null icon
     * makes the string switch throw NullPointerException.
     */
    private int getTabImage(String icon) {
        int position = 0;
        switch (icon) {
            case "home":
                position = 0;
                break;
            case "group":
                position = 1;
                break;
            case "transmission":
                position = 2;
                break;
            case "note":
                position = 3;
                break;
            case "my":
                position = 4;
                break;
            default:
                position = -1;
                break;
        }
        int icoid;
        switch (position) {
            case 0:
                icoid = TAB_IMGS[0];
                fragmentList.add(yunPanFragment);
                break;
            case 1:
                icoid = TAB_IMGS[1];
                fragmentList.add(groupFragment);
                break;
            case 2:
                icoid = TAB_IMGS[2];
                fragmentList.add(nowTransFragment);
                break;
            case 3:
                icoid = TAB_IMGS[4];
                fragmentList.add(ysNoteFragment);
                break;
            case 4:
                icoid = TAB_IMGS[3];
                fragmentList.add(meFragment);
                break;
            default:
                icoid = R.mipmap.file_icon_f;
                break;

        }
        return icoid;
    }

    private boolean isAutoLogin;//标记

    @Override
    protected void onResume() {
        Log.i("PageActivity", "onResume: 0");
        if (isAutoLogin) {
            if (DataManager.getInstance().havePasswordLock()) {
                Intent gesture = new Intent(this, ClsUtil.getInstance().getClsMap().get("LockActivity"));
                gesture.putExtra("mode", 1);
                ActManager.instance().forwardActivity(this, gesture);
            }
            isAutoLogin = false;
        }
        super.onResume();
    }


    /**
     * 主要功能: "拍照"上传，"相册"上传，文件上传
     * @param webView 为null时由当前页面打开相册
     * @param pth  上传的路径
     * @param type  图片，文件，或视频
     * @param pid  上传文件的父id
     */
    public void toUpload(Activity webView, String pth, String type,String pid) {
        // Dialogs and pickers are anchored on the foreground activity, which may differ from this
        // one; nothing happens when it is not a FragmentActivity.
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity currentActivity = (FragmentActivity) activity;
        // "Image" must match exactly, while "Video" is matched ignoring case; the extra string
        // tells the permission dialog which variant it is.
        if (type.equals("Image") || type.equalsIgnoreCase("Video")) {//图片（相册）,视频
            String extra = type.equals("Image")?"pageB":"pageBVideo";
            PermissionUtils.getPermissionDialog(currentActivity, 1, extra, PermissionUtils.PERMISSIONS, granted -> {
                //直接从相册获取权限 读写权限
                PermissionX.init(currentActivity)
                        .permissions(PermissionUtils.PERMISSIONS)
                        .onForwardToSettings((deniedList, grantResult) ->
                                PermissionUtils.showDialog(currentActivity, "读写权限没有开启将"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (!allGranted) {
                                return;
                            }
                            // Opens the media picker from webView when given, otherwise from this
                            // activity: a single media type, up to 9 items, request code 200, with
                            // pth and pid carried through to the result.
                            Matisse.from(webView == null ? this : webView)
                                    .choose(type.equals("Image") ? MimeType.ofImage() : MimeType.ofVideo())
                                    .showSingleMediaType(true)
                                    .maxSelectable(9)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.87f)
                                    .imageEngine(new GlideEngine())
                                    .countable(true)
                                    .forResult(200, pth, pid);
                        });
            });
        } else if (type.equals("File")) {//文件
            PermissionUtils.getPermissionDialog(currentActivity, 1, "pageC", PermissionUtils.PERMISSIONS, granted -> {
                //直接从文件夹获取权限 读写权限
                PermissionX.init(currentActivity)
                        .permissions(PermissionUtils.PERMISSIONS)
                        .onForwardToSettings((deniedList, grantResult) ->
                                PermissionUtils.showDialog(currentActivity, "读写权限没有开启将"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (!allGranted) {
                                return;
                            }
                            // Opens the file picker for up to 10 files with the upload path and
                            // parent id attached; it uses request code 100, the same code
                            // onActivityResult handles, which there only acts when the
                            // scan_qr_code_url extra is present.
                            FilePickerManager.INSTANCE
                                    .from(this)
                                    .maxSelectable(10)
                                    .setCustomUpLoadPath(pth)
                                    .setCustomPid(pid)
                                    .filter(new AbstractFileFilter() {
                                        @NonNull
                                        @Override
                                        public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> arrayList) {
                                            // 过滤掉空文件
                                            if (null != arrayList && arrayList.size() != 0) {
                                                Iterator<FileItemBeanImpl> iterator1 = arrayList.iterator();
                                                while (iterator1.hasNext()) {
                                                    FileItemBeanImpl fileItemBeanImpl = iterator1.next();
                                                    if (null != fileItemBeanImpl && !fileItemBeanImpl.isDir()) {
                                                        String filePath = fileItemBeanImpl.getFilePath();
                                                        if (!TextUtils.isEmpty(filePath)) {
                                                            File file = new File(filePath);
                                                            if (file.isFile()) {
                                                                long fileLength = file.length();
                                                                if (fileLength <= 0L) {
                                                                    iterator1.remove();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            return arrayList;
                                        }
                                    })
                                    .forResult(100);
                        });
            });
        } else if (type.equals("photograph")) {//拍照上传
            // Camera upload needs storage and camera permissions (dialog type 2); the photo is
            // taken uncompressed and uncropped, the result goes to dealPictureSelectorHelper, and
            // a cancel does nothing.
            PermissionUtils.getPermissionDialog(currentActivity, 2, "page", PermissionUtils.STORAGE_AND_CAMERA, granted -> {
                //读写及拍照权限
                PermissionX.init(currentActivity)
                        .permissions(PermissionUtils.STORAGE_AND_CAMERA)
                        .onForwardToSettings((deniedList, grantResult) ->
                                PermissionUtils.showDialogCamera(currentActivity, "读写或拍照权限没有开启将"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (!allGranted) {
                                return;
                            }
                            PictureSelector.create(this)
                                    .openCamera(PictureMimeType.ofImage())             // 单独拍照
                                    .isCompress(false)
                                    .imageEngine(GlideEngineSelector.createGlideEngine())
                                    .minimumCompressSize(100)                              // 小于100kb的图片不压缩
                                    .isEnableCrop(false)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // 结果回调
                                            dealPictureSelectorHelper(result, pid);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                        }
                                    });
                        });
            });
        }
    }

    /**
     * Turns camera results into an upload request keyed by parent id and posts it as an
     * OnUploadFileEvent, which onUploadFileEvent here hands to nowTransFragment. For example, one
     * photo with an empty pid becomes {"0": [path]}. A null or empty result posts nothing and
     * shows no toast.
     */
    private void dealPictureSelectorHelper(List<LocalMedia> result, String pid) {
        if (null != result && !result.isEmpty()) {
            List<String> list = new ArrayList<>();
            for (LocalMedia localMedia : result) {
                // Prefers the real path and falls back to getPath when the real path is empty.
                String realPath = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                list.add(realPath);
            }
            Map<String, List<String>> map = new HashMap<>();
            String key = "0";//默认上传根目录
            if (pid != null && !pid.isEmpty()) {//有些拍照上传的没传tid也就是pid
                key = pid;
            }
            map.put(key, list);
            EventBus.getDefault().post(new OnUploadFileEvent<>(map));
            ToastUtils.show(PageActivity.this, "已将文件加入上传队列");
        }
    }

    /**
     *
     * 文件上传功能
     * @param event  携带上传的map集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFileEvent(OnUploadFileEvent<Map<String, List<String>>> event) {
        // The map goes to the transfer fragment only when non-null, but the home list count is
        // refreshed in either case.
        Map<String, List<String>> map = event.getData();
        if (map != null) {
            if (nowTransFragment != null) {
                nowTransFragment.upload(map);
            }
        }
        if (yunPanFragment != null) {//刷新列表
            yunPanFragment.dealNum();
        }
    }

    /**
     * 容量的接口信息的实体类
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapacity(ResCapacityBean resCapacityBean) {
        // Fed by UpdataDataMessage and any other poster of ResCapacityBean; ignored when the "my"
        // fragment was not created.
        if (meFragment != null) {
            meFragment.upBaseData(resCapacityBean);
        }
    }

    /**
     * 网盘切换组织之后保存新的uuid，is_capacity_apply字段
     * {"uuid":"","is_capacity_apply":"true/false"}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrgChangeEvent(OnOrgChange<EventType> onOrgChange) {
        if (onOrgChange == null) {
            return;
        }
        try {
            // The payload must be a JSONObject; any other type fails the cast and, like JSON
            // errors, is only logged.
            EventType event = onOrgChange.getData();
            if (event != null) {
                JSONObject object = (JSONObject) event.getData();
                if (object.has("uuid")) {//更新文件本地保存用户切换的uuid
                    DataManager.getInstance().saveUUid("cloud_space_uuid", object.getString("uuid"));
                }
                if (object.has("is_capacity_apply")) {
                    //保存到用户缓存信息中去
                    String is_capacity_apply = object.getString("is_capacity_apply");
                    // The cached user bean is changed and then written back through both
                    // setUserJson and saveUserJson, so later reads of either source see the new
                    // is_capacity_apply value.
                    UserInfoBean infoBean = DataManager.getInstance().getUserInfoBean();
                    if (infoBean != null) {//更新保存新数据
                        infoBean.setIs_capacity_apply(is_capacity_apply);
                        String json = GsonHelper.toString(infoBean);
                        DataManager.getInstance().setUserJson(json);
                        DataManager.getInstance().saveUserJson(json);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 主要功能： 管理的传输列表板块的开启关闭。
     * 注意：这里由于传输列表是用的fragment作为布局的，所以对于权限需要做判断，如果是拒绝权限和取消权限的情况。都逻辑是不可用传输列表
     * @param transferList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferList(TransferList<EventType> transferList) {
        // Only the event's presence matters; its payload is not read. After both permission steps
        // succeed the transfer list is shown.
        if (transferList == null) {
            return;
        }
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity currentActivity = (FragmentActivity) activity;
        PermissionUtils.getPermissionDialog(currentActivity, 1, "pageD", PermissionUtils.PERMISSIONS, granted -> {
            //读写权限
            PermissionX.init(currentActivity)
                    .permissions(PermissionUtils.PERMISSIONS)
                    .onForwardToSettings((deniedList, grantResult) ->
                            PermissionUtils.showDialog(currentActivity, "读写权限没有开启将"))
                    .request((allGranted, grantedList, deniedList) -> {
                        if (!allGranted) {
                            return;
                        }
                        showTransferList(true);
                    });
        });
    }

    /**
     * Non-null marks that nowTransFragment is already attached to fl_trans; onTableBarEvent resets
     * it to null so the next fragment is attached afresh.
     */
    private FragmentTransaction transaction;

    /**
     * A non-null transaction means nowTransFragment has already been added to fl_trans. Only the
     * first call for the current nowTransFragment attaches it; later calls only toggle visibility
     * and report the new state to the fragment. When the fragment is a pager page, that page is
     * shown instead.
     */
    public void showTransferList(boolean show) {
        try {
            // fragmentList is null before the first createNewFragment and empty while it runs, so
            // both give -1 and the overlay path.
            int pageIndex = fragmentList == null ? -1 : fragmentList.indexOf(nowTransFragment);
            if (pageIndex >= 0) {
                if (show) {
                    mViewPager.setCurrentItem(pageIndex, false);
                }
                return;
            }
            if (transaction == null) {
                transaction = getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                // The "open_trans_list" argument is always true, even when this first call hides
                // the overlay; arguments are set before the commit.
                bundle.putBoolean("open_trans_list", true);
                nowTransFragment.setArguments(bundle);
                transaction.replace(R.id.fl_trans, nowTransFragment);//传输列表对应的 fragment
                // commitAllowingStateLoss commits even after the activity state has been saved,
                // where plain commit would throw.
                transaction.commitAllowingStateLoss();
            }
            flTrans.setVisibility(show ? View.VISIBLE : View.GONE);
            // The fragment is told the actual visibility, so onShowing(true) is sent only when
            // show was true.
            nowTransFragment.onShowing(flTrans.getVisibility() == View.VISIBLE);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 控制底栏的显示与隐藏
     *
     * @param hideTabBatEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideTabBarEvent(HideTabBatEvent<JSONObject> hideTabBatEvent) {
        // Reads the "hide" flag; a missing or non-boolean value throws JSONException, which is
        // swallowed and leaves the tab bar as it was.
        JSONObject param = hideTabBatEvent.getData();
        try {
            boolean hide = param.getBoolean("hide");
            mTabLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        } catch (JSONException jsonException) {

        }
    }

    /**
     * Rebuilds the whole tab and page setup after a navigation change: old views, tabs and both
     * listener kinds are removed first so nothing fires twice, both navigation config holders are
     * cleared, the overlay marker is reset, and the same build steps as startup run again. The
     * "my" tab is then selected, at its configured position or at index 3 in the fixed layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTableBarEvent(TableBarEvent tableBarEvent) {
        LogUtils.i("------select---改变" + tableBarEvent.isChange());
        mViewPager.removeAllViews();
        mTabLayout.removeAllTabs();
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.removeOnTabSelectedListener(onTabSelectedListener);
        mViewPager.clearOnPageChangeListeners();

        PageConfig.getINSTACE().clearNavs();
        PageConfigUtils.getINSTACE().clearNavs();

        transaction = null;
        createNewFragment();
        setTab(mTabLayout, getLayoutInflater(), TAB_TITLES, TAB_IMGS);
        initBaseYsNote();
        bindTabAndViewPager();
        TabLayout.Tab tab = null;
        if(PageConfig.getINSTACE().hasAppBottomNavConfig()){
            tab = mTabLayout.getTabAt(PageConfig.getINSTACE().getPosition("my"));
        }else {
            tab =  mTabLayout.getTabAt(3);
        }
        if (tab != null) tab.select();
        LogUtils.i("------select---改变" + tab + GsonHelper.toString(PageConfig.getINSTACE().getmNavs()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonChange(CommonChangeEvent<EventType<Object>> eventType) {
        if (eventType != null && eventType.getData() != null) {
            Object data = eventType.getData().getData();
            // Forwards the payload unchanged to every web view as a "commonRefresh" event.
            MySuperWebViewManager.getINSTANCE().sendAllEvent("commonRefresh", data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoverTabbar(CoverTabBarEvent<EventType> eventType) {
        // "cover" true disables every view inside the tab bar and false re-enables them; bad JSON
        // is logged and changes nothing.
        JSONObject param = (JSONObject) eventType.getData().getData();
        try {
            boolean isOpen = param.getBoolean("cover");
            ViewUtils.setAllViewEnabled(mTabLayout, !isOpen);
        } catch (JSONException jsonException) {
            LogUtils.e(jsonException.getMessage());
        }
    }

    /**
     * 消息更新处理
     * 直接取到消息内容！
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotification(NotificationEvent<EventType> event) {
        // Only events named "messageUpdateData" are processed; others are ignored.
        if (event != null && event.getData().getEventName().equals("messageUpdateData")) {
            UpdataDataMessage(event.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedLogin(NeedLogin needLogin) {
        onToLogin();
    }


    /**
     * 接收下载的集合
     *
     * @param downList
     */
    public void onDownList(List<DownloadInfo> downList) {
        // Not an EventBus subscriber, so callers invoke it directly. After the "pageA" dialog and
        // a full storage grant, the list is queued on the transfer fragment and the home list
        // counts are refreshed.
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity currentActivity = (FragmentActivity) activity;
        PermissionUtils.getPermissionDialog(currentActivity, 1, "pageA", PermissionUtils.PERMISSIONS, granted -> {
            //读写权限
            PermissionX.init(currentActivity)
                    .permissions(PermissionUtils.PERMISSIONS)
                    .onForwardToSettings((deniedList, grantResult) ->
                            PermissionUtils.showDialog(currentActivity, "读写权限没有开启将"))
                    .request((allGranted, grantedList, deniedList) -> {
                        if (!allGranted) {
                            return;
                        }
                        ToastUtils.show(BaseApp.getAppContext(), "已将文件加入下载队列");
                        if (mViewPager == null) {
                            // Looks the pager up again when it is still null.
                            mViewPager = (CustomScrollViewPager) findViewById(R.id.modulepage_view_pager1);
                        }
                        if (nowTransFragment != null) {
                            nowTransFragment.downLoad(downList);
                        }
                        if (yunPanFragment != null) {//刷新列表
                            yunPanFragment.dealNum();
                        }
                    });
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first; afterwards the EventBus subscription and network receiver
        // are released, and the shared navigation configs, event observers, web views and
        // UpManager are cleared.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {//判断是否注册，再取消
            EventBus.getDefault().unregister(this);
        }
        if (netBroadcast != null) {
            unregisterReceiver(netBroadcast);//注销广播接收器
            netBroadcast = null;
        }
        PageConfig.getINSTACE().clearNavs();
        PageConfigUtils.getINSTACE().clearNavs();
        DispatchEvent.getINSTANCE().observable.clearEventObserver();
        MySuperWebViewManager.getINSTANCE().clearSuperWeb();
        UpManager.instance().onDestroy();
    }


    /**
     * View callbacks of the contract are left empty, so presenter errors and loading states
     * produce no UI here.
     */
    @Override
    public void OnError(String msg) {

    }

    @Override
    public void stateMain(boolean s) {

    }

    @Override
    public void stateLoading() {

    }

    @Override
    public void stateError() {

    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void NeedUpdata(String data) {
        showUpDateApkDialog(data);
    }

    /**
     * Notifies the update listener registered with YsCloudEngine (if any) with true, then shows an
     * update dialog that ignores outside touches. Confirming calls onClearLogin, and cancelling
     * does nothing.
     */
    private void showUpDateApkDialog(String data) {
        LogUtils.i("用户需要更新版本:" + data);
        String title = getResources().getString(R.string.modulepage_dialog_updata_title);
        String describe = getResources().getString(R.string.modulepage_dialog_updata_msg);
        OnBindUpDataListener onBindUpDataListener = YsCloudEngine.getInstance().getUpDataListener();
        if (onBindUpDataListener != null) {
            onBindUpDataListener.onUpDataListener(true);
        }
        UpDataVersionDialog dialog = new UpDataVersionDialog(this, 60, title, describe, data, v -> {
        });
        dialog.setClickListenerInterface(new UpDataVersionDialog.clickListenerInterface() {
            @Override
            public void onEnsure() {
                // 执行注销操作
                onClearLogin();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void NotUpdata() {
        LogUtils.i("当前为最新版");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN is always consumed: first it closes the transfer overlay, then the
        // home tab gets its own back handling, and any other tab uses the double-press exit.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
               if(closeTransList()){
                   return true;
               }
               if(mTabLayout != null && mPageAdapter != null){
                   int currentTab = mTabLayout.getSelectedTabPosition();
                   // The adapter item at the selected tab position is the page shown, because tab
                   // and page indexes match.
                   Fragment fragmentTest = (Fragment)mPageAdapter.getItem(currentTab);
                   if(fragmentTest instanceof YunPanFragment){
                       netDiscControlGoBack();
                   }else {
                       exitAfterTwice();
                   }
               }else {
                   exitAfterTwice();
                   return true;
               }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time in milliseconds of the last first back press; 0 makes the very first press show the
     * toast.
     */
    private long exitTime = 0;

    /**
     * Exits only when two presses are at most 2000 ms apart. For example, presses at t and t+1500
     * call toHome; presses at t and t+2500 show the toast again and move exitTime to t+2500.
     */
    public void exitAfterTwice() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.show(this, "再按一次退出云空间");
            exitTime = System.currentTimeMillis();
        } else {
            toHome();
        }
    }

    /**
     * When the home page says it can go back no further (isGoBack) or has no pageName, back means
     * exit; otherwise {"pageName": ...} is sent as "gobackLevel" to all web views so they step
     * back one level. JSON or null errors are only logged.
     */
    private void netDiscControlGoBack() {
        try {
            if (yunPanFragment.isGoBack) {
                exitAfterTwice();
            } else {
                if (!TextUtils.isEmpty(yunPanFragment.pageName)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pageName", yunPanFragment.pageName);
                    MySuperWebViewManager.getINSTANCE().sendAllEvent("gobackLevel", jsonObject);
                } else {
                    exitAfterTwice();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Acts only in overlay mode (transaction set) and while fl_trans is actually on screen; it
     * hides the container directly without calling nowTransFragment.onShowing.
     */
    public boolean closeTransList(){
        if (transaction != null) {
            if (flTrans.isShown()) {
                flTrans.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Request code 100 is also used by the file picker, so the scan_qr_code_url extra decides:
        // only a scan result opens OtherActivity with that URL, an empty title and the title bar
        // hidden.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //"scan_qr_code_url";//扫一扫结果的url
            if (!data.hasExtra("scan_qr_code_url")) return;
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putBoolean("preview", false);
            bundle.putBoolean("hideTitle", true);
            bundle.putString("url", data.getStringExtra("scan_qr_code_url"));
            bundle.putString("from", getClass().getSimpleName());
            ActManager.instance().forwardActivity(this, OtherActivity.class, bundle);
        }
    }


    /**
     * Shows the type-0 note permission dialog; after a full location grant the configured "note"
     * tab is selected, which runs onTabSelected. It always returns false right away, before the
     * user answers, so tabOnClickListener consumes the touch. In the fixed layout tab stays null
     * and nothing is selected.
     */
    public boolean reRequestPermission(@NonNull FragmentActivity targetAc) {
        FragmentActivity currentActivity = targetAc;
        PermissionUtils.getPermissionDialog(currentActivity, 0, "note", PermissionUtils.PERMISSIONS_LOCATION, new PermissionDialog.OnPositiveListener() {
            @Override
            public void onPositive(boolean isCheckBoxCheck) {
                PermissionX.init(targetAc)
                        .permissions(PermissionUtils.PERMISSIONS_LOCATION)
                        .onForwardToSettings((deniedList, grantResult) ->
                                PermissionUtils.showDialogNote(currentActivity, "硕云笔记所需权限没有开启将"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (!allGranted) {
                                return;
                            }
                            TabLayout.Tab tab = null;
                            if(PageConfig.getINSTACE().hasAppBottomNavConfig()){
                                tab = mTabLayout.getTabAt(PageConfig.getINSTACE().getPosition("note"));
                            }
                            if (tab != null) tab.select();
                        });
            }
        });
        return false;
    }
}
