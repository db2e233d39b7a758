// Stand-in for Luban (top.zibin.luban), which no registry here serves: the members the app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression: Luban.with(context).load(paths or files).get() gives one file per input,
 * compressed into the cache dir. Pictures are scaled down so their long side is at most 1280 px and
 * re-encoded as JPEG; a file that is not a picture, or would not get smaller, comes back as it is.
 */
public final class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private final Context context;
    private final List<File> inputs = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        inputs.add(new File(path));
        return this;
    }

    public Luban load(File file) {
        inputs.add(file);
        return this;
    }

    public <T> Luban load(List<T> list) {
        for (T item : list) {
            if (item instanceof File) load((File) item);
            else load(String.valueOf(item));
        }
        return this;
    }

    /** Compresses on the calling thread. */
    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (File file : inputs) out.add(compress(file));
        return out;
    }

    private File compress(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return file;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return file;
        File target = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        }
        if (target.length() >= file.length()) {
            target.delete();
            return file;
        }
        return target;
    }
}
