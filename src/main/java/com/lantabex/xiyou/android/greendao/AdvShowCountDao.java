/*
 * Maps AdvShowCount objects to rows of the ADV_SHOW_COUNT table for greenDAO. Column 0 is the row
 * id and key, then come type, date and count. createTable and dropTable make or remove the table.
 * The two bindValues methods write an entity's fields into a statement by position, and the
 * readEntity methods read them back from a cursor starting at a column offset. After an insert the
 * row id is copied into the entity, so getKey and hasKey then see it.
 */
package com.lantabex.xiyou.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elvavio.android.app.model.AdvShowCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADV_SHOW_COUNT" (greenDAO generated code).
 */
public class AdvShowCountDao extends AbstractDao<AdvShowCount, Long> {

    public static final String TABLENAME = "ADV_SHOW_COUNT";

    /**
     * Ordinals are cursor offsets; bind positions are one higher. Count, ordinal 3, is bound at 4
     * and read at offset + 3.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
    }

    public AdvShowCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted last row; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ADV_SHOW_COUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"TYPE\" TEXT," +
                "\"DATE\" TEXT," +
                "\"COUNT\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADV_SHOW_COUNT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvShowCount entity) {
        // Clearing first leaves each null field unbound, which SQLite treats as NULL, instead of
        // keeping a previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // With a null id nothing is bound, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        Integer count = entity.getCount();
        if (count != null) {
            // The Integer count is unboxed and widened to long for binding.
            stmt.bindLong(4, count);
        }
    }

    /**
     * Binds the same four positions on the platform statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvShowCount entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(4, count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AdvShowCount readEntity(Cursor cursor, int offset) {
        AdvShowCount entity = new AdvShowCount();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvShowCount entity, int offset) {
        // Each column is checked with isNull, so a NULL stays null instead of reading as 0 or an
        // empty value.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdvShowCount entity, long rowId) {
        // The new rowid becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdvShowCount entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdvShowCount entity) {
        // An entity counts as keyed only once its id is set, for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
