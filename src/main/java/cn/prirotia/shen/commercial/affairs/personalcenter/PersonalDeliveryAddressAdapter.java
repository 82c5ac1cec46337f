/*
 * Builds the rows of the delivery address list, highlighting a row with a red background, a
 * checked radio button and white text. In SETTLEMENT mode the highlighted row is the one at
 * PersonalDeliveryAddressActivity.pos, whatever its default status. In any other mode every row
 * whose isDefault is "0" is highlighted. The static isSelected map is reset by each new adapter
 * and written by the activity when a row is tapped.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Address;

import java.util.HashMap;
import java.util.List;

public class PersonalDeliveryAddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Address> listItems;
	private Context mContext;
	/**
	 * -1 means no row is checked; set by CheckedListenter.
	 */
	private int clickPosition = -1;
	private List<Address> liAddresses;
	public String tag;
	public int pos;
	/**
	 * Static, so the map belongs to whichever adapter was built last; keys are row positions.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	public PersonalDeliveryAddressAdapter(Context context, List<Address> listItems, String tag) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listItems = listItems;
		this.tag = tag;
		init();
	}

	@SuppressLint("UseSparseArrays")
	public void init() {
		// A new map for each adapter, with false for positions 0 to size-1; for an empty list it
		// stays empty.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < this.listItems.size(); i++) {
			isSelected.put(i, false);
		}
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
		// Row ids are list positions, not address ids.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so no colours or visibility
		// carry over from another address; the holder only groups this row's views.
		ViewHolder holder = new ViewHolder();
		Address address = listItems.get(position);
		View view = mInflater.inflate(R.layout.personal_delivery_address_item, null);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.personal_delivery_address_relative);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.personal_delivery_address_linear);
		holder.radio_btn = (RadioButton) view.findViewById(R.id.personal_delivery_address_radiobtn);
		holder.name = (TextView) view.findViewById(R.id.personal_delivery_address_name);
		holder.phone = (TextView) view.findViewById(R.id.personal_delivery_address_phone);
		holder.defaulttag = (TextView) view.findViewById(R.id.personal_delivery_address_default);
		holder.address = (TextView) view.findViewById(R.id.personal_delivery_address_address);
		if(tag.equals("SETTLEMENT")){
			// The row at pos is highlighted even when it is not the default, and the default tag
			// shows only if isDefault is also "0"; e.g. pos 2 with isDefault "1" gives a red,
			// checked row with the tag hidden.
			if(position == PersonalDeliveryAddressActivity.pos){
				if(address.getIsDefault().equals("0")){
					holder.radio_btn.setFocusable(true);
					holder.radio_btn.setChecked(true);
					holder.defaulttag.setVisibility(View.VISIBLE);
					relativeLayout.setBackgroundResource(R.color.red_bg);
					holder.name.setTextColor(Color.WHITE);
					holder.phone.setTextColor(Color.WHITE);
					holder.address.setTextColor(Color.WHITE);
				}else{
					holder.radio_btn.setFocusable(true);
					holder.radio_btn.setChecked(true);
					holder.defaulttag.setVisibility(View.GONE);
					relativeLayout.setBackgroundResource(R.color.red_bg);
					holder.name.setTextColor(Color.WHITE);
					holder.phone.setTextColor(Color.WHITE);
					holder.address.setTextColor(Color.WHITE);
				}
			}else{
				// Unselected rows keep the layout's own text colours because the row was just
				// inflated.
				holder.defaulttag.setVisibility(View.GONE);
				holder.radio_btn.setChecked(false);
				relativeLayout.setBackgroundResource(R.color.white);
			}
		}else{
			// Outside settlement mode, "0" marks the default address, and that is the row
			// highlighted.
			if (address.getIsDefault().equals("0")) {
				holder.radio_btn.setFocusable(true);
				holder.radio_btn.setChecked(true);
				holder.defaulttag.setVisibility(View.VISIBLE);
				relativeLayout.setBackgroundResource(R.color.red_bg);
				holder.name.setTextColor(Color.WHITE);
				holder.phone.setTextColor(Color.WHITE);
				holder.address.setTextColor(Color.WHITE);
			} else {
				holder.defaulttag.setVisibility(View.GONE);
				holder.radio_btn.setChecked(false);
				relativeLayout.setBackgroundResource(R.color.white);
			}	
		}	
		holder.name.setText(address.getName());
		holder.phone.setText(address.getPhone());
		// Hyphens are removed from the place before the street address is appended, e.g. place
		// "A-B" and address "C" show as "ABC".
		holder.address.setText(address.getPlace().replace("-", "") + address.getAddress());
		return view;
	}

	public final class ViewHolder {
		public RadioButton radio_btn;
		public TextView name;
		public TextView phone;
		public TextView defaulttag;
		public TextView address;
	}

	/**
	 * Tracks one checked position: checking stores its index, unchecking resets it to -1, then the
	 * list redraws.
	 */
	class CheckedListenter implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public CheckedListenter(int number) {
			position = number;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				clickPosition = position;
			} else {
				clickPosition = -1;
			}
			notifyDataSetChanged();
		}
	}
}
