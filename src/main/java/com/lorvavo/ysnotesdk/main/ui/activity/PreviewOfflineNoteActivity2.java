/*
 * Previews one notebook's offline pen pages as PNG images in a horizontal pager, and lets the user
 * build a merged note or pick an existing note to merge. initView reads the notebook from the
 * intent, sets up the pager, and starts offline preview generation. That generation's completion
 * callback calls getFilePath, which scans the offline folder on an IO thread and posts the sorted
 * pages back through mHandler. MergeNoteUtils2 is initialised in initView and released in
 * onDestroy, and the create button depends on that setup. Back and toolbar-home both go through a
 * confirmation dialog that deletes the offline dots before finishing.
 */
package com.lorvavo.ysnotesdk.main.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityPreviewOfflineNote2Binding;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseSmartPenActivity;
import com.lorvavo.ysnotesdk.main.bean.PreviewPageBean;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteDefaultDialog;
import com.lorvavo.ysnotesdk.main.ui.adapter.NoteViewPageAdapter;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.ui.widget.view.ViewUtils;
import com.lorvavo.ysnotesdk.main.utils.BitmapCacheUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.MergeNoteUtils2;
import com.lorvavo.ysnotesdk.main.utils.OfflinePreviewUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 离线笔记预览
 */
public class PreviewOfflineNoteActivity2 extends BaseSmartPenActivity<SmartpenActivityPreviewOfflineNote2Binding> {
    private static final String TAG = PreviewOfflineNoteActivity2.class.getSimpleName();
    /**
     * Notebook passed in under "intent_book_data". When it is null, initView finishes at once, and
     * the adapter and merge util are never created.
     */
    private YsNoteBookBean ysNoteBookBean;
    private NoteViewPageAdapter mNoteViewPageAdapter;

    @Override
    protected void onInitAttribute(BaseAttribute baseAttribute) {
        super.onInitAttribute(baseAttribute);
        baseAttribute.mLayoutId = R.layout.smartpen_activity_preview_offline_note2;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The default title is hidden so the custom TextView shows the title. initView replaces
        // this app-name text with the notebook name when that name is non-empty.
        setSupportActionBar(mViewBinding.toolBar.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            mViewBinding.toolBar.toolBar.setNavigationIcon(R.mipmap.smartpen_ic_appbar_back);
            mViewBinding.toolBar.tvToolBarTitle.setTextColor(Color.BLACK);
            mViewBinding.toolBar.tvToolBarTitle.setText(R.string.smartpen_name);
        }
    }

    @Override
    public void initView() {
        super.initView();
        ysNoteBookBean = (YsNoteBookBean) getIntent().getSerializableExtra("intent_book_data");
        if (ysNoteBookBean == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(ysNoteBookBean.getName())) {
            mViewBinding.toolBar.tvToolBarTitle.setText(ysNoteBookBean.getName());
        }

        // Each page is three quarters of the screen width, e.g. 1080 px wide gives 810 px.
        int parentWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        ViewGroup.LayoutParams mLayoutParams = mViewBinding.viewPager.getLayoutParams();
        mLayoutParams.height = 0;
        mLayoutParams.width = parentWidth;
        mViewBinding.viewPager.setLayoutParams(mLayoutParams);
        // Keeps two pages alive on each side of the current one, with a 12 dp gap drawn between
        // pages.
        mViewBinding.viewPager.setOffscreenPageLimit(2);
        mViewBinding.viewPager.setPageMargin(ViewUtils.dip2px(this, 12));
        mNoteViewPageAdapter = new NoteViewPageAdapter(this, ysNoteBookBean.getBookType());
        mViewBinding.viewPager.setAdapter(mNoteViewPageAdapter);
        mViewBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SmartPenLog.d(TAG, "onPageSelected : " + position);
                // Keeps the adapter's current page in step with the page the user swiped to.
                mNoteViewPageAdapter.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The loading dialog stays up until getFilePath posts its results and calls dismissDialog.
        showDialog();
        // The full screen width is passed in, not the 75% pager width. The callback ignores
        // result, so the folder is scanned even when generation reports failure.
        OfflinePreviewUtils.getInstance().start(accountCode, ysNoteBookBean.getBookType(), getResources().getDisplayMetrics().widthPixels, new OnComplete() {
            @Override
            public void onComplete(boolean result) {
                getFilePath();
            }
        });

        //init merge note util
        MergeNoteUtils2.getInstance().init(this, ysNoteBookBean, accountCode);
    }

