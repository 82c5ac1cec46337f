/*
 * Feeds a list of Infors entries into list rows, each showing an optional image area and an
 * optional text block. getView inflates a row once and caches its views in a ViewHolder stored as
 * the view's tag. On every call, including for recycled rows, it then rebinds visibility, image,
 * text and click listener from the entry at that position. Tapping a shown image opens
 * AlbumDisplayActivity with the entry's url as PIC_PATH.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDisplayActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Infors;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class InformationDetailAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<Infors> liInfors;
	private Context mContext;

	public InformationDetailAdapter(Context context, List<Infors> liInfors) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.liInfors = liInfors;
	}

	public int getCount() {
		return liInfors.size();
	}

	public Object getItem(int position) {
		return liInfors.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Infors infors = liInfors.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.information_detail_item,
					null);
			holder = new ViewHolder();
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.information_item_relative);
			// The image area is two thirds of the screen width tall, e.g. 720 px on a 1080 px wide
			// screen; this is set only at first inflation, and recycled rows keep it.
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					Utils.getScreenWidth(mContext) * 2 / 3);
			holder.relativeLayout.setLayoutParams(relativeParams);
			holder.img = (ImageView) convertView
					.findViewById(R.id.information_item_img);
			holder.description = (TextView) convertView
					.findViewById(R.id.information_item_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility explicitly because a recycled row may still carry the state
		// of the entry it showed before.
		if (infors.url != null && infors.url.length() > 0) {
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(infors.url, holder.img,
					Configs.rectangleoptions);
		} else {
			holder.relativeLayout.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
		}
		if (infors.content != null && infors.content.length() > 0) {
			holder.description.setText(infors.content);
			holder.description.setVisibility(View.VISIBLE);
		} else {
			holder.description.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that a recycled row opens the current
		// entry's url, not the one it held earlier.
		holder.img.setOnClickListener(new Click(infors.url));

		return convertView;
	}

	class Click implements View.OnClickListener {
		private String url;

		public Click(String url) {
			this.url = url;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.information_item_img:
				if (url != null && url.length() > 0) {
					Intent intent_img = new Intent(mContext,
							AlbumDisplayActivity.class);
					// FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing in the
					// departing activity, so opening the viewer is not treated as the user leaving
					// the app.
					intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent_img.putExtra("PIC_PATH", url);
					mContext.startActivity(intent_img);
				}
				break;

			default:
				break;
			}
		}
	}

	public static class ViewHolder {
		public TextView description;
		public ImageView img;
		public RelativeLayout relativeLayout;
	}
}
