/*
 * Shows the upload task list in a RecyclerView driven by TransUpAdapter, while TransUpPresenter
 * supplies the data through showUpload, refreshUploading and moveToNext. Upload requests that
 * arrive before the presenter exists are buffered in haveUptask and upTaskMap, and initView
 * replays them after presenter.init. Row clicks are routed by view id to pause/resume, selection,
 * or opening a file, and selection state is shared with the parent NowTransFragment, which enables
 * its delete button from it. Tapping a state-1 row opens a preview of every state-1 task.
 * onDestroy clears the static instance and hands one task that is in neither state 0 nor state 1
 * to UpManager.freeUpWay.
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
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.TransUpAdapter;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.interfaces.UpFileChoose;
import com.ys100.modulepage.setting.contract.TransUpContract;
import com.ys100.modulepage.setting.presenter.TransUpPresenter;
import com.ys100.modulepage.setting.presenter.tansmission.UpManager;
import com.ys100.modulepage.utils.CommonUtil;
import com.ys100.moduleplayer.FileType;
import com.ys100.yscloudpreview.LocalFilePreActivity;
import com.ys100.yscloudpreview.bean.LocalFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpFragment extends BaseFragment<TransUpPresenter>
        implements TransUpContract.View, BaseQuickAdapter.OnItemChildClickListener, UpFileChoose,
        BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rc_view;
    private TransUpAdapter mAdapter;
    private RelativeLayout empty;
    private TextView empty_tv;
    /**
     * Shared instance returned by getINSTANCE; onDestroy resets it only while it still points at
     * this fragment, so a newer instance is kept.
     */
    private static UpFragment INSTANCE;
    private TextView tvChoseAll;
    /**
     * Set by upLoad when it is called before the presenter exists; initView consumes it together
     * with upTaskMap and then clears both.
     */
    private Boolean haveUptask = false;
    private Map<String, List<String>> upTaskMap;
    private WaitProgressDialog dialog = null;
    /**
     * Creates the fragment on the first call and returns that same object until onDestroy clears
     * it.
     */
    public static UpFragment getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new UpFragment();
        }
        return INSTANCE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moudlepage_fragment_up;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rc_view = view.findViewById(R.id.rc_view);
        empty = view.findViewById(R.id.empty);
        empty_tv = view.findViewById(R.id.empty_tv);
        empty_tv.setText("暂无上传任务");
        // The select-all label is found in the host activity's layout, not in this fragment's
        // view, so it stays null when no activity is attached.
        if (getActivity() != null) {
            tvChoseAll = getActivity().findViewById(R.id.now_trans_title_chooseAll);
        }
        mAdapter = new TransUpAdapter(null);
        rc_view.setLayoutManager(new LinearLayoutManager(getContext()));
        rc_view.setAdapter(mAdapter);
        mAdapter.setFileChoose(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        RecyclerViewAnimUtil.getInstance().closeDefaultAnimator(rc_view);
        dialog = new WaitProgressDialog();
        // The presenter is initialised first so that the replayed upload below is added to a list
        // that has already been loaded.
        presenter.init(getContext());
        if (haveUptask) {
            upLoad(upTaskMap);
            haveUptask = false;
            upTaskMap = null;
        }
    }

    /**
     * Reloads from the presenter only when the list is empty. Before initView has run, mAdapter is
     * null and nothing happens.
     */
    public void reLoadInit() {
        if (mAdapter != null && mAdapter.getData().size() == 0) {
            presenter.init(getContext());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The observer is bound to the activity's lifecycle. Each "_clear_Cache" event asks the
        // presenter to clear the upload list once the adapter exists.
        MyLiveDataBus.getInstance().with("_clear_Cache", Object.class).observe(getActivity(), object -> {
            LogUtils.i("清除缓存事件");
            if (mAdapter != null && presenter != null) {
                presenter.clearList();
            }
        });
    }

    /**
     * Map keys are paired with lists of local paths, and each path becomes its own task that
     * shares its key. For example, {k:[a,b]} yields two UploadInfo entries, both under k, each
     * with a fresh UUID, state 0, and a total size from File.length(), which is 0 for a missing
     * file. The tasks are added before startUpload is called, so the new entries are included when
     * uploading starts.
     */
    public void upLoad(Map<String, List<String>> map) {
        if (presenter != null) {//判断是否已经初始化过TransUpPresenter
            List<UploadInfo> list = new ArrayList<>();
            for (String key : map.keySet()) {
                List<String> path = map.get(key);
                for (int i = 0; i < path.size(); i++) {
                    UploadInfo info = new UploadInfo(key, path.get(i), CommonUtil.getUUID());
                    info.setTotalSize(new File(info.getFilePath()).length());
                    info.setState(0);
                    list.add(info);
                }
            }
            presenter.addNewUpload(list);
            presenter.startUpload();
        } else {
            haveUptask = true;
            upTaskMap = map;
        }
    }

    @Override
    public void refreshUpList() {

    }

    @Override
    public void showUpload(List<BaseInfo> list) {
        // The whole list is replaced, and the empty view is shown only when there are no tasks.
        // The wait dialog opened by a pause is closed here once the presenter reports the new
        // list.
        mAdapter.replaceData(list);
        if (list.size() != 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            empty_tv.setText("暂无上传任务");
        }
        if (dialog != null && dialog.getDialog() != null && dialog.isShow()) {
            dialog.dismiss();
        }
    }

    @Override
    public void refreshUploading(UploadInfo info) {
        mAdapter.notifyItem(info);
    }

    @Override
    public void stateError() {

    }

    @Override
    public void stateLoading() {

    }

    @Override
    public void stateMain(boolean isError) {

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Ids item_tv_1, item_load, item_choose and tv_open are checked in turn. A view with any
        // other id is ignored.
        if (id == R.id.item_tv_1) {// 点击了全部 上传或暂停
            if (mAdapter != null) {
                mAdapter.setAllPauseClick();
            }
        } else if (id == R.id.item_load) {//点击了单个暂停 或上传
            if (mAdapter != null) {
                mAdapter.setSinglePauseClick(dialog, position);
            }
        } else if (id == R.id.item_choose) {
            if (mAdapter != null) {
                mAdapter.putOrRemoveListPosition(position);
            }
            // After a row's selection is toggled, the parent's delete button is enabled only while
            // at least one row is selected.
            NowTransFragment nowTransFragment = (NowTransFragment) getParentFragment();
            if (nowTransFragment != null && mAdapter != null) {
                nowTransFragment.transDeleteEnabled(mAdapter.getRemoveList().size() > 0);
            }
        } else if (id == R.id.tv_open) {
            if (mAdapter != null) {
                BaseInfo info = mAdapter.getData().get(position);
                if (info instanceof UploadInfo) {
                    String path = ((UploadInfo) info).getFilePath();
                    FileType.openFileByPath(getActivity(), path);
                }
            }
        }
    }

    /**
     * Returns true once the selected rows are handed to the presenter for deletion. With nothing
     * selected, it switches the adapter to single-choose mode, redraws it, shows a toast, and
     * returns false.
     */
    public boolean deleteChooseFile() {
        if (mAdapter == null) {
            return false;
        }
        List<BaseInfo> removeList = mAdapter.getRemoveList();
        if (removeList.size() > 0) {
            mAdapter.setSingleChoose(false);
            presenter.deleteUpList(removeList);
            return true;
        } else {
            mAdapter.setSingleChoose(true);
            mAdapter.notifyDataSetChanged();
            ToastUtils.show(getContext(), "请选择文件");
            return false;
        }
    }

    public void isChooseFile(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.setChoose(isShow);
        }
    }

    public void isAllChooseFile(boolean isAll) {
        if (mAdapter != null) {
            mAdapter.putRemoveListComeAll(isAll);
        }
    }

    @Override
    public void chooseAll(boolean isAll) {
        // When isAll is true the label is unselected and reads "select all". When it is false the
        // label is selected and reads "unselect all".
        tvChoseAll.setSelected(!isAll);
        tvChoseAll.setText(isAll ? R.string.modulepage_select_all
                : R.string.modulepage_unselect_all);
    }

    @Override
    public void wakeUpload(UploadInfo info) {
        presenter.wakeUpload(info);
    }

    @Override
    public void moveToNext(int oldPosition, BaseInfo info) {
        mAdapter.notifyItem(oldPosition, (UploadInfo) info);
    }

    @Override
    public void upLoadAllPasue() {
        // The "pausing" dialog opens only while UpManager reports an active upload and the dialog
        // is not already showing. pauseAll runs in every case, and showUpload later closes the
        // dialog.
        if (UpManager.instance().isUploading()) {
            if (!dialog.isShown()) {
                dialog.show(getActivity(), "暂停中...", true);
            }
        }
        UpManager.instance().pauseAll();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every state-1 task is gathered in adapter order to form the preview list, and the
        // position is checked only afterwards. For data [A(1), B(0), C(1)], tapping C at position
        // 2 gives the list [A, C] and a start index of 1.
        List<BaseInfo> data = mAdapter.getData();
        ArrayList<LocalFileBean> list = new ArrayList<>();
        for (BaseInfo baseInfo : data) {
            if (baseInfo instanceof UploadInfo) {
                UploadInfo temp = (UploadInfo) baseInfo;
                if (temp.getState() == 1) {
                    list.add(new LocalFileBean(temp.getTaskId(),
                            temp.getFilePath(), temp.getSimpleName()));
                }
            }
        }
        if (data.size() <= position) {
            return;
        }
        BaseInfo baseInfo = data.get(position);
        if (baseInfo instanceof UploadInfo) {
            UploadInfo temp = (UploadInfo) baseInfo;
            if (temp.getState() == 1) {
                if (list.size() <= 0) {
                    return;
                }
                String fileId = temp.getTaskId();
                int left = 0;
                // The match is made by task id, and the last matching index wins. If nothing
                // matches, the preview starts at index 0.
                for (int i=0;i<list.size();i++){
                    if (list.get(i).getFileId().equals(fileId)) {
                        left = i;
                    }
                }
                // The preview is given a temp folder under the directory that DataManager returns
                // for argument 0.
                String filePath = DataManager.getInstance().getDownloadDirOrUpDir(getContext(), 0) + "/temp";
                LocalFilePreActivity.startActivity(getContext(), filePath, left, list);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        if (mAdapter == null) {
            return;
        }
        // Only the last task whose state is neither 0 nor 1 is kept. For states [1, 2, 0, 3], the
        // task with state 3 is the one passed to freeUpWay.
        UploadInfo temp = null;
        for (BaseInfo baseInfo : mAdapter.getData()) {
            if (baseInfo instanceof UploadInfo) {
                UploadInfo info = (UploadInfo) baseInfo;
                if (info.getState() != 1
                        && info.getState() != 0) {
                    temp = info;
                }
            }
        }
        if (temp != null) {
            UpManager.instance().freeUpWay(temp);
        }
    }

}
