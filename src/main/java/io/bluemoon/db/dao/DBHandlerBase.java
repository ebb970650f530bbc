/*
 * Opens fandom.db through DBHelper_EachFandom at version 16, which runs that helper's create or
 * upgrade steps, keeps the writable SQLiteDatabase and records in isDBOk whether opening
 * succeeded.
 */
package io.bluemoon.db.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public abstract class DBHandlerBase {
	private DBHelperBase mDBHelper;
	private SQLiteDatabase db;
	private boolean isDBOk = false;
	protected Context context;


	public void init(Context context) throws SQLException{
		this.context = context;

		mDBHelper = getDBHelper();
		try {
			db = mDBHelper.getWritableDatabase();
			isDBOk = true;
		} catch (Exception e) {
			isDBOk = false;
		}


	}
	private DBHelperBase getDBHelper(){
		int DATABASE_VERSION =16;

		return new DBHelper_EachFandom(context, "fandom.db", null, DATABASE_VERSION);
	}
	/**
	 * While db is null this reruns init with the stored context, so init must have run first; if
	 * opening fails again it returns null.
	 */
	public SQLiteDatabase getDb(){
		if(db==null){
			init(context);
		}
		return db;
	}
	public boolean checkDB(){
		return isDBOk;
	}

}
