/*
 * Pulls the account's notebooks and notes from the server into the local greenDAO database and
 * tells listeners what changed. init must run first, because the request parameters and every
 * local row use the user code, account code and context it stores. getNoteBookList fetches
 * notebooks and hands them to syncLocalNoteBook, which filters them. It then inserts, replaces or
 * reconciles NoteBookDb rows on the IO pool and posts onNoteBookUpdate to registered listeners on
 * the main thread. getNoteList runs RunGetNoteList on the IO pool, which inserts or refreshes
 * NoteDb rows, downloads each note's archive into DotDb rows, and reports through OnComplete on
 * that worker thread.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.main.bean.NoteBookBean;
import com.lorvavo.ysnotesdk.main.bean.NoteListBean;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.callback.OnNetworkSyncListen;
import com.lorvavo.ysnotesdk.main.callback.OnYsRequestListener;
import com.lorvavo.ysnotesdk.main.http.SmartPenPresenter;
import com.lorvavo.ysnotesdk.main.http.param.NoteListParam;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.oss.engine.YsOSSEngine;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;
import com.lorvavo.ysnotesdk.oss.utlis.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.greendao.query.Query;

/*
 * 网络同步笔记本与笔记信息
 */
public class NetworkSyncUtils {

    private final static String TAG = NetworkSyncUtils.class.getSimpleName();

