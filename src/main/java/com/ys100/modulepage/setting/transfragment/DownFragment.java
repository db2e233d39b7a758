/*
 * Shows the download queue in a RecyclerView through TransDownAdapter and hands list work to
 * TransDownPresenter. The presenter pushes whole lists through showDownload and single-row
 * progress through refreshDownloading. Download requests that arrive before a presenter exists are
 * held in haveDownTask and downTaskList, then replayed in initView after presenter.init. In
 * selection mode, adapter clicks build a removal list that enables the parent NowTransFragment's
 * delete action, and deleteChooseFile passes that list to the presenter. Row clicks open a local
 * preview across all items whose state is 1, and one WaitProgressDialog covers start and pause
 * waits.
 */
package com.ys100.modulepage.setting.transfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BaseFragment;
import com.ys100.modulelib.dialog.WaitProgressDialog;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Down.DownloadManager;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.TransDownAdapter;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.interfaces.FileChoose;
import com.ys100.modulepage.setting.contract.TransDownContract;
import com.ys100.modulepage.setting.presenter.TransDownPresenter;
import com.ys100.moduleplayer.FileType;
import com.ys100.yscloudpreview.LocalFilePreActivity;
import com.ys100.yscloudpreview.bean.LocalFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载队列管理。
 */


public class DownFragment extends BaseFragment<TransDownPresenter> implements TransDownContract.View, BaseQuickAdapter.OnItemChildClickListener, FileChoose, BaseQuickAdapter.OnItemClickListener {

    /**
     * Created lazily and shared; onDestroy clears it, so a later call after destroy creates a new
     * instance.
     */
    private static DownFragment INSTANCE;
    /**
     * Comes from the host activity's layout rather than this fragment's view, so it is looked up
     * through getActivity.
     */
    private TextView tvChoseAll;

    public static DownFragment getINSTANCE(){
        if(INSTANCE==null){
            INSTANCE=new DownFragment();
        }
        return INSTANCE;
    }
    private RecyclerView rc_view;


    private RelativeLayout empty;
    private TextView empty_tv;
    private TransDownAdapter mAdapter;
    /**
     * Set together with downTaskList when download is called before the presenter exists.
     */
    private Boolean haveDownTask=false;
    private List<DownloadInfo> downTaskList;
    private WaitProgressDialog dialog=null;

