package cn.prirotia.shen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid of pictures (each item a map with its "icon" bitmap). A tap on a
 * picture asks the screen to show it (queryImage); in an editable grid a long
 * press asks it to delete the picture (delImage).
 */
public class EasyGridView extends GridView {

	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	protected GridImageAdapter adapter;
	private IHandleGridView handleGridView;
	private boolean editable;

	public EasyGridView(Context context) {
		super(context);
	}

	public EasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the pictures in data through the adapter. */
	public void initData(boolean editable, ArrayList<HashMap<String, Object>> data, GridImageAdapter adapter) {
		this.editable = editable;
		this.data = data;
		this.adapter = adapter;
		adapter.setData(data, hasAddCell());
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (handleGridView == null) {
					return;
				}
				if (EasyGridView.this.adapter.isAddCell(position)) {
					handleGridView.addImage();
				} else {
					handleGridView.queryImage(position);
				}
			}
		});
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!EasyGridView.this.editable || handleGridView == null || EasyGridView.this.adapter.isAddCell(position)) {
					return false;
				}
				handleGridView.delImage(position);
				return true;
			}
		});
	}

	/** Whether the grid ends with a cell to add a picture. */
	protected boolean hasAddCell() {
		return false;
	}

	/** The pictures shown; after adding to it, the grid must be told to refresh. */
	public ArrayList<HashMap<String, Object>> getData() {
		return data;
	}

	public void setHandleGridView(IHandleGridView handleGridView) {
		this.handleGridView = handleGridView;
	}

	/** What the screen does for the grid's cells. */
	public interface IHandleGridView {
		void addImage();

		void delImage(int position);

		void queryImage(int position);
	}
}
