/*
 * Hosts a preview list of notebook pages and an edit page for one stored note, swapping them
 * inside one frame as pen dots arrive or pages are picked. initData reads the note id and book
 * from the intent, loads the NoteDb row on the IO pool and posts back to the main-thread handler,
 * which runs initView and then the cloud info lookup. initView hands the same pageIdMap, NoteDb
 * and handler to both fragments and hooks this activity into the shared ReceiveDotUtils instance,
 * which onDestroy unhooks. Going back from editing saves cached strokes and returns to the
 * preview; going back from the preview either closes or offers a cloud sync.
 */
package com.lorvavo.ysnotesdk.main.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityEditeYsNotebook2Binding;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseFragment;
import com.lorvavo.ysnotesdk.main.base.BaseSmartPenActivity;
import com.lorvavo.ysnotesdk.main.bean.ExtendBean;
import com.lorvavo.ysnotesdk.main.bean.NoteInfoBean;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.callback.OnReceiveDotStatusListen;
import com.lorvavo.ysnotesdk.main.callback.OnReceiveOfflineDotListen;
import com.lorvavo.ysnotesdk.main.callback.OnYsRequestListener;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteDefaultDialog;
import com.lorvavo.ysnotesdk.main.http.SmartPenPresenter;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.ui.fragment.EditYsNoteBookFragment;
import com.lorvavo.ysnotesdk.main.ui.fragment.FragmentV4Tools;
import com.lorvavo.ysnotesdk.main.ui.fragment.PreviewListYsNoteFragment;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.UpdateUtils;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

