/*
 * Serves the notes SDK's note, upload, cloud-space and recognition calls, which register binds to
 * paths. Note calls pass through withUser, which finds the user whose token equals the request's
 * token header, so a login must come first to issue that token. An upload runs check, then
 * uploadFile (chunks kept under uid/hash), then moveFile, which joins the chunks numbered from 0
 * and keeps the file only if its size and MD5 match. The file then gets a new uuid unless its hash
 * is already held, and download, updateNote's data_url and the cloud-space calls look files up by
 * that uuid. State lives in concurrent maps, and stored bytes are written under the server's data
 * folder.
 */
package com.ys100.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The smart-pen notes SDK's servers (com.lorvavo.ysnotesdk), each reached through the URL the host hands the SDK:
 * <ul>
 * <li>note server (setPostServerUrl): login handing out the user's keys, notebooks, notes (list, add, update, info,
 * delete), token checked on every call after login;</li>
 * <li>upload server (setUploadServerUrl): upload channel, resumable chunked upload checked by MD5, download by uuid;</li>
 * <li>cloud space (setCloudServerUrl): saving an uploaded file into the user's space and replacing it later;</li>
 * <li>handwriting recognition (SmartPenModuleConfig.Http.SCRIPT_URL): a small stroke classifier.</li>
 * </ul>
 * All state is in memory; file bytes are kept under the server's data folder.
 */
public class NoteApi implements ReplacementServer.Api {
    /** The SDK's app key and secret (ReqOutToken) and the recognition key (GetTextActivity). */
    static final String APP_KEY = "YOUR_KEY", APP_SECURITY = "YOUR_SECURITY", SCRIPT_KEY = "YOUR_APPLICATION_KEY";
    static final int CHUNK = 1024 * 1024;

    public static class User {
        public String accountCode, userFkcode, token, schoolFkcode, fkCode;
        public final List<Book> books = new ArrayList<>();
    }

    public static class Book {
        public int bookId;
        public String bookType, bookName, bookFkcode, bookIcon;
    }

    public static class Note {
        public String noteFkcode, userFkcode, bookFkcode, title, dataUrl, images;
        public int noteType, codeType;
        public long createTime, updateTime;
    }

    public static class CloudFile {
        public String uuid, username, pid, name, ext, fileinfoId, mime, fileType;
        public long size;
    }

