/*
 * Replays the recorded dots of one note page onto an off-screen canvas. initView reads the note
 * id, page id and book type from the intent and finishes if any is missing. It then builds a
 * bitmap canvas 90% of the screen width wide, with a height derived from the book type. initData
 * loads that page's dots on an IO thread. The toolbar button starts or pauses a PlayThread that
 * draws the dots one by one, waiting for the recorded time gaps, and each redraw is forwarded to
 * the canvas view.
 */
package com.lorvavo.ysnotesdk.main.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityPlaybackBinding;
import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseSmartPenActivity;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean.CanvasData2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.callback.OnDrawCallbackListen;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawBackPlayUtils;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.TransformUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.util.List;

public class PlaybackActivity extends BaseSmartPenActivity<SmartpenActivityPlaybackBinding> implements OnDrawCallbackListen {

    private CanvasData2 canvasData;
    private List<DotDb> dotDbList;
    private String noteId;
    private int pageId;
    private int bookType;
    /**
     * Index of the next dot to draw. It is shared by the UI and play threads and survives a pause,
     * so play resumes where it stopped.
     */
    private int currentItem = 0;
    /**
     * Null while not playing. The finishing thread compares itself with this field to tell whether
     * it was superseded.
     */
    private PlayThread playThread;

    @Override
    protected void onInitAttribute(BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        attribute.mLayoutId = R.layout.smartpen_activity_playback;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setSupportActionBar(mViewBinding.toolBar.toolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {

            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            mViewBinding.toolBar.toolBar.setNavigationIcon(R.mipmap.smartpen_ic_appbar_back);

            mViewBinding.toolBar.tvToolBarTitle.setTextColor(Color.BLACK);
            mViewBinding.toolBar.tvToolBarTitle.setText(R.string.smartpen_title_name);

            mViewBinding.toolBar.ivToolBarRight.setVisibility(View.VISIBLE);
            // The tag holds the play state as a Boolean; the cast in onClick depends on it always
            // being set here first.
            mViewBinding.toolBar.ivToolBarRight.setTag(false);
            mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.smartpen_ic_list_play);

            mViewBinding.toolBar.ivToolBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean flag = (boolean) mViewBinding.toolBar.ivToolBarRight.getTag();
                    if (!flag) {
                        // The list stays null until the IO query in initData finishes, so a click
                        // before then is ignored.
                        if (dotDbList == null) {
                            return;
                        }
                        play();
                        mViewBinding.toolBar.ivToolBarRight.setTag(true);
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.smartpen_ic_list_pause);
                    } else {
                        stopPlay();
                        mViewBinding.toolBar.ivToolBarRight.setTag(false);
                        mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.smartpen_ic_list_play);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        noteId = getIntent().getStringExtra("intent_note_id");
        // The value -1 marks a missing extra for both int fields and ends the activity below.
        pageId = getIntent().getIntExtra("INTENT_PAGE_ID", -1);
        bookType = getIntent().getIntExtra("intent_book_type", -1);

        if (pageId == -1) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(noteId)) {
            finish();
            return;
        }
        if (bookType == -1) {
            finish();
            return;
        }

        // For a 1080-pixel-wide screen this gives 972; the height is then derived from the book
        // type.
        int canvasWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        int canvasHeight = TransformUtils.getInstance().getHeight(bookType, canvasWidth);

        canvasData = createCanvas(canvasWidth, canvasHeight);
        mViewBinding.canvasView.init(0, canvasWidth, canvasHeight, canvasData);

        ViewGroup.LayoutParams layoutParams = mViewBinding.canvasView.getLayoutParams();
        layoutParams.width = canvasWidth;
        layoutParams.height = canvasHeight;
        mViewBinding.canvasView.setLayoutParams(layoutParams);
    }

    private CanvasData2 createCanvas(int width, int height) {
        // ARGB_8888 takes four bytes per pixel, so a 972 by 1400 bitmap uses about 5.4 MB.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        CanvasData2 canvasData = new CanvasData2();
        //图层控件
        canvasData.setBitmap(mBitmap);
        canvasData.setCanvas(mCanvas);
        //笔记id
        canvasData.setNoteId(noteId);
        //笔记类型
        canvasData.setBookId(bookType);
        //页码id
        canvasData.setPageId(pageId);
        //拼接图像id
        canvasData.setOrderId(0);
        return canvasData;
    }

    @Override
    public void initData() {
        super.initData();
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The query has no ordering clause, so playback follows the order in which the
                // query returns rows.
                dotDbList = GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().queryBuilder()
                        .where(DotDbDao.Properties.NoteId.eq(noteId),
                                DotDbDao.Properties.PageID.eq(pageId))
                        .build()
                        .list();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread reference is copied because stopPlay nulls the field. The interrupt cuts
        // short any sleep, and the join waits for the thread to finish drawing before canvasData
        // is released.
        if (playThread != null) {
            PlayThread thread = playThread;
            stopPlay();
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (canvasData != null) {
            canvasData.release();
        }
        if (dotDbList != null) {
            dotDbList.clear();
        }
    }

    private void play() {
        // After a full run currentItem equals the list size; play then restarts from 0 on a
        // cleared canvas. An empty list also takes this branch.
        if (currentItem == dotDbList.size()) {
            currentItem = 0;
            DrawBackPlayUtils.getInstance().clearCanvas(canvasData, this);
        }
        playThread = new PlayThread();
        playThread.start();
    }

    /**
     * The thread checks isStop only after drawing and waiting, so one more dot may be drawn.
     * Nulling the field makes the end-of-play post skip the button reset.
     */
    private void stopPlay() {
        playThread.isStop = true;
        playThread = null;
    }

    private class PlayThread extends Thread {

        private volatile boolean isStop = false;

        public PlayThread() {
            super("PlayThread");
        }

        @Override
        public void run() {
            super.run();
            // currentItem is incremented before drawing, so after a pause it points past the last
            // drawn dot.
            for (int i = currentItem; i < dotDbList.size(); i++) {
                currentItem++;
                DotDb nextDotDb = null;
                if ((i + 1) < dotDbList.size()) {
                    nextDotDb = dotDbList.get(i + 1);
                }
                DotDb dotDb = dotDbList.get(i);
                DrawBackPlayUtils.getInstance().draw(canvasData, dotDb, PlaybackActivity.this);

                if (nextDotDb != null) {
                    // Timestamps 1000 and 1120 give a 120 ms wait. A negative gap, from
                    // out-of-order timestamps, is clamped to 0 below.
                    long sub = nextDotDb.getTimelong() - dotDb.getTimelong();

                    SmartPenLog.d(TAG, "sub:" + sub);
                    // wait for the recorded gap between dots, at most 350 ms
                    if (sub > 350L) {
                        sub = 350L;
                    }
                    if (sub < 0) {
                        sub = 0;
                    }
                    try {
                        Thread.sleep(sub);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isStop) {
                    break;
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the reset if play was stopped or another thread replaced this one, so
                    // the button state stays as set by the click.
                    if (playThread != PlayThread.this) {
                        return;
                    }
                    mViewBinding.toolBar.ivToolBarRight.setTag(false);
                    mViewBinding.toolBar.ivToolBarRight.setImageResource(R.mipmap.smartpen_ic_list_play);
                }
            });
        }
    }

    @Override
    public void OnDrawCallback() {
        // Redraws are forwarded so the canvas view shows what was just drawn.
        mViewBinding.canvasView.OnDrawCallback();
    }

}
