/*
 * Maps DotDb objects to rows of the DOT_DB table and back. The column order is fixed in four
 * places that must agree: the Properties ordinals, the CREATE TABLE statement, the 1-based indexes
 * in both bindValues methods and the cursor offsets in both readEntity methods. Property n is
 * bound at index n+1 and read at offset+n. Writes go through bindValues, inserts feed the new row
 * id back through updateKeyAfterInsert, and reads build a new entity or refill an existing one
 * from a cursor row.
 */
package com.lorvavo.ysnotesdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvavo.ysnotesdk.db.bean.DotDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOT_DB".
*/
public class DotDbDao extends AbstractDao<DotDb, Long> {

    public static final String TABLENAME = "DOT_DB";

    /**
     * Properties of entity DotDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only id is flagged as primary key and it maps to the _id column; its Long type lets it
         * be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Counter = new Property(1, int.class, "Counter", false, "COUNTER");
        public final static Property SectionID = new Property(2, int.class, "SectionID", false, "SECTION_ID");
        public final static Property OwnerID = new Property(3, int.class, "OwnerID", false, "OWNER_ID");
        public final static Property BookID = new Property(4, int.class, "BookID", false, "BOOK_ID");
        public final static Property PageID = new Property(5, int.class, "PageID", false, "PAGE_ID");
        /**
         * timelong is the only long-valued data property; it is bound with bindLong and read with
         * getLong, so 64-bit values survive the round trip.
         */
        public final static Property Timelong = new Property(6, long.class, "timelong", false, "TIMELONG");
        public final static Property X = new Property(7, int.class, "x", false, "X");
        public final static Property Y = new Property(8, int.class, "y", false, "Y");
        public final static Property Fx = new Property(9, int.class, "fx", false, "FX");
        public final static Property Fy = new Property(10, int.class, "fy", false, "FY");
        public final static Property Force = new Property(11, int.class, "force", false, "FORCE");
        public final static Property Angle = new Property(12, int.class, "angle", false, "ANGLE");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        /**
         * ab_x and ab_y are the only float properties and live in REAL columns.
         */
        public final static Property Ab_x = new Property(14, float.class, "ab_x", false, "AB_X");
        public final static Property Ab_y = new Property(15, float.class, "ab_y", false, "AB_Y");
        /**
         * noteId and color are the only nullable data columns; every other column is declared NOT
         * NULL in createTable.
         */
        public final static Property NoteId = new Property(16, String.class, "noteId", false, "NOTE_ID");
        public final static Property Color = new Property(17, String.class, "color", false, "COLOR");
        public final static Property Action = new Property(18, int.class, "action", false, "ACTION");
        public final static Property Width = new Property(19, int.class, "width", false, "WIDTH");
    }


    public DotDbDao(DaoConfig config) {
        super(config);
    }
    
    public DotDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "DOT_DB"
        // and does nothing on an existing table; with false it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COUNTER\" INTEGER NOT NULL ," + // 1: Counter
                "\"SECTION_ID\" INTEGER NOT NULL ," + // 2: SectionID
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 3: OwnerID
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 4: BookID
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 5: PageID
                "\"TIMELONG\" INTEGER NOT NULL ," + // 6: timelong
                "\"X\" INTEGER NOT NULL ," + // 7: x
                "\"Y\" INTEGER NOT NULL ," + // 8: y
                "\"FX\" INTEGER NOT NULL ," + // 9: fx
                "\"FY\" INTEGER NOT NULL ," + // 10: fy
                "\"FORCE\" INTEGER NOT NULL ," + // 11: force
                "\"ANGLE\" INTEGER NOT NULL ," + // 12: angle
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"AB_X\" REAL NOT NULL ," + // 14: ab_x
                "\"AB_Y\" REAL NOT NULL ," + // 15: ab_y
                "\"NOTE_ID\" TEXT," + // 16: noteId
                "\"COLOR\" TEXT," + // 17: color
                "\"ACTION\" INTEGER NOT NULL ," + // 18: action
                "\"WIDTH\" INTEGER NOT NULL );"); // 19: width
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: ifExists true yields DROP TABLE IF EXISTS "DOT_DB"; false yields DROP TABLE
        // "DOT_DB", which fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOT_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DotDb entity) {
        // The statement is reused across entities, so clearing first keeps a null id, noteId or
        // color from carrying over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite treats as NULL, so the insert gets
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCounter());
        stmt.bindLong(3, entity.getSectionID());
        stmt.bindLong(4, entity.getOwnerID());
        stmt.bindLong(5, entity.getBookID());
        stmt.bindLong(6, entity.getPageID());
        stmt.bindLong(7, entity.getTimelong());
        stmt.bindLong(8, entity.getX());
        stmt.bindLong(9, entity.getY());
        stmt.bindLong(10, entity.getFx());
        stmt.bindLong(11, entity.getFy());
        stmt.bindLong(12, entity.getForce());
        stmt.bindLong(13, entity.getAngle());
        stmt.bindLong(14, entity.getType());
        // A float widens exactly to double, so the getFloat in readEntity returns the original
        // float value.
        stmt.bindDouble(15, entity.getAb_x());
        stmt.bindDouble(16, entity.getAb_y());
 
        String noteId = entity.getNoteId();
        if (noteId != null) {
            // Left unbound when null, so the column stores NULL, which readEntity maps back to a
            // null noteId.
            stmt.bindString(17, noteId);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(18, color);
        }
        // Indexes 19 and 20 are the Action and Width ordinals 18 and 19 plus one.
        stmt.bindLong(19, entity.getAction());
        stmt.bindLong(20, entity.getWidth());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DotDb entity) {
        // Same bindings as the DatabaseStatement overload, applied to a raw Android statement; any
        // column change has to be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCounter());
        stmt.bindLong(3, entity.getSectionID());
        stmt.bindLong(4, entity.getOwnerID());
        stmt.bindLong(5, entity.getBookID());
        stmt.bindLong(6, entity.getPageID());
        stmt.bindLong(7, entity.getTimelong());
        stmt.bindLong(8, entity.getX());
        stmt.bindLong(9, entity.getY());
        stmt.bindLong(10, entity.getFx());
        stmt.bindLong(11, entity.getFy());
        stmt.bindLong(12, entity.getForce());
        stmt.bindLong(13, entity.getAngle());
        stmt.bindLong(14, entity.getType());
        stmt.bindDouble(15, entity.getAb_x());
        stmt.bindDouble(16, entity.getAb_y());
 
        String noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindString(17, noteId);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(18, color);
        }
        stmt.bindLong(19, entity.getAction());
        stmt.bindLong(20, entity.getWidth());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, for example 0 for a plain
        // query on DOT_DB; the key is always the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DotDb readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, which must match the parameter order of the DotDb
        // constructor; a NULL _id becomes a null id.
        DotDb entity = new DotDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Counter
            cursor.getInt(offset + 2), // SectionID
            cursor.getInt(offset + 3), // OwnerID
            cursor.getInt(offset + 4), // BookID
            cursor.getInt(offset + 5), // PageID
            cursor.getLong(offset + 6), // timelong
            cursor.getInt(offset + 7), // x
            cursor.getInt(offset + 8), // y
            cursor.getInt(offset + 9), // fx
            cursor.getInt(offset + 10), // fy
            cursor.getInt(offset + 11), // force
            cursor.getInt(offset + 12), // angle
            cursor.getInt(offset + 13), // type
            cursor.getFloat(offset + 14), // ab_x
            cursor.getFloat(offset + 15), // ab_y
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // noteId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // color
            cursor.getInt(offset + 18), // action
            cursor.getInt(offset + 19) // width
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DotDb entity, int offset) {
        // Overwrites every field of an existing object from the row, so a caller can reuse an
        // instance it already holds instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCounter(cursor.getInt(offset + 1));
        entity.setSectionID(cursor.getInt(offset + 2));
        entity.setOwnerID(cursor.getInt(offset + 3));
        entity.setBookID(cursor.getInt(offset + 4));
        entity.setPageID(cursor.getInt(offset + 5));
        entity.setTimelong(cursor.getLong(offset + 6));
        entity.setX(cursor.getInt(offset + 7));
        entity.setY(cursor.getInt(offset + 8));
        entity.setFx(cursor.getInt(offset + 9));
        entity.setFy(cursor.getInt(offset + 10));
        entity.setForce(cursor.getInt(offset + 11));
        entity.setAngle(cursor.getInt(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setAb_x(cursor.getFloat(offset + 14));
        entity.setAb_y(cursor.getFloat(offset + 15));
        entity.setNoteId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setColor(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAction(cursor.getInt(offset + 18));
        entity.setWidth(cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DotDb entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so later updates and
        // deletes find it by key; for example, the first insert into an empty table gets id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DotDb entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DotDb entity) {
        // True once the entity has been inserted or given an id by hand.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on entities of this type.
        return true;
    }
    
}
