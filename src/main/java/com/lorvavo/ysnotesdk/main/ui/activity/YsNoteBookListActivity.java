/*
 * Lists the notes of one notebook for the current account and lets the user open, create or, in
 * choose mode, merge a note. The notebook comes in as the "intent_book_data" extra, and the
 * "intent_note_list_choose" extra switches the screen into choose mode, which changes the query,
 * the click action and the empty-state views. Rows are read from the local greenDAO database on
 * the IO pool and handed back through mHandler before the adapter is touched. Network sync, the
 * offline-dot banner and the pen connection icon are refreshed from initData, onResume and the
 * base-class callbacks.
 */
package com.lorvavo.ysnotesdk.main.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityYsNotebookListBinding;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.db.OfflineDotDbDao;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseSmartPenActivity;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.dialog.SmartpenDevicesDialog;
import com.lorvavo.ysnotesdk.main.dialog.TipConnectSmartPenDialog;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteDefaultDialog;
import com.lorvavo.ysnotesdk.main.ui.adapter.YsNoteAdapter;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.utils.AutoSearchDeviceConnectUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.MergeNoteUtils2;
import com.lorvavo.ysnotesdk.main.utils.NetworkSyncUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenDateTimeUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.query.Query;

public class YsNoteBookListActivity extends BaseSmartPenActivity<SmartpenActivityYsNotebookListBinding> {

    /**
     * Holds the notes that selectData loads; clicks resolve rows through getItemObject, so row
     * positions must match the last list given to update.
     */
    private YsNoteAdapter multiTypeAdapter;
    /**
     * Choose mode flag, read from the intent in initView; when true the add button is hidden, only
     * NoteType 1 rows are listed, and a click merges the note instead of opening it.
     */
    private boolean isChoose = false;
    /**
     * Notebook passed in by the caller; it supplies the book type used by every query and is
     * forwarded to each screen this one opens.
     */
    private YsNoteBookBean mYsNoteBookBean;

