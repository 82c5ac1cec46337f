/*
 * Builds one row per shop member with a round avatar, a role label, a name, and chat and phone
 * buttons, all sized from the screen width. getView inflates a new row for every position and
 * attaches a new listener to each button. A tap on the chat icon checks the stored uid, login
 * state, token and nickname in that order, and opens the login screen, the nickname screen or the
 * chat screen. The phone button opens the dialer with the member's number filled in.
 */
package cn.prirotia.shen.commercial.affairs.shopkeeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Shopkeeper;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalNameActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

/**
 * 店长信息的适配器
 * 
 */
public class ShopkeeperAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Shopkeeper> listShopkeepers;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	/**
	 * Holds the caller's list by reference, so entries appended by the activity appear after the
	 * adapter is reset or notified.
	 */
	public ShopkeeperAdapter(Context context, List<Shopkeeper> shopkeepers) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		listShopkeepers = shopkeepers;
	}

	@Override
	public int getCount() {
		return listShopkeepers.size();
	}

	@Override
	public Object getItem(int position) {
		return listShopkeepers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	public final class ViewHolder {
		public ImageView icon;
		public ImageView conversition;
		public ImageView phone;
		public TextView userKind;
		public TextView nikeName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Shopkeeper shopkeeper = listShopkeepers.get(position);
		// A new row is inflated on every call and convertView is ignored.
		convertView = mInflater.inflate(R.layout.shopkeeper_listview_item, null);
		 // 设置listViewItem的大小
		RelativeLayout relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.shopkeeper_listview_item_relative);
		// Row height is 9/50 of the screen width, e.g. 1080 * 9 / 50 = 194 px after integer
		// division.
		AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				Utils.getScreenWidth(mContext) * 9 / 50);
		relativeLayout.setLayoutParams(layoutparams);

		holder.icon = (ImageView) convertView.findViewById(R.id.shopkeeper_item_img);
		ImageView roundimg = (ImageView) convertView.findViewById(R.id.shopkeeper_item_img_round);
		// The avatar and its round overlay are both set to 3/20 of the width (1080 gives 162 px)
		// so the overlay covers the image exactly; the params are changed in place and take effect
		// at the row's first layout.
		holder.icon.getLayoutParams().width = Utils.getScreenWidth(mContext) * 3 / 20;
		holder.icon.getLayoutParams().height = Utils.getScreenWidth(mContext) * 3 / 20;
		roundimg.getLayoutParams().width = Utils.getScreenWidth(mContext) * 3 / 20;
		roundimg.getLayoutParams().height = Utils.getScreenWidth(mContext) * 3 / 20;
		holder.userKind = (TextView) convertView.findViewById(R.id.shopkeeper_item_userkind);
		holder.nikeName = (TextView) convertView.findViewById(R.id.shopkeeper_item_name);
		holder.conversition = (ImageView) convertView.findViewById(R.id.shopkeeper_item_conversition);
		holder.phone = (ImageView) convertView.findViewById(R.id.shopkeeper_item_phone);

		// 通过使用ImageLoader获得缓冲图片
		imageLoader.displayImage(shopkeeper.getImageUrl(), holder.icon, Configs.roundoptions);
		// userKind must not be null here, because nothing catches the exception; kinds other than
		// "1" and "2" leave the label text from the layout.
		if (shopkeeper.getUserKind().equals("1")) {
			holder.userKind.setText(mContext.getString(R.string.shop_manager));
		}
		else if (shopkeeper.getUserKind().equals("2")) {
			holder.userKind.setText(mContext.getString(R.string.shop_clerk));
		}
		// The role label stands in for an empty name only on screen; the chat listener still gets
		// the original, possibly empty, name.
		if (shopkeeper.getNikeName() != null && shopkeeper.getNikeName().length() != 0) {
			holder.nikeName.setText(shopkeeper.getNikeName());
		}
		else {
			if (shopkeeper.getUserKind().equals("1")) {
				holder.nikeName.setText(mContext.getString(R.string.shop_manager));
			}
			else if (shopkeeper.getUserKind().equals("2")) {
				holder.nikeName.setText(mContext.getString(R.string.shop_clerk));
			}
		}
		holder.conversition.setOnClickListener(new ConversitionClick(shopkeeper.getUid(), shopkeeper.getNikeName(),
				shopkeeper.getImageUrl()));
		holder.icon.setOnClickListener(new ConversitionClick(shopkeeper.getUid(), shopkeeper.getNikeName(),
				shopkeeper.getImageUrl()));
		holder.phone.setOnClickListener(new PhoneClick(shopkeeper.getPhoneNum()));
		return convertView;
	}

	class ConversitionClick implements View.OnClickListener {
		private String uid;
		private String name;
		private String logo;

		public ConversitionClick(String uid, String name,String logo) {
			this.uid = uid;
			this.name = name;
			this.logo = logo;
		}
		
		@Override
		public void onClick(View v) {
			// Acts only when the tapped view has the chat icon's id.
			switch (v.getId()) {
			case R.id.shopkeeper_item_conversition:
				// Without a stored uid the login screen opens; with a uid but no login state or
				// token it also opens; a missing nickname opens the nickname screen; only when all
				// are set does chat open with the member's uid, name and avatar.
				if (Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
						&& Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0) {
					if (Configs.sharedConfigs().sharePreferenceUtil.getLoginState()
							&& Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() != null && Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length() != 0) {
						if (Configs.sharedConfigs().sharePreferenceUtil.getNickName() != null
								&& Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() != 0) {
							Intent intent = new Intent(mContext, ChatActivity.class);
							// FLAG_ACTIVITY_NO_USER_ACTION stops the current screen from getting
							// onUserLeaveHint, so ShopkeeperActivity does not call disconnect when
							// chat opens.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent.putExtra("UID", uid);
							intent.putExtra("NAME", name);
							intent.putExtra("IMG", logo);
							mContext.startActivity(intent);
						}
						else {
							Intent intent = new Intent(mContext, PersonalNameActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent.putExtra("TAG", "HOME");
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
					else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
				else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
			}
		}
	}

	class PhoneClick implements View.OnClickListener {

		String phone;

		public PhoneClick(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {

			// ACTION_DIAL only fills in the dialer and places no call; a null phone produces the
			// text "tel:null".
			Uri uri = Uri.parse("tel:" + phone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// The Activity cast runs after the dialer is started, so a context that is not an
			// Activity throws only after the launch.
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
