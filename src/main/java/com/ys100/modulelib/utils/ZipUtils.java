/*
 * Extracts a zip archive into a folder, checking every entry's resolved path before writing, and
 * deletes the archive once all entries are written.
 */
package com.ys100.modulelib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ZipUtils {

    /** 解压zip到目标目录，完成后删除zip */
    public static void UnZipFolderAndDelete(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        // Canonical paths resolve .. and links, so every entry can be compared against the output
        // folder.
        String outCanonical = outDir.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(outDir, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // An entry resolving outside the folder, such as ../x, aborts the whole
                // extraction; the trailing separator keeps out/dir2 from passing as inside
                // out/dir.
                if (!targetCanonical.equals(outCanonical)
                        && !targetCanonical.startsWith(outCanonical + File.separator)) {
                    throw new IOException("Zip entry outside output directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // The parent is never null here because target lies inside outDir; mkdirs covers
                // files listed before their folders.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        // Reached only when extraction succeeds; after an exception, the zip and any files already
        // written stay.
        new File(zipFileString).delete();
    }
}
