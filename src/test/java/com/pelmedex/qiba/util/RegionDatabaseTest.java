/*
 * Runs under Robolectric and opens a RegionDatabase at dr.html in the app's files directory, then
 * walks it downward: provinces, the children of the 浙江 entry, then of 杭州. It expects level-3
 * districts whose hierarchy leads back to both parents, and a name search for 杭州 with at least one
 * hit.
 */
package com.pelmedex.qiba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.RegionLevel;

@RunWith(RobolectricTestRunner.class)
public class RegionDatabaseTest {

	@Test
	public void opensShippedRegionsAndWalksProvinceCityDistrict() {
		Context context = RuntimeEnvironment.getApplication();
		RegionDatabase db = RegionDatabase.open(context, context.getFilesDir() + "/dr.html");
		ArrayList provinces = db.getProvinces();
		RegionLevel zhejiang = find(provinces, "浙江");
		ArrayList cities = db.getChildren(zhejiang.id);
		RegionLevel hangzhou = find(cities, "杭州");
		ArrayList districts = db.getChildren(hangzhou.id);
		assertTrue(districts.size() > 0);
		RegionLevel district = (RegionLevel) districts.get(0);
		assertEquals(3, district.level);

		// Walking back up from the first district must give the same city and province ids that
		// the downward walk used.
		Region region = db.getHierarchy(district.id);
		assertEquals(hangzhou.id, region.getCityId());
		assertEquals(zhejiang.id, region.getProvinceId());
		assertTrue(db.searchByName("杭州").size() > 0);
	}

	/**
	 * Matches by prefix, so "杭州" finds any name that begins with it, and returns the first such
	 * entry in list order; when nothing matches it fails the test instead of returning null.
	 */
	static RegionLevel find(ArrayList levels, String name) {
		for (Object o : levels) {
			RegionLevel level = (RegionLevel) o;
			if (level.name.startsWith(name)) {
				return level;
			}
		}
		throw new AssertionError(name + " missing from " + levels);
	}
}
