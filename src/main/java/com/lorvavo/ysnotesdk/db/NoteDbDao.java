/*
 * Maps NoteDb objects to rows of the NOTE_DB SQLite table for greenDAO. A property's ordinal is
 * its cursor offset and its column position, and the ordinal plus one is its statement parameter.
 * The id and the String fields may be null. Every int, long and boolean field has a NOT NULL
 * column and is always bound. Booleans are stored as 1 or 0 in INTEGER columns and read back as
 * true for any non-zero value. createTable must run before use, and after an insert
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.lorvavo.ysnotesdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvavo.ysnotesdk.db.bean.NoteDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTE_DB".
 */
public class NoteDbDao extends AbstractDao<NoteDb, Long> {

    public static final String TABLENAME = "NOTE_DB";

    /**
     * Properties of entity NoteDb, in the order of its constructor (the cursor offsets of readEntity).
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * bookId here is a String in a TEXT column, unlike the int bookId of NoteBookDb, so the
         * two cannot be compared without a conversion.
         */
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NoteId = new Property(3, String.class, "noteId", false, "NOTE_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property BookType = new Property(5, int.class, "bookType", false, "BOOK_TYPE");
        /**
         * createDate and update are Java longs in INTEGER columns. SQLite integers are 64-bit, so
         * the full long range is kept.
         */
        public final static Property CreateDate = new Property(6, long.class, "createDate", false, "CREATE_DATE");
        /**
         * The column name UPDATE is also an SQL keyword. It works because createTable puts every
         * column name in double quotes, and any hand-written query on this column must quote it
         * too.
         */
        public final static Property Update = new Property(7, long.class, "update", false, "UPDATE");
        public final static Property DataPath = new Property(8, String.class, "dataPath", false, "DATA_PATH");
        public final static Property CodeType = new Property(9, int.class, "codeType", false, "CODE_TYPE");
        /**
         * hide and isSync are booleans. SQLite has no boolean column type, so createTable declares
         * them INTEGER.
         */
        public final static Property Hide = new Property(10, boolean.class, "hide", false, "HIDE");
        public final static Property Extend = new Property(11, String.class, "extend", false, "EXTEND");
        public final static Property IsSync = new Property(12, boolean.class, "isSync", false, "IS_SYNC");
        public final static Property NoteType = new Property(13, int.class, "noteType", false, "NOTE_TYPE");
    }

    public NoteDbDao(DaoConfig config) {
        super(config);
    }

