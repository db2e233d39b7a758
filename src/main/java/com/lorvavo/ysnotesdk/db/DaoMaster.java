/*
 * Entry point for the SQLite schema that holds the four entity tables. Constructing a DaoMaster
 * registers each DAO class, and newSession turns that registry into a DaoSession holding live DAO
 * instances. OpenHelper creates all tables on a fresh database. DevOpenHelper handles any version
 * change by dropping and recreating the tables, so stored rows are lost. newDevSession ties these
 * together: it opens a writable database through DevOpenHelper and returns a session with
 * session-scoped identity.
 */
package com.lorvavo.ysnotesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper; opening a file stored with a lower version triggers onUpgrade,
     * which in DevOpenHelper wipes all four tables.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each CREATE fails if its table already exists; with true,
        // existing tables are left untouched.
        DotDbDao.createTable(db, ifNotExists);
        NoteBookDbDao.createTable(db, ifNotExists);
        NoteDbDao.createTable(db, ifNotExists);
        OfflineDotDbDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DotDbDao.dropTable(db, ifExists);
        NoteBookDbDao.dropTable(db, ifExists);
        NoteDbDao.dropTable(db, ifExists);
        OfflineDotDbDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate is reached only for a new database, where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a table the old file does not have;
            // onCreate then rebuilds all four tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context,String name) {
        // Each call builds a new helper and opens a new writable connection; nothing here closes
        // it.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DotDbDao.class);
        registerDaoClass(NoteBookDbDao.class);
        registerDaoClass(NoteDbDao.class);
        registerDaoClass(OfflineDotDbDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice through one
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
