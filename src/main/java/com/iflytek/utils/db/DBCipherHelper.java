/*
 * Opens the SQLCipher database named by db_name at version 1 and creates its single key/value
 * table when the file is new. The password is not passed in. It is read from the static db_pwd,
 * which the manager sets before it calls getWritableDatabase.
 */
package com.iflytek.utils.db;

import android.content.Context;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBCipherHelper extends SQLiteOpenHelper {

	/** 数据库名 */
	public static final String db_name = "DingDong";
	/** 数据库版本 */
	private static final int db_version = 1;
	/** 存放数据的表的名字 */
	public static final String table_name = "SharedPreferencesData";
	/** 数据表中key字段名称 */
	public static final String key = "key";
	/** 数据表中value字段名称 */
	public static final String value = "value";

	public static String db_pwd = null;

	public DBCipherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// The native SQLCipher libraries must be loaded before any database is opened, so every
		// constructor runs this.
		SQLiteDatabase.loadLibs(context);
	}

	public DBCipherHelper(Context context) {
		this(context, db_name, null, db_version);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		createTable(sqLiteDatabase);
	}

	private void createTable(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE ");
		sbSQL.append(table_name);
		sbSQL.append("(");
		// The built statement is CREATE TABLE SharedPreferencesData(id integer primary key
		// autoincrement, key nvarchar(100), value text); key has no unique constraint.
		sbSQL.append("id integer primary key autoincrement, ");
		sbSQL.append(key);
		sbSQL.append(" nvarchar(100), ");
		sbSQL.append(value);
		sbSQL.append(" text)");
		try {
			// An SQLException, for example when the table already exists, is swallowed.
			sqLiteDatabase.execSQL(sbSQL.toString());
		} catch (SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}
}
