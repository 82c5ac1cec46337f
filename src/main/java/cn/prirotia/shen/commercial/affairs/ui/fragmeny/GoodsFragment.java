/*
 * Shows the conversation list as a two-line ListView bound straight to the shared
 * conversationListUser list, and opens a chat screen when a row is tapped. ArrayAdapter keeps the
 * list it is given, so a redraw only needs notifyDataSetChanged after that list changes elsewhere.
 * Both loadData and the static handler's messages lead to LoadData, and both skip it until
 * createLoadedView has built the adapter.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

/**
 * 隽语(会话列表) over Configs' conversationListUser. Its static handler is told by Bgchat,
 * ChatActivity and PersonalInformationActivity (11/12 system notices, 50 list changed,
 * 100 new message, 405 unread cleared) to redraw.
 */
public class GoodsFragment extends BaseFragment implements Handler.Callback, AdapterView.OnItemClickListener {

	/**
	 * Static, and replaced in each new instance's constructor, so senders reach the most recently
	 * created page; an older instance no longer gets these messages.
	 */
	public static Handler handler;
	private ArrayAdapter<MyConcern> adapter;

	public GoodsFragment() {
		// Handler(Callback) binds to the looper of the constructing thread, so the page must be
		// created on the main thread for redraws to run there.
		handler = new Handler(this);
	}

	@Override
	protected void loadData() {
		if (adapter != null) {
			LoadData();
		}
	}

	@Override
	protected View createLoadedView() {
		ListView lv = new ListView(getActivity());
		adapter = new ArrayAdapter<MyConcern>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, Configs.sharedConfigs().conversationListUser) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				MyConcern user = getItem(position);
				String unread = user.unreadmsgnum;
				// Null, empty and "0" all mean no unread messages; e.g. a user A with "3" shows as
				// "A (3)", and with "0" as plain "A".
				boolean hasUnread = unread != null && unread.length() > 0 && !"0".equals(unread);
				((TextView) view.findViewById(android.R.id.text1)).setText(hasUnread ? user.name + " (" + unread + ")" : user.name);
				((TextView) view.findViewById(android.R.id.text2)).setText(user.lastmsg);
				return view;
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		return lv;
	}

	@Override
	protected void LoadData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
		case 12:
		case 50:
		case 100:
		case 405:
			if (adapter != null) {
				LoadData();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the list index, since the ListView has no header
		// rows.
		MyConcern user = adapter.getItem(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("NAME", user.name);
		intent.putExtra("UID", user.uid);
		intent.putExtra("IMG", user.img);
		startActivity(intent);
	}
}
