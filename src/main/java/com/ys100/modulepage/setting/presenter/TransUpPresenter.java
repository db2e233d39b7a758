/*
 * Keeps the upload queue for the transfer screen as one list of header markers and UploadInfo
 * items, saves it as JSON in a per-user MMKV store, and runs uploads one at a time through
 * UpManager. The list is a type-0 Info header followed by unfinished items, then a type-2 Info
 * header followed by finished items, and index 1 is the queue head that startUpload hands to
 * UpManager. init must run first: it loads the saved history, registers this presenter as
 * UpManager's callback and stores the context that dialogs and toasts use. UpManager's callbacks
 * change item states, startNextUpload picks the next waiting item, and showUploadList tidies the
 * headers, saves and redraws.
 */
package com.ys100.modulepage.setting.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.CollectionsUtils;
import com.ys100.modulelib.utils.DateUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.NetworkUtils;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.MyBroadcast.NetBroadcast;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.Info;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.setting.contract.TransUpContract;
import com.ys100.modulepage.setting.presenter.tansmission.IUpCallback;
import com.ys100.modulepage.setting.presenter.tansmission.UpManager;
import com.ys100.modulepage.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TransUpPresenter extends BasePresenter<TransUpContract.View>
        implements TransUpContract.TransUpPresenter, IUpCallback {

    /**
     * MMKV key under which the whole list, headers included, is stored as one JSON array.
     */
    public static final String UP_INFO_KEY = "__upload_info";
    /**
     * Header placed before unfinished items; the code recognises headers by getType(), and this
     * one is type 0.
     */
    private Info notDownSign = new Info(0, null);
    /**
     * Header placed before finished items, type 2; it is static so getDoneInfo can find it with
     * contains and indexOf.
     */
    public static final Info doneDownSign = new Info(2, null);
    private List<BaseInfo> uploadList;
    private MMKV upMMKV;
    private Context mContext;

    @Override
    public void init(Context context) {
        if (uploadList == null) {
            uploadList = Collections.synchronizedList(new ArrayList<BaseInfo>());
        }
        mContext = context;
        // The store is per user and comes from DataManager; every saveUpload2MMKV call writes
        // here.
        upMMKV = DataManager.getInstance().getUserUploadMMKV(context);
        // Replaces the list with the saved history, rebuilt by createNewUpList so it gets fresh
        // headers and sections.
        uploadList = getHistoryUpList();
        // Registers this presenter as the IUpCallback that receives start, progress, pause, error
        // and done events.
        UpManager.instance().init(this);
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }

    private List<BaseInfo> getHistoryUpList() {
        List<BaseInfo> temp = new ArrayList<>();

        // A missing store or key gives an empty list rather than null, so the later isEmpty and
        // size checks still work.
        if (upMMKV == null || !upMMKV.contains(UP_INFO_KEY)) {
            return temp;
        }

        String string = upMMKV.decodeString(UP_INFO_KEY);
        // Every element, the saved headers too, is read back as an UploadInfo; createNewUpList
        // then drops the old headers by their type (0 or 2) and inserts new ones.
        List<BaseInfo> list = new Gson().fromJson(string,
                new TypeToken<List<UploadInfo>>() {
                }.getType());

        List<BaseInfo> upInfos = createNewUpList(list, null);
        temp.addAll(upInfos);

        return temp;
    }

    /**
     * Removes headers from oldList in place, then builds [type-0 header, unfinished..., type-2
     * header, finished...] and places the items in newList. A null or empty oldList gives an empty
     * result even when newList has items. Example: old [H0, A(state 2), B(state 0), H2, C(state
     * 1)] and new [N] while uploading gives [H0, A, N, B, H2, C]; when not uploading it gives [H0,
     * N, A, B, H2, C].
     */
    private List<BaseInfo> createNewUpList(List<BaseInfo> oldList, List<UploadInfo> newList) {
        List<BaseInfo> result = new ArrayList<>();
        if (oldList != null && oldList.size() > 0) {
            Iterator<BaseInfo> iterator = oldList.iterator();
            while (iterator.hasNext()) {
                BaseInfo next = iterator.next();
                //清理标识符
                if (next.getType() == 0) {
                    iterator.remove();
                } else if (next.getType() == 2) {
                    iterator.remove();
                }
            }
            List<BaseInfo> notDownloadList = getUpLoadList(oldList, false);
            if (notDownloadList.size() > 0) {
                result.add(notDownSign);
                result.addAll(notDownloadList);
            }

            if (newList != null && newList.size() > 0) {
                if (result.size() > 0) {
                    // While an upload runs, index 1 is taken to be the running item, so new items
                    // go in after it at index 2; otherwise they go in at index 1 and lead the
                    // queue.
                    if (UpManager.instance().isUploading()) {
                        if(result.size()>2) {
                            result.addAll(2,newList);
                        }else{
                            result.addAll(newList);
                        }
                    } else {
                        result.addAll(1, newList);
                    }
                } else {
                    result.add(notDownSign);
                    result.addAll(newList);
                }
            }

            List<BaseInfo> downLoadList = getUpLoadList(oldList, true);
            if (downLoadList.size() > 0) {
                result.add(doneDownSign);
                result.addAll(downLoadList);
            }
        }
        return result;
    }

    /**
     * 按是否已上传完成筛选list中的UploadInfo，缺少taskId的补上
     */
    private List<BaseInfo> getUpLoadList(List<BaseInfo> infos, boolean isUped) {
        // State 1 is what puts an item in the finished section; every other state counts as
        // unfinished.
        List<UploadInfo> temp = new ArrayList<>();
        for (BaseInfo base : infos) {
            if (base instanceof UploadInfo) {
                UploadInfo uploadInfo = (UploadInfo) base;
                if (TextUtils.isEmpty(uploadInfo.getTaskId())) {
                    uploadInfo.setTaskId(CommonUtil.getUUID());
                }
                if (isUped) {
                    if (uploadInfo.getState() == 1) {
                        temp.add(uploadInfo);
                    }
                } else {
                    if (uploadInfo.getState() != 1) {
                        temp.add(uploadInfo);
                    }
                }
            }
        }
        if (isUped) {
            // Only the finished list is sorted, by UploadInfo's own compareTo; unfinished items
            // keep their queue order.
            Collections.sort(temp);
        }
        return new ArrayList<BaseInfo>(temp);
    }

    /**
     * An empty list just gets the type-0 header and the new items; otherwise new items whose task
     * id is already in the list are dropped from newList before the list is rebuilt.
     */
    public void addNewUpload(List<UploadInfo> newList) {
        if (uploadList.isEmpty()) {
            uploadList.add(notDownSign);
            uploadList.addAll(newList);
        } else {
            Iterator<UploadInfo> iterator = newList.iterator();
            while (iterator.hasNext()) {
                UploadInfo next = iterator.next();
                if (isFileIdExit(uploadList, next.getTaskId())) {
                    iterator.remove();
                }
            }
            uploadList = createNewUpList(uploadList, newList);
        }
        // The dedupe above used the incoming task ids; each remaining new item now gets a fresh
        // UUID, replacing any id it came with, before the list is saved.
        for (UploadInfo info : newList) {
            info.setTaskId(CommonUtil.getUUID());
        }

        saveUpload2MMKV(uploadList);
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }

    /**
     * Linear scan that compares task ids of UploadInfo entries only and skips headers.
     */
    private boolean isFileIdExit(List<BaseInfo> infos, String fileId) {
        if (infos == null || infos.size() == 0) {
            return false;
        }
        for (BaseInfo baseInfo : infos) {
            if (baseInfo instanceof UploadInfo) {
                UploadInfo uploadInfo = (UploadInfo) baseInfo;
                if (uploadInfo.getTaskId().equals(fileId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on the item at index 1. If NEtState is 402, it shows a toast and sends that item
     * through onFileUploadError. If the "wifi" flag is set and NEtState is not 1, it asks the user
     * through a dialog. Otherwise it starts the head item directly.
     */
    public void startUpload() {
        if (uploadList.isEmpty()) {
            Log.e("TransmissionPresenter", "startUpload: no files are waiting for Up.");
            return;
        }
        LogUtils.e(NetBroadcast.NEtState + ":::" + DataManager.getInstance().getMMKV().decodeBool("wifi", false));
        if (NetBroadcast.NEtState == 402) {
            Log.i("OkHttp", "get: ============>网络未连接");
            ToastUtils.show(mContext, "网络异常，请检查网络");
            // onFileUploadError marks the head failed and may go on to start another item through
            // startNextUpload.
            if (uploadList.size() > 1 && uploadList.get(1) instanceof UploadInfo) {
                onFileUploadError((UploadInfo) uploadList.get(1));
            }
            return;
        }

        if (DataManager.getInstance().getMMKV().decodeBool("wifi", false) && NetBroadcast.NEtState != 1) {
            LogUtils.i("开启wifi上传,当前状态：" + NetBroadcast.NEtState);
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setMessage(R.string.modulepage_dialog_net_noWifi).setTitle("温馨提示")
                    .setPositiveButton(R.string.modulepage_dialog_net_trans, (dialog1, which) -> {
                        // Clearing the flag and posting "_wifi_change" lets other screens see that
                        // uploads may now use any network.
                        DataManager.getInstance().getMMKV().encode("wifi", false);
                        MyLiveDataBus.getInstance().post("_wifi_change", null);
                        if (uploadList.get(1) instanceof UploadInfo) {
                            UploadInfo info = (UploadInfo) uploadList.get(1);
                            if (info.getState() == 2) {
                                LogUtils.e("is uping!!!!!");
                            } else {
                                if (info.getState() == 0) {
                                    // The same head-start logic as the direct path below: only a
                                    // state-0 head is sent to UpManager.
                                    UpManager.instance().up(info);
                                    info.setState(2);
                                    uploadList.remove(1);
                                    uploadList.add(1, info);
                                    if (isViewAttached()) {
                                        view.showUpload(uploadList);
                                    }
                                }
                            }
                        } else {
                            Log.e("TransmissionPresenter", "startUp: no files are waiting for Up.");
                        }
                        dialog1.dismiss();
                    }).
                    setNegativeButton(R.string.modulepage_dialog_net_waitWIfi, (dialog, which) -> {


                        // Waiting for wifi marks every state-0 item as state 3, the state
                        // onFileUploadPause uses, so startNextUpload will not pick them.
                        for (int i = 0; i < uploadList.size(); i++) {
                            if (uploadList.get(i) instanceof UploadInfo && ((UploadInfo) uploadList.get(i)).getState() == 0) {
                                UploadInfo needDel = (UploadInfo) uploadList.get(i);
                                needDel.setState(3);
                                uploadList.remove(i);
                                uploadList.add(i, needDel);
                                if (isViewAttached()) {
                                    view.showUpload(uploadList);
                                }
                            }
                        }

                        dialog.dismiss();
                    });

            builder.create().show();
            return;
        }


        if (uploadList.get(1) instanceof UploadInfo) {
            UploadInfo info = (UploadInfo) uploadList.get(1);
            // State 2 is the state set when an upload starts, so a second start is only logged;
            // heads in states 1, 3 or 4 are left alone.
            if (info.getState() == 2) {
                LogUtils.e("is uping!!!!!");
            } else {
                if (info.getState() == 0) {
                    UpManager.instance().up(info);
                    info.setState(2);
                    // Removing and re-adding the same object at index 1 keeps the order unchanged;
                    // the redraw then shows state 2.
                    uploadList.remove(1);
                    uploadList.add(1, info);
                    if (isViewAttached()) {
                        view.showUpload(uploadList);
                    }
                }
            }
        } else {
            Log.e("TransmissionPresenter", "startUp: no files are waiting for Up.");
        }
    }

    /**
     * Tidies the headers after removals. A lone header is cleared, and a lone item gets the header
     * that matches its state. Two headers alone are cleared. In longer lists, a trailing done
     * header is removed, the first of two leading headers is dropped, and
     * CollectionsUtils.moveItem is called with 0 and 1 when an item comes before a header.
     */
    private void processUpList() {
        if (this.uploadList.size() == 0) {
            return;
        }

        if (uploadList.size() == 1) {
            if (uploadList.get(0) instanceof Info) {
                uploadList.clear();
            } else {
                if (((UploadInfo) uploadList.get(0)).getState() == 1) {
                    uploadList.add(0, doneDownSign);
                } else {
                    uploadList.add(0, notDownSign);
                }
            }
            return;
        }

        if (uploadList.size() == 2) {
            if (uploadList.get(0) instanceof Info && uploadList.get(1) instanceof Info) {
                uploadList.clear();
            }
            return;
        }


        // A done header at the last index means the finished section is empty.
        if (getDoneInfo(uploadList) == uploadList.size() - 1) {
            uploadList.remove(uploadList.size() - 1);
        }

        // Two leading headers mean the unfinished section is empty; for example [H0, H2, C]
        // becomes [H2, C].
        if (uploadList.get(0) instanceof Info && uploadList.get(1) instanceof Info) {
            uploadList.remove(0);
        }


        if (uploadList.get(0) instanceof UploadInfo && uploadList.get(1) instanceof Info) {
            CollectionsUtils.moveItem(uploadList, 0, 1);
        }

    }

    //判断是否下载完成的标识符是否存在，存在则返回
    public static int getDoneInfo(List<BaseInfo> list) {
        // Returns the index of the done header or -1; onFileUploadDone inserts finished items
        // directly after this index.
        if (list.isEmpty()) {
            return -1;
        }

        if (list.contains(doneDownSign)) {
            return list.indexOf(doneDownSign);
        }
        return -1;

    }


    private void saveUpload2MMKV(List<BaseInfo> list) {
        // Headers are serialised along with items; getHistoryUpList strips them again on load.
        upMMKV.encode(UP_INFO_KEY, new Gson().toJson(list));
    }


    @Override
    public void onFileUploadStart(UploadInfo upLoadInfo) {
        // Sets state 2 and redraws but does not save; the next progress event saves the list.
        if (uploadList.size() == 0) {
            return;
        }
        upLoadInfo.setState(2);
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }

    @Override
    public void onFileUploadPause(UploadInfo upLoadInfo) {
        // When startNextUpload starts another item it tidies, saves and redraws the list itself,
        // so showUploadList runs here only when it started nothing.
        upLoadInfo.setState(3);
        if (!startNextUpload()) {
            showUploadList(uploadList);
        }
    }


    @Override
    public void onFileUploadProgress(long progress, UploadInfo upLoadInfo) {
        LogUtils.i("上传中" + progress);
        // A progress event that arrives while NEtState is 402 is handled as an error.
        if (NetBroadcast.NEtState == 402) {
            upLoadInfo.setState(4);
            onFileUploadError(upLoadInfo);
        } else {
            upLoadInfo.setState(2);
            // Progress only moves forward and never past the total. With 500 of 1000 done, 400 is
            // ignored, 800 is stored and 1200 is ignored.
            if (upLoadInfo.getUploadedSize() < progress && progress <= upLoadInfo.getTotalSize()) {
                upLoadInfo.setUploadedSize(progress);
            }
        }


        // The whole list is saved on every progress event, so a restart resumes with the last
        // stored size.
        saveUpload2MMKV(uploadList);
        if (isViewAttached()) {
            // The row refresh is skipped while UpManager's current item is in state 3.
            if (UpManager.instance().getCurrentInfo().getState() != 3) {
                view.refreshUploading(upLoadInfo);
            }
        }
    }

    @Override
    public void onFileUploadError(UploadInfo upLoadInfo) {
        LogUtils.e("上传出错那");
        // Finished items keep state 1; any other state becomes 4.
        if (upLoadInfo != null && upLoadInfo.getState() != 1) {
            upLoadInfo.setState(4);
        }

        // When there is no connection, every unfinished item is marked 4, so startNextUpload finds
        // no state-0 item to start.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            for (BaseInfo base : uploadList) {
                if (base instanceof UploadInfo) {
                    UploadInfo info = (UploadInfo) base;
                    if (info.getState() != 1) {
                        info.setState(4);
                    }
                }
            }
        }

        if (!startNextUpload()) {
            showUploadList(uploadList);
        }
    }

    @Override
    public void onFileUploadDone(UploadInfo upLoadInfo) {
        // Frees UpManager's slot before it looks for the next item.
        UpManager.instance().freeWay();
        LogUtils.i("上传完成");
        // Moves the item to the top of the finished section, adding a done header at the end if
        // there is none. Example: [H0, A, B, H2, C] with A done becomes [H0, B, H2, A, C].
        if (upLoadInfo != null && uploadList.contains(upLoadInfo)) {
            removeInfo(upLoadInfo);
            upLoadInfo.setDoneTime(DateUtil.getNow());
            int doneInfo = getDoneInfo(uploadList);
            if (doneInfo == -1) {
                uploadList.add(doneDownSign);
            }
            if (doneInfo != -1) {
                if (doneInfo + 1 < uploadList.size()) {
                    uploadList.add(doneInfo + 1, upLoadInfo);
                } else {
                    uploadList.add(upLoadInfo);
                }
            } else {
                uploadList.add(upLoadInfo);
            }

        }
        if (!startNextUpload()) {
            showUploadList(uploadList);
        }
    }

    /**
     * Matches by task id, so every entry that shares the id is removed.
     */
    private void removeInfo(UploadInfo upLoadInfo) {
        if (uploadList.size() == 0) {
            return;
        }

        Iterator<BaseInfo> iterator = uploadList.iterator();
        while (iterator.hasNext()) {
            BaseInfo next = iterator.next();
            if (next instanceof UploadInfo && ((UploadInfo) next).getTaskId().equals(upLoadInfo.getTaskId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Remembers the last selected item whose state is neither 0 nor 1 (running, paused or failed)
     * and frees its UpManager slot before the items leave the list.
     */
    public void deleteUpList(List<BaseInfo> infos) {
        UploadInfo ppInfo = null;
        for (BaseInfo info : infos) {
            if (info instanceof UploadInfo) {
                UploadInfo uploadInfo = (UploadInfo) info;
                if (uploadInfo.getState() != 1 && uploadInfo.getState() != 0) {
                    ppInfo = uploadInfo;
                }
            }
        }
        if (ppInfo != null) {
            UpManager.instance().freeUpWay(ppInfo);
        }
        uploadList.removeAll(infos);
        // Tidies the headers before saving, so the saved and shown list has no empty sections.
        processUpList();
        saveUpload2MMKV(uploadList);
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
        // When nothing but headers remains, the whole user upload store is cleared, which also
        // drops the save made just above.
        if (uploadList.size() == 0) {
            MMKV uploadMMKV = DataManager.getInstance().getUserUploadMMKV(mContext);
            if (uploadMMKV.contains(UP_INFO_KEY)) {
                uploadMMKV.clear();
            }
        } else if (uploadList.size() == 1 && uploadList.get(0) instanceof Info) {
            MMKV uploadMMKV = DataManager.getInstance().getUserUploadMMKV(mContext);
            if (uploadMMKV.contains(UP_INFO_KEY)) {
                uploadMMKV.clear();
            }
        } else if (uploadList.size() == 2 && uploadList.get(0) instanceof Info && uploadList.get(1) instanceof Info) {
            MMKV uploadMMKV = DataManager.getInstance().getUserUploadMMKV(mContext);
            if (uploadMMKV.contains(UP_INFO_KEY)) {
                uploadMMKV.clear();
            }
        }
    }

    /**
     * Moves a chosen item to the queue head. A header at index 1 means there are no unfinished
     * items, and that header is removed. If the head is running (state 2), the item is moved to
     * index 2 so it comes next. Otherwise it is moved to index 1, and the list is tidied, saved
     * and started.
     */
    public void wakeUpload(UploadInfo upLoadInfo) {
        int index = uploadList.indexOf(upLoadInfo);
        if (uploadList.get(1) instanceof Info) {
            uploadList.remove(1);
            return;
        }
        LogUtils.i("" + ((UploadInfo) uploadList.get(1)).getState());

        if (((UploadInfo) uploadList.get(1)).getState() == 2) {
            if (index != 1) {
                CollectionsUtils.moveItem(uploadList, index, 2);
            }
        } else {
            if (index != 1) {
                CollectionsUtils.moveItem(uploadList, index, 1);
            }

            if (isViewAttached()) {
                view.refreshUpList();
            }
            processUpList();
            saveUpload2MMKV(uploadList);
            startUpload();
        }
    }


    /**
     * Looks for the first state-0 item in the unfinished section, moves it to index 1 and starts
     * it; it returns true only in that case. It stops with false on NEtState 402, on a done header
     * at index 0, on a head with nothing after it, on reaching any header, or on a failed item
     * that is last or comes before a header. Items in states 2 and 3 are passed over. Example:
     * [H0, A(4), B(3), C(0), H2, D] starts C.
     */
    private boolean startNextUpload() {
        if (NetBroadcast.NEtState == 402) {
            ToastUtils.show(mContext, "网络连接上传");
            return false;
        }
        for (int i = 0; i < uploadList.size(); i++) {
            if (i == 0) {
                if (uploadList.get(i) instanceof Info && uploadList.get(i).getType() == 2) {
                    return false;
                }
            } else {
                if (i == 1) {
                    if (uploadList.size() - 1 == i) return false;
                    if (uploadList.get(i) instanceof Info && uploadList.get(i + 1) instanceof Info) {
                        return false;
                    }
                }
                if (uploadList.get(i) instanceof Info) {
                    return false;
                }
                if (uploadList.get(i) instanceof UploadInfo && ((UploadInfo) uploadList.get(i)).getState() == 4) {
                    if (i + 1 == uploadList.size() || uploadList.get(i + 1) instanceof Info) {
                        return false;
                    } else {
                        // A failed item is skipped and the scan goes on to the items after it.
                        continue;
                    }
                } else if (uploadList.get(i) instanceof UploadInfo && ((UploadInfo) uploadList.get(i)).getState() == 0) {
                    CollectionsUtils.moveItem(uploadList, i, 1);
                    startUpload();
                    showUploadList(uploadList);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Every call in this class passes uploadList, so the tidied list is the one that is saved and
     * shown.
     */
    private void showUploadList(List<BaseInfo> list) {
        processUpList();
        saveUpload2MMKV(list);
        if (isViewAttached()) {
            view.showUpload(list);
        }
    }

    /**
     * Saves an empty array rather than clearing the store as deleteUpList does.
     */
    public void clearList() {
        if (uploadList != null) {
            uploadList.clear();
            saveUpload2MMKV(uploadList);
            if (isViewAttached()) {
                view.showUpload(uploadList);
            }
        }
    }
}
