/*
 * Shows one album post with its author, picture and comment list, and lets the user post comments,
 * reply to other people's comments, or delete their own. onCreate installs a Handler that wraps
 * this activity as the static handler. init sizes the views from the screen width and then asks
 * asyncTaskUtils.singleAlbum for the album under the tag "ALBUMDETAIL". handleMessage reacts to
 * numeric message codes: code 30 carries the JSON text that refreshUI parses into liAlbums before
 * rebuilding the adapter. type and commentId hold the current comment mode. onItemClick and
 * onTouch set them, and the send dialog reads them when the user confirms.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailActivity extends Activity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnScrollChangedListener,
        View.OnTouchListener {
    private ScrollView scrollView;
    private Button back_btn;
    private TextView title;
    private TextView name_txt;
    private TextView description_txt;
    private ImageView icon;
    private ImageView icon_stroke;
    private ImageView img;
    private ListView mListView;
    private AlbumDetailAdapter mAdapter;
    /**
     * Static, so code outside this instance can post to it. onDestroy swaps it for a plain Handler
     * only while it still points at this instance's handler, so a newer instance's handler is left
     * alone.
     */
    public static Handler handler;
    private Handler ownHandler;
    private String albumId;
    private String userid;
    private String username;
    /**
     * The adapter holds this same list object, so clearing and refilling it in refreshUI changes
     * what the adapter reads.
     */
    private List<Album> liAlbums = new ArrayList<Album>();
    /**
     * Passed to replyAlbum as is. onTouch and deleting your own comment reset it to "0", and
     * tapping another user's comment sets it to "1".
     */
    private String type;// 0表示新评论,1表示回复
    /**
     * Set only when a comment by another user is tapped. It keeps that value after type returns to
     * "0".
     */
    private String commentId;
    private TextView send_btn;
    private EditText editText;
    /**
     * Screen width in pixels, the base for every size set in init. For example, 1080 gives a 162
     * px title bar and 180 px icons.
     */
    private int width;
    private View view;

    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

    // 图片处理
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albumdetail_main);
        // 加入列表
        BaseApplication.getInstance().addActivity(this);
        // ownHandler is kept as well as the static field so that onDestroy can tell whether the
        // static field still belongs to this instance.
        ownHandler = new Handler(this);
        handler = ownHandler;
        init();

    }

    private void init() {
        width = Utils.getScreenWidth(this.getBaseContext());

        // If the intent has no extras the exception is swallowed, albumId stays null, and the
        // request is still sent with it.
        try {
            albumId = getIntent().getExtras().getString("ALBUMID");
        } catch (Exception e) {
        }
        type = "0";
        view = this.findViewById(R.id.albumdetail_title_bar);
        // Integer arithmetic: width 1080 gives 1080 * 3 / 20 = 162 px.
        view.getLayoutParams().height = width * 3 / 20;
        back_btn = (Button) this.findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.currency_title_name);
        title.setText(R.string.detail);

        name_txt = (TextView) this.findViewById(R.id.albumdetail_name);
        name_txt.setOnClickListener(this);
        description_txt = (TextView) this.findViewById(R.id.albumdetail_description);

        icon = (ImageView) this.findViewById(R.id.albumdetail_icon);
        icon.getLayoutParams().width = width / 6;
        icon.getLayoutParams().height = width / 6;
        icon_stroke = (ImageView) this.findViewById(R.id.albumdetail_icon_stroke);
        icon_stroke.getLayoutParams().width = width / 6;
        icon_stroke.getLayoutParams().height = width / 6;
        img = (ImageView) this.findViewById(R.id.albumdetail_img);
        img.getLayoutParams().width = width / 6;
        img.getLayoutParams().height = width / 6;
        scrollView = (ScrollView) this.findViewById(R.id.albumdetaill_scroll);

        mListView = (ListView) this.findViewById(R.id.albumdetail_listview);
        // Left padding of width / 5 + 5, for example 1080 / 5 + 5 = 221 px.
        mListView.setPadding(width / 5 + 5, 0, 0, 5);
        mAdapter = new AlbumDetailAdapter(this, liAlbums);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(this);

        editText = (EditText) findViewById(R.id.chat_editmessage);
        editText.setHint(R.string.information_comment);
        send_btn = (TextView) this.findViewById(R.id.chat_send);
        send_btn.setOnClickListener(this);
        scrollView.setOnTouchListener(this);

        // Runs last because the response is applied to the views bound above.
        initdata();

    }

    private void initdata() {
        // When offline, no request is made and only a toast shows, so the list stays empty.
        if (Utils.checkNet(this.getBaseContext())) {
            MyDailogProgressBar.show(this);
            asyncTaskUtils.singleAlbum(albumId, "ALBUMDETAIL");

        } else {
            MyToast.netToast(this.getBaseContext());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every handled code dismisses the progress dialog. Codes 425 and 432 request the album
        // again without showing the dialog, and 424 and 433 only dismiss it.
        switch (msg.what) {
            case 30:
                MyDailogProgressBar.dismiss();

                refreshUI((String) msg.obj);
                break;
            case 31:
                MyDailogProgressBar.dismiss();
                MyToast.toasts(this.getBaseContext(),R.string.albumdetail_fail);
                break;
            case 425:
                MyDailogProgressBar.dismiss();
                asyncTaskUtils.singleAlbum(albumId, "ALBUMDETAIL");
                break;
            case 424:
                MyDailogProgressBar.dismiss();
                break;
            case 432:
                MyDailogProgressBar.dismiss();
                asyncTaskUtils.singleAlbum(albumId, "ALBUMDETAIL");
                break;
            case 433:
                MyDailogProgressBar.dismiss();
                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run. The Handler is built with
        // only this callback, so that does nothing further.
        return false;
    }

    /**
     * Null, empty or "false" text, or any exception while parsing, shows the failure toast. A
     * status other than "0" does nothing, so the previous contents stay on screen.
     */
    private void refreshUI(String result) {
        try {
            if (result == null || result.length() <= 0
                    || result.equals("false")) {
                MyToast.toasts(this.getBaseContext(),R.string.albumdetail_fail);
            } else {
                JSONObject obj = Tool.getJsonObject(result);
                String status = Tool.getString(obj, "status");
                if (status.equals("0")) {
                    // Cleared before refilling so that a repeated fetch does not duplicate
                    // comments.
                    liAlbums.clear();
                    userid = Tool.getString(obj, "userid");
                    String imgUrl = Tool.getString(obj, "images");
                    String logoUrl =Tool.getString(obj, "logo");
                    username = Tool.getString(obj, "username");
                    String sharecontent = Tool.getString(obj, "sharecontent");
                    String description;
                    if (imgUrl != null && imgUrl.length() > 0) {
                        imgUrl = Tool.getString(obj, "images");
                    } else {
                        JSONObject shareObject = Tool.getJsonObject(sharecontent);
                        imgUrl = Tool.getString(shareObject, "image");
                    }
                    description = Tool.getString(obj, "description");
                    JSONArray arr = Tool.getJsonArray(obj, "commentlist");
                    Album album;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = Tool.getJSONObjectFromArray(arr, i);
                        album = new Album();
                        album.commenttime = Tool.getString(object, "commenttime");
                        album.contentname = Tool.getString(object, "username");
                        album.contentuserid = Tool.getString(object, "userid");
                        album.context = Tool.getString(object, "content");
                        album.commenticon = Tool.getString(object, "userlogo");
                        album.replyusername = Tool.getString(object, "replyusername");
                        album.replyuserid = Tool.getString(object, "replyuserid");
                        album.commentId = Tool.getString(object, "commentid");
                        album.commenttype = Tool.getString(object, "type");
                        liAlbums.add(album);

                    }
                    imageLoader.displayImage(logoUrl, icon,Configs.squareoptions);
                    // An empty URL or "-1" counts as no picture, and the image view is removed
                    // from the layout.
                    if (imgUrl != null && imgUrl.length() > 0
                            && !imgUrl.equals("-1")) {
                        imageLoader.displayImage(imgUrl, img,Configs.options);
                    } else {
                        img.setVisibility(View.GONE);
                    }
                    name_txt.setText(username);

                    description_txt.setText(description);
                    // A new adapter over the same refilled list, set on the ListView again.
                    mAdapter = new AlbumDetailAdapter(this, liAlbums);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }

        } catch (Exception e) {
            MyToast.toasts(this.getBaseContext(),R.string.albumdetail_fail);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles back, tapping the author's name (opens AlbumActivity with USERID and USERNAME
        // from the last refresh), and send.
        switch (v.getId()) {
            case R.id.currency_title_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.albumdetail_name:
                Intent intent_album = new Intent(this, AlbumActivity.class);
                intent_album.putExtra("USERID", userid);
                intent_album.putExtra("USERNAME", username);
                intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent_album);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case R.id.chat_send:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getBaseContext().getString(R.string.app_name));
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The mode, comment id and text are all read when the user confirms, so
                        // they reflect any tap made while the dialog was open.
                        asyncTaskUtils.replyAlbum(type, albumId,
                                editText.getText().toString(), commentId,
                                "ALBUMDETAIL");
                        MyDailogProgressBar.show(AlbumDetailActivity.this);

                        editText.setText("");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText("");
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage("确认发送？");
                // Sending needs a stored nickname that is non-empty and not the default name.
                // Otherwise the profile screen opens instead. With a valid name but empty text,
                // nothing happens.
                if (Configs.sharedConfigs().sharePreferenceUtil.getNickName()!=null&&Configs.sharedConfigs().sharePreferenceUtil.getNickName().length()>0&&!Configs.sharedConfigs().sharePreferenceUtil.getNickName().equals(getString(R.string.default_name))){
                    if (editText.getText().toString()!=null&&editText.getText().toString().length()>0){
                        builder.show();
                    }
                }else{
                    Intent intent2=new Intent(this, MyInformationActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent2);
                }

                // This transition override runs on both the send path and the profile path.
                overridePendingTransition(R.anim.slide_in_from_top,R.anim.slide_out_to_bottom);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
        // Tapping your own comment (its user id matches the stored uid) offers deletion and leaves
        // new-comment mode. Tapping anyone else's switches to reply mode, aimed at that comment.
        final Album album = liAlbums.get(position);

        showInputMethod();
        if (album.contentuserid.equals(Configs.sharedConfigs()
                .sharePreferenceUtil.getUid())) {
            // 删除我的评论
            editText.setHint(R.string.reply);
            type = "0";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.spinner_tip_icon);
            builder.setTitle("评论管理");
            builder.setMessage("是否删本评论");
            builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (Utils.checkNet(getBaseContext())) {
                        // Deletion sends the request with no progress dialog. Only the network
                        // check guards it.
                        asyncTaskUtils.deleteAlbumAppraise(album.commentId,"ALBUMDETAIL");
                    } else {
                        MyToast.netToast(getBaseContext());
                    }
                }
            });

            builder.setNeutralButton("取消",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int whichButton) {

                }
            });
            builder.show();
        } else {
            showInputMethod();
            // The hint becomes the reply string followed by the commenter's name, so the user sees
            // who they are answering.
            editText.setHint(getString(R.string.reply)+ album.contentname);
            type = "1";
            commentId = album.commentId;
        }
    }

    /** 按返回键返回 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                return true;
        }
        // Only the back key is consumed; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScrollChanged() {

    }

    /**
     * Any touch on the scroll view drops reply mode and hides the keyboard. Returning false lets
     * the scroll view still handle the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        editText.setHint(R.string.information_comment);
        type = "0";
        hideInputMethod();
        return false;
    }

    /**
     * Uses the window token of the focused view. HIDE_NOT_ALWAYS leaves the keyboard open if the
     * user opened it explicitly.
     */
    private void hideInputMethod() {
        ((InputMethodManager) AlbumDetailActivity.this
                .getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AlbumDetailActivity.this
                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request, not a forced one.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    //在线状态 操作
    @Override
    protected void onResume() {
        // Paired with onUserLeaveHint: coming back marks the app as foreground and reconnects
        // Bgchat.ws, and leaving marks it background and disconnects.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so none reach this destroyed activity.
        ownHandler.removeCallbacksAndMessages(null);
        if (handler == ownHandler) {
            handler = new Handler();
        }
        super.onDestroy();
    }


}
