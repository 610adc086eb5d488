/*
 * Keeps a URL-to-file table (t_image) in a SQLite file, which ImageLoader uses to find downloads
 * from earlier runs. One static instance is created by open, shared through getInstance and
 * released by closeInstance. The tables come from a bundled asset rather than from onCreate.
 * Statements are compiled on first use, kept in fields and rebound on each call, with bindings
 * cleared before and after. getFilePath, insertEntry and updateEntry swallow errors, so callers
 * see null or no change instead of an exception.
 */
package com.pelmedex.qiba.asyncimage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pelmedex.qiba.util.CommonUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDatabase extends SQLiteOpenHelper {

	static ImageDatabase instance;
	SQLiteDatabase database;
	SQLiteStatement queryStatement, insertStatement, updateStatement, spareStatement, countStatement;
	
	private ImageDatabase(Context context, String path) {
		super(context, path, null, 1);
	}
	
	public static ImageDatabase getInstance() {
		assert instance != null;
		return instance;
	}

	/**
	 * Must run before getInstance, and closeInstance undoes it. On first use the prebuilt
	 * "image.sqlite" asset is copied to path, since onCreate creates no tables. A failed copy is
	 * only logged, except for a copy cut short (copyStream gives 0): it is deleted and not opened,
	 * so the next open copies it again.
	 */
	public static ImageDatabase open(Context context, String path) {
		// This check only guards against a second open when assertions are enabled.
		assert (instance == null);

		if (!CommonUtils.fileExists(path)) {
			try {
				InputStream stream = context.getAssets().open("image.sqlite");
				OutputStream output = new FileOutputStream(path);
				long count = CommonUtils.copyStream(stream, output);
				output.close();
				stream.close();
				if (count == 0) {
					CommonUtils.deletePath(path);
					throw new IllegalStateException("copy of image.sqlite failed");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		instance = new ImageDatabase(context, path);
		instance.openDatabase();
		return instance;
	}

	public static void closeInstance() {
		instance.close();
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/**
	 * simpleQueryForString throws when no row matches; the catch turns that into null, meaning
	 * "not cached".
	 */
	public String getFilePath(String url) {
		String result = null;
		
		try {
			SQLiteStatement statement = getQueryStatement();
			statement.clearBindings();
			statement.bindString(1, url);
			result = statement.simpleQueryForString();
			statement.clearBindings();
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * The bind order follows the UPDATE text: file, then version, then the URL in WHERE.
	 */
	public void updateEntry(String url, String path, String lastModified) {
		try {
			SQLiteStatement statement = getUpdateStatement();
			statement.clearBindings();
			statement.bindString(1, path);
			statement.bindString(2, lastModified);
			statement.bindString(3, url);
			statement.execute();
			statement.clearBindings();
		} catch (Exception e) {
		}
	}
	
	public void insertEntry(String url, String path, String lastModified) {
		try {
			SQLiteStatement statement = getInsertStatement();
			statement.clearBindings();
			statement.bindString(1, url);
			statement.bindString(2, path);
			statement.bindString(3, lastModified);
			statement.executeInsert();
			statement.clearBindings();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the other queries this one is not wrapped in try, so a database error propagates to
	 * save and from there to LoaderHandler.
	 */
	public boolean exists(String url) {
		SQLiteStatement statement = getCountStatement();
		statement.clearBindings();
		statement.bindString(1, url);
		long count = statement.simpleQueryForLong();
		statement.clearBindings();
		return count > 0;
	}

	public void openDatabase() {
		database = getWritableDatabase();
		assert database != null;
	}

	/**
	 * Acts as an upsert, so downloading a URL again overwrites its path and version instead of
	 * adding a second row.
	 */
	public void save(String url, String path, String lastModified) {
		if (exists(url)) {
			updateEntry(url, path, lastModified);
		}
		else {
			insertEntry(url, path, lastModified);
		}
	}

	/**
	 * The cached statements are closed before the database and set to null, so a reopened instance
	 * compiles them again.
	 */
	@Override
	public void close() {
		if (database != null) {
			if (queryStatement != null) {
				queryStatement.close();
				queryStatement = null;
			}

			if (insertStatement != null) {
				insertStatement.close();
				insertStatement = null;
			}

			if (updateStatement != null) {
				updateStatement.close();
				updateStatement = null;
			}

			if (spareStatement != null) {
				spareStatement.close();
				spareStatement = null;
			}

			database.close();
			database = null;
		}
	}

	/**
	 * Compiled once per open database and reused for every lookup.
	 */
	SQLiteStatement getQueryStatement() {
		assert (database != null);

		if (queryStatement == null) {
			queryStatement = database.compileStatement("SELECT f_file FROM t_image WHERE f_url=?");
		}

		return queryStatement;
	}

	SQLiteStatement getCountStatement() {
		assert (database != null);

		if (countStatement == null) {
			countStatement = database.compileStatement("SELECT COUNT(*) FROM t_image WHERE f_url=?");
		}

		return countStatement;
	}
	
	SQLiteStatement getInsertStatement() {
		assert (database != null);

		if (insertStatement == null) {
			insertStatement = database.compileStatement("INSERT INTO t_image(f_url,f_file,f_version) VALUES(?,?,?)");
		}

		return insertStatement;
	}

	SQLiteStatement getUpdateStatement() {
		assert (database != null);

		if (updateStatement == null) {
			updateStatement = database.compileStatement("UPDATE t_image SET f_file=? ,f_version=? WHERE f_url=?");
		}

		return updateStatement;
	}
}
