/*
 * Shows the page images of one note as a swipeable pager, with a toolbar icon that shows and opens
 * the smart-pen connection. getFilePath scans the note's save folder on an IO thread for PNG files
 * named orderId-page-bookId and refills the shared page-to-orderId map. It sorts the pages by
 * orderId and, unless the note is of the special type, renames files so orderIds run 0, 1, 2 and
 * so on. It then posts the list to the adapter through the injected Handler. The setters must be
 * called before the view is created, since initView reads mNoteDb and bookName, and getFilePath,
 * run from onViewCreated, uses pageIdMap and mHandler.
 */
package com.lorvavo.ysnotesdk.main.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.databinding.SmartpenFragmentPreviewListYsNoteBinding;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseFragment;
import com.lorvavo.ysnotesdk.main.bean.PreviewPageBean;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.dialog.SmartpenDevicesDialog;
import com.lorvavo.ysnotesdk.main.dialog.TipConnectSmartPenDialog;
import com.lorvavo.ysnotesdk.main.ui.adapter.NoteViewPageAdapter;
import com.lorvavo.ysnotesdk.main.ui.widget.view.ViewUtils;
import com.lorvavo.ysnotesdk.main.utils.BitmapCacheUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PreviewListYsNoteFragment extends BaseFragment<SmartpenFragmentPreviewListYsNoteBinding> implements AdapterView.OnItemClickListener {

    /**
     * Callback that receives the pager position of a clicked page.
     */
    public interface OnChoosePageListen{
        public void onChosePage(int orderId);
    }

    private NoteDb mNoteDb;
    private String bookName;
    private NoteViewPageAdapter mNoteViewPageAdapter;
    private Handler mHandler;
    /**
     * Supplied by the caller and shared with it; getFilePath clears and refills it on the IO
     * thread, so after a load it holds the renumbered orderIds, and if two files carry the same
     * page number the later one wins.
     */
    private SparseIntArray pageIdMap;//页码，orderId 对应map
    private OnChoosePageListen onChoosePageListen;

    public void setBookName(String bookName){
        this.bookName = bookName;
    }

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    public void setPageIdMap(SparseIntArray pageIdMap){
        this.pageIdMap = pageIdMap;
    }

    public void setOnChoosePageListen(OnChoosePageListen onChoosePageListen){
        this.onChoosePageListen = onChoosePageListen;
    }

    public void setNoteDb(NoteDb noteDb){
        this.mNoteDb = noteDb;
    }

    @Override
    protected void onInitAttribute(BaseAttribute baseAttribute) {
        baseAttribute.mLayoutId = R.layout.smartpen_fragment_preview_list_ys_note;
    }

    @Override
    public void initView() {
        // Keeps two pages attached on each side of the current one; the 12 dp gap between pages is
        // converted to pixels for the current screen density.
        mViewBinding.viewPager.setOffscreenPageLimit(2);
        int page = ViewUtils.dip2px(getContext(), 12);
        mViewBinding.viewPager.setPageMargin(page);
        // Needs mNoteDb to be set already, because the adapter is built with the note's book type.
        mNoteViewPageAdapter = new NoteViewPageAdapter(getContext(), mNoteDb.getBookType());
        mNoteViewPageAdapter.setOnItemClickListener(this);
        mViewBinding.viewPager.setAdapter(mNoteViewPageAdapter);
        mViewBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                SmartPenLog.d(TAG,"onPageSelected : " + i);
                // Keeps the adapter's notion of the current page in step with the pager.
                mNoteViewPageAdapter.setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewBinding.toolBar.tvTitle.setText(bookName);
        mViewBinding.toolBar.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mViewBinding.toolBar.imgRight1.setVisibility(View.VISIBLE);
        // Starts in the disconnected state; onResume and onSmartPenConnectStatusResult switch the
        // icon later.
        mViewBinding.toolBar.imgRight1.setImageResource(R.mipmap.icon_connect_off);
        mViewBinding.toolBar.imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip dialog gets the live connection state; choosing connect opens the device
                // list dialog on the activity's fragment manager.
                TipConnectSmartPenDialog tipConnectSmartPenDialog = new TipConnectSmartPenDialog(getActivity(), SmartEngine.getInstance().isConnect());
                tipConnectSmartPenDialog.setOnDialogListener(new TipConnectSmartPenDialog.OnDialogListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onConnect() {
                        SmartpenDevicesDialog smartpenDevicesDialog = new SmartpenDevicesDialog();
                        smartpenDevicesDialog.show(getActivity().getSupportFragmentManager(), "SmartpenDevicesDialog");
                    }
                });
                tipConnectSmartPenDialog.showdialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the connection on every resume, because the pen may have connected or dropped
        // while this screen was hidden.
        if(SmartEngine.getInstance().isConnect()){
            mViewBinding.toolBar.imgRight1.setImageResource(R.mipmap.icon_connect_on);
        } else {
            mViewBinding.toolBar.imgRight1.setImageResource(R.mipmap.icon_connect_off);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is 75% of the screen width, e.g. 1080 px wide gives 810 px, and fills the
        // height; the first load then updates the UI and has no completion callback.
        int imgWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
        ViewGroup.LayoutParams lp = mViewBinding.viewPager.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = imgWidth;
        mViewBinding.viewPager.setLayoutParams(lp);
        getFilePath(true, null);
    }

    /**
     * With isUpdateUI a progress dialog is shown and the new list goes to the adapter; onComplete,
     * if given, gets true. Both are posted through mHandler in that order, so the adapter is
     * filled before the callback runs.
     */
    public void getFilePath(boolean isUpdateUI, OnComplete onComplete){
        if(isUpdateUI){
            showDialog();
        }
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Cleared first so pages whose files were deleted do not keep stale entries.
                pageIdMap.clear();
                String noteSavePath = SmartPenModuleUtils.getInstance().getNoteSavePath(mNoteDb.getNoteId());
                File path = new File(noteSavePath);
                List<PreviewPageBean> filePaths = new ArrayList<>();
                // listFiles gives null when the folder does not exist, in which case an empty list
                // is still sorted and posted.
                File[] files = path.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (f.exists() && f.getName().endsWith(".png")) {
                            // Every PNG's cached bitmap is evicted, so the adapter reloads images
                            // that were redrawn or renamed.
                            BitmapCacheUtils.getInstance().removeBitmapFromMemory(f.getPath());
                            if(f.getName().contains("-")){
                                // The extension is stripped and the rest split on dashes, e.g.
                                // "3-12-7.png" gives orderId 3, page 12, bookId 7; names that do
                                // not split into exactly three parts are skipped.
                                int indexMax = f.getName().lastIndexOf(".");
                                String s = f.getName().substring(0, indexMax);
                                String[] page = s.split("-");
                                if(page.length == 3){
                                    int orderId = Integer.parseInt(page[0]);
                                    int pageNum = Integer.parseInt(page[1]);
                                    int bookId = Integer.parseInt(page[2]);

                                    PreviewPageBean bookPageBean = new PreviewPageBean();
                                    bookPageBean.setBookId(bookId);
                                    bookPageBean.setOrderId(orderId);
                                    bookPageBean.setPage(pageNum);
                                    bookPageBean.setPath(f.getPath());
                                    filePaths.add(bookPageBean);
                                    // These entries use the orderIds from the file names; for
                                    // notes that are not special they are overwritten after
                                    // renumbering.
                                    pageIdMap.put(pageNum, orderId);
                                }
                            }
                        }
                    }
                }

                Collections.sort(filePaths, new Comparator<PreviewPageBean>() {
                    @Override
                    public int compare(PreviewPageBean previewPageBean, PreviewPageBean t1) {
                        // Sorts in ascending orderId, which is the order the pager shows.
                        return previewPageBean.getOrderId() - t1.getOrderId();
                    }
                });

                //按顺序重新编号 orderId，使其从 0 开始连续，并同步重命名文件
                if(mNoteDb.getNoteType() != SmartPenModuleConfig.NOTE_TYPE_SPECIAL){
                    // Each page is compared with the previous page's already updated id, e.g.
                    // orderIds 2, 3, 5 become 0 (2 is not 0), 1 (3 minus 0 is not 1) and 2 (5
                    // minus 1 is not 1); duplicates such as 4, 4 become 0, 1.
                    PreviewPageBean lastOne = null;
                    for (int i = 0; i < filePaths.size(); i++) {
                        PreviewPageBean pageBean = filePaths.get(i);
                        if (i == 0) {
                            if(pageBean.getOrderId() != 0){
                                reNameFile(0, pageBean);
                            }
                        } else {
                            int index = pageBean.getOrderId() - lastOne.getOrderId();
                            if(index != 1){
                                int indexId = lastOne.getOrderId() + 1;
                                reNameFile(indexId, pageBean);
                            }
                        }

                        // Records the final orderId for the page, whether or not it was renamed.
                        pageIdMap.put(pageBean.getPage(), pageBean.getOrderId());
                        lastOne = pageBean;
                    }
                }

                if(isUpdateUI){
                    // Adapter and dialog work is posted to the Handler's thread instead of running
                    // on this IO thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNoteViewPageAdapter.setDataList(filePaths);
                            dismissDialog();
                        }
                    });
                }

                if(onComplete != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Always reports true; the scan has no failure path that reaches this
                            // call.
                            onComplete.onComplete(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    /**
     * 智能笔连接结果
     * @param code 连接状态码
     * @param address 连接地址
     */
    public void onSmartPenConnectStatusResult(int code, String address) {
        // Results arrive from outside and are posted to the Handler's thread; connected or success
        // turns the icon on, failure or disconnect turns it off, and any other code leaves the
        // icon unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS:
                        mViewBinding.toolBar.imgRight1.setImageResource(R.mipmap.icon_connect_on);
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_DISCONNECT:
                        mViewBinding.toolBar.imgRight1.setImageResource(R.mipmap.icon_connect_off);
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(onChoosePageListen != null){
            // The pager position is passed as is; for notes that are not special, renumbering
            // makes the i-th sorted page's orderId equal to i.
            onChoosePageListen.onChosePage(i);
        }
    }

    /**
     * Keeps the bean, the file name and the folder in step: the orderId is set, and the file is
     * renamed in the same folder with its page and bookId kept, e.g. indexId 1, page 12, book 7
     * gives "1-12-7.png".
     */
    private void reNameFile(int indexId, PreviewPageBean bookPageBean) {
        bookPageBean.setOrderId(indexId);
        String noteSavePath = SmartPenModuleUtils.getInstance().getNoteSavePath(mNoteDb.getNoteId());
        String bookImagePath = noteSavePath + "/" + indexId + "-" + bookPageBean.getPage() + "-" + bookPageBean.getBookId() + ".png";
        File source4File = new File(bookPageBean.getPath());
        source4File.renameTo(new File(bookImagePath));
        bookPageBean.setPath(bookImagePath);
    }

    public void release(){
        // Runs only while attached and after initView has built the adapter.
        if(isAdded() && mNoteViewPageAdapter != null){
            mNoteViewPageAdapter.release();
        }
    }
}