    public NoteDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this when the table already exists makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT ," + // 1: bookId
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"NOTE_ID\" TEXT ," + // 3: noteId
                "\"TITLE\" TEXT ," + // 4: title
                "\"BOOK_TYPE\" INTEGER NOT NULL ," + // 5: bookType
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 6: createDate
                "\"UPDATE\" INTEGER NOT NULL ," + // 7: update
                "\"DATA_PATH\" TEXT ," + // 8: dataPath
                "\"CODE_TYPE\" INTEGER NOT NULL ," + // 9: codeType
                "\"HIDE\" INTEGER NOT NULL ," + // 10: hide
                "\"EXTEND\" TEXT ," + // 11: extend
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 12: isSync
                "\"NOTE_TYPE\" INTEGER NOT NULL );"); // 13: noteType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_DB\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteDb entity) {
        // Clearing first matters because the statement is reused: without it, a null title would
        // leave the previous row's title bound.
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            // The parameter index is the ordinal plus one. For example, dataPath has ordinal 8 and
            // is bound to parameter 9.
            stmt.bindLong(1, idValue);
        }
        String bookIdValue = entity.getBookId();
        if (bookIdValue != null) {
            stmt.bindString(2, bookIdValue);
        }
        String userIdValue = entity.getUserId();
        if (userIdValue != null) {
            stmt.bindString(3, userIdValue);
        }
        String noteIdValue = entity.getNoteId();
        if (noteIdValue != null) {
            stmt.bindString(4, noteIdValue);
        }
        String titleValue = entity.getTitle();
        if (titleValue != null) {
            stmt.bindString(5, titleValue);
        }
        // Primitive fields are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getBookType());
        stmt.bindLong(7, entity.getCreateDate());
        stmt.bindLong(8, entity.getUpdate());
        String dataPathValue = entity.getDataPath();
        if (dataPathValue != null) {
            stmt.bindString(9, dataPathValue);
        }
        stmt.bindLong(10, entity.getCodeType());
        // A hidden note binds 1 at parameter 11 and a visible one binds 0. readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(11, entity.getHide() ? 1L : 0L);
        String extendValue = entity.getExtend();
        if (extendValue != null) {
            stmt.bindString(12, extendValue);
        }
        stmt.bindLong(13, entity.getIsSync() ? 1L : 0L);
        stmt.bindLong(14, entity.getNoteType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteDb entity) {
        // Mirror of the DatabaseStatement overload above, for the platform SQLiteStatement. Keep
        // both in the same order.
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String bookIdValue = entity.getBookId();
        if (bookIdValue != null) {
            stmt.bindString(2, bookIdValue);
        }
        String userIdValue = entity.getUserId();
        if (userIdValue != null) {
            stmt.bindString(3, userIdValue);
        }
        String noteIdValue = entity.getNoteId();
        if (noteIdValue != null) {
            stmt.bindString(4, noteIdValue);
        }
        String titleValue = entity.getTitle();
        if (titleValue != null) {
            stmt.bindString(5, titleValue);
        }
        stmt.bindLong(6, entity.getBookType());
        stmt.bindLong(7, entity.getCreateDate());
        stmt.bindLong(8, entity.getUpdate());
        String dataPathValue = entity.getDataPath();
        if (dataPathValue != null) {
            stmt.bindString(9, dataPathValue);
        }
        stmt.bindLong(10, entity.getCodeType());
        stmt.bindLong(11, entity.getHide() ? 1L : 0L);
        String extendValue = entity.getExtend();
        if (extendValue != null) {
            stmt.bindString(12, extendValue);
        }
        stmt.bindLong(13, entity.getIsSync() ? 1L : 0L);
        stmt.bindLong(14, entity.getNoteType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null, not 0, when the _id column holds NULL at this offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteDb readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its property ordinal, and the arguments must stay
        // in the NoteDb constructor's parameter order. If two adjacent arguments have the same
        // type, a swap gives no error and puts values into the wrong fields.
        return new NoteDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // noteId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getInt(offset + 5), // bookType
            cursor.getLong(offset + 6), // createDate
            cursor.getLong(offset + 7), // update
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dataPath
            cursor.getInt(offset + 9), // codeType
            cursor.getShort(offset + 10) != 0, // hide
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extend
            cursor.getShort(offset + 12) != 0, // isSync
            cursor.getInt(offset + 13) // noteType
        );
    }

    @Override
    public void readEntity(Cursor cursor, NoteDb entity, int offset) {
        // Overwrites every field of the given entity from the row, including the id, so the object
        // ends up matching the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookType(cursor.getInt(offset + 5));
        entity.setCreateDate(cursor.getLong(offset + 6));
        entity.setUpdate(cursor.getLong(offset + 7));
        entity.setDataPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCodeType(cursor.getInt(offset + 9));
        entity.setHide(cursor.getShort(offset + 10) != 0);
        entity.setExtend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsSync(cursor.getShort(offset + 12) != 0);
        entity.setNoteType(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteDb entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Copying it into the entity lets
        // later updates and deletes find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteDb entity) {
        // Accepts a null entity, unlike hasKey below, which needs a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NoteDb entity) {
        // An entity without an id has not been inserted, or was built by hand, so hasKey is false
        // for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write into existing NoteDb objects through their setters, as
        // readEntity with an entity argument and updateKeyAfterInsert do.
        return true;
    }
}
