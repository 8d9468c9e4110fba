/*
 * Maps ItemRecord to the H5_WEB_STORAGE table as three nullable text columns, namespace, key and
 * value, for a greenDAO AbstractDao. The entity has no key of its own: the key type is Void, and
 * getKey, readKey and updateKeyAfterInsert all return null. bindValues fills statement parameters
 * 1 to 3 in the same column order as the Properties ordinals 0 to 2 that the cursor readers use.
 */
package com.valdevia.database.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.ItemRecord;

/**
 * DAO for table "H5_WEB_STORAGE".
*/
public class StorageDao extends AbstractDao<ItemRecord, Void> {

    public static final String TABLENAME = "H5_WEB_STORAGE";

    /**
     * Properties of entity ItemRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property namespace = new Property(0, String.class, "namespace", false, "NAMESPACE");
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        public final static Property value = new Property(2, String.class, "value", false, "VALUE");

        private Properties() {}
    }


    public StorageDao(DaoConfig config) {
        super(config);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, ItemRecord entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite binds as
        // NULL, instead of keeping a value bound for an earlier row.
        stmt.clearBindings();
 
        String namespace = entity.namespace;
        if (namespace != null) {
            stmt.bindString(1, namespace);
        }
 
        String key = entity.key;
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(ItemRecord entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ItemRecord readEntity(Cursor cursor, int offset) {
        ItemRecord entity = new ItemRecord();
        // The offset is where this entity's columns start in the cursor row, so the three reads
        // stay correct when other columns come before them.
        if (!cursor.isNull(offset + 0)) {
            entity.namespace = cursor.getString(offset + 0); // namespace
        }
        if (!cursor.isNull(offset + 1)) {
            entity.key = cursor.getString(offset + 1); // key
        }
        if (!cursor.isNull(offset + 2)) {
            entity.value = cursor.getString(offset + 2); // value
        }
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ItemRecord entity, int offset) {
        // Unlike the variant above, a NULL column here overwrites the field with null, so a reused
        // entity keeps no stale values.
        entity.namespace = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
     }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Void updateKeyAfterInsert(ItemRecord entity, long rowId) {
        return null;
    }    

}
