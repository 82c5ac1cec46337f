/*
 * Caches each row view's children in a SparseArray stored as that view's tag, so each id is found
 * with findViewById only on its first request per row.
 */
package com.quavetia.utils;

import android.util.SparseArray;
import android.view.View;

public final class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T getHolder( View convertView, int id) {
        // The tag must be unset or already a SparseArray; any other tag fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if(viewHolder == null){
        	viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if(childView == null){
        	childView = convertView.findViewById(id);
        	viewHolder.put(id, childView);
        }
        return (T) childView;
	}
}
