package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Replacement for the sticky-headers grid library, written from this project's callers: the items
 * of a StickyGridHeadersGridView with their sections. Items next to each other with the same
 * header id form one section.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	/** The header of the section whose first item is at position. */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
