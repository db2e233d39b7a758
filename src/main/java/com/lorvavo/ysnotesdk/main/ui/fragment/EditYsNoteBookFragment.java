/*
 * Hosts the editing screen for one notebook. A background ReadDotThread pulls pen dots from
 * ReceiveDotUtils and draws them into spView for the note given by setNoteDb. The toolbar, the
 * popup menu and the dialogs rename the note, open playback or text extraction, switch between pen
 * and eraser, pick a colour and clear a page. setNoteDb, setPageIdMap and setHandler must be
 * called before the view is created, because onViewCreated, the reader thread and clear read those
 * fields. currentPage is shared between the UI thread and the reader thread, which moves it to the
 * page of each dot; isStop and isProhibitReceive are volatile flags that the UI side writes and
 * the reader loop polls.
 */
package com.lorvavo.ysnotesdk.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.databinding.SmartpenFragmentEditeYsNotebookBinding;
import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseFragment;
import com.lorvavo.ysnotesdk.main.callback.OnPageTurningListen;
import com.lorvavo.ysnotesdk.main.dialog.ChooseColorDialog;
import com.lorvavo.ysnotesdk.main.dialog.EditNoteNameDialog;
import com.lorvavo.ysnotesdk.main.dialog.EraserConfigDialog;
import com.lorvavo.ysnotesdk.main.dialog.SmartpenDevicesDialog;
import com.lorvavo.ysnotesdk.main.dialog.TipConnectSmartPenDialog;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteDefaultDialog;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteNoticeDialog;
import com.lorvavo.ysnotesdk.main.ui.activity.GetTextActivity;
import com.lorvavo.ysnotesdk.main.ui.activity.PlaybackActivity;
import com.lorvavo.ysnotesdk.main.ui.widget.easypopup.EasyPopup;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.main.ui.widget.view.ViewUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenFileUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.File;
import java.util.List;

/**
 * 编辑笔记
 */
