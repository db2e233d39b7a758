/*
 * Keeps one process-wide map from task id to DownloadTask and drives the tasks by id. add stores a
 * new task and starts it only when no stored task reports itself as downloading. The pause, cancel
 * and remove methods act only on ids present in the map. The status queries scan the map for tasks
 * whose isDownloading is true. Only getInstance takes a lock; the map is a plain HashMap.
 */
package com.ys100.modulepage.Down;

import android.text.TextUtils;

import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DownloadManager {

    private static DownloadManager mInstance;
    /**
     * Keys are task ids, or, when an id is already present, the id with a counter suffix such as
     * "abc(0)".
     */
    private Map<String, DownloadTask> mDownloadTasks = new HashMap<>();

    /**
     * A static counter shared by all duplicate additions that only grows; adding id "abc" three
     * times gives the keys "abc", "abc(0)" and "abc(1)".
     */
    private static int duplicateTaskCount;

    private String DEFAULT_FILE_DIR;

    /**
     * Ids that are not in the map are skipped without notice.
     */
    private void download(String... taskIds) {
        for (String taskId : taskIds) {
            if (mDownloadTasks.containsKey(taskId)) {
                mDownloadTasks.get(taskId).start();
            }
        }
    }

    /**
     * 暂停下载
     */
    public void pause(String... taskIds) {
        for (String taskId : taskIds) {
            if (mDownloadTasks.containsKey(taskId) && mDownloadTasks.get(taskId) != null) {
                mDownloadTasks.get(taskId).pause();
            }
        }
    }

    /**
     * 暂停下载
     */
    public void pauseAll() {
        // Every stored task gets pause(), including tasks that were never started.
        for (DownloadTask task : mDownloadTasks.values())
            task.pause();
    }

    /**
     * 取消下载
     */
    public void cancel(String... taskIds) {
        for (String taskId : taskIds) {
            if (mDownloadTasks.containsKey(taskId)) {
                // The task is cancelled before it is removed, so later lookups by that id find
                // nothing.
                Objects.requireNonNull(mDownloadTasks.get(taskId)).cancel();
                mDownloadTasks.remove(taskId);
            }
        }
    }

    /**
     * 取消下载
     */
    public void cancel(List<BaseInfo> taskIds) {
        for (int i = 0; i < taskIds.size(); i++) {
            if (taskIds.get(i) instanceof DownloadInfo) {
                String taskId = ((DownloadInfo) taskIds.get(i)).getTaskId();

                if (mDownloadTasks.containsKey(taskId)) {
                    //意外处理，下载完成的，调用会空
                    if(((DownloadInfo) taskIds.get(i)).getState() != 1 && mDownloadTasks.get(taskId) != null)
                        Objects.requireNonNull(mDownloadTasks.get(taskId)).cancel();
                    mDownloadTasks.remove(taskId);
                }
            }
        }

    }

    /**
     * 添加下载
     */
    public void add(DownloadInfo info, DownloadListner downinfocb) {
        if (mDownloadTasks.containsKey(info.getTaskId())) {
            mDownloadTasks.put(info.getTaskId() + "(" + duplicateTaskCount++ + ")", new DownloadTask(info, downinfocb));
        } else
            mDownloadTasks.put(info.getTaskId(), new DownloadTask(info, downinfocb));
        // While another task reports downloading, the new task is only stored; within this class,
        // download is called from add alone.
        if (!getNowDownStatus()) {
            download(info.getTaskId());
        }
    }


    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isDownloading(String... taskIds) {
        // With several ids, the result comes from the last id found in the map. Example: ids "a"
        // and "b" are both stored, "a" is downloading and "b" is not, so the result is false.
        boolean isDowning = false;
        for (String taskId : taskIds) {
            if (mDownloadTasks.containsKey(taskId))
                isDowning = mDownloadTasks.get(taskId).isDownloading();
        }
        return isDowning;
    }

    public boolean getNowDownStatus() {

        for (DownloadTask task : mDownloadTasks.values())
            if (task.isDownloading())
                return true;
        return false;
    }

    /**
     * Returns the info of the first downloading task in HashMap iteration order, or null when none
     * is downloading.
     */
    public DownloadInfo getisDowningInfo() {
        for (DownloadTask task : mDownloadTasks.values())
            if (task.isDownloading())
                return task.getCuurentInfo();
        return null;
    }


    public void cancelAllDowning() {
        if (mDownloadTasks == null) {
            return;
        }
        // Only tasks that report downloading are flagged false and cancelled; all entries stay in
        // the map.
        for (String s : mDownloadTasks.keySet()) {
            if (mDownloadTasks.get(s).isDownloading()) {
                mDownloadTasks.get(s).setDownloading(false);
                mDownloadTasks.get(s).cancel();
            }
        }
    }

    public void removeTask(String taskId) {
        // The task is removed without pause or cancel, so this does not stop a running transfer.
        if (taskId != null && mDownloadTasks.containsKey(taskId)) {
            mDownloadTasks.remove(taskId);
        }
    }

    public void removeAllTaskOfFileId(String file_id) {
        if (!TextUtils.isEmpty(file_id)) {

        }
    }


}
