/*
 * Main screen of the smart-pen module. initView sets up the database, pen engine, sync, upload and
 * dot-handling singletons with the account code, then shows notebooks in a grid. initData loads
 * the local notebooks on an IO thread, orders them, and posts the list to the adapter on the main
 * thread, which then starts a note sync behind a sync dialog. Pen connection callbacks and
 * onResume keep the toolbar's connect icon in step with the engine state. Back press and onDestroy
 * both release the pen engine, quit the dot-saving thread and release the dot receiver.
 */
package com.lorvavo.ysnotesdk.main.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.databinding.ActivitySmartpenMainBinding;
import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseSmartPenActivity;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.dialog.GuideDialog;
import com.lorvavo.ysnotesdk.main.dialog.SmartpenDevicesDialog;
import com.lorvavo.ysnotesdk.main.dialog.TipConnectSmartPenDialog;
import com.lorvavo.ysnotesdk.main.ui.adapter.YsBookNoteAdapter;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.main.utils.AutoSearchDeviceConnectUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.NetworkSyncUtils;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.SaveDotDbThread;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.engine.YsOSSEngine;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseSmartPenActivity<ActivitySmartpenMainBinding> {

    /**
     * Created in initView; selectNoteBook's posted runnable uses it, so initView must have run
     * before that result arrives.
     */
    private YsBookNoteAdapter multiTypeAdapter;

    @Override
    protected void onInitAttribute(BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        attribute.mLayoutId = R.layout.activity_smartpen_main;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setSupportActionBar(mViewBinding.toolBar.toolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            // The navigation icon raises android.R.id.home, which onOptionsItemSelected turns into
            // onBackPressed.
            mViewBinding.toolBar.toolBar.setNavigationIcon(R.mipmap.smartpen_ic_appbar_back);

            mViewBinding.toolBar.ivToolBarRight.setVisibility(View.VISIBLE);
            // The icon always starts in the disconnected state; onResume and
            // onSmartPenConnectStatusResult switch it to match the engine.
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);

            mViewBinding.toolBar.tvToolBarTitle.setTextColor(Color.BLACK);
            mViewBinding.toolBar.tvToolBarTitle.setText(R.string.smartpen_name);

            mViewBinding.toolBar.ivToolBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tip dialog gets the connection state at click time; choosing connect
                    // opens the device list dialog, and closing does nothing here.
                    TipConnectSmartPenDialog tipConnectSmartPenDialog = new TipConnectSmartPenDialog(MainActivity.this, SmartEngine.getInstance().isConnect());
                    tipConnectSmartPenDialog.setOnDialogListener(new TipConnectSmartPenDialog.OnDialogListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onConnect() {
                            SmartpenDevicesDialog smartpenDevicesDialog = new SmartpenDevicesDialog();
                            smartpenDevicesDialog.show(getSupportFragmentManager(), "SmartpenDevicesDialog");
                        }
                    });
                    tipConnectSmartPenDialog.showdialog();
                }
            });

        }
    }

    @Override
    public void initView() {
        super.initView();
        // The DAO session must be initialised before selectNoteBook queries it from the IO thread,
        // so this call stays ahead of initData's work.
        GreenDaoUtils.getInstance().init(getApplicationContext());
        SmartEngine.getInstance().init(getApplicationContext());
        SmartPenModuleUtils.getInstance().init(getApplicationContext(), accountCode);
        // The user code comes from preferences under "ys_note_user_fk_code", while the account
        // code comes from the base activity.
        NetworkSyncUtils.getInstance().init(
                getApplicationContext(),
                YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code"),
                accountCode);
        YsOSSEngine.getInstance().init(getApplicationContext(), accountCode, accountCode);
        // The save thread started here is quit in both onBackPressed and onDestroy, so either exit
        // path stops it.
        SaveDotDbThread.getInstance().start();
        ReceiveDotUtils.getInstance().init(this, accountCode);
        DrawUtils2.getInstance().init(getApplicationContext());

        multiTypeAdapter = new YsBookNoteAdapter(this);
        // A vertical grid with two notebooks per row.
        mViewBinding.rlView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        mViewBinding.rlView.setAdapter(multiTypeAdapter);

        showDialog();

        // The flag defaults to "true", so the guide shows on a fresh install and is then stored as
        // "false". Any other stored value skips it.
        if ("true".equals(YsSharePreferenceHelper.getInstance().getStringValue("smartpen_is_first_open", "true"))) {
            GuideDialog guideDialog = new GuideDialog();
            guideDialog.show(getSupportFragmentManager(), "GuideDialog");
            YsSharePreferenceHelper.getInstance().setStringValue("smartpen_is_first_open", "false");
        }
    }


    @Override
    public void initData() {
        super.initData();
        selectNoteBook();
        // The remote notebook request is issued as soon as the local load is queued, not after
        // that load completes.
        NetworkSyncUtils.getInstance().getNoteBookList();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmartEngine.getInstance().release();
        SaveDotDbThread.getInstance().quit();
        ReceiveDotUtils.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns false for every item, home included, so the event is never reported as consumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SmartEngine.getInstance().release();
        SaveDotDbThread.getInstance().quit();
        ReceiveDotUtils.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (SmartEngine.getInstance().isConnect()) {
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_on);
        } else {
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSmartPenConnectStatusResult(int status, String macAddress) {
        super.onSmartPenConnectStatusResult(status, macAddress);
        SmartPenLog.d(TAG, "onSmartPenConnectStatusResult status : " + status + " ,macAddress : " + macAddress);
        // Each branch changes views or shows toasts, so the switch is run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_DISCONNECT:
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
                        Toast.makeText(getApplicationContext(), R.string.smartpen_tips_ble_disconnect, Toast.LENGTH_SHORT).show();
                        break;
                    // On status 0 the dialog opened in initView is dismissed, and a reconnect is
                    // attempted to the stored MAC. If no MAC is stored (empty default), nothing
                    // further happens.
                    case 0:
                        dismissDialog();
                        String connectMac = YsSharePreferenceHelper.getInstance().getStringValue("ys_note_connect_devices_mac", "");
                        if (!TextUtils.isEmpty(connectMac)) {
                            AutoSearchDeviceConnectUtils.getInstance().auto(connectMac);
                        }
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE:
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
                        Toast.makeText(getApplicationContext(), R.string.smartpen_tips_ble_connect_fall, Toast.LENGTH_SHORT).show();
                        break;
                    // The connected state and a successful connect are handled the same way.
                    // Statuses that match no case fall through the switch and change nothing.
                    case SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS:
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_on);
                        Toast.makeText(getApplicationContext(), R.string.smartpen_tips_ble_connect_success, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onNoteBookUpdate() {
        super.onNoteBookUpdate();
        // Reloads the grid from the database whenever notebooks change.
        selectNoteBook();
    }

    /**
     * Queries this account's notebooks on an IO thread and orders them. First come the first
     * notebook of type 100, then the first of type 1, then the first of type 0. After those come
     * all other types, in query order. For types [0, 1, 5, 100, 1, 7] the result is 100, 1, 0, 5,
     * 7. The second type-1 notebook is dropped, because each of these three types contributes at
     * most one entry.
     */
    private void selectNoteBook() {
        SmartPenLog.d(TAG, "--------------------------------------selectNoteBook");
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<NoteBookDb> noteBookDbList = GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao()
                        .queryBuilder().where(NoteBookDbDao.Properties.UserId.eq(accountCode))
                        .build().list();

                List<YsNoteBookBean> ysNoteBookBeanList = new ArrayList<>();
                if (noteBookDbList != null) {
                    for (int i = 0; i < noteBookDbList.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbList.get(i);
                        // The break keeps only the first matching notebook of this type.
                        if (noteBookDb.getBookType() == 100) {
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                            break;
                        }
                    }
                    for (int i = 0; i < noteBookDbList.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbList.get(i);
                        if (noteBookDb.getBookType() == 1) {
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                            break;
                        }
                    }
                    for (int i = 0; i < noteBookDbList.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbList.get(i);
                        if (noteBookDb.getBookType() == 0) {
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                            break;
                        }
                    }
                    for (int i = 0; i < noteBookDbList.size(); i++) {
                        NoteBookDb noteBookDb = noteBookDbList.get(i);
                        if (noteBookDb.getBookType() != 100
                                && noteBookDb.getBookType() != 1
                                && noteBookDb.getBookType() != 0) {
                            ysNoteBookBeanList.add(new YsNoteBookBean(String.valueOf(noteBookDb.getBookId()), noteBookDb.getBookFkcode(), noteBookDb.getBookName(), noteBookDb.getBookIcon(), noteBookDb.getBookType()));
                        }
                    }

                }

                // The adapter and dialogs must be touched on the main thread, so the built list is
                // posted through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter as it was and starts no note sync, so
                        // items shown earlier remain.
                        if (ysNoteBookBeanList.size() > 0) {
                            // Clearing before update replaces the grid contents instead of
                            // appending to them.
                            multiTypeAdapter.clear();
                            multiTypeAdapter.update(ysNoteBookBeanList);

                            showDialogSync();
                            // The completion status is ignored; the sync dialog is dismissed via
                            // mHandler so it runs on the main thread, whichever thread calls
                            // onComplete.
                            NetworkSyncUtils.getInstance().getNoteList(null, new OnComplete() {
                                @Override
                                public void onComplete(boolean status) {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
