/*
 * Serializable so it can travel as an Intent extra between screens. Fields are set once in the
 * constructor and read through getters. bookId is kept as a string here, while the server list's
 * book_id is an int.
 */
package com.lorvavo.ysnotesdk.main.ui.binder;

import java.io.Serializable;

/**
 * A notebook as the screens show it, handed between them as intent_book_data.
 */
public class YsNoteBookBean implements Serializable {
    private String bookId;
    private String bookFkcode;
    private String name;
    private String icon;
    private int bookType;

    public YsNoteBookBean(String bookId, String bookFkcode, String name, String icon, int bookType) {
        this.bookId = bookId;
        this.bookFkcode = bookFkcode;
        this.name = name;
        this.icon = icon;
        this.bookType = bookType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookFkcode() {
        return bookFkcode;
    }

    public String getName() {
        return name;
    }

    public int getBookType() {
        return bookType;
    }
}
