/*
 * Moves a user's offline pen dots for the current notebook into a note and renders the note's page
 * images. It then reports the note id on the main thread and finishes the stored activity. init
 * must run first to supply the activity, the notebook and the user. Given null, mergeNote inserts
 * a new note on the IO pool; given a note, it syncs into that note directly on the calling thread.
 * mergeLocalNetwork reassigns one note's dots to another note, re-renders them, and deletes the
 * first note's files and record.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.OfflineDotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MergeNoteUtils2 {

    private static final String TAG = MergeNoteUtils2.class.getSimpleName();

    /**
     * The activity finished after a successful merge; it is also the Context used for rendering.
     */
    private Activity constant;
    private YsNoteBookBean ysNoteBookBean;
    private String userId;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one callback at a time; a later mergeNote replaces it.
     */
    private OnCompleteStatus onCompleteStatus;
    private MergeNoteUtils2() {
    }

    private static class MergeNoteUtilsHolder {
        private static MergeNoteUtils2 instance = new MergeNoteUtils2();
    }

    public static MergeNoteUtils2 getInstance() {
        return MergeNoteUtilsHolder.instance;
    }

    public void init(Activity constant, YsNoteBookBean ysNoteBookBean, String userId) {
        this.constant = constant;
        this.ysNoteBookBean = ysNoteBookBean;
        this.userId = userId;
    }

    public void closeActivity() {
        if (constant != null) {
            constant.finish();
        }
    }

    public void mergeNote(NoteDb db, OnCompleteStatus onCompleteStatus) {
        this.onCompleteStatus = onCompleteStatus;
        // Without a note, a new one is created under a random UUID. Otherwise syncData runs its
        // database work and rendering on the caller's thread.
        if (db == null) {
            addLocalDb(UUID.randomUUID().toString(), false);
        } else {
            syncData(Pair.create(db, false));
        }
    }

    private void addLocalDb(final String noteId, final boolean isSync) {
        // Returns without calling the callback if init has not run or release has cleared the
        // notebook.
        if (ysNoteBookBean == null)
            return;

        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NoteDb noteDb = new NoteDb();
                noteDb.setUserId(userId);
                noteDb.setNoteId(noteId);

                noteDb.setBookId(ysNoteBookBean.getBookId());
                noteDb.setBookType(ysNoteBookBean.getBookType());
                noteDb.setCodeType(1);
                // Creation and update times are stored in seconds, while the title is formatted
                // from the millisecond clock.
                noteDb.setCreateDate(System.currentTimeMillis() / 1000);
                noteDb.setTitle(SmartPenDateTimeUtils.getStringDate(System.currentTimeMillis(), "MM月dd日HH时mm分笔记"));
                noteDb.setDataPath(SmartPenModuleUtils.getInstance().getNoteSavePath(noteId));
                noteDb.setUpdate(System.currentTimeMillis() / 1000);
                noteDb.setNoteType(1);
                noteDb.setIsSync(isSync);
                GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().insert(noteDb);
                MergeNoteUtils2.this.syncData(Pair.create(noteDb, true));
            }
        });
    }

    private void syncData(Pair<NoteDb, Boolean> pair) {
        List<OfflineDotDb> offlineDotDbs;

        //1.将离线笔记放入数据库dotDb
        offlineDotDbs = GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().queryBuilder().where(OfflineDotDbDao.Properties.UserId.eq(userId),
                OfflineDotDbDao.Properties.BookID.eq(pair.first.getBookType())).list();

        // Offline dots are matched on the user id and on a BookID equal to the note's book type.
        List<DotDb> dbs = new ArrayList<>();
        for (OfflineDotDb db : offlineDotDbs) {
            dbs.add(DotTransformUtils.offlineDotToDotDb(pair.first.getNoteId(), db));
        }
        // All note dots are written in one transaction before the offline copies are deleted
        // below.
        GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().insertInTx(dbs);
        offlineDotDbs.clear();
        //这里开始生成图片
        new DrawCanvasBackstageUtils().create(constant, pair.first.getNoteId(), pair.first.getNoteType(), dbs);
        //删除离线笔迹
        OfflinePreviewUtils.getInstance().deleteDot(userId, ysNoteBookBean.getBookType());
        // The list is cleared only after create, which reads it.
        dbs.clear();

        final String noteId = pair.first.getNoteId();

        //切换到新笔记
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty id reports "-1" and leaves the activity open. Otherwise the id is
                // reported and the activity is finished.
                if (TextUtils.isEmpty(noteId)) {
                    if (onCompleteStatus != null)
                        onCompleteStatus.onCompleteStatus("-1");
                    SmartPenLog.d(TAG, "数据异常");
                } else {
                    SmartPenLog.d(TAG, "笔记本id:" + noteId);
                    if (onCompleteStatus != null)
                        onCompleteStatus.onCompleteStatus(noteId);
                    closeActivity();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. The dots are re-rendered under the network note's id and type,
     * and the local note's folder and record are deleted last.
     */
    public void mergeLocalNetwork(Context context,NoteDb localDb,NoteDb networkDb){
        //将本地笔记的dot切换为在线笔记,本地笔记删除

        //查询本地笔记的dot
        List<DotDb> list = GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().queryBuilder().where(DotDbDao.Properties.NoteId.eq(localDb.getNoteId())).list();
        for(DotDb db : list){
            db.setNoteId(networkDb.getNoteId());
        }
        GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().updateInTx(list);
        //这里开始生成图片
        new DrawCanvasBackstageUtils().create(context,networkDb.getNoteId(),networkDb.getNoteType(),list);
        //删除本地笔记的文件和记录
        SmartPenFileUtils.deleteAllFileByPath(new File(SmartPenModuleUtils.getInstance().getNoteSavePath(localDb.getNoteId())));
        GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().delete(localDb);
    }

    public void release() {
        // userId and the completion callback are left in place.
        constant = null;
        ysNoteBookBean = null;
    }

    public interface OnCompleteStatus {
        void onCompleteStatus(String noteId);
    }


}
