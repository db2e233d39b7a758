/*
 * Collects pen dots from SmartEngine for one account and, during offline sync, stores them in the
 * database. Live dots go into a queue that a consumer drains with getDot. The first queued dot
 * triggers a notebook lookup off the main thread, and the editor activity then opens on the main
 * thread. An offline transfer buffers dots in a list, saves them on the IO pool, groups them by
 * book and draws each book's note, while registered listeners hear start, progress and finish.
 * init must run before any other use, since it creates the queue, the lists and the engine
 * registrations that release removes.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenDrawDataListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenOfflineListener;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.callback.OnReceiveDotStatusListen;
import com.lorvavo.ysnotesdk.main.callback.OnReceiveOfflineDotListen;
import com.lorvavo.ysnotesdk.main.ui.activity.EditYsNoteBookActivity2;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class ReceiveDotUtils implements OnSmartPenDrawDataListener, OnSmartPenOfflineListener {
    private static final String TAG = ReceiveDotUtils.class.getSimpleName();
    private static class Holder {
        private static ReceiveDotUtils mInstance = new ReceiveDotUtils();
    }
    private ReceiveDotUtils() {}
    public static ReceiveDotUtils getInstance() {
        return Holder.mInstance;
    }

    private OnReceiveDotStatusListen onReceiveDotStatusListen;
    /**
     * True once the first dot since init or setStart(false) has started the note lookup; after
     * that, dots are only queued.
     */
    private boolean isStart = false;
    private LinkedBlockingQueue<MyDot> dots;
    private String accountCode;
    private Activity activity;
    /**
     * While true, onDotReceive drops live dots. It starts true, is set by onOfflineDataStatus and
     * setProhibitReceive, and is cleared when an offline download finishes.
     */
    private boolean isProhibitReceive = true;
    /**
     * Offline dots gathered by onReceiveOfflineStrokes between the start of a transfer and its
     * finish.
     */
    private List<OfflineDotDb> offlineDotDbList;
    /**
     * Bound to the main looper, so activity launches and listener callbacks run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CopyOnWriteArrayList<OnReceiveOfflineDotListen> onReceiveOfflineDotListens;
    public void setOnReceiveDotStatusListen(OnReceiveDotStatusListen onReceiveDotStatusListen) {
        this.onReceiveDotStatusListen = onReceiveDotStatusListen;
    }
    /**
     * Ignored before init and after release, because the listener list exists only between those
     * calls.
     */
    public void registerOfflineReceiveListener(OnReceiveOfflineDotListen onReceiveOfflineDotListen) {
        if (onReceiveOfflineDotListens != null)
            onReceiveOfflineDotListens.add(onReceiveOfflineDotListen);
    }

    public void unRegisterOfflineReceiveListener(OnReceiveOfflineDotListen onReceiveOfflineDotListen) {
        if (onReceiveOfflineDotListens != null)
            onReceiveOfflineDotListens.remove(onReceiveOfflineDotListen);
    }


    public void init(Activity activity, String accountCode) {
        this.activity = activity;
        this.accountCode = accountCode;
        isStart = false;
        isProhibitReceive = true;
        dots = new LinkedBlockingQueue<>();
        offlineDotDbList = new ArrayList<>();
        onReceiveOfflineDotListens = new CopyOnWriteArrayList<>();
        SmartEngine.getInstance().registerOfflineReceiveListener(this);
        SmartEngine.getInstance().registerDataReceiveListener(this);
    }

    public void release() {
        this.activity = null;
        SmartEngine.getInstance().unregisterDataReceiveListener(this);
        SmartEngine.getInstance().unregisterOfflineReceiveListener(this);
        if (dots != null)
            dots.clear();
        dots = null;
        if (offlineDotDbList != null)
            offlineDotDbList.clear();
        offlineDotDbList = null;
        if (onReceiveOfflineDotListens != null)
            onReceiveOfflineDotListens.clear();
        onReceiveOfflineDotListens = null;
    }

    public void setProhibitReceive(boolean isProhibitReceive) {
        this.isProhibitReceive = isProhibitReceive;
    }
    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    /**
     * size, getDot and clear use the queue that init builds, so they need init to have run first.
     */
    public int size() {
        return dots.size();
    }

    /**
     * Returns null when the queue is empty instead of waiting.
     */
    public MyDot getDot() {
        return dots.poll();
    }

    public void clear() {
        dots.clear();
    }

    /**
     * The status listener hears every dot with its BookID, but only the first dot while isStart is
     * false starts the lookup; for BookIDs 3 then 5, only book 3's note is opened.
     */
    public void addDot(MyDot dot) {
        dots.offer(dot);
        if (onReceiveDotStatusListen != null)
            this.onReceiveDotStatusListen.onStartReceiveDot(dot.BookID);
        if (!isStart) {
            selectData(dot.BookID);
            isStart = true;
        }
    }

    /**
     * Runs the database lookup on the IO pool; when no notebook matches the book type, the lookup
     * gives null and nothing opens.
     */
    private void selectData(int bookType) {
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Pair<String, YsNoteBookBean> pair = new SelectSpecialNoteUtils().get(accountCode, bookType);
                if (pair != null) {
                    ReceiveDotUtils.this.open(pair.first, pair.second);
                }
            }
        });
    }

    private void open(final String noteId, final YsNoteBookBean bookBean) {
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The activity may be released between the post and this run, so a null
                    // activity skips the launch.
                    if (activity == null) return;
                    Intent intent = new Intent(activity, EditYsNoteBookActivity2.class);
                    intent.putExtra("intent_note_id", noteId);
                    intent.putExtra("intent_book_data", bookBean);
                    activity.startActivity(intent);
                }
            });
    }

    @Override
    public void onDotReceive(MyDot dot) {
        if (isProhibitReceive) return;
        this.addDot(dot);
    }

    @Override
    public void onOfflineDataStatus(boolean isProhibitReceive) {
        SmartPenLog.d(TAG, "onOfflineDataStatus : " + isProhibitReceive);
        this.isProhibitReceive = isProhibitReceive;
        // A true status starts an offline transfer: the buffer is emptied, then on the main thread
        // the engine is asked to send its data and listeners hear the start.
        if (isProhibitReceive) {
            offlineDotDbList.clear();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SmartEngine.getInstance().reqOfflineDataTransfer(true);
                    if (onReceiveOfflineDotListens == null) return;
                    for (OnReceiveOfflineDotListen item : onReceiveOfflineDotListens) {
                        item.onReceiveOfflineStart();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishedOfflineDownload(boolean success) {
        SmartPenLog.d(TAG, "onFinishedOfflineDownload : " + success);
        // Live dots are accepted again whatever the outcome.
        isProhibitReceive = false;
        // Listeners hear the finish here on failure or with an empty buffer, so a successful
        // download with no dots reports true without touching the database; otherwise SaveRun
        // reports after saving.
        if (success && offlineDotDbList.size() > 0) {
            saveOfflineDot();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onReceiveOfflineDotListens == null) return;
                    for (OnReceiveOfflineDotListen item : onReceiveOfflineDotListens) {
                        item.onFinishedOfflineDownload(success);
                    }
                }
            });
        }
    }

    @Override
    public void onReceiveOfflineProgress(int progress) {
        SmartPenLog.d(TAG, "onReceiveOfflineProgress : " + progress);
        // Runs on the caller's thread, unlike the start and finish callbacks, which are posted to
        // the main thread.
        for (OnReceiveOfflineDotListen item : onReceiveOfflineDotListens) {
            item.onReceiveOfflineProgress(progress);
        }
    }

    @Override
    public void onReceiveOfflineStrokes(MyDot dot) {
        // Each offline dot is stamped with the account code as its note id before it is converted
        // and buffered.
        dot.noteId = accountCode;
        OfflineDotDb db = DotTransformUtils.myDotToOfflineDotDb(dot);
        offlineDotDbList.add(db);
    }

    private void saveOfflineDot() {
        IOThreadPoolExecutor.getInstance().execute(new SaveRun(offlineDotDbList));
    }

    private class SaveRun implements Runnable {

        /**
         * The buffer is copied at construction, so clearing offlineDotDbList for a new transfer
         * does not change a save that is already queued.
         */
        private List<OfflineDotDb> dataList = new ArrayList<>();
        public SaveRun(List<OfflineDotDb> dataList) {
            this.dataList.addAll(dataList);
        }
        @Override
        public void run() {
            // Any pending drawing state in DrawUtils2 is saved and cleared before the offline dots
            // are written.
            if (DrawUtils2.getInstance().getSize() > 0) {
                DrawUtils2.getInstance().saveImageAll();
                DrawUtils2.getInstance().clear();
            }
            // All raw offline dots are inserted in one transaction, whether or not a note is later
            // found for their book.
            GreenDaoUtils.getInstance().getDaoSession().getOfflineDotDbDao().insertInTx(dataList);
            // Groups the converted dots by BookID; dots with books 1, 1 and 7 give {1: [a, b], 7:
            // [c]}.
            Map<Integer, List<DotDb>> map = new Hashtable<>();
            for (OfflineDotDb db : dataList) {
                DotDb db2 = DotTransformUtils.offlineDotToDotDb("", db);
                if (map.containsKey(db2.getBookID())) {
                    map.get(db2.getBookID()).add(db2);
                } else {
                    List<DotDb> list = new ArrayList<>();
                    list.add(db2);
                    map.put(db2.getBookID(), list);
                }
            }
            Iterator<Integer> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Integer bookId = iterator.next();
                Pair<String, YsNoteBookBean> pair =
                        new SelectSpecialNoteUtils().get(accountCode, bookId);
                // Books with no notebook record are skipped, so their dots stay only in the
                // offline table.
                if (pair == null) continue;
                List<DotDb> list = map.get(bookId);
                Iterator<DotDb> iterator1 = list.iterator();
                while (iterator1.hasNext()) {
                    DotDb db = iterator1.next();
                    // Clearing the id lets the insert assign a new key, and the note id ties each
                    // dot to the note found for its book.
                    db.setId(null);
                    db.setNoteId(pair.first);
                }
                GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().insertInTx(list);
                // Each book's dots are drawn into its note after they are stored.
                new DrawCanvasBackstageUtils().create(activity, pair.first, 2, list);
            }
            // Once every book is handled, listeners hear success on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onReceiveOfflineDotListens == null) return;
                    for (OnReceiveOfflineDotListen item : onReceiveOfflineDotListens) {
                        item.onFinishedOfflineDownload(true);
                    }
                }
            });
        }
    }

}
