/*
 * Turns a list of Video objects into list rows, each showing the video's description, a thumbnail
 * loaded through the shared ImageLoader and a play icon. getView inflates a new row for each
 * position and sets the row frame's height from the screen width. Tapping the thumbnail or the
 * icon passes the video URL to whichever installed app can view video.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Video;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private List<Video> listVideos;
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;

	/**
	 * Keeps the caller's list itself rather than a copy, so getCount and getItem always read its
	 * current contents, and a null list fails on the first getCount.
	 */
	public VideoAdapter(Context context, List<Video> listVideoss) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		listVideos = listVideoss;
	}

	@Override
	public int getCount() {
		return listVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return listVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	public final class ViewHolder {
		public TextView name;
		public ImageView img;
		public ImageView playImg;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Video v = listVideos.get(position);
		// A new row is inflated on every call and convertView is ignored; with a null parent the
		// root's layout params from the xml are not applied, which is why the frame's params are
		// set by hand below.
		convertView = mInflater.inflate(R.layout.video_list_item, null);
		FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.video_item_frame);
		// The frame is two thirds of the screen width tall, e.g. 1080 px wide gives 1080 * 2 / 3 =
		// 720 px; multiplying first keeps integer division from losing precision.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getScreenWidth(mContext) * 2 / 3);
		layout.setLayoutParams(layoutparams);

		holder.name = (TextView) convertView.findViewById(R.id.video_item_title);
		holder.img = (ImageView) convertView.findViewById(R.id.video_item_img);
		holder.playImg = (ImageView) convertView.findViewById(R.id.video_item_playimg);

		holder.name.setText(v.getDescription());
		imageLoader.displayImage(v.getImageUrl(), holder.img, Configs.rectangleoptions);
		holder.img.setOnClickListener(new PlayClick(v.getVideoUrl()));
		holder.playImg.setOnClickListener(new PlayClick(v.getVideoUrl()));
		return convertView;
	}

	class PlayClick implements View.OnClickListener {
		private String url;

		public PlayClick(String url) {
			this.url = url;
		}

		public void onClick(View v) {
			try {
				// 获取URL里的文件扩展名
				String extension = MimeTypeMap.getFileExtensionFromUrl(this.url);
				// 获取扩展名对应的文件类型，如VIDEO_TYPE对应着video/*
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				// 调用手机系统的媒体播放器来播放视频文件
				Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
				// 用setDataAndType设置要播放的文件的源(本地或网络地址)
				mediaIntent.setDataAndType(Uri.parse(this.url), "video/*");
				// FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from getting
				// onUserLeaveHint when the player opens.
				mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Any exception, such as no app that can handle the intent, is swallowed and the
				// tap does nothing; the Activity cast runs after the launch, so it only affects
				// the transition.
				mContext.startActivity(mediaIntent);
				((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} catch (Exception e) {
			}
		}
	}
}
