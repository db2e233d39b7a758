/*
 * Maps NoteBookDb objects to rows of the NOTE_BOOK_DB SQLite table for greenDAO. Properties fixes
 * each field's ordinal, and that ordinal is used in three places: as the cursor offset in
 * readEntity and readKey, as the column position in createTable, and, plus one, as the statement
 * parameter index in bindValues. createTable must run before any other method touches the table.
 * After an insert, updateKeyAfterInsert writes the generated row id back into the object, which
 * makes hasKey true and lets later updates and deletes find the row.
 */
package com.lorvavo.ysnotesdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTE_BOOK_DB".
 */
public class NoteBookDbDao extends AbstractDao<NoteBookDb, Long> {

    public static final String TABLENAME = "NOTE_BOOK_DB";

    /**
     * Properties of entity NoteBookDb, in the order of its constructor (the cursor offsets of readEntity).
     */
    public static class Properties {
        /**
         * Only Id is the primary key, stored in the _id column. The other columns use the
         * upper-case form of the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * bookId and bookType are primitives, so their columns are declared NOT NULL and
         * bindValues always binds them.
         */
        public final static Property BookId = new Property(2, int.class, "bookId", false, "BOOK_ID");
        public final static Property BookFkcode = new Property(3, String.class, "bookFkcode", false, "BOOK_FKCODE");
        public final static Property BookName = new Property(4, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookIcon = new Property(5, String.class, "bookIcon", false, "BOOK_ICON");
        public final static Property BookType = new Property(6, int.class, "bookType", false, "BOOK_TYPE");
    }

    public NoteBookDbDao(DaoConfig config) {
        super(config);
    }

    public NoteBookDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table a second time leaves the existing table and
        // its rows untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_BOOK_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: bookId
                "\"BOOK_FKCODE\" TEXT ," + // 3: bookFkcode
                "\"BOOK_NAME\" TEXT ," + // 4: bookName
                "\"BOOK_ICON\" TEXT ," + // 5: bookIcon
                "\"BOOK_TYPE\" INTEGER NOT NULL );"); // 6: bookType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_BOOK_DB\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteBookDb entity) {
        // The statement is reused for many rows, so old values are cleared first. A null field
        // then simply leaves its parameter unbound, which SQLite treats as NULL.
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            // The parameter index is the ordinal plus one: id has ordinal 0 and goes to parameter
            // 1. A null id stays NULL, and the AUTOINCREMENT primary key then receives a new row
            // id from SQLite.
            stmt.bindLong(1, idValue);
        }
        String userIdValue = entity.getUserId();
        if (userIdValue != null) {
            stmt.bindString(2, userIdValue);
        }
        stmt.bindLong(3, entity.getBookId());
        String bookFkcodeValue = entity.getBookFkcode();
        if (bookFkcodeValue != null) {
            stmt.bindString(4, bookFkcodeValue);
        }
        String bookNameValue = entity.getBookName();
        if (bookNameValue != null) {
            stmt.bindString(5, bookNameValue);
        }
        String bookIconValue = entity.getBookIcon();
        if (bookIconValue != null) {
            stmt.bindString(6, bookIconValue);
        }
        stmt.bindLong(7, entity.getBookType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteBookDb entity) {
        // Same binding as the overload above, but for the platform SQLiteStatement type. Both must
        // change together if a column is added or moved.
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String userIdValue = entity.getUserId();
        if (userIdValue != null) {
            stmt.bindString(2, userIdValue);
        }
        stmt.bindLong(3, entity.getBookId());
        String bookFkcodeValue = entity.getBookFkcode();
        if (bookFkcodeValue != null) {
            stmt.bindString(4, bookFkcodeValue);
        }
        String bookNameValue = entity.getBookName();
        if (bookNameValue != null) {
            stmt.bindString(5, bookNameValue);
        }
        String bookIconValue = entity.getBookIcon();
        if (bookIconValue != null) {
            stmt.bindString(6, bookIconValue);
        }
        stmt.bindLong(7, entity.getBookType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. A NULL there gives a null key instead of
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteBookDb readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so a query that selects other
        // columns first can pass a non-zero start. bookId and bookType are read without a null
        // check because their columns are NOT NULL.
        return new NoteBookDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookFkcode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookIcon
            cursor.getInt(offset + 6) // bookType
        );
    }

    @Override
    public void readEntity(Cursor cursor, NoteBookDb entity, int offset) {
        // Fills an existing object in place, using the same column offsets as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.getInt(offset + 2));
        entity.setBookFkcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookType(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteBookDb entity, long rowId) {
        // Example: an insert that returns rowId 42 sets the entity's id to 42 and returns 42 as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteBookDb entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NoteBookDb entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO the entity has setters. greenDAO may then write values into an
        // existing object, as readEntity with an entity argument and updateKeyAfterInsert do.
        return true;
    }
}
