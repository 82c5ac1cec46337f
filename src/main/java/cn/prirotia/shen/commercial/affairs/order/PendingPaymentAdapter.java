/*
 * Binds two caller-owned lists to an expandable list, where each group row shows an order's shop
 * name, goods count and total, and each child row shows one goods line. Group count and children
 * come from listChild, while header data comes from listParent, so both lists must have the same
 * length and matching indexes. The constructor keeps the lists it is given. Changes the caller
 * makes to them show up after notifyDataSetChanged.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Order;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class PendingPaymentAdapter extends BaseExpandableListAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	 
	private List<List<Order>> listChild;
	private List<Order> listParent;

	/**
	 * The context is used for inflation, screen width and the total-money label string.
	 */
	public PendingPaymentAdapter(Context context,List<Order> listParent, List<List<Order>> listChild) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listParent = listParent;
		this.listChild = listChild;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's list of goods rather than its Order header.
		return listChild.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listChild.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, 
            ViewGroup parent) {
		
		// A new row is inflated on each call without reusing convertView. The holder only groups
		// the looked-up views for this one call.
		convertView = mInflater.inflate(R.layout.settlement_parent_item, null);
		Order order = listParent.get(groupPosition);
		GroupViewHolder holder = new GroupViewHolder();
		holder.shopname = (TextView) convertView.findViewById(R.id.settlement_shopname);
		holder.commoditycount = (TextView) convertView.findViewById(R.id.settlement_commoditycount);
		holder.totlemoney = (TextView) convertView.findViewById(R.id.settlement_totlemoney);
		
		RelativeLayout relativeLayout=(RelativeLayout) convertView.findViewById(R.id.settlement_parent_relative);
		// The row height is 3/20 of the screen width, for example 162 px on a 1080 px wide screen.
		relativeLayout.getLayoutParams().height=Utils.getScreenWidth(mContext)*3/20;
		
		holder.shopname.setText(order.shopname);
		// Shows the number of goods lines in the order, not the sum of their quantities; three
		// lines give "[3]".
		holder.commoditycount.setText("["+listChild.get(groupPosition).size()+"]");
		// The total is shown after the totle_money label and a yuan sign, using the value
		// refreshUI formatted.
		holder.totlemoney.setText(mContext.getString(R.string.totle_money)+"￥"+order.totlemoney);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, 
            ViewGroup parent) {
	convertView = mInflater.inflate(R.layout.settlement_child_item, null);
		ChildViewHolder holder = new ChildViewHolder();
		Order order = listChild.get(groupPosition).get(childPosition);
		holder.img=(ImageView) convertView.findViewById(R.id.settlement_child_img);
    	holder.commodityname=(TextView) convertView.findViewById(R.id.settlement_child_name);
    	holder.type=(TextView) convertView.findViewById(R.id.settlement_child_type);
    	holder.price=(TextView) convertView.findViewById(R.id.settlement_child_price);
    	holder.count=(TextView) convertView.findViewById(R.id.settlement_child_count);
    	ImageView imgstroke=(ImageView)convertView.findViewById(R.id.settlement_child_imgstroke); 
    	
    	// The image and its stroke overlay are squares one fifth of the screen width, for example
    	// 216 px on a 1080 px screen.
    	holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext)/5;
    	holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext)/5;
    	imgstroke.getLayoutParams().width = Utils.getScreenWidth(mContext)/5;
    	imgstroke.getLayoutParams().height = Utils.getScreenWidth(mContext)/5;
    	
    	// Universal Image Loader fetches the logo into the row asynchronously, using the shared
    	// square display options.
    	imageLoader.displayImage(order.logo, holder.img, Configs.squareoptions);
    	holder.commodityname.setText(order.commodityname);
    	holder.price.setText("￥"+order.price);
    	holder.count.setText("x"+order.count);
    	// The type line is always hidden for unpaid orders.
    	holder.type.setVisibility(View.GONE);
		
		return convertView;
    }  
	
	public final class GroupViewHolder {

		public TextView shopname;
		public TextView commoditycount;
		public TextView totlemoney;

	}

	public final class ChildViewHolder{
		
	    public ImageView img;
        public TextView commodityname,type,price,count;
        
	} 
	

}
