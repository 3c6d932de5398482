/*
 * Deletes every row of the USER table through a writable database, then closes it.
 */
package com.welvatro.cjzx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地保存的用户信息
 */
public class UserDBHelper extends ExampleDBHelper {

	public UserDBHelper(Context context) {
		super(context);
	}

	/** 清空用户表 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(USER, null, null);
		db.close();
	}
}
