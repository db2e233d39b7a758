/*
 * Mutable value holder for editing an existing note: the note code to target plus the new title,
 * category, data URL and images string. Unlike the add-note holder it carries no book or user
 * code. note_type starts at 1 and every other field keeps its Java default until set.
 */
package com.lorvavo.ysnotesdk.main.http.param;

public class UpdateNoteParam {


    //为编辑笔记时的id
    private String note_fkcode;

    private int note_type=1;

    //为上传文档名称
    private String note_title;

    //为上传文档分类
    private int code_type;

    //   文档上传多页笔迹数据的oss地址
    private String data_url;

    private String images;

    public int getNote_type() {
        return note_type;
    }

    public void setNote_type(int note_type) {
        this.note_type = note_type;
    }

    public String getNote_fkcode() {
        return note_fkcode;
    }

    public void setNote_fkcode(String note_fkcode) {
        this.note_fkcode = note_fkcode;
    }


    public String getNote_title() {
        return note_title;
    }

    public void setNote_title(String note_title) {
        this.note_title = note_title;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
