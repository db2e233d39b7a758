/*
 * Reads pen-stroke files stored as one JSON object per line. readRecord parses a note's location
 * file into DotDb objects; readRecordPath forwards the raw lines of any file to a Handler. The
 * singleton holds a volatile stop flag: readRecord clears it when it opens a file and checks it
 * before each line, so a stop from another thread ends the read early and returns the dots parsed
 * so far. readRecordPath does not look at the flag.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SmartPenReadUtils {

    private static class Holder {
        private static SmartPenReadUtils mInstance = new SmartPenReadUtils();
    }

    public static SmartPenReadUtils getInstance() {
        return Holder.mInstance;
    }

    private SmartPenReadUtils() {

    }

    public void stop() {
        isStop = true;
    }

    /**
     * Volatile so that a value written by the thread calling stop is seen by the reading thread
     * without locking.
     */
    private volatile boolean isStop = false;

    /**
     * 读取缓存文件
     *
     * @param noteId
     * @param size   读取前跳过的字符数
     * @return
     * @throws IOException
     */
    public List<DotDb> readRecord(String noteId, long size) throws IOException {

        List<DotDb> dotList = new ArrayList<>();
        String path = SmartPenModuleUtils.getInstance().getNoteSavePath(noteId);
        if (TextUtils.isEmpty(path)) {
            return dotList;
        }
        // The file name "location" matches the file SmartPenWriterUtils.write creates inside the
        // note folder.
        File file = new File(path + "/location");
        if (!file.exists()) {
            return dotList;
        }
        // The flag is cleared here, so a stop issued before this call has no effect; only a stop
        // made while the loop runs ends the read.
        isStop = false;
        InputStream input = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(input, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(isr);
        try {
        if (size > 0L) {
            // skip counts decoded UTF-8 characters, not bytes, so size must be a character offset
            // into the file.
            reader.skip(size);
        }
        String line;
        while ((line = reader.readLine()) != null) {
            if (isStop) {
                break;
            }
            DotDb dot = GsonUtils.getInstance()
                    .fromJson(line, DotDb.class);
            // The file's id is dropped and the note id is taken from the argument, so every
            // returned dot belongs to the requested note whatever the file held.
            dot.setId(null);
            dot.setNoteId(noteId);
            dotList.add(dot);

        }
        } finally {
            // Closing the outer reader also closes the wrapped InputStreamReader and
            // FileInputStream.
            reader.close();
        }
        return dotList;
    }

    /**
     * 读取缓存文件消息发送给页面控制器
     *
     * @param path
     * @param handler
     * @return
     * @throws IOException
     */
    public boolean readRecordPath(String path, Handler handler) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        InputStream input = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(input, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(isr);
        try {

        String line;

        while ((line = reader.readLine()) != null) {
            // Each line goes out as a MESSAGE_ONLINE message whose obj is the raw line, queued in
            // file order.
            handler.sendMessage(handler.obtainMessage(SmartPenModuleConfig.MESSAGE_ONLINE, line));
        }

        // After the loop line is null, so this final MESSAGE_OFFLINE message carries a null obj
        // and marks the end of the file for the handler.
        handler.sendMessage(handler.obtainMessage(SmartPenModuleConfig.MESSAGE_OFFLINE, line));

        } finally {
            reader.close();
        }
        // True means only that the file existed and was read through; read errors propagate as
        // IOException.
        return true;
    }

}
