/*
 * Builds on-device directory paths for note files from a Context and user id, both held in a
 * lazily created singleton. init must run first: without a Context the save root is an empty
 * string, and without a user id the user folder is empty too, so the derived paths then start from
 * "" instead of failing. Paths nest as save root, then user folder, then a per-note or offline
 * folder.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;
import android.text.TextUtils;

public class SmartPenModuleUtils {

    /**
     * 笔记文件目录
     */
    private static final String NOTE_PATH = "/ysNote";

    /**
     * 上下文
     */
    private Context context;

    /**
     * 本地用户识别 用于区别不同用户使用同一台设备使用笔记时，产生的文件路径
     */
    private String userId;

    /**
     * The holder class is loaded only when getInstance first reads it, so class initialization
     * gives lazy creation that is thread-safe without locks.
     */
    private static class SmartPenModuleUtilsHolder {
        private static SmartPenModuleUtils instance = new SmartPenModuleUtils();
    }

    private SmartPenModuleUtils() {
    }

    public static SmartPenModuleUtils getInstance() {

        return SmartPenModuleUtilsHolder.instance;
    }

    public void init(Context context, String userId) {

        this.context = context;
        this.userId = userId;
    }

    /**
     * 获取文件保存路径
     *
     * @return
     */
    public String getSavePath() {
        if(context == null){
            return "";
        }
        return this.context.getExternalFilesDir(null).getPath() + NOTE_PATH;
    }

    /**
     * 获取用户保存文件路径
     *
     * @return
     */
    public String getUserSavePath() {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        // Example: with user id u1 this yields <external files dir>/ysNote/u1.
        return getSavePath() + "/" + userId;
    }

    /**
     * 获取笔记保存路径
     *
     * @param noteId
     * @return
     */
    public String getNoteSavePath(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            // Null here, unlike the empty strings above; callers such as readRecord and write test
            // with TextUtils.isEmpty, which catches both. With an empty user id, note n1 still
            // yields "/n1".
            return null;
        }
        return getUserSavePath() + "/" + noteId;
    }

    /**
     * 获取离线数据文件保存路径
     * @param offlineId
     * @return
     */
    public String getOfflinePath(int offlineId) {
        // There is no guard: with no user id set, offline id 5 yields "/offline/5", because
        // getUserSavePath returns "".
        return getUserSavePath() + "/offline/" + offlineId ;
    }


}
