/*
 * Renders commodities as large cards, one per row, from a caller-owned List<Commodity>. The big
 * image URL is loaded through the shared ImageLoader into a picture whose height is the screen
 * width less 20. Besides name, current price, struck-through old price, sales and discount, each
 * card shows appraisal and collection counts, plus an overlay image when inventory parses to zero
 * or less.
 */
package cn.prirotia.shen.commercial.affairs.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Commodity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class CommodityBigAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<Commodity> listCommodities;
	
	public CommodityBigAdapter(Context context, List<Commodity> Commodities) {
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
		
		// A fresh row is inflated on every call, so convertView is never reused.
		convertView = mInflater.inflate(R.layout.commodity_list_big_item, null);

		holder.commodityImg = (ImageView) convertView.findViewById(R.id.commodity_img);
		ImageView commodity_big_over  = (ImageView) convertView.findViewById(R.id.commodity_big_over);
		
		// Full width and a height of the screen width minus 20 (1080 gives 1060) keep the picture
		// close to square; the RelativeLayout params type must match the picture's parent in the
		// layout.
		RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,Utils.getScreenWidth(mContext) - 20);
		holder.commodityImg.setLayoutParams(imgLp);
		
		LinearLayout commodity_big_item_linear = (LinearLayout) convertView.findViewById(R.id.commodity_big_item_linear);
		// A minimum rather than a fixed height, a sixth of the width (180 for 1080), so a longer
		// name can still make the text band taller.
		commodity_big_item_linear.setMinimumHeight(Utils.getScreenWidth(mContext) * 1 / 6);
		
		holder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name);
		holder.commodityNowPrice = (TextView) convertView.findViewById(R.id.commodity_nowprice);
		holder.commodityOldPrice = (TextView) convertView.findViewById(R.id.commodity_oldprice);
		holder.commodityWorkOffCount = (TextView) convertView.findViewById(R.id.commodity_workoffcount);
		holder.commodityDiscount = (TextView) convertView.findViewById(R.id.commodity_discount);
		
		holder.appraiseCount = (TextView) convertView.findViewById(R.id.appraise_count);
		holder.collectCount = (TextView) convertView.findViewById(R.id.collect_count);
		
		// Loads the big image URL, unlike the compact rows, but with the same square display
		// options.
		imageLoader.displayImage(commodity.getCommodityBigImageUrl(),holder.commodityImg,Configs.squareoptions);	
		holder.commodityName.setText(commodity.getCommodityName());
		holder.commodityNowPrice.setText("￥"+commodity.getCommodityNowPrice());
		// The flag is OR-ed in, so paint flags already set on the old-price text are kept.
		holder.commodityOldPrice.getPaint().setFlags(holder.commodityOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.commodityOldPrice.setText("￥"+commodity.getCommodityOldPrice());
		holder.commodityWorkOffCount.setText(mContext.getString(R.string.workoffcount) + commodity.getCommodityWorkOffCount());
		holder.commodityDiscount.setText(commodity.getCommodityDiscount());
		
		holder.appraiseCount.setText(commodity.getAppraiseCount());
		holder.collectCount.setText(commodity.getCollectCount());
		
		// Integer.parseInt throws on a non-numeric inventory; both branches set visibility, so the
		// overlay never keeps a layout default.
		if((Integer.parseInt(commodity.getInventory())<=0)){ 
			commodity_big_over.setVisibility(View.VISIBLE); 
		}
		else{ 
			commodity_big_over.setVisibility(View.GONE); 
		} 
		return convertView;
	}

	public final static class ViewHolder {
		public ImageView commodityImg;
		public TextView commodityName;
		public TextView commodityNowPrice;
		public TextView commodityOldPrice;
		public TextView commodityWorkOffCount;
		public TextView commodityDiscount;
		public TextView appraiseCount;
		public TextView collectCount;
	}
}
