package com.lorvavo.ysnotesdk.main.bean;

/**
 * The note server's plain answer; data is the new note id after adding a note.
 */
public class YsNoteBaseBean {
    private boolean success;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
