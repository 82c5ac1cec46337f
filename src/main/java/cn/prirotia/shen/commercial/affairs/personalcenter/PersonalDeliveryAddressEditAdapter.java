/*
 * Binds a list of Address objects to ListView rows, one inflated row per address. Each row shows
 * the name, the phone and a combined place-and-address line, and is marked as default when its
 * isDefault value is "0". The adapter keeps a reference to the list it is given, not a copy, so
 * changes the caller makes to that list appear after notifyDataSetChanged. Two inner listeners
 * record the selected row in clickPosition, where -1 means none.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Address;

import java.util.List;

/**
 * 收货地址管理适配器
 * 
 */
public class PersonalDeliveryAddressEditAdapter extends BaseAdapter {

	/** 填充布局 */
	private LayoutInflater mInflater;
	/** View 容器 */
	public ViewHolder holder = new ViewHolder();
	/** 上下文 */
	private Context mContext;
	/** 数据源 */
	private List<Address> listItems;

	/**
	 * Index of the selected row, or -1 when no row is selected.
	 */
	private int clickPosition = -1;

	public PersonalDeliveryAddressEditAdapter(Context context,
			List<Address> listItems) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so a row's id changes when items are inserted or
		// removed above it.
		return position;
	}

	/**
	 * Each call inflates a new row and ignores convertView, so no colours carry over from an
	 * earlier row, and only the default row needs its colours set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Address address = listItems.get(position);
		View view = mInflater.inflate(
				R.layout.personal_delivery_address_edit_item, null);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.personal_delivery_address_edit_relative);
		holder.name = (TextView) view
				.findViewById(R.id.personal_delivery_address_name);
		holder.phone = (TextView) view
				.findViewById(R.id.personal_delivery_address_phone);
		holder.defaulttag = (TextView) view
				.findViewById(R.id.personal_delivery_address_default);
		holder.address = (TextView) view
				.findViewById(R.id.personal_delivery_address_address);
		/* 设置默认收货地址的背景颜色 */
		if (address.getIsDefault().equals("0")) {
			relativeLayout.setBackgroundResource(R.color.red_bg);
			holder.name.setTextColor(Color.WHITE);
			holder.phone.setTextColor(Color.WHITE);
			holder.address.setTextColor(Color.WHITE);
			holder.defaulttag.setVisibility(View.VISIBLE);
		} else {
			holder.defaulttag.setVisibility(View.GONE);
		}
		holder.name.setText(address.getName());
		holder.phone.setText(address.getPhone());
		// Hyphens are stripped from the place before the street address is appended: place "A-B"
		// with address "C" shows as "ABC".
		holder.address.setText(address.getPlace().replace("-", "")
				+ address.getAddress());

		return view;
	}

	public final class ViewHolder {

		public TextView name;
		public TextView phone;
		public TextView defaulttag;
		public TextView address;

	}

	class ClickListenter implements View.OnClickListener {

		int position;

		public ClickListenter(int position) {
			this.position = position;
		}

		/**
		 * Clicking the row container selects this position if the view can take focus and
		 * otherwise clears the selection, then redraws the list.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personal_delivery_address_edit_relative:
				if (v.hasFocusable()) {
					clickPosition = position;
				} else {
					clickPosition = -1;
				}
				PersonalDeliveryAddressEditAdapter.this.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	class FocusChangeListener implements View.OnFocusChangeListener {
		private int position;

		public FocusChangeListener(int position) {
			this.position = position;
		}

		/**
		 * Unlike the click listener, a focus change updates clickPosition without redrawing the
		 * list.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				clickPosition = position;
			} else {
				clickPosition = -1;
			}
		}
	}

}
