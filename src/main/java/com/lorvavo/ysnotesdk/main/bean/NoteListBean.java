/*
 * Models a list response: a success flag, a code and a message as strings, and a list of Data
 * entries, each describing one note. Every field is plain storage with a getter and setter, and
 * nothing is validated, parsed or defaulted. The success flag reads through getSuccess rather than
 * an is-prefixed getter. Fields never set stay null, or 0 for the int codes, so callers must check
 * data for null before iterating.
 */
package com.lorvavo.ysnotesdk.main.bean;

import java.util.List;

public class NoteListBean {

    private boolean success;
    private String code;
    private String msg;
    /**
     * Null until setData is called; the list passed in is stored as given.
     */
    private List<Data> data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Describes one note: its own code, the code of the notebook holding it, two int type codes, a
     * title, two timestamps and a data URL.
     */
    public static class Data {

        private String note_fkcode;
        /**
         * Both int codes default to 0 when never set, so 0 cannot be told apart from a missing
         * value.
         */
        private int code_type;
        private int note_type;
        private String note_book_fkcode;
        private String note_title;

        /**
         * Timestamps stay strings here; any parsing or ordering has to happen in the caller.
         */
        private String update_time;
        private String create_time;
        private String data_url;

        public String getNote_book_fkcode() {
            return note_book_fkcode;
        }

        public void setNote_book_fkcode(String note_book_fkcode) {
            this.note_book_fkcode = note_book_fkcode;
        }

        public int getNote_type() {
            return note_type;
        }

        public void setNote_type(int note_type) {
            this.note_type = note_type;
        }

        public int getCode_type() {
            return code_type;
        }

        public void setCode_type(int code_type) {
            this.code_type = code_type;
        }

        public String getData_url() {
            return data_url;
        }

        public void setData_url(String data_url) {
            this.data_url = data_url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setNote_fkcode(String note_fkcode) {
            this.note_fkcode = note_fkcode;
        }

        public String getNote_fkcode() {
            return note_fkcode;
        }

        public void setNote_title(String note_title) {
            this.note_title = note_title;
        }

        public String getNote_title() {
            return note_title;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

    }

}