    @Override
    public void initData() {
        super.initData();
        NoteDbDao noteDbDao = GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao();
        // Counts stored notes of this book type. With none there is nothing to merge into, so the
        // merge button is disabled.
        long size = noteDbDao.queryBuilder().where(NoteDbDao.Properties.BookType.eq(ysNoteBookBean.getBookType())).count();
        if (size <= 0) {
            mViewBinding.btnMerge.setEnabled(false);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mViewBinding.btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
                // Status "-1" means the merge failed and shows an error dialog. Any other status
                // is treated as the new note id and opened in the editor with the merge flag set.
                MergeNoteUtils2.getInstance().mergeNote(null, new MergeNoteUtils2.OnCompleteStatus() {
                    @Override
                    public void onCompleteStatus(String status) {
                        dismissDialog();
                        if (TextUtils.equals(status, "-1")) {
                            new YsNoteDefaultDialog(PreviewOfflineNoteActivity2.this)
                                    .showdialog()
                                    .setContentText("数据异常");
                            return;
                        }
                        Intent intent = new Intent(PreviewOfflineNoteActivity2.this, EditYsNoteBookActivity2.class);
                        intent.putExtra("intent_note_id", status);
                        intent.putExtra("intent_note_is_merage", true);
                        intent.putExtra("intent_book_data", ysNoteBookBean);
                        startActivity(intent);
                    }
                });
            }
        });
        mViewBinding.btnMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the note list in choose mode with request code 100 so the user can pick a
                // note to merge into.
                Intent intent = new Intent(PreviewOfflineNoteActivity2.this, YsNoteBookListActivity.class);
                intent.putExtra("intent_book_data", ysNoteBookBean);
                intent.putExtra("intent_note_list_choose", true);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when initView finished early for a missing notebook, hence the
        // check.
        if (mNoteViewPageAdapter != null) {
            mNoteViewPageAdapter.release();
        }
        // Pairs with the init call in initView.
        MergeNoteUtils2.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back only closes the activity through the dialog's OK.
        showTip();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showTip();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showTip() {
        new YsNoteDefaultDialog(this);
        new YsNoteDefaultDialog(PreviewOfflineNoteActivity2.this)
                .showdialog()
                .setContentText("退出会无法保存离线笔记")
                .setOnDefaultDialogListener(new YsNoteDefaultDialog.OnDefaultDialogListener() {
                    @Override
                    public void onOk() {
                        // OK discards this account's offline dots for the book type and then
                        // closes. Cancel leaves everything as it is.
                        OfflinePreviewUtils.getInstance().deleteDot(accountCode, ysNoteBookBean.getBookType());
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void getFilePath() {
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // listFiles returns null when the folder is missing or unreadable. The null check
                // below then yields an empty list.
                File[] files = new File(SmartPenModuleUtils.getInstance().getOfflinePath(ysNoteBookBean.getBookType())).listFiles();
                List<PreviewPageBean> filePaths = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file.exists() && file.getName().endsWith(".png")) {
                            // Each PNG's cached bitmap is dropped so regenerated images are
                            // reloaded from disk rather than shown stale.
                            BitmapCacheUtils.getInstance().removeBitmapFromMemory(file.getPath());
                            if (file.getName().contains("-")) {
                                // Always found, since the name ends with ".png". The substring
                                // strips the extension before splitting.
                                int index = file.getName().lastIndexOf(".");
                                String name = file.getName().substring(0, index);
                                String[] names = name.split("-");
                                // Only names with exactly three dash parts are used, and each part
                                // must parse as an integer. For example, "3-12-5.png" gives
                                // orderId 3, page 12 and bookId 5.
                                if (names.length == 3) {
                                    int pageType = Integer.parseInt(names[0]);
                                    int noteId = Integer.parseInt(names[1]);
                                    int num = Integer.parseInt(names[2]);
                                    PreviewPageBean bean = new PreviewPageBean();
                                    bean.setBookId(num);
                                    bean.setOrderId(pageType);
                                    bean.setPage(noteId);
                                    bean.setPath(file.getPath());
                                    filePaths.add(bean);
                                }
                            }
                        }
                    }
                }
                // Sorts ascending by orderId. Collections.sort is stable, so pages with equal
                // orderId keep the listFiles order.
                Collections.sort(filePaths, new Comparator<PreviewPageBean>() {
                    @Override
                    public int compare(PreviewPageBean bean1, PreviewPageBean bean2) {
                        return bean1.getOrderId() - bean2.getOrderId();
                    }
                });
                // The list is built on an IO thread, so handing it to the adapter and closing the
                // dialog are posted to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNoteViewPageAdapter.setDataList(filePaths);
                        dismissDialog();
                    }
                });
            }
        });
    }
}
