/*
 * Serializes a note's DotDb list to <note folder>/location, one JSON object per line, the format
 * SmartPenReadUtils.readRecord parses. It creates the directory and file when missing. It returns
 * false if the note path is empty or either cannot be created, and otherwise replaces the file's
 * content with the given list.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.text.TextUtils;

import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class SmartPenWriterUtils {

	/**
	 * 写入笔迹文件
	 * @param noteId
	 * @param dotList
	 * @return
	 * @throws IOException
	 */
	public static boolean write(String noteId, List<DotDb> dotList) throws IOException {
		String path = SmartPenModuleUtils.getInstance().getNoteSavePath(noteId);
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		boolean mkdir = true;
		if (!file.exists()) {
			mkdir = file.mkdirs();
		}
		if (!mkdir) {
			return false;
		}
		File f = new File(file.getPath() + "/location");
		if (!f.exists()) {
			// The mkdir flag is reused here to hold the file-creation result.
			mkdir = f.createNewFile();
		}
		if (!mkdir) {
			return false;
		}
		//创建FileWriter对象
		FileWriter out = null;
		try {
			// FileWriter without append truncates the file, so after this call it holds exactly
			// the list passed in.
			out = new FileWriter(f);
			for (DotDb dot : dotList) {
				out.write(GsonUtils.getInstance()
						.toJson(dot) + "\n");
				// Flushing after each dot pushes every line to the file as soon as it is written.
				out.flush();
			}
		} finally {
			if (out != null) {
				try {
					// A close failure is only printed, so the method still returns true.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

}
