/*
 * Renders commodities as compact list rows from a caller-owned List<Commodity>. Each row is
 * freshly inflated, its height and square picture are scaled from the screen width, and the
 * picture is loaded through the shared ImageLoader. The texts show the name, current price,
 * struck-through old price, sales count and discount, and an overlay image appears when inventory
 * parses to zero or less.
 */
package cn.prirotia.shen.commercial.affairs.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Commodity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class CommodityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<Commodity> listCommodities;
	
	public CommodityAdapter(Context context, List<Commodity> Commodities) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		listCommodities = Commodities;
	}	

	@Override
	public int getCount() {
		return listCommodities.size();
	}

	@Override
	public Object getItem(int position) {
		return listCommodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();	
		Commodity commodity = listCommodities.get(position);
		
		// A new row is inflated on every call instead of reusing convertView, so no state from a
		// previously shown item can carry into this one.
		convertView = mInflater.inflate(R.layout.commodity_list_item, null);
		RelativeLayout home_view_relative = (RelativeLayout)convertView.findViewById(R.id.commodity_item_relative);
		// Row height is three tenths of the screen width, multiplied before dividing to keep
		// integer precision: 1080 * 3 = 3240, and / 10 gives 324, whereas 3 / 10 computed first
		// would give 0.
		AbsListView.LayoutParams rl = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Utils.getScreenWidth(mContext) * 3 / 10);
		home_view_relative.setLayoutParams(rl);
		
		
		holder.commodityImg = (ImageView) convertView.findViewById(R.id.commodity_small_img);
		ImageView commodity_img_stroke = (ImageView) convertView.findViewById(R.id.commodity_img_stroke);
		ImageView commodity_small_over  = (ImageView) convertView.findViewById(R.id.commodity_small_over);
		
		// The picture and its stroke frame both take a quarter of the width (1080 gives 270), so
		// the frame matches the picture; the overlay takes an eighth (135).
		holder.commodityImg.getLayoutParams().height=Utils.getScreenWidth(mContext) * 1 / 4;
		holder.commodityImg.getLayoutParams().width=Utils.getScreenWidth(mContext) * 1 / 4;
		
		commodity_img_stroke.getLayoutParams().height=Utils.getScreenWidth(mContext) * 1 / 4;
		commodity_img_stroke.getLayoutParams().width=Utils.getScreenWidth(mContext) * 1 / 4;
		
		commodity_small_over.getLayoutParams().height=Utils.getScreenWidth(mContext) * 1 / 8;
		commodity_small_over.getLayoutParams().width=Utils.getScreenWidth(mContext) * 1 / 8;
		
		holder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name);
		holder.commodityNowPrice = (TextView) convertView.findViewById(R.id.commodity_nowprice);
		holder.commodityOldPrice = (TextView) convertView.findViewById(R.id.commodity_oldprice);
		holder.commodityWorkOffCount = (TextView) convertView.findViewById(R.id.commodity_workoffcount);
		holder.commodityDiscount = (TextView) convertView.findViewById(R.id.commodity_discount);
		
		imageLoader.displayImage(commodity.getCommodityImgUrl(),holder.commodityImg,Configs.squareoptions);	
		holder.commodityName.setText(commodity.getCommodityName());
		holder.commodityNowPrice.setText("￥"+commodity.getCommodityNowPrice());
		// OR-ing the flag onto the existing paint flags adds the strikethrough without clearing
		// flags already set, such as anti-aliasing.
		holder.commodityOldPrice.getPaint().setFlags(holder.commodityOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.commodityOldPrice.setText("￥"+commodity.getCommodityOldPrice());
		holder.commodityWorkOffCount.setText(mContext.getString(R.string.workoffcount) + commodity.getCommodityWorkOffCount());
		holder.commodityDiscount.setText(commodity.getCommodityDiscount());
		// Integer.parseInt throws on a non-numeric inventory string; visibility is set in both
		// branches, so the overlay state never depends on the layout default.
		if((Integer.parseInt(commodity.getInventory())<=0)){ 
			commodity_small_over.setVisibility(View.VISIBLE); 
		}
		else{ 
			commodity_small_over.setVisibility(View.GONE); 
		} 
		return convertView;
	}

	/**
	 * Groups the looked-up views while getView fills them; it is not kept after the call returns.
	 */
	public final static class ViewHolder {
		public ImageView commodityImg;
		public TextView commodityName;
		public TextView commodityNowPrice;
		public TextView commodityOldPrice;
		public TextView commodityWorkOffCount;
		public TextView commodityDiscount;
	}
}
