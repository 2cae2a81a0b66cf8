/*
 * Adapts three parallel arrays to a grid, skipping every position whose key is the string "false".
 * The items list maps each visible cell to its index in the arrays, so titles and badges must be
 * at least as long as keys.
 */
package kr.ac.alvinix.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 메인 클리커 메뉴 그리드의 어댑터. "false"가 아닌 키마다 한 칸 (제목, 배지, 숨은 키)
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Maps a cell position to an array index. With keys {a, false, c}, items is [0, 2], so cell 1
	 * shows titles[2] and keys[2].
	 */
	private final List<Integer> items = new ArrayList<Integer>();
	private final String[] keys, titles, badges;

	public ImageAdapter(Context context, String[] keys, String[] titles, String[] badges) {
		this.context = context;
		this.keys = keys;
		this.titles = titles;
		this.badges = badges;
		for (int i = 0; i < keys.length; i++) {
			if (!"false".equals(keys[i])) items.add(i);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return keys[items.get(position)];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int i = items.get(position);
		// A new view is inflated on each call, so the badge starts in the layout's own state, and
		// only a non-empty badge changes it.
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		((TextView) view.findViewById(R.id.grid_item_title)).setText(titles[i]);
		((TextView) view.findViewById(R.id.grid_item_title_gone)).setText(keys[i]);
		TextView badge = (TextView) view.findViewById(R.id.grid_item_badge);
		if (badges[i] != null && !badges[i].equals("")) {
			badge.setText(badges[i]);
			badge.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
