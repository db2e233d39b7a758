/*
 * Converts pen dot records between the live form, the offline-storage form and the note-storage
 * form, mostly by copying fields one to one. The live-dot conversions turn the packed int color
 * into a six-digit hex string. The offline-to-note conversion copies the stored string color and
 * attaches a caller-given note id. The eraser conversion builds a dot from a few inputs and fills
 * the rest with fixed values.
 */
package com.lorvavo.ysnotesdk.main.utils;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.main.bean.EraserDots2;

public class DotTransformUtils {
    /**
     * Builds a stored dot for one eraser point. The float coordinates are split into an integer
     * part and hundredths by transform. Counter, section, owner, angle and offsets are zero, force
     * is 1 and the color is black. The timestamp is the current time, not the point's own time,
     * and action 3 marks the dot as an eraser.
     */
    public static DotDb eraserDotsToDotDb(EraserDots2 eraserDots2){
        DotDb db = new DotDb();
        db.setNoteId(eraserDots2.getNoteId());
        db.setCounter(0);
        db.setSectionID(0);
        db.setOwnerID(0);
        db.setBookID(eraserDots2.getBookId());
        db.setPageID(eraserDots2.getPageId());
        db.setTimelong(System.currentTimeMillis());

        // For example, an x of 105.27f is stored as X 105 and Fx 27.
        int[] xArr = transform(eraserDots2.getX());
        int[] yArr = transform(eraserDots2.getY());

        db.setX(xArr[0]);
        db.setY(yArr[0]);
        db.setFx(xArr[1]);
        db.setFy(yArr[1]);
        db.setForce(1);
        db.setAngle(0);
        db.setType(eraserDots2.getType());
        db.setAb_x(0);
        db.setAb_y(0);
        db.setColor("000000");

        //表示橡皮擦
        db.setAction(3);
        db.setWidth(eraserDots2.getWidth());
        return db;
    }

    public static DotDb myDotToDotDb(MyDot myDot){
        DotDb db = new DotDb();
        db.setNoteId(myDot.noteId);
        db.setCounter(myDot.Counter);
        db.setSectionID(myDot.SectionID);
        db.setOwnerID(myDot.OwnerID);
        db.setBookID(myDot.BookID);
        db.setPageID(myDot.PageID);
        db.setTimelong(myDot.timelong);
        db.setX(myDot.x);
        db.setY(myDot.y);
        db.setFx(myDot.fx);
        db.setFy(myDot.fy);
        db.setForce(myDot.force);
        db.setAngle(myDot.angle);
        db.setType(myDot.type);
        db.setAb_x(myDot.ab_x);
        db.setAb_y(myDot.ab_y);
        db.setColor(transformColor(myDot.color));
        db.setAction(myDot.action);
        db.setWidth(myDot.width);
        return db;
    }

    public static OfflineDotDb myDotToOfflineDotDb(MyDot myDot){
        OfflineDotDb db = new OfflineDotDb();
        // The dot's note id goes into the user id field. syncData in MergeNoteUtils2 looks up
        // offline dots by this field using its user id.
        db.setUserId(myDot.noteId);
        db.setCounter(myDot.Counter);
        db.setSectionID(myDot.SectionID);
        db.setOwnerID(myDot.OwnerID);
        db.setBookID(myDot.BookID);
        db.setPageID(myDot.PageID);
        db.setTimelong(myDot.timelong);
        db.setX(myDot.x);
        db.setY(myDot.y);
        db.setFx(myDot.fx);
        db.setFy(myDot.fy);
        db.setForce(myDot.force);
        db.setAngle(myDot.angle);
        db.setType(myDot.type);
        db.setAb_x(myDot.ab_x);
        db.setAb_y(myDot.ab_y);
        db.setColor(transformColor(myDot.color));
        db.setAction(myDot.action);
        db.setWidth(myDot.width);
        return db;
    }

    public static DotDb offlineDotToDotDb(String noteId,OfflineDotDb db){
        DotDb dotDb = new DotDb();
        // The note id comes from the caller, because the offline record holds a user id in its
        // place.
        dotDb.setNoteId(noteId);
        dotDb.setCounter(db.getCounter());
        dotDb.setSectionID(db.getSectionID());
        dotDb.setOwnerID(db.getOwnerID());
        dotDb.setBookID(db.getBookID());
        dotDb.setPageID(db.getPageID());
        dotDb.setTimelong(db.getTimelong());
        dotDb.setX(db.getX());
        dotDb.setY(db.getY());
        dotDb.setFx(db.getFx());
        dotDb.setFy(db.getFy());
        dotDb.setForce(db.getForce());
        dotDb.setAngle(db.getAngle());
        dotDb.setType(db.getType());
        dotDb.setAb_x(db.getAb_x());
        dotDb.setAb_y(db.getAb_y());
        // The color is already a hex string here, so it is copied unchanged.
        dotDb.setColor(db.getColor());
        dotDb.setAction(db.getAction());
        dotDb.setWidth(db.getWidth());
        return dotDb;
    }

    /**
     * Splits into the integer part and the fraction in hundredths, the form readers take back as
     * x + fx / 100: 12.34f gives {12, 34} and 12.5f gives {12, 50}.
     */
    private static int[] transform(float num){
        // The cast truncates toward zero, so -1.25f gives {-1, -25}. Rounding can reach 100, as in
        // 12.999f giving {12, 100}.
        int s = (int) num;
        return new int[]{s,Math.round((num - s) * 100)};
    }

    private static String transformColor(int num){
        // The mask keeps the low 24 bits and drops alpha, so 0xFF336699 becomes "336699". The %06x
        // format pads with zeros, so 0xFF becomes "0000ff".
        return String.format("%06x", (num & 0xffffff));
    }
}
