/*
 * Keeps the app's SQLite database as a singleton helper whose file lives in the per-package cache
 * directory rather than the default database folder, by wrapping the context in DatabaseContext.
 * onCreate runs each table's create statement and onUpgrade runs each table's update statements
 * for the old and new version pair, with the table list coming from getTables. Both callbacks also
 * hand writeVersionFile to TaskExecutor, which writes DB_VERSION as text into versionFile beside
 * the databases folder.
 */
package com.valsaro.player.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ValsaRoDBHelper extends SQLiteOpenHelper {

	public static final String TAG = "ValsaRoDBHelper";
	public static final String DB_NAME = "sohutv.db";
	public static final String VERSION_FILE_NAME = "versionFile";

	/**
	 * Passed to the superclass, so raising it makes SQLite call onUpgrade on an older file; it is
	 * also the number that writeVersionFile stores.
	 */
	private static final int DB_VERSION = 6;

	private static ValsaRoDBHelper mInstance;
	/**
	 * Holds the DatabaseContext wrapper, not the caller's context, so getTables and
	 * writeVersionFile resolve paths through it.
	 */
	private Context mContext;

	private ValsaRoDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * Only the first call builds the helper, so the context passed then is kept and later context
	 * arguments are ignored. Wrapping it in DatabaseContext places the database file under the
	 * external cache directory (or the internal cache directory when external storage is
	 * unavailable) instead of the default database directory.
	 */
	public static synchronized ValsaRoDBHelper getInstance(Context context) {
		if (mInstance == null) {
			DatabaseContext databaseContext = new DatabaseContext(context);
			mInstance = new ValsaRoDBHelper(databaseContext, DB_NAME, null,
					DB_VERSION);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogManager.d(TAG, "onCreate");
		// Queued on TaskExecutor rather than run inline, so table creation does not wait on file
		// I/O.
		TaskExecutor.getInstance().executeImportantTask(writeVersionFile);
		AbstractTable<?>[] tables = getTables();
		// create tables
		for (AbstractTable<?> abstractTable : tables) {
			String sql = abstractTable.getCreateSQL();
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogManager.d(TAG, "onUpgrade oldVersion " + oldVersion + " ,newVersion: " + newVersion);
		TaskExecutor.getInstance().executeImportantTask(writeVersionFile);
		AbstractTable<?>[] tables = getTables();
		for (AbstractTable<?> abstractTable : tables) {
			List<String> sqls = abstractTable.getUpdateSQLs(oldVersion,newVersion);
			// A null list ends the loop, so tables later in getTables get no update statements; an
			// empty list only skips the current table.
			if(sqls == null) {
				break;
			}
			if (sqls != null && sqls.size() > 0) {
				for (String sql : sqls) {
					db.execSQL(sql);
				}
			}
		}
	}

	private AbstractTable<?>[] getTables() {
		// Builds a new array on every call; DownloadTable receives the wrapped context.
		return new AbstractTable<?>[] { DownloadTable.getInstatnce(mContext) };
	}

	private static class DatabaseContext extends ContextWrapper {
		public DatabaseContext(Context base) {super(base); }

		/**
		 * The path is externalCacheDir/packageName/databases/name (cacheDir when external storage
		 * is unavailable), e.g.
		 * ".../cache/com.pkg/databases/sohutv.db". The directory is created on first use.
		 */
		@Override
		public File getDatabasePath(String name) {
			// Uses the external cache when it is available and falls back to the internal cache
			// when getExternalCacheDir returns null.
			File cacheDir = getExternalCacheDir();
			if (cacheDir == null)
				cacheDir = getCacheDir();
			String appDir = cacheDir.getAbsolutePath();
			if (!appDir.endsWith(File.separator))
				appDir += File.separator;
			appDir += getPackageName();// 应用内存的总目录
			if (!appDir.endsWith(File.separator))
				appDir += File.separator;

			LogManager.d(TAG, "appDir path:" + appDir);
			File dbDir = new File(appDir, "databases");
			if(!dbDir.exists()){
				boolean mkdirs = dbDir.mkdirs();
				LogManager.d(TAG, "dbFile  mkdirs:" + mkdirs);
			}
			File dbFile = new File(dbDir, name);
			LogManager.d(TAG,"dbFile path:" + dbFile.getAbsolutePath());
			return  dbFile;
		}

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
			// The mode and factory arguments are ignored, so every open goes through
			// getDatabasePath and lands in the cache directory.
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
		}

		@SuppressLint("NewApi")
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
			// Only the error handler is forwarded; the cursor factory is always null here.
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), null, errorHandler);
		}
	}
	
	/**
	 * Rebuilds the same per-package directory as getDatabasePath but without the databases folder,
	 * then writes the version, e.g. "6", as the whole file content.
	 */
	private Runnable writeVersionFile = new Runnable() {
		public void run() {
			File cacheDir = mContext.getExternalCacheDir();
			if (cacheDir == null)
				cacheDir = mContext.getCacheDir();
			String appDir = cacheDir.getAbsolutePath();
			if (!appDir.endsWith(File.separator))
				appDir += File.separator;
			appDir += mContext.getPackageName();// 应用内存的总目录
			if (!appDir.endsWith(File.separator))
				appDir += File.separator;
			LogManager.d(TAG, "versionFile path = " + appDir);
			File versionFile = new File(appDir, VERSION_FILE_NAME);
			if(versionFile.exists()) {
				versionFile.delete();
			}
			BufferedWriter bw = null;
			try {
				versionFile.createNewFile();
				bw = new BufferedWriter(new FileWriter(versionFile));
				bw.write(String.valueOf(DB_VERSION));
				bw.flush();
				LogManager.d(TAG, "versionFile code = " + DB_VERSION);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the writer even when the write failed; every I/O error is only printed,
				// so a missing version file goes unreported to callers.
				if(bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
}
