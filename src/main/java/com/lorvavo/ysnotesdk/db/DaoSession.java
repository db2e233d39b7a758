/*
 * Holds one DAO per entity type for a single database connection and identity scope. The
 * constructor clones each DaoConfig from the map that DaoMaster built, then initialises the
 * clone's identity scope with the requested type. It creates the DAO from that config and
 * registers the DAO under its entity class, so the base session's generic insert, load and query
 * calls can route by entity type. clear empties those per-session caches.
 */
package com.lorvavo.ysnotesdk.db;

import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dotDbDaoConfig;
    private final DaoConfig noteBookDbDaoConfig;
    private final DaoConfig noteDbDaoConfig;
    private final DaoConfig offlineDotDbDaoConfig;

    private final DotDbDao dotDbDao;
    private final NoteBookDbDao noteBookDbDao;
    private final NoteDbDao noteDbDao;
    private final OfflineDotDbDao offlineDotDbDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from other sessions built from the
        // same map. A DAO class missing from the map would make get return null and throw a
        // NullPointerException here.
        dotDbDaoConfig = daoConfigMap.get(DotDbDao.class).clone();
        dotDbDaoConfig.initIdentityScope(type);

        noteBookDbDaoConfig = daoConfigMap.get(NoteBookDbDao.class).clone();
        noteBookDbDaoConfig.initIdentityScope(type);

        noteDbDaoConfig = daoConfigMap.get(NoteDbDao.class).clone();
        noteDbDaoConfig.initIdentityScope(type);

        offlineDotDbDaoConfig = daoConfigMap.get(OfflineDotDbDao.class).clone();
        offlineDotDbDaoConfig.initIdentityScope(type);

        dotDbDao = new DotDbDao(dotDbDaoConfig, this);
        noteBookDbDao = new NoteBookDbDao(noteBookDbDaoConfig, this);
        noteDbDao = new NoteDbDao(noteDbDaoConfig, this);
        offlineDotDbDao = new OfflineDotDbDao(offlineDotDbDaoConfig, this);

        // registerDao keys by entity class, so session-level calls such as insert(entity) find the
        // matching DAO from the object's class.
        registerDao(DotDb.class, dotDbDao);
        registerDao(NoteBookDb.class, noteBookDbDao);
        registerDao(NoteDb.class, noteDbDao);
        registerDao(OfflineDotDb.class, offlineDotDbDao);
    }
    
    public void clear() {
        // After clearing, rows loaded again come back as new objects instead of previously cached
        // instances.
        dotDbDaoConfig.clearIdentityScope();
        noteBookDbDaoConfig.clearIdentityScope();
        noteDbDaoConfig.clearIdentityScope();
        offlineDotDbDaoConfig.clearIdentityScope();
    }

    public DotDbDao getDotDbDao() {
        return dotDbDao;
    }

    public NoteBookDbDao getNoteBookDbDao() {
        return noteBookDbDao;
    }

    public NoteDbDao getNoteDbDao() {
        return noteDbDao;
    }

    public OfflineDotDbDao getOfflineDotDbDao() {
        return offlineDotDbDao;
    }

}
