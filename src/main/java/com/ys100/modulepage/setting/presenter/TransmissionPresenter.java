/*
 * Keeps the upload and download transfer queues for a settings screen, stores them as JSON in
 * per-user MMKV stores, and pushes them to the view. Each queue is one flat List<BaseInfo> in
 * which Info markers split the items: notDownSign heads the waiting section, the code treats index
 * 1 as the active transfer, and doneDownSign goes before finished items. User actions (add, start,
 * wake, delete) and the UpManager and DownloadManager callbacks edit these lists in place, then
 * tidy the markers, save to MMKV and refresh the view. init has to run first because it creates
 * and restores the lists and registers this object with UpManager. After a transfer finishes,
 * pauses or fails, startNextUpload or startNextDownload moves the next waiting item to index 1 and
 * starts it.
 */
package com.ys100.modulepage.setting.presenter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.CollectionsUtils;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.NetworkUtils;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Down.DownloadListner;
import com.ys100.modulepage.Down.DownloadManager;
import com.ys100.modulepage.MyBroadcast.NetBroadcast;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.adapter.bean.Info;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.setting.contract.TransmissionContract;
import com.ys100.modulepage.setting.presenter.tansmission.IUpCallback;
import com.ys100.modulepage.setting.presenter.tansmission.UpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for both transfer engines: init hands this object to UpManager, and
 * startDownload passes it to DownloadManager.add. Their progress, pause, error and finish
 * callbacks all land in the methods below, which expect the reported item to be at index 1 of its
 * list.
 */
public class TransmissionPresenter extends BasePresenter<TransmissionContract.View> implements TransmissionContract.TransmissionPresenter, IUpCallback, DownloadListner {

    private static final String TAG = "TransmissionPresenter";

    /**
     * Upload queue shared by the user actions and the UpManager callbacks. Besides UploadInfo
     * items it holds Info markers, and every callback writes the reported item back at index 1.
     */
    private List<BaseInfo> uploadList;
    /**
     * Download counterpart of uploadList, with the same marker layout. getDownloadList returns
     * this live list, so any change made outside alters presenter state directly.
     */
    private List<BaseInfo> downloadList;
    /**
     * Key under which the whole upload list, markers included, is stored as one JSON string in the
     * per-user upload MMKV.
     */
    public static final String UP_INFO_KEY = "__upload_info";
    private MMKV upMMKV;
    private Context mContext;
    private MMKV downMMKV;
    /**
     * Key for the download list JSON in the per-user download MMKV. deleteDownList clears that
     * whole store once only markers remain.
     */
    public static final String DOWN_INFO_KEY = "__download_info";
    /**
     * Shared marker instance placed before the waiting items. init puts it back in place of
     * restored type-0 entries so that instanceof Info checks work again after a reload.
     */
    private Info notDownSign = new Info(0, null);
    /**
     * Shared marker placed before finished items. getDoneInfo finds markers by type 2, so the
     * fresh Info(2, null) created in processUpListWhenDone is recognised just like this one.
     */
    private Info doneDownSign = new Info(2, null);
    /**
     * fileinfo_id of the last download that onError marked with state 4. A repeat error for the
     * same id does not re-mark index 1.
     */
    private String fileinfo_id = "";

