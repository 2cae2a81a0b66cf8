/*
 * Lists nine languages. Tapping one stores its code under lancode, starts Main with CLEAR_TOP and
 * closes this screen.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 언어 선택. 고른 언어는 "lancode"로 저장되고 Main이 그 언어로 다시 시작한다.
 */
public class ClickerLanguage extends Activity {
	LCCommon LC = new LCCommon();
	SharedPreference share = new SharedPreference();
	/**
	 * CODES and NAMES are parallel arrays. The list shows NAMES, and the tapped position indexes
	 * CODES, so position 1 shows English and saves en. Both arrays must keep the same order and
	 * length.
	 */
	static final String[] CODES = {"ko", "en", "cn", "jp", "de", "fr", "il", "ru", "th"};
	static final String[] NAMES = {"한국어", "English", "中文", "日本語", "Deutsch", "Français", "עברית", "Русский", "ไทย"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		ListView list = (ListView) findViewById(R.id.languageList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				share.putSharedPreference(ClickerLanguage.this, "lancode", CODES[position]);
				Intent intent = new Intent(ClickerLanguage.this, Main.class);
				// With CLEAR_TOP, if Main is already in the task, the activities above it are
				// closed instead of a second Main being stacked on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
