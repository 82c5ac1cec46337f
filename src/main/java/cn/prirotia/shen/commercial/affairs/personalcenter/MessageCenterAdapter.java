/*
 * Binds MessageCenter rows from a list that the activity fills, and sizes each row's images from
 * the screen width. Each row handles its own touches. A horizontal swipe of more than 20 px shows
 * that row's delete button, a short tap opens the album detail, and a tap while the button shows
 * only hides it. curDel_btn tracks the last shown delete button, so the next touch hides it.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MessageCenter;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

/**
 * 消息中心面适配器
 * 
 */
public class MessageCenterAdapter extends BaseAdapter {

	/**
	 * The same list object the activity fills; this adapter only reads it.
	 */
	private List<MessageCenter> liMessageCenters;
	private LayoutInflater mInflater;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private int selectedItem;
	private View selectedView;
	/**
	 * Delete button last shown by a swipe. It is one field for all rows and is hidden on each
	 * down, each move and each delete click, so a new gesture dismisses it.
	 */
	private Button curDel_btn;
	/**
	 * x holds the position of the last ACTION_DOWN and ux that of the last ACTION_UP; their
	 * distance decides swipe or tap.
	 */
	private float x;
	private float ux;
	/**
	 * Whether the touched row showed its delete button when the last touch went down.
	 */
	private boolean delShownOnDown;

	public MessageCenterAdapter(Context context, List<MessageCenter> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.liMessageCenters = list;
	}

	public final static class ViewHolder {
		public ImageView img;
		public ImageView logo;
		public TextView name, content, time;
		public Button btnDel;
	}

	@Override
	public int getCount() {
		return liMessageCenters.size();
	}

	@Override
	public Object getItem(int position) {
		return liMessageCenters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only for a newly inflated view; a recycled view brings its own
		// holder through its tag.
		ViewHolder holder = new ViewHolder();
		final MessageCenter mc = liMessageCenters.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_center_item, null);
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.messagecenter_relative);
			// Sizes follow the screen width: at 1080 px the row is at least 324 px high, the logo
			// is 180 by 180, and the image is 216 by 216.
			relativeLayout.setMinimumHeight(Utils.getScreenWidth(mContext) * 3 / 10);
			holder.img = (ImageView) convertView.findViewById(R.id.messagecenter_img);
			holder.logo = (ImageView) convertView.findViewById(R.id.messagecenter_logo);
			holder.logo.getLayoutParams().width = Utils.getScreenWidth(mContext) * 1 / 6;
			holder.logo.getLayoutParams().height = Utils.getScreenWidth(mContext) * 1 / 6;
			holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext) * 1 / 5;
			holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext) * 1 / 5;
			holder.name = (TextView) convertView.findViewById(R.id.messagecenter_name);
			holder.content = (TextView) convertView.findViewById(R.id.messagecenter_content);
			holder.time = (TextView) convertView.findViewById(R.id.messagecenter_time);
			holder.btnDel = (Button) convertView.findViewById(R.id.messagecenter_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null, empty or "-1" URL hides the image. Visibility is set in both branches because a
		// recycled row keeps its last state.
		if (mc.imgUrl == null || mc.imgUrl.length() <= 0 || mc.imgUrl.equals("-1")) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mc.imgUrl, holder.img, Configs.squareoptions);
		}
		imageLoader.displayImage(mc.logoUrl, holder.logo, Configs.options);
		holder.name.setText(mc.name);
		holder.content.setText(mc.content);
		holder.time.setText(mc.time);
		// Listeners are set again on every bind so they capture this position and mc, not those of
		// the row the view last showed.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewHolder holder = (ViewHolder) v.getTag();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					// Read before the current button is hidden below; if this row owns that
					// button, the hide would otherwise erase the state.
					delShownOnDown = holder.btnDel != null && holder.btnDel.getVisibility() == View.VISIBLE;
					if (curDel_btn != null) {
						curDel_btn.setVisibility(View.GONE);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					ux = event.getX();
					if (holder.btnDel != null) {
						// 横向滑动超过20显示删除按钮，否则视为点击
						if (Math.abs(x - ux) > 20) {
							// For example, down at x=100 and up at x=130 are 30 px apart, which is
							// a swipe; 100 to 115 counts as a tap.
							holder.btnDel.setVisibility(View.VISIBLE);
							curDel_btn = holder.btnDel;
						} else {
							// A tap on a row whose button was showing at down only dismisses it
							// and does not open the album.
							if (delShownOnDown) {
								if (curDel_btn != null) {
									curDel_btn.setVisibility(View.GONE);
								}
							} else {
								Intent intent_album = new Intent(mContext, AlbumDetailActivity.class);
								intent_album.putExtra("ALBUMID", mc.articleid);
								intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								mContext.startActivity(intent_album);
								((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Any move hides the shown button, so it stays hidden during a swipe until
					// ACTION_UP decides.
					if (curDel_btn != null) {
						curDel_btn.setVisibility(View.GONE);
					}
				}
				// Returning true claims the gesture, so ACTION_MOVE and ACTION_UP reach this
				// listener after ACTION_DOWN.
				return true;
			}
		});

		holder.btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curDel_btn != null) {
					curDel_btn.setVisibility(View.GONE);
				}
				// Only the request is sent; the list is left as it is, so notifyDataSetChanged
				// just redraws the current rows.
				asyncTaskUtils.messageDelete(liMessageCenters.get(position).id);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
