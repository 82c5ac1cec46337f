/*
 * Feeds a ListView with MyConcern rows kept in the adapter's own Vector, which is filled one item
 * at a time through addItem. getView inflates my_concern_item when no recycled view is passed in,
 * sizes the image to a sixth of the screen width, loads the image URL through the shared
 * ImageLoader and sets the name.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.Vector;

public class IndexAdapter extends BaseAdapter
{
	private Context context=null;
	private LayoutInflater mInflater;
	private Vector<MyConcern> indexVec=null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One holder is shared by every row; each getView call points it at the views of the row being
	 * bound, so afterwards it refers to the last row bound.
	 */
	public ViewHolder holder = new ViewHolder();
	public IndexAdapter(Context context)
	{
		this.context=context;
		mInflater = LayoutInflater.from(context);
		indexVec=new Vector<MyConcern>();
	}

	@Override
	public int getCount() {
		return this.indexVec.size();
	}

	@Override
	public Object getItem(int position) {
		return this.indexVec.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow list order rather than the item itself.
		return position;
	}
	public final class ViewHolder
	{
		public ImageView img;
		public TextView name;
	}
	public MyConcern getMessageByIndex(int index){
		return indexVec.elementAt(index);
	}
	public void addItem(MyConcern mcn){
		this.indexVec.add(mcn);
		// Every add notifies the list, so adding n items one by one triggers n refreshes.
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyConcern  myconcern=indexVec.get(position);
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.my_concern_item, null);
		}

		holder.img = (ImageView)convertView.findViewById(R.id.concern_img);
		holder.name = (TextView)convertView.findViewById(R.id.concern_name);
		holder.img.getLayoutParams().width=Utils.getScreenWidth(context)/6;
		holder.img.getLayoutParams().height=Utils.getScreenWidth(context)/6;
		imageLoader.displayImage(myconcern.img,holder.img, Configs.squareoptions);
		holder.name.setText(myconcern.name);
		convertView.setTag(holder);
		return convertView;
	}

}
