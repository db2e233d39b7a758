/*
 * Mutable value holder for note-list query options: note type, user and book codes, and paging.
 * Every getter and setter passes the value straight through without checks.
 */
package com.lorvavo.ysnotesdk.main.http.param;

public class NoteListParam {

    /**
     * Defaults to 0, unlike the add and update holders, which start note_type at 1.
     */
    private  int note_type;

    //是否分页  true 分页   false 不分页
    private boolean page=false;

    private String user_fkcode;

    private String book_fkcode;

    //分页数
    private int page_no;

    private int page_size;


    public int getNote_type() {
        return note_type;
    }

    public void setNote_type(int note_type) {
        this.note_type = note_type;
    }

    public boolean isPage() {
        return page;
    }

    public void setPage(boolean page) {
        this.page = page;
    }

    public String getUser_fkcode() {
        return user_fkcode;
    }

    public void setUser_fkcode(String user_fkcode) {
        this.user_fkcode = user_fkcode;
    }

    public String getBook_fkcode() {
        return book_fkcode;
    }

    public void setBook_fkcode(String book_fkcode) {
        this.book_fkcode = book_fkcode;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
