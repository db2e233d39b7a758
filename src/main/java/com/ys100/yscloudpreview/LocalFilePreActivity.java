/*
 * Previews a list of local files in one screen, with a single pane visible at a time. Images show
 * in a zoomable view, audio and video show a play button that hands the file to the engine's
 * player listener, and anything else goes to the X5 reader, which uses dir as its temp folder.
 * show(position) controls everything: buttons and horizontal flings move one step, and each step
 * closes the previous reader before opening the next one.
 */
package com.ys100.yscloudpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.smtt.sdk.TbsReaderView;
import com.ys100.yscloudpreview.bean.LocalFileBean;
import com.ys100.yscloudpreview.manager.YsPreViewEngine;
import com.ys100.ysonlinepreview.listener.YsPlayVideoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 本地文件预览：图片直接显示，视频音频交给播放器，文档用 X5 文件阅读器（临时目录 dir）；上一个/下一个在列表内翻页。
 */
public class LocalFilePreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extensions are matched in lowercase, and extension() lowercases them before lookup.
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    /**
     * Files with these extensions get the play button only. Playback itself happens outside this
     * activity.
     */
    private static final List<String> MEDIA = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv", "flv", "wmv", "mp3", "wav", "aac", "m4a", "flac", "amr", "ogg");

    private TextView tvTitle, tvClose, tvMsg;
    private ImageView ivUp, ivNext, ivPlay;
    private PhotoView photoView;
    private FrameLayout flPlay, flReader;
    private LinearLayout llError;
    private TbsReaderView readerView;

    private String dir;
    private int index;
    private ArrayList<LocalFileBean> files;

    /**
     * @param dir   文档预览用的临时目录
     * @param index 先显示的文件在 files 中的位置
     */
    public static void startActivity(Context context, String dir, int index, ArrayList<LocalFileBean> files) {
        Intent intent = new Intent(context, LocalFilePreActivity.class);
        intent.putExtra("dir", dir);
        intent.putExtra("index", index);
        intent.putExtra("files", files);
        // A non-activity context has no task to join, so the launch needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file_pre);
        tvTitle = findViewById(R.id.tv_title);
        tvClose = findViewById(R.id.tv_close);
        tvMsg = findViewById(R.id.tv_msg);
        ivUp = findViewById(R.id.iv_pre_up);
        ivNext = findViewById(R.id.iv_pre_next);
        ivPlay = findViewById(R.id.iv_play);
        photoView = findViewById(R.id.photo_view);
        flPlay = findViewById(R.id.fl_play);
        flReader = findViewById(R.id.fl_reader);
        llError = findViewById(R.id.ll_error);
        tvClose.setOnClickListener(this);
        ivUp.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        // A horizontal move of more than 20 px pages the list. For example, a fling from x=300 to
        // x=100 moves 200 px left and calls show(index + 1).
        photoView.setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> {
            if (e1.getX() - e2.getX() > 20) show(index + 1);
            if (e2.getX() - e1.getX() > 20) show(index - 1);
            return false;
        });
        dir = getIntent().getStringExtra("dir");
        // This cast depends on startActivity having put an ArrayList of LocalFileBean under
        // "files".
        files = (ArrayList<LocalFileBean>) getIntent().getSerializableExtra("files");
        // With nothing to show, the activity closes, and the return keeps show from indexing an
        // empty list.
        if (files == null || files.isEmpty()) {
            finish();
            return;
        }
        show(getIntent().getIntExtra("index", 0));
    }

    private void show(int position) {
        // Positions out of range are ignored, so flinging past either end leaves the current file
        // showing.
        if (position < 0 || position >= files.size()) return;
        index = position;
        LocalFileBean bean = files.get(index);
        tvTitle.setText(bean.getName());
        // At the ends, the matching button is disabled and dimmed to half opacity. For example,
        // index 0 dims Up.
        ivUp.setEnabled(index > 0);
        ivUp.setAlpha(index > 0 ? 1f : .5f);
        ivNext.setEnabled(index < files.size() - 1);
        ivNext.setAlpha(index < files.size() - 1 ? 1f : .5f);
        // Every pane is hidden and any open reader is closed before one pane is chosen again, so
        // nothing from the previous file stays visible.
        photoView.setVisibility(View.GONE);
        flPlay.setVisibility(View.GONE);
        flReader.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        closeReader();
        String path = bean.getPath();
        String ext = extension(path);
        // A null path, a missing file, or a directory shows the error pane instead of a preview.
        if (path == null || !new File(path).isFile()) {
            showError("文件不存在");
        } else if (IMAGES.contains(ext)) {
            photoView.setVisibility(View.VISIBLE);
            Glide.with(this).load(new File(path)).fitCenter().into(photoView);
        } else if (MEDIA.contains(ext)) {
            flPlay.setVisibility(View.VISIBLE);
        } else {
            // Anything that is not a known image or media extension, including files with no
            // extension, goes to the document reader.
            openReader(path, ext);
        }
    }

    private void openReader(String path, String ext) {
        try {
            readerView = new TbsReaderView(this, (code, param, result) -> {
            });
        } catch (RuntimeException | IllegalAccessError e) {
            readerView = null;
        }
        // preOpen reports whether the reader supports this extension. When it does not, nothing is
        // added to the layout.
        if (readerView == null || !readerView.preOpen(ext, false)) {
            readerView = null;
            showError("暂不支持预览该文件");
            return;
        }
        // The reader writes its temporary files into dir, so the directory is created before
        // opening.
        new File(dir).mkdirs();
        flReader.addView(readerView);
        flReader.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, path);
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, dir);
        readerView.openFile(bundle);
    }

    private void closeReader() {
        if (readerView != null) {
            // The reader is stopped before it is detached, so the next openReader starts with an
            // empty container.
            readerView.onStop();
            flReader.removeAllViews();
            readerView = null;
        }
    }

    private void showError(String msg) {
        llError.setVisibility(View.VISIBLE);
        tvMsg.setText(msg);
    }

    private static String extension(String path) {
        // Only the text after the last dot is used, lowercased. For example, "/a/b.DOCX" gives
        // "docx", and a path with no dot gives "".
        if (path == null || path.lastIndexOf('.') < 0) return "";
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.iv_pre_up) {
            show(index - 1);
        } else if (id == R.id.iv_pre_next) {
            show(index + 1);
        } else if (id == R.id.iv_play) {
            // Playback is delegated to the listener registered on the shared preview engine. If
            // none is registered, tapping play does nothing.
            YsPlayVideoListener listener = YsPreViewEngine.getInstance().getPlayVideoListener();
            if (listener != null) {
                listener.onPlayVideo(this, files.get(index).getPath(), files.get(index).getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The reader is closed here so it is stopped before the activity goes away.
        closeReader();
        super.onDestroy();
    }
}
