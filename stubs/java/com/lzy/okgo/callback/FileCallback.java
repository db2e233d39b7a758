// Stand-in for OkGo 3.x's com.lzy.okgo.callback.FileCallback: saves the reply body as destFileDir/destFileName,
// reporting downloadProgress on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dir = destFileDir != null ? destFileDir
                : Environment.getExternalStorageDirectory() + File.separator + "download";
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            // Unlike OkGo, which checks the Content-Disposition header first, the name comes only
            // from the last URL path segment, so /files/app.apk gives app.apk.
            String path = response.request().url().encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) name = "download";
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs() && !folder.isDirectory()) throw new java.io.IOException("cannot create " + dir);
        File file = new File(folder, name);
        long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                final Progress progress = new Progress().update(done, total);
                progress.filePath = file.getAbsolutePath();
                progress.fileName = name;
                OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
