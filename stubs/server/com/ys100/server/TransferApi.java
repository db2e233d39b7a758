package com.ys100.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file-transfer calls of the replacement server (modulepage's DownloadTask and UpManager), storing and serving
 * real bytes under the server's data folder.
 * <p>
 * Sign-in ({@link Accounts}): a call is the user's when its {@code token} is a live session or its
 * {@code Authorization: Bearer} JWT was handed out by getCommonServiceJWT (CommonApi); otherwise the reply is
 * "Please login first". Download: storage status, create task (answers "wait"), check task ("wait" for
 * {@link #waitChecks} checks, then the file URL), the file itself with Content-Length and 206 byte ranges. Upload:
 * upload_url (domain and API URLs), check (the bytes already held for the app's hash, or the file id when the whole
 * file is stored already), 1 MiB chunks, moveFile (assembles them into a stored file), forceDelete, freeWay, and
 * the H5 page's addFile (the file lands in the user's space within the user's capacity).
 */
public class TransferApi implements ReplacementServer.Api {

    public static final String RE_LOGIN = "Please login first";
    private static final String STORAGE = "/storage";

    /** Checks of a download task that answer "wait" before it is ready. */
    public volatile int waitChecks = 1;
    /** Serve whole files chunked, without a Content-Length (as a streaming file host does). */
    public volatile boolean chunkedFiles;
    /** Milliseconds the file host waits after each 16 KB it sends (a slow link); 0 = full speed. */
    public volatile int slowMs;
    /** Answer ranged requests with the whole file (200), as a host without range support does. */
    public volatile boolean rangesIgnored;

    private ReplacementServer server;
    /** Stored files: file id -> meta {hash, size, name, mime}; the bytes are at files/<id>. */
    private final Map<String, JSONObject> stored = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    /** Files in the users' spaces, as addFile registered them. */
    public final List<JSONObject> spaceFiles = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Indexes of the upload chunks received, in order. */
    public final List<Integer> chunksReceived = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static final class Task {
        final String fileId;
        final String name;
        int checks;

        Task(String fileId, String name) {
            this.fileId = fileId;
            this.name = name;
        }
    }

    /** The "urls" the user info hands the app for transfers. */
    public static JSONObject userUrls(ReplacementServer server) throws JSONException {
        String s = server.url();
        return new JSONObject()
                .put("upload_url", s + "/ways/upload")
                .put("download_create_task_url", s + "/download/createTask")
                .put("download_check_task_url", s + "/download/checkTask")
                .put("preview_config", new JSONObject().put("storageStatus", s + "/storageStatus"));
    }

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.route("/storageStatus", this::storageStatus);
        server.route("/download/createTask", this::createTask);
        server.route("/download/checkTask", this::checkTask);
        server.route(STORAGE + "/download/file", this::file);
        server.route("/ways/upload", this::uploadUrl);
        server.route(STORAGE + "/node/Upload/check", this::check);
        server.route(STORAGE + "/node/Upload/uploadFile", this::uploadFile);
        server.route(STORAGE + "/node/Upload/moveFile", this::moveFile);
        server.route(STORAGE + "/node/Upload/forceDelete", this::forceDelete);
        server.route(STORAGE + "/node/Upload/freeWay", c -> reply(c, 1, "", new JSONObject()));
        server.route("/appweb/Myspace/addFile", this::addFile);
    }

    /** Puts a file into storage (as an upload would) and gives its file id. */
    public String store(byte[] bytes, String name, String hash) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "");
        Path path = server.dataDir().resolve("files");
        Files.createDirectories(path);
        Files.write(path.resolve(id), bytes);
        stored.put(id, meta(hash, bytes.length, name));
        return id;
    }

    /** Holds one chunk of a user's upload of the file with this (app-side) hash. */
    public void putChunk(String uid, String hash, int chunk, byte[] block) throws IOException {
        Path dir = chunkDir(uid, hash);
        Files.createDirectories(dir);
        Files.write(dir.resolve(String.valueOf(chunk)), block);
    }

    public byte[] storedBytes(String fileId) throws IOException {
        return Files.readAllBytes(server.dataDir().resolve("files").resolve(fileId));
    }

    private static JSONObject meta(String hash, long size, String name) {
        try {
            return new JSONObject().put("hash", hash).put("size", size).put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sign-in ------------------------------------------------------------------------------------------------

    private Accounts.User account(ReplacementServer.Call c) {
        Accounts accounts = Accounts.of(server);
        Accounts.User user = accounts.byToken(c.param("token"));
        return user != null ? user : accounts.byBearer(c);
    }

    private String user(ReplacementServer.Call c) {
        Accounts.User user = account(c);
        return user == null ? null : user.username;
    }

    /** The transfer services' reply: {code, message, data}. */
    private static void reply(ReplacementServer.Call c, int code, String message, JSONObject data) throws IOException {
        try {
            ReplacementServer.json(c, new JSONObject().put("code", code).put("message", message).put("data", data).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private boolean signedIn(ReplacementServer.Call c) throws IOException {
        if (user(c) != null) return true;
        reply(c, 0, RE_LOGIN, new JSONObject());
        return false;
    }

    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    // ---- download -----------------------------------------------------------------------------------------------

    private void storageStatus(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        boolean there = c.param("uuid") != null && stored.containsKey(c.param("uuid"));
        reply(c, 1, "", there ? json("status", true) : json("status", false, "errorMsg", "文件不存在或已被删除"));
    }

    private void createTask(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        try {
            JSONArray relation = new JSONArray(c.param("relation"));
            JSONObject file = relation.getJSONObject(0);
            String fileId = file.getString("fileinfo_id");
            if (!stored.containsKey(fileId) || file.optInt("isdir") != 0) {
                reply(c, 1, "", json("status", "error", "errorMsg", "文件不存在或已被删除"));
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            tasks.put(id, new Task(fileId, file.getString("name")));
            reply(c, 1, "", json("status", "wait", "id", id));
        } catch (JSONException | NullPointerException e) {
            reply(c, 0, "relation 参数错误", new JSONObject());
        }
    }

    private void checkTask(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        Task task = c.param("id") == null ? null : tasks.get(c.param("id"));
        if (task == null) {
            reply(c, 1, "", json("status", "error", "errorMsg", "下载任务不存在"));
            return;
        }
        synchronized (task) {
            if (task.checks++ < waitChecks) {
                reply(c, 1, "", json("status", "wait", "id", c.param("id")));
                return;
            }
        }
        long expire = System.currentTimeMillis() / 1000 + 3600;
        reply(c, 1, "", json("status", "finish", "url", server.url() + STORAGE + "/download/file?id=" + c.param("id"), "expire", expire));
    }

    /** The file of a ready task: 200 with Content-Length, or 206 with the asked byte range (clamped to the end). */
    private void file(ReplacementServer.Call c) throws IOException {
        Task task = c.param("id") == null ? null : tasks.get(c.param("id"));
        if (task == null || task.checks <= waitChecks) {
            ReplacementServer.send(c.exchange, 404, "text/plain", "no such download".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = storedBytes(task.fileId);
        String range = c.header("Range");
        int from = 0, to = bytes.length - 1, status = 200;
        if (range != null && range.startsWith("bytes=") && !rangesIgnored) {
            String[] ab = range.substring(6).split("-", -1);
            from = Integer.parseInt(ab[0].trim());
            if (!ab[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
            if (from > to) {
                c.exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ReplacementServer.send(c.exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            c.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        c.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        c.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        c.exchange.sendResponseHeaders(status, length == 0 ? -1 : chunkedFiles && status == 200 ? 0 : length);
        try (OutputStream out = c.exchange.getResponseBody()) {
            for (int at = from; at <= to; at += 16 * 1024) {
                out.write(bytes, at, Math.min(16 * 1024, to + 1 - at));
                if (slowMs > 0) {
                    out.flush();
                    Thread.sleep(slowMs);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // the app reads only the headers of the length request and closes it
        }
    }

    // ---- upload -------------------------------------------------------------------------------------------------

    private void uploadUrl(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        String domain = server.url() + STORAGE;
        String node = domain + "/node/Upload/";
        JSONObject api = json("check", node + "check", "uploadFile", node + "uploadFile", "moveFile", node + "moveFile",
                "fileStatus", node + "fileStatus", "forceDelete", node + "forceDelete");
        reply(c, 1, "", json("domain", domain, "api", api));
    }

    private Path chunkDir(String uid, String hash) {
        return server.dataDir().resolve("chunks").resolve(uid + "_" + hash.replaceAll("[^0-9A-Za-z]", ""));
    }

    private String storedWith(String hash, long size) throws JSONException {
        for (Map.Entry<String, JSONObject> e : stored.entrySet()) {
            if (hash.equals(e.getValue().getString("hash")) && e.getValue().getLong("size") == size) return e.getKey();
        }
        return null;
    }

    /** Bytes held so far: the contiguous chunks from 0, each of the size the check asked for. */
    private long held(Path dir, long fileSize) throws IOException {
        long bytes = 0;
        for (int i = 0; Files.exists(dir.resolve(String.valueOf(i))); i++) bytes += Files.size(dir.resolve(String.valueOf(i)));
        return Math.min(bytes, fileSize);
    }

    private void check(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        try {
            String hash = c.param("hash");
            long fileSize = Long.parseLong(c.param("fileSize"));
            String fileId = storedWith(hash, fileSize);
            if (fileId == null && fileSize == 0) fileId = store(new byte[0], c.param("fileName"), hash); // nothing to send
            if (fileId != null) {
                reply(c, 1, "", json("uuid", fileId, "size", fileSize));
                return;
            }
            long size = held(chunkDir(user(c), hash), fileSize);
            reply(c, 1, "", json("uuid", "", "size", size));
        } catch (RuntimeException | JSONException e) {
            reply(c, 0, "参数错误", new JSONObject());
        }
    }

    private void uploadFile(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        byte[] block = c.files.get("file");
        if (block == null || c.param("hash") == null || c.param("chunk") == null) {
            reply(c, 0, "参数错误", new JSONObject());
            return;
        }
        putChunk(user(c), c.param("hash"), Integer.parseInt(c.param("chunk")), block);
        chunksReceived.add(Integer.parseInt(c.param("chunk")));
        reply(c, 1, "", new JSONObject());
    }

    private void moveFile(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        try {
            String hash = c.param("hash");
            long size = Long.parseLong(c.param("size"));
            String fileId = storedWith(hash, size);
            if (fileId == null) {
                Path dir = chunkDir(user(c), hash);
                java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                for (int i = 0; Files.exists(dir.resolve(String.valueOf(i))); i++) all.write(Files.readAllBytes(dir.resolve(String.valueOf(i))));
                if (all.size() != size) {
                    reply(c, 0, "文件不完整，请重新上传", new JSONObject());
                    return;
                }
                fileId = store(all.toByteArray(), c.param("name"), hash);
                deleteDir(dir);
            }
            reply(c, 1, "", json("uuid", fileId));
        } catch (RuntimeException | JSONException e) {
            reply(c, 0, "参数错误", new JSONObject());
        }
    }

    private void forceDelete(ReplacementServer.Call c) throws IOException {
        if (!signedIn(c)) return;
        if (c.param("hash") != null) deleteDir(chunkDir(user(c), c.param("hash")));
        reply(c, 1, "", new JSONObject());
    }

    private static void deleteDir(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.delete(p);
        }
        Files.delete(dir);
    }

    /** The H5 page's registration of an uploaded file in the user's space (CommonData reply). */
    private void addFile(ReplacementServer.Call c) throws IOException {
        Accounts.User user = Accounts.of(server).byToken(c.param("token"));
        if (user == null) {
            ReplacementServer.fail(c, 0, RE_LOGIN);
            return;
        }
        String fileId = c.param("fileinfo_id");
        JSONObject meta = fileId == null ? null : stored.get(fileId);
        if (meta == null) {
            ReplacementServer.envelope(c, 0, "文件不存在", json("from_space", 0));
            return;
        }
        try {
            long size = meta.getLong("size");
            synchronized (user) {
                if (user.usedBytes + size > user.capacityMb * 1024 * 1024) {
                    ReplacementServer.envelope(c, 0, "空间不足，请扩容后再上传", json("from_space", 1));
                    return;
                }
                user.usedBytes += size;
            }
            JSONObject row = json("uuid", UUID.randomUUID().toString().replace("-", ""), "owner", user.username,
                    "pid", c.param("pid") == null ? "0" : c.param("pid"), "name", c.param("name"), "ext", c.param("ext"),
                    "mime", c.param("mime"), "fileinfo_id", fileId, "file_size", size);
            spaceFiles.add(row);
            JSONObject data = new JSONObject(row.toString());
            data.put("syn", json("userData", json("capacity_used", String.valueOf(user.usedBytes), "capacity", user.capacityMb)));
            ReplacementServer.ok(c, data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
