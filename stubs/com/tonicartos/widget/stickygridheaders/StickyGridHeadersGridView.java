/*
 * Section headers here scroll away as ordinary rows, unlike the library's grid, which keeps the
 * current section's header pinned at the top while its items scroll beneath it.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the sticky-headers grid library, written from this project's callers: a list of
 * rows that shows the adapter's items android:numColumns (3 if not given) to a row, with each
 * section's header on a row of its own above the section's items. A click on an item reaches the
 * OnItemClickListener with the item's position in the adapter.
 */
public class StickyGridHeadersGridView extends ListView {

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private static final int HEADER = 0, ITEMS = 1;

	private int mNumColumns = 3;
	private OnItemClickListener mItemClickListener;
	private RowAdapter mRows;

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only android:numColumns is read, and auto_fit or any value below 1 falls back to 3
		// columns; the library, a GridView, also honours column width and spacing attributes such
		// as android:horizontalSpacing.
		if (attrs != null && attrs.getAttributeIntValue(ANDROID, "numColumns", 0) > 0) {
			mNumColumns = attrs.getAttributeIntValue(ANDROID, "numColumns", 0);
		}
		setDivider(null);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mRows != null) {
			mRows.release();
		}
		mRows = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(mRows);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/** The adapter's items as rows: a header row for each section, then its items in rows. */
	private class RowAdapter extends BaseAdapter {

		private final ListAdapter mItems;
		private final StickyGridHeadersSimpleAdapter mHeaders;
		// Each row: its type, its first item and the item after its last.
		private final List<int[]> mRowList = new ArrayList<int[]>();
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				build();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				build();
				notifyDataSetInvalidated();
			}
		};

		RowAdapter(ListAdapter items) {
			mItems = items;
			mHeaders = items instanceof StickyGridHeadersSimpleAdapter ? (StickyGridHeadersSimpleAdapter) items : null;
			items.registerDataSetObserver(mObserver);
			build();
		}

		void release() {
			mItems.unregisterDataSetObserver(mObserver);
		}

		private void build() {
			mRowList.clear();
			int count = mItems.getCount();
			int start = 0;
			while (start < count) {
				int end = count;
				if (mHeaders != null) {
					long id = mHeaders.getHeaderId(start);
					end = start + 1;
					while (end < count && mHeaders.getHeaderId(end) == id) {
						end++;
					}
					mRowList.add(new int[] { HEADER, start, end });
				}
				for (int first = start; first < end; first += mNumColumns) {
					mRowList.add(new int[] { ITEMS, first, Math.min(first + mNumColumns, end) });
				}
				start = end;
			}
		}

		@Override
		public int getCount() {
			return mRowList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mRowList.get(position)[0];
		}

		// Rows take no clicks: their items do.
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] row = mRowList.get(position);
			if (row[0] == HEADER) {
				FrameLayout frame = convertView != null ? (FrameLayout) convertView : new FrameLayout(getContext());
				View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
				View header = mHeaders.getHeaderView(row[1], old, frame);
				if (header != old) {
					frame.removeAllViews();
					frame.addView(header);
				}
				return frame;
			}
			LinearLayout line = (LinearLayout) convertView;
			if (line == null) {
				line = new LinearLayout(getContext());
				line.setWeightSum(mNumColumns);
			}
			View[] old = new View[line.getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = line.getChildAt(i);
			}
			line.removeAllViews();
			for (int item = row[1]; item < row[2]; item++) {
				int column = item - row[1];
				View reuse = column < old.length && mItems.getViewTypeCount() == 1 ? old[column] : null;
				View cell = mItems.getView(item, reuse, line);
				cell.setOnClickListener(new ItemClick(item, mItems.getItemId(item)));
				line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return line;
		}
	}

	private class ItemClick implements View.OnClickListener {

		private final int mPosition;
		private final long mId;

		ItemClick(int position, long id) {
			mPosition = position;
			mId = id;
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(StickyGridHeadersGridView.this, v, mPosition, mId);
			}
		}
	}
}
