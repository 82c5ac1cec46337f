/*
 * Shows the user's followed contacts and forwards the current clipboard text to the one they tap,
 * as a chat message. onCreate registers the activity with BaseApplication and calls initview,
 * which wires the title bar and list and then runs initdata to fill the shared list from a follow
 * list stored in preferences. A tap opens a confirmation dialog. Confirming sends a JSON message
 * over the Bgchat.ws socket, passes a ChatMsgEntity to bgchat.uiHandler with code 600, and opens
 * ChatActivity. Leaving through the user-leave hint disconnects the socket, and onResume
 * reconnects it.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.ChatMsgEntity;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RetransmissionActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private Button back_btn;
    private TextView title_name;
    private RetransmissionAdapter mAdapter;
    /**
     * The activity and the adapter hold this same list object, so rows added by initdata show up
     * in every adapter built over it.
     */
    private List<MyConcern> list = new ArrayList<MyConcern>();
    private Bgchat bgchat = new Bgchat();
    public ImageLoader imageLoader;
    public Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retransmission_friend_main);
        BaseApplication.getInstance().addActivity(this);// 添加Activity到Activity数组里
        initview();
        // The adapter's getView reads this field for each row's avatar.
        imageLoader = ImageLoader.getInstance();
    }

    public void initview() {
        title_name = (TextView) findViewById(R.id.currency_title_name);
        title_name.setText("转发");
        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
        mAdapter = new RetransmissionAdapter(this, list);
        mListView = (ListView) findViewById(R.id.retransmission_friend_list_main_listview);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        initdata();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 得到剪切板管理器
        ClipboardManager myClipboard = (ClipboardManager) this
                .getSystemService(CLIPBOARD_SERVICE);
        // 读取剪切板中的文本
        CharSequence clipText = myClipboard.getText();
        // A null clipboard becomes an empty string, which the confirm handler treats as nothing to
        // send.
        final String content = clipText != null ? clipText.toString() : "";
        // 得到要转发的好友对象
        final MyConcern retransmission = list.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // When offline, only a network toast is shown, and the code still goes on to open
                // ChatActivity below.
                if (Configs.sharedConfigs().isconnected) {
                    // Empty text skips both the socket send and the local message, but the chat
                    // screen still opens.
                    if (content.length() != 0 && content != null) {
                        // The JSON carries type 1, the logged-in uid as sender, the chosen
                        // contact's uid as recipient, and the clipboard text.
                        String str = Configs.getStringToJson(
                                1, Configs.sharedConfigs().sharePreferenceUtil
                                        .getUid(), retransmission.uid, content)
                                .toString();
                        Bgchat.ws.sendTextMessage(str);
                        ChatMsgEntity entity = new ChatMsgEntity();
                        entity.chattime = DateUtils.getDateEN();
                        entity.fromuid = Configs.sharedConfigs().sharePreferenceUtil
                                .getUid();
                        entity.touid = retransmission.uid;
                        entity.msg = content;
                        entity.isgroup = "0";
                        // The entity's image URL is the recipient's avatar, or an empty string
                        // when the contact has none.
                        if (retransmission.img != null) {
                            entity.fromimgurl = retransmission.img;
                        } else {
                            entity.fromimgurl = "";
                        }
                        // Message code 600 hands the locally built entity to bgchat.uiHandler, and
                        // this activity's handler is passed along as well.
                        HandlerCommunication.sendObjectMessage(
                                bgchat.uiHandler, 600, entity, handler);
                    }
                } else {
                    MyToast.netToast(getBaseContext());
                }
                Intent intent = new Intent(
                        RetransmissionActivity.this,
                        cn.prirotia.shen.commercial.affairs.conversation.ChatActivity.class);
                intent.putExtra("NAME", retransmission.name);
                intent.putExtra("UID", retransmission.uid);
                intent.putExtra("IMG", retransmission.img);
                // With NO_HISTORY, ChatActivity is dropped from the back stack once the user
                // leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel closes the whole forwarding screen, not just the dialog.
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage("是否确定要转发");
        builder.show();
    }

    public void initdata() {
        // The list is cleared first so that a repeated call rebuilds it instead of appending
        // duplicates.
        list.clear();
        // A null or zero-length stored string leaves the list empty, so no rows are shown.
        if(Configs.sharedConfigs().sharePreferenceUtil.getMyConcernList()==null
            ||    Configs.sharedConfigs().sharePreferenceUtil.getMyConcernList().length()<=0){
            return;
        }
        // 初始化我的关注信息
        List<MyConcern> lisMyConcerns = PutList
                .StringMyConcernList(Configs.sharedConfigs().sharePreferenceUtil
                        .getMyConcernList());
        for (MyConcern my : lisMyConcerns) {
            // The contact with uid "1" is shown under the app's own name.
            if (my.uid.equals("1")) {
                my.name = getResources().getString(R.string.app_name);
            }
            // Contacts whose name equals the default_name string are left out. For example, three
            // stored contacts with one still on the default name give two rows.
            if (!my.name.equals(getBaseContext().getResources().getString(
                    R.string.default_name))) {
                list.add(my);
                // A new adapter is built and attached after each added contact, and each one wraps
                // the same list.
                mAdapter = new RetransmissionAdapter(this, list);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the user leaves, for example with Home, the background flag is set and the socket is
     * disconnected. onResume clears the flag and reconnects.
     */
    protected void onUserLeaveHint() {
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }

    // 回到前台时调用
    protected void onResume() {
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    public final class ViewHolder {
        public ImageView mIcon;
        public TextView mName;
    }

    class RetransmissionAdapter extends BaseAdapter {
        /**
         * One holder is shared by all rows and overwritten on each getView call. Its fields are
         * only used within that call.
         */
        ViewHolder holder = new ViewHolder();
        private LayoutInflater mInflater;
        private List<MyConcern> listretransmissions;

        public RetransmissionAdapter(Context context,
                List<MyConcern> listretransmissions) {
            mInflater = LayoutInflater.from(context);
            this.listretransmissions = listretransmissions;

        }

        @Override
        public int getCount() {
            return listretransmissions.size();
        }

        @Override
        public Object getItem(int position) {
            return listretransmissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyConcern retransmission = listretransmissions.get(position);
            final View view;
            // A new row view is inflated on every call, and convertView is not reused.
            view = mInflater.inflate(R.layout.retransmission_friend_main_listview,
                    null);
            holder.mIcon = (ImageView) view.findViewById(R.id.retransmission_icon);
            holder.mName = (TextView) view.findViewById(R.id.retransmission_name);
            // 显示好友名称和头像
            holder.mName.setText(retransmission.name);
            // The avatar is loaded from the contact's img URL with the shared Configs.options
            // display settings.
            imageLoader.displayImage(retransmission.img, holder.mIcon,
                    Configs.options);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The title bar's back button closes the screen with the same slide animation as the Back
        // key.
        case R.id.currency_title_back:
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back closes the screen with a slide-out animation, and other keys fall through to the
        // default handling.
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            break;
        }
        // True is returned for the back key; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
