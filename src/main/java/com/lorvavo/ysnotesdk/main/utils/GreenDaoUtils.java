/*
 * Holds one process-wide greenDAO session. init opens the named database (default "ys_db") as
 * writable and starts a session from it; calling it again replaces the session. getDaoSession
 * returns null until init has run.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;

import com.lorvavo.ysnotesdk.db.DaoMaster;
import com.lorvavo.ysnotesdk.db.DaoSession;

import org.greenrobot.greendao.database.Database;

public class GreenDaoUtils {

    private DaoSession daoSession;

    private GreenDaoUtils() {
    }

    private static class GreenDaoUtilsHodler {
        private static GreenDaoUtils intance = new GreenDaoUtils();
    }

    public static GreenDaoUtils getInstance() {
        return GreenDaoUtilsHodler.intance;
    }

    public void init(Context context) {
        init(context, "ys_db");
    }

    public void init(Context context, String dbName) {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster
                .DevOpenHelper(context, dbName);
        Database db = devOpenHelper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

}
