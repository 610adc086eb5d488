/*
 * Static helpers for date formatting and parsing, lenient number parsing, file and asset I/O,
 * bitmap decoding and resizing, dialogs, keyboard hiding, shared-preference flags, and intents for
 * sharing, mail, SMS and URLs. Stored text goes through one pair of paths: writeDeflatedFile and
 * saveJson compress UTF-8 text with deflate, while readFileAsString and loadJson read the bytes
 * and inflate them back, so files read here are expected to come from the deflate side. The path
 * builders, buildCacheFilePath and isCoreServiceReady read directories and account state from the
 * BkCoreService singleton.
 */
package com.pelmedex.qiba.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.service.BkCoreService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * These formatters are static and shared by every call below; parseDateTime and parseDate also
	 * use the dateTimeFormat and dateFormat patterns to accept input.
	 */
	static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat(
			"yy年MM月dd日");
	static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(
			"yy.MM.dd HH:mm");
	static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"yy.MM.dd");
	static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Output slot for Location.distanceBetween, reused by every distanceMeters call instead of
	 * allocating a new array.
	 */
	static float[] distanceResult = new float[1];

	public static float distanceMeters(LatLng p1, LatLng p2) {
		// With a one-element array, distanceBetween writes only the distance in metres into slot
		// 0.
		Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude,
				p2.longitude, distanceResult);
		return distanceResult[0];
	}

	// Power-of-two sample size so the decoded image is near targetSize^2 pixels
	private static int computeSampleSize(int width, int height, int targetSize) {
		// Worked example: 4000x3000 with targetSize 1000 is 12,000,000 pixels, above 1,000,000, so
		// scale starts at 2; the loop halves once to 2000x1500 (scale 4) and stops because
		// 3,000,000 is under 4,000,000, so the image decodes to about 1000x750.
		int scale = 1;
		if (width * height > targetSize * targetSize) {
			scale = 2;
			int targetPixels = targetSize * targetSize;
			// Doubles the scale while the remaining area is at least four times the target area,
			// for at most 10 passes, so the scale never exceeds 2048.
			for (int i = 0; i < 10; i++) {
				if (width * height >= targetPixels * 2 * 2) {
					width /= 2;
					height /= 2;
					scale *= 2;
				} else {
					break;
				}
			}
		}
		return scale;
	}

	public static int dpToPx(Context ctx, float dp) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
		// at density 2.75 is 27.5 + 0.5, giving 28.
		return (int) (dp * metrics.density + 0.5f);
	}

	public static int secondsBetween(Date d1, Date d2) {
		// Subtracts millisecond times, truncates to whole seconds, then takes the absolute value,
		// so argument order does not matter.
		return Math.abs((int) ((d1.getTime() - d2.getTime()) / 1000));
	}

	public static long copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024 * 10];
			long count = 0;
			int n = 0;
			n = input.read(buffer);
			// Stops at end of stream (-1) or a read of 0 bytes; any exception returns 0 even if
			// some bytes were already written.
			while (n > 0) {
				output.write(buffer, 0, n);
				count += n;
				n = input.read(buffer);
			}
			output.flush();
			return count;
		} catch (Exception ex) {
			return 0;
		}
	}

	private static Bitmap decodeSampledBitmap(String filePath, int targetSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass decodes only the bounds into outWidth and outHeight, without allocating
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int sampleSize = computeSampleSize(options.outWidth,
					options.outHeight, targetSize);
			// A fresh Options object leaves inJustDecodeBounds false, so this second pass decodes
			// real pixels, shrunk by the power-of-two sample size.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a 1x1 RGB_565 placeholder is returned instead of the error.
			System.gc();
			return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
	}

	public static int parseIntSafe(String text) {
		// Null or unparsable text yields 0, so a real 0 and a failure look the same.
		int r = 0;
		try {
			r = Integer.parseInt(text);
		} catch (Exception ex) {
		}
		return r;
	}

	public static String formatDistance(double meters) {
		// Up to 1000 m shows whole metres, up to 10 km one decimal of kilometres, beyond that
		// truncated kilometres: 800 gives 800米, 1500 gives 1.5公里, 12345 gives 12公里.
		if (meters <= 1000) {
			return String.format("%d米", (int) meters);
		} else if (meters <= 10000) {
			return String.format("%.1f公里", meters / 1000);
		} else {
			return String.format("%d公里", (int) (meters / 1000));
		}
	}

	public static String getFilePathFromUri(Context ctx, Uri photoUri) {
		// Asks the media provider for the DATA column and reads the first row, so the query must
		// return at least one row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.getContentResolver().query(photoUri, proj, null,
				null, null);
		cursor.moveToFirst();
		int index = cursor.getColumnIndex(proj[0]);
		String r = cursor.getString(index);
		Log.i("bike", r);
		cursor.close();
		return r;
	}

	public static String formatShortDateTime(Date d) {
		if (d != null) {
			return shortDateTimeFormat.format(d);
		} else {
			return "";
		}
	}

	/**
	 * Style 0 is full date-time, 1 the date only and 2 the time only; any other style returns null
	 * rather than an empty string.
	 */
	public static String formatDateByStyle(Date d, int style) {
		if (style == 0) {
			return formatDateTime(d);
		} else if (style == 1) {
			return formatIsoDate(d);
		} else if (style == 2) {
			return formatTime(d);
		} else {
			return null;
		}
	}

	/**
	 * Inverse of deflate: inflates zlib-compressed bytes and decodes them as UTF-8; any failure is
	 * logged and gives an empty string.
	 */
	public static String inflateToString(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			InflaterInputStream iis = new InflaterInputStream(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = iis.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
			baos.flush();
			byte[] result = baos.toByteArray();
			return new String(result, "UTF-8");
		} catch (Exception ex) {
			Log.e("bike", ex.toString());
			return "";
		}
	}

	public static void hideSoftKeyboard(Activity ctx) {
		InputMethodManager inputMethodManager = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the focused view, so the activity must have a focused view when
		// this is called.
		inputMethodManager.hideSoftInputFromWindow(ctx.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void hideSoftKeyboardFor(Context ctx, EditText view) {
		InputMethodManager inputMethodManager = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showAlert(Context ctx, String message, String title) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("OK", new OkButtonListener());
		alert.create().show();
	}

	public static void shareImage(Context ctx, String subject, String content,
			String pathname) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("image/*");
		// The image is passed as a file URI built from the path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathname)));
		// Appends a fixed sign-off naming the app to the shared text.
		intent.putExtra(Intent.EXTRA_TEXT, content + "\n\n(来自\"" + "骑吧"
				+ "\"安卓版)");
		// FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, "骑吧"));
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// Same "bike" preferences file that loadBoolean reads. commit() writes synchronously.
		context.getSharedPreferences("bike", Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	public static void toggleVisibility(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void disableRatingBar(RatingBar bar) {
		bar.setEnabled(false);
	}

	/**
	 * Children are deleted first because File.delete removes only empty directories; failures are
	 * ignored and a missing path does nothing.
	 */
	public static void deleteRecursively(File f) {
		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null && children.length != 0) {
				for (int i = 0; i < children.length; i++) {
					deleteRecursively(children[i]);
				}
				f.delete();
			} else {
				f.delete();
			}
		}
	}

	/**
	 * A null object deletes the file, so saving null clears the stored data; otherwise the JSON
	 * text is written deflated.
	 */
	public static void saveJson(JSONObject obj, String path) {
		if (obj != null) {
			writeDeflatedFile(obj.toString(), path);
		} else {
			deletePath(path);
		}
	}

	/**
	 * True when there is no service instance, no stored credentials, or the current user id is
	 * above 10051; the id is read only once both earlier tests have failed.
	 */
	public static boolean isCoreServiceReady() {
		return BkCoreService.getInstance() == null
				|| !BkCoreService.getInstance().hasCredentials()
				|| BkCoreService.getInstance().accountStore.currentUser.id > 10051;
	}

	/**
	 * Looks for a running process named after this package with foreground importance; a null
	 * process list counts as not in foreground.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Missing keys read as false.
	 */
	public static boolean loadBoolean(Context context, String key) {
		return context.getSharedPreferences("bike", Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
		boolean result = false;
		try {
			FileOutputStream out = new FileOutputStream((path));
			// JPEG at quality 50; the result becomes true once the stream closes without an
			// exception.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isGif(String url) {
		// Case-insensitive check of the .gif suffix; null is not a GIF.
		return url != null && url.toLowerCase().endsWith(".gif");
	}

	public static boolean isSameNonEmpty(String a, String b) {
		// False for a null or empty a even when b is equal, so two empty strings do not count as
		// the same.
		return a != null && a.length() > 0 && a.equals(b);
	}

	/**
	 * Decodes with a power-of-two downsample near targetSize squared pixels, then re-encodes as
	 * JPEG to destPath; false on a null bitmap or any exception.
	 */
	public static boolean resizeImageTo(String sourcePath, String destPath,
			int targetSize) {
		try {
			Bitmap bitmap = decodeSampledBitmap(sourcePath, targetSize);
			if (bitmap != null) {
				return saveBitmapAsJpeg(bitmap, destPath);
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static String formatDateTime(Date d) {
		if (d != null) {
			return dateTimeFormat.format(d);
		} else {
			return "";
		}
	}

	public static void openUrl(Context ctx, String url) {
		try {
			// Any exception, such as no activity handling the URL, is ignored.
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ctx.startActivity(webIntent);
		} catch (Exception ex) {
		}
	}

	public static String nullToEmpty(String text) {
		return (text == null) ? "" : text;
	}

	public static void shareText(Context ctx, String subject, String content) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, content + "\n\n(来自\"" + "骑吧"
				+ "\"安卓版)");
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(sendIntent, "骑吧"));
	}

	public static void sendEmail(Context ctx, String toEmail, String subject,
			String content) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		// Null recipient, subject or body become empty strings, so no extra is null.
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { nullToEmpty(toEmail) });
		email.putExtra(Intent.EXTRA_SUBJECT, nullToEmpty(subject));
		email.putExtra(Intent.EXTRA_TEXT, nullToEmpty(content));
		ctx.startActivity(Intent.createChooser(email, "邮件"));
	}

	public static void renameFile(String srcPath, String destPath) {
		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		// Renames only when the source exists; the renameTo result is ignored.
		if (srcFile.exists()) {
			srcFile.renameTo(destFile);
		}
	}

	public static boolean getJsonBoolean(JSONObject obj, String key) {
		// optBoolean gives false when the key is missing or the value is neither a boolean nor a
		// boolean-like string.
		return obj.optBoolean(key);
	}

	public static double parseDoubleSafe(String text) {
		// Same lenient rule as parseIntSafe: 0 on null or bad text.
		double r = 0;
		try {
			r = Double.parseDouble(text);
		} catch (Exception ex) {
		}
		return r;
	}

	/**
	 * The file name is the MD5 hex of msg, so the same msg always maps to the same cache file; a
	 * null msg is replaced by the current time plus nanoTime to get a one-off name.
	 */
	public static String buildCacheFilePath(String msg, String ext) {
		if (msg == null) {
			Date now = new Date();
			msg = now.toString() + String.valueOf(System.nanoTime());
		}
		String name = md5(msg);
		return BkCoreService.getInstance().tempDir + "/" + name + "."
				+ ext;
	}

	public static String formatIsoDate(Date d) {
		if (d != null) {
			return dateFormat.format(d);
		} else {
			return "";
		}
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Returns each line without its terminator, or null when the asset cannot be opened or read.
	 */
	public static ArrayList readAssetLines(Context context, String fileName) {
		try {
			ArrayList<String> lines = new ArrayList<String>();
			InputStreamReader isr = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader br = new BufferedReader(isr);
			LineNumberReader lr = new LineNumberReader(br);
			String line;
			line = lr.readLine();
			while (line != null) {
				lines.add(line);
				line = lr.readLine();
			}
			lr.close();
			br.close();
			Log.i("bike", "getFromAssets:" + line);
			return lines;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void sendSms(Context ctx, String num, String content) {
		// smsto with no number opens the messaging app; the recipient goes in the address extra
		// only when num is non-empty.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
				.parse("smsto:"));
		sendIntent.putExtra("sms_body", content);
		if (!isEmpty(num)) {
			sendIntent.putExtra("address", num);
		}
		ctx.startActivity(sendIntent);
	}

	public static float parseFloatSafe(String text) {
		// Same lenient rule as parseIntSafe: 0 on null or bad text.
		float r = 0;
		try {
			r = Float.parseFloat(text);
		} catch (Exception ex) {
		}
		return r;
	}

	/**
	 * Lines are joined with no separator, so the asset's line breaks are dropped; null on failure.
	 */
	public static String readAssetText(Context context, String fileName) {
		try {
			InputStreamReader isr = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader br = new BufferedReader(isr);
			LineNumberReader lr = new LineNumberReader(br);
			String line;
			line = lr.readLine();
			String text = "";
			int counter = 0;
			while (line != null) {
				text += line;
				line = lr.readLine();
				counter += 1;
			}
			lr.close();
			br.close();
			Log.i("bike", "getFromAssets:" + line);
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatChineseDate(Date d) {
		if (d != null) {
			return chineseDateFormat.format(d);
		} else {
			return "";
		}
	}

	/**
	 * Writes the deflated UTF-8 bytes of msg, replacing any existing file, in the form
	 * readFileAsString expects; errors are only printed.
	 */
	public static void writeDeflatedFile(String msg, String path) {
		byte[] data = deflate(msg);
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(data);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static long parseLongSafe(String text) {
		// Same lenient rule as parseIntSafe: 0 on null or bad text.
		long r = 0;
		try {
			r = Long.parseLong(text);
		} catch (Exception ex) {
		}
		return r;
	}

	public static String formatShortDate(Date d) {
		if (d != null) {
			return shortDateFormat.format(d);
		} else {
			return "";
		}
	}

	public static void showMessageDialog(Context ctx, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle("");
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DismissButtonListener());
		alert.create().show();
	}

	public static String formatTime(Date d) {
		if (d != null) {
			return timeFormat.format(d);
		} else {
			return "";
		}
	}

	/**
	 * Elapsed time is clamped at 0 for future dates and shown truncated in the largest fitting
	 * unit, with 30-day months and 12-month years: 90 minutes gives 1小时前, 45 days gives 1个月前.
	 */
	public static String formatRelativeTime(Date d) {
		if (d == null) {
			return "";
		}
		int seconds = (int) (((new Date()).getTime() - d.getTime()) / 1000);
		if (seconds < 0) {
			seconds = 0;
		}
		int minutes = seconds / 60;
		int hours = seconds / 3600;
		int days = hours / 24;
		int months = days / 30;
		int years = months / 12;
		if (minutes < 60) {
			return String.format("%d分钟前", minutes);
		} else if (hours < 24) {
			return String.format("%d小时前", hours);
		} else if (days < 30) {
			return String.format("%d天前", days);
		} else if (months < 12) {
			return String.format("%d个月前", months);
		} else {
			return String.format("%d年前", years);
		}
	}

	public static boolean isValidEmail(String email) {
		int i = email.indexOf('@');
		return (i != 0) && (i != -1) && (i != email.length() - 1);
	}

	/**
	 * M and F map to the two gender labels; null or any other value gives the undisclosed label.
	 */
	public static String genderLabel(String gender) {
		if (gender != null) {
			if (gender.equals("M")) {
				return "男";
			} else if (gender.equals("F")) {
				return "女";
			}
		}
		return "保密";
	}

	public static Date parseDateTime(String text) {
		Date d;
		// The literal text null is treated like a null reference.
		if (text != null && !text.equals("null")) {
			try {
				d = dateTimeFormat.parse(text);
				// getYear counts years since 1900, so any parsed year before 2000 is rejected as
				// null.
				if (d.getYear() < 100) {
					d = null;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
				d = null;
			}
		} else {
			d = null;
		}
		return d;
	}

	public static Date parseDate(String text) {
		Date d;
		if (text != null && !text.equals("null")) {
			try {
				d = dateFormat.parse(text);
				// Same cut-off as parseDateTime: years before 2000 give null.
				if (d.getYear() < 100) {
					d = null;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
				d = null;
			}
		} else {
			d = null;
		}
		return d;
	}

	public static boolean fileExists(String path) {
		return !isEmpty(path) && (new File(path)).exists();
	}

	/**
	 * Full-size decode; on OutOfMemoryError it returns a 1x1 placeholder instead.
	 */
	public static Bitmap decodeBitmapSafe(String filePath) {
		try {
			return BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError e) {
			System.gc();
			return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
	}

	/**
	 * Lowercase hex MD5; each char is narrowed to its low byte before hashing rather than UTF-8
	 * encoded, and an unavailable digest gives an empty string.
	 */
	public static String md5(String text) {
		byte[] messageDigest = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		char[] ch = text.toCharArray();
		byte a[] = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			a[i] = (byte) ch[i];
		}
		messageDigest = digest.digest(a);
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++) {
			int a2 = messageDigest[i] & 255;
			// Values under 16 get a leading zero, so the 16 digest bytes always make 32
			// characters.
			if (a2 < 16) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(a2));
		}
		return hexString.toString();
	}

	public static void ensureDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * These path builders join a name to a directory held by the BkCoreService singleton, which
	 * must already exist.
	 */
	public static String buildDataPath(String filename) {
		return BkCoreService.getInstance().baseDir + "/" + filename;
	}

	public static String buildSecondaryPath(String filename) {
		return BkCoreService.getInstance().accountCacheDir + "/" + filename;
	}

	public static String buildCacheDirPath(String dirname) {
		return BkCoreService.getInstance().tempDir + "/" + dirname;
	}

	public static void deletePath(String path) {
		deleteRecursively(new File(path));
	}

	/**
	 * Expects a file written by writeDeflatedFile; a missing or empty file returns an empty string
	 * without inflating.
	 */
	public static String readFileAsString(String path) {
		byte[] data = readFileBytes(path);
		if (data == null || data.length <= 0) {
			return "";
		}
		return inflateToString(data);
	}

	/**
	 * Reads the whole file into memory; null when opening fails, while read errors are swallowed
	 * in copyStream, leaving the bytes copied so far.
	 */
	public static byte[] readFileBytes(String path) {
		byte[] r = null;
		try {
			FileInputStream fis = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copyStream(fis, bos);
			fis.close();
			r = bos.toByteArray();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			r = null;
		}
		return r;
	}

	/**
	 * Never returns null: missing, empty or malformed files give a new empty JSONObject.
	 */
	public static JSONObject loadJson(String path) {
		String text = readFileAsString(path);
		JSONObject o = null;
		try {
			o = new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			o = null;
		}
		if (o == null) {
			o = new JSONObject();
		}
		return o;
	}

	public static byte[] deflate(String text) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			DeflaterOutputStream dos = new DeflaterOutputStream(baos);
			byte[] bytes = text.getBytes("UTF-8");
			dos.write(bytes);
			// finish() writes the remaining compressed data and trailer before the bytes are
			// taken; on an exception the bytes written so far are returned.
			dos.finish();
			dos.flush();
			baos.flush();
		} catch (Exception ex) {
			Log.e("bike", ex.toString());
		}
		byte[] result = baos.toByteArray();
		Log.i("bike", String.valueOf(result.length));
		return result;
	}

}
