/*
 * Base model for one list row. It holds a row type, which also serves as the adapter's item type,
 * and a file path. Both are written to a Parcel in the same order the Parcel constructor reads
 * them back, and subclasses append their own fields after these two.
 */
package com.ys100.modulepage.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseInfo implements MultiItemEntity, Parcelable {

    public static final int TYPE_LOADING_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_COMPLET_TITLE = 2;
    protected int type;
    protected String filePath;

    public BaseInfo(int type, String filePath) {
        this.type = type;
        this.filePath = filePath;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Reads type and then filePath, which is the order writeToParcel writes them.
     */
    protected BaseInfo(Parcel in) {
        type = in.readInt();
        filePath = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(filePath);
    }

    //获取文件名（去掉路径）
    public String getSimpleName() {
        // For "a/b/c.txt", lastIndexOf gives 3, so "c.txt" is returned. A path with no slash gives
        // -1 + 1 = 0, which returns the whole string.
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
