/*
 * Lists payment methods, one pay_item row per Pay, each with a radio button. Selection state lives
 * in the static isSelected map keyed by position. init fills that map with false for every current
 * entry, and getView checks a row's radio only when its entry is true. CheckedListenter tracks the
 * chosen row in clickPosition, with -1 meaning none.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Pay;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * @Description ** 支付列表适配器
 */

public class PayAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Pay> listPays;
	/**
	 * Static, so all PayAdapter instances share it and each construction replaces it; it must hold
	 * a key for every position that getView is asked for.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public void init() {
		// Rebuilding the map clears any earlier selection; run init again whenever the list grows,
		// or getView gets null for the new positions and throws when unboxing it.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listPays.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Row chosen through CheckedListenter; -1 means no row is selected.
	 */
	private int clickPosition = -1;

	public PayAdapter(Context context, List<Pay> listPays) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listPays = listPays;
		init();
	}

	@Override
	public int getCount() {

		return listPays.size();
	}

	@Override
	public Object getItem(int position) {
		return listPays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Recycled views are ignored; every call inflates a fresh row.
		convertView = null;

		ViewHolder holder = new ViewHolder();
		Pay item = listPays.get(position);
		convertView = mInflater.inflate(R.layout.pay_item, null);
		RelativeLayout relatvieLayout = (RelativeLayout) convertView.findViewById(R.id.pay_relative);
		// Row height is three twentieths of the screen width, so a 1080-pixel-wide screen gives
		// 162-pixel rows.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.getScreenWidth(mContext) * 3 / 20);
		relatvieLayout.setLayoutParams(params);

		holder.img = (ImageView) convertView.findViewById(R.id.alipay_img);
		holder.paymode = (TextView) convertView.findViewById(R.id.pay_mode);
		holder.radio = (RadioButton) convertView.findViewById(R.id.radiobtn);

		holder.img.setBackgroundResource(item.img);
		holder.paymode.setText(item.paymode);
		// Only sets checked; a false entry leaves the radio in the state the layout gives it.
		if (isSelected.get(position)) {
			holder.radio.setChecked(true);
		}

		return convertView;
	}

	class CheckedListenter implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public CheckedListenter(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking any row resets clickPosition to -1, whichever row held the selection.
			if (isChecked) {
				clickPosition = position;
			} else {
				clickPosition = -1;
			}
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView paymode;
		public RadioButton radio;
	}
}
