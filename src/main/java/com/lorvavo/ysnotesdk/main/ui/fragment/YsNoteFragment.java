/*
 * Logs in with an account code read from preferences, and only after a successful login sets up
 * the storage, pen, sync, upload and drawing singletons, builds the notebook grid and registers
 * itself for pen-status, network-sync and offline-download callbacks. Notebooks are read from the
 * local database on an I/O thread, put into a fixed order and handed to the adapter on the main
 * thread. Each notebook update from network sync runs that read again. The isStop flag, kept by
 * onResume and onStop, gates the offline-download progress dialog. onDestroy unregisters the three
 * listeners and then releases the pen engine, the dot-saving thread and the dot receiver.
 */
package com.lorvavo.ysnotesdk.main.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenStatusListener;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.databinding.FragmentSmartpenMainBinding;
import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.engine.OnOpenYsNoteListen;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseFragment;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.callback.OnNetworkSyncListen;
import com.lorvavo.ysnotesdk.main.callback.OnReceiveOfflineDotListen;
import com.lorvavo.ysnotesdk.main.dialog.GuideDialog;
import com.lorvavo.ysnotesdk.main.dialog.SmartPenProgressDialog;
import com.lorvavo.ysnotesdk.main.dialog.SmartpenDevicesDialog;
import com.lorvavo.ysnotesdk.main.dialog.SyncLoadDialog;
import com.lorvavo.ysnotesdk.main.dialog.TipConnectSmartPenDialog;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteNoticeDialog;
import com.lorvavo.ysnotesdk.main.http.SmartPenPresenter;
import com.lorvavo.ysnotesdk.main.ui.adapter.YsBookNoteAdapter;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.main.utils.AutoSearchDeviceConnectUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.NetworkSyncUtils;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.SaveDotDbThread;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.engine.YsOSSEngine;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Several callbacks hand their view work to mHandler, so dialogs and views are only touched on the
 * main looper.
 */
public class YsNoteFragment extends BaseFragment<FragmentSmartpenMainBinding> implements OnSmartPenStatusListener, OnNetworkSyncListen, OnReceiveOfflineDotListen {
    private YsBookNoteAdapter multiTypeAdapter;
    /**
     * Set only in initYsNote after a successful login. Until then initView and initData return at
     * once, so calling them earlier does nothing.
     */
    private boolean isInitView = false;
    private String accountCode;
    /**
     * Starts true and is false only between onResume and onStop. While it is true the three
     * offline-download callbacks return at once, so no progress dialog is opened or updated for a
     * screen that is not visible.
     */
    public boolean isStop= true;//false生命周期开始，true生命周期结束

