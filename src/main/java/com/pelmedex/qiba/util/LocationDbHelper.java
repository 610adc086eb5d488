/*
 * A process-wide SQLite helper over a database file copied from the app assets on first use; open
 * must run once before getInstance. It keeps one readable database and a compiled lookup that maps
 * a coordinate cell key to a packed pair of offsets, which applyOffset adds to a point and
 * removeOffset subtracts.
 */
package com.pelmedex.qiba.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelmedex.qiba.model.LatLng;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocationDbHelper extends SQLiteOpenHelper {

	static LocationDbHelper instance;
	
	SQLiteDatabase database;
	
	private LocationDbHelper(Context context, String name) {
		super(context, name, null, 1);
		instance = this;
	}
	
	public static LocationDbHelper getInstance() {
		// Assertions are off by default on Android, so before open this returns null.
		assert instance != null;
		return instance;
	}
	
	/**
	 * Open only once. If the copy fails, the helper is still created, except for a copy cut short
	 * (copyStream gives 0): it is deleted and not opened, so the next start copies it again.
	 */
	public static LocationDbHelper open(Context context, String path) {
		assert instance == null;
		
		// copy the bundled offset database out of the assets on first use
		if (!CommonUtils.fileExists(path)) {
			InputStream input;
			try {
				input = context.getAssets().open("do.html");
				
				OutputStream output = new FileOutputStream(path);
				long count = CommonUtils.copyStream(input, output);
				output.close();
				input.close();
				if (count == 0) {
					CommonUtils.deletePath(path);
					throw new IllegalStateException("copy of do.html failed");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		instance = new LocationDbHelper(context, path);
		instance.initStatements();
		
		return instance;
	}
	
	/**
	 * No schema is created here, since the table comes with the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void initStatements() {
		// Opening here lets the lookup be compiled once and reused by every query.
		this.database = this.getReadableDatabase();
        this.lookupStatement = this.database.compileStatement("SELECT f2 FROM t WHERE f1=?");
        assert this.database != null;
	}
	
	@Override
	public void close() {
		// A second close does nothing because the field is cleared.
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
	}
	
	SQLiteStatement lookupStatement;
	
	public LatLng applyOffset(LatLng p) {
		if (p == null) return null;

		LatLng d = null;
		
		try {
			// One key per 0.1-degree cell, truncated: longitude 116.39 and latitude 39.91 give
			// 1163 * 1000 + 399 = 1163399.
			int key = (int)(p.longitude*10) * 1000 + (int)(p.latitude*10);
			this.lookupStatement.clearBindings();
			this.lookupStatement.bindLong(1, key);
			// Throws when no row matches, which the catch turns into an unchanged copy; a stored 0
			// also means no offset.
			long u = this.lookupStatement.simpleQueryForLong();
			
			if (u != 0) {
				// low 32 bits hold the latitude offset, high 32 bits the longitude offset
				int nlat = (int)(u & 0xffffffff);
				int nlng = (int)(u >> 32);
				
				if (nlat < 0 || nlng < 0) {
					Log.i("bike", String.format("nlat=%d,nlng=%d", nlat, nlng));
				}
				
				// Offsets are in billionths of a degree: nlat 1500000 moves latitude by 0.0015.
				double lat = p.latitude + (double)nlat * 0.000000001;
				double lng = p.longitude + (double)nlng * 0.000000001;
				
				d = new LatLng(lat, lng);
			}
			else {
				d = p.copy();
			}
			
		} catch (Exception ex) {
			d = p.copy();
		}
				
		return d;
	}
	
	public LatLng removeOffset(LatLng p) {
		LatLng d = null;
		
		if (p == null) return null;
		
		try {
			// The cell is taken from the given point itself, with the same key formula as
			// applyOffset.
			int key = (int)(p.longitude*10) * 1000 + (int)(p.latitude*10);
			this.lookupStatement.clearBindings();
			this.lookupStatement.bindLong(1, key);
			long u = this.lookupStatement.simpleQueryForLong();
			if (u != 0) {
				int nlat = (int)(u & 0xffffffff);
				int nlng = (int)(u >> 32);
				
				if (nlat < 0 || nlng < 0) {
					Log.i("bike", String.format("nlat=%d,nlng=%d", nlat, nlng));
				}
				
				double lat = (double)nlat * 0.000000001;
				double lng = (double)nlng * 0.000000001;
				
				// Subtracts the offsets that applyOffset adds.
				d = new LatLng(p.latitude - lat, p.longitude - lng);
			}
			else {
				d = p.copy();
			}
			
		} catch (Exception ex) {
			d = p.copy();
		}
		
		return d;
	}
}
