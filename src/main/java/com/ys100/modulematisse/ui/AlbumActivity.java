/*
 * Album screen that lists device images or videos of the chosen MIME types in a four-column grid,
 * lets the user pick up to maxSelectable, and hands the chosen file paths to the upload queue.
 * onCreate loads all matching rows from the media store once, the adapter binds them, each tap
 * toggles selection and redraws every cell, and confirm posts the paths keyed by the target
 * directory id before returning them to the caller.
 */
package com.ys100.modulematisse.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulematisse.MimeType;
import com.ys100.modulematisse.R;
import com.ys100.modulematisse.internal.SelectionSpec;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUploadFileEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：列出设备上所选类型的图片或视频，最多选 maxSelectable 个；确定后把路径按 pid 交给上传（OnUploadFileEvent），
 * 同时以 RESULT_OK 返回（extra "paths"）。
 */
public class AlbumActivity extends AppCompatActivity {
    private static final int SPAN = 4;
    /**
     * Read once when the activity is constructed, so it must already hold the spec filled by
     * SelectionCreator.
     */
    private final SelectionSpec spec = SelectionSpec.getInstance();
    private final List<Item> items = new ArrayList<>();
    /**
     * Kept in tap order; a cell's position here drives its count badge.
     */
    private final List<Item> selected = new ArrayList<>();
    private TextView tvConfirm;

    private static class Item {
        Uri uri;
        String path;
        long size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the orientation restriction; the default SCREEN_ORIENTATION_UNSPECIFIED leaves
        // rotation to the system.
        setRequestedOrientation(spec.orientation);
        setContentView(R.layout.modulematisse_activity_album);
        findViewById(R.id.tv_album_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_album_path)).setText(getString(R.string.modulematisse_upload_to, spec.uploadPath == null ? "" : spec.uploadPath));
        tvConfirm = findViewById(R.id.tv_album_confirm);
        tvConfirm.setOnClickListener(v -> confirm());
        loadItems();
        // Items are loaded synchronously above, so the empty hint is decided once here.
        findViewById(R.id.tv_album_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rv = findViewById(R.id.rv_album);
        rv.setLayoutManager(new GridLayoutManager(this, SPAN));
        rv.setAdapter(new Adapter());
        // Initial call disables confirm and shows a 0 count before anything is picked.
        updateConfirm();
    }

    /**
     * 从 MediaStore 读取所选类型的媒体，新的在前
     */
    private void loadItems() {
        // The table is chosen from the first type only, so a video set reads the video table and
        // anything else reads the images table.
        boolean video = !spec.mimeTypes.isEmpty() && spec.mimeTypes.iterator().next().isVideo();
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<String> args = new ArrayList<>();
        // Builds MIME_TYPE IN (?,?,…) with one placeholder per type, e.g. ofImage() gives five "?"
        // bound to the five image MIME strings; zero-byte rows are excluded by the SIZE condition.
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypes) {
            where.append(args.isEmpty() ? "?" : ",?");
            args.add(type.getMimeTypeName());
        }
        where.append(") AND " + MediaStore.MediaColumns.SIZE + ">0");
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
        // try-with-resources closes the cursor; a null cursor simply yields no items.
        try (Cursor c = getContentResolver().query(table, columns, where.toString(), args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                Item item = new Item();
                item.uri = ContentUris.withAppendedId(table, c.getLong(0));
                item.path = c.getString(1);
                item.size = c.getLong(2);
                // Rows without a file path are skipped because confirm hands paths, not URIs, to
                // the upload.
                if (!TextUtils.isEmpty(item.path)) items.add(item);
            }
        }
    }

    private void toggle(Item item) {
        // Item keeps Object.equals, so remove matches the same instance loaded above; a tap on a
        // selected cell always deselects it, even when at the limit.
        if (selected.remove(item)) {
            updateConfirm();
            return;
        }
        // At the limit new picks are refused with a toast, e.g. with maxSelectable 1 a second item
        // cannot be added until the first is removed.
        if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, getString(R.string.modulematisse_error_over_count, spec.maxSelectable), Toast.LENGTH_SHORT).show();
            return;
        }
        // Size limit is MB converted to bytes in long arithmetic, e.g. originalMaxSize 10 rejects
        // files above 10 485 760 bytes; it applies only when originalable is set.
        if (spec.originalable && item.size > spec.originalMaxSize * 1024L * 1024L) {
            Toast.makeText(this, getString(R.string.modulematisse_error_over_original_size, spec.originalMaxSize), Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(item);
        updateConfirm();
    }

    private void updateConfirm() {
        tvConfirm.setEnabled(!selected.isEmpty());
        tvConfirm.setText(getString(R.string.modulematisse_button_apply, selected.size(), spec.maxSelectable));
    }

    private void confirm() {
        // Guards the case where confirm is reached with nothing picked.
        if (selected.isEmpty()) return;
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : selected) paths.add(item.path);
        Map<String, List<String>> map = new HashMap<>();
        // A missing pid is sent as directory "0".
        map.put(TextUtils.isEmpty(spec.pid) ? "0" : spec.pid, paths);
        EventBus.getDefault().post(new OnUploadFileEvent<>(map));
        Toast.makeText(this, "已将文件加入上传队列", Toast.LENGTH_SHORT).show();
        // The same paths are returned under "paths" so the caller can react after the upload has
        // been queued.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        finish();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modulematisse_item_media, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Item item = items.get(position);
            ImageView thumb = holder.itemView.findViewById(R.id.iv_media_thumb);
            TextView check = holder.itemView.findViewById(R.id.tv_media_check);
            // Integer division happens before scaling, e.g. 1080 px width gives 1080 / 4 = 270,
            // times 0.5 gives a 135 px thumbnail.
            int size = (int) (getResources().getDisplayMetrics().widthPixels / SPAN * spec.thumbnailScale);
            spec.imageEngine.loadThumbnail(AlbumActivity.this, size, null, thumb, item.uri);
            int index = selected.indexOf(item);
            check.setSelected(index >= 0);
            // The badge shows the 1-based pick order only when countable; otherwise a selected
            // cell is shown by its selected state alone.
            check.setText(index >= 0 && spec.countable ? String.valueOf(index + 1) : "");
            holder.itemView.setOnClickListener(v -> {
                toggle(item);
                // Whole-grid refresh because removing one pick renumbers the badges of every later
                // pick.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