    @Override
    protected int getLayoutId() {
        return R.layout.moudlepage_fragment_up;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        rc_view = v.findViewById(R.id.rc_view);
        empty= v.findViewById(R.id.empty);
        empty_tv=v.findViewById(R.id.empty_tv);
        // This initial text is replaced with the download text once showDownload receives an empty
        // list.
        empty_tv.setText("暂无上传任务");

        if (getActivity()!=null){
            tvChoseAll = getActivity().findViewById(R.id.now_trans_title_chooseAll);
        }

        mAdapter = new TransDownAdapter(null);
        rc_view.setLayoutManager(new LinearLayoutManager(getContext()));
        rc_view.setAdapter(mAdapter);
        mAdapter.setFileChoose(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        //去除recyclerview自带局部刷新动画
        RecyclerViewAnimUtil.getInstance().closeDefaultAnimator(rc_view);

        dialog=new WaitProgressDialog();

        // Loads the list first, then replays any request buffered by download, clearing the buffer
        // so it runs once.
        presenter.init(getContext());
        if (haveDownTask){
            download(downTaskList);
            haveDownTask=false;
            downTaskList=null;
        }
    }

    /**
     * 列表为空时重新加载数据。
     */
    public void reLoadInit(){
        // Does nothing before initView has run. With an existing adapter it reloads only when the
        // list is empty.
        if (mAdapter==null)return;
        if (mAdapter.getData().size()==0){
            presenter.init(getContext());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //清除缓存事件
        MyLiveDataBus.getInstance().with("_clear_Cache", Object.class).observe(getActivity(), object -> {
            LogUtils.i("清除缓存事件");
            // The observer follows the activity's lifecycle, so it can fire before this fragment's
            // views or presenter exist; such events are ignored.
            if (mAdapter==null||presenter==null)return;
            ((TransDownPresenter) presenter).clearList();
        });
    }

    public void download(List<DownloadInfo> uris){
        if (presenter!=null){
            ((TransDownPresenter)presenter).addNewDownload(uris);
            // The new items are added before the download starts so they are part of the queue.
            presenter.startDownload();
        }else {
            // Only the latest list is kept: a second call before the presenter exists replaces the
            // first rather than adding to it.
            haveDownTask=true;
            downTaskList=uris;
        }
    }

    @Override
    public void showDownload(List<BaseInfo> mInfo){
        if (mInfo.size()!=0){
            empty.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.VISIBLE);
            empty_tv.setText("暂无下载任务");
        }
        // Closes any wait dialog left from a start or pause, since a new list marks the end of
        // that wait.
        if (dialog!=null&&dialog.getDialog()!=null&&dialog.isShow())dialog.dismiss();
        // Swaps in the whole list, whereas refreshDownloading updates only one row.
        mAdapter.replaceData(mInfo);
    }

    @Override
    public void refreshDownList() {
    }

    /**
     * 刷新 ，局部更新instance
     * @param position
     * @param uploadInfo
     */
    @Override
    public void refreshDownloading(int position, DownloadInfo uploadInfo) {
        if (mAdapter!=null)mAdapter.notifyItem(position,uploadInfo);
    }

    @Override
    public void stateError() {
    }

    @Override
    public void stateLoading() {
    }

    @Override
    public void stateMain(boolean b) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("DEVLOG:----- onDestroy "+INSTANCE);
        // Clears the shared instance only when it points here, so destroying an older fragment
        // leaves a newer one in place.
        if (INSTANCE == this) INSTANCE = null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.item_tv_1) {
            // 暂停全部下载任务
            if (mAdapter!=null)mAdapter.setAllPauseClick();
        } else if (id == R.id.item_load) {
            if (mAdapter!=null)mAdapter.setSinglePauseClick(dialog,position);
        } else if (id == R.id.item_choose) {
            // 选中或取消选中待删除项
            if (mAdapter!=null)mAdapter.putOrRemoveListPosition(position);
            // After each toggle, the parent's delete action is enabled only while at least one
            // item is selected.
            NowTransFragment fragment = (NowTransFragment)getParentFragment();
            if (fragment!=null){
                if (mAdapter!=null) fragment.transDeleteEnabled(mAdapter.getRemoveList().size()>0);
            }
        } else if (id == R.id.tv_open) {
            // 打开文件
            if (mAdapter!=null){
                // Opens the file at the clicked row's local path, provided the row is a
                // DownloadInfo.
                BaseInfo baseInfo = mAdapter.getData().get(position);
                if (baseInfo instanceof DownloadInfo){
                    String realPath = ((DownloadInfo) baseInfo).getRealPath();
                    FileType.openFileByPath(getActivity(),realPath);
                }
            }
        }
    }

    public void isChooseFile(boolean b) {
        if (mAdapter!=null) mAdapter.setChoose(b);
    }

    public void isAllChooseFile(boolean b) {
        if (mAdapter!=null)mAdapter.putRemoveListComeAll(b);
    }

    public boolean deleteChooseFile() {
        if (mAdapter==null)return false;//mAdapter=null 不做任何操作。
        List<BaseInfo> removeList = mAdapter.getRemoveList();
        // With a selection, the list goes to the presenter and true is returned. With none,
        // single-choose mode is turned on, every row is redrawn, a prompt is shown and false is
        // returned.
        if (removeList.size()>0){
            mAdapter.setSingleChoose(false);
            ((TransDownPresenter) presenter).deleteDownList(removeList);
        }else{
            mAdapter.setSingleChoose(true);
            mAdapter.notifyDataSetChanged();//刷新全部
            ToastUtils.show(getContext(),"请选择文件");
            return false;
        }
        return true;
    }

    @Override
    public void chooseAll(boolean b) {
        // The selected state is the opposite of b: true shows the "select all" label unselected,
        // false shows "unselect all" selected.
        tvChoseAll.setSelected(!b);
        tvChoseAll.setText(b?R.string.modulepage_select_all : R.string.modulepage_unselect_all);
        LogUtils.i("DEVLOG 全选 : " + tvChoseAll.isSelected()+" 返回的值："+b);
    }

    @Override
    public void wakeDownload(DownloadInfo info, boolean isRecoverPause){
        // The wait dialog is shown only when resuming a paused task and not already visible, so
        // repeated clicks don't stack dialogs.
        if(isRecoverPause&&!dialog.isShown())
            dialog.show(getActivity(),"开始中...",false);
        if (presenter!=null)presenter.wakeDownload(info,isRecoverPause);
    }

    @Override
    public void downLoadAllPasue() {
        boolean nowDownStatus = DownloadManager.getInstance().getNowDownStatus();
        // The pause dialog is shown only while DownloadManager reports an active download.
        // pauseAll runs either way.
        if (nowDownStatus && !dialog.isShown())dialog.show(getActivity(),"暂停中...",true);
        DownloadManager.getInstance().pauseAll();
    }

    @Override
    public void moveToNext(int position, BaseInfo info) {
        LogUtils.i("移动到下一个位置--------");
        // The cast assumes the item is a DownloadInfo.
        mAdapter.notifyItem(position,(DownloadInfo)info);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<BaseInfo> data = mAdapter.getData();
        ArrayList<LocalFileBean> localFileBeans = new ArrayList<>();
        // Collects every item in state 1, in list order, as the preview set.
        for (BaseInfo baseInfo : data) {
            if (baseInfo instanceof DownloadInfo){
                if (((DownloadInfo) baseInfo).getState()==1){
                    DownloadInfo downInfo=(DownloadInfo)baseInfo;
                    localFileBeans.add(new LocalFileBean(downInfo.getFileinfo_id(),downInfo.getRealPath(),downInfo.getName()));
                }
            }
        }
        if (data.size()>position){
            BaseInfo baseInfo = data.get(position);
            if (baseInfo instanceof DownloadInfo){
                DownloadInfo downInfo=(DownloadInfo)baseInfo;
                if (downInfo.getState()==1){
                    // Only a clicked item in state 1 opens the preview, and nothing happens if the
                    // set is empty.
                    if(localFileBeans.size()<=0)return;
                    String fileinfo_id = downInfo.getFileinfo_id();
                    int i=0;
                    // Finds the clicked item's index by file id, so with [A(1), B(0), C(1)] a
                    // click on C gives index 1. The last match wins, and the index stays 0 if none
                    // matches.
                    for (int x=0;x<localFileBeans.size();x++) {
                        if (localFileBeans.get(x).getFileId().equals(fileinfo_id)){
                            i=x;
                        }
                    }
                    String download_dir = DataManager.getInstance().getDownloadDirOrUpDir(getContext(), 0);
                    // The preview receives the download directory with "/temp" appended.
                    download_dir=download_dir+"/temp";
                    LocalFilePreActivity.startActivity(getContext(),download_dir,i,localFileBeans);
                }
            }
        }
    }
}
