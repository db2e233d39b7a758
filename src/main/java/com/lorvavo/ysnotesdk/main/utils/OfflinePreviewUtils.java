/*
 * Redraws a notebook's offline preview images from its stored offline dots and deletes those dots
 * and files on request. start clears the notebook's offline folder, loads the user's OfflineDotDb
 * rows for the book, draws them in the background on the IO pool and then reports completion on
 * the main thread. deleteDot removes the same rows and folder on the pool and reports nothing.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorvavo.ysnotesdk.db.OfflineDotDbDao;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.File;
import java.util.List;

/*
 * 离线预览封页生成工具类
 */
public class OfflinePreviewUtils {
    private Handler mHandler;

    private OfflinePreviewUtils() {

    }

    public static OfflinePreviewUtils getInstance() {
        return Holder.mInstance;
    }

    private static class Holder {
        private static OfflinePreviewUtils mInstance = new OfflinePreviewUtils();
    }

    /*
     * 开启子线程进行封面绘制
     * @param userId 封面所属用户
     * @param bookId 封面所属笔记本
     * @param width 封面分辨率
     * @param onComplete 完成回调
     */
    public void start(String userId, int bookId, int width, OnComplete onComplete) {
        // Created lazily on the first start call, so SaveImageRun always finds it set before it
        // posts.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        IOThreadPoolExecutor.getInstance().execute(new SaveImageRun(userId, bookId, width, onComplete));
    }

    /*
     * 删除离线文件存储
     * @param userId 用户账号
     * @param bookId 笔记本id
     */
    public void deleteDot(String userId, int bookId) {
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Rows for this user and book are deleted before the offline folder is removed.
                List<OfflineDotDb> list = GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().queryBuilder().where(OfflineDotDbDao.Properties.UserId.eq(userId), OfflineDotDbDao.Properties.BookID.eq(bookId)).list();
                GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().deleteInTx(list);
                String filePath = SmartPenModuleUtils.getInstance().getOfflinePath(bookId);
                SmartPenFileUtils.deleteAllFileByPath(new File(filePath));
            }
        });
    }

    /**
     * The bookId given to start arrives in the field named bookType; one value selects both the
     * folder and the rows.
     */
    private class SaveImageRun implements Runnable {
        private OnComplete onComplete;
        private String userId;
        private int bookType;
        private int width;

        public SaveImageRun(String userId, int bookType, int width, OnComplete onComplete) {
            this.userId = userId;
            this.bookType = bookType;
            this.width = width;
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            String userPath = SmartPenModuleUtils.getInstance().getOfflinePath(bookType);
            // The folder is emptied before drawing so images from an earlier run cannot remain.
            SmartPenFileUtils.deleteAllFileByPath(new File(userPath));
            List<OfflineDotDb> list = GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().queryBuilder().
                    where(OfflineDotDbDao.Properties.UserId.eq(userId), OfflineDotDbDao.Properties.BookID.eq(bookType)).list();
            new DrawCanvasBackstageUtils().create(width, bookType, list);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onComplete != null) {
                        // Always reports true once drawing returns, even when no offline dots were
                        // found.
                        onComplete.onComplete(true);
                    }
                }
            });
        }
    }
}