    /**
     * Sent as user_fkcode in note list requests; accountCode below is the UserId stamped on every
     * local notebook and note row this class writes.
     */
    private String kfCode;                               //用户编码
    private String accountCode;                          //账号编码
    /**
     * Used for the connectivity check, note merging and background canvas drawing.
     */
    private Context context;
    /**
     * A copy-on-write list lets listeners register or unregister while a notification loop is
     * iterating, because each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<OnNetworkSyncListen> onNetworkSyncListenList = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper so notebook notifications reach listeners on the UI thread even
     * though the work runs on the IO pool.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The nested holder class creates the singleton when getInstance first touches it, and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static NetworkSyncUtils mInstance = new NetworkSyncUtils();
    }

    private NetworkSyncUtils() {

    }

    /**
     * Every caller shares this one instance, so the codes and context set by the latest init apply
     * to all later syncs.
     */
    public static NetworkSyncUtils getInstance() {
        return Holder.mInstance;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per update.
     */
    public void registerCallback(OnNetworkSyncListen onNetworkSyncListen) {
        onNetworkSyncListenList.add(onNetworkSyncListen);
    }

    /**
     * Removes a single occurrence of the listener.
     */
    public void unregisterCallback(OnNetworkSyncListen onNetworkSyncListen) {
        onNetworkSyncListenList.remove(onNetworkSyncListen);
    }

    /*
     * 初始化账号信息数据
     * @param kfCode 用户编码
     * @param accountCode 用户账号
     */
    public void init(Context context, String kfCode, String accountCode) {
        // Must be called before getNoteList or getNoteBookList; until then the codes and context
        // are null.
        this.kfCode = kfCode;
        this.accountCode = accountCode;
        this.context = context;
    }

    /*
     * 获取笔记本列表
     */
    public void getNoteBookList() {
        // Only a successful response with a success flag does anything; errors, loading states and
        // missing network are ignored, so a failed request leaves local data untouched and sends
        // no notification.
        SmartPenPresenter.getNoteBookList(new OnYsRequestListener<NoteBookBean>() {
            @Override
            public void onSuccessAndUpdateUI(int requestCode, NoteBookBean noteBookBean) {
                if (noteBookBean != null && noteBookBean.getSuccess()) {//网络请求成功
                    // The database work inside is moved onto the IO pool there, so this callback
                    // returns quickly.
                    syncLocalNoteBook(noteBookBean.getData());
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onShowLoading() {

            }

            @Override
            public void onHideLoading() {

            }

            @Override
            public void onNoNetwork() {

            }

        });
    }

    /**
     * Requests only the first page of up to 20 notes. With a notebook it asks for note_type 1 in
     * that notebook's fkcode; with null it sends an empty book code and note_type 2, the special
     * notes whose notebook is resolved per note later.
     */
    public void getNoteList(YsNoteBookBean mYsNoteBookBean, OnComplete onComplete) {
        NoteListParam noteListParam = new NoteListParam();
        noteListParam.setUser_fkcode(kfCode);
        noteListParam.setPage_no(1);
        noteListParam.setPage_size(20);
        if (mYsNoteBookBean != null) {
            noteListParam.setBook_fkcode(mYsNoteBookBean.getBookFkcode());
            noteListParam.setNote_type(1);
        } else {
            noteListParam.setBook_fkcode("");
            noteListParam.setNote_type(2);
        }
        getNoteList(noteListParam, mYsNoteBookBean, onComplete);
    }

    /*
     * 获取笔记列表
     * @param param 网络请求参数
     */
    private void getNoteList(NoteListParam param, YsNoteBookBean mYsNoteBookBean, OnComplete onComplete) {
        // The context captured here is the one stored by init at this moment.
        IOThreadPoolExecutor.getInstance().execute(new RunGetNoteList(context, param, mYsNoteBookBean, onComplete));
    }

    /**
     * Does a blocking request plus database and file work, so it must run off the main thread.
     */
    public class RunGetNoteList implements Runnable {
        private Context context;
        private NoteListParam param;
        private OnComplete onComplete;
        private YsNoteBookBean mYsNoteBookBean;

        public RunGetNoteList(Context context, NoteListParam param, YsNoteBookBean mYsNoteBookBean, OnComplete onComplete) {
            this.context = context;
            this.param = param;
            this.mYsNoteBookBean = mYsNoteBookBean;
            this.onComplete = onComplete;
        }


        @Override
        public void run() {
            // Without a connection it reports false at once and makes no request.
            if (!SmartPenNetworkUtils.isNetworkConnected(context)) {
                onComplete(false);
                return;
            }
            // Synchronous call; acceptable only because run executes on the pool thread.
            NoteListBean noteListBean = SmartPenPresenter.getNoteListSync(param);
            if (noteListBean != null && noteListBean.getSuccess()) {
                //网络请求成功
                if (noteListBean.getData() != null && noteListBean.getData().size() > 0) {
                    // Becomes true as soon as any note is inserted or refreshed, and that value is
                    // what the caller receives.
                    boolean isUpdate = false;
                    for (int i = 0; i < noteListBean.getData().size(); i++) {
                        NoteListBean.Data data = noteListBean.getData().get(i);
                        //查询本地数据
                        NoteDb mNoteDb = null;
                        // Local notes are keyed by the server's note_fkcode. If unique() throws,
                        // mNoteDb stays null and the note is treated as new.
                        Query<NoteDb> query = GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq(data.getNote_fkcode())).build();
                        try {
                            mNoteDb = query.unique();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        if (mNoteDb == null) {//本地不存在
                            mNoteDb = new NoteDb();
                            mNoteDb.setUserId(accountCode);
                            mNoteDb.setTitle(data.getNote_title());
                            mNoteDb.setNoteId(data.getNote_fkcode());
                            if (!TextUtils.isEmpty(data.getUpdate_time())) {
                                // A timestamp that is not numeric throws NumberFormatException out
                                // of run, and onComplete is then not called; an empty one is
                                // stored as 0.
                                mNoteDb.setUpdate(Long.parseLong(data.getUpdate_time()));
                            } else {
                                mNoteDb.setUpdate(0L);
                            }
                            if (!TextUtils.isEmpty(data.getCreate_time())) {
                                mNoteDb.setCreateDate(Long.parseLong(data.getCreate_time()));
                            } else {
                                mNoteDb.setCreateDate(0L);
                            }
                            mNoteDb.setHide(false);
                            mNoteDb.setCodeType(1);
                            // The same folder getInfoAndUnZip unpacks this note's archive into.
                            mNoteDb.setDataPath(SmartPenModuleUtils.getInstance().getNoteSavePath(data.getNote_fkcode()));
                            mNoteDb.setIsSync(true);
                            Pair<NoteDb, YsNoteBookBean> pair = null;
                            // For special notes the notebook comes from SelectSpecialNoteUtils. If
                            // it returns null, the note is skipped: no row, no download, and
                            // isUpdate unchanged.
                            if (mYsNoteBookBean == null) {//用户创建特殊笔记
                                pair = new SelectSpecialNoteUtils().getBook(accountCode, data.getNote_book_fkcode());
                                if (pair == null) {
                                    continue;
                                }
                                mNoteDb.setNoteType(2);
                                // pair.second supplies the notebook type and id; pair.first, when
                                // present, is a local note that may have to be merged into this
                                // one.
                                mNoteDb.setBookType(pair.second.getBookType());
                                mNoteDb.setBookId(String.valueOf(pair.second.getBookId()));
                            } else {//用户创建普通笔记
                                mNoteDb.setNoteType(1);
                                mNoteDb.setBookType(mYsNoteBookBean.getBookType());
                                mNoteDb.setBookId(String.valueOf(mYsNoteBookBean.getBookId()));
                            }
                            // The row is inserted before the download and the merge so both can
                            // find it by note id.
                            GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().insert(mNoteDb);
                            getInfoAndUnZip(mNoteDb.getNoteId(), mNoteDb.getNoteType(), data.getData_url());
                            // A merge happens only when pair.first is a different note from the
                            // one just inserted.
                            if (pair != null && pair.first != null && !TextUtils.equals(pair.first.getNoteId(), mNoteDb.getNoteId())) {//需要迁移笔记
                                MergeNoteUtils2.getInstance().mergeLocalNetwork(context, pair.first, mNoteDb);
                            }
                            isUpdate = true;
                        } else {//本地存在，需要更新数据
                            // An existing note with no server timestamp is never refreshed.
                            if (TextUtils.isEmpty(data.getUpdate_time())) {
                                continue;
                            }
                            //网络时间戳不大于本地时间戳则跳过
                            long netUpdate = Long.parseLong(data.getUpdate_time());
                            // Example: local update 1000 and server 1000 skips the note; a server
                            // value of 1500 refreshes the title, timestamp and strokes.
                            if (netUpdate <= mNoteDb.getUpdate()) {
                                continue;
                            }
                            //网络时间戳更大，删除本地绘制，重绘
                            mNoteDb.setUpdate(netUpdate);
                            mNoteDb.setTitle(data.getNote_title());
                            GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().update(mNoteDb);
                            getInfoAndUnZip(mNoteDb.getNoteId(), mNoteDb.getNoteType(), data.getData_url());
                            isUpdate = true;
                        }
                    }
                    // A download or unpack failure inside getInfoAndUnZip does not lower this
                    // result, since only the row changes count.
                    onComplete(isUpdate);
                } else {
                    onComplete(false);
                }

            } else {
                onComplete(false);
            }
        }

        /**
         * Null-safe; the callback runs on the pool thread, so UI code must switch threads itself.
         */
        private void onComplete(boolean isUpdate) {
            if (onComplete != null) {
                onComplete.onComplete(isUpdate);
            }
        }
    }

    /*
     * 通知界面更新
     */
    private void onNoteListUpdate() {
        for (OnNetworkSyncListen onNetworkSyncListen : onNetworkSyncListenList) {
            onNetworkSyncListen.onNoteListUpdate();
        }
    }

    /*
     * 获取笔记压缩文件
     * @param noteId 笔记id
     * @param url 下载地址
     */
    private void getInfoAndUnZip(String noteId, int noteType, String url) {
        // An empty url downloads nothing and keeps the note's current strokes.
        if (!TextUtils.isEmpty(url)) {
            // The archive is saved as <noteId>.ysnote in the user folder.
            String zipPath = SmartPenModuleUtils.getInstance().getUserSavePath() + "/" + noteId + ".ysnote";
            // A failed download leaves the database and files unchanged.
            if (YsOSSEngine.getInstance().downloadSync(url, zipPath)) {//下载成功
                try {
                    // Unpacks into the note's save folder; an IOException stops the method before
                    // any stored stroke is touched.
                    ZipUtils.upZipFile(new File(zipPath), SmartPenModuleUtils.getInstance().getNoteSavePath(noteId));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                List<DotDb> recordList;
                try {
                    recordList = SmartPenReadUtils.getInstance().readRecord(noteId, 0L);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                //删除以前的笔迹数据
                List<DotDb> dotDbList = GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().queryBuilder().where(DotDbDao.Properties.NoteId.eq(noteId)).list();
                // Old strokes are removed after the new record is read. If unpacking or reading
                // throws, existing strokes are kept; if the record yields nothing, the note keeps
                // no stored strokes, and the zip and unpacked folder stay on disk.
                GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().deleteInTx(dotDbList);
                dotDbList.clear();
                // Clearing the old list only empties that local query result; from here on the
                // variable holds the newly read strokes.
                dotDbList = recordList;
                // With strokes present they are inserted in one transaction. The unpacked folder
                // and archive are then deleted, and the canvas is redrawn from the new strokes
                // using the note type.
                if (dotDbList.size() > 0) {
                    GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().insertInTx(dotDbList);
                    SmartPenFileUtils.deleteAllFileByPath(new File(SmartPenModuleUtils.getInstance().getNoteSavePath(noteId)));
                    SmartPenFileUtils.deleteAllFileByPath(new File(zipPath));
                    new DrawCanvasBackstageUtils().create(context, noteId, noteType, dotDbList);
                }
            }
        }
    }

    /*
     * 同步笔记本信息至本地
     * @param data 网络笔记本数据
     */
    private void syncLocalNoteBook(List<NoteBookBean.Data> data) {
        // A null or empty server list does nothing and sends no notification.
        if (data != null && data.size() > 0) {
            Iterator<NoteBookBean.Data> iterator = data.iterator();
            while (iterator.hasNext()) {
                NoteBookBean.Data value = iterator.next();
                // Types 6, 101, 102, 103 and 105 are removed from the server's own list before
                // anything is counted or stored, so those notebooks are never written locally.
                if ("6".equals(value.getBook_type()) ||
                        "101".equals(value.getBook_type()) ||
                        "102".equals(value.getBook_type()) ||
                        "103".equals(value.getBook_type()) ||
                        "105".equals(value.getBook_type())) {
                    iterator.remove();
                }
            }


            // Counted after filtering. For example, five server notebooks of which one has type
            // 101 gives 4.
            long netNoteBookCount = data.size();
            // Decides among three paths: no local rows inserts everything sorted; more local than
            // server rows deletes the account's rows and reinserts; otherwise rows are matched by
            // book type.
            long localNoteBookCount = GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().queryBuilder().where(NoteBookDbDao.Properties.UserId.eq(accountCode)).count();
            if (localNoteBookCount == 0) {//本地无笔记本信息，直接添加并通知界面更新
                IOThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        //对网络笔记本信息按照id排序
                        Collections.sort(data, new Comparator<NoteBookBean.Data>() {
                            @Override
                            public int compare(NoteBookBean.Data o1, NoteBookBean.Data o2) {
                                // Sorts ascending by book_id, e.g. ids 7, 2, 5 become 2, 5, 7
                                // before insertion.
                                return o1.getBook_id() - o2.getBook_id();
                            }
                        });
                        addNoteBook(data);
                        // Posted to the main thread after the insert attempt, even when
                        // addNoteBook swallowed an insert failure.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onNoteBookUpdate();
                            }
                        });

                    }
                });
            } else if (localNoteBookCount > netNoteBookCount) {//本地笔记本数量多于网络笔记本，删除本地，重新添加
                IOThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // This account's NoteBookDb rows are cleared before the filtered server
                        // list is inserted again.
                        GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().deleteInTx(
                                GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().queryBuilder()
                                        .where(NoteBookDbDao.Properties.UserId.eq(accountCode)).list());
                        addNoteBook(data);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onNoteBookUpdate();
                            }
                        });
                    }
                });
            } else {//本地已有普通笔记本,需要同步名称和fkcode
                IOThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Removes any stored type 3 row first, because type 3 notebooks are
                        // rewritten as type 7 just below and would otherwise stay as a stale
                        // duplicate.
                        deleteOldDate();//删除旧数据
                        boolean isCreate = false;
                        for (int i = 0; i < data.size(); i++) {
                            NoteBookBean.Data value = data.get(i);
                            // This changes the server data object itself: type 3 becomes the
                            // business notebook with type 7, so the lookup below searches for type
                            // 7.
                            if (TextUtils.equals("3", value.getBook_type())) {
                                value.setBook_name("商务笔记");
                                value.setBook_type("7");
                            }
                            // Matches by book type within the account; if several rows share a
                            // type, only the first is compared and updated.
                            Query<NoteBookDb> query = GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().queryBuilder()
                                    .where(NoteBookDbDao.Properties.BookType.eq(value.getBook_type()), NoteBookDbDao.Properties.UserId.eq(accountCode)).build();
                            NoteBookDb noteBookDb = null;
                            try {
                                List<NoteBookDb> dbs = query.list();
                                if (dbs.size() > 0) {
                                    noteBookDb = dbs.get(0);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // A server notebook whose type has no local row is inserted, which
                            // also counts as a change for the notification.
                            if (noteBookDb == null) {
                                //不存在
                                NoteBookDb temp = new NoteBookDb();
                                temp.setUserId(accountCode);
                                temp.setBookFkcode(value.getBook_fkcode());
                                temp.setBookIcon(value.getBook_icon());
                                temp.setBookId(value.getBook_id());
                                temp.setBookName(value.getBook_name());
                                // A book type that is not numeric throws here and ends the task
                                // without a notification.
                                int bookType = Integer.parseInt(value.getBook_type());
                                temp.setBookType(transformBookType(bookType));
                                GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().insert(temp);
                                isCreate = true;
                                continue;
                            }
                            // Only name and fkcode are compared; when both match, the row is not
                            // written.
                            if (TextUtils.equals(value.getBook_name(), noteBookDb.getBookName()) &&
                                    TextUtils.equals(value.getBook_fkcode(), noteBookDb.getBookFkcode())) {//相等则跳过
                                continue;
                            }
                            noteBookDb.setBookName(value.getBook_name());
                            noteBookDb.setBookFkcode(value.getBook_fkcode());
                            int bookType = Integer.parseInt(value.getBook_type());
                            noteBookDb.setBookType(transformBookType(bookType));
                            GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().update(noteBookDb);
                            isCreate = true;
                            //不相等则更新名称和fkcode
                        }

                        // Listeners hear about it only when at least one row was inserted or
                        // updated.
                        if (isCreate) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onNoteBookUpdate();
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    /*
     * 删除商务笔记旧数据
     */
    private void deleteOldDate() {
        // Deletes only the first stored row of type 3 for the current account.
        NoteBookDb noteBookDb = null;
        Query<NoteBookDb> query = GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().queryBuilder().where(NoteBookDbDao.Properties.BookType.eq("3"),
                NoteBookDbDao.Properties.UserId.eq(accountCode)).build();
        try {
            List<NoteBookDb> temp = query.list();
            if (temp.size() > 0) {
                noteBookDb = temp.get(0);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (noteBookDb != null) {
            GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().delete(noteBookDb);
        }
    }

    /*
     * 同步网络笔记本信息至本地
     * @param data 网络笔记本信息
     */
    private void addNoteBook(List<NoteBookBean.Data> data) {
        // Builds every row first and then inserts them in one transaction; if the insert throws,
        // the exception is swallowed and the callers still notify listeners.
        List<NoteBookDb> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            NoteBookBean.Data value = data.get(i);
            // Same type 3 to business notebook rewrite as the reconcile path, so both paths store
            // identical names and types.
            if (TextUtils.equals("3", value.getBook_type())) {
                value.setBook_name("商务笔记");
                value.setBook_type("7");
            }
            NoteBookDb noteBookDb = new NoteBookDb();
            noteBookDb.setUserId(accountCode);
            noteBookDb.setBookFkcode(value.getBook_fkcode());
            noteBookDb.setBookIcon(value.getBook_icon());
            noteBookDb.setBookId(value.getBook_id());
            noteBookDb.setBookName(value.getBook_name());
            // Parsed outside the try, so a book type that is not numeric aborts the whole batch
            // before anything is inserted.
            int bookType = Integer.parseInt(value.getBook_type());
            noteBookDb.setBookType(transformBookType(bookType));
            list.add(noteBookDb);
        }
        if (list.size() > 0) {
            try {
                GreenDaoUtils.getInstance().getDaoSession().getNoteBookDbDao().insertInTx(list);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /*
     * 通知笔记本列表更新
     */
    private void onNoteBookUpdate() {
        // Called only through mHandler, so listeners run on the main thread.
        for (OnNetworkSyncListen onNetworkSyncListen : onNetworkSyncListenList) {
            onNetworkSyncListen.onNoteBookUpdate();
        }
    }


    /**
     * Maps server types to local ones: 104 to 1, 106 to 0, 3 to 7; any other value, such as 5, is
     * returned unchanged.
     */
    private int transformBookType(int bookType) {
        if (bookType == 104) {
            bookType = 1;
        } else if (bookType == 106) {
            bookType = 0;
        } else if (bookType == 3) {
            bookType = 7;
        }
        return bookType;
    }
}
