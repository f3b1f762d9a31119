/*
 * Keeps a single timestamp string in a private shared-preferences file: saveCurrentTimestamp
 * stores the current time from DateUtils, and getLatestTimestamp returns it, or null when nothing
 * or an empty string is stored.
 */
package no.evralia.chargeo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.glt.aquarius.utils.StringUtils;

import no.evralia.chargeo.ChargeoApplication;

public class TimestampUtils {

	private static String preferencesFileName = "TIMESTAMP_PREFERENCE";
	private static String timestampKey = "TIMESTAMP";
	/**
	 * These statics are set once when the class loads, so the application context must already
	 * exist the first time this class is used.
	 */
	private static Context context = ChargeoApplication.getContext();
	private static SharedPreferences preferences = context
			.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);

	public static String getLatestTimestamp() {
		String timestamp = preferences.getString(timestampKey, "");
		return StringUtils.isEmpty(timestamp) ? null : timestamp;
	}

	public static void saveCurrentTimestamp() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(timestampKey, DateUtils.getTime(null));
		editor.commit();
	}
}
