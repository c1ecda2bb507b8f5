package com.valsaro.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsaro.player.util.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表抽象类
 * 
 */
public abstract class AbstractTable<T> {
	/**
	 * db helper
	 */
	private ValsaRoDBHelper mHelper;

	/**
	 * construction
	 * 
	 * @param context
	 */
	protected AbstractTable(Context context) {
		mHelper = ValsaRoDBHelper.getInstance(context);
	}

	/**
	 * return code on database error
	 */
	public static final int EXCEPTION_CODE = -2;

	/**
	 * tag
	 */
	private static final String TAG  = "AbstractTable";
	/**
	 * db base field
	 */
	protected static final String ID ="_id";

	/**
	 * get table name
	 */
	abstract String getTableName();

	/**
	 * SQL to create the table
	 */
	abstract String getCreateSQL();

	/**
	 * upgrade table SQL
	 */
	abstract List<String> getUpdateSQLs(int oldVersion, int newVersion);

	/**
	 * get class data
	 * 
	 * @param result
	 */
	abstract T getData(Cursor result);

	/**
	 * 转化为数据Values
	 * 
	 * @param objData
	 * @return
	 */
	abstract ContentValues getContentValues(T objData);

	/**
	 * add once data
	 * 
	 * @param t
	 * @return
	 */
	public long add(T t) {
		// This holds the new row id. It is -1 when insert reports failure, or EXCEPTION_CODE (-2)
		// when anything throws, including getContentValues.
		long repseCode = EXCEPTION_CODE;

		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			ContentValues values = getContentValues(t);
			repseCode = db.insert(getTableName(), null, values);

		} catch (Throwable ee) {
			LogManager.e(TAG, "insert to database error", ee);
		}

		return repseCode;
	}

	/**
	 * add many times data
	 * 
	 * @param t
	 * @return
	 */
	public long add(T[] t) {
		// This counts only rows whose insert did not return -1. Any exception replaces the count
		// with EXCEPTION_CODE. Rows inserted before the exception stay, because no transaction
		// wraps the loop.
		long repseCode = 0;
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			int len = t.length;
			for (int i = 0; i < len; i++) {
				ContentValues values = getContentValues(t[i]);
				if(db.insert(getTableName(), null, values) != -1){
					repseCode ++ ;
				}

			}
		} catch (Throwable ee) {
			repseCode = EXCEPTION_CODE;
		}
		return repseCode;
	}

	/**
	 * remove datas
	 * 
	 * @param condition
	 * @return
	 */
	public int remove(String condition) {
		// condition is raw WHERE text with no bind arguments, and null matches every row. The
		// result is the number of rows deleted, or EXCEPTION_CODE on any error.
		int exec = EXCEPTION_CODE;
		try {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			exec = db.delete(getTableName(), condition, null);
		} catch (Throwable erro) {
		}
		return exec;
	}

	/**
	 * remove all data
	 * 
	 * @return
	 */
	public int removeAll() {
		return remove(null);
	}

	/**
	 * 更改数据
	 * 
	 * @param t
	 * @param condition
	 * @return
	 */
	public int set(T t, String condition) {
		// Every column that getContentValues puts is overwritten in each matching row.
		int updateCount = EXCEPTION_CODE;
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			ContentValues values = getContentValues(t);
			updateCount = db.update(getTableName(), values, condition, null);

		} catch (Throwable ee) {
		}
		return updateCount;
	}

	/**
	 * 单列更改
	 * 
	 * @param lache
	 * @param value
	 * @param condition
	 * @return
	 */
	public int set(String lache, String value, String condition) {
		int updateCount = EXCEPTION_CODE;
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(lache, value);
			updateCount = db.update(getTableName(), values, condition, null);

		} catch (Throwable ee) {
		}
		return updateCount;
	}

	/**
	 * 查找一条数据,如果有多个返回第一条
	 * 
	 * @param condition
	 * @return
	 */
	public T findOne(String condition) {
		// Limit "1" returns at most one row. The result is null when nothing matches.
		T t = null;
		// query contain 1 data
		List<T> mlist = find(null, condition, null, null, null, "1");

		// get first data
		if (mlist != null && mlist.size() > 0) {
			t = mlist.get(0);
		}

		return t;
	}

	/**
	 * 查找所有数据
	 * 
	 * @return
	 */
	public List<T> findAll() {
		return find(null, null, null, null, null, null);
	}

	/**
	 * 查找
	 * 
	 * @param columns
	 * @return
	 */
	public List<T> find(String[] columns, String selection,
			String groupBy, String having, String sortOrder,
			String limit) {
		// This never returns null. A null cursor or an exception returns the rows read so far,
		// possibly none.
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			cursor = db.query(false, getTableName(), columns, selection, null,
					groupBy, having, sortOrder, limit);

			if (cursor == null) {
				return list;
			}
			// The loop runs by row count from the first row, so getData sees each row once.
			int range = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < range; i++) {
				T t = getData(cursor);
				list.add(t);
				cursor.moveToNext();
			}
		} catch (Throwable e) {
			LogManager.e(TAG, "exception error when call find" + e.getMessage());
		} finally {
			// The cursor is closed on normal exit and after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}