public class EditYsNoteBookFragment extends BaseFragment<SmartpenFragmentEditeYsNotebookBinding>
        implements EraserConfigDialog.OnReaserConfigListen , ChooseColorDialog.OnChooseColorListen , OnPageTurningListen{

    private EraserConfigDialog mEraserConfigDialog;
    private ChooseColorDialog mChooseColorDialog;
    /**
     * Colour stamped onto every drawn dot; onChooseColorListen replaces it and also passes it to
     * the colour button.
     */
    private int penColors = 0xFF000000;

    private NoteDb mNoteDb;
    /**
     * Page id of the page being shown, or -1 while none is. It is set by openNote, by page turning
     * and by the reader thread from each incoming dot.
     */
    private int currentPage = -1;
    /**
     * Maps a page id (key) to that page's index in the notebook (value). Page turning for ordinary
     * notes walks these values, and clear uses the value as the image file name prefix.
     */
    private SparseIntArray pageIdMap;
    private EasyPopup mWeekBgDimPop;
    /**
     * Polled by the reader thread on every loop pass; while it is true, dots are left in
     * ReceiveDotUtils instead of being consumed.
     */
    private volatile boolean isProhibitReceive = false;

    /**
     * Set to true in onDestroyView and to false in onViewCreated; it is the only exit condition of
     * the ReadDotThread loop.
     */
    private volatile boolean isStop = false;

    /**
     * 设置页面Map
     *
     * @param pageIdMap
     */
    public void setPageIdMap(SparseIntArray pageIdMap) {
        this.pageIdMap = pageIdMap;
    }

    /**
     * 设置笔记本
     *
     * @param mNoteDb
     */
    public void setNoteDb(NoteDb mNoteDb) {
        this.mNoteDb = mNoteDb;
    }

    /**
     * Used to post work back from the IO pool and the reader thread: dialog dismissal, the
     * connection icon and the wrong-book notice.
     */
    private Handler mHandler;

    /**
     * 设置 handler
     *
     * @param mHandler
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void onInitAttribute(BaseAttribute attribute) {
        attribute.mLayoutId = R.layout.smartpen_fragment_edite_ys_notebook;
    }

    @Override
    public void setOnViewCreatedListen(OnViewCreatedListen onViewCreatedListen) {
        super.setOnViewCreatedListen(onViewCreatedListen);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SmartPenLog.d(TAG, "onViewCreated");
        // spView is initialised from mNoteDb and pageIdMap, so both setters must have run before
        // the view exists, or this dereference fails.
        mViewBinding.spView.initData(mNoteDb.getNoteId(),
                mNoteDb.getNoteType(),
                mNoteDb.getBookType(), pageIdMap);
        mViewBinding.spView.setOnPageTurningListen(this);
        // Cleared before the reader starts, so a recreated view gets a running loop after an
        // earlier onDestroyView stopped the previous one.
        isStop = false;
        new ReadDotThread().start();

        // A page requested through openNote while the fragment was not yet added is opened here,
        // once the view exists.
        if (currentPage != -1) {
            mViewBinding.spView.openNote(currentPage);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the toolbar refresh when no binding is available; the icon shows
        // the engine's connection state at the moment of resuming.
        if (mViewBinding != null) {
            if (SmartEngine.getInstance().isConnect()) {
                mViewBinding.toolBar.imgRight.setImageResource(R.mipmap.icon_connect_on);
            } else {
                mViewBinding.toolBar.imgRight.setImageResource(R.mipmap.icon_connect_off);
            }
            mViewBinding.toolBar.tvTitle.setText(mNoteDb.getTitle());
        }

        SmartPenLog.d(TAG, "onResume");
    }

    /**
     * 是否禁止接收笔迹
     *
     * @param prohibitReceive
     */
    public void setProhibitReceive(boolean prohibitReceive) {
        isProhibitReceive = prohibitReceive;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isStop = true;
    }

    @Override
    public void initView() {
        mViewBinding.toolBar.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mViewBinding.toolBar.imgRight.setVisibility(View.VISIBLE);
        // Starts with the disconnected icon; onResume and onSmartPenConnectStatusResult then swap
        // in the live state.
        mViewBinding.toolBar.imgRight.setImageResource(R.mipmap.icon_connect_off);
        mViewBinding.toolBar.imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipConnectSmartPenDialog dialog = new TipConnectSmartPenDialog(getActivity(), SmartEngine.getInstance().isConnect());
                dialog.setOnDialogListener(new TipConnectSmartPenDialog.OnDialogListener() {

                    @Override
                    public void onConnect() {
                        new SmartpenDevicesDialog().show(getActivity().getSupportFragmentManager(), "SmartpenDevicesDialog");
                    }

                    @Override
                    public void onClose() {
                    }

                });
                dialog.showdialog();
            }
        });

        mViewBinding.toolBar.imgRight1.setVisibility(View.VISIBLE);
        mViewBinding.toolBar.imgRight1.setImageResource(R.mipmap.smartpen_more_icon);
        mViewBinding.toolBar.imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWeekBgDimPop is assigned further down in this method; the click reads the field
                // at click time, so the popup is already built by then.
                mWeekBgDimPop.showAsDropDown(v);
            }
        });
        // Both dialogs are created once per initView and report back to this fragment through the
        // listener interfaces it implements.
        mEraserConfigDialog = new EraserConfigDialog();
        mEraserConfigDialog.setOnReaserConfigListen(this);

        mChooseColorDialog = new ChooseColorDialog();
        mChooseColorDialog.setOnChooseColorListen(this);

        // 设置dialog
        mWeekBgDimPop = new EasyPopup(getContext())
                .setContentView(R.layout.smartpen_most_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .setAnchorView(mViewBinding.toolBar.imgRight1)
                .setAnimationStyle(R.style.SmartPen_PopWin_alpha_anim_style)
                .setWidth(getResources().getDisplayMetrics().widthPixels)
                .setHeight(ViewUtils.dip2px(getContext(), 181.f))
                .createPopup();
        // The popup's three entries are looked up in its inflated content view, and each of their
        // handlers dismisses the popup first.
        TextView tvEditName = (TextView) mWeekBgDimPop.getView(R.id.tvEditName);
        TextView tvBackPlay = (TextView) mWeekBgDimPop.getView(R.id.tvBackPlay);
        TextView tvGetText = (TextView) mWeekBgDimPop.getView(R.id.tvGetText);
        tvEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeekBgDimPop.dismiss();
                EditNoteNameDialog dialog = new EditNoteNameDialog(getContext(), mNoteDb.getTitle());
                dialog.setOnCreateEditClassListen(new EditNoteNameDialog.OnEditNoteNameListen() {
                    @Override
                    public void onNoteNameStatus(String message) {
                        // Marks the drawing as edited, then shows the new title and, when a note
                        // is set, writes it through the note DAO's save.
                        DrawUtils2.getInstance().setEdit(true);
                        mViewBinding.toolBar.tvTitle.setText(message);
                        if(mNoteDb != null){
                            mNoteDb.setTitle(message);
                            GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().save(mNoteDb);
                        }
                    }
                });
                dialog.createOrShowCreateClassDialog();

            }
        });

        tvBackPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeekBgDimPop.dismiss();
                Intent intent = new Intent(getContext(), PlaybackActivity.class);
                // Playback and text extraction both receive the note id, the book type and
                // currentPage, which is still -1 if no page has been opened or written on.
                intent.putExtra("intent_note_id", mNoteDb.getNoteId());
                intent.putExtra("intent_book_type", mNoteDb.getBookType());
                intent.putExtra("INTENT_PAGE_ID", currentPage);
                startActivity(intent);
            }
        });

        tvGetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeekBgDimPop.dismiss();
                Intent intent = new Intent(getContext(), GetTextActivity.class);
                intent.putExtra("intent_note_id", mNoteDb.getNoteId());
                intent.putExtra("intent_book_type", mNoteDb.getBookType());
                intent.putExtra("INTENT_PAGE_ID", currentPage);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mViewBinding.btnColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseColorDialog != null) {
                    mChooseColorDialog.show(getFragmentManager(), "mChooseColorDialog");
                }
            }
        });

        mViewBinding.btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the eraser flips spView's mode and opens the eraser settings; the
                // icon swap marks the eraser as the active tool.
                mViewBinding.spView.setEraser(true);
                if (mEraserConfigDialog != null) {
                    mEraserConfigDialog.show(getFragmentManager(), "mEraserConfigDialog");
                }
                mViewBinding.btnPen.setImageResource(R.mipmap.img_pen_short);
                mViewBinding.btnEraser.setImageResource(R.mipmap.img_erase);
            }
        });

        mViewBinding.btnPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewBinding.spView.setEraser(false);
                mViewBinding.btnPen.setImageResource(R.mipmap.img_pen);
                mViewBinding.btnEraser.setImageResource(R.mipmap.img_erase_short);
            }
        });
    }

    /**
     * 打开笔记
     *
     * @param currentPage
     */
    public void openNote(int currentPage) {
        // Before attachment the page cannot be drawn, so the id is only remembered. It is stored
        // in both cases, so later turning, refresh and clear act on it.
        if (isAdded()) {
            mViewBinding.spView.openNote(currentPage);
            SmartPenLog.d(TAG, "openNote");
        }
        this.currentPage = currentPage;
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // Does nothing until a page has been chosen and the fragment is attached.
        if (currentPage != -1 && isAdded()) {
            mViewBinding.spView.refresh(currentPage);
        }
    }

    /**
     * 重置画笔与当前页状态
     */
    public void restart() {
        SmartPenLog.d("SmartPenDisplayView2", "restart");
        if (isAdded()) {
            SmartPenLog.d("SmartPenDisplayView2", "restart---------------");
            mViewBinding.spView.setEraser(false);
            // Only spView's page is reset to -1; this fragment's currentPage keeps its value.
            mViewBinding.spView.setCurrentPage(-1);
            mViewBinding.btnPen.setImageResource(R.mipmap.img_pen);
            mViewBinding.btnEraser.setImageResource(R.mipmap.img_erase_short);
        }
    }

    @Override
    public void onCheckEraserStatus(boolean isCheck, float radius) {
        // A checked eraser option means wiping the whole current page, behind a confirmation
        // dialog; otherwise only the eraser radius is updated.
        if (isCheck) {
            new YsNoteDefaultDialog(getContext()).showdialog()
                    .setContentText(getString(R.string.smartpen_dialog_connect_tip_text3))
                    .setOnDefaultDialogListener(new YsNoteDefaultDialog.OnDefaultDialogListener() {
                        @Override
                        public void onOk() {
                            clear();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            mViewBinding.spView.setEraserRadius(radius);
        }
    }

    @Override
    public void onChooseColorListen(int color) {
        this.penColors = color;
        mViewBinding.btnColors.setColor(color);
    }

    private YsNoteNoticeDialog noticeDialog;

    /**
     * Polls ReceiveDotUtils in a tight loop until isStop, taking at most one dot per pass. Dots of
     * another book are dropped; the rest are tagged with this note and drawn unless eraser mode is
     * on.
     */
    private class ReadDotThread extends Thread {

        public ReadDotThread() {
            super("readDotThread");
        }

        @Override
        public void run() {
            super.run();
            SmartPenLog.d(TAG, "readDotThread : 线程-启动");
            while (!isStop) {
                if (isProhibitReceive) {
                    // 禁止接收时跳过
                    continue;
                }

                MyDot dot = ReceiveDotUtils.getInstance().getDot();
                if (dot != null) {
                    // A dot from a different book type empties the dot queue and reschedules the
                    // notice. Removing the pending noticeRun first means a burst of foreign dots
                    // shows one notice, 200 ms after the last of them.
                    if (dot.BookID != mNoteDb.getBookType()) {
                        ReceiveDotUtils.getInstance().clear();
                        mHandler.removeCallbacks(noticeRun);
                        mHandler.postDelayed(noticeRun, 200);
                        continue;
                    }
                    dot.noteId = mNoteDb.getNoteId();
                    // The current page follows the pen even in eraser mode, where the dot itself
                    // is not drawn.
                    currentPage = dot.PageID;
                    if (!mViewBinding.spView.isEraser()) {
                        dot.setColor(penColors);
                        dot.noteId = mNoteDb.getNoteId();
                        mViewBinding.spView.drawPot(dot);
                    }
                }
            }
            SmartPenLog.d(TAG, "readDotThread : 线程-结束");
        }
    }

    /**
     * 清除当前页
     */
    private void clear() {
        showDialog();
        // currentPage is copied because the reader thread may change it while the deletion runs on
        // the IO pool. The view is cleared at once, and the database rows and file afterwards.
        final int page = currentPage;
        mViewBinding.spView.clear();
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 1 对数据库中的笔迹进行删除
                final List<DotDb> list = GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().queryBuilder().where(
                        DotDbDao.Properties.NoteId.eq(mNoteDb.getNoteId()),
                        DotDbDao.Properties.PageID.eq(page)
                ).build().list();
                // Only dots matching this note and the page that was current when clear was asked are
                // deleted, in one transaction. Then the page image
                // "<index>-<pageId>-<bookType>.png" is removed, for example index 0, page 5, book
                // type 3 gives "0-5-3.png".
                if (list != null && list.size() > 0) {
                    GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().deleteInTx(list);
                }
                // 2、对本地的笔迹进行删除
                SmartPenFileUtils.deleteAllFileByPath(new File(
                        SmartPenModuleUtils.getInstance().getNoteSavePath(mNoteDb.getNoteId()) + "/" +
                                pageIdMap.get(page) + "-" + page + "-" + mNoteDb.getBookType() + ".png"));
                // The progress dialog shown at the start is dismissed through mHandler only after
                // both deletions have run.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onPageTurningListen(boolean isNext) {
        // For ordinary notes, turning moves by the index stored as the map value. With {5→0, 6→1,
        // 9→2} and currentPage 6, next looks up value 2, finds key 9 and opens page 9; nothing
        // happens past the first or last index.
        if (mNoteDb.getNoteType() != SmartPenModuleConfig.NOTE_TYPE_SPECIAL) {
            int indexPageId = pageIdMap.get(currentPage);
            if (isNext) {
                // 下一页
                if (indexPageId < pageIdMap.size() - 1) {
                    indexPageId = indexPageId + 1;
                    int index = pageIdMap.indexOfValue(indexPageId);
                    openNote(pageIdMap.keyAt(index));
                }
            } else {
                // 前一页
                if (indexPageId >= 1) {
                    indexPageId = indexPageId - 1;
                    int index = pageIdMap.indexOfValue(indexPageId);
                    openNote(pageIdMap.keyAt(index));
                }
            }
        } else {
            // Special notes ignore the stored indexes and step through the keys in the map's
            // ascending key order. With keys 5, 6, 9 and currentPage 6 the position is 1, so
            // previous opens 5 and next opens 9.
            int index = pageIdMap.indexOfKey(currentPage);
            if (isNext) {
                // 下一页
                if (index < pageIdMap.size() - 1) {
                    index = index + 1;
                    openNote(pageIdMap.keyAt(index));
                }
            } else {
                // 前一页
                if (index >= 1) {
                    index = index - 1;
                    openNote(pageIdMap.keyAt(index));
                }
            }
        }
    }

    /**
     * Runs on mHandler after the 200 ms delay. It clears dots queued in the meantime and shows the
     * not-this-notebook notice only if no earlier notice is still showing.
     */
    private Runnable noticeRun = new Runnable() {
        @Override
        public void run() {
            ReceiveDotUtils.getInstance().clear();
            if (noticeDialog == null || !noticeDialog.isShowing()) {
                noticeDialog = new YsNoteNoticeDialog(getContext()).showdialog().setContent(getString(R.string.smartpen_tips_ble_not_note));
            }
        }
    };

    /**
     * 触发蓝牙连接状态
     *
     * @param resultCode
     * @param message
     */
    public void onSmartPenConnectStatusResult(final int resultCode, final String message) {
        // The result is applied through mHandler; codes other than the four listed leave the icon
        // unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS:
                        mViewBinding.toolBar.imgRight.setImageResource(R.mipmap.icon_connect_on);
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_DISCONNECT:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE:
                        mViewBinding.toolBar.imgRight.setImageResource(R.mipmap.icon_connect_off);
                        break;
                }
            }
        });
    }
}
