/*
 * Opens the app's SQLite database and, when it is first created, makes three tables: a system
 * settings table, a user table and a visited-cities table. Every column is declared as text,
 * except the settings table's integer primary key id. The table names are shared as constants with
 * code in the same package.
 */
package com.welvatro.cjzx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExampleDBHelper extends SQLiteOpenHelper {
	private static final String DBName = "cjzx.db";
	/**
	 * Protected, so subclasses and other classes in this package can build queries on the same
	 * table names.
	 */
	protected static final String SYSINITINFO = "sysinitinfo";
	protected static final String USER = "user";
	protected static final String VISIT_CITYS = "visit_citys";
	

	public ExampleDBHelper(Context context) {
		// SQLiteOpenHelper compares this version, 2, with the one stored in the database file to
		// decide whether to call onCreate or onUpgrade.
		super(context, DBName, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each fragment after the first starts with a comma, so joining them gives one valid
		// comma-separated column list.
		String sys = "sys_web_service text,sys_plugins text"
				+ ",start_img text"
				+ ",android_must_update text,android_last_version text"
				+ ",iphone_must_update text,iphone_last_version text"
				+ ",sys_chat_ip text,sys_chat_port text,sys_pagesize text"
				+ ",sys_service_phone text,android_update_url text"
				+ ",iphone_update_url text,iphone_comment_url text"
				+ ",msg_invite text,start_ad_imgurl text,start_ad_weburl text";
		String sysSQL = "create table " + SYSINITINFO + " (id integer primary key,"
				+ sys + ")";
		db.execSQL(sysSQL);


		// This table declares no primary key; id is a plain text column like the rest.
		String user = "id text,username text,nickname text,password text"
				+ ",district_name text,mobile text,lng text,lat text"
				+ ",avatar text,avatarbig text,regdate text,signflag text"
				+ ",score text,feeaccount text,scoreadd text,scoreremove text"
				+ ",merchantflag text,shop_id text,bankname text,bankuser text"
				+ ",bankcard text,bankaddress text,token text";
		String userSQL = "create table " + USER + " (" + user + ")";
		db.execSQL(userSQL);
		
		String citys = "id text,name text"
				+ ",parentid text,nodepath text"
				+ ",namepath text,charindex text"
				+ ",level text,orderby text"
				+ ",sheng text";
		// Built the same way as the tables above: name, then the column list in parentheses.
		String citysSQL = "create table " + VISIT_CITYS + " (" + citys + ")";
		db.execSQL(citysSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
