/*
 * Browses storage one directory at a time. The chosen paths are kept in an ordered set that
 * outlives navigation, so a file stays ticked when its folder is reopened. open rebuilds the
 * visible list from disk on every visit. onItemClick either descends into a directory or toggles a
 * selection within the limit. confirm hands the paths to upload and to the caller in one step.
 */
package me.renranex.filepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUploadFileEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import me.renranex.filepicker.R;
import me.renranex.filepicker.bean.FileItemBeanImpl;
import me.renranex.filepicker.config.FilePickerConfig;
import me.renranex.filepicker.config.FilePickerConfiguration;
import me.renranex.filepicker.config.FilePickerManager;

/**
 * 文件选择：从存储根目录浏览，按设置过滤，最多选 maxSelectable 个文件；确定后把路径按 pid 交给上传
 * （OnUploadFileEvent），同时以 RESULT_OK 返回（extra "paths"）。
 */
public class FilePickerActivity extends AppCompatActivity {
    /**
     * Read once, when this activity instance is created, so it is the config from the latest
     * FilePickerManager.from call.
     */
    private final FilePickerConfig config = FilePickerManager.INSTANCE.getConfig();
    /**
     * Keyed by absolute path. Insertion order is click order, which becomes the order of the
     * returned paths, and adding the same path twice has no effect.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    /**
     * Replaced on every open; the adapter reads whatever list is current at bind time.
     */
    private ArrayList<FileItemBeanImpl> items = new ArrayList<>();
    private File root, current;
    private TextView tvPath, tvEmpty, btConfirm;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity_picker);
        tvPath = findViewById(R.id.tv_picker_path);
        tvEmpty = findViewById(R.id.tv_picker_empty);
        btConfirm = findViewById(R.id.bt_picker_confirm);
        btConfirm.setBackgroundResource(FilePickerConfiguration.INSTANCE.getCommonSureBtn());
        btConfirm.setOnClickListener(v -> confirm());
        findViewById(R.id.tv_picker_back).setOnClickListener(v -> onBackPressed());
        RecyclerView rv = findViewById(R.id.rv_picker);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        rv.setAdapter(adapter);
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void open(File dir) {
        current = dir;
        tvPath.setText(dir.getAbsolutePath());
        // Hidden entries are dropped before sorting and filtering, so a custom filter never sees
        // them.
        File[] files = dir.listFiles(f -> !f.isHidden());
        // listFiles gives null for an unreadable folder. An empty array then makes the folder show
        // as empty instead of crashing.
        if (files == null) files = new File[0];
        // Example: b.txt, Music/, a.png and docs/ sort to docs/, Music/, a.png, b.txt. Directories
        // come first, then names are compared ignoring case.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        ArrayList<FileItemBeanImpl> list = new ArrayList<>();
        for (File f : files) {
            FileItemBeanImpl item = new FileItemBeanImpl(f.getName(), f.getAbsolutePath(), f.isDirectory());
            // Items are new objects on each visit, so the tick is restored from the selected set.
            item.setChecked(selected.contains(item.getFilePath()));
            list.add(item);
        }
        // The filter receives the full sorted listing. A selected file that it hides still counts
        // toward the limit and is still uploaded.
        items = config.getSelfFilter() == null ? list : config.getSelfFilter().doFilter(list);
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // The label counts selections across all visited folders, not just this one.
        updateConfirm();
    }

    private void onItemClick(FileItemBeanImpl item) {
        // Directory clicks only navigate; a directory can never be selected.
        if (item.isDir()) {
            open(new File(item.getFilePath()));
            return;
        }
        if (item.isChecked()) {
            item.setChecked(false);
            selected.remove(item.getFilePath());
        } else if (selected.size() >= config.getMaxSelectable()) {
            Toast.makeText(this, getString(R.string.filepicker_over_max_count, config.getMaxSelectable()), Toast.LENGTH_SHORT).show();
            return;
        } else {
            item.setChecked(true);
            selected.add(item.getFilePath());
        }
        // The whole list is rebound, since the list's ticks and the button label both depend on
        // the selection.
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        // The button is disabled with nothing selected; confirm also checks the selection itself.
        btConfirm.setEnabled(!selected.isEmpty());
        btConfirm.setText(getString(R.string.filepicker_confirm, selected.size()));
    }

    private void confirm() {
        if (selected.isEmpty()) return;
        ArrayList<String> paths = new ArrayList<>(selected);
        Map<String, List<String>> map = new HashMap<>();
        // With no customPid the paths go under key "0"; with pid "12" they go under "12". The map
        // always has exactly one entry.
        map.put(TextUtils.isEmpty(config.getCustomPid()) ? "0" : config.getCustomPid(), paths);
        // Posted before finish, so subscribers get the event even though this screen closes right
        // after.
        EventBus.getDefault().post(new OnUploadFileEvent<>(map));
        Toast.makeText(this, "已将文件加入上传队列", Toast.LENGTH_SHORT).show();
        // The caller receives the same paths, in selection order, that went to upload.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level at a time until root. For example, with root /storage/emulated/0
        // and current /storage/emulated/0/DCIM, back opens root, and the next back closes the
        // picker.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filepicker_item_file, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FileItemBeanImpl item = items.get(position);
            TextView name = holder.itemView.findViewById(R.id.tv_file_name);
            name.setText(item.isDir() ? item.getFileName() + "/" : item.getFileName());
            // Directories show no check mark.
            holder.itemView.findViewById(R.id.tv_file_check).setVisibility(item.isDir() ? View.GONE : View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_file_check).setSelected(item.isChecked());
            // The listener captures the item bound at this moment, so each rebind points it at the
            // row's current item.
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
