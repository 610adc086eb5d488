/*
 * Loads a region hierarchy from a SQLite file that is copied from an app asset when the file is
 * missing. open copies the asset if needed, builds the single helper and calls initialize, which
 * opens the database for reading and fills an array indexed by region id. Most lookups read that
 * array only, but searchByName queries the database, so it needs the connection kept open. open
 * must run before getInstance.
 */
package com.pelmedex.qiba.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.RegionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RegionDatabase extends SQLiteOpenHelper
{
	/**
	 * Set by the constructor; open asserts it is still null, so with assertions enabled a second
	 * open fails.
	 */
	static RegionDatabase instance;
	SQLiteDatabase database;
	/**
	 * Sparse array where each region sits at the index equal to its id; ids with no row leave null
	 * slots, which the scans skip.
	 */
	RegionLevel[] regions;

	private RegionDatabase(Context context, String name)
	{
		super(context, name, null, 1/* version */);
		instance = this;
	}

	public static RegionDatabase getInstance()
	{
		assert instance != null;
		return instance;
	}

	public static RegionDatabase open(Context context, String name)
	{
		assert instance == null;
		
		// The asset is copied only when the file is missing, so an existing file is kept. A copy cut
		// short (copyStream gives 0) is deleted and not opened, since opening would leave a file
		// that is never copied again; the next start copies it. Other failures are only logged and
		// opening continues.
		if (!CommonUtils.fileExists(name))
		{
			try
			{
				InputStream input = context.getAssets().open("dr.html");
				OutputStream out = new FileOutputStream(name);
				long count = CommonUtils.copyStream(input, out); 
				out.close();
				input.close();
				if (count == 0)
				{
					CommonUtils.deletePath(name);
					throw new IllegalStateException("copy of dr.html failed");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// The constructor stores the instance, then initialize loads the index before it is
		// returned.
		instance = new RegionDatabase(context, name);
		instance.initialize();

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void initialize()
	{
		database = getReadableDatabase();
		assert database != null;
		buildIndex();
	}

	/**
	 * Walks the array by index, so provinces come back in ascending id order.
	 */
	public ArrayList getProvinces()
	{
		ArrayList results = new ArrayList<>(100);
		for (int idx = 0; idx < regions.length; idx++)
		{
			RegionLevel item = regions[idx];
			if (item == null)
			{
				continue;
			}

			if (item.level == 1)
			{
				results.add(item);
			}
		}
		return results;
	}

	/**
	 * A linear scan of the whole array. loadRegions drops rows whose f2 (parentId) is 0, so
	 * getChildren(0) finds nothing.
	 */
	public ArrayList getChildren(int id)
	{
		ArrayList results = new ArrayList<>(100);
		for (int idx = 0; idx < regions.length; idx++)
		{
			RegionLevel item = regions[idx];
			if (item == null)
			{
				continue;
			}

			if (item.parentId == id)
			{
				results.add(item);
			}
		}
		return results;
	}

	/**
	 * The first pass sizes the array from the largest id: ids 1, 5 and 12 give length 13 with
	 * three filled slots. The second pass places each item at its id, so a repeated id keeps the
	 * later row. With no rows the array has length 1.
	 */
	void buildIndex()
	{
		ArrayList items = loadRegions();
		int maxId = 0;
		for (RegionLevel item : (ArrayList<RegionLevel>) items)
		{
			maxId = Math.max(maxId, item.id);
		}
		regions = new RegionLevel[maxId + 1];
		for (RegionLevel item : (ArrayList<RegionLevel>) items)
		{
			regions[item.id] = item;
		}
	}

	@Override
	public void close()
	{
		if (database != null)
		{
			database.close();
			database = null;
		}
	}

	/**
	 * Zero or NaN in either coordinate gives (0, 0). Otherwise each value is shifted by the parent
	 * id and divided by a constant offset by the region's own id.
	 */
	LatLng convertCoordinate(double x, double y, int cityId, int parentId)
	{
		if (x == 0 || Double.isNaN(x) || y == 0 || Double.isNaN(y))
		{
			return new LatLng(0, 0);
		}
		else
		{
			return new LatLng((x - parentId) / (433 + cityId) - 587,
					(y - parentId) / (611 + cityId) - 291);
		}
	}

	/**
	 * Returns an empty list when no row has a nonzero f2, because isAfterLast is already true
	 * after moveToFirst.
	 */
	public ArrayList loadRegions()
	{
		ArrayList regions = new ArrayList(3000);

		Cursor cursor = database.rawQuery(
				"SELECT f1,f2,f3,f4,f5,f6 " + "FROM t " + "WHERE f2!=0",
				null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			RegionLevel region = new RegionLevel();
			region.id = cursor.getInt(0);
			region.parentId = cursor.getInt(1);
			region.name = cursor.getString(2);
			region.level = cursor.getInt(3);

			double x = cursor.getDouble(4);
			double y = cursor.getDouble(5);
			region.latLng = convertCoordinate(x, y, region.id, region.parentId);

			regions.add(region);

			cursor.moveToNext();
		}

		cursor.close();

		return regions;
	}

	public RegionLevel getRegion(int id)
	{
		return findRegion(id);
	}

	public RegionLevel getParent(int id)
	{
		RegionLevel item = findRegion(id);
		if (item == null)
		{
			return null;
		}
		return findRegion(item.parentId);
	}

	public RegionLevel findRegion(int id)
	{
		// Ids of 0 or below and ids past the array map to null, so slot 0 is never returned.
		if (id <= 0 || id >= regions.length)
		{
			return null;
		}
		return regions[id];
	}

	/**
	 * The first nonzero argument in the order district, city, province decides. A district is
	 * walked up by parentId to its city and province. If all three are zero or negative, the
	 * Region comes back as constructed.
	 */
	public Region buildHierarchy(int province, int city, int district)
	{
		Region item = new Region();
		if (district > 0)
		{
			item.district = findRegion(district);
			item.city = findRegion(item.district.parentId);
			item.province = findRegion(item.city.parentId);
		}
		else if (city > 0)
		{
			item.district = null;
			item.city = findRegion(city);
			item.province = findRegion(item.city.parentId);
		}
		else if (province > 0)
		{
			item.district = null;
			item.city = null;
			item.province = findRegion(province);
		}
		return item;
	}

	/**
	 * The level picks the argument slot: a level-2 region with id 40 becomes buildHierarchy(0, 40,
	 * 0). Unknown ids and other levels return null.
	 */
	public Region getHierarchy(int id)
	{
		RegionLevel item = findRegion(id);
		if (item != null)
		{
			if (item.level == 3)
			{
				return buildHierarchy(0, 0, id);
			}
			else if (item.level == 2)
			{
				return buildHierarchy(0, id, 0);
			}
			else if (item.level == 1)
			{
				return buildHierarchy(id, 0, 0);
			}
		}
		return null;
	}

	/**
	 * Matches any name containing the text. % and _ in name act as wildcards, and a null name
	 * searches for the text "null". latLng is not set here, and rows with f2 of 0 are included,
	 * unlike loadRegions.
	 */
	public ArrayList searchByName(String name)
	{
		ArrayList regions = new ArrayList(100);

		Cursor cursor = database.rawQuery(
				"SELECT f1,f2,f3,f4 " + "FROM t "
						+ "WHERE f3 LIKE ?", new String[]
				{ "%" + name + "%" });

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			RegionLevel region = new RegionLevel();
			region.id = cursor.getInt(0);
			region.parentId = cursor.getInt(1);
			region.name = cursor.getString(2);
			region.level = cursor.getInt(3);
			regions.add(region);

			cursor.moveToNext();
		}

		cursor.close();

		return regions;
	}
}
