package com.lorvavo.ysnotesdk.main.bean;

/**
 * The note server's note info; images holds the note's cloud-space uuid.
 */
public class NoteInfoBean {
    private boolean success;
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String images;

        public String getImages() {
            return images;
        }
    }
}
