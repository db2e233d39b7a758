package com.lorvavo.ysnotesdk.engine;

/**
 * The implementation calls this once per login result. When status is false, no screen was opened.
 */
public interface OnOpenYsNoteListen {

    /**
     * 打开笔记的返回状态，如果成功了会跳转到YsNoteSDK的笔记界面
     *
     * @param status      状态
     * @param description 描述
     */
    void onOpenYsNoteStatus(boolean status, String description);
}
