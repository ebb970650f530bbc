/*
 * Passes the database name, cursor factory and version straight to SQLiteOpenHelper, giving the
 * handler one base type for its helper.
 */
package io.bluemoon.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DBHelperBase extends SQLiteOpenHelper{

	public DBHelperBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

}
