/*
 * Checks VersionUtils against the package that Robolectric installs for the test app, the Utils
 * string and random helpers, and the date label from TimeAndData.
 */
package com.talvoro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void versionUtilsReadsOwnPackageOrFallsBack() {
		Context context = RuntimeEnvironment.getApplication();
		String name = VersionUtils.getApkName(context);
		assertEquals(context.getPackageName(), name);
		// Edits the package info that the shadow holds for this app, so VersionUtils reads these
		// values.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(name);
		info.versionName = "2.3.1";
		info.versionCode = 23;
		assertEquals("2.3.1", VersionUtils.getVersionName(context));
		assertEquals(23, VersionUtils.getVersionCode(context));

		shadowOf(context.getPackageManager()).removePackage(name);
		// With the package removed, the helpers fall back to "name not found" and -1.
		assertEquals("name not found", VersionUtils.getVersionName(context));
		assertEquals(-1, VersionUtils.getVersionCode(context));
	}

	@Test
	public void stringFormatAndRandomCode() {
		// Text that mixes Chinese and ASCII is accepted with 1.
		assertEquals(1, Utils.StringFormat("登录 ok"));
		// a lone surrogate survives no round trip
		assertEquals(0, Utils.StringFormat("\uD800"));
		int code = Utils.GetRadomCode();
		// Only the range 1000 to 999999999 is asserted, not the digit count.
		assertTrue(code >= 1000 && code <= 999999999);
	}

	@Test
	public void stringDataIsTodayInChina() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// The label is month+1, 月, the day, 日/周 and a weekday character; DAY_OF_WEEK 1, Sunday,
		// picks index 0, 天.
		assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日/周"
				+ "天一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), TimeAndData.StringData());
	}
}
