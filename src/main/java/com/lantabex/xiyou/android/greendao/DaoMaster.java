/*
 * Registers both DAO classes at schema version 1 and opens sessions over the database.
 * createAllTables creates both tables, and OpenHelper runs it when the database file is first
 * created.
 */
package com.lantabex.xiyou.android.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Creates the app's tables and sessions (greenDAO generated code), schema version 1.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        LaunchAppFirstTimeInfoDao.createTable(db, ifNotExists);
        AdvShowCountDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LaunchAppFirstTimeInfoDao.class);
        registerDaoClass(AdvShowCountDao.class);
    }

    public DaoSession newSession() {
        // Default sessions get the Session identity scope; the overload below lets the caller
        // choose another.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database is first made. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION makes the helper call onCreate for a new database.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false: on a new database no table exists yet, so CREATE TABLE runs without IF NOT
            // EXISTS.
            createAllTables(db, false);
        }
    }
}
