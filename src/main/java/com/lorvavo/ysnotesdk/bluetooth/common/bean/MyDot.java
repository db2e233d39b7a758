/*
 * Holds one pen sample in a form that can cross process or component boundaries as a Parcelable.
 * The constructor that takes a library Dot copies its raw fields, turns the library's type enum
 * into plain int codes through getTypeInt, and derives the absolute coordinates ab_x and ab_y
 * through toAbsolute. The parcel constructor and writeToParcel read and write the same nineteen
 * fields in the same order. color, action and width are never set from a Dot, so they keep their
 * defaults (opaque black, 1, 0) unless a caller changes them.
 */
package com.lorvavo.ysnotesdk.bluetooth.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tqltech.tqlpencomm.Dot;

/**
 * 自定义智能笔坐标点
 */
public class MyDot implements Parcelable {


    /**
     * Parcel reads are positional, so this order must match writeToParcel exactly; moving one
     * read, for example swapping the x and y reads or placing the long timelong elsewhere, would
     * shift or swap every later value without any error.
     */
    protected MyDot(Parcel in) {
        Counter = in.readInt();
        SectionID = in.readInt();
        OwnerID = in.readInt();
        BookID = in.readInt();
        PageID = in.readInt();
        timelong = in.readLong();
        x = in.readInt();
        y = in.readInt();
        fx = in.readInt();
        fy = in.readInt();
        force = in.readInt();
        angle = in.readInt();
        type = in.readInt();
        ab_x = in.readFloat();
        ab_y = in.readFloat();
        noteId = in.readString();
        color = in.readInt();
        action = in.readInt();
        width = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single dots and arrays of dots from a
     * parcel.
     */
    public static final Creator<MyDot> CREATOR = new Creator<MyDot>() {
        @Override
        public MyDot createFromParcel(Parcel in) {
            return new MyDot(in);
        }

        @Override
        public MyDot[] newArray(int size) {
            return new MyDot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract for the parcel constructor; add a new field at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Counter);
        dest.writeInt(SectionID);
        dest.writeInt(OwnerID);
        dest.writeInt(BookID);
        dest.writeInt(PageID);
        dest.writeLong(timelong);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(fx);
        dest.writeInt(fy);
        dest.writeInt(force);
        dest.writeInt(angle);
        dest.writeInt(type);
        dest.writeFloat(ab_x);
        dest.writeFloat(ab_y);
        dest.writeString(noteId);
        dest.writeInt(color);
        dest.writeInt(action);
        dest.writeInt(width);
    }

    /**
     * Dot类型
     * 0: pen_down-下笔
     * 1: pen_move-移动
     * 2: pen_up-抬笔
     * -1: 其他
     */
    public int type;
    /**
     * 压力
     */
    public int force;
    /**
     * X坐标（笔点整数）
     */
    public int x;
    /**
     * Y坐标（笔点整数）
     */
    public int y;
    /**
     * X坐标（笔点小数）
     */
    public int fx;
    /**
     * Y坐标（笔点小数）
     */
    public int fy;
    /**
     * 时间戳
     */
    public long timelong;
    /**
     * 计数
     */
    public int Counter;
    /**
     * Section ID
     */
    public int SectionID;
    /**
     * Owner ID
     */
    public int OwnerID;
    /**
     * 笔记本id
     */
    public int BookID;
    /**
     * 笔记页id
     */
    public int PageID;
    /**
     * 笔迹id
     */
    public String noteId;
    /**
     * X坐标（绝对坐标）  (x + fx/100) * 15
     */
    public float ab_x;
    /**
     * Y坐标（绝对坐标）
     */
    public float ab_y;
    /**
     * 角度
     */
    public int angle;
    /**
     * 笔迹颜色（默认黑色）
     */
    public int color = 0xff000000;
    /**
     * 笔迹动作
     */
    public int action = 1;
    /**
     * 橡皮擦宽度
     */
    public int width = 0;

    /**
     * Numeric fields start at zero and noteId at null, apart from the initialized color, action
     * and width.
     */
    public MyDot() {
    }

    /**
     * noteId, color, action and width are not touched here; the caller fills them in later if it
     * needs them.
     */
    public MyDot(Dot dot) {
        Counter = dot.Counter;
        SectionID = dot.SectionID;
        OwnerID = dot.OwnerID;
        BookID = dot.BookID;
        PageID = dot.PageID;
        timelong = dot.timelong;
        x = dot.x;
        y = dot.y;
        fx = dot.fx;
        fy = dot.fy;
        force = dot.force;
        angle = dot.angle;
        // getTypeInt is an instance method, but it reads no fields, so calling it during
        // construction is fine.
        type = getTypeInt(dot.type);
        // Both axes use the same conversion, combining the integer part with the hundredths in fx
        // or fy.
        ab_x = toAbsolute(dot.x, dot.fx);
        ab_y = toAbsolute(dot.y, dot.fy);
    }


    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 获取绝对坐标
     */
    public static float toAbsolute(int x, int fx) {
        // fx counts hundredths of a unit, and the float division keeps the fraction; for example x
        // = 10 and fx = 50 give (10 + 0.5) * 15 = 157.5.
        return (x + fx / 100.0f)*15.0F;
    }

    @Override
    public String toString() {
        // Only the raw fields and type are printed; ab_x, ab_y, noteId, color, action and width
        // are left out.
        return "{" +
                "Counter:" + Counter +
                ", SectionID:" + SectionID +
                ", OwnerID:" + OwnerID +
                ", BookID:" + BookID +
                ", PageID:" + PageID +
                ", timelong:" + timelong +
                ", x:" + x +
                ", y:" + y +
                ", fx:" + fx +
                ", fy:" + fy +
                ", force:" + force +
                ", type:" + type +
                ", angle:" + angle +
                '}';
    }

    /**
     * Dot类型
     * 0: pen_down-下笔
     * 1: pen_move-移动
     * 2: pen_up-抬笔
     */
    public static class DotType {
        public static final int PEN_DOWN = 0;
        public static final int PEN_MOVE = 1;
        public static final int PEN_UP = 2;

        private DotType() {
        }
    }

    /**
     * Any other enum value, including null (every equality check is false), gives -1.
     */
    public int getTypeInt(Dot.DotType type) {
        if (type == Dot.DotType.PEN_DOWN)
            return DotType.PEN_DOWN;
        else if (type == Dot.DotType.PEN_MOVE) {
            return DotType.PEN_MOVE;
        } else if (type == Dot.DotType.PEN_UP) {
            return DotType.PEN_UP;
        } else {
            return -1;
        }
    }
}
