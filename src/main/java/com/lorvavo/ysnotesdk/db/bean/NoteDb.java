/*
 * Plain data holder for one note record: a nullable Long id, string identifiers, a title, int type
 * codes, two long timestamps, a storage path and two boolean flags. It does no validation; each
 * setter stores its argument as given, and each getter returns the stored value unchanged.
 */
package com.lorvavo.ysnotesdk.db.bean;

public class NoteDb {
    //笔记id
    private Long id;

    //书本id
    private String bookId;

    //账号id
    private String userId;

    //笔记id
    private String noteId;

    //笔记标题
    private String title;

    //书本类型
    private int bookType;

    //创建日期
    private long createDate;

    //更新时间
    private long update;

    //笔迹数据创建的文件存储地址
    private String dataPath;

    //对应的编码类型
    private int codeType;

    //是否隐藏
    private boolean hide = false;

    //附加字段
    private String extend;

    //是否同步
    private boolean isSync = false;

    /**
     * Unlike the other int fields, noteType starts at 1 instead of 0. This default, and hide and
     * isSync starting false, last only for objects made with the no-argument constructor, since
     * the full constructor overwrites every field.
     */
    private int noteType = 1;

    /**
     * Leaves id and every String field null and the numbers and flags at their initial values, so
     * callers fill it through the setters.
     */
    public NoteDb() {
    }

    /**
     * Sets all 14 fields in declaration order, including the ones with defaults, so a caller who
     * passes 0 for noteType gets 0, not 1.
     */
    public NoteDb(Long id, String bookId, String userId, String noteId,
            String title, int bookType, long createDate, long update,
            String dataPath, int codeType, boolean hide, String extend,
            boolean isSync, int noteType) {
        this.id = id;
        this.bookId = bookId;
        this.userId = userId;
        this.noteId = noteId;
        this.title = title;
        this.bookType = bookType;
        this.createDate = createDate;
        this.update = update;
        this.dataPath = dataPath;
        this.codeType = codeType;
        this.hide = hide;
        this.extend = extend;
        this.isSync = isSync;
        this.noteType = noteType;
    }

    /**
     * The id is a Long rather than a primitive, so a note that has not been stored yet can carry
     * null here.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public int getNoteType() {
        return this.noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }
}
