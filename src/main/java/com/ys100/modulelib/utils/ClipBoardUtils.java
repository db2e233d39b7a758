/*
 * Reads and clears the system clipboard through the application context from Utils. paste returns
 * the text of the first clip item or an empty string in every other case, and clear replaces the
 * current clip with an empty plain-text clip.
 */
package com.ys100.modulelib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipBoardUtils {

    /**
     * 获取粘贴板内容
     *
     * @return
     */
    public static String paste() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null) {
                return "";
            }
            if (clipboard.hasPrimaryClip()) {

                if (clip.getItemCount() > 0) {
                    //获取剪贴板内容
                    CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                    // An item holding a URI or intent has null text, which is mapped to an empty
                    // string.
                    String resultString = text == null ? "" : text.toString();
                    if (!TextUtils.isEmpty(resultString)) {
                        return resultString;
                    }
                }
            }
        }
        return "";
    }

    public static void clear() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                ClipData clip = clipboard.getPrimaryClip();
                // Without a current clip there is nothing to clear and the method returns early.
                if (clip == null) {
                    return;
                }
                clipboard.setPrimaryClip(clip);
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