    @Override
    protected void onInitAttribute(BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        // The layout is not inflated here; it is handed to the base class through the attribute
        // after the super call, so this value is the one left in place.
        attribute.mLayoutId = R.layout.smartpen_activity_ys_notebook_list;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();

        // The toolbar must become the support action bar first, otherwise getSupportActionBar
        // returns null and the whole styling block below is skipped.
        setSupportActionBar(mViewBinding.toolBar.toolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // The system title is hidden because the toolbar's own title view is used and later
            // set to the notebook name in initData.
            supportActionBar.setDisplayShowTitleEnabled(false);
            mViewBinding.toolBar.toolBar.setNavigationIcon(R.mipmap.smartpen_ic_appbar_back);

            mViewBinding.toolBar.ivToolBarRight.setVisibility(View.VISIBLE);
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
            mViewBinding.toolBar.tvToolBarTitle.setTextColor(Color.BLACK);
            mViewBinding.toolBar.tvToolBarTitle.setText(R.string.smartpen_name);

            // Tapping the connection icon opens a prompt built with the current connection state;
            // choosing connect shows the device picker as a fragment dialog, and closing does
            // nothing.
            mViewBinding.toolBar.ivToolBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 显示连接弹框
                    TipConnectSmartPenDialog tipConnectSmartPenDialog = new TipConnectSmartPenDialog(YsNoteBookListActivity.this, SmartEngine.getInstance().isConnect());
                    tipConnectSmartPenDialog.setOnDialogListener(new TipConnectSmartPenDialog.OnDialogListener() {
                        @Override
                        public void onConnect() {
                            SmartpenDevicesDialog smartpenDevicesDialog = new SmartpenDevicesDialog();
                            smartpenDevicesDialog.show(getSupportFragmentManager(), "SmartpenDevicesDialog");
                        }
                        @Override
                        public void onClose() {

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
        // Defaults to false, so a caller that omits the extra gets the normal browse and create
        // screen.
        isChoose = getIntent().getBooleanExtra("intent_note_list_choose", false);
        if (isChoose) {
            // INVISIBLE rather than GONE keeps the button's space in the layout while preventing
            // new notes in choose mode.
            mViewBinding.btnAdd.setVisibility(View.INVISIBLE);
        }
        multiTypeAdapter = new YsNoteAdapter(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isChoose) {
                    showDialog();
                    // The loading dialog opened above stays up until the merge reports back, since
                    // dismissDialog is only called inside the callback.
                    MergeNoteUtils2.getInstance().mergeNote(multiTypeAdapter.getItemObject(i), new MergeNoteUtils2.OnCompleteStatus() {
                        @Override
                        public void onCompleteStatus(String noteId) {
                            dismissDialog();
                            // The merge reports failure with the id "-1"; in that case an error
                            // dialog is shown and the list stays open so another note can be
                            // picked.
                            if (TextUtils.equals(noteId, "-1")) {
                                new YsNoteDefaultDialog(YsNoteBookListActivity.this).showdialog().setContentText("数据异常");
                            } else {
                                // On success the editor opens the merged note with the merge flag
                                // set, and this picker finishes so Back does not return to it.
                                Intent i = new Intent(YsNoteBookListActivity.this, EditYsNoteBookActivity2.class);
                                i.putExtra("intent_note_is_merage", true);
                                i.putExtra("intent_note_id", noteId);
                                i.putExtra("intent_book_data", mYsNoteBookBean);
                                startActivity(i);
                                finish();
                            }
                        }
                    });
                } else {
                    // Normal mode opens the tapped note by id in the editor, leaving this list on
                    // the back stack.
                    Intent intent = new Intent(YsNoteBookListActivity.this, EditYsNoteBookActivity2.class);
                    intent.putExtra("intent_note_id", multiTypeAdapter.getItemObject(i).getNoteId());
                    intent.putExtra("intent_book_data", mYsNoteBookBean);
                    startActivity(intent);
                }
            }
        });
        mViewBinding.rlView.setLayoutManager(new LinearLayoutManager(this));
        mViewBinding.rlView.setAdapter(multiTypeAdapter);
    }

    @Override
    public void initData() {
        super.initData();

        // Without a notebook no query can run, so the activity closes at once and skips the title,
        // auto-connect and sync steps.
        mYsNoteBookBean = (YsNoteBookBean) getIntent().getSerializableExtra("intent_book_data");
        if (null == mYsNoteBookBean) {
            finish();
            return;
        }

        mViewBinding.toolBar.tvToolBarTitle.setText(mYsNoteBookBean.getName());

        // A remembered pen address triggers an automatic reconnect, but only when neither the
        // engine nor the module config already reports a connection; with the empty default
        // nothing is attempted.
        String connectDeviceMac = YsSharePreferenceHelper.getInstance().getStringValue("ys_note_connect_devices_mac", "");
        if (!TextUtils.isEmpty(connectDeviceMac)) {
            if (!SmartEngine.getInstance().isConnect() && !SmartPenModuleConfig.isConnect) {
                AutoSearchDeviceConnectUtils.getInstance().auto(connectDeviceMac);
            }
        }
        // Only browse mode pulls the note list from the network; choose mode relies on the local
        // rows loaded in onResume.
        if (!isChoose) {
            // 显示正在同步的窗
            showDialogSync();
            NetworkSyncUtils.getInstance().getNoteList(mYsNoteBookBean, new OnComplete() {
                @Override
                public void onComplete(boolean isSuccess) {
                    // The completion is posted to mHandler so the dialog is dismissed on the
                    // handler's thread; on failure the list is not reloaded here and keeps what
                    // onResume showed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogSync();
                            if (isSuccess) {
                                selectData();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        SmartPenLog.d(TAG, "initListener ------------------------------- ");
        mViewBinding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartPenLog.d(TAG, "add onClick");
                // Without a connected pen the same connection prompt as the toolbar icon is shown
                // and no note is created.
                if (!SmartEngine.getInstance().isConnect()) {
                    // 显示连接弹框
                    TipConnectSmartPenDialog tipConnectSmartPenDialog = new TipConnectSmartPenDialog(YsNoteBookListActivity.this, SmartEngine.getInstance().isConnect());
                    tipConnectSmartPenDialog.setOnDialogListener(new TipConnectSmartPenDialog.OnDialogListener() {
                        @Override
                        public void onConnect() {
                            SmartpenDevicesDialog smartpenDevicesDialog = new SmartpenDevicesDialog();
                            smartpenDevicesDialog.show(getSupportFragmentManager(), "SmartpenDevicesDialog");
                        }
                        @Override
                        public void onClose() {

                        }
                    });
                    tipConnectSmartPenDialog.showdialog();
                    return;
                }

                // When Bluetooth is off nothing happens, so a tap while connected but with
                // Bluetooth disabled is silently ignored.
                if (SmartEngine.getInstance().isBluetoothEnable()) {
                    createNote();
                }
            }
        });

        mViewBinding.btnSyncOfflineClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the banner lasts only until onResume or an offline download recounts the
                // stored dots.
                mViewBinding.rlOffline.setVisibility(View.GONE);
            }
        });

        mViewBinding.btnSyncOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offline preview receives the same notebook so it can work on that notebook's
                // stored dots.
                Intent i = new Intent(YsNoteBookListActivity.this, PreviewOfflineNoteActivity2.class);
                i.putExtra("intent_book_data", mYsNoteBookBean);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isChoose) {
            if (null != mYsNoteBookBean) {
                // Counts stored offline dots for this account whose BookID equals the notebook's
                // book type; any count above zero shows the sync banner.
                long count = GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().queryBuilder()
                        .where(OfflineDotDbDao.Properties.UserId.eq(accountCode), OfflineDotDbDao.Properties.BookID.eq(mYsNoteBookBean.getBookType()))
                        .count();
                if (count > 0) {
                    mViewBinding.rlOffline.setVisibility(View.VISIBLE);
                } else {
                    mViewBinding.rlOffline.setVisibility(View.GONE);
                }
            }
        }

