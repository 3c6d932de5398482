/*
 * Keeps the visited-city table ordered by recency. reInsert removes any row with the city's id and
 * inserts the city's fields again as a new row.
 */
package com.welvatro.cjzx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.cjzx.model.District;

/**
 * 访问过的城市
 */
public class VisitCitysDBHelper extends ExampleDBHelper {

	public VisitCitysDBHelper(Context context) {
		super(context);
	}

	/** 去掉同id的记录后重新插入，使该城市成为最近访问的一条 */
	public void reInsert(District city) {
		SQLiteDatabase db = getWritableDatabase();
		// Delete and insert commit together. If either throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back the delete. The finally block closes the database in both
		// cases.
		db.beginTransaction();
		try {
			db.delete(VISIT_CITYS, "id=?", new String[] { city.getId() });
			ContentValues values = new ContentValues();
			values.put("id", city.getId());
			values.put("name", city.getName());
			values.put("parentid", city.getParentid());
			values.put("nodepath", city.getNodepath());
			values.put("namepath", city.getNamepath());
			values.put("charindex", city.getCharindex());
			values.put("level", city.getLevel());
			values.put("orderby", city.getOrderby());
			values.put("sheng", city.getSheng());
			db.insert(VISIT_CITYS, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
