/*
 * Binds a list of Information records to list rows that show an image, a time, an introduction, a
 * comment count and a trace count. getView inflates a row and sizes its parts from the screen
 * width only when no recycled view is supplied. It keeps the row's child views in a ViewHolder set
 * as the view's tag. On every call, reused or new, it refills all fields from the record at that
 * position.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.content.Context;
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
import cn.prirotia.shen.commercial.affairs.mode.Information;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

/**
 * 资讯列表展示适配器
 */
public class InformationAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so getCount and getItem always read the caller's current list contents.
	 */
	private List<Information> listInformations;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public InformationAdapter(Context mContext,List<Information> listInformations) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.listInformations = listInformations;
	}


	@Override
	public int getCount() {
		return listInformations.size();
	}


	@Override
	public Object getItem(int position) {
		return listInformations.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a record if the list is reordered.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Information information = listInformations.get(position);
		// Finding the child views and setting their sizes happen only for a freshly inflated row;
		// a recycled row already carries both and gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.information_listview_item, null);
			holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.information_item_relative);
			holder.timeRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.information_item_time_relative);

			// Heights come from integer arithmetic on the screen width; with a width of 1080 the
			// image area is 720, the time bar 1080*3/25 = 129 (truncated) and the description 162.
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(mContext)*2/3);
			holder.relativeLayout.setLayoutParams(relativeParams);
			LinearLayout.LayoutParams timeRelativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(mContext)*3/25);
			holder.timeRelativeLayout.setLayoutParams(timeRelativeLayoutParams);
			
			holder.img = (ImageView)convertView.findViewById(R.id.information_item_img);
			holder.description = (TextView)convertView.findViewById(R.id.information_item_description);
			holder.time = (TextView) convertView.findViewById(R.id.information_time);
			holder.appraise_count = (TextView)convertView.findViewById(R.id.information_appraise_count);
			holder.trace = (TextView)convertView.findViewById(R.id.information_trace);

			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(mContext)*3/20);
			holder.description.setLayoutParams(descriptionParams);
			
			// The tag lets later calls skip the findViewById lookups for this row.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		// The image is requested on every call, so a recycled row's old picture is replaced by
		// this record's image.
		imageLoader.displayImage(information.getImageUrl(), holder.img,Configs.rectangleoptions);
		holder.time.setText(information.getTime());
		// A null or empty comment value shows as "(0)"; a value of "5" shows the label followed by
		// "(5)".
		if (information.getComment() != null && information.getComment().length() >0) {
			holder.appraise_count.setText(mContext.getString(R.string.appraise_count)+"("+information.getComment()+")");
		}else{
			holder.appraise_count.setText(mContext.getString(R.string.appraise_count)+"("+0+")");
		}
		holder.description.setText(information.getIntroduction());
		// Uses the same fallback as the comment count: a missing or empty trace value is shown as
		// "(0)".
		if (information.getTrace() != null && information.getTrace().length() > 0) {
			holder.trace.setText(mContext.getString(R.string.trace_count)+"("+information.getTrace()+")");
		}else{
			holder.trace.setText(mContext.getString(R.string.trace_count)+"("+0+")");
		}
		return convertView;
	}

	public static class ViewHolder{
		public RelativeLayout relativeLayout;
		public RelativeLayout timeRelativeLayout;
		public ImageView img;
		public TextView time;
		public TextView description;
		public TextView appraise_count;
		public TextView trace;
	}

}