        // 更新连接的图标
        if (SmartEngine.getInstance().isConnect()) {
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_on);
        } else {
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
        }
        // Reloading on every resume makes notes created or edited in the editor appear when the
        // user comes back.
        selectData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSmartPenConnectStatusResult(int status, String macAddress) {
        super.onSmartPenConnectStatusResult(status, macAddress);
        SmartPenLog.d(TAG, "onSmartPenConnectStatusResult status : " + status + " ,macAddress : " + macAddress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Connected and successful-connect states show the "on" icon, disconnect and
                // failure show "off", and any other status leaves the icon as it was.
                switch (status) {
                    case SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS:
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_on);
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_DISCONNECT:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE:
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.icon_connect_off);
                        break;
                }
            }
        });
    }

    /**
     * Runs the note query on the IO pool and posts the result to mHandler; it reads
     * mYsNoteBookBean, so it depends on initData having found a notebook.
     */
    private void selectData() {
        SmartPenLog.d(TAG, "--------------------------selectData");
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Query<NoteDb> query;
                if (isChoose) {
                    // Choose mode keeps only NoteType 1 rows; both branches order by NoteType and
                    // then CreateDate, newest first, so within one type the latest note is on top.
                    query = GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.BookType.eq(mYsNoteBookBean.getBookType()), NoteDbDao.Properties.UserId.eq(accountCode), NoteDbDao.Properties.NoteType.eq(1)).orderDesc(NoteDbDao.Properties.NoteType, NoteDbDao.Properties.CreateDate).build();
                } else {
                    query = GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.BookType.eq(mYsNoteBookBean.getBookType()), NoteDbDao.Properties.UserId.eq(accountCode)).orderDesc(NoteDbDao.Properties.NoteType, NoteDbDao.Properties.CreateDate).build();
                }
                if (null == query) {
                    return;
                }
                // The list is fetched on the worker thread and captured by the posted runnable, so
                // the adapter is changed only on the handler's thread.
                List<NoteDb> noteDbs = query.list();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is refilled when rows come back. On an empty result it is
                        // cleared and the placeholder changes.
                        if (null != noteDbs && noteDbs.size() > 0) {
                            // Clearing before update makes the adapter hold exactly this result
                            // instead of adding rows to the previous load.
                            multiTypeAdapter.clear();
                            multiTypeAdapter.update(noteDbs);
                            multiTypeAdapter.notifyDataSetChanged();
                            mViewBinding.llNotData.setVisibility(View.INVISIBLE);
                            mViewBinding.imgJt.setVisibility(View.INVISIBLE);
                        } else {
                            multiTypeAdapter.clear();
                            multiTypeAdapter.notifyDataSetChanged();
                            // In choose mode an empty result shows a blank list without the
                            // placeholder and arrow, which only make sense on the screen where
                            // notes can be added.
                            if (isChoose) {
                                mViewBinding.llNotData.setVisibility(View.INVISIBLE);
                                mViewBinding.imgJt.setVisibility(View.INVISIBLE);
                            } else {
                                mViewBinding.llNotData.setVisibility(View.VISIBLE);
                                mViewBinding.imgJt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the loading dialog, then creates a note with a fresh random UUID that is not yet
     * marked as synced; the dialog is dismissed only after the insert finishes.
     */
    private void createNote() {
        showDialog();
        addLocalDb(UUID.randomUUID().toString(), false);
    }

    /**
     * Builds and inserts the row on the IO pool and then opens the editor through mHandler; when
     * there is no notebook nothing is inserted and no editor is opened.
     */
    private void addLocalDb(String mNoteId, boolean isSync) {
        if (mYsNoteBookBean != null) {
            IOThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NoteDb noteDb = new NoteDb();
                    noteDb.setUserId(accountCode);
                    noteDb.setNoteId(mNoteId);
                    noteDb.setBookId(mYsNoteBookBean.getBookId());
                    noteDb.setBookType(mYsNoteBookBean.getBookType());
                    noteDb.setCodeType(1);
                    // Creation and update times are stored in whole seconds, so 5,250 ms becomes 5
                    // after the integer division.
                    noteDb.setCreateDate(System.currentTimeMillis() / 1000);
                    // The default title is formatted from the current month, day, hour and minute
                    // using the pattern given here.
                    noteDb.setTitle(SmartPenDateTimeUtils.getStringDate(System.currentTimeMillis(), "MM月dd日HH时mm分笔记"));
                    // The note's data path is derived from the same id, so the stored row and the
                    // note's files share one key.
                    noteDb.setDataPath(SmartPenModuleUtils.getInstance().getNoteSavePath(mNoteId));
                    noteDb.setUpdate(System.currentTimeMillis() / 1000);
                    // NoteType 1 makes the new note appear in choose mode as well as the normal
                    // list.
                    noteDb.setNoteType(1);
                    noteDb.setIsSync(isSync);
                    // The insert completes before the editor is started, so the editor can find
                    // the row by the id passed in the intent.
                    GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().insert(noteDb);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            Intent intent = new Intent(YsNoteBookListActivity.this, EditYsNoteBookActivity2.class);
                            intent.putExtra("intent_note_id", noteDb.getNoteId());
                            intent.putExtra("intent_book_data", mYsNoteBookBean);
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onFinishedOfflineDownload(boolean isSuccessless) {
        super.onFinishedOfflineDownload(isSuccessless);

        // After an offline download the dot count is run again on the UI thread so the banner
        // follows the newly stored data; choose mode never shows it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isChoose) {
                    long count = GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().queryBuilder()
                            .where(OfflineDotDbDao.Properties.UserId.eq(accountCode), OfflineDotDbDao.Properties.BookID.eq(mYsNoteBookBean.getBookType()))
                            .count();
                    if (count > 0) {
                        mViewBinding.rlOffline.setVisibility(View.VISIBLE);
                    } else {
                        mViewBinding.rlOffline.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
