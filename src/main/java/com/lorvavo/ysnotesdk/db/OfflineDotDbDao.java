/*
 * Maps OfflineDotDb entities to rows of the OFFLINE_DOT_DB table through greenDAO's AbstractDao,
 * which runs the inserts, queries and updates and calls the hooks here for each entity.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's
 * fields into statement parameters, and the two readEntity overloads copy cursor columns back. All
 * of them rely on one fixed column order, the ordinal in Properties, so adding or moving a column
 * means changing the DDL, both bind methods and both read methods together.
 */
package com.lorvavo.ysnotesdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFLINE_DOT_DB".
*/
public class OfflineDotDbDao extends AbstractDao<OfflineDotDb, Long> {

    /**
     * The table name as stored in SQLite; it must match the quoted name written into createTable
     * and dropTable.
     */
    public static final String TABLENAME = "OFFLINE_DOT_DB";

    /**
     * Properties of entity OfflineDotDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: the bind index is ordinal + 1 and the cursor
         * column is offset + ordinal, so PageID (5) binds at index 6 and reads at offset + 5. Only
         * Id is flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Counter = new Property(1, int.class, "Counter", false, "COUNTER");
        public final static Property SectionID = new Property(2, int.class, "SectionID", false, "SECTION_ID");
        public final static Property OwnerID = new Property(3, int.class, "OwnerID", false, "OWNER_ID");
        public final static Property BookID = new Property(4, int.class, "BookID", false, "BOOK_ID");
        public final static Property PageID = new Property(5, int.class, "PageID", false, "PAGE_ID");
        public final static Property Timelong = new Property(6, long.class, "timelong", false, "TIMELONG");
        public final static Property X = new Property(7, int.class, "x", false, "X");
        public final static Property Y = new Property(8, int.class, "y", false, "Y");
        public final static Property Fx = new Property(9, int.class, "fx", false, "FX");
        public final static Property Fy = new Property(10, int.class, "fy", false, "FY");
        public final static Property Force = new Property(11, int.class, "force", false, "FORCE");
        public final static Property Angle = new Property(12, int.class, "angle", false, "ANGLE");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        /**
         * Ab_x and Ab_y are float in the entity but stored as REAL, bound with bindDouble and read
         * back with getFloat.
         */
        public final static Property Ab_x = new Property(14, float.class, "ab_x", false, "AB_X");
        public final static Property Ab_y = new Property(15, float.class, "ab_y", false, "AB_Y");
        /**
         * Color and UserId are the only String properties, and besides _id they are the only
         * columns the schema lets be NULL.
         */
        public final static Property Color = new Property(16, String.class, "color", false, "COLOR");
        public final static Property Action = new Property(17, int.class, "action", false, "ACTION");
        public final static Property Width = new Property(18, int.class, "width", false, "WIDTH");
        public final static Property UserId = new Property(19, String.class, "userId", false, "USER_ID");
    }


    public OfflineDotDbDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineDotDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_DOT_DB\" (" +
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
                "\"COLOR\" TEXT," + // 16: color
                "\"ACTION\" INTEGER NOT NULL ," + // 17: action
                "\"WIDTH\" INTEGER NOT NULL ," + // 18: width
                "\"USER_ID\" TEXT);"); // 19: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error; with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_DOT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineDotDb entity) {
        // Clearing first matters because id, color and userId are bound only when non-null;
        // without it, a value left over from the previous entity on a reused statement would be
        // written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT _id column gets a new row id,
        // which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCounter());
        stmt.bindLong(3, entity.getSectionID());
        stmt.bindLong(4, entity.getOwnerID());
        stmt.bindLong(5, entity.getBookID());
        stmt.bindLong(6, entity.getPageID());
        // Timelong is the only long field apart from the id; the int fields widen to long inside
        // bindLong.
        stmt.bindLong(7, entity.getTimelong());
        stmt.bindLong(8, entity.getX());
        stmt.bindLong(9, entity.getY());
        stmt.bindLong(10, entity.getFx());
        stmt.bindLong(11, entity.getFy());
        stmt.bindLong(12, entity.getForce());
        stmt.bindLong(13, entity.getAngle());
        stmt.bindLong(14, entity.getType());
        // The float widens to double here, and getFloat in readEntity narrows it back without
        // loss.
        stmt.bindDouble(15, entity.getAb_x());
        stmt.bindDouble(16, entity.getAb_y());
 
        String color = entity.getColor();
        // A null color is left unbound and stored as NULL; readEntity turns NULL back into null.
        if (color != null) {
            stmt.bindString(17, color);
        }
        stmt.bindLong(18, entity.getAction());
        stmt.bindLong(19, entity.getWidth());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(20, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineDotDb entity) {
        // Binds exactly as the DatabaseStatement overload does, but for a raw Android
        // SQLiteStatement; the two must be kept identical.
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
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(17, color);
        }
        stmt.bindLong(18, entity.getAction());
        stmt.bindLong(19, entity.getWidth());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(20, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset + 0 and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineDotDb readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order. The offset lets the row start part way through a wider cursor, so
        // offset 20 reads id from column 20 and userId from column 39. Primitive columns are read
        // without a null check because the schema makes them NOT NULL.
        OfflineDotDb entity = new OfflineDotDb(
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
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // color
            cursor.getInt(offset + 17), // action
            cursor.getInt(offset + 18), // width
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineDotDb entity, int offset) {
        // Overwrites every field of an existing entity from the same columns, so the object is
        // refreshed in place rather than replaced.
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
        entity.setColor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAction(cursor.getInt(offset + 17));
        entity.setWidth(cursor.getInt(offset + 18));
        entity.setUserId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfflineDotDb entity, long rowId) {
        // Stores the row id that SQLite assigned on insert into the entity and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflineDotDb entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OfflineDotDb entity) {
        // True once the entity has an id, whether the caller set it or an insert assigned it.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
