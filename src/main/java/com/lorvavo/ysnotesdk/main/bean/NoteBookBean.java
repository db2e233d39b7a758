/*
 * Filled from the server's JSON by field name, which is why the fields keep the server's
 * snake_case names; renaming one stops it being filled. getData returns whatever list the answer
 * held, so it may be null.
 */
package com.lorvavo.ysnotesdk.main.bean;

import java.util.List;

/**
 * The note server's notebook list.
 */
public class NoteBookBean {
    private boolean success;
    private List<Data> data;

    public boolean getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int book_id;
        private String book_type;
        private String book_name;
        private String book_fkcode;
        private String book_icon;

        public int getBook_id() {
            return book_id;
        }

        public String getBook_type() {
            return book_type;
        }

        /**
         * Only type and name have setters, so a screen can change them locally after loading.
         */
        public void setBook_type(String book_type) {
            this.book_type = book_type;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getBook_fkcode() {
            return book_fkcode;
        }

        public String getBook_icon() {
            return book_icon;
        }
    }
}
