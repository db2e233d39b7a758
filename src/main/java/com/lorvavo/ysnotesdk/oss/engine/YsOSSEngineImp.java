/*
 * Uploads local files to a remote storage service in 1 MiB blocks, with resume and instant reuse
 * of content the server already holds, and downloads stored files by id. Each transfer runs either
 * on the shared IO pool with listener callbacks posted to the main thread, or synchronously on the
 * caller's thread. init must run first: it sets up the HTTP helpers, creates the main-thread
 * handler and asynchronously fetches the ChannelBean whose endpoints the check, block, merge and
 * freeWay calls need. An upload hashes the file, asks the check endpoint what is already stored,
 * sends the remaining blocks, then asks the server to merge them into a file uuid.
 */
package com.lorvavo.ysnotesdk.oss.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.oss.bean.ChannelBean;
import com.lorvavo.ysnotesdk.oss.bean.CheckBean;
import com.lorvavo.ysnotesdk.oss.bean.CompleteBean;
import com.lorvavo.ysnotesdk.oss.bean.FreeWayBean;
import com.lorvavo.ysnotesdk.oss.bean.PushCloudBean;
import com.lorvavo.ysnotesdk.oss.callback.OnDownLoadStatusListen;
import com.lorvavo.ysnotesdk.oss.callback.OnHttpCallBackListen;
import com.lorvavo.ysnotesdk.oss.callback.OnUploadStatusListen;
import com.lorvavo.ysnotesdk.oss.utlis.CloudSpaceUtils;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;
import com.lorvavo.ysnotesdk.oss.utlis.TransmissionUtils;
import com.lorvavo.ysnotesdk.oss.utlis.YsOSSHttpUtils;
import com.lorvavo.ysnotesdk.oss.utlis.YsOssModuleConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine implementation whose session state (uid, user name, channel) is set by init and shared by
 * every upload and download task it starts.
 */
public class YsOSSEngineImp extends BaseYsOSSEngine {

    private static final String TAG = YsOSSEngineImp.class.getSimpleName();

    private Context context;
    /**
     * Created in init on the main looper; every listener callback goes through it, so tasks given
     * a listener rely on init having run.
     */
    private Handler mHandler;

    /**
     * Block length as a float so divisions keep fractions, e.g. a 2.5 MiB file gives 2.5 blocks,
     * rounded up to 3. It is also the read buffer size and the unit for turning the server's
     * stored byte count into a block index.
     */
    private static float UPLOAD_BLOCK_SIZE = 1024 * 1024f; //1M

    private String uid;
    private String userName;
    /**
     * Filled asynchronously by getChannel; while null, the check, block, merge and freeWay calls
     * fail or return early.
     */
    private ChannelBean mChannelBean;

    /**
     * Streams the file at the download endpoint plus kid into savePath on a pool thread, reporting
     * progress and the final result to the listener on the main thread.
     */
    public class DownloadRun implements Runnable {

        private String kid;
        private String savePath;

        private OnDownLoadStatusListen onDownLoadStatusListen;

        public DownloadRun(String kid, String savePath, OnDownLoadStatusListen onDownLoadStatusListen) {
            this.kid = kid;
            this.savePath = savePath;
            this.onDownLoadStatusListen = onDownLoadStatusListen;
        }

