/*
 * Checks StorageDao against an in-memory SQLite database whose table the test creates by hand. It
 * inserts two rows in one namespace and queries them by key through the DAO's query builder.
 */
package com.valdevia.database.core;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.internal.DaoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ItemRecord;

@RunWith(RobolectricTestRunner.class)
public class StorageDaoTest {

    @Test
    public void storesAndQueriesRowsByKey() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The DAO does not create this schema, so these column names must match the columns the
        // DAO maps.
        db.execSQL("CREATE TABLE " + StorageDao.TABLENAME + " (NAMESPACE TEXT, KEY TEXT, VALUE TEXT)");
        StorageDao dao = new StorageDao(new DaoConfig(db, StorageDao.class));
        ItemRecord a = new ItemRecord();
        a.namespace = "h5";
        a.key = "token";
        a.value = "abc";
        ItemRecord b = new ItemRecord();
        b.namespace = "h5";
        b.key = "city";
        dao.insert(a);
        dao.insert(b);

        List<ItemRecord> rows = dao.queryBuilder().where(StorageDao.Properties.key.eq("token")).list();
        assertEquals(1, rows.size());
        assertEquals("abc", rows.get(0).value);
        // Row b never set a value, so it reads back as null; unique() expects at most one row with
        // this key.
        assertEquals(null, dao.queryBuilder().where(StorageDao.Properties.key.eq("city")).unique().value);
    }
}
