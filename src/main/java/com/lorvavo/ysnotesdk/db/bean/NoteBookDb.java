/*
 * Plain data object for one notebook row: seven fields with getters and setters, a no-argument
 * constructor, and a constructor that takes every field in the order NoteBookDbDao.readEntity
 * reads the columns.
 */
package com.lorvavo.ysnotesdk.db.bean;

/**
 * A notebook of an account (NOTE_BOOK_DB), as the note server lists it.
 */
public class NoteBookDb {
    /**
     * Stays null until NoteBookDbDao.updateKeyAfterInsert sets it after an insert.
     * NoteBookDbDao.hasKey is false while it is null.
     */
    private Long id;
    private String userId;
    /**
     * bookId and bookType are primitives to match their NOT NULL columns. A new object defaults
     * them to 0.
     */
    private int bookId;
    private String bookFkcode;
    private String bookName;
    private String bookIcon;
    private int bookType;

    public NoteBookDb() {
    }

    /**
     * Keep the parameter order equal to column offsets 0 to 6 as read by NoteBookDbDao.readEntity.
     */
    public NoteBookDb(Long id, String userId, int bookId, String bookFkcode, String bookName, String bookIcon, int bookType) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.bookFkcode = bookFkcode;
        this.bookName = bookName;
        this.bookIcon = bookIcon;
        this.bookType = bookType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookFkcode() {
        return bookFkcode;
    }

    public void setBookFkcode(String bookFkcode) {
        this.bookFkcode = bookFkcode;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookIcon() {
        return bookIcon;
    }

    public void setBookIcon(String bookIcon) {
        this.bookIcon = bookIcon;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    @Override
    public String toString() {
        // Prints all seven fields. Null strings appear as null.
        return "NoteBookDb{" + "id=" + id + ", " + "userId=" + userId + ", " + "bookId=" + bookId + ", " + "bookFkcode=" + bookFkcode + ", " + "bookName=" + bookName + ", " + "bookIcon=" + bookIcon + ", " + "bookType=" + bookType + "}";
    }
}
