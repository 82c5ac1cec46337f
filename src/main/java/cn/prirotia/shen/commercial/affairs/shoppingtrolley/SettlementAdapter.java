/*
 * Renders a two-level expandable list for settlement. Each group row shows one shop's name, item
 * count and total. Its children show that shop's items with price, quantity and an out-of-stock
 * badge. Group i draws its header from listParent[i] but takes its count and children from
 * listChild[i], so the two lists must be index-aligned and listParent must be at least as long as
 * listChild. Row sizes scale with screen width, and rendering each child also writes the static
 * flag.
 */
package cn.prirotia.shen.commercial.affairs.shoppingtrolley;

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
import cn.prirotia.shen.commercial.affairs.mode.Settlement;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class SettlementAdapter extends BaseExpandableListAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<List<Settlement>> listChild;
	private List<Settlement>listParent;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Both lists are kept by reference, so later changes to them appear after
	 * notifyDataSetChanged.
	 */
	public SettlementAdapter(Context context, List<Settlement> listParent, List<List<Settlement>>listChild) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.listParent = listParent;
		this.listChild = listChild;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's child list, not the listParent entry that getGroupView uses for the
		// header.
		return listChild.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count comes from listChild, so a listParent entry without a matching child
		// list is never shown.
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
		
		// A new row is inflated on every call rather than reusing convertView, and the holder only
		// groups the lookups and is not attached as a tag.
		convertView = mInflater.inflate(R.layout.settlement_parent_item, null);
		
		Settlement settlement = listParent.get(groupPosition);

		GroupViewHolder holder = new GroupViewHolder();
		holder.shopname = (TextView)convertView.findViewById(R.id.settlement_shopname);
		holder.commoditycount = (TextView)convertView.findViewById(R.id.settlement_commoditycount);
		holder.totlemoney = (TextView)convertView.findViewById(R.id.settlement_totlemoney);
		RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.settlement_parent_relative);
		// Row height is 3/20 of screen width, so a 1080-pixel-wide screen gives 162.
		layout.getLayoutParams().height = Utils.getScreenWidth(mContext)*3/20;
		
		holder.shopname.setText(settlement.shopname);
		// Shows the number of child items in brackets, so three items give "[3]".
		holder.commoditycount.setText("["+listChild.get(groupPosition).size()+"]");
		// totlemoney must be numeric text, because Float.valueOf throws on anything else and
		// nothing here catches it.
		holder.totlemoney.setText(mContext.getString(R.string.totle_money)+"￥"+Utils.bigDecimals((Float.valueOf(settlement.totlemoney))));
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.settlement_child_item, null);
		ChildViewHolder holder = new ChildViewHolder();
		Settlement settlement = listChild.get(groupPosition).get(childPosition);
		holder.img = (ImageView)convertView.findViewById(R.id.settlement_child_img);
		holder.commodityname = (TextView)convertView.findViewById(R.id.settlement_child_name);
		holder.type = (TextView)convertView.findViewById(R.id.settlement_child_type);
		holder.price = (TextView)convertView.findViewById(R.id.settlement_child_price);
		holder.count = (TextView)convertView.findViewById(R.id.settlement_child_count);
		ImageView imgstroke = (ImageView)convertView.findViewById(R.id.settlement_child_imgstroke);
		ImageView imgover = (ImageView) convertView.findViewById(R.id.settlement_child_over);
		// The image and its stroke overlay are squares one fifth of screen width (216 on a
		// 1080-wide screen), and the out-of-stock badge is one tenth (108).
		holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext)/5;
		holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext)/5;
		imgstroke.getLayoutParams().width = Utils.getScreenWidth(mContext)/5;
		imgstroke.getLayoutParams().height = Utils.getScreenWidth(mContext)/5;
		
		imgover.getLayoutParams().height = Utils.getScreenWidth(mContext)*1/10;
		imgover.getLayoutParams().width = Utils.getScreenWidth(mContext)*1/10;
		
		imageLoader.displayImage(settlement.imageUrl, holder.img, Configs.squareoptions);
		holder.commodityname.setText(settlement.commodityname);
		holder.price.setText("￥"+settlement.price);
		holder.count.setText("x"+settlement.count);
		// The type line is hidden for every child row.
		holder.type.setVisibility(View.GONE);
		try {
			// Stock of zero or less shows the badge and clears flag. Unparsable inventory is
			// swallowed, leaving the badge as inflated and flag unchanged.
			if(Integer.parseInt(settlement.inventory)<=0){
				imgover.setVisibility(View.VISIBLE);
				flag = false;
			}else{
				flag = true;
				imgover.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		return convertView;
	}

	/**
	 * Static and shared by all instances, so it holds the stock result of whichever child row was
	 * rendered last.
	 */
	public static boolean flag = true;
	public final class GroupViewHolder {
		public TextView shopname;
		public TextView commoditycount;
		public TextView totlemoney;
	}

	public final class ChildViewHolder {
		public ImageView img;
		public TextView commodityname;
		public TextView count;
		public TextView price;
		public TextView type;
	}

}
