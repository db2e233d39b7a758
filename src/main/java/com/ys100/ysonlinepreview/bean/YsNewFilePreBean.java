/*
 * Holds one file's preview description and passes it between components as a Parcelable. It covers
 * the file's identifiers, type, name, error text and URL, the page it came from, the neighbouring
 * file and image names and ids, and the available operation buttons. Query methods derive their
 * answers from these fields. Navigation checks whether the previous or next name is empty, and
 * type checks match the type string case-insensitively. Success is judged by a non-empty URL, and
 * button lookup goes by key. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.ys100.ysonlinepreview.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 预览解析类
 **/

public class YsNewFilePreBean implements Parcelable {
    /**
     * 文件预览是需要的
     **/
    private String uuid;
    private String fileinfoId;
    private String type;//"type": "image",
    private String name;//"name": "DSC_0001.jpg",
    private String error;// "error": "",
    private String url;

    /**
     * 一文件界面带入预览界面的页面名称
     **/
    private String pageName;

    /**
     * 当前预览的上一个和下一个文件
     **/
    private String prevFile;//"prevFile": "文件夹-1",
    private String prevFileInfoid;
    private String nextFile;//"nextFile": "",
    private String nextFileInfoid;//"nextFileInfoid": "",

    /**
     * 当前预览的上一个和下一个图片
     **/
    private String prevImg;//"prevImg": "",
    private String prevImgInfoid;//"prevImgInfoid": "",
    private String nextImg;
    private String nextImgInfoid;

    /**
     * 当前文件可用的操作按钮
     **/
    private List<BtnsBean> btnArray;//"btnArray": []

    /**
     * Parcelable requires this static CREATOR to rebuild instances and to size arrays of them.
     */
    public static final Creator<YsNewFilePreBean> CREATOR = new Creator<YsNewFilePreBean>() {
        @Override
        public YsNewFilePreBean createFromParcel(Parcel parcel) {
            return new YsNewFilePreBean(parcel);
        }

        @Override
        public YsNewFilePreBean[] newArray(int i) {
            return new YsNewFilePreBean[i];
        }
    };

    /**
     * It reads fifteen strings and then the button list, in the same order writeToParcel uses. A
     * new field must be added at the same position in both, or every later field shifts.
     */
    protected YsNewFilePreBean(Parcel parcel) {
        uuid = parcel.readString();
        fileinfoId = parcel.readString();
        type = parcel.readString();
        name = parcel.readString();
        error = parcel.readString();
        url = parcel.readString();
        pageName = parcel.readString();
        prevFile = parcel.readString();
        prevFileInfoid = parcel.readString();
        nextFile = parcel.readString();
        nextFileInfoid = parcel.readString();
        prevImg = parcel.readString();
        prevImgInfoid = parcel.readString();
        nextImg = parcel.readString();
        nextImgInfoid = parcel.readString();
        btnArray = new ArrayList<>();
        // Passing BtnsBean's class loader lets readList rebuild BtnsBean entries. Those entries
        // must be types that writeList can write.
        parcel.readList(btnArray, BtnsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uuid);
        parcel.writeString(fileinfoId);
        parcel.writeString(type);
        parcel.writeString(name);
        parcel.writeString(error);
        parcel.writeString(url);
        parcel.writeString(pageName);
        parcel.writeString(prevFile);
        parcel.writeString(prevFileInfoid);
        parcel.writeString(nextFile);
        parcel.writeString(nextFileInfoid);
        parcel.writeString(prevImg);
        parcel.writeString(prevImgInfoid);
        parcel.writeString(nextImg);
        parcel.writeString(nextImgInfoid);
        // The button list is written last, element by element, through writeList.
        parcel.writeList(btnArray);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFileinfoId() {
        return fileinfoId;
    }

    public void setFileinfoId(String fileinfoId) {
        this.fileinfoId = fileinfoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        // Never returns null: a null or empty name comes back as "".
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPrevFile() {
        return prevFile;
    }

    public void setPrevFile(String prevFile) {
        this.prevFile = prevFile;
    }

    public String getPrevFileInfoid() {
        return prevFileInfoid;
    }

    public void setPrevFileInfoid(String prevFileInfoid) {
        this.prevFileInfoid = prevFileInfoid;
    }

    public String getNextFile() {
        return nextFile;
    }

    public void setNextFile(String nextFile) {
        this.nextFile = nextFile;
    }

    public String getNextFileInfoid() {
        return nextFileInfoid;
    }

    public void setNextFileInfoid(String nextFileInfoid) {
        this.nextFileInfoid = nextFileInfoid;
    }

    public String getPrevImg() {
        return prevImg;
    }

    public void setPrevImg(String prevImg) {
        this.prevImg = prevImg;
    }

    public String getPrevImgInfoid() {
        return prevImgInfoid;
    }

    public void setPrevImgInfoid(String prevImgInfoid) {
        this.prevImgInfoid = prevImgInfoid;
    }

    public String getNextImg() {
        return nextImg;
    }

    public void setNextImg(String nextImg) {
        this.nextImg = nextImg;
    }

    public String getNextImgInfoid() {
        return nextImgInfoid;
    }

    public void setNextImgInfoid(String nextImgInfoid) {
        this.nextImgInfoid = nextImgInfoid;
    }

    public List<BtnsBean> getBtnArray() {
        return btnArray;
    }

    public void setBtnArray(List<BtnsBean> btnArray) {
        this.btnArray = btnArray;
    }

    public boolean isLastLeft(){
        // True when prevFile is null or empty. This is always the opposite of hasPrev; for
        // example, prevFile "" gives isLastLeft true and hasPrev false.
        return TextUtils.isEmpty(prevFile);
    }
    public boolean isLastRight(){
        // True when nextFile is null or empty, which is always the opposite of hasNext.
        return TextUtils.isEmpty(nextFile);
    }

    public boolean hasPrev(){
        return !TextUtils.isEmpty(prevFile);
    }
    public boolean hasNext(){
        return !TextUtils.isEmpty(nextFile);
    }

    public boolean hasBtn(String key){//"showSide"
        // A null or empty list returns false before key is used. With a non-empty list, key must
        // not be null.
        if (btnArray==null||btnArray.isEmpty()){
            return false;
        }
        for(BtnsBean bb:btnArray){
            // The match ignores case, so "showside" matches a button keyed "showSide". A button
            // whose key is null never matches.
            if (key.equalsIgnoreCase(bb.getKey())){
                return true;
            }
        }
        return false;
    }

    /**
     * 类型1（图片、视频、音频、文档、云笔记、未知类型）
     * 图片
     **/
    public boolean isImage() {
        if (TextUtils.isEmpty(type)) return false;
        // Case is ignored, so "IMAGE" and "Image" both count as images.
        return type.toLowerCase().equals("image");
    }
    /**
     * 文档或云笔记
     **/
    public boolean isDoc() {
        if (TextUtils.isEmpty(type)) return false;
        // True for "document" or "ysnote" in any case, such as "Document" or "YSNOTE".
        if (type.toLowerCase().equals("document") || type.toLowerCase().equals("ysnote")){
            return true;
        }
        return false;
    }
    /**
     * 视频或音频
     **/
    public boolean isVideoOrAudio() {
        if (TextUtils.isEmpty(type)) return false;
        // True for "video" or "music" in any case.
        if (type.toLowerCase().equals("video") || type.toLowerCase().equals("music")){
            return true;
        }
        return false;
    }
    public boolean isSuccess(){
        // Only the URL decides success; the error field is not checked.
        return !TextUtils.isEmpty(url);
    }

}