    private final Gson gson = new Gson();
    public final Map<String, User> users = new ConcurrentHashMap<>();         // by account code
    public final Map<String, Note> notes = new ConcurrentHashMap<>();         // by note_fkcode
    public final Map<String, Path> files = new ConcurrentHashMap<>();         // stored uploads by uuid
    public final Map<String, String> fileByHash = new ConcurrentHashMap<>();  // md5 -> uuid
    public final Map<String, CloudFile> cloud = new ConcurrentHashMap<>();    // cloud-space files by uuid
    private final Map<String, TreeMap<Integer, byte[]>> chunks = new ConcurrentHashMap<>(); // uid/hash -> chunks
    private ReplacementServer server;
    private int nextBookId = 1;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.route("/smartpen/login", this::login);
        server.route("/smartpen/book/list", c -> withUser(c, u -> bookList(c, u)));
        server.route("/smartpen/note/list", c -> withUser(c, u -> noteList(c, u)));
        server.route("/smartpen/note/add", c -> withUser(c, u -> addNote(c, u)));
        server.route("/smartpen/note/update", c -> withUser(c, u -> updateNote(c, u)));
        server.route("/smartpen/note/info", c -> withUser(c, u -> noteInfo(c, u)));
        server.route("/smartpen/note/delete", c -> withUser(c, u -> deleteNote(c, u)));
        server.route("/ways/ways/upload/fetchWay", this::fetchWay);
        server.route("/node/Upload/check", this::check);
        server.route("/node/Upload/uploadFile", this::uploadFile);
        server.route("/node/Upload/moveFile", this::moveFile);
        server.route("/node/Upload/freeWay", c -> oss(c, 1, "ok", new JsonObject()));
        server.route("/down_api/down/storage/down", this::download);
        server.route("/mergeweb/pad/saveFile", this::saveFile);
        server.route("/mergeweb/pad/replaceFile", this::replaceFile);
        server.route("/script", this::recognize);
    }

    // ---- note server ------------------------------------------------------------------------------------------

    private interface UserHandler {
        void handle(User user) throws IOException;
    }

    private JsonObject body(ReplacementServer.Call call) {
        JsonElement e = JsonParser.parseString(call.body.length == 0 ? "{}" : call.bodyText());
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void answer(ReplacementServer.Call call, boolean success, String msg, Object data) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", success);
        out.put("code", success ? "200" : "400");
        out.put("msg", msg);
        out.put("description", msg);
        out.put("data", data);
        ReplacementServer.json(call, gson.toJson(out));
    }

    private void withUser(ReplacementServer.Call call, UserHandler handler) throws IOException {
        String token = call.header("token");
        for (User u : users.values()) {
            if (u.token.equals(token)) {
                handler.handle(u);
                return;
            }
        }
        answer(call, false, "token无效，请重新登录", null);
    }

    /** A cloud account opens the notes service with the SDK's app key; its first login creates its notebooks. */
    private void login(ReplacementServer.Call call) throws IOException {
        JsonObject b = body(call);
        String account = str(b, "account_code");
        if (!APP_KEY.equals(str(b, "key")) || !APP_SECURITY.equals(str(b, "security"))) {
            answer(call, false, "应用密钥错误", null);
            return;
        }
        if (account == null || account.isEmpty()) {
            answer(call, false, "账号不能为空", null);
            return;
        }
        User u = users.computeIfAbsent(account, a -> newUser(a));
        u.token = UUID.randomUUID().toString();
        Map<String, String> data = new LinkedHashMap<>();
        data.put("user_fkcode", u.userFkcode);
        data.put("token", u.token);
        data.put("school_fkcode", u.schoolFkcode);
        data.put("fk_code", u.fkCode);
        answer(call, true, "登录成功", data);
    }

    private synchronized User newUser(String account) {
        User u = new User();
        u.accountCode = account;
        u.userFkcode = "u-" + UUID.randomUUID();
        u.schoolFkcode = "s-" + UUID.randomUUID();
        u.fkCode = "f-" + UUID.randomUUID();
        addBook(u, "100", "永生笔记");
        addBook(u, "104", "我的收藏");
        addBook(u, "106", "默认笔记");
        addBook(u, "3", "商务笔记");
        return u;
    }

    /** Adds a notebook of the given server type to a user (the types the SDK knows: 0 1 3 6 7 100-106). */
    public synchronized Book addBook(User u, String type, String name) {
        Book book = new Book();
        book.bookId = nextBookId++;
        book.bookType = type;
        book.bookName = name;
        book.bookFkcode = "b-" + UUID.randomUUID();
        book.bookIcon = "";
        u.books.add(book);
        return book;
    }

    private void bookList(ReplacementServer.Call call, User u) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Book book : u.books) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("book_id", book.bookId);
            m.put("book_type", book.bookType);
            m.put("book_name", book.bookName);
            m.put("book_fkcode", book.bookFkcode);
            m.put("book_icon", book.bookIcon);
            data.add(m);
        }
        answer(call, true, "ok", data);
    }

    private Map<String, Object> noteJson(Note n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("note_fkcode", n.noteFkcode);
        m.put("code_type", n.codeType);
        m.put("note_type", n.noteType);
        m.put("note_book_fkcode", n.bookFkcode);
        m.put("note_title", n.title);
        m.put("update_time", String.valueOf(n.updateTime));
        m.put("create_time", String.valueOf(n.createTime));
        m.put("data_url", n.dataUrl);
        m.put("images", n.images);
        return m;
    }

    private void noteList(ReplacementServer.Call call, User u) throws IOException {
        JsonObject b = body(call);
        int type = b.has("note_type") ? b.get("note_type").getAsInt() : 1;
        String book = str(b, "book_fkcode");
        int pageNo = Math.max(1, b.has("page_no") ? b.get("page_no").getAsInt() : 1);
        int pageSize = b.has("page_size") && b.get("page_size").getAsInt() > 0 ? b.get("page_size").getAsInt() : 20;
        List<Note> mine = new ArrayList<>();
        for (Note n : notes.values()) {
            if (n.userFkcode.equals(u.userFkcode) && n.noteType == type
                    && (book == null || book.isEmpty() || book.equals(n.bookFkcode))) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingLong((Note n) -> n.createTime).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            data.add(noteJson(mine.get(i)));
        }
        answer(call, true, "ok", data);
    }

    private Book book(User u, String fkcode) {
        for (Book book : u.books) if (book.bookFkcode.equals(fkcode)) return book;
        return null;
    }

    private void addNote(ReplacementServer.Call call, User u) throws IOException {
        JsonObject b = body(call);
        String title = str(b, "note_title");
        if (book(u, str(b, "book_fkcode")) == null || title == null || title.trim().isEmpty()) {
            answer(call, false, "笔记本不存在或标题为空", null);
            return;
        }
        Note n = new Note();
        n.noteFkcode = "n-" + UUID.randomUUID();
        n.userFkcode = u.userFkcode;
        n.bookFkcode = str(b, "book_fkcode");
        n.title = title;
        n.noteType = b.has("note_type") ? b.get("note_type").getAsInt() : 1;
        n.codeType = b.has("code_type") ? b.get("code_type").getAsInt() : 1;
        n.dataUrl = str(b, "data_url");
        n.images = str(b, "images");
        n.createTime = n.updateTime = System.currentTimeMillis() / 1000;
        notes.put(n.noteFkcode, n);
        answer(call, true, "ok", n.noteFkcode);
    }

    private Note ownNote(User u, JsonObject b) {
        Note n = notes.get(String.valueOf(str(b, "note_fkcode")));
        return n != null && n.userFkcode.equals(u.userFkcode) ? n : null;
    }

    private void updateNote(ReplacementServer.Call call, User u) throws IOException {
        JsonObject b = body(call);
        Note n = ownNote(u, b);
        if (n == null) {
            answer(call, false, "笔记不存在", null);
            return;
        }
        String dataUrl = str(b, "data_url");
        if (dataUrl != null && !dataUrl.isEmpty() && !files.containsKey(dataUrl)) {
            answer(call, false, "笔迹文件不存在", null);
            return;
        }
        if (str(b, "note_title") != null) n.title = str(b, "note_title");
        if (b.has("note_type")) n.noteType = b.get("note_type").getAsInt();
        if (b.has("code_type")) n.codeType = b.get("code_type").getAsInt();
        n.dataUrl = dataUrl;
        n.images = str(b, "images");
        n.updateTime = System.currentTimeMillis() / 1000;
        answer(call, true, "ok", null);
    }

    private void noteInfo(ReplacementServer.Call call, User u) throws IOException {
        Note n = ownNote(u, body(call));
        if (n == null) answer(call, false, "笔记不存在", null);
        else answer(call, true, "ok", noteJson(n));
    }

    private void deleteNote(ReplacementServer.Call call, User u) throws IOException {
        Note n = ownNote(u, body(call));
        if (n == null) {
            answer(call, false, "笔记不存在", null);
            return;
        }
        notes.remove(n.noteFkcode);
        answer(call, true, "ok", null);
    }

    // ---- upload server ----------------------------------------------------------------------------------------

    private void oss(ReplacementServer.Call call, int code, String message, JsonElement data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", data == null ? new JsonObject() : data);
        ReplacementServer.json(call, out.toString());
    }

    private void fetchWay(ReplacementServer.Call call) throws IOException {
        if (str(body(call), "uid") == null) {
            oss(call, 0, "uid为空", null);
            return;
        }
        String base = server.url();
        JsonObject api = new JsonObject();
        api.addProperty("check", base + "/node/Upload/check");
        api.addProperty("uploadFile", base + "/node/Upload/uploadFile");
        api.addProperty("moveFile", base + "/node/Upload/moveFile");
        api.addProperty("fileStatus", base + "/node/Upload/fileStatus");
        JsonObject data = new JsonObject();
        data.addProperty("domain", base);
        data.add("api", api);
        oss(call, 1, "ok", data);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the file is already held (its uuid) or how many bytes of it have arrived in whole chunks. */
    private void check(ReplacementServer.Call call) throws IOException {
        JsonObject b = body(call);
        String hash = str(b, "hash"), uid = str(b, "uid");
        JsonObject data = new JsonObject();
        String uuid = hash == null ? null : fileByHash.get(hash);
        if (uuid != null) {
            data.addProperty("size", Files.size(files.get(uuid)));
            data.addProperty("uuid", uuid);
        } else {
            TreeMap<Integer, byte[]> got = chunks.getOrDefault(uid + "/" + hash, new TreeMap<>());
            long size = 0;
            for (int i = 0; got.containsKey(i); i++) size += got.get(i).length;
            data.addProperty("size", size);
            data.addProperty("uuid", "");
        }
        oss(call, 1, "ok", data);
    }

    private void uploadFile(ReplacementServer.Call call) throws IOException {
        byte[] part = call.files.get("file");
        String uid = call.param("uid"), hash = call.param("hash");
        if (part == null || uid == null || hash == null || call.param("chunk") == null) {
            oss(call, 0, "参数错误", null);
            return;
        }
        chunks.computeIfAbsent(uid + "/" + hash, k -> new TreeMap<>()).put(Integer.parseInt(call.param("chunk")), part);
        oss(call, 1, "ok", null);
    }

    /** Joins the chunks; the file is kept only if its size and MD5 are the ones announced. */
    private void moveFile(ReplacementServer.Call call) throws IOException {
        JsonObject b = body(call);
        String uid = str(b, "uid"), hash = str(b, "hash");
        TreeMap<Integer, byte[]> got = chunks.get(uid + "/" + hash);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 0; got != null && got.containsKey(i); i++) all.write(got.get(i));
        byte[] bytes = all.toByteArray();
        if (got == null || bytes.length != b.get("size").getAsLong() || !md5(bytes).equals(hash)) {
            oss(call, 0, "文件校验失败", null);
            return;
        }
        chunks.remove(uid + "/" + hash);
        String uuid = fileByHash.get(hash);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            Path path = server.dataDir().resolve(uuid);
            Files.write(path, bytes);
            files.put(uuid, path);
            fileByHash.put(hash, uuid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        oss(call, 1, "ok", data);
    }

    private void download(ReplacementServer.Call call) throws IOException {
        Path path = files.get(String.valueOf(call.param("uuid")));
        if (path == null) {
            ReplacementServer.send(call.exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ReplacementServer.send(call.exchange, 200, "application/octet-stream", Files.readAllBytes(path));
    }

    // ---- cloud space ------------------------------------------------------------------------------------------

    private CloudFile cloudFile(String username, String pid, JsonObject entry, CloudFile into) {
        String fileinfoId = str(entry, "fileinfo_id");
        if (username == null || fileinfoId == null || !files.containsKey(fileinfoId)) return null;
        CloudFile f = into != null ? into : new CloudFile();
        if (f.uuid == null) f.uuid = "c-" + UUID.randomUUID();
        f.username = username;
        if (pid != null) f.pid = pid;
        f.name = str(entry, "name");
        f.ext = str(entry, "ext");
        f.fileinfoId = fileinfoId;
        f.mime = str(entry, "mime");
        f.fileType = str(entry, "file_type");
        f.size = Long.parseLong(String.valueOf(str(entry, "file_size")));
        return f;
    }

    private void saveFile(ReplacementServer.Call call) throws IOException {
        JsonObject b = body(call);
        JsonArray entries = JsonParser.parseString(String.valueOf(str(b, "file_data"))).getAsJsonArray();
        List<CloudFile> saved = new ArrayList<>();
        for (JsonElement e : entries) {
            CloudFile f = cloudFile(str(b, "username"), str(b, "pid"), e.getAsJsonObject(), null);
            if (f == null) {
                oss(call, 0, "文件不存在", null);
                return;
            }
            saved.add(f);
        }
        if (saved.isEmpty()) {
            oss(call, 0, "没有文件", null);
            return;
        }
        for (CloudFile f : saved) cloud.put(f.uuid, f);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", saved.get(0).uuid);
        oss(call, 1, "ok", data);
    }

    private void replaceFile(ReplacementServer.Call call) throws IOException {
        JsonObject b = body(call);
        CloudFile f = cloud.get(String.valueOf(str(b, "uuid")));
        if (f == null || !f.username.equals(str(b, "username"))) {
            oss(call, 0, "文件不存在", null);
            return;
        }
        JsonObject entry = JsonParser.parseString(String.valueOf(str(b, "file_data"))).getAsJsonObject();
        CloudFile copy = cloudFile(f.username, null, entry, new CloudFile());
        if (copy == null) {
            oss(call, 0, "文件不存在", null);
            return;
        }
        copy.uuid = f.uuid;
        copy.pid = f.pid;
        cloud.put(f.uuid, copy);
        oss(call, 1, "ok", null);
    }

    // ---- handwriting recognition -------------------------------------------------------------------------------

    /**
     * Classifies each stroke by its shape in the view: a flat stroke is 一, an upright one 丨, a tiny one 丶, one
     * that ends where it began 〇; anything else is not recognised. code 0 with the text, or an error code.
     */
    private void recognize(ReplacementServer.Call call) throws IOException {
        JsonObject b = body(call);
        JsonObject out = new JsonObject();
        JsonArray strokes = b.has("penData") ? b.getAsJsonArray("penData") : new JsonArray();
        if (!SCRIPT_KEY.equals(str(b, "applicationKey"))) {
            out.addProperty("code", 401);
            out.addProperty("data", "applicationKey无效");
        } else if (strokes.size() == 0) {
            out.addProperty("code", 2);
            out.addProperty("data", "");
        } else {
            float view = Math.max(1, b.has("viewSizeWidth") ? b.get("viewSizeWidth").getAsFloat() : 800);
            StringBuilder text = new StringBuilder();
            boolean unknown = false;
            for (JsonElement e : strokes) {
                float[] xs = numbers(str(e.getAsJsonObject(), "x")), ys = numbers(str(e.getAsJsonObject(), "y"));
                char c = classify(xs, ys, view);
                unknown |= c == '?';
                text.append(c);
            }
            out.addProperty("code", unknown ? 3 : 0);
            out.addProperty("data", unknown ? "" : text.toString());
        }
        ReplacementServer.json(call, out.toString());
    }

    private static float[] numbers(String csv) {
        if (csv == null || csv.isEmpty()) return new float[0];
        String[] parts = csv.split(",");
        float[] out = new float[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Float.parseFloat(parts[i]);
        return out;
    }

    static char classify(float[] xs, float[] ys, float view) {
        int n = Math.min(xs.length, ys.length);
        if (n == 0) return '?';
        float minX = xs[0], maxX = xs[0], minY = ys[0], maxY = ys[0];
        for (int i = 1; i < n; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        float w = maxX - minX, h = maxY - minY, small = view * 0.02f;
        if (w < small && h < small) return '丶';
        if (w > 3 * h) return '一';
        if (h > 3 * w) return '丨';
        float gap = (float) Math.hypot(xs[n - 1] - xs[0], ys[n - 1] - ys[0]);
        if (n > 4 && gap < 0.25f * Math.max(w, h)) return '〇';
        return '?';
    }
}
