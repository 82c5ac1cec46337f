/*
 * Binds a two-level list of album posts to an ExpandableListView: each group row shows one post
 * from listParent (author icon, name, time, description and an optional picture with a label), and
 * its children are the comment rows in listChild at the same index. Group count and child lookups
 * come from listChild while group rows read listParent, so the two lists must stay index-aligned.
 * Rows are recycled through view holders, and every bind attaches new click listeners because a
 * reused view may have shown another post. Taps open a user album, a picture viewer, a comment
 * screen or a shared item's detail screen, depending on the tapped view and the post type.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

/**
 * Every listener below casts mContext to Activity for the slide transition, so the adapter must be
 * built with an Activity context.
 */
public class ShoppingCircleAdapter extends BaseExpandableListAdapter {
	private List<Album> listParent;
	private List<List<Album>> listChild;
	private LayoutInflater mInflater;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all instances: ClickListener writes the tapped row's index here just before
	 * opening the comment screen; it stays -1 until then.
	 */
	public static int groupPosition=-1;
	/**
	 * Passed on unchanged as the "TAG" extra of the comment screen.
	 */
	private String tag;
	public ShoppingCircleAdapter(Context mContext, List<Album> listParent, List<List<Album>> listChild, String tag) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.listParent = listParent;
		this.listChild = listChild;
		this.tag = tag;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so an id names a slot, not a particular
	 * comment.
	 */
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
		return listChild.get(groupPosition);
	}

	/**
	 * The group count comes from listChild, so listParent needs at least as many entries or
	 * getGroupView fails on a missing index.
	 */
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

	/**
	 * Inflates and sizes a group row only on first use, then rebinds text, images and listeners on
	 * every call, since convertView may carry another post's content.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		Album album=listParent.get(groupPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shoppingcircle_parent_item, null);
			holder = new GroupViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.shoppingcircle_parent_time);
			holder.name = (TextView) convertView.findViewById(R.id.shoppingcircle_parent_name);
			holder.description = (TextView) convertView.findViewById(R.id.shoppingcircle_parent_description);
			holder.appraise = (TextView) convertView.findViewById(R.id.shoppingcircle_parent_appraise);
			holder.img = (ImageView) convertView.findViewById(R.id.shoppingcircle_parent_img);
			holder.icon = (ImageView) convertView.findViewById(R.id.shoppingcircle_parent_icon);
			holder.lable = (ImageView) convertView.findViewById(R.id.shoppingcircle_parent_lable);
			holder.imgStroke = (ImageView) convertView.findViewById(R.id.shoppingcircle_parent_stroke);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.shoppingcircle_parent_appraiserelative);
			// Sizes are fractions of the screen width W; with W = 1080 the comment bar is 108
			// tall, the picture and its stroke 270 square, the icon 180 square, the label 108
			// square, and the icon area, name and time 216 wide.
			holder.relativeLayout.getLayoutParams().height = Utils.getScreenWidth(mContext) / 10;
			holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext) / 4;
			holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext) / 4;
			holder.imgStroke.getLayoutParams().height = Utils.getScreenWidth(mContext) / 4;
			holder.imgStroke.getLayoutParams().width = Utils.getScreenWidth(mContext) / 4;
			holder.icon.getLayoutParams().height = Utils.getScreenWidth(mContext) / 6;
			holder.icon.getLayoutParams().width = Utils.getScreenWidth(mContext) / 6;
			holder.lable.getLayoutParams().height = Utils.getScreenWidth(mContext) / 10;
			holder.lable.getLayoutParams().width = Utils.getScreenWidth(mContext) / 10;
			holder.iconrelativeLayout = (RelativeLayout) convertView.findViewById(R.id.shoppingcircle_parent_icon_relative);
			holder.iconrelativeLayout.getLayoutParams().width = Utils.getScreenWidth(mContext) / 5;
			holder.name.getLayoutParams().width = Utils.getScreenWidth(mContext) / 5;
			holder.name.setMinHeight(Utils.getScreenWidth(mContext) / 10);
			holder.time.getLayoutParams().width = Utils.getScreenWidth(mContext) * 1 / 5;
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Holds the picture, its stroke and the label, so hiding it hides all three together.
		FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.shoppingcircle_parent_frame);
		imageLoader.displayImage(album.icon, holder.icon,Configs.squareoptions);
		// A null, empty or "-1" picture value means the post has no picture and the whole frame is
		// dropped.
		if(album.img == null || album.img.length() <= 0 || album.img.equals("-1")){
			frameLayout.setVisibility(View.GONE);
		}else{
			frameLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(album.img, holder.img,Configs.squareoptions);
			// lable is read only when a picture exists, and there it must be non-null; any value
			// other than "first" or "share" hides the label.
			if(album.lable.equals("first")){
				holder.lable.setVisibility(View.VISIBLE);
				holder.lable.setBackgroundResource(R.drawable.hanhuo_lable_first);
			}else if(album.lable.equals("share")){
				holder.lable.setVisibility(View.VISIBLE);
				holder.lable.setBackgroundResource(R.drawable.hanhuo_lable_share);
			}else{
				holder.lable.setVisibility(View.GONE);
			}
		}
			
		holder.time.setText(album.time);
		holder.name.setText(album.name);
		holder.description.setText(album.description);
		// The author icon reuses ChildClickListener, which matches the icon's id and opens that
		// user's album.
		holder.icon.setOnClickListener(new ChildClickListener(album.uid,album.name));
		// groupPosition here is the parameter, not the static field; it is captured so the static
		// field is set only when the comment button is tapped.
		holder.appraise.setOnClickListener(new ClickListener(album.id,album.img,groupPosition));
		
		// type must be non-null: "1" opens an information page, "2" a commodity page, and anything
		// else the full-size picture viewer.
		if(album.type.equals("1")){
			holder.img.setOnClickListener(new LinkListener(album.shareid,album.img));
		}else if(album.type.equals("2")){
			holder.img.setOnClickListener(new CommodityListener(album.shareid,album.img));
		}else{
			holder.img.setOnClickListener(new ClickListener(album.id,album.img,groupPosition));
		}
		
		return convertView;
	}

	/**
	 * Draws one comment as a single spannable line in the context TextView; the separate name and
	 * reply views are hidden in both handled cases.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		Album album = listChild.get(groupPosition).get(childPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.album_child_item, null);
			holder = new ChildViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.album_child_linear);
			holder.layout.setPadding(Utils.getScreenWidth(mContext) * 1 / 5, 5, 0, 5);
			holder.context = (TextView) convertView.findViewById(R.id.album_child_context);
			holder.contextname = (TextView) convertView.findViewById(R.id.album_child_name);
			holder.replyname = (TextView) convertView.findViewById(R.id.album_child_replyname);
			holder.reply = (TextView) convertView.findViewById(R.id.album_child_replytxt);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// Example: contentname "abc" and context "hi" give "abc:hi", with span 0..3 coloured and
		// clickable.
		if (album.replytype.equals("0")) {
			SpannableString sp = new SpannableString(album.contentname + ":" + album.context);
			sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, album.contentname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new Click(album.contentuserid,album.contentname), 0, album.contentname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod routes taps on the text to its ClickableSpans; setMovementMethod
			// also turns on the focusable, clickable and long-clickable flags, so the three resets
			// must come after it.
			holder.context.setMovementMethod(LinkMovementMethod.getInstance());
			holder.context.setFocusable(false);
			holder.context.setClickable(false);
			holder.context.setLongClickable(false);
			holder.context.setText(sp);
			holder.contextname.setVisibility(View.GONE);
			holder.reply.setVisibility(View.GONE);
			holder.replyname.setVisibility(View.GONE);
		} else if (album.replytype.equals("1")) {
			// Text has the form "name<reply string>replyname:comment".
			SpannableString sp = new SpannableString(album.contentname + mContext.getString(R.string.reply) + album.replyusername+":" + album.context);
			sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, album.contentname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second span starts two characters after the first name, so it covers the reply
			// name only when R.string.reply is two characters long. Example: contentname "abc" and
			// replyusername "xy" give spans 0..3 and 5..7.
			sp.setSpan(new ForegroundColorSpan(Color.BLUE), album.contentname.length() + 2,
					album.contentname.length()+2 + album.replyusername.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new Click(album.contentuserid,album.contentname), 0, album.contentname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new Click(album.replyuserid,album.replyusername), album.contentname.length() + 2,
					album.contentname.length()+2 + album.replyusername.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.context.setMovementMethod(LinkMovementMethod.getInstance());
			holder.context.setFocusable(false);
			holder.context.setClickable(false);
			holder.context.setLongClickable(false);
			holder.contextname.setVisibility(View.GONE);
			holder.reply.setVisibility(View.GONE);
			holder.replyname.setVisibility(View.GONE);
			// Kept current although the view is hidden, so showing it again needs no extra
			// binding.
			holder.replyname.setText(album.replyusername + ":");
			holder.context.setText(sp);
		}
		
		// These listeners act only through their view ids, which ChildClickListener matches to
		// pick the intent.
		holder.contextname.setOnClickListener(new ChildClickListener(album.contentuserid,album.contentname));
		holder.replyname.setOnClickListener(new ChildClickListener(album.replyuserid,album.replyusername));
		return convertView;
	}
	/**
	 * One class serves both as a text span and as a view listener, since both interfaces call
	 * onClick(View) and both lead to the same album screen.
	 */
	class Click extends ClickableSpan implements View.OnClickListener{
		private String userid,username;
		
		public Click(String userid,String username){
			this.userid = userid;
			this.username = username;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			Intent intent_album = new Intent(mContext,AlbumActivity.class);
			intent_album.putExtra("USERID", userid);
			intent_album.putExtra("USERNAME", username);
			// REORDER_TO_FRONT brings an existing album activity forward rather than stacking a
			// new copy.
			intent_album.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent_album);
			((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}
	
	/**
	 * Used for both the comment button and, for posts not of type "1" or "2", the picture; the
	 * view id decides which screen opens, and other ids do nothing.
	 */
	class ClickListener implements View.OnClickListener {
		private String albumId,url;
		private int pos;
		
		public ClickListener(String albumId,String url,int pos){
			this.albumId = albumId;
			this.url = url;
			this.pos = pos;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Sends only the picture path; albumId and pos are not used in this case.
			case R.id.shoppingcircle_parent_img:
				Intent intent_img = new Intent(mContext,AlbumDisplayActivity.class);
				intent_img.putExtra("PIC_PATH", url);
				intent_img.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_img);
				break;
			case R.id.shoppingcircle_parent_appraise:
				// Records which group row was commented on, in the static field, before the
				// comment screen starts.
				groupPosition = pos;
				Intent intent = new Intent(mContext, AppraiseAlbumActivity.class);
				// TYPE "0" goes with an album id, as opposed to a reply.
				intent.putExtra("TYPE", "0");
				intent.putExtra("ALBUMID", albumId);
				intent.putExtra("TAG", tag);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent);
				break;
			}
			
		}
	}
	
	/**
	 * Opens the commodity detail screen for a post of type "2", passing the shared id and the
	 * picture as its logo; only the picture's id is handled.
	 */
	class CommodityListener implements View.OnClickListener {
		private String shareId;
		private String url;
		
		public CommodityListener(String shareId,String url){
			this.shareId = shareId;
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shoppingcircle_parent_img:
				Intent intent_infor = new Intent(mContext,CommodityDetailActivity.class);
				intent_infor.putExtra("COMMODITYID", shareId);
				intent_infor.putExtra("LOGOURL", url);
				intent_infor.putExtra("TAG", "SHARE");
				intent_infor.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_infor);
				((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			}
		}
	}
	
	/**
	 * Same flow as CommodityListener, but for type "1" posts, whose shared id is sent as an
	 * information id to the information detail screen.
	 */
	class LinkListener implements View.OnClickListener {
		private String shareId;
		private String url;
		
		public LinkListener(String shareId,String url){
			this.shareId = shareId;
			this.url = url;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shoppingcircle_parent_img:
				Intent intent_infor = new Intent(mContext,InformationDetailActivity.class);
				intent_infor.putExtra("INFORMATIONID", shareId);
				intent_infor.putExtra("LOGOURL", url);
				intent_infor.putExtra("TAG", "SHARE");
				intent_infor.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_infor);
				((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			}
		}
	}
	
	/**
	 * All three view ids open the same album screen with the stored id and name; only the view
	 * each instance is attached to differs. Other ids do nothing.
	 */
	class ChildClickListener implements View.OnClickListener {
		private String id,name;
		
		public ChildClickListener(String id,String name){
			this.id = id;
			this.name = name;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.album_child_name:
				Intent intent_album = new Intent(mContext,AlbumActivity.class);
				intent_album.putExtra("USERID", id);
				intent_album.putExtra("USERNAME", name);
				intent_album.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_album);
				((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
				
			case R.id.album_child_replyname:
				Intent intent_replyalbum = new Intent(mContext,AlbumActivity.class);
				intent_replyalbum.putExtra("USERID", id);
				intent_replyalbum.putExtra("USERNAME", name);
				intent_replyalbum.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_replyalbum);
				((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
				
			case R.id.shoppingcircle_parent_icon:
				Intent intent_album_icon = new Intent(mContext,AlbumActivity.class);
				intent_album_icon.putExtra("USERID", id);
				intent_album_icon.putExtra("USERNAME", name);
				intent_album_icon.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_album_icon);
				((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			}
		}
	}

	/**
	 * Caches a group row's view lookups in the row's tag so rebinding needs no findViewById calls.
	 */
	public static final class GroupViewHolder {
		public TextView time;
		public TextView name;
		public TextView description;
		public TextView appraise;
		public ImageView img;
		public ImageView icon;
		public ImageView lable;
		public ImageView imgStroke;
		public ImageView iconStroke;
		public RelativeLayout iconrelativeLayout;
		public RelativeLayout relativeLayout;
		public FrameLayout frameLayout;
	}

	/**
	 * Caches a comment row's view lookups in the same way for getChildView.
	 */
	public static final class ChildViewHolder {
		public LinearLayout layout;
		public TextView contextname;
		public TextView context;
		public TextView reply;
		public TextView replyname;
	}
}
