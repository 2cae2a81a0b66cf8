/*
 * Reads and writes string settings in one private preferences file named LibtechSetting.
 */
package kr.ac.alvinix.library;

import android.content.Context;

/**
 * 앱 설정값(lancode, push, msgDialog 등)을 문자열로 저장하고 읽는다. 없으면 "".
 */
public class SharedPreference {

	public String getSharedPreference(Context c, String key) {
		return c.getSharedPreferences("LibtechSetting", Context.MODE_PRIVATE).getString(key, "");
	}

	public void putSharedPreference(Context c, String key, String value) {
		// commit writes synchronously, so the value is stored before the caller's next line runs.
		c.getSharedPreferences("LibtechSetting", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
