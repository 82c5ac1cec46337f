/*
 * Feeds an expandable list of album photos stored as a list of groups, each group a list of Album
 * entries. Group rows are a plain inflated layout. Child rows show a square thumbnail a quarter of
 * the screen wide and the description, plus the month and day on each group's first child only.
 * Tapping a thumbnail opens ImageDisplayActivity with the whole album in the string form PutList
 * builds and the photo's index counted across all groups.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class MyAlbumAdapter extends BaseExpandableListAdapter {

	private List<Album> listParent;
	/**
	 * The outer index is the group position and the inner index is the child position. Every count
	 * and lookup in this adapter reads this list.
	 */
	private List<List<Album>> listChild;

	private LayoutInflater mInflater;

	private Context mContext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Sent to the image viewer as the UID extra.
	 */
	private String userId;

	/**
	 * Used only by the delete confirmation, which sends the captured album id.
	 */
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	public MyAlbumAdapter(Context context, List<Album> listParent, List<List<Album>> listChild, String userId) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.listParent = listParent;
		this.listChild = listChild;
		this.userId = userId;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return listChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are plain positions. Since hasStableIds returns false, the list does not rely on
		// them across data changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		// Returns the group's child list rather than an Album.
		return listChild.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count equals the number of child lists.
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

	public static class GroupViewHolder {
		public TextView time;
		public TextView description;
		public ImageView img;
		public TextView delete;
	}

	public static class ChildViewHolder {
		public TextView month;
		public TextView day;
		public TextView description;
		public ImageView img;
		public ImageView imgStroke;
		public FrameLayout frameLayout;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new parent layout is inflated on every call with no data bound, so all group headers
		// look the same.
		convertView = mInflater.inflate(R.layout.abc_parent_item, null);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		Album album = listChild.get(groupPosition).get(childPosition);
		// Holder pattern: view lookups and sizing run once per inflated row, and a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.abc_child_item, null);
			holder = new ChildViewHolder();
			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.img_frame);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			// The image and the stroke overlay are squares of a quarter of the screen width. For
			// example, a 1080 px screen gives 1080 / 4 = 270 px.
			holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext) / 4;
			holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext) / 4;
			holder.imgStroke = (ImageView) convertView.findViewById(R.id.img_stroke);
			holder.imgStroke.getLayoutParams().height = Utils.getScreenWidth(mContext) / 4;
			holder.imgStroke.getLayoutParams().width = Utils.getScreenWidth(mContext) / 4;
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// A null, empty or "-1" image hides the whole frame. Any other value is loaded by the
		// universal image loader with the square options.
		if (album.img != null && album.img.length() > 0 && !album.img.equals("-1")) {
			holder.frameLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(album.img, holder.img, Configs.squareoptions);
		} else {
			holder.frameLayout.setVisibility(View.GONE);
		}
		// Date labels appear only on the first child of a group. Other rows are cleared explicitly
		// because a recycled row may still hold an earlier date.
		if (childPosition == 0) {
			holder.month.setText(album.month);
			holder.day.setText(album.day);
		} else {
			holder.month.setText("");
			holder.day.setText("");
		}
		holder.description.setText(album.description);
		// A new listener is built on every bind, and the whole listChild is serialised again each
		// time.
		holder.img.setOnClickListener(new ClickListener(album.id, PutList.albumString(listChild), groupPosition,
				childPosition));

		return convertView;
	}

	/**
	 * Captures the album id, the serialised album, and the group and child positions at bind time.
	 * Clicks are dispatched on the clicked view's id.
	 */
	class ClickListener implements android.view.View.OnClickListener {
		private String albumId;
		private String liChild;
		private int position;
		private int childpos;

		public ClickListener(String albumId, String liChild, int position, int childpos) {
			this.albumId = albumId;
			this.liChild = liChild;
			this.position = position;
			this.childpos = childpos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img:
				// Count photos in the preceding groups to get the overall index
				int num = 0;
				for (int i = 0; i < position; i++) {
					num = num + listChild.get(i).size();
				}
				Intent intent_img = new Intent(mContext, ImageDisplayActivity.class);
				intent_img.putExtra("UID", userId);
				intent_img.putExtra("ALBUM", liChild);
				// Example: groups of sizes 3, 2 and 4, with a tap on group 2, child 1. The loop
				// sums 3 + 2 = 5, so POSITION is 1 + 5 = 6, the index in the flattened album.
				intent_img.putExtra("POSITION", childpos + num);
				intent_img.putExtra("CHILDPOS", childpos);
				intent_img.putExtra("GROUPOS", position);
				intent_img.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The cast on the next statement requires the adapter to be built with an Activity
				// context. Any other Context throws ClassCastException.
				mContext.startActivity(intent_img);
				((Activity) mContext).overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				break;
			// Asks for confirmation before deleting. Confirm passes the captured album id to
			// deleteAlbum. The neutral button only dismisses the dialog. The adapter's lists are
			// not changed here.
			case R.id.album_parent_delete:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setIcon(R.drawable.spinner_tip_icon);
				builder.setTitle("照片管理");
				builder.setMessage("是否删除本照片");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						asyncTaskUtils.deleteAlbum(albumId);
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.show();

				break;
			}
		}
	}

}
