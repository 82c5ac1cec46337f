/*
 * Feeds an expandable list in which each group row shows one album entry from listParent
 * (thumbnail, time, description and a delete control) and each child row shows one entry from the
 * matching inner list of listChild as "name:context" text. The group count comes from listChild
 * while group rows read listParent at the same index, so the two lists must stay index-aligned and
 * equal in length. Row sizes are fractions of the screen width. Taps on the thumbnail or the
 * delete control go to a ClickListener, which either confirms and calls deleteAlbum or opens
 * ImageDisplayActivity on the whole parent list.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.ImageDisplayActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

/**
 * 相册二级列表适配器
 */
public class AlbumAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Album> listParent;
	private List<List<Album>> listChild;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	public AlbumAdapter(Context context,List<Album> listParent,List<List<Album>> listChild) {

		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listParent = listParent;
		this.listChild = listChild;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just the position within the group; with hasStableIds false the list view
		// does not rely on them across data changes.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return listChild.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return listChild.get(groupPosition);
	}

	public int getGroupCount() {
		return listChild.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each holder lives
		// only for this bind.
		View view = mInflater.inflate(R.layout.album_parent_item, null);
		final Album album = listParent.get(groupPosition);
		GroupViewHolder holder = new GroupViewHolder();
		holder.time = (TextView) view.findViewById(R.id.album_parent_time);
		holder.description = (TextView) view.findViewById(R.id.album_parent_name);
		holder.delete = (TextView) view.findViewById(R.id.album_parent_delete);
		holder.img = (ImageView) view.findViewById(R.id.album_parent_img);
		ImageView imageView = (ImageView) view.findViewById(R.id.album_parent_stroke);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.album_parent_deleterelative);
		// Integer math multiplies before dividing: on a 1080 px wide screen the delete bar is 108
		// px, the image 360x360, its stroke frame 365x365 (5 px larger so it shows around the
		// image) and the time label 216 px wide.
		relativeLayout.getLayoutParams().height = Utils.getScreenWidth(mContext)*1/10;
		holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext)*1/3;
		holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext)*1/3;
		imageView.getLayoutParams().height = Utils.getScreenWidth(mContext)*1/3 + 5;
		imageView.getLayoutParams().width = Utils.getScreenWidth(mContext)*1/3 + 5;
		holder.time.getLayoutParams().width = Utils.getScreenWidth(mContext)*1/5;
		imageLoader.displayImage(album.img, holder.img, Configs.squareoptions);
		
		holder.time.setText(album.time);
		holder.description.setText(album.description);
		// Both controls get an identical listener, which tells them apart by the clicked view id;
		// the parent list is serialized afresh on each bind.
		holder.delete.setOnClickListener(new ClickListener(album.id, PutList.albumListString(listParent), groupPosition));
		holder.img.setOnClickListener(new ClickListener(album.id, PutList.albumListString(listParent), groupPosition));
		return view;
	}

	/**
	 * Carries the data for one group row: the album id for deletion and the serialized parent list
	 * plus the row position for the image viewer.
	 */
	class ClickListener implements View.OnClickListener {

		private String albumId;
		private String listParent;
		private int position;
		
		public ClickListener(String albumId, String listParent, int position) {
			this.albumId = albumId;
			this.listParent = listParent;
			this.position = position;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.album_parent_delete:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setIcon(R.drawable.spinner_tip_icon);
				builder.setTitle("照片管理");
				builder.setMessage("是否删除本照片");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the server-side delete is started here; this adapter's lists are
						// not changed, so the row stays until the data is reloaded.
						asyncTaskUtils.deleteAlbum(albumId);
					}
				});

				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
				builder.show();
				break;
			case R.id.album_parent_img:
				Intent intent_img = new Intent(mContext, ImageDisplayActivity.class);
				// The viewer receives the whole list as a string and the tapped index, so it can
				// page through every parent entry.
				intent_img.putExtra("ALBUM", listParent);
				intent_img.putExtra("POSITION", position);
				intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// The transition call that follows casts mContext to Activity, so the adapter must
				// be built with an Activity context.
				mContext.startActivity(intent_img);
				((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			}
		}
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = mInflater.inflate(R.layout.album_child_item, null);
		ChildViewHolder holder = new ChildViewHolder();
		Album album = listChild.get(groupPosition).get(childPosition);
		holder.context = (TextView) view.findViewById(R.id.album_child_context);
		// Entries with a null or empty name hide the text view. Otherwise the row is indented by a
		// fifth of the screen width (216 px on a 1080 px screen) and shows "name:context".
		if(album.name != null && album.name.length() > 0)
		{
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.album_child_linear);
			layout.setPadding(Utils.getScreenWidth(mContext)*1/5, 5, 10, 5);
			holder.context.setText(album.name + ":" + album.context);
		}
		else
		{
			holder.context.setVisibility(View.GONE);
		}
		
		return view;
	}

	public final class GroupViewHolder {
		public TextView time;
		public TextView description;
		public TextView delete;
		public ImageView img;
	}
	
	public final class ChildViewHolder {
		public TextView context;
	}
}
