/*
 * Stores text values by key in one table of a SQLCipher-encrypted database and offers upserts,
 * deletes and typed reads with defaults. A single lazily created instance owns the helper and the
 * open handle, and every data method first opens the database if the handle is null. The password
 * is derived from the name of the one file in a uuid folder under the database directory. If that
 * folder is missing or malformed, the whole directory is wiped and a new file is made, so the old
 * data is lost.
 */
package com.iflytek.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.utils.SecuTools;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class DBCipherManager {

	/**
	 * The field is volatile, so a thread that sees a non-null instance also sees its fully
	 * constructed fields.
	 */
	private static volatile DBCipherManager mInstance;
	/** LOG TAG */
	public final String tag = "DBCipherManager";
	/** 保存基于SQLite的数据库操作类引用 */
	private DBCipherHelper mDBHelper;
	/** 保存数据库对象的引用 */
	private SQLiteDatabase mDB = null;
	/** UUID存放目录 */
	private String uuidFilePath = "uuid";
	/** 数据库文件存放目录 */
	private String databasePath;

	private DBCipherManager(Context context) {
		mDBHelper = new DBCipherHelper(context.getApplicationContext());
		// Database directory in the app's own data folder (/data/data/<package>/databases on a
		// phone); resetDatabase deletes this whole directory.
		databasePath = context.getApplicationContext().getApplicationInfo().dataDir + "/databases";
		// setEncryptKey reads databasePath, so it must run after the line above. It sets
		// DBCipherHelper.db_pwd before any openDB.
		setEncryptKey();
	}

	public static DBCipherManager getInstance(Context context) {
		// The local copy reads the volatile field only once on the fast path. Only the first
		// call's context is used, and later arguments are ignored.
		DBCipherManager i = mInstance;
		if (i == null) {
			synchronized (DBCipherManager.class) {
				i = mInstance;
				if (i == null) {
					i = new DBCipherManager(context);
					mInstance = i;
				}
			}
		}

		return i;
	}

	/**
	 * 打开数据库
	 */
	public void openDB() {
		// Opens when mDB is null; closeDB clears it, so it is reopened after a close.
		if (mDB == null) {
			try {
				mDB = mDBHelper.getWritableDatabase(DBCipherHelper.db_pwd);
			} catch (Exception e) {
				// A wrong password surfaces as an "is not a database" error. The files are wiped
				// and a new key is set, but mDB stays null, so the next openDB retries and gets a
				// new empty table.
				if (e.getMessage().contains("is not a database")) {
					resetDatabase();
					setEncryptKey();
				}
				LogUtil.d(tag, e.getMessage());
			}
		}
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	/**
	 * 把数据插入/更新数据库
	 * 
	 * @param key
	 * @param data
	 * @return true - 成功; false - 失败
	 */
	public boolean insertData(String key, Object data) {
		// Null data is rejected. Otherwise its toString text is stored, e.g. Integer 5 becomes "5"
		// and Boolean true becomes "true".
		if (data == null)
			return false;

		// An existing key is updated instead, so repeated inserts of one key rewrite its row
		// rather than add another.
		String strData = data.toString();
		// 如果key已经存在，则执行更新操作
		if (queryKeyIsExist(key))
			return updateData(key, strData);

		try {
			if (mDB == null)
				openDB();
			ContentValues cons = new ContentValues();
			cons.put(DBCipherHelper.key, key);
			cons.put(DBCipherHelper.value, strData);
			// insert returns the new row id, or -1 on failure. If mDB is still null after openDB,
			// the exception falls into the catch and false is returned.
			if (mDB.insert(DBCipherHelper.table_name, null, cons) > 0)
				return true;
		} catch (Exception e) {
			LogUtil.d(tag, e.getMessage());
		}
		return false;
	}

	/**
	 * 根据Key查询boolean类型数据信息
	 * 
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            默认值
	 * @return key有值，则返回key查询的boolean值; key没值，则返回默认值
	 */
	public boolean queryDataByKey(String key, boolean defaultValue) {
		if (this.queryKeyIsExist(key)) {
			String result = this.queryDataByKey(key);
			if (!TextUtils.isEmpty(result))
				try {
					// Only the exact text "true" gives true. "TRUE" or "1" gives false, not the
					// default.
					return "true".equals(result);
				} catch (Exception e) {
					LogUtil.d(tag, e.getMessage());
				}
		}
		return defaultValue;
	}

	/**
	 * 根据Key查询string类型数据信息
	 * 
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            默认值
	 * @return key有值，则返回key查询的String值; key没值，则返回默认值
	 */
	public String queryDataByKey(String key, String defaultValue) {
		// The stored text is returned as is, even when empty.
		if (this.queryKeyIsExist(key))
			return this.queryDataByKey(key);
		else
			return defaultValue;
	}

	/**
	 * 根据Key查询int类型数据信息
	 * 
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            默认值
	 * @return key有值，则返回key查询的int值; key没值，则返回默认值
	 */
	public int queryDataByKey(String key, int defaultValue) {
		if (this.queryKeyIsExist(key)) {
			String result = this.queryDataByKey(key);
			// An empty string falls back to the default; queryDataByKey(key) also returns one when
			// no row matches or an error occurs. Text such as "abc" throws NumberFormatException,
			// which is logged, and the default is returned.
			if (!TextUtils.isEmpty(result))
				try {
					return Integer.parseInt(result);
				} catch (Exception e) {
					LogUtil.d(tag, e.getMessage());
				}
		}
		return defaultValue;
	}

	/**
	 * 根据Key查询long类型数据信息
	 * 
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            默认值
	 * @return key有值，则返回key查询的long值; key没值，则返回默认值
	 */
	public long queryDataByKey(String key, long defaultValue) {
		if (this.queryKeyIsExist(key)) {
			String result = this.queryDataByKey(key);
			if (!TextUtils.isEmpty(result))
				try {
					// A value above Integer.MAX_VALUE, e.g. "3000000000", parses here but gives
					// the default from the int reader.
					return Long.parseLong(result);
				} catch (Exception e) {
					LogUtil.d(tag, e.getMessage());
				}
		}
		return defaultValue;
	}

	/**
	 * 根据Key查询float类型数据信息
	 * 
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            默认值
	 * @return key有值，则返回key查询的float值; key没值，则返回默认值
	 */
	public float queryDataByKey(String key, float defaultValue) {
		if (this.queryKeyIsExist(key)) {
			String result = this.queryDataByKey(key);
			if (!TextUtils.isEmpty(result))
				try {
					// Same flow as the int reader; "12.5" parses here but falls back to the
					// default there.
					return Float.parseFloat(result);
				} catch (Exception e) {
					LogUtil.d(tag, e.getMessage());
				}
		}
		return defaultValue;
	}

	/**
	 * 根据Key查询double类型数据信息
	 * 
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            默认值
	 * @return key有值，则返回key查询的double值; key没值，则返回默认值
	 */
	public double queryDataByKey(String key, double defaultValue) {
		if (this.queryKeyIsExist(key)) {
			String result = this.queryDataByKey(key);
			if (!TextUtils.isEmpty(result))
				try {
					return Double.parseDouble(result);
				} catch (Exception e) {
					LogUtil.d(tag, e.getMessage());
				}
		}
		return defaultValue;
	}

	/**
	 * 根据Key查询String类型数据信息
	 */
	private String queryDataByKey(String key) {
		// The result stays "" when no row matches or an SQLException occurs. Only this exception
		// type is caught here, while the other methods catch Exception.
		String result = "";
		Cursor cursor = null;
		try {
			if (mDB == null)
				openDB();
			// String.valueOf turns a null key into the text "null", which matches a row stored
			// under that text. The other key queries behave the same way.
			cursor = mDB.query(DBCipherHelper.table_name, new String[] { DBCipherHelper.value }, "key=?",
					new String[] { String.valueOf(key) }, null, null, null);
			// If several rows share the key, only the first is read.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(cursor.getColumnIndex(DBCipherHelper.value));
			}
		} catch (SQLException e) {
			LogUtil.d(tag, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查询key是否存在信息
	 * 
	 * @param key
	 *            关键字
	 * @return true - 存在; false - 不存在
	 */
	public boolean queryKeyIsExist(String key) {
		Cursor cursor = null;
		try {
			if (mDB == null)
				openDB();
			cursor = mDB.query(DBCipherHelper.table_name, new String[] { DBCipherHelper.value }, "key=?",
					new String[] { String.valueOf(key) }, null, null, null);
			// Existence counts rows, so a key stored with an empty value still exists.
			return cursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			LogUtil.d(tag, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Any error also returns false, so a failed query looks like a missing key and the typed
		// readers return their defaults.
		return false;
	}

	/**
	 * 根据key删除指定数据
	 * 
	 * @param key
	 * @return true - 成功; false - 失败
	 */
	public boolean deleteDataByKey(String key) {
		try {
			if (mDB == null)
				openDB();
			// delete returns the number of removed rows, so deleting an absent key gives 0 and
			// thus false.
			int result = mDB.delete(DBCipherHelper.table_name, "key=?", new String[] { String.valueOf(key) });
			if (result > 0)
				return true;
		} catch (Exception e) {
			LogUtil.d(tag, e.getMessage());
		}
		return false;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return true - 成功; false - 失败
	 */
	public boolean deleteDataAll() {
		boolean result = false;
		Cursor cursor = null;
		try {
			if (mDB == null)
				openDB();
			// A DELETE without WHERE empties the table but keeps its schema.
			mDB.execSQL("DELETE FROM " + DBCipherHelper.table_name);
			// 验证数据是否删除成功
			cursor = mDB.rawQuery("SELECT * FROM " + DBCipherHelper.table_name + " limit 0,1", null);
			// The check query with limit 0,1 reads at most one row, so a count of zero confirms
			// the table is empty.
			if (cursor.getCount() > 0)
				result = false;
			else
				result = true;
		} catch (Exception e) {
			// result keeps its initial false if any step throws.
			LogUtil.d(tag, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * 根据key更新指定数据
	 * 
	 * @param key
	 * @return true - 成功; false - 失败
	 */
	private boolean updateData(String key, String data) {
		ContentValues newRow = new ContentValues();
		newRow.put(DBCipherHelper.value, data);

		try {
			if (mDB == null)
				openDB();
			// Every row with the key gets the new value, and 0 changed rows gives false.
			int result = mDB.update(DBCipherHelper.table_name, newRow, "key=?",
					new String[] { String.valueOf(key) });
			if (result > 0)
				return true;
		} catch (Exception e) {
			LogUtil.d(tag, e.getMessage());
		}
		return false;
	}

	/**
	 * 设置数据库加密密钥：
	 * 1、如果uuid目录下只有一个以UUID命名的文件，则对该UUID用SqlCipher加密后的值作为数据库加密密钥
	 * 2、否则重置数据库（生成新的UUID文件）后，重新执行该方法
	 * 3、出现异常时，记录日志
	 */
	private void setEncryptKey() {
		try {
			// The path is the uuid folder inside the database directory.
			File file = new File(databasePath + File.separator + uuidFilePath);
			if (file.exists() && file.isDirectory()) {
				// 存在UUID文件
				if (file.listFiles().length == 1) {
					String fileName = file.listFiles()[0].getName();
					// A name is accepted only if its length matches a UUID's 36-character string
					// form, so "abc" fails and triggers a reset. Only the length is checked, not
					// the characters.
					if (UUID.randomUUID().toString().length() != fileName.length()) {
						resetDatabase();
						// After a reset the folder holds one 36-character name, so this recursive
						// call takes the else branch and sets the key.
						setEncryptKey();
					} else {
						// The password is derived from the file name by SecuTools and kept in the
						// static db_pwd that openDB passes to the helper.
						DBCipherHelper.db_pwd = new String(SecuTools.genEncryptKeySqlcipher(fileName));
					}
				} else {
					resetDatabase();
					setEncryptKey();
				}
			} else {
				resetDatabase();
				setEncryptKey();
			}
		} catch (Exception e) {
			// On an exception, db_pwd keeps its previous value, which is null on a first run.
			LogUtil.d(tag, e.getMessage());
		}
	}

	/**
	 * 重置数据库，完成后会在数据库目录下生成uuid文件夹，
	 * 该文件夹下有一个UUID为名称的文件
	 */
	private void resetDatabase() {
		File path = new File(databasePath);
		// This removes the database file together with the old uuid folder, so data encrypted
		// under the old key is discarded.
		deleteDirWihtFile(path);
		if (!path.exists())
			path.mkdir();
		
		File file = new File(databasePath + File.separator + uuidFilePath);
		if (!file.exists())
			file.mkdir();

		// The new empty file is named with a fresh random UUID; only its name is used later.
		File f = new File(databasePath + File.separator + uuidFilePath + File.separator + UUID.randomUUID().toString());
		try {
			if (!f.exists())
				f.createNewFile();
		} catch (IOException e) {
			// Fails with an unchecked exception on an IOException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 删除文件夹下的所有文件
	 * 
	 * @param dir
	 */
	private static void deleteDirWihtFile(File dir) {
		// A null, missing or non-directory argument is ignored.
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		// Files are deleted and subfolders are emptied recursively first, because File.delete
		// removes only empty directories.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDirWihtFile(file);
		}
		dir.delete();
	}
}