        @Override
        public void run() {

            // A directory at the target path is rejected before any network traffic.
            File file = new File(savePath);
            if (file.isDirectory()) {
                onStatus(false, "无法创建文件");
                return;
            }

            // The parent directory is the text before the last "/", so savePath must contain a
            // "/"; without one lastIndexOf gives -1 and substring throws.
            String replace = savePath.substring(0, savePath.lastIndexOf("/"));
            File parentFile = new File(replace);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            if (!file.exists()) {
                try {
                    parentFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    onStatus(false, "创建文件失败");
                    return;
                }
            }

            OkHttpClient httpClient = YsOSSHttpUtils.getInstance().getHttpClient();

            Call call;
            try {
                call = httpClient.newCall(new Request.Builder()
                        .url(YsOssModuleConfig.getDownload() + kid)
                        .get()
                        .build());

                // Blocking call; this runs on the pool thread, not the caller's.
                Response response = call.execute();
                // A failed status closes the response so its connection is released, and no bytes
                // are written.
                if (!response.isSuccessful()) {
                    response.close();
                    onStatus(false, "文件出错");
                    return;
                }
                // Try-with-resources closes the body stream and the output file even when a read
                // or write throws.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(savePath)) {
                    int len;
                    byte[] buf = new byte[1024 * 512];
                    long csum = 0L;
                    // OkHttp reports -1 when the server sends no length, in which case listeners
                    // receive -1 as the total.
                    long total = response.body().contentLength();

                    while ((len = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        csum += len;
                        // One progress post per read, each read at most 512 KiB, so posts queue on
                        // the main thread in step with the bytes written.
                        onDownloadProgress(csum, total);
                    }

                    fileOutputStream.close();
                    is.close();
                }
            } catch (IOException e) {
                e.fillInStackTrace();
                onStatus(false, "文件出错");
                return;
            }

            onStatus(true, "");
        }