public class EditYsNoteBookActivity2 extends BaseSmartPenActivity<SmartpenActivityEditeYsNotebook2Binding>
        implements PreviewListYsNoteFragment.OnChoosePageListen, OnReceiveDotStatusListen, BaseFragment.OnViewCreatedListen {


    private PreviewListYsNoteFragment mPreviewListYsNoteFragment;
    private FragmentV4Tools mFragmentV4Tools;
    /**
     * 笔记本对象
     */
    private YsNoteBookBean mYsNoteBookBean;

    /**
     * 在预览界面，是否已接收点
     */
    private boolean isOkReceiveDot = false;
    //笔记id
    private String noteId;
    /**
     * Set at the end of initView so that later calls skip the whole setup.
     */
    private boolean isInit = false;
    /**
     * 生成本地号和过滤器
     */
    private SparseIntArray pageIdMap = new SparseIntArray();
    /**
     * Read from the intent. When true, backing out of the preview always offers the cloud sync,
     * even if nothing was edited.
     */
    private boolean isMerage = false;

    /**
     * Bound to the main looper; work finished on IO threads posts here before touching views or
     * fragments.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the IO lookup in initData finishes, and stays null if no row matches the note id.
     */
    private NoteDb mNoteDb;

    private EditYsNoteBookFragment mEditYsNoteBookFragment;

    /**
     * 查询离线点监听
     */
    private OnReceiveOfflineDotListen offlineListener = new OnReceiveOfflineDotListen() {
        @Override
        public void onReceiveOfflineStart() {
        }

        @Override
        public void onReceiveOfflineProgress(int progress) {
        }

        @Override
        public void onFinishedOfflineDownload(boolean isFinished) {
            // A refresh happens only when the download finished, and only while the edit fragment
            // is visible; the preview is not refreshed here.
            if (isFinished) {
                //当笔记本编辑界面可见
                if (mEditYsNoteBookFragment.isVisible()) {
                    mEditYsNoteBookFragment.refresh();
                }
            }
        }
    };

    @Override
    protected void onInitAttribute(BaseAttribute baseAttribute) {
        super.onInitAttribute(baseAttribute);
        baseAttribute.mLayoutId = R.layout.smartpen_activity_edite_ys_notebook2;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
    }

    @Override
    public void initView() {
        super.initView();
        // initView can run before the database lookup finishes. These two checks make such a call
        // return early, so setup happens in the call posted after the lookup, and only once.
        if (isInit) {
            return;
        }
        if (mNoteDb == null) {

            return;
        }
        // Attached only on a call that gets past the guards above; onDestroy removes it and clears
        // the start flag.
        ReceiveDotUtils.getInstance().registerOfflineReceiveListener(offlineListener);
        ReceiveDotUtils.getInstance().setStart(true);

        if (mFragmentV4Tools == null) {
            mFragmentV4Tools = new FragmentV4Tools(getSupportFragmentManager(), mViewBinding.frame.getId());
        }
        if (mPreviewListYsNoteFragment == null) {
            mPreviewListYsNoteFragment = new PreviewListYsNoteFragment();
        }
        mPreviewListYsNoteFragment.setPageIdMap(pageIdMap);
        mPreviewListYsNoteFragment.setNoteDb(mNoteDb);
        mPreviewListYsNoteFragment.setHandler(mHandler);
        mPreviewListYsNoteFragment.setBookName(mYsNoteBookBean.getName());
        mPreviewListYsNoteFragment.setOnChoosePageListen(this);

        if (mEditYsNoteBookFragment == null) {
            mEditYsNoteBookFragment = new EditYsNoteBookFragment();
        }
        mEditYsNoteBookFragment.setNoteDb(mNoteDb);
        mEditYsNoteBookFragment.setPageIdMap(pageIdMap);
        mEditYsNoteBookFragment.setHandler(mHandler);
        mEditYsNoteBookFragment.setOnViewCreatedListen(this);

        // The isAdded checks keep a fragment from being added to the frame a second time.
        if(!mPreviewListYsNoteFragment.isAdded()){
            mFragmentV4Tools.add(mPreviewListYsNoteFragment);
        }
        if(!mEditYsNoteBookFragment.isAdded()){
            mFragmentV4Tools.add(mEditYsNoteBookFragment);
        }

        // The code uses index 0 for the preview list and index 1 for the edit fragment, in the
        // order they were added. When ReceiveDotUtils already holds dots, the edit page opens at
        // once and the preview loads its file paths with no callback, so isOkReceiveDot stays
        // false until the edit fragment reports its view. Otherwise the preview is shown and
        // dot-driven switching is allowed straight away.
        if (ReceiveDotUtils.getInstance().size() > 0) {
            mFragmentV4Tools.show(1);
            mPreviewListYsNoteFragment.getFilePath(false, null);
        } else {
            mFragmentV4Tools.show(0);
            isOkReceiveDot = true;
        }

        // Set only after both fragments exist, because onStartReceiveDot uses
        // mEditYsNoteBookFragment without checking it for null.
        ReceiveDotUtils.getInstance().setOnReceiveDotStatusListen(this);
        isInit = true;
    }


    @Override
    public void initData() {
        super.initData();
        // Empties the shared DrawUtils2 cache before this note is loaded, so this screen starts
        // from an empty cache.
        DrawUtils2.getInstance().clear();
        isMerage = getIntent().getBooleanExtra("intent_note_is_merage", false);
        noteId = getIntent().getStringExtra("intent_note_id");
        // Without a note id or book bean there is nothing to load, so the activity closes before
        // the lookup starts.
        if (TextUtils.isEmpty(noteId)) {
            finish();
            return;
        }
        mYsNoteBookBean = (YsNoteBookBean) getIntent().getSerializableExtra("intent_book_data");
        if (mYsNoteBookBean == null) {
            finish();
            return;
        }
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // GreenDao's unique() returns null when no row matches, and initView then returns
                // without building fragments. More than one match makes it throw.
                mNoteDb = GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao()
                        .queryBuilder()
                        .where(NoteDbDao.Properties.NoteId.eq(noteId)).build().unique();
                //切换到主线程
                mHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread after the lookup, so mNoteDb is now set
                                // and the guards in initView can pass.
                                initView();
                                //如果已经同步到云空间
                                getNoteInfo(noteId);
                            }
                        }
                );
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the preview and detaches every listener this activity placed on the shared
        // ReceiveDotUtils instance, which would otherwise keep calling back into a destroyed
        // activity.
        if (mPreviewListYsNoteFragment != null) {
            mPreviewListYsNoteFragment.release();
        }
        ReceiveDotUtils.getInstance().setStart(false);
        ReceiveDotUtils.getInstance().setOnReceiveDotStatusListen(null);
        ReceiveDotUtils.getInstance().unRegisterOfflineReceiveListener(offlineListener);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onChosePage(int position) {
        // Switches to the edit fragment first if the preview is showing, then opens the chosen
        // page there.
        if (!mEditYsNoteBookFragment.isVisible()) {
            mFragmentV4Tools.show(1);
        }
        mEditYsNoteBookFragment.openNote(position);
    }

    @Override
    public void onBackPressed() {
        // The fragment is null when the note row was not found, since initView then never built
        // it.
        if (mEditYsNoteBookFragment == null) {
            finish();
            return;
        }
        if (mEditYsNoteBookFragment.isVisible()) {
            // With pageIdMap empty the activity closes without saving. Otherwise cached strokes
            // are written out before returning to the preview.
            if (pageIdMap.size() <= 0) {
                finish();
            } else {
                //保存 缓存在内存中的笔迹
                saveData();
                //切换到预览界面
                mFragmentV4Tools.show(0);
            }
        } else {
            //未编辑且不是合并笔迹，返回直接关闭
            if (!DrawUtils2.getInstance().isEdit() && !isMerage) {
                finish();
            } else {
                //提示上传到云空间
                DrawUtils2.getInstance().setEdit(false);
                showSaveCloudTips();
            }
        }
    }

    /**
     * 保存缓存笔迹
     */
    public void saveData() {
        // The fragment and ReceiveDotUtils are both blocked first, so no new dots land while the
        // cache is written and cleared. They are released only in the completion callback below,
        // whatever its isOk value.
        mEditYsNoteBookFragment.setProhibitReceive(true);
        //暂停接收点
        ReceiveDotUtils.getInstance().setProhibitReceive(true);
        //提示保存文件
        showDialog();
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //保存图片
                DrawUtils2.getInstance().saveImageAll();
                //清空
                DrawUtils2.getInstance().clear();
                //通知编辑本子的fragment更新数据  和预览界面更新数据
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        //更新预览界面的文件地址
                        mPreviewListYsNoteFragment.getFilePath(true, new
                                OnComplete() {
                                    @Override
                                    public void onComplete(boolean isOk) {
                                        // Restart and the re-enabling of dots run only after the
                                        // preview has reloaded its file paths.
                                        mEditYsNoteBookFragment.restart();
                                        //放开接收点
                                        ReceiveDotUtils.getInstance().setProhibitReceive(false);
                                        //放开描绘笔迹
                                        mEditYsNoteBookFragment.setProhibitReceive(false);
                                    }
                                });
                    }
                });

            }
        });
    }

    /**
     * 提示上传到云空间
     */
    private void showSaveCloudTips() {
        // Choosing OK uploads through saveCloud; cancelling closes the screen without uploading.
        new YsNoteDefaultDialog(this).showdialog()
                .setContentText("是否需要同步到云空间？")
                .setOnDefaultDialogListener(new YsNoteDefaultDialog.OnDefaultDialogListener() {
                    @Override
                    public void onOk() {
                        //提交到云空间
                        saveCloud();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    /**
     * 上传到云空间
     */
    private void saveCloud() {
        // The dialog stays up until UpdateUtils reports back. On success or failure the activity
        // then closes, with a toast only on failure.
        showDialog();
        new UpdateUtils(mNoteDb, mYsNoteBookBean, mHandler, new OnComplete() {
            @Override
            public void onComplete(boolean isOk) {
                if (!isOk) {
                    Toast.makeText(EditYsNoteBookActivity2.this, "同步云空间失败", Toast.LENGTH_SHORT).show();
                }
                dismissDialog();
                finish();
            }
        }).start();
    }

    @Override
    public void onSmartPenConnectStatusResult(int status, String msg) {
        super.onSmartPenConnectStatusResult(status, msg);
        //通知子fragment
        if (mPreviewListYsNoteFragment != null && mPreviewListYsNoteFragment.isAdded()) {
            mPreviewListYsNoteFragment.onSmartPenConnectStatusResult(status, msg);
        }
        if (mEditYsNoteBookFragment != null && mEditYsNoteBookFragment.isAdded()) {
            mEditYsNoteBookFragment.onSmartPenConnectStatusResult(status, msg);
        }
    }

    /**
     * Time of the last dot-triggered switch to the edit page, used as a 300 ms debounce. Its start
     * value of 0 lets the first switch through.
     */
    private long delayTime = 0;

    @Override
    public void onStartReceiveDot(int type) {
        // A dot switches to the edit page only while the preview is showing, switching is allowed,
        // and more than 300 ms have passed since the last switch. For example, after a switch at
        // t=1000, a dot at t=1200 is ignored, while one at t=1301 switches again if the preview is
        // visible by then.
        if (!mEditYsNoteBookFragment.isVisible() && isOkReceiveDot
                && System.currentTimeMillis() - delayTime > 300) {
            SmartPenLog.d("SmartPenDisplayView2", "onStartReceiveDot");
            mFragmentV4Tools.show(1);
            delayTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the edit fragment registers this activity as its view-created listener, so this
        // fires once the edit page's view exists and dot-driven switching becomes allowed.
        isOkReceiveDot = true;
    }


    private void getNoteInfo(String noteId
    ) {
        // The lookup runs only for a note already flagged as synced. All failure callbacks are
        // empty, so errors leave the stored note unchanged.
        if (mNoteDb != null && mNoteDb.getIsSync()) {
            //同步到云空间，
            SmartPenPresenter.getNoteInfo(noteId, new OnYsRequestListener<NoteInfoBean>() {
                @Override
                public void onSuccessAndUpdateUI(int code, NoteInfoBean result) {
                    if (mNoteDb != null) {
                        if (result.getSuccess() && result.getData() != null) {

                            // The server's images value is stored as cloude_uuid inside the note's
                            // extend JSON.
                            String cloude_uuid = result.getData().getImages();

                            ExtendBean
                                    mYsExtendBean;
                            // An existing extend string is parsed so its other fields survive the
                            // rewrite; an empty one starts a fresh ExtendBean.
                            if (!TextUtils.isEmpty(mNoteDb.getExtend())) {
                                mYsExtendBean = GsonUtils.getInstance()
                                        .fromJson(mNoteDb.getExtend(), ExtendBean.class);
                                mYsExtendBean.setCloude_uuid(cloude_uuid);
                            } else {
                                mYsExtendBean = new ExtendBean();
                                //加入cloud
                                mYsExtendBean.setCloude_uuid(cloude_uuid);
                            }
                            // The in-memory row is changed on the main thread, and the database
                            // write is queued on the IO pool.
                            mNoteDb.setExtend(GsonUtils.getInstance().toJson(mYsExtendBean));
                            IOThreadPoolExecutor.getInstance().execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().update(mNoteDb);
                                        }
                                    }
                            );

                        }
                    }
                }

                @Override
                public void onShowLoading() {

                }

                @Override
                public void onHideLoading() {

                }

                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }


}
