/*
 * Builds the rows of a list of collected commodities from a caller-owned List<Commodity>, sizing
 * each row's parts from the screen width and loading the picture through the shared ImageLoader.
 * Each row wires its delete label and its row body to a ClickListener bound to that row's
 * commodity id. Only the delete label acts: it opens a confirmation dialog whose positive button
 * hands the id to AsyncTaskUtils.cancleCollectCommodity. An overlay image on each row shows when
 * the commodity's inventory parses to zero or less.
 */
package cn.prirotia.shen.commercial.affairs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Stored by reference, not copied, so changes the caller makes to this list appear here; the
	 * caller must then call notifyDataSetChanged so the list re-queries getCount and getView.
	 */
	private List<Commodity> listItems;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**上层异步**/
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	
	public CollectAdapter(Context context, List<Commodity> comms) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		listItems = comms;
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
		// The position doubles as the id, so an item's id shifts whenever items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a new row are made on every call; the holder only groups the lookups
		// and is never stored as a tag, so the incoming convertView is not reused.
		ViewHolder holder = new ViewHolder();	
		Commodity commodity = listItems.get(position);

		convertView = mInflater.inflate(R.layout.collect_listview_item, null);
		RelativeLayout collect_item_content = (RelativeLayout) convertView.findViewById(R.id.collect_item_countrelative);
		ViewGroup.LayoutParams lp = collect_item_content.getLayoutParams(); 
		// Row height is a seventh of the value Utils.getScreenWidth returns, using integer
		// division: a width of 1080 gives 154.
		lp.height = Utils.getScreenWidth(mContext) / 7;
		
		LinearLayout collect_item_imglinear = (LinearLayout) convertView.findViewById(R.id.collect_item_imglinear);
		ImageView collect_item_stroke = (ImageView) convertView.findViewById(R.id.collect_item_stroke);
		ImageView collect_item_over = (ImageView) convertView.findViewById(R.id.collect_img_over);

		holder.img = (ImageView) convertView.findViewById(R.id.collect_item_img);
		// The picture and its stroke frame share one square side of a fifth of the width (1080
		// gives 216), so the frame sits exactly over the picture; the overlay gets half that, a
		// tenth (108).
		holder.img.getLayoutParams().width= Utils.getScreenWidth(mContext) / 5;
		holder.img.getLayoutParams().height= Utils.getScreenWidth(mContext) / 5;
		
		collect_item_stroke.getLayoutParams().width= Utils.getScreenWidth(mContext) / 5;
		collect_item_stroke.getLayoutParams().height= Utils.getScreenWidth(mContext) / 5;
		
		collect_item_over.getLayoutParams().height= Utils.getScreenWidth(mContext) * 1 / 10;
		collect_item_over.getLayoutParams().width= Utils.getScreenWidth(mContext) * 1 / 10;
		
		holder.collectcount = (TextView) convertView
				.findViewById(R.id.collect_item_count);
		holder.delete = (TextView) convertView
				.findViewById(R.id.collect_item_delete);
		holder.name = (TextView) convertView.findViewById(R.id.collect_item_name);
		holder.price = (TextView) convertView.findViewById(R.id.collect_item_price);
		
		imageLoader.displayImage(commodity.getCommodityImgUrl(),holder.img,Configs.squareoptions);	
		holder.name.setText(commodity.getCommodityName());
		// The count is appended directly after the localized label, with no separator added here.
		holder.collectcount.setText(mContext.getString(R.string.collect_count_txt)+commodity.getCollectCount());
		holder.price.setText("￥"+commodity.getCommodityNowPrice());
		
		// Two separate listener instances carry the same id; onClick tells them apart by the
		// clicked view's id.
		holder.delete.setOnClickListener(new ClickListener(commodity.getCommodityId()));
		collect_item_content.setOnClickListener(new ClickListener(commodity.getCommodityId()));
		// Integer.parseInt throws NumberFormatException on an inventory string that is not an
		// integer, which makes the whole getView call fail.
		if((Integer.parseInt(commodity.getInventory())<=0)){ 
			collect_item_over.setVisibility(View.VISIBLE); 
		}
		else{ 
			collect_item_over.setVisibility(View.GONE); 
		} 
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView collectcount;
		public TextView delete;
		public TextView name;
		public TextView price;
	}
	
	 /**
	  * Each instance holds one commodity id, so the dialog button, which runs later, still acts on
	  * the row that was tapped.
	  */
	 class ClickListener implements View.OnClickListener {
	        private String commodityId;
	        public ClickListener(String commoId){
	            this.commodityId = commoId;
	        }
	        @Override
	        public void onClick(View v) {
	            switch(v.getId()) {
	                case R.id.collect_item_delete:
	                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                		builder.setIcon(R.drawable.spinner_tip_icon);
                		builder.setTitle("取消收藏");
                		builder.setMessage("是否删除本商品");
                		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                				// Runs only from the positive button, sending the captured id
                				// together with the "COLLECTMAIN" tag to the async helper.
                				asyncTaskUtils.cancleCollectCommodity(commodityId, "COLLECTMAIN");
                			}
                		});
                		// The empty handler still closes the dialog, because AlertDialog dismisses
                		// itself after any of its buttons is pressed.
                		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        						
        					}
        				});
                		builder.show();
	                    break;
	                case R.id.collect_item_countrelative:
	                	break;
	            }
	        }
	 };
}