        /**
         * Posts the outcome to the main thread; with a null listener the download still runs but
         * nobody is told.
         */
        private void onStatus(boolean isSuccess, String error) {
            if (onDownLoadStatusListen != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isSuccess) {
                            onDownLoadStatusListen.onDownloadSuccess(new File(savePath));
                        } else {
                            onDownLoadStatusListen.onDownloadError(error);
                        }

                    }
                });
            }
        }

        private void onDownloadProgress(long current, long total) {
            if (onDownLoadStatusListen != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownLoadStatusListen.onDownloadProgress(current, total);
                    }
                });
            }
        }
    }

    /**
     * Asynchronous upload with per-block progress; follows the same steps as uploadSync but ends
     * with a listener call instead of a return value.
     */
    public class UploadRun implements Runnable {

        private String path;
        private OnUploadStatusListen onUploadStatusListen;

        public UploadRun(String path, OnUploadStatusListen onUploadStatusListen) {
            this.path = path;
            this.onUploadStatusListen = onUploadStatusListen;
        }

        @Override
        public void run() {

            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                // The MD5 is both the server-side identity of the content and the hash sent with
                // every block and the merge call.
                String md5 = TransmissionUtils.getFileMD5(file);
                CheckBean check = checkFileSync(file, md5);
                if (check == null) {
                    onStatus(false, "", "请求接口失败");
                    return;
                }

                // A non-empty uuid means the server already has content with this hash, so success
                // is reported without sending any bytes.
                if (!TextUtils.isEmpty(check.getUuid())) {
                    onStatus(true, check.getUuid(), "");
                    return;
                }

                // Total block count, e.g. a 3 MiB plus one byte file gives 3.000001, rounded up to
                // 4 blocks.
                float blockTotal = (float) file.length() / UPLOAD_BLOCK_SIZE;
                double ceil = Math.ceil(blockTotal);
                byte[] bytes = new byte[(int) UPLOAD_BLOCK_SIZE];
                int read;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);

                    // Resume point: the server's stored byte count divided by the block size and
                    // truncated, e.g. 2 MiB stored gives index 2 and the stream skips the first 2
                    // MiB so the next block sent is block 2.
                    int blockIndex = (int) ((float) check.getSize() / UPLOAD_BLOCK_SIZE);
                    if (check.getSize() > 0)
                        fis.skip(check.getSize());

                    // Each read fills at most one block; passing read as the length makes the
                    // last, shorter block send only its real bytes.
                    while ((read = fis.read(bytes)) != -1) {
                        SmartPenLog.d(TAG, "read line : " + read);

                        boolean result = uploadBlock(file.getName(), blockIndex, (int) ceil, md5, bytes, read);
                        SmartPenLog.d(TAG, "uploadBlock ret : " + result);
                        if (!result) {
                            fis.close();
                            onStatus(false, "", "上传失败");
                            return;
                        }
                        blockIndex++;
                        // Progress counts whole blocks, e.g. with 4 blocks it goes 25, 50, 75,
                        // 100.
                        float progress = ((float) blockIndex / (float) ceil) * 100;
                        onUploadProgress(progress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        onStatus(false, "", "上传失败");
                        return;
                    }
                }

                if (fis == null) {
                    onStatus(false, "", "文件打开失败");
                    return;
                }

                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String mimeType = TransmissionUtils.getMimeType(path);
                SmartPenLog.d(TAG, "----------- mime : " + mimeType);
                // Merges the uploaded blocks on the server; an empty uuid from complete means the
                // merge or the channel was unavailable.
                String uuid = complete(md5, file.getName(), file.length(), mimeType);
                if (TextUtils.isEmpty(uuid)) {
                    onStatus(false, "", "上传失败----");
                } else {
                    onStatus(true, uuid, "");
                }

            } else {
                onStatus(false, "", "文件不存在");
            }
        }

        /**
         * key carries the file uuid on success; error carries the message on failure, and only one
         * of the two callbacks is posted.
         */
        private void onStatus(boolean isSuccess, String key, String error) {
            if (onUploadStatusListen != null) {
                if (isSuccess) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUploadStatusListen.OnUploadSuccess(key);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUploadStatusListen.OnUploadError(error);
                        }
                    });
                }
            }
        }

        private void onUploadProgress(float progress) {
            if (onUploadStatusListen != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploadStatusListen.OnUploadProgress(progress);
                    }
                });
            }
        }
    }

    /**
     * 上传文件  任务执行，异步调用，监听变化
     *
     * @param path
     */
    @Override
    public void upload(String path, OnUploadStatusListen onUploadStatusListen) {
        // Returns at once; the result arrives through the listener on the main thread.
        IOThreadPoolExecutor.getInstance().execute(new UploadRun(path, onUploadStatusListen));
    }

    /**
     * 下载文件  任务执行，异步调用
     *
     * @param path
     */
    @Override
    public void download(String uuid, String path, OnDownLoadStatusListen onDownLoadStatusListen) {
        // Returns at once; progress, success and error arrive through the listener on the main
        // thread.
        IOThreadPoolExecutor.getInstance().execute(new DownloadRun(uuid, path, onDownLoadStatusListen));
    }

    @Override
    public String uploadSync(String path) {
        // An empty mime type makes the upload derive it from the path.
        return uploadSync(path, "");
    }

    /**
     * Returns the stored file uuid, or "" when the file is missing or a directory, the channel is
     * not loaded, or any request fails. A zero-length file gives 0 blocks, so the loop ends at
     * once and the merge is requested directly.
     */
    @Override
    public String uploadSync(String path, String mimeType) {

        File file = new File(path);
        if (!file.exists() || file.isDirectory())
            return "";

        String md5 = TransmissionUtils.getFileMD5(file);
        CheckBean check = checkFileSync(file, md5);
        if (check == null) {
            return "";
        }

        if (!TextUtils.isEmpty(check.getUuid())) {
            return check.getUuid();
        }

        float blockTotal = (float) file.length() / UPLOAD_BLOCK_SIZE;
        double ceil = Math.ceil(blockTotal);
        byte[] bytes = new byte[(int) UPLOAD_BLOCK_SIZE];
        int read;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Same resume rule as the asynchronous upload: the server-reported size picks the
            // starting block and how many bytes to skip.
            int blockIndex = (int) ((float) check.getSize() / UPLOAD_BLOCK_SIZE);
            if (check.getSize() > 0)
                fis.skip(check.getSize());

            while ((read = fis.read(bytes)) != -1) {
                SmartPenLog.d(TAG, "read line : " + read);

                boolean result = uploadBlock(file.getName(), blockIndex, (int) ceil, md5, bytes, read);
                SmartPenLog.d(TAG, "uploadBlock ret : " + result);
                if (!result) {
                    fis.close();
                    return "";
                }
                blockIndex++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return "";
            }
        }

        if (fis == null) {
            return "";
        }

        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String mime;
        // A caller-supplied mime type wins over the one guessed from the path.
        if (TextUtils.isEmpty(mimeType)) {
            mime = TransmissionUtils.getMimeType(path);
        } else {
            mime = mimeType;
        }
        SmartPenLog.d(TAG, "----------- mime : " + mime);

        String uuid = complete(md5, file.getName(), file.length(), mime);
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }

        return uuid;
    }

    /**
     * Uploads the file, then records it in a cloud space listing, returning "fileUuid,entryUuid".
     * A retUuid that is empty or the text "null" creates a new entry; any other retUuid replaces
     * that entry.
     */
    @Override
    public String uploadAndPushCloudSync(String name, String path, String isdir, String ext, String retUuid, String file_type, String mimeType) {
        File file = new File(path);
        // The upload itself always guesses the mime type from the path; mimeType is used only in
        // the listing record below.
        String uuid = uploadSync(path);
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }

        PushCloudBean pushCloudBean = new PushCloudBean();
        pushCloudBean.setExt(ext);
        pushCloudBean.setName(file.getName());
        // The later call wins, so the listing name is the name argument, not the file's own name.
        pushCloudBean.setName(name);
        pushCloudBean.setFile_size(String.valueOf(file.length()));
        pushCloudBean.setFileinfo_id(uuid);
        if (TextUtils.isEmpty(mimeType)) {
            pushCloudBean.setMime(TransmissionUtils.getMimeType(path));
        } else {
            pushCloudBean.setMime(mimeType);
        }
        pushCloudBean.setFile_type(file_type);
        pushCloudBean.setIsdir(isdir);

        List<PushCloudBean> list = new ArrayList<>();
        list.add(pushCloudBean);

        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);

        // Save branch: the record goes as a JSON array in file_data, with isdir sent as pid and
        // rename set to "0".
        if (TextUtils.isEmpty(retUuid) || TextUtils.equals("null", retUuid)) {
            // save
            params.put("pid", isdir);
            params.put("rename", "0");
            String json = GsonUtils.getInstance().toJson(list);
            SmartPenLog.d(TAG, "uploadAndPushCloudSync fileData : " + json);
            params.put("file_data", json);

            String s = CloudSpaceUtils.getInstance().putSync(YsOssModuleConfig.getPushCloudSpace(), params, String.class);
            if (!TextUtils.isEmpty(s)) {
                SmartPenLog.d(TAG, "uploadAndPushCloudSync save : " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Only code 1 yields a new entry uuid; otherwise retUuid keeps its input, e.g.
                    // "" gives a result of "abc123," with nothing after the comma.
                    if (code == 1) {
                        retUuid = jsonObject.getJSONObject("data").getString("uuid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // replace
            params.put("uuid", retUuid);
            // Replace branch sends the single record as a JSON object rather than a list.
            params.put("file_data", GsonUtils.getInstance().toJson(pushCloudBean));

            String s = CloudSpaceUtils.getInstance().putSync(YsOssModuleConfig.getReplaceCloudSpace(), params, String.class);
            if (!TextUtils.isEmpty(s)) {
                SmartPenLog.d(TAG, "uploadAndPushCloudSync replace : " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        return uuid + "," + retUuid;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // If replacing fails, retries as a new entry by passing ""; that call takes the save
            // branch, which never recurses, so this goes at most one level deep. The retry runs
            // uploadSync again.
            return uploadAndPushCloudSync(name, path, isdir, ext, "", file_type, mimeType);
        }

        return uuid + "," + retUuid;
    }

    /**
     * Blocking form of DownloadRun without progress; returns true only after the whole body has
     * been written to path.
     */
    @Override
    public boolean downloadSync(String uuid, String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return false;
        }

        // path must contain a "/", otherwise substring(0, -1) throws.
        String replace = path.substring(0, path.lastIndexOf("/"));
        File parentFile = new File(replace);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        if (!file.exists()) {
            try {
                parentFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        OkHttpClient httpClient = YsOSSHttpUtils.getInstance().getHttpClient();
        Call call;
        try {
            call = httpClient.newCall(new Request.Builder()
                    .url(YsOssModuleConfig.getDownload() + uuid)
                    .get()
                    .build());

            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            try (InputStream is = response.body().byteStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                int len;
                byte[] buf = new byte[1024 * 512];
                while ((len = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }

                fileOutputStream.close();
                is.close();
            }

            return true;
        } catch (IOException e) {
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * 初始化
     *
     * @param context
     */
    @Override
    public void init(Context context, String uid, String userName) {
        YsOSSHttpUtils.getInstance().init(context);
        CloudSpaceUtils.getInstance().init(context);

        this.context = context;
        this.uid = uid;
        mHandler = new Handler(Looper.getMainLooper());
        this.userName = userName;

        getChannel();
    }

    /**
     * Fetches the channel for this uid; on failure mChannelBean is left unchanged and nothing
     * retries.
     */
    private void getChannel() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        YsOSSHttpUtils.getInstance().put(YsOssModuleConfig.getPostChannel(), params, new OnHttpCallBackListen() {
            @Override
            public void onResult(boolean isSuccess, Object data) {
                if (isSuccess) {
                    mChannelBean = (ChannelBean) data;
                    SmartPenLog.d(TAG, GsonUtils.getInstance().toJson(mChannelBean));
                }
            }
        }, ChannelBean.class);
    }

    /**
     * 检查文件是否存在 同步
     *
     * @param file 文件
     * @return 是否重复
     */
    private CheckBean checkFileSync(File file, String md5) {
        if (!file.exists())
            return null;

        if (mChannelBean == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", md5);
        params.put("fileName", file.getName());
        params.put("fileSize", file.length());
        params.put("maxFileCount", file.length());
        // maxFileCount is first set to the file length and then replaced here by the block count,
        // at least 1, so an empty file still reports one block. For example, 3 MiB plus one byte
        // gives 4.
        int maxCount = (int) Math.ceil((float) file.length() / UPLOAD_BLOCK_SIZE);
        if (maxCount <= 0)
            maxCount = 1;
        params.put("maxFileCount", maxCount);
        params.put("size", (int) UPLOAD_BLOCK_SIZE);

        CheckBean check = YsOSSHttpUtils.getInstance().putSync(mChannelBean.getApi().getCheck(), params, CheckBean.class);
        if (check == null) {
            return null;
        }

        return check;
    }

    /**
     * 上传分段数据 同步
     *
     * @param filename
     * @param block
     * @param blockTotal
     * @param hash
     * @param bytes
     * @param length
     * @return
     */
    private boolean uploadBlock(String filename, int block, int blockTotal, String hash, byte[] bytes, int length) {
        if (mChannelBean == null) {
            return false;
        }

        String result = YsOSSHttpUtils.getInstance().putFormBlockSync(mChannelBean.getApi().getUploadFile(), uid, filename, block, blockTotal, hash, bytes, length);
        SmartPenLog.d(TAG, "uploadBlock : " + result);
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (code == 1) {
            return true;
        }

        return false;
    }

    /**
     * 完成合并文件
     *
     * @param hash
     * @param filename
     * @param filesize
     * @return
     */
    private String complete(String hash, String filename, long filesize, String mimeType) {
        SmartPenLog.d(TAG, "complete : md5 : " + hash);
        SmartPenLog.d(TAG, "complete : fileName : " + filename);
        SmartPenLog.d(TAG, "complete : size : " + filesize);
        if (mChannelBean == null) {
            return "";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", hash);
        params.put("name", filename);
        params.put("size", filesize);
        params.put("mime", mimeType);

        CompleteBean completeBean = YsOSSHttpUtils.getInstance().putSync(mChannelBean.getApi().getMoveFile(), params, CompleteBean.class);
        if (completeBean == null) {
            return "";
        }

        if (TextUtils.isEmpty(completeBean.getUuid())) {
            return "";
        }

        return completeBean.getUuid();
    }

    @Override
    public void freeWay(String uuid, String format) {
        if (mChannelBean == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", uuid);
        params.put("name", format);
        YsOSSHttpUtils.getInstance().put(mChannelBean.getDomain() + "/node/Upload/freeWay", params, new OnHttpCallBackListen() {
            @Override
            public void onResult(boolean isSuccess, Object data) {
                if (isSuccess) {
                    SmartPenLog.d(TAG, "freeWay : " + GsonUtils.getInstance().toJson(data));
                }
            }
        }, FreeWayBean.class);
    }
}
