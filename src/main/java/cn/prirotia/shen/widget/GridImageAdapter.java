/*
 * Turns a list of items into grid cells: each item becomes a square picture cell showing the
 * Bitmap stored under its "icon" key, and when showAdd is set one add cell follows the items.
 * setData replaces both the list and the flag and asks the grid to redraw. getCount, getItem and
 * getView all find the add cell through isAddCell, so it always sits at index data.size().
 */
package cn.prirotia.shen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;

/**
 * The cells of an EasyGridView: one square picture for each item (its "icon"
 * bitmap) and, when the grid lets the user add pictures, an add cell last.
 */
public class GridImageAdapter extends BaseAdapter {

	private final Context context;
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private boolean showAdd;

	public GridImageAdapter(Context context) {
		this.context = context;
	}

	void setData(List<HashMap<String, Object>> data, boolean showAdd) {
		this.data = data;
		this.showAdd = showAdd;
		notifyDataSetChanged();
	}

	/** Whether the cell at position is the add cell. */
	boolean isAddCell(int position) {
		return showAdd && position == data.size();
	}

	@Override
	public int getCount() {
		// With three items and showAdd set, the count is 4 and position 3 is the add cell, for
		// which getItem gives null.
		return data.size() + (showAdd ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isAddCell(position) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a SquareCenterImageView; any other view is
		// replaced by a new cell.
		ImageView cell = convertView instanceof SquareCenterImageView
				? (ImageView) convertView : new SquareCenterImageView(context);
		if (isAddCell(position)) {
			cell.setScaleType(ImageView.ScaleType.CENTER);
			cell.setBackgroundColor(0xFFDDDDDD);
			cell.setImageResource(android.R.drawable.ic_input_add);
		} else {
			// Both branches set the scale type and background because a recycled cell may last
			// have shown the other kind of cell.
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.setBackgroundColor(0xFFEEEEEE);
			Object icon = data.get(position).get("icon");
			cell.setImageBitmap(icon instanceof Bitmap ? (Bitmap) icon : null);
		}
		return cell;
	}
}
