// Stand-in for the TQL smart-pen SDK (TQLPenComm, a vendor library no registry serves): one point the pen reports.
package com.tqltech.tqlpencomm;

public class Dot {
    public enum DotType { PEN_DOWN, PEN_MOVE, PEN_UP }

    public int Counter, SectionID, OwnerID, BookID, PageID, x, y, fx, fy, force, angle;
    public long timelong;
    public DotType type;

    @Override
    public String toString() {
        return "Dot{book=" + BookID + ", page=" + PageID + ", x=" + x + "." + fx + ", y=" + y + "." + fy
                + ", force=" + force + ", type=" + type + ", time=" + timelong + "}";
    }
}
