/*
 * Feeds the pull-to-refresh list of followed accounts from a List it holds by reference, so the
 * owner's changes to that list show after notifyDataSetChanged. getView inflates my_concern_item
 * when no recycled view is passed in, sizes the round image to a sixth of the screen width, loads
 * it through the shared ImageLoader and sets the name.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class MyConcernAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyConcern> lisConcerns;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One holder is shared by all rows; after each getView it points at the row bound last, and
	 * MyConcernActivity loads avatars into its img.
	 */
	public ViewHolder holder = new ViewHolder();

	public MyConcernAdapter(Context context, List<MyConcern> lists)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		lisConcerns = lists;
	}

	@Override
	public int getCount() 
	{
		return lisConcerns.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return lisConcerns.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	public final class ViewHolder
	{
		public CircleImageView img;
		public TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyConcern  myconcern=lisConcerns.get(position);
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.my_concern_item, null);
		}

		holder.img = (CircleImageView)convertView.findViewById(R.id.concern_img);
		holder.name = (TextView)convertView.findViewById(R.id.concern_name);
		// Example: on a screen 1080 pixels wide the image becomes 180 by 180 pixels; integer
		// division drops any remainder.
		holder.img.getLayoutParams().width=Utils.getScreenWidth(mContext)/6;
		holder.img.getLayoutParams().height=Utils.getScreenWidth(mContext)/6;
		imageLoader.displayImage(myconcern.img,holder.img, Configs.squareoptions);
		holder.name.setText(myconcern.name);
		convertView.setTag(holder);
		return convertView;
	}
	
}