    @Override
    public void init(Context context) {
        if (uploadList == null) {
            uploadList = new ArrayList<>();
        }
        if (downloadList == null) {
            downloadList = new ArrayList<>();
        }
        mContext = context;
        upMMKV = DataManager.getInstance().getUserUploadMMKV(context);
        // Gson builds every element as UploadInfo, markers included, so markers come back as
        // ordinary items with only their type set. The loop swaps them for the shared marker
        // instances so that instanceof Info tests find them again. For example, a saved
        // [notDownSign, A, doneDownSign] restores as three UploadInfo objects, and entries 0 and 2
        // are replaced.
        if (upMMKV != null && upMMKV.contains(UP_INFO_KEY)) {
            String upJson = upMMKV.decodeString(UP_INFO_KEY);
            Gson gson = new Gson();
            List<BaseInfo> tempList = gson.fromJson(upJson, new TypeToken<List<UploadInfo>>() {
            }.getType());
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getType() == 0) {
                    tempList.remove(i);
                    tempList.add(i, notDownSign);
                } else if (tempList.get(i).getType() == 2) {
                    tempList.remove(i);
                    tempList.add(i, doneDownSign);
                }
            }
            uploadList = tempList;
        } else if (downloadList.isEmpty()) {
            downloadList.add(notDownSign);
            downloadList.add(doneDownSign);
        }
        // Registers this presenter as the IUpCallback, so upload events reach onFileUploadStart
        // and the other upload callbacks below.
        UpManager.instance().init(this);

        downMMKV = DataManager.getInstance().getUserDownloadMMKV(context);
        // Restores downloads the same way as uploads, with two differences. A type-0 entry is
        // re-inserted at index 0 rather than at its own index. Items left in state 0 are set to 3,
        // the state onPause uses. startDownload launches only state-0 items, so these are not
        // resumed until wakeAllDown resets them.
        if (downMMKV != null && downMMKV.contains(DOWN_INFO_KEY)) {
            String downJson = downMMKV.decodeString(DOWN_INFO_KEY);
            Gson gson = new Gson();
            List<BaseInfo> tempList = gson.fromJson(downJson, new TypeToken<List<DownloadInfo>>() {
            }.getType());
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getType() == 0) {
                    tempList.remove(i);
                    tempList.add(0, notDownSign);
                } else if (tempList.get(i).getType() == 2) {
                    tempList.remove(i);
                    tempList.add(i, doneDownSign);
                } else if (tempList.get(i) instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) tempList.get(i);
                    if (info.getState() == 0) {
                        info.setState(3);
                        tempList.remove(i);
                        tempList.add(i, info);
                    }
                }
            }
            downloadList = tempList;
        } else if (downloadList.isEmpty()) {
            downloadList.add(notDownSign);
            downloadList.add(doneDownSign);
        }
    }

    // up begin
    public void addNewUpload(List<UploadInfo> uploadInfoList) {
        // Inserts new items into the waiting section without displacing a running item at index 1.
        // Example: an empty list becomes [notDownSign, A, B, doneDownSign], and processUpList then
        // drops the trailing marker, leaving [notDownSign, A, B].
        if (uploadList.isEmpty()) {
            uploadList.add(notDownSign);
            uploadList.addAll(uploadInfoList);
            uploadList.add(doneDownSign);
        } else {
            int doneIndex = getDoneInfo(uploadList);
            // A done marker at 0 or 1 means nothing is waiting ahead of it, so a fresh waiting
            // marker and the new items go in front. Example: [doneDownSign, D] becomes
            // [notDownSign, A, doneDownSign, D].
            if (doneIndex >= 0 && doneIndex <= 1) {
                uploadList.add(0, notDownSign);
                uploadList.addAll(1, uploadInfoList);
            } else if (doneIndex == -1) {
                if (uploadList.get(0) instanceof Info) {
                    if (uploadList.get(1) instanceof UploadInfo) {
                        UploadInfo uploadInfo = (UploadInfo) uploadList.get(1);
                        if (uploadInfo.getState() != 2) {
                            uploadList.addAll(1, uploadInfoList);
                        } else {
                            uploadList.addAll(2, uploadInfoList);
                        }
                    } else {
                        uploadList.add(0, notDownSign);
                        uploadList.addAll(1, uploadInfoList);
                    }
                }
            } else if (doneIndex > 1) {
                if (uploadList.get(1) instanceof UploadInfo) {
                    UploadInfo uploadInfo = (UploadInfo) uploadList.get(1);
                    if (uploadInfo.getState() != 2) {
                        uploadList.addAll(1, uploadInfoList);
                    } else {
                        uploadList.addAll(2, uploadInfoList);
                    }
                } else {
                    uploadList.remove(1);
                    uploadList.add(0, notDownSign);
                    uploadList.addAll(1, uploadInfoList);
                }
            }
        }
        // The list is saved before processUpList runs, so the stored JSON can still carry a
        // trailing done marker that the later normalizing removes.
        saveUpload2MMKV();
        processUpList();
        Log.i(TAG, "addNewUpload: " + uploadInfoList);
    }

    public void startUpload() {
        // Only the item at index 1 is started, and only when its state is 0, so callers must move
        // the wanted item there first. Past the network check, index 1 is read without a size
        // check, so the list needs at least two entries.
        if (uploadList.isEmpty()) {
            Log.e(TAG, "startUpload: no files are waiting for Up.");
            return;
        }
        LogUtils.e(NetBroadcast.NEtState + ":::" + DataManager.getInstance().getMMKV().decodeBool("wifi", false));
        // While NEtState is 402 nothing starts. The item at index 1, if there is one, goes through
        // onFileUploadError, which marks it 4, saves the queue and tries the next item.
        if (NetBroadcast.NEtState == 402) {
            Log.i("OkHttp", "get: ============>网络未连接");
            ToastUtils.show(mContext, "网络异常，请检查网络");
            if (uploadList.size() >= 2) {
                //如果队列大小大于等于2 且第二个元素是UpInfo,更新其状态
                if (uploadList.get(1) instanceof UploadInfo) {
                    UploadInfo info = (UploadInfo) uploadList.get(1);
                    onFileUploadError(info);
                }
            }

            return;
        }
        // When the "wifi" preference is on and NEtState is not 1, the user is asked first. Nothing
        // starts until a dialog button is pressed.
        if (DataManager.getInstance().getMMKV().decodeBool("wifi", false) && NetBroadcast.NEtState != 1) {
            LogUtils.i("开启wifi上传,当前状态：" + NetBroadcast.NEtState);
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setMessage(R.string.modulepage_dialog_net_noWifi).setTitle("温馨提示").setPositiveButton(R.string.modulepage_dialog_net_trans, (dialog, which) -> {
                // Choosing to transfer turns the preference off permanently and posts
                // "_wifi_change" so listeners of that switch update. Index 1 is then started
                // exactly as on the plain path below.
                DataManager.getInstance().getMMKV().encode("wifi", false);
                //开关改动监听
                MyLiveDataBus.getInstance().post("_wifi_change", null);

                if (uploadList.get(1) instanceof UploadInfo) {
                    UploadInfo info = (UploadInfo) uploadList.get(1);
                    if (info.getState() != 2) {
                        if (info.getState() == 0) {
                            UpManager.instance().up(info);
                            info.setState(2);
                            uploadList.remove(1);
                            uploadList.add(1, info);
                            if (isViewAttached()) {
                                view.showUpload(uploadList);
                            }
                        }
                    } else {
                        LogUtils.e("is uping!!!!!");
                    }
                } else {
                    Log.e(TAG, "startUp: no files are waiting for Up.");
                }
                dialog.dismiss();
            }).setNegativeButton(R.string.modulepage_dialog_net_waitWIfi, (dialog, which) -> {
                // Choosing to wait sets every state-0 item to 3, the state onFileUploadPause uses.
                // startNextUpload only picks state-0 items, so it passes over these.
                for (int i = 0; i < uploadList.size(); i++) {
                    if (uploadList.get(i) instanceof UploadInfo) {
                        if (((UploadInfo) uploadList.get(i)).getState() == 0) {
                            UploadInfo info = (UploadInfo) uploadList.get(i);
                            info.setState(3);
                            uploadList.remove(i);
                            uploadList.add(i, info);
                            if (isViewAttached()) {
                                view.showUpload(uploadList);
                            }
                        }
                    }
                }
                dialog.dismiss();
            });
            CommonDialog mDialog = builder.create();
            mDialog.show();
        } else {
            // UpManager.up is called before the state is set to 2. The view is refreshed only
            // after both steps.
            if (uploadList.get(1) instanceof UploadInfo) {
                UploadInfo info = (UploadInfo) uploadList.get(1);
                if (info.getState() != 2) {
                    if (info.getState() == 0) {
                        UpManager.instance().up(info);
                        info.setState(2);
                        uploadList.remove(1);
                        uploadList.add(1, info);
                        if (isViewAttached()) {
                            view.showUpload(uploadList);
                        }
                    }
                } else {
                    LogUtils.e("is uping!!!!!");
                }
            } else {
                Log.e(TAG, "startUp: no files are waiting for Up.");
            }
        }
    }

    /**
     * Writes the whole list, markers included, as one JSON string. init relies on the stored
     * marker types to rebuild the markers on reload.
     */
    private void saveUpload2MMKV() {
        Gson gson = new Gson();
        String downJson = gson.toJson(uploadList);
        upMMKV.encode(UP_INFO_KEY, downJson);
    }


    /**
     * Normalizes marker placement after any edit. Lists of one or two entries are handled
     * separately: a list of only markers is cleared, and a single item gets a marker in front,
     * notDownSign when its state is 1 and doneDownSign otherwise.
     */
    private void processUpList() {
        if (uploadList.size() == 0) {
            return;
        } else if (uploadList.size() == 1) {
            if (uploadList.get(0) instanceof Info) {
                uploadList.clear();
            } else {
                //仅有完成的且只有它一个
                if (((UploadInfo) uploadList.get(0)).getState() == 1) {
                    uploadList.add(0, notDownSign);
                } else {
                    uploadList.add(0, doneDownSign);
                }
            }
            return;
        } else if (uploadList.size() == 2) {
            if (uploadList.get(0) instanceof Info && uploadList.get(1) instanceof Info) {
                uploadList.clear();
            }
            return;
        }
        // For longer lists, a done marker with nothing after it is dropped and two markers at the
        // front collapse to one. Example: [notDownSign, A, doneDownSign] ends as [notDownSign, A].
        int doneInfoIndex = getDoneInfo(uploadList);
        if (doneInfoIndex == uploadList.size() - 1) {
            uploadList.remove(uploadList.size() - 1);
        }
        if (uploadList.get(0) instanceof Info && uploadList.get(1) instanceof Info) {
            uploadList.remove(0);
        }
        if (uploadList.get(0) instanceof UploadInfo && uploadList.get(1) instanceof Info) {
            //等待上传第一个与添加进去标识位互换位置
            CollectionsUtils.moveItem(uploadList, 0, 1);
        }
        Log.i(TAG, "processUpList: " + uploadList);
    }

    /**
     * Scans from the end and returns the index of the last Info whose type is 2, or -1 when there
     * is none or the list is empty. It is static so the download side can reuse it. Example:
     * [notDownSign, A, doneDownSign, D] returns 2.
     */
    public static int getDoneInfo(List<BaseInfo> uploadList) {
        if (uploadList.isEmpty()) {
            return -1;
        } else {
            for (int i = uploadList.size() - 1; i >= 0; i--) {
                if (uploadList.get(i) instanceof Info) {
                    if (uploadList.get(i).getType() == 2) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Type 1 shows uploads and type 0 shows downloads; any other value does nothing. Both paths
     * normalize and save the list before showing it.
     */
    public void showList(int type) {
        if (type == 1) {
            showUploadList(uploadList);
        } else if (type == 0) {
            showDownloadList(downloadList);
        }
    }

    private void showUploadList(List<BaseInfo> uploadList) {
        processUpList();
        saveUpload2MMKV();
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }


    /**
     * Marks the started item with state 2 and writes it over index 1. An empty list returns early
     * so that index 1 is never read.
     */
    @Override
    public synchronized void onFileUploadStart(UploadInfo uploadInfo) {
        LogUtils.i("上传开始");
        if (uploadList.size() == 0) {
            return;
        }
        uploadInfo.setState(2);
        uploadList.remove(1);
        uploadList.add(1, uploadInfo);
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }

    /**
     * Writes the paused item at index 1 with state 3, then lets startNextUpload look for the next
     * state-0 item. The list is not saved here.
     */
    @Override
    public synchronized void onFileUploadPause(UploadInfo uploadInfo) {
        LogUtils.i("上传暂停");
        uploadInfo.setState(3);
        uploadList.remove(1);
        uploadList.add(1, uploadInfo);
        startNextUpload();
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }

    /**
     * While NEtState is 402 the item is marked 4 and routed through onFileUploadError, which also
     * saves the list and tries the next item. Otherwise the byte count is recorded. The lighter
     * refreshUploading call is skipped while UpManager's current item has state 3.
     */
    @Override
    public synchronized void onFileUploadProgress(long writeByte, UploadInfo uploadInfo) {
        LogUtils.i("上传中" + writeByte);
        if (NetBroadcast.NEtState == 402) {
            uploadInfo.setState(4);
            onFileUploadError(uploadInfo);
        } else {
            uploadInfo.setState(2);
            uploadInfo.setUploadedSize(writeByte);
        }
        uploadList.remove(1);
        uploadList.add(1, uploadInfo);
        if (isViewAttached() && UpManager.instance().getCurrentInfo().getState() != 3) {
            view.refreshUploading();
        }
    }

    /**
     * Marks index 1 as failed. If NetworkUtils reports no connection, every item whose state is
     * not 1 is also marked 4, so the saved queue shows them all as failed. startNextUpload runs
     * last, on the normalized and saved list.
     */
    @Override
    public synchronized void onFileUploadError(UploadInfo uploadInfo) {
        //当前正在上传的设置成出错
        LogUtils.e("上传出错那" );
        uploadInfo.setState(4);
        uploadList.set(1, uploadInfo);
        //若没有网络则将未完成的全部状态改为出错
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            for (BaseInfo uploadInfo1 : uploadList) {
                if (uploadInfo1 instanceof UploadInfo) {
                    if (((UploadInfo) uploadInfo1).getState() != 1) {
                        ((UploadInfo) uploadInfo1).setState(4);
                    }
                }
            }
        }
        processUpList();
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
        saveUpload2MMKV();
        startNextUpload();
    }

    /**
     * UpManager.freeWay is called before the list is reordered and before startNextUpload reaches
     * startUpload. The finished item, marked 1 at index 1, is moved into the finished section by
     * processUpListWhenDone.
     */
    @Override
    public void onFileUploadDone(UploadInfo uploadInfo) {
        UpManager.instance().freeWay();
        LogUtils.i("上传完成");
        uploadInfo.setState(1);
        uploadList.remove(1);
        uploadList.add(1, uploadInfo);
        processUpListWhenDone();
        startNextUpload();
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
    }

    /**
     * 开始下一个上传
     */
    private void startNextUpload() {
        // While NEtState is 402 the method returns after a toast, and nothing is queued for a
        // later retry.
        if (NetBroadcast.NEtState == 402) {
            ToastUtils.show(mContext, "网络连接上传");
            return;
        }
        // Walks the waiting section from index 1 and stops at the first marker. A state-4 item is
        // pushed one place back unless a marker or the list end follows it. The first state-0 item
        // is moved to index 1 and started, and items in other states are passed over. Example:
        // [notDownSign, E(4), W(0), doneDownSign] becomes [notDownSign, W, E, doneDownSign], and
        // startUpload then launches W.
        for (int i = 0; i < uploadList.size(); i++) {
            if (i == 0) {
                // A done marker at index 0 means there is no waiting section at all.
                if (uploadList.get(i) instanceof Info && uploadList.get(i).getType() == 2) {
                    return;
                }
            } else if (i == 1 && (uploadList.size() - 1 == i || uploadList.get(i) instanceof Info && uploadList.get(i + 1) instanceof Info) || uploadList.get(i) instanceof Info) {
                return;
            } else if (uploadList.get(i) instanceof UploadInfo) {
                if (((UploadInfo) uploadList.get(i)).getState() == 4) {
                    if (i + 1 == uploadList.size()) {
                        //上传中的断网的，将其放最后并不开始下一个
                        return;
                    } else if (uploadList.get(i + 1) instanceof Info) {
                        return;
                    } else {
                        CollectionsUtils.moveItem(uploadList, i, i + 1);
                        saveUpload2MMKV();
                        startUpload();
                        showUploadList(uploadList);
                        return;
                    }
                } else if (((UploadInfo) uploadList.get(i)).getState() == 0) {
                    //状态正常（完成除外），替换第一个
                    CollectionsUtils.moveItem(uploadList, i, 1);
                    saveUpload2MMKV();
                    startUpload();
                    showUploadList(uploadList);
                    return;
                }
            }

        }
    }

    /**
     * Moves the finished item at index 1 to the done marker's position. If there is no done
     * marker, a new Info(2, null) is appended and the item is moved to the end. Example: with
     * [notDownSign, A, B, doneDownSign, D] and A finished, getDoneInfo gives 3, so A is moved from
     * index 1 to 3.
     */
    private void processUpListWhenDone() {
        int index = getDoneInfo(uploadList);
        if (index == -1) {
            uploadList.add(new Info(2, null));
            LogUtils.i("wtfkaaaaaa:" + (uploadList.size() - 1));
            CollectionsUtils.moveItem(uploadList, 1, uploadList.size() - 1);
        } else {
            CollectionsUtils.moveItem(uploadList, 1, getDoneInfo(uploadList));
        }
        processUpList();
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
        saveUpload2MMKV();
        LogUtils.i("" + uploadList.toArray());
    }

    /**
     * removeAll matches by equals, so any markers in selectList are removed too, and processUpList
     * tidies up afterwards. When only markers or nothing remain, the whole user upload MMKV is
     * cleared, not only UP_INFO_KEY, right after the save has written the list.
     */
    public void deleteUpList(List<BaseInfo> selectList) {
        uploadList.removeAll(selectList);
        processUpList();
        saveUpload2MMKV();
        if (isViewAttached()) {
            view.showUpload(uploadList);
        }
        if (uploadList.size() == 0) {
            MMKV mmkv = DataManager.getInstance().getUserUploadMMKV(mContext);
            if (mmkv.contains(UP_INFO_KEY)) {
                mmkv.clear();
            }
        } else if (uploadList.size() == 1 && uploadList.get(0) instanceof Info) {
            MMKV mmkv = DataManager.getInstance().getUserUploadMMKV(mContext);
            if (mmkv.contains(UP_INFO_KEY)) {
                mmkv.clear();
            }
        } else if (uploadList.size() == 2 && uploadList.get(0) instanceof Info && uploadList.get(1) instanceof Info) {
            MMKV mmkv = DataManager.getInstance().getUserUploadMMKV(mContext);
            if (mmkv.contains(UP_INFO_KEY)) {
                mmkv.clear();
            }
        }
    }

    /**
     * If index 1 is a marker, it is removed and nothing starts. If index 1 is running (state 2),
     * the item is moved to index 2 so it runs next. Otherwise the item is moved to index 1, and
     * startUpload launches it only if its state is already 0.
     */
    public void wakeUpload(UploadInfo info) {
        int index = uploadList.indexOf(info);
        LogUtils.i("继续：" + index);
        if (uploadList.get(1) instanceof UploadInfo) {
            LogUtils.i("" + ((UploadInfo) uploadList.get(1)).getState());
        }
        if (uploadList.get(1) instanceof Info) {
            //1时为info则,完成
            uploadList.remove(1);
        } else if (((UploadInfo) uploadList.get(1)).getState() == 2) {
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
            saveUpload2MMKV();
            startUpload();
        }

    }



    // down start
    public void addNewDownload(List<DownloadInfo> downloadInfoList) {
        // Placement follows addNewUpload, but whether index 1 is running is asked of
        // DownloadManager.getNowDownStatus instead of read from the item's state. Example:
        // [notDownSign, R, doneDownSign, D] with a download running takes a new N at index 2,
        // giving [notDownSign, R, N, doneDownSign, D].
        if (downloadList.isEmpty()) {
            downloadList.add(notDownSign);
            downloadList.addAll(downloadInfoList);
            downloadList.add(doneDownSign);
        } else {
            int doneIndex = getDoneInfo(downloadList);
            if (doneIndex >= 0 && doneIndex <= 1) {
                downloadList.add(0, notDownSign);
                downloadList.addAll(1, downloadInfoList);
            } else if (doneIndex == -1) {
                //没有完成的任务
                //判断第一个是否在处于下载状态
                if (!DownloadManager.getInstance().getNowDownStatus()) {
                    downloadList.addAll(1, downloadInfoList);
                } else {
                    downloadList.addAll(2, downloadInfoList);
                }
            } else if (doneIndex > 1) {
                if (!DownloadManager.getInstance().getNowDownStatus()) {
                    downloadList.addAll(1, downloadInfoList);
                } else {
                    downloadList.addAll(2, downloadInfoList);
                }
            }
        }
        saveDownload2MMKV();
        processDownList();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
    }

    public void startDownload() {
        if (downloadList.isEmpty()) {
            Log.e(TAG, "startDownload: no files are waiting for download.");
            return;
        }
        LogUtils.i("网络状态：" + NetBroadcast.NEtState + "::::" + DataManager.getInstance().getMMKV().decodeBool("wifi", false));
        //如果没有网络，修改下载状态
        if (NetBroadcast.NEtState == 402) {
            Log.i("OkHttp", "get: ============>网络未连接");
            DownloadInfo info = null;
            if (downloadList.get(1) instanceof DownloadInfo) {
                info = (DownloadInfo) downloadList.get(1);
                onError("网络未链接", info);
            } else {
                onError("网络未链接", null);
            }
            return;
        }
        // Shows the same wait-for-Wi-Fi prompt as startUpload, but this positive button does not
        // post "_wifi_change".
        if (DataManager.getInstance().getMMKV().decodeBool("wifi", false) && NetBroadcast.NEtState != 1) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setMessage(R.string.modulepage_dialog_net_noWifi).setTitle("温馨提示").setPositiveButton(R.string.modulepage_dialog_net_trans, (dialog, which) -> {
                DataManager.getInstance().getMMKV().encode("wifi", false);
                if (downloadList.get(1) instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) downloadList.get(1);
                    // A download starts only when DownloadManager reports no active download and
                    // the item is in state 0. DownloadManager.add receives this presenter as its
                    // listener, which is how onProgress, onFinished and the other callbacks are
                    // reached.
                    if (!DownloadManager.getInstance().getNowDownStatus() && info.getState() == 0) {
                        LogUtils.i("开始下载第第一个文件");
                        info.setState(2);
                        DownloadManager.getInstance().add(info, this);
                        downloadList.remove(1);
                        downloadList.add(1, info);
                        if (isViewAttached()) {
                            view.showDownload(downloadList);
                        }
                    }
                } else {
                    Log.e(TAG, "startDownload: no files are waiting for download.");
                }

                dialog.dismiss();
            }).setNegativeButton(R.string.modulepage_dialog_net_waitWIfi, (dialog, which) ->

            {
                // Sets every state-0 item to 3, the state onPause uses, so startNextDownload
                // passes over them.
                for (int i = 0; i < downloadList.size(); i++) {
                    if (downloadList.get(i) instanceof DownloadInfo) {
                        if (((DownloadInfo) downloadList.get(i)).getState() == 0) {
                            DownloadInfo info = (DownloadInfo) downloadList.get(i);
                            info.setState(3);
                            downloadList.remove(i);
                            downloadList.add(i, info);
                            if (isViewAttached()) {
                                view.showDownload(downloadList);
                            }
                        }
                    }
                }
                dialog.dismiss();
            });
            CommonDialog mDialog = builder.create();
            mDialog.show();
        } else {

            // Makes the same checks as the dialog's positive branch, except that add is called
            // before the state is set to 2.
            if (downloadList.get(1) instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) downloadList.get(1);
                if (!DownloadManager.getInstance().getNowDownStatus() && info.getState() == 0) {
                    LogUtils.i("开始下载第第一个文件");
                    DownloadManager.getInstance().add(info, this);
                    info.setState(2);
                    downloadList.remove(1);
                    downloadList.add(1, info);
                    if (isViewAttached()) {
                        view.showDownload(downloadList);
                    }
                }
            } else {
                Log.e(TAG, "startDownload: no files are waiting for download.");
            }

        }


    }

    /**
     * 开始下一个下载
     */
    private void startNextDownload() {
        // Same walk as startNextUpload, except that index 1 has no last-entry check. The scan ends
        // at the first marker past index 0.
        if (NetBroadcast.NEtState == 402) {
            ToastUtils.show(mContext, "网络连接上传");
            return;
        }
        for (int i = 0; i < downloadList.size(); i++) {
            if (i == 0) {
                if (downloadList.get(i) instanceof Info && downloadList.get(i).getType() == 2) {
                    return;
                }
            } else if (downloadList.get(i) instanceof Info) {
                return;
            } else if (downloadList.get(i) instanceof DownloadInfo) {
                // An item in state 4 is moved one place back unless it is last or followed by a
                // marker.
                if (((DownloadInfo) downloadList.get(i)).getState() == 4) {
                    if (i + 1 == downloadList.size()) {
                        //上传中的断网的，将其放最后并不开始下一个
                        return;
                    } else if (downloadList.get(i + 1) instanceof Info) {
                        return;
                    } else {
                        CollectionsUtils.moveItem(downloadList, i, i + 1);
                        saveDownload2MMKV();
                        startDownload();
                        showDownloadList(downloadList);
                        return;
                    }
                } else if (((DownloadInfo) downloadList.get(i)).getState() == 0) {
                    //状态正常（完成除外），替换第一个
                    CollectionsUtils.moveItem(downloadList, i, 1);
                    saveDownload2MMKV();
                    startDownload();
                    showDownloadList(downloadList);
                    return;
                }
            }
        }
    }

    /**
     * Same tidy-up as processUpList, except that a lone DownloadInfo is left as it is, without a
     * marker, and nothing is logged. Example: [notDownSign, doneDownSign] is cleared, while [D]
     * stays [D].
     */
    private void processDownList() {
        if (downloadList.size() == 0) {
            return;
        } else if (downloadList.size() == 1) {
            if (downloadList.get(0) instanceof Info) {
                downloadList.clear();
            }
            return;
        } else if (downloadList.size() == 2) {
            if (downloadList.get(0) instanceof Info && downloadList.get(1) instanceof Info) {
                downloadList.clear();
            }
            return;
        }

        int doneInfoIndex = getDoneInfo(downloadList);
        if (doneInfoIndex == downloadList.size() - 1) {
            downloadList.remove(downloadList.size() - 1);
        }
        if (downloadList.get(0) instanceof Info && downloadList.get(1) instanceof Info) {
            downloadList.remove(0);
        }
        if (downloadList.get(0) instanceof DownloadInfo && downloadList.get(1) instanceof Info) {
            CollectionsUtils.moveItem(downloadList, 0, 1);
        }
    }

    /**
     * Serializes the whole list, markers included, the same way as saveUpload2MMKV, so init can
     * rebuild the markers from their stored types.
     */
    private void saveDownload2MMKV() {
        Gson gson = new Gson();
        String downJson = gson.toJson(downloadList);
        downMMKV.encode(DOWN_INFO_KEY, downJson);
    }

    /**
     * Every caller passes the downloadList field itself. Normalizing runs before saving, so the
     * stored JSON matches what the view receives.
     */
    private void showDownloadList(List<BaseInfo> downloadList) {
        processDownList();
        saveDownload2MMKV();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
    }

    /**
     * Download twin of processUpListWhenDone. onFinished calls it after marking index 1 with state
     * 1.
     */
    private void processDownListWhenDone() {
        int index = getDoneInfo(downloadList);
        if (index == -1) {
            downloadList.add(new Info(2, null));
            LogUtils.i("wtfkaaaaaa:" + (downloadList.size() - 1));
            CollectionsUtils.moveItem(downloadList, 1, downloadList.size() - 1);
        } else {
            CollectionsUtils.moveItem(downloadList, 1, getDoneInfo(downloadList));
        }
        processDownList();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
        saveDownload2MMKV();
    }

    /**
     * If index 1 is a marker, nothing happens. If index 1 is running, the item moves to index 2
     * and is set to 0 so startNextDownload can start it after the current transfer. Otherwise it
     * moves to index 1, and startDownload starts it only if its state is already 0 and
     * DownloadManager is idle.
     */
    public void wakeDownload(DownloadInfo info) {
        if (downloadList.size() <= 0) {
            return;
        }
        int index = downloadList.indexOf(info);
        LogUtils.i("继续：" + index);
        if (downloadList.get(1) instanceof DownloadInfo) {
            LogUtils.i("" + ((DownloadInfo) downloadList.get(1)).getState());
        }
        if (downloadList.get(1) instanceof Info) {
        } else if (((DownloadInfo) downloadList.get(1)).getState() == 2) {
            if (index != 1) {
                CollectionsUtils.moveItem(downloadList, index, 2);
                info.setState(0);
            }
        } else {
            if (index != 1) {
                CollectionsUtils.moveItem(downloadList, index, 1);
            }
            if (isViewAttached()) {
                view.refreshDownList();
            }
            processDownList();
            saveDownload2MMKV();
            startDownload();
        }
    }

    /**
     * After this loop, startNextDownload can pick the reset items one at a time as each transfer
     * ends. The list is saved and shown once after the loop.
     */
    public void wakeAllDown() {
        LogUtils.i("全部开始");
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i) instanceof Info) {
                continue;
            } else {
                DownloadInfo downloadInfo = (DownloadInfo) downloadList.get(i);
                // Only the item at index 1 is started. Every other item in state 3 is set to 0.
                if (i == 1) {
                    // Index 1 is reset to 0 before startDownload is called, because startDownload
                    // launches only state-0 items.
                    if (downloadInfo.getState() == 0 || downloadInfo.getState() == 3) {
                        downloadInfo.setState(0);
                        startDownload();
                        saveDownload2MMKV();
                    }
                } else {
                    if (downloadInfo.getState() == 3) {
                        downloadInfo.setState(0);
                        downloadList.remove(i);
                        downloadList.add(i, downloadInfo);
                    }
                }
            }
        }
        saveDownload2MMKV();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }

    }

    /**
     * DownloadManager.cancel receives the same selection, markers included. Otherwise this works
     * like deleteUpList, clearing the whole user download MMKV once only markers or nothing
     * remain.
     */
    public void deleteDownList(List<BaseInfo> selectList) {
        downloadList.removeAll(selectList);
        DownloadManager.getInstance().cancel(selectList);
        processDownList();
        saveDownload2MMKV();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
        if (downloadList.size() == 0) {
            MMKV mmkv = DataManager.getInstance().getUserDownloadMMKV(mContext);
            if (mmkv.contains(DOWN_INFO_KEY)) {
                mmkv.clear();
            }
        } else if (downloadList.size() == 1 && downloadList.get(0) instanceof Info) {
            MMKV mmkv = DataManager.getInstance().getUserDownloadMMKV(mContext);
            if (mmkv.contains(DOWN_INFO_KEY)) {
                mmkv.clear();
            }
        } else if (downloadList.size() == 2 && downloadList.get(0) instanceof Info && downloadList.get(1) instanceof Info) {
            MMKV mmkv = DataManager.getInstance().getUserDownloadMMKV(mContext);
            if (mmkv.contains(DOWN_INFO_KEY)) {
                mmkv.clear();
            }
        }
    }
    // down end

    @Override
    public synchronized void onFinished(DownloadInfo info) {
        // Marks index 1 as done (1) and moves it into the finished section before starting the
        // next download. The task is then dropped from DownloadManager by its fileinfo_id.
        // MediaScannerConnection.scanFile asks Android to index the saved file so media apps can
        // see it.
        LogUtils.i("下载完成" + (new Gson().toJson(info)));
        if (downloadList.size() <= 0) {
            return;
        }
        info.setState(1);
        downloadList.remove(1);
        downloadList.add(1, info);
        processDownListWhenDone();
        DownloadManager.getInstance().removeTask(info.getFileinfo_id());
        startNextDownload();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }

        MediaScannerConnection.scanFile(mContext, new String[]{info.getFilePath()}, null,
                null);
    }

    /**
     * progress is multiplied by 100 and truncated, so 0.456f becomes 45. While NEtState is 402 the
     * item is marked 3 instead, its percent stays unchanged, and refreshDownloading is skipped.
     */
    @Override
    public synchronized void onProgress(float progress, DownloadInfo info) {
        if (downloadList.size() <= 0) {
            return;
        }
        long currentProgress = (long) (progress * 100.0f);
        LogUtils.i("下载进度aaaaaaaaaa："+currentProgress);

        if (NetBroadcast.NEtState == 402) {
            info.setState(3);
        } else {
            info.setPercent(currentProgress);
            info.setState(2);
        }
        downloadList.remove(1);
        downloadList.add(1, info);

        if (isViewAttached() && info.getState() != 3) {
            view.refreshDownloading();
        }
    }

    /**
     * Writes the paused item at index 1 with state 3, then startNextDownload looks for the next
     * state-0 item. The list is not saved here.
     */
    @Override
    public synchronized void onPause(DownloadInfo info) {
        if (downloadList.size() <= 0) {
            return;
        }
        LogUtils.i("下载暂停");
        info.setState(3);
        downloadList.remove(1);
        downloadList.add(1, info);
        startNextDownload();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
    }

    /**
     * Resets the cancelled item at index 1 to 0, which keeps it in the queue. The list is neither
     * saved nor shown here.
     */
    @Override
    public synchronized void onCancel(DownloadInfo info) {
        if (downloadList.size() <= 0) {
            return;
        }
        LogUtils.e("下载取消了");
        downloadList.indexOf(info);
        info.setState(0);
        downloadList.remove(1);
        downloadList.add(1, info);
        startNextDownload();
    }

    /**
     * A null info comes from startDownload when index 1 is a marker, and in that case only the
     * toast is shown. Other messages are shown only when they equal the network-error text.
     */
    @Override
    public synchronized void onError(String error, DownloadInfo info) {
        LogUtils.e("下载出错那" + error);
        if (info == null) {
            ToastUtils.show(mContext, error);
            return;
        }
        if (downloadList.size() <= 0) {
            return;
        }
        if (error != null) {
            if (error.equals("网络异常，请检查网络")) {
                ToastUtils.show(mContext, error);
            }
        }
        //正在下载的设置成出错
        if (!fileinfo_id.equals(info.getFileinfo_id())) {
            LogUtils.i("DENGJ---------");
            info.setState(4);
            downloadList.set(1, info);
            fileinfo_id = info.getFileinfo_id();
        }
        LogUtils.i("DENGJ state---------");
        //若没有网络则将未完成的全部状态改为出错
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            for (BaseInfo uploadInfo1 : downloadList) {
                if (uploadInfo1 instanceof DownloadInfo) {
                    if (((DownloadInfo) uploadInfo1).getState() != 1) {
                        ((DownloadInfo) uploadInfo1).setState(4);
                        LogUtils.i("DENGJ update---------");
                        fileinfo_id = "";
                    }
                }
            }
        }
        processDownList();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
        saveDownload2MMKV();
        //当有网的时候再开始轮询下一个
        if (NetworkUtils.isNetworkConnected(mContext)) {
            startNextDownload();
        }
    }

    @Override
    public synchronized void onGetDownList(List<BaseInfo> downloadInfoList) {


    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<BaseInfo> getDownloadList() {
        return downloadList;
    }

    /**
     * Empties both lists in memory only. Neither MMKV store is written, and only the download view
     * is refreshed.
     */
    public void clear() {
        downloadList.clear();
        uploadList.clear();
        if (isViewAttached()) {
            view.showDownload(downloadList);
        }
    }
}
