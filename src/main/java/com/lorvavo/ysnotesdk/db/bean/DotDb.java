/*
 * Holds one stroke point as plain fields, each with a getter and a setter, plus an all-field
 * constructor and a toString. The no-argument constructor leaves id, noteId and color null and
 * every number at zero. The full constructor takes its 20 values in the order the fields are
 * declared. id is a nullable Long, so a point can exist before it has a row id.
 */
package com.lorvavo.ysnotesdk.db.bean;

/**
 * A stored stroke point of a note (DOT_DB). action 1 is a pen point, 3 an eraser point; color is "rrggbb". The field
 * names are also the keys of the "location" file inside a .ysnote archive.
 */
public class DotDb {
    private Long id;
    /**
     * Counter, SectionID, OwnerID, BookID and PageID keep their capitalised names. The class
     * comment ties field names to archive keys, so keep these names as they are when editing.
     */
    private int Counter;
    private int SectionID;
    private int OwnerID;
    private int BookID;
    private int PageID;
    /**
     * timelong is a long, wider than the int fields around it.
     */
    private long timelong;
    /**
     * x, y, fx and fy are ints, while ab_x and ab_y below are floats. This class stores the pairs
     * separately and never derives one from another.
     */
    private int x;
    private int y;
    private int fx;
    private int fy;
    private int force;
    private int angle;
    private int type;
    private float ab_x;
    private float ab_y;
    private String noteId;
    private String color;
    /**
     * action and width are plain ints with no range check here. Any value given to the constructor
     * or a setter is stored as it is.
     */
    private int action;
    private int width;

    public DotDb() {
    }

    /**
     * Parameter order must match the field order above. Many parameters are ints, so swapping two
     * of them still compiles and stores values in the wrong fields.
     */
    public DotDb(Long id, int Counter, int SectionID, int OwnerID, int BookID, int PageID, long timelong, int x, int y, int fx, int fy, int force, int angle, int type, float ab_x, float ab_y, String noteId, String color, int action, int width) {
        this.id = id;
        this.Counter = Counter;
        this.SectionID = SectionID;
        this.OwnerID = OwnerID;
        this.BookID = BookID;
        this.PageID = PageID;
        this.timelong = timelong;
        this.x = x;
        this.y = y;
        this.fx = fx;
        this.fy = fy;
        this.force = force;
        this.angle = angle;
        this.type = type;
        this.ab_x = ab_x;
        this.ab_y = ab_y;
        this.noteId = noteId;
        this.color = color;
        this.action = action;
        this.width = width;
    }

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which puts the point back in the state of having no id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getCounter() {
        return Counter;
    }

    public void setCounter(int Counter) {
        this.Counter = Counter;
    }

    public int getSectionID() {
        return SectionID;
    }

    public void setSectionID(int SectionID) {
        this.SectionID = SectionID;
    }

    public int getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(int OwnerID) {
        this.OwnerID = OwnerID;
    }

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int BookID) {
        this.BookID = BookID;
    }

    public int getPageID() {
        return PageID;
    }

    public void setPageID(int PageID) {
        this.PageID = PageID;
    }

    public long getTimelong() {
        return timelong;
    }

    public void setTimelong(long timelong) {
        this.timelong = timelong;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFx() {
        return fx;
    }

    public void setFx(int fx) {
        this.fx = fx;
    }

    public int getFy() {
        return fy;
    }

    public void setFy(int fy) {
        this.fy = fy;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getAb_x() {
        return ab_x;
    }

    public void setAb_x(float ab_x) {
        this.ab_x = ab_x;
    }

    public float getAb_y() {
        return ab_y;
    }

    public void setAb_y(float ab_y) {
        this.ab_y = ab_y;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getColor() {
        return color;
    }

    /**
     * Stores the string as given, with no format check.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists all 20 fields in declaration order. A null string prints as null.
        return "DotDb{" + "id=" + id + ", " + "Counter=" + Counter + ", " + "SectionID=" + SectionID + ", " + "OwnerID=" + OwnerID + ", " + "BookID=" + BookID + ", " + "PageID=" + PageID + ", " + "timelong=" + timelong + ", " + "x=" + x + ", " + "y=" + y + ", " + "fx=" + fx + ", " + "fy=" + fy + ", " + "force=" + force + ", " + "angle=" + angle + ", " + "type=" + type + ", " + "ab_x=" + ab_x + ", " + "ab_y=" + ab_y + ", " + "noteId=" + noteId + ", " + "color=" + color + ", " + "action=" + action + ", " + "width=" + width + "}";
    }
}
