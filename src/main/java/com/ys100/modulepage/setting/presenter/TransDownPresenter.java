/*
 * Keeps the list of file downloads shown on the transfer screen, stores it as JSON in a per-user
 * MMKV store, and reacts to DownloadManager callbacks by changing item states and starting the
 * next queued item. The list is one flat sequence: the notDownSign header with the unfinished
 * items, then the doneDownSign header with the finished items. The first unfinished item, at index
 * 1, is the one that runs. addNewDownload and the callbacks change the list, processDownList
 * removes headers left without items, saveDownload2MMKV writes the list back, and
 * view.showDownload redraws it. init must run first, since it sets up the store and loads the list
 * that every other method reads.
 */
package com.ys100.modulepage.setting.presenter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.MyLiveDataBus;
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
import com.ys100.modulepage.setting.contract.TransDownContract;
import com.ys100.modulepage.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Download states used here: 0 waiting, 1 finished, 2 downloading, 3 paused, 4 failed.
 * NetBroadcast.NEtState 402 means no network connection.
 */
public class TransDownPresenter extends BasePresenter<TransDownContract.View>
    implements TransDownContract.TransDownPresenter, DownloadListner {
  /**
   * Used for toasts, the Wi-Fi dialog, looking up the user's download store and the media scan
   * after a finish; resetContext replaces it.
   */
  private Context mContext;
  /**
   * Per-user store set by init; each save writes the whole list as one JSON string under
   * DOWN_INFO_KEY, so init must run before any save.
   */
  private MMKV downMMKV;
  public static final String DOWN_INFO_KEY = "__download_info";
  /**
   * Header rows and DownloadInfo items in display order; index 0 is normally notDownSign and index
   * 1 the item that startDownload() runs.
   */
  private List<BaseInfo> downloadList;
  /**
   * Header of the finished section. It is static and shared, so getDoneInfo can locate it with
   * indexOf in any list, including lists rebuilt from history.
   */
  public static final Info doneDownSign = new Info(2, null);
  /**
   * Header of the unfinished section, placed at index 0 whenever that section has items.
   */
  private Info notDownSign = new Info(0, null);
  /**
   * Task ID of the item onError last marked failed; empty when none is remembered.
   */
  private String fileTaskID = "";

  @Override public void init(Context context) {
    if (downloadList == null) {
      downloadList = Collections.synchronizedList(new ArrayList<BaseInfo>());
    }
    LogUtils.i("DENGJ:-----");

    this.mContext = context;
    downMMKV = DataManager.getInstance().getUserDownloadMMKV(mContext);
    // Replaces the list made above with the sectioned list rebuilt from the store.
    downloadList = getHistoryDownList();

    if (isViewAttached()) {
      view.showDownload(downloadList);
    }
  }


  public void resetContext(Context context) {
    this.mContext = context;
  }

  @Override public void onGetDownList(List<BaseInfo> videoItems) {

  }

  /**
   * Reads the saved JSON as DownloadInfo objects, so saved header rows come back as DownloadInfo
   * entries of type 0 or 2. createNewDownList strips those and adds fresh headers. Returns an
   * empty list when there is no store or no saved key.
   */
  private List<BaseInfo> getHistoryDownList() {
    List<BaseInfo> list = new ArrayList<>();
    if (downMMKV == null) return list;
    if (downMMKV.contains(DOWN_INFO_KEY)) {
      String json = downMMKV.decodeString(DOWN_INFO_KEY);
      List<BaseInfo> psaList =
          new Gson().fromJson(json, new TypeToken<List<DownloadInfo>>() {
          }.getType());

      list.addAll(createNewDownList(psaList, null));
    }
    return list;
  }

  /**
   * Rebuilds the sectioned layout from list, which is changed in place: every entry of type 0 or 2
   * is removed. Unfinished items go first under notDownSign, then addList is inserted, then the
   * finished items follow under doneDownSign. When list is null or empty, the result is empty and
   * addList is dropped.
   */
  private List<BaseInfo> createNewDownList(List<BaseInfo> list, List<DownloadInfo> addList) {
    List<BaseInfo> finishList = new ArrayList<>();
    if (list != null && list.size() > 0) {
      Iterator<BaseInfo> iterator = list.iterator();

      while (iterator.hasNext()) {
        BaseInfo info = iterator.next();
        if (info.getType() == 0 || info.getType() == 2) {
          iterator.remove();
        }
      }

      List<BaseInfo> noDownList = getDownloadList(list, false);
      if (noDownList.size() > 0) {
        finishList.add(notDownSign);
        finishList.addAll(noDownList);
      }
      if (addList != null && addList.size() > 0) {
        if (finishList.size() > 0) {
          // Example: unfinished section [header, A, B] and addList [D]. With a download in
          // progress this gives [header, A, D, B], keeping the running item first; with nothing
          // running it gives [header, D, A, B].
          if (DownloadManager.getInstance().getNowDownStatus()) {
            // With only [header, A], the additions simply go after A.
            if (finishList.size() > 2) {
              finishList.addAll(2, addList);
            } else {
              finishList.addAll(addList);
            }
          } else {
            finishList.addAll(1, addList);
          }
        } else {
          finishList.add(notDownSign);
          finishList.addAll(addList);
        }
      }

      List<BaseInfo> downList = getDownloadList(list, true);
      if (downList.size() > 0) {
        finishList.add(doneDownSign);
        finishList.addAll(downList);
      }
    }

    return finishList;
  }

  /**
   * Gives each new item a fresh task ID. When items with the same fileinfo_id are already in the
   * list, the count is added to the name, so a file present twice becomes "name(2)". The count
   * only looks at downloadList, so duplicates within one batch get the same suffix. The list is
   * then merged through createNewDownList, saved and redrawn. The method is synchronized, so two
   * calls cannot interleave.
   */
  public synchronized void addNewDownload(List<DownloadInfo> list) {

    for (DownloadInfo info : list) {
      info.setTaskId(CommonUtil.getUUID());
      int index = findFileReDown(info.getFileinfo_id());
      if (index > 0) {
        info.setName(info.getName() + "(" + index + ")");
      }
    }

    // An empty list has no headers, so the new items start a fresh unfinished section.
    if (downloadList.isEmpty()) {
      downloadList.add(notDownSign);
      downloadList.addAll(list);
    } else {

      // Drops new items whose task ID is already in the list; the argument must be a modifiable
      // list, since removal goes through its iterator.
      for (Iterator<DownloadInfo> iterator = list.iterator(); iterator.hasNext(); ) {
        DownloadInfo info = iterator.next();
        if (isFileIdExit(downloadList, info.getTaskId())) {
          iterator.remove();
        }
      }

      downloadList = createNewDownList(downloadList, list);
    }
    saveDownload2MMKV(downloadList);
    if (isViewAttached()) {
      view.showDownload(downloadList);
    }
  }

  /**
   * Counts DownloadInfo entries in any state whose fileinfo_id equals fileId; header rows are
   * skipped by the instanceof check.
   */
  private int findFileReDown(String fileId) {
    int reCount = 0;
    if (downloadList.size() == 0) return reCount;

    for (int i = 0; i < downloadList.size(); i++) {
      BaseInfo baseInfo = downloadList.get(i);
      if (baseInfo instanceof DownloadInfo && ((DownloadInfo) baseInfo).getFileinfo_id()
          .equals(fileId)) {
        reCount++;
      }
    }

    return reCount;
  }

  /**
   * Returns the DownloadInfo entries with state 1 when isFinish is true, and entries in every
   * other state otherwise, keeping list order. Finished entries are then sorted by the natural
   * order of DownloadInfo. Any entry without a task ID is given a UUID, so every returned item can
   * later be matched by task ID.
   */
  private List<BaseInfo> getDownloadList(List<BaseInfo> tmpList, boolean isFinish) {
    List<DownloadInfo> list = new ArrayList<>();
    for (BaseInfo info : tmpList) {
      if (info instanceof DownloadInfo) {
        DownloadInfo downInfo = (DownloadInfo) info;
        if (TextUtils.isEmpty(downInfo.getTaskId())) {
          downInfo.setTaskId(CommonUtil.getUUID());
        }
        if (isFinish) {
          if (downInfo.getState() == 1) {
            list.add(downInfo);
          }
        } else {
          if (downInfo.getState() != 1) {
            list.add(downInfo);
          }
        }
      }
    }
    if (isFinish) {
      Collections.sort(list);
    }
    return new ArrayList<>(list);
  }

  /**
   * Moves the finished item from the unfinished section to the top of the finished section,
   * releases its task and tries to start the next waiting item. Saving and redrawing happen here
   * only when nothing new started, because startNextDownload does both when it starts an item.
   */
  @Override public void onFinished(DownloadInfo downloadInfo) {
    LogUtils.i("下载完成" + new Gson().toJson(downloadInfo));

    if (downloadList.size() <= 0) return;
    //download done
    removeInfo(downloadInfo);

    // The item was removed above by task ID; it is now marked finished (1) so it can be
    // re-inserted under the done header.
    downloadInfo.setState(1);
    int doneIndex = getDoneInfo(downloadList);
    // Without a done header, one is appended and the item goes right after it, at the end.
    if (doneIndex == -1) {
      downloadList.add(doneDownSign);
    }

    if (doneIndex != -1) {
      // Both branches put the item directly under the header, so the newest finished item is
      // listed first. Example: a header at index 4 in a list of 7 puts the item at index 5.
      if ((doneIndex + 1) < downloadList.size()) {
        downloadList.add(doneIndex + 1, downloadInfo);
      } else {
        downloadList.add(downloadInfo);
      }
    } else {
      downloadList.add(downloadInfo);
    }
    // Removes the unfinished header if this was the last unfinished item.
    processDownList();
    DownloadManager.getInstance().removeTask(downloadInfo.getTaskId());

    boolean state = startNextDownload();
    if (!state) {
      saveDownload2MMKV(downloadList);
      if (isViewAttached()) {
        view.showDownload(downloadList);
      }
    }

    String filePath[] = new String[] { downloadInfo.getFilePath() };
    // Asks the media scanner to index the saved file so other apps can see it.
    MediaScannerConnection.scanFile(mContext, filePath, null, null);
  }

  /**
   * Removes every DownloadInfo whose task ID matches; header rows are left untouched.
   */
  private void removeInfo(DownloadInfo downloadInfo) {
    if (downloadList.size() == 0) return;

    Iterator<BaseInfo> iterator = downloadList.iterator();
    while (iterator.hasNext()) {
      BaseInfo info = iterator.next();
      if (info instanceof DownloadInfo) {
        if (((DownloadInfo) info).getTaskId().equals(downloadInfo.getTaskId())) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Removes header rows left without items. Example: [notDownSign, doneDownSign, X] loses index 0,
   * [notDownSign, A, doneDownSign] loses the trailing header, and a list holding only headers is
   * cleared. A list whose only row is an item is kept.
   */
  private void processDownList() {
    if (downloadList.size() == 0) return;
    if (downloadList.size() == 1) {
      if (downloadList.get(0) instanceof Info) {
        downloadList.clear();
      }
      return;
    }
    if (downloadList.size() == 2) {
      if (downloadList.get(0) instanceof Info && downloadList.get(1) instanceof Info) {
        downloadList.clear();
      }
      return;
    }

    if (getDoneInfo(downloadList) == downloadList.size() - 1) {
      downloadList.remove(downloadList.size() - 1);
    }

    if (downloadList.get(0) instanceof Info && downloadList.get(1) instanceof Info) {
      downloadList.remove(0);
    }
  }

  /**
   * Returns the index of doneDownSign as found by indexOf, or -1 when the list is empty or has no
   * done header; callers treat it as the start of the finished section.
   */
  public static int getDoneInfo(List<BaseInfo> list) {
    if (list.isEmpty()) return -1;
    return list.contains(doneDownSign) ? list.indexOf(doneDownSign) : -1;
  }

  @Override public void onProgress(float progress, DownloadInfo downloadInfo) {
    if (downloadList.size() <= 0) return;
    // Turns the fraction into a whole percent, truncating: 0.456 becomes 45. Calls that do not
    // raise the stored percent return early, so saving and refreshing happen only when the whole
    // percent rises.
    long currentProgress = (long) (progress * 100.0F);
    if (currentProgress <= downloadInfo.getPercent()) return;
    LogUtils.i("下载进度aaaaaaaaaa：" + currentProgress);

    // With no connection, the item is paused and the manager is told to pause instead of recording
    // progress; the view refresh below is skipped for paused items.
    if (NetBroadcast.NEtState == 402) {
      downloadInfo.setState(3);
      DownloadManager.getInstance().pause(downloadInfo.getTaskId());
    } else {
      downloadInfo.setPercent(currentProgress);
      LogUtils.i("下载进度----类别：2");
    }

    // Found by equality. Index 0 is a header, so only positive positions are written back, and -1
    // (not found) is only logged.
    int position = downloadList.indexOf(downloadInfo);
    if (position > 0) {
      downloadList.set(position, downloadInfo);
    } else {
      LogUtils.i("下载进度 ：出差了" + position);
    }
    saveDownload2MMKV(downloadList);
    if (isViewAttached() && downloadInfo.getState() != 3) {
      view.refreshDownloading(position, downloadInfo);
    }
  }

  /**
   * Marks the item paused (3) at its unfinished position, found by task ID, and passes the turn to
   * the next waiting item. It saves and redraws itself only when nothing was started.
   */
  @Override public void onPause(DownloadInfo downloadInfo) {
    if (downloadList.size() <= 0) return;
    LogUtils.i("下载暂停  uuid:---3" + " ---id:" + downloadInfo.getUuid());
    int position = getListPositionById(downloadInfo.getTaskId());
    downloadInfo.setState(3);
    if (position > 0) {
      downloadList.set(position, downloadInfo);
    } else {
      LogUtils.i("下载暂停 :出差了--" + position);
    }
    boolean state = startNextDownload();
    if (!state) {
      LogUtils.i("下载暂停 :没有下一个文件下载了" + position);
      saveDownload2MMKV(downloadList);
      if (isViewAttached()) {
        view.showDownload(downloadList);
      }
    }
  }

  /**
   * Returns the index of the first unfinished DownloadInfo with this task ID; finished items are
   * ignored. Returns -1 for an empty ID or no match.
   */
  private int getListPositionById(String id) {
    if (!TextUtils.isEmpty(id)) {
      for (int i = 0; i < downloadList.size(); i++) {
        BaseInfo baseInfo = downloadList.get(i);
        if (baseInfo instanceof DownloadInfo) {
          DownloadInfo info = (DownloadInfo) baseInfo;
          if (info.getState() != 1) {
            if (info.getTaskId().equals(id)) {
              return i;
            }
          }
        }
      }
    }
    return -1;
  }

  /**
   * Puts the item back to waiting (0) instead of removing it. Because it is waiting again,
   * startNextDownload can pick it if it is the first waiting item. If nothing starts, the list is
   * tidied, saved and redrawn.
   */
  @Override public void onCancel(DownloadInfo downloadInfo) {
    if (downloadList.size() <= 0) return;
    LogUtils.e("下载取消了");
    int position = downloadList.indexOf(downloadInfo);
    downloadInfo.setState(0);
    if (position > 0) {
      downloadList.set(position, downloadInfo);
    } else {
      LogUtils.i("下载取消 :出差了--" + position);
    }
    boolean state = startNextDownload();
    if (!state) {
      processDownList();
      saveDownload2MMKV(downloadList);
      if (isViewAttached()) {
        view.showDownload(downloadList);
      }
    }
  }

  /**
   * A null item only shows the message. Otherwise the item is marked failed (4), once per task ID.
   * A toast is shown only for the network-error text. When offline, every unfinished item is
   * marked failed and the list is tidied, saved and redrawn. When online, the next waiting item is
   * started, with a redraw if none starts.
   */
  @Override public void onError(String errorMessage, DownloadInfo downloadInfo) {
    LogUtils.e("下载出错那" + errorMessage);
    if (downloadInfo == null) {
      ToastUtils.show(mContext, errorMessage);
      return;
    }

    if (downloadList.size() <= 0) return;
    // Only this exact message is shown as a toast; other messages are only logged.
    if (errorMessage != null && errorMessage.equals("网络异常，请检查网络")) {
      ToastUtils.show(mContext, errorMessage);
    }
    // fileTaskID makes sure the failing item is marked failed only once per task, even when
    // errors repeat.
    if (!fileTaskID.equals(downloadInfo.getTaskId())) {
      LogUtils.i("DENGJ---------");
      int position = getListPositionById(downloadInfo.getTaskId());
      downloadInfo.setState(4);
      if (position > 0) {
        downloadList.set(position, downloadInfo);
      }
      fileTaskID = downloadInfo.getTaskId();
    }
    LogUtils.i("DENGJ state---------");
    // When offline, every unfinished item is marked failed. fileTaskID is reset so the next error
    // marks its item again.
    if (!NetworkUtils.isNetworkConnected(mContext)) {
      for (BaseInfo info : downloadList) {
        if (info instanceof DownloadInfo) {
          DownloadInfo baseInfo = (DownloadInfo) info;
          if (baseInfo.getState() != 1) {
            baseInfo.setState(4);
            LogUtils.i("DENGJ update---------");
            fileTaskID = "";
          }
        }
      }
    }

    if (NetworkUtils.isNetworkConnected(mContext)) {
      // Failed items are passed over by startNextDownload, so the queue moves past this one.
      boolean state = startNextDownload();
      if (!state) {
        if (isViewAttached()) {
          view.showDownload(downloadList);
        }
      }
    } else {
      processDownList();
      saveDownload2MMKV(downloadList);
      if (isViewAttached()) {
        view.showDownload(downloadList);
      }
    }
  }

  /**
   * Walks the unfinished section from index 1. The first waiting (0) item is moved to index 1, the
   * list is saved, startDownload() is called, the view is redrawn, and the method returns true.
   * Downloading (2) and paused (3) items are passed over. Example: [header, A paused, B failed, C
   * waiting] moves C to index 1 and starts it. It returns false with no change when offline, when
   * the list opens with the done header, or on reaching a header or the end.
   */
  private boolean startNextDownload() {
    if (NetBroadcast.NEtState == 402) {
      ToastUtils.show(mContext, "网络连接上传");
      return false;
    }

    for (int i = 0; i < downloadList.size(); i++) {
      // At index 0, a header of type 2 means there is no unfinished section to scan.
      if (i == 0) {
        if (downloadList.get(i) instanceof Info) {
          if (downloadList.get(i).getType() == 2) {
            return false;
          }
        }
      } else {
        if (downloadList.get(i) instanceof Info) {
          return false;
        }

        // A failed item (state 4) is skipped and the scan goes on to the items after it, unless it
        // is last or the next is a header.
        if (downloadList.get(i) instanceof DownloadInfo) {
          if (((DownloadInfo) downloadList.get(i)).getState() == 4) {
            if ((i + 1) == downloadList.size()) {
              return false;
            } else {
              if (downloadList.get(i + 1) instanceof Info) {
                return false;
              }
              continue;
            }
          } else if (((DownloadInfo) downloadList.get(i)).getState() == 0) {
            // The move is needed because startDownload() always starts the item at index 1.
            CollectionsUtils.moveItem(downloadList, i, 1);
            processDownList();
            saveDownload2MMKV(downloadList);
            startDownload();
            if (isViewAttached()) {
              view.showDownload(downloadList);
            }
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Returns true when any DownloadInfo in the list has a task ID equal to the argument; header
   * rows are skipped.
   */
  private boolean isFileIdExit(List<BaseInfo> downloadList, String fileId) {

    if (downloadList == null || downloadList.size() == 0) {
      return false;
    } else {
      for (BaseInfo info : downloadList) {
        if (info instanceof DownloadInfo) {
          DownloadInfo info1 = (DownloadInfo) info;
          if (info1.getTaskId().equals(fileId)) {
            return true;
          }
        }
      }
      return false;
    }
  }

  /**
   * Starts the row at index 1, the first row below the unfinished header, where startNextDownload
   * and wakeDownload place the item to run.
   */
  public void startDownload() {
    if (downloadList.size() >= 1) {
      startDownload(downloadList.get(1));
    }
  }

  /**
   * Starts one item, but only if the manager is idle and the item is waiting. When offline, the
   * call goes to onError, which marks the item failed. When the stored "wifi" flag is true and
   * NetBroadcast.NEtState is not 1, a dialog asks first. Confirming clears the flag, posts
   * "_wifi_change" on MyLiveDataBus and starts the item. Declining pauses every waiting item, so
   * startNextDownload passes over them.
   */
  public void startDownload(BaseInfo baseInfo) {
    if (downloadList.isEmpty()) {
      Log.e("TransmissionPresenter", "startDownload: no files are waiting for download.");
      return;
    }
    LogUtils.i("网络状态：" + (NetBroadcast.NEtState) + "::::" + DataManager.getInstance()
        .getMMKV().decodeBool("wifi", false));
    if (NetBroadcast.NEtState == 402) {
      Log.i("OkHttp", "get: ============>网络未连接");
      // An argument that is not a DownloadInfo goes to onError as null, which only shows a toast.
      if (downloadList.size() >= 1 && baseInfo instanceof DownloadInfo) {
        onError("网络未链接", (DownloadInfo) baseInfo);
      } else {
        onError("网络未链接", null);
      }
      return;
    }

    if (DataManager.getInstance().getMMKV().decodeBool("wifi", false)
        && NetBroadcast.NEtState != 1) {
      CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
      builder.setMessage(R.string.modulepage_dialog_net_noWifi)
          .setTitle("温馨提示")
          .setPositiveButton(R.string.modulepage_dialog_net_trans,
              (dialog, which) -> {
                DataManager.getInstance().getMMKV().encode("wifi", false);
                MyLiveDataBus.getInstance().post("_wifi_change", null);
                if (baseInfo instanceof DownloadInfo) {
                  DownloadInfo info = (DownloadInfo) baseInfo;
                  // These checks run when the button is pressed, not when the dialog opened.
                  if (!DownloadManager.getInstance()
                      .getNowDownStatus()
                      && info.getState() == 0) {
                    LogUtils.i("开始下载第第一个文件");
                    DownloadManager.getInstance()
                        .add(info, this);
                    info.setState(2);
                    int position = getListPositionById(info.getTaskId());
                    if (position > 0) {
                      downloadList.set(position, info);
                    }
                    if (isViewAttached()) {
                      view.showDownload(downloadList);
                    }
                  }
                } else {
                  Log.e("TransmissionPresenter", "startDownload: no files are waiting for download.");
                }
                dialog.dismiss();
              })
          .setNegativeButton(R.string.modulepage_dialog_net_waitWIfi, (dialog, which) -> {
            // Every waiting item in the list is paused, not only this one, and the view is redrawn
            // after each change.
            for (int i = 0; i < downloadList.size(); i++) {
              if (downloadList.get(i) instanceof DownloadInfo
                  && ((DownloadInfo) downloadList.get(i)).getState() == 0) {
                DownloadInfo info = (DownloadInfo) downloadList.get(i);
                info.setState(3);
                downloadList.set(i, info);
                if (isViewAttached()) {
                  view.showDownload(downloadList);
                }
              }
            }
            dialog.dismiss();
          });

      builder.create().show();
    } else {
      // If the manager is busy or the item is not waiting, nothing happens and the item stays
      // queued for startNextDownload.
      if (downloadList.size() >= 1 && baseInfo instanceof DownloadInfo) {
        if (!DownloadManager.getInstance().getNowDownStatus()) {
          DownloadInfo info = (DownloadInfo) baseInfo;
          if (info.getState() == 0) {
            LogUtils.i("开始下载第第一个文件");
            info.setState(2);
            DownloadManager.getInstance().add(info, this);
            if (isViewAttached()) {
              view.showDownload(downloadList);
            }
          }
        }
      } else {
        Log.e("TransmissionPresenter", "startDownload: no files are waiting for download.");
      }
    }
  }

  /**
   * Serializes the whole list, header rows included; getHistoryDownList strips the headers on
   * load.
   */
  private void saveDownload2MMKV(List<BaseInfo> downList) {
    String grabHistoryString = new Gson().toJson(downList);
    downMMKV.encode(DOWN_INFO_KEY, grabHistoryString);
  }

  /**
   * Removes the given rows, cancels their tasks, tidies the headers, saves and redraws. When only
   * headers or nothing remain, the user's download store is cleared completely, which removes
   * every key in it and not only DOWN_INFO_KEY.
   */
  public void deleteDownList(List<BaseInfo> list) {
    downloadList.removeAll(list);
    DownloadManager.getInstance().cancel(list);
    processDownList();
    saveDownload2MMKV(downloadList);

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
    } else if (downloadList.size() == 2 && downloadList.get(0) instanceof Info && downloadList.get(
        1) instanceof Info) {
      MMKV mmkv = DataManager.getInstance().getUserDownloadMMKV(mContext);
      if (mmkv.contains(DOWN_INFO_KEY)) {
        mmkv.clear();
      }
    }
  }

  /**
   * Resumes or queues one unfinished item. With isEdit, it saves and hands the item straight to
   * startDownload. Otherwise, if the item at index 1 is downloading, this one moves to index 2 and
   * is set to waiting, so startNextDownload picks it next. If not, it moves to index 1 and is
   * started. It returns early on an empty list or when index 1 is a header.
   */
  public void wakeDownload(DownloadInfo info, boolean isEdit) {
    if (downloadList.size() <= 0) return;
    int position = getListPositionById(info.getTaskId());
    if ((downloadList.get(1) instanceof Info)) {//先检查是否有在下载的文件
      return;
    }
    LogUtils.i(((DownloadInfo) downloadList.get(1)).getState() + " 唤醒：" + position);
    if (isEdit) {
      saveDownload2MMKV(downloadList);
      startDownload(info);
    } else {
      if (((DownloadInfo) downloadList.get(1)).getState() == 2) {
        // An item already at index 1 is not moved and keeps its state.
        if (position != 1) {
          CollectionsUtils.moveItem(downloadList, position, 2);
          info.setState(0);
        }
      } else {
        if (position != 1) {
          CollectionsUtils.moveItem(downloadList, position, 1);
        }
        processDownList();
        saveDownload2MMKV(downloadList);
        startDownload();
      }
    }
  }

  /**
   * Empties the list and saves the empty list, so the next init also loads nothing, then redraws.
   */
  public void clearList() {
    if (downloadList != null) {
      downloadList.clear();

      saveDownload2MMKV(downloadList);
      if (isViewAttached()) {
        view.showDownload(downloadList);
      }
    }
  }
}
