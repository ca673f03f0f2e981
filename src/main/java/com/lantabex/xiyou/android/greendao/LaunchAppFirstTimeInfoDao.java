/*
 * Maps LaunchAppFirstTimeInfo objects to the LAUNCH_APP_FIRST_TIME_INFO table, which has an
 * autoincrement id key and a required version code. Binding writes the id only when it is set and
 * always writes the version code. Reading builds the entity from the version code column and then
 * sets the id from the key column. After an insert the new row id is written back into the entity.
 */
package com.lantabex.xiyou.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elvavio.android.app.model.LaunchAppFirstTimeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LAUNCH_APP_FIRST_TIME_INFO" (greenDAO generated code).
 */
public class LaunchAppFirstTimeInfoDao extends AbstractDao<LaunchAppFirstTimeInfo, Long> {

    public static final String TABLENAME = "LAUNCH_APP_FIRST_TIME_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int.class marks a primitive, which matches the NOT NULL column and the reads without a
         * null check.
         */
        public final static Property VersionCode = new Property(1, int.class, "versionCode", false, "VERSION_CODE");
    }

    public LaunchAppFirstTimeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAUNCH_APP_FIRST_TIME_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VERSION_CODE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAUNCH_APP_FIRST_TIME_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LaunchAppFirstTimeInfo entity) {
        // Clearing leaves the id unbound when it is null, so SQLite picks the next id on insert.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since a primitive int cannot be null.
        stmt.bindLong(2, entity.getVersionCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LaunchAppFirstTimeInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Binds the same two positions on the platform statement type.
        stmt.bindLong(2, entity.getVersionCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public LaunchAppFirstTimeInfo readEntity(Cursor cursor, int offset) {
        // The version code at offset + 1 goes to the constructor; the id is then set, null when
        // the key column is NULL.
        LaunchAppFirstTimeInfo entity = new LaunchAppFirstTimeInfo(cursor.getInt(offset + 1));
        entity.setId(readKey(cursor, offset));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LaunchAppFirstTimeInfo entity, int offset) {
        // Fills an existing entity from the same two columns as the method above.
        entity.setId(readKey(cursor, offset));
        entity.setVersionCode(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(LaunchAppFirstTimeInfo entity, long rowId) {
        // The new rowid becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LaunchAppFirstTimeInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LaunchAppFirstTimeInfo entity) {
        // An entity counts as keyed only once its id is set, for example after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