    @Override
    protected void onInitAttribute(BaseAttribute attribute) {
        attribute.mLayoutId = R.layout.fragment_smartpen_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used as the user filter for the notebook query and passed to several of the init calls
        // below.
        accountCode = YsSharePreferenceHelper.getInstance().getStringValue("ys_note_account_code");
        // The login callback calls dismissDialog whether login succeeded or failed.
        showDialog();
        SmartPenPresenter.login(accountCode, new OnOpenYsNoteListen() {
            @Override
            public void onOpenYsNoteStatus(boolean isSuccess, String errMsg) {
                // The login result is posted to the main looper because both branches touch views
                // or dialogs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed before the answer came: onDestroy has then
                        // already run, so nothing is set up or registered.
                        if (getActivity() == null) return;
                        if (isSuccess) {
                            initYsNote();
                        } else {
                            YsNoteNoticeDialog ysNoteNoticeDialog = new YsNoteNoticeDialog(getActivity());
                            ysNoteNoticeDialog.showdialog().setContent(errMsg);
                        }
                        dismissDialog();
                    }
                });
            }
        });
    }

    private void initYsNote(){
        final String[] PERMISSIONS = {
                Manifest.permission.ACCESS_COARSE_LOCATION ,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The singletons are set up before initView because initView ends in initData, whose query
        // uses the GreenDao session set up here.
        GreenDaoUtils.getInstance().init(getActivity().getApplicationContext());
        SmartEngine.getInstance().init(getActivity().getApplicationContext());
        SmartPenModuleUtils.getInstance().init(getActivity().getApplicationContext(),accountCode);
        NetworkSyncUtils.getInstance().init(getActivity().getApplicationContext(), YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code"),accountCode);
        YsOSSEngine.getInstance().init(getActivity().getApplicationContext(), accountCode,accountCode);
        // Started here and quit in onDestroy.
        SaveDotDbThread.getInstance().start();
        ReceiveDotUtils.getInstance().init(getActivity(), accountCode);
        DrawUtils2.getInstance().init(getActivity().getApplicationContext());
        // Must be set before initView, or initView's guard returns without building anything.
        isInitView = true;
        initView();

        // Registration comes after initView so that multiTypeAdapter already exists when
        // onNoteBookUpdate triggers selectNoteBook and it fills the adapter.
        SmartEngine.getInstance().registerStatusReceiveListener(this);
        NetworkSyncUtils.getInstance().registerCallback(this);
        ReceiveDotUtils.getInstance().registerOfflineReceiveListener(this);
    }

    @Override
    public void initView() {
        if (!isInitView) return;
        mViewBinding.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
        mViewBinding.tvToolBarTitle.setText(R.string.smartpen_name);
        mViewBinding.ivToolBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) return;
                // The current connection state is passed to the tip dialog. Choosing connect there
                // opens the device list dialog.
                TipConnectSmartPenDialog dialog = new TipConnectSmartPenDialog(getActivity(), SmartEngine.getInstance().isConnect());
                dialog.setOnDialogListener(new TipConnectSmartPenDialog.OnDialogListener() {
                    @Override
                    public void onConnect() {
                        new SmartpenDevicesDialog().show(getFragmentManager(), "SmartpenDevicesDialog");
                    }

                    @Override
                    public void onClose() {
                    }
                });
                dialog.showdialog();
            }
        });

        multiTypeAdapter = new YsBookNoteAdapter(getActivity());
        // Two columns, scrolling vertically.
        mViewBinding.rlView.setLayoutManager(new GridLayoutManager(getActivity(), 2,LinearLayoutManager.VERTICAL, false));
        mViewBinding.rlView.setAdapter(multiTypeAdapter);

        showDialog();
        // The flag is stored as the string "true" or "false" and reads as "true" when absent. The
        // guide therefore shows on the first open, and the flag is then set to "false" so it does
        // not show again.
        if ("true".equals(YsSharePreferenceHelper.getInstance().getStringValue("smartpen_is_first_open", "true"))) {
            new GuideDialog().show(getFragmentManager(),"GuideDialog");
            YsSharePreferenceHelper.getInstance().setStringValue("smartpen_is_first_open","false");
        }
        initData();

    }

    @Override
    public void initData() {
        if (!isInitView) return;
        // Local rows are shown first and the network list is fetched after. When sync reports a
        // notebook change, onNoteBookUpdate runs selectNoteBook again.
        selectNoteBook();
        NetworkSyncUtils.getInstance().getNoteBookList();
    }

    @Override
    public void initEvent() {

    }

    private void selectNoteBook() {
        SmartPenLog.d(TAG, "--------------------------------------selectNoteBook");
        // The database read runs on the I/O pool. Only the finished list is posted back to the
        // main thread.
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only rows whose UserId equals accountCode are read.
                List<NoteBookDb> noteBookDbs = GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().queryBuilder().where(NoteBookDbDao.Properties.UserId.eq(accountCode)).build().list();
                if (noteBookDbs != null) {
                    Iterator<NoteBookDb> iterator = noteBookDbs.iterator();
                    while (iterator.hasNext()) {
                        NoteBookDb book = iterator.next();
                        // Types 6, 101, 102, 103 and 105 are never shown. Removing through the
                        // iterator avoids a ConcurrentModificationException while looping.
                        if (6 == book.getBookType()
                                || 101 == book.getBookType()
                                || 102 == book.getBookType()
                                || 103 == book.getBookType()
                                || 105 == book.getBookType()) {
                            iterator.remove();
                        }
                    }
                }

                // Order: the first type-100 book, then the first type-1 book, then the first
                // type-0 book, then every other type in query order. Any further type-100, 1 or 0
                // rows are dropped. Example: types [3, 0, 100, 1, 0] become [100, 1, 0, 3], and
                // the second type-0 book is left out.
                final List<YsNoteBookBean> ysNoteBookBeanList = new ArrayList<>();
                if (noteBookDbs != null) {
                    for (int i = 0; i < noteBookDbs.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbs.get(i);
                        if (noteBookDb.getBookType() == 100) {//永生笔记放在最前面
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                            break;
                        }
                    }
                    for (int i = 0; i < noteBookDbs.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbs.get(i);
                        if (noteBookDb.getBookType() == 1) {//我的收藏
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                            break;
                        }
                    }
                    for (int i = 0; i < noteBookDbs.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbs.get(i);
                        if (noteBookDb.getBookType() == 0) {//默认笔记
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                            break;
                        }
                    }
                    for (int i = 0; i < noteBookDbs.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbs.get(i);
                        if (noteBookDb.getBookType() == 100) {//永生笔记
                            continue;
                        }
                        if (noteBookDb.getBookType() == 1) {//我的收藏
                            continue;
                        }
                        if (noteBookDb.getBookType() == 0) {//默认笔记
                            continue;
                        }
                        ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter's current items in place and starts
                        // no note sync.
                        if (ysNoteBookBeanList.size() > 0) {
                            multiTypeAdapter.clear();
                            multiTypeAdapter.update(ysNoteBookBeanList);
                            // The sync dialog is dismissed when getNoteList completes, whatever
                            // isSuccess is. The completion is posted to the main looper first.
                            showDialogSync();
                            NetworkSyncUtils.getInstance().getNoteList(null, new OnComplete() {
                                @Override
                                public void onComplete(boolean isSuccess) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissDialogSync();
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSmartPenBatteryResult(int battery, boolean isCharging, String macAddress) {

    }

    @Override
    public void onSmartPenAllStatusResult(MyPenStatus myPenStatus) {

    }

    @Override
    public void onSmartPenConnectStatusResult(final int status, String macAddress) {
        // Set on the calling thread before the UI update is posted, once a pen is connected (status
        // 0 is only the service being bound). This method only sets it to true and never clears it.
        if (status == SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED || status == SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS) {
            SmartPenModuleConfig.isConnect = true;
        }

        SmartPenLog.d(TAG,"onSmartPenConnectStatusResult status : "+status +" ,macAddress : "+macAddress);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status values not listed here change nothing on screen.
                switch (status) {
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_DISCONNECT://断开
                        mViewBinding.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
                        Toast.makeText(getActivity(), R.string.smartpen_tips_ble_disconnect, Toast.LENGTH_SHORT).show();
                        break;
                    // Status 0 closes the loading dialog and then tries to reconnect the last
                    // remembered pen.
                    case 0:
                        dismissDialog();
                        //自动连接笔

                        String macAddress =YsSharePreferenceHelper.getInstance().getStringValue("ys_note_connect_devices_mac","");
                        if(!TextUtils.isEmpty(macAddress)) {
                            AutoSearchDeviceConnectUtils.getInstance().auto(macAddress);
                        }
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS://已连接
                        mViewBinding.ivToolBarRight.setImageResource(R.mipmap.icon_connect_on);
                        Toast.makeText(getActivity(), R.string.smartpen_tips_ble_connect_success, Toast.LENGTH_SHORT).show();
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE://连接失败
                        mViewBinding.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
                        Toast.makeText(getActivity(), R.string.smartpen_tips_ble_connect_fall, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Null when no offline-download dialog is open. It is created on start and cleared on finish
     * or timeout, so at most one exists.
     */
    private SmartPenProgressDialog downloadDialog;

    @Override
    public void onStop() {
        super.onStop();
        // From here on the offline-download callbacks ignore events.
        isStop = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are unregistered before the engines are released.
        SmartEngine.getInstance().unregisterStatusReceiveListener(this);
        NetworkSyncUtils.getInstance().unregisterCallback(this);
        ReceiveDotUtils.getInstance().unRegisterOfflineReceiveListener(this);
        SmartEngine.getInstance().release();
        SaveDotDbThread.getInstance().quit();
        ReceiveDotUtils.getInstance().release();
    }

    /**
     * Watchdog for a stalled download. If neither progress nor finish arrives within 5000 ms of
     * the last event, the dialog is hidden and cleared, so the next start creates a new one.
     */
    private Runnable timeoutDownloadDialog = new Runnable() {
        @Override
        public void run() {
            SmartPenLog.d(TAG, "检测是否关闭同步笔记窗口");
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.hide();
                downloadDialog = null;
            }
        }
    };

    @Override
    public void onReceiveOfflineStart() {
        if(isStop){
           return;
        }
        // A start that arrives while a dialog exists does nothing, and the pending timeout is not
        // rescheduled.
        if (downloadDialog == null) {
            downloadDialog = new SmartPenProgressDialog(getActivity());
            downloadDialog.show();
            mHandler.postDelayed(timeoutDownloadDialog, 5000);
        }
    }

    @Override
    public void onReceiveOfflineProgress(final int progress) {
        if(isStop){
            return;
        }

        SmartPenLog.d(TAG, "onReceiveOfflineProgress : " + progress);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(downloadDialog != null) {
                    downloadDialog.setProgress(progress);
                    // Removing the pending timeout before posting a new one keeps only one timeout
                    // queued. Example: progress at 0 s, 3 s and 6 s with nothing after hides the
                    // dialog at 11 s.
                    mHandler.removeCallbacks(timeoutDownloadDialog);
                    mHandler.postDelayed(timeoutDownloadDialog, 5000);
                }
            }
        });
    }

    @Override
    public void onFinishedOfflineDownload(final boolean isSuccess) {
        if(isStop){
            return;
        }

        SmartPenLog.d(TAG, "onFinishedOfflineDownload : " + isSuccess);
        // Any timeout still queued finds downloadDialog null and does nothing.
        if(downloadDialog != null) {
            downloadDialog.hide();
            downloadDialog = null;
        }
    }

    private SyncLoadDialog syncLoadDialog;

    /**
     * Created lazily and shown only if it is not already showing, so repeated calls give one
     * dialog.
     */
    public void showDialogSync() {
        if (syncLoadDialog == null) {
            syncLoadDialog = new SyncLoadDialog(getActivity());
        }
        if (!syncLoadDialog.isShowing()) {
            syncLoadDialog.show();
        }
    }


    public void dismissDialogSync() {
        if (syncLoadDialog != null) {
            // Cleared after dismiss so the next showDialogSync builds a fresh dialog.
            syncLoadDialog.dismiss();
            syncLoadDialog = null;
        }
    }

    @Override
    public void onNoteBookUpdate() {
        // Network sync changed the notebooks, so the list is read again from the local database.
        selectNoteBook();
    }

    @Override
    public void onNoteListUpdate() {

    }




    /**
     * Bound to the main looper. As a field initializer it exists from construction, before any
     * callback can use it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());


}
