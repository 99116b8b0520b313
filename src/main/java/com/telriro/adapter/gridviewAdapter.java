/*
 * Adapts a list of maps to a GridView, one TextView per entry; positions double as item ids and
 * recycled views are reused.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gqm.nk.R;

import java.util.List;
import java.util.Map;

/**
 * The guide grid: an item is its map, shown by its "name".
 */
public class gridviewAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Kept as passed in and read on every call, so its current size drives getCount.
	 */
	private List<Map<String, Object>> list;

	public gridviewAdapter(Activity activity, List<Map<String, Object>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the gridview_item layout's root to be a TextView, or it throws
		// ClassCastException.
		TextView name = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.gridview_item, parent, false));
		// A "name" value that is not a String throws ClassCastException.
		name.setText((String) list.get(position).get("name"));
		return name;
	}
}
