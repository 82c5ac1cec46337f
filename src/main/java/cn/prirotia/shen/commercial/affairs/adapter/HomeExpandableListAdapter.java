/*
 * Shows the comments of one Says object as an expandable list with exactly one group, whose header
 * states the comment count, and one child per entry of says.comments. Each child renders a comment
 * as styled text with clickable names that open a user's profile, and a click listener on the
 * whole text opens AppraiseSaysActivity with that comment's ids. A comment with a non-empty
 * replynickname is drawn as a reply with two spans built from Click. Otherwise a single name span
 * goes through MultiActionTextView and MyMultiActionClickListener. Group and child views are
 * recycled through holders stored as view tags.
 */
package cn.prirotia.shen.commercial.affairs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.ui.activity.AppraiseSaysActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.UserCententActivity;
import cn.prirotia.shen.commercial.affairs.widget.InputObject;
import cn.prirotia.shen.commercial.affairs.widget.MultiActionTextView;
import cn.prirotia.shen.commercial.affairs.widget.MultiActionTextviewClickListener;

public class HomeExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Says says;
	/**
	 * Every getChildView call overwrites this field, so it holds whichever comment was bound last;
	 * the click handlers therefore read says.comments by position instead.
	 */
	private Comments comments;
	
	public HomeExpandableListAdapter(Context c, Says says) {
		this.context = c;
		// Stored by reference; counts and views read says.comments live, so that list must be
		// non-null before the adapter is attached.
		this.says = says;
	}
	
	@Override
	public int getGroupCount() {
		return 1; //父视图只需要一条数据
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Group position is ignored because there is only one group.
		return says.comments.size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		// No group or child objects are exposed; callers get null, and the views read from says
		// directly.
		return null;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupViewHolder gvh;
		// A recycled convertView already carries its holder in its tag, so the lookups run only
		// when a new view is inflated.
		if(convertView == null){
			gvh = new GroupViewHolder();
			//加载父类layout
			convertView = View.inflate(context, R.layout.fm_home_page_expandablelistview_group_content, null);
			//获取父类控件
			gvh.fm_home_page_review_ib_small = (ImageView)convertView.findViewById(R.id.fm_home_page_review_ib_small);
			gvh.fm_home_page_review_tv_clk = (TextView)convertView.findViewById(R.id.fm_home_page_review_tv_clk);		
			
			convertView.setTag(gvh);
		}else{
			gvh = (GroupViewHolder)convertView.getTag();
		}
		//显示评论总数
		gvh.fm_home_page_review_tv_clk.setText("查看全部"+ says.comments.size() + "条评论");
		
		return convertView;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder cvh;
		if(convertView == null){
			cvh = new ChildViewHolder();
			//加载子类layout
			convertView = View.inflate(context, R.layout.fm_home_page_expandablelistview_child_content, null);
			//获取子类控件
			cvh.civ = (TextView)convertView.findViewById(R.id.fm_home_page_expandablelistview_child_content_name);
			
			convertView.setTag(cvh);
		}else{
			cvh = (ChildViewHolder)convertView.getTag();
		}
		
		comments = says.comments.get(childPosition);
		
		// An empty replynickname selects the plain "name : text" form, and any other value renders
		// a reply; equals throws if replynickname is null.
		if(!comments.replynickname.equals("")){
			setMultiActionText(comments.nickname, comments.replynickname, comments.userid, comments.replyuserid, cvh.civ, true, comments.content);
		   // Cleared after setMultiActionText, which here installs LinkMovementMethod and so makes
		   // the TextView focusable; a focusable child can stop the list from handling the row.
		   cvh.civ.setFocusable(false);
		   cvh.civ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-reads the comment by the captured childPosition at click time, since the
					// adapter's comments field may by then belong to another row.
					Comments comments = HomeExpandableListAdapter.this.says.comments.get(childPosition);
					Intent intent = new Intent(context, AppraiseSaysActivity.class);
					// The extras pass AppraiseSaysActivity the post id, the commenter's nickname
					// and the id of the comment being answered.
					intent.putExtra("TYPE", "1");
					intent.putExtra("PARENTID", says.id);
					intent.putExtra("USER", comments.nickname);
					intent.putExtra("REPLYID", comments.commentid);
					// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user
					// leaving, so the current activity's onUserLeaveHint is not called.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					context.startActivity(intent);
				}
			});
		}else{
			setMultiActionText(comments.nickname, "", comments.userid, comments.replyuserid, cvh.civ, false, comments.content);
			cvh.civ.setFocusable(false);
			// Same handler as in the reply branch, so a click on the text behaves the same for
			// both forms.
			cvh.civ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Comments comments = HomeExpandableListAdapter.this.says.comments.get(childPosition);
					Intent intent = new Intent(context, AppraiseSaysActivity.class);
					intent.putExtra("TYPE", "1");
					intent.putExtra("PARENTID", says.id);
					intent.putExtra("USER", comments.nickname);
					intent.putExtra("REPLYID", comments.commentid);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		//必须为true 才可以点击
		return true;
	}
	
	class GroupViewHolder{ //父视图
		ImageView fm_home_page_review_ib_small;
		TextView fm_home_page_review_tv_clk;
	}
	
	class ChildViewHolder{//子视图
		TextView civ;
	}	
	
	/**
	 * nickname is the commenter's name and content is the comment text. With refue set, the text
	 * reads "name 回复 other : text". With name "abc" and other "de", the blue spans cover 0..3 and
	 * 7..9, because " 回复 " is 4 characters.
	 */
	private void setMultiActionText(String nickname, String otherName, String userid, String replyuserid, TextView tv, boolean refue, String content){
		// Only the plain branch passes this listener on; the reply branch uses Click spans
		// instead.
		MyMultiActionClickListener myMultiActionClickListener =
				new MyMultiActionClickListener();
		
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		if(refue == true){
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			String temp1 = " 回复 ";
			sb.append(nickname).append(temp1);
			sb1.append(nickname).append(temp1).append(otherName);
			SpannableString sp = new SpannableString(nickname+temp1+otherName+" : "+content);	
			// Colour and click spans cover the same ranges; the name's Click gets an empty
			// replyuserid, so it opens userid, while the span over otherName passes replyuserid
			// and opens that user.
			sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.BLUE), sb.length(), sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new Click(userid,""), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new Click(userid,replyuserid), sb.length(), sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
			// Click spans would not fire.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(sp);
		}else{
			stringBuilder.append(nickname);
			stringBuilder.append(" : ");
			stringBuilder.append(content);
		
			// The InputObject carries the range 0 to nickname.length(), operation type 1 and
			// userid, which MyMultiActionClickListener reads back when the name is tapped.
			InputObject nameClick = new InputObject();
			nameClick.setStartSpan(0);
			nameClick.setEndSpan(nickname.length());
			nameClick.setStringBuilder(stringBuilder);
			nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
			nameClick.setOperationType(1);
			nameClick.setInputObject(userid);
			MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);// ADD TO SpannableStringBuilder		
			MultiActionTextView.setSpannableText(tv, stringBuilder, Color.BLUE);
		}
	}
	
	/**
	 * 名字链接点击实现类
	 */
	class MyMultiActionClickListener implements MultiActionTextviewClickListener{

		@Override
		public void onTextClick(InputObject inputObject) {
			int operation = inputObject.getOperationType();
			String uid = (String)inputObject.getInputObject();
			// Only operation type 1 is handled; any other type falls through the switch and does
			// nothing.
			switch(operation){
			case 1:
				Intent intent_user_centent = new Intent(context, UserCententActivity.class);
				intent_user_centent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_user_centent.putExtra("UID", uid);
				context.startActivity(intent_user_centent);
				break;
			}
				
		}
		
	
	}
	
	class Click extends ClickableSpan implements View.OnClickListener{
		private String userid;
		private String replyuserid;
		
		public Click(String userid, String replyuserid){
			this.userid = userid;
			this.replyuserid = replyuserid;
		}

		/**
		 * Replaces ClickableSpan's default, which would also apply the link colour, so the blue
		 * comes only from the separate ForegroundColorSpan.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View v) {
			// An empty replyuserid, as given to the commenter's own name span, opens userid; any
			// other value opens the profile of the user being replied to.
			if(replyuserid.equals("")){
				Intent intent_user_centent = new Intent(context, UserCententActivity.class);
				intent_user_centent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_user_centent.putExtra("UID", userid);
				context.startActivity(intent_user_centent);
			}else{
				Intent intent_user_centent = new Intent(context, UserCententActivity.class);
				intent_user_centent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_user_centent.putExtra("UID", replyuserid);
				context.startActivity(intent_user_centent);
			}
		}
	}
}
