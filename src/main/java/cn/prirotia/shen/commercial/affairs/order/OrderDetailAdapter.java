/*
 * Lists the goods of an order, one settlement_child_item row per Order in the given list.
 * getCount, getItem and getItemId read that list directly, so the caller must call
 * notifyDataSetChanged after changing it. getView builds each row from scratch and sizes the
 * picture and its border as squares. It then loads the logo through the shared ImageLoader and
 * fills in the name, price and count.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Order;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Order> listItems;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	/**
	 * The list is kept by reference, not copied, and must not be null, since getCount calls size
	 * on it.
	 */
	public OrderDetailAdapter(Context context, List<Order> listItems) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The recycled view is ignored, so every call inflates a new row and the holder is never
		// stored as a tag.
		convertView = null;

		ViewHolder holder = new ViewHolder();

		final Order item = listItems.get(position);

		convertView = mInflater.inflate(R.layout.settlement_child_item, null);

		holder.img = (ImageView) convertView.findViewById(R.id.settlement_child_img);
		holder.commodityname = (TextView) convertView.findViewById(R.id.settlement_child_name);
		holder.type = (TextView) convertView.findViewById(R.id.settlement_child_type);
		holder.price = (TextView) convertView.findViewById(R.id.settlement_child_price);
		holder.count = (TextView) convertView.findViewById(R.id.settlement_child_count);

		// 边框
		ImageView stroke = (ImageView) convertView.findViewById(R.id.settlement_child_imgstroke);
		// 设置图片宽度 高度
		holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext) / 5;
		// The image is a fifth of the screen width on each side; on a 1080-pixel-wide screen that
		// is 216 by 216 pixels.
		holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext) / 5;

		// The border gets the same size so it lines up over the image.
		stroke.getLayoutParams().width = Utils.getScreenWidth(mContext) / 5;
		stroke.getLayoutParams().height = Utils.getScreenWidth(mContext) / 5;
		imageLoader.displayImage(item.logo, holder.img, Configs.squareoptions);


		holder.commodityname.setText(item.commodityname);
		// Price gets a yuan sign prefix and count an x prefix, so 12.50 and 2 show as ￥12.50 and
		// x2.
		holder.price.setText("￥" + item.price);
		holder.count.setText("x" + item.count);
		// The type line is always hidden in this adapter.
		holder.type.setVisibility(View.GONE);

		return convertView;
	}

	public final class ViewHolder {

		public ImageView img;

		public TextView commodityname;

		public TextView type;

		public TextView price;

		public TextView count;
	}

}
