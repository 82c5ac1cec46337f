/*
 * Shows the detail page of one Says post passed in through the launching Intent: the author's
 * avatar, name, level and time, the post text, its first image, the avatars of users who praised
 * it, and a list of its comments. onCreate reads the post and copies its comments into the
 * adapter's list. It then calls initView, which looks up the views and in turn calls initData to
 * fill them, so the post must be set before either runs. Words containing "@" in the post text
 * become clickable spans whose clicks reach MyMultiActionClickListener. Tapping a comment author's
 * avatar opens UserCententActivity for that user.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.InputObject;
import cn.prirotia.shen.commercial.affairs.widget.MultiActionTextView;
import cn.prirotia.shen.commercial.affairs.widget.MultiActionTextviewClickListener;
import cn.prirotia.shen.commercial.affairs.widget.MyListView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Extends BaseActivity, which also receives every click first through super.onClick.
 */
public class SaysDetailActivity extends BaseActivity {

    /**
     * Post shown on this page; every bind step in initView and initData reads from it.
     */
    private Says says;
    private ImageView act_says_detail_img;
    private TextView act_says_detail_content;
    private TextView act_says_detail_user_name;
    private TextView act_says_detail_user_level;
    private TextView act_says_detail_user_time;
    private CircleImageView act_says_detail_user_icon;
    private TextView act_says_detail_user_care;
    private RelativeLayout act_says_detail_rl_praise;
    private ImageView act_says_detail_praise_small;
    private TextView act_says_detail_praise_count;
    private LinearLayout act_says_detail_praise_ll;
    private MyListView act_says_detail_lv;

    /**
     * Backing list for SaysDetailADapter, filled once in onCreate from says.comments before the
     * adapter is created, and left empty when the post has no comments.
     */
    private ArrayList<Comments> al = new ArrayList<Comments>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status and navigation bar flags are only applied above JELLY_BEAN_MR2,
        // that is from API 19 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.act_says_detail);

        // The launching Intent must carry the post as a Parcelable under the key "Says";
        // everything after this line reads from it.
        says = getIntent().getExtras().getParcelable("Says");

        // Comments are copied before initView runs because initData attaches the adapter, which
        // sizes itself from al.
        if (says.comments != null)
            al.addAll(says.comments);

        initView();
    }

    private void initView() {
        ProgressLayout progress_layout_act_says_detail = (ProgressLayout) findViewById(R.id.progress_layout_act_says_detail);
        ImageView act_says_detail_title_back = (ImageView) findViewById(R.id.act_says_detail_title_back);
        act_says_detail_user_icon = (CircleImageView) findViewById(R.id.act_says_detail_user_icon);
        act_says_detail_user_name = (TextView) findViewById(R.id.act_says_detail_user_name);
        act_says_detail_user_level = (TextView) findViewById(R.id.act_says_detail_user_level);
        act_says_detail_user_time = (TextView) findViewById(R.id.act_says_detail_user_time);
        act_says_detail_user_care = (TextView) findViewById(R.id.act_says_detail_user_care);
        act_says_detail_content = (TextView) findViewById(R.id.act_says_detail_content);
        act_says_detail_img = (ImageView) findViewById(R.id.act_says_detail_img);
        // Width and height both take the first value of SystemUtils.getResolution(), so the image
        // box is square.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) act_says_detail_img.getLayoutParams();
        rl.width = SystemUtils.getResolution()[0];
        rl.height = SystemUtils.getResolution()[0];
        act_says_detail_img.setLayoutParams(rl);

        RelativeLayout act_says_detail_praise = (RelativeLayout) findViewById(R.id.act_says_detail_praise);
        RelativeLayout act_says_detail_review = (RelativeLayout) findViewById(R.id.act_says_detail_review);
        RelativeLayout act_says_detail_reprinted = (RelativeLayout) findViewById(R.id.act_says_detail_reprinted);
        RelativeLayout act_says_detail_share = (RelativeLayout) findViewById(R.id.act_says_detail_share);
        RelativeLayout act_says_detail_report = (RelativeLayout) findViewById(R.id.act_says_detail_report);

        act_says_detail_rl_praise = (RelativeLayout) findViewById(R.id.act_says_detail_rl_praise);
        act_says_detail_praise_small = (ImageView) findViewById(R.id.act_says_detail_praise_small);
        act_says_detail_praise_count = (TextView) findViewById(R.id.act_says_detail_praise_count);
        act_says_detail_praise_ll = (LinearLayout) findViewById(R.id.act_says_detail_praise_ll);

        act_says_detail_lv = (MyListView) findViewById(R.id.act_says_detail_lv);

        act_says_detail_title_back.setOnClickListener(this);

        // followflag chooses the follow label: "0" shows it with its layout text, "2" hides it,
        // and any other value shows it with the text "已关注".
        if (says.followflag.equals("0")) {
            act_says_detail_user_care.setVisibility(View.VISIBLE);
        } else if(says.followflag.equals("2")) {
            act_says_detail_user_care.setVisibility(View.GONE);
        } else {
            act_says_detail_user_care.setVisibility(View.VISIBLE);
            act_says_detail_user_care.setText("已关注");
        }
        // The click goes to onClick below, which after BaseActivity's handling only acts on the
        // back button.
        act_says_detail_user_care.setOnClickListener(this);

        initData();
    }

    /**
     * Fills the views from says; it relies on initView having looked up every field first.
     */
    private void initData() {

        imageLoader.displayImage(says.usericon, act_says_detail_user_icon,
                HanhuoUtils.getImgOpinion());
        act_says_detail_user_name.setText(says.nickname);
        act_says_detail_user_time.setText(says.submittime);

        // Only text containing "@" goes through span building; plain text is set directly.
        if (says.content.contains("@")) {
            setMultiActionText(says.content, act_says_detail_content);
        } else {
            act_says_detail_content.setText(says.content);
        }

        // The img field can hold several comma-separated URLs, and only the first is shown, e.g.
        // "a.jpg,b.jpg" displays a.jpg.
        if (says.img.contains(",")) {
            String[] imgs = says.img.split(",");

            imageLoader.displayImage(imgs[0], act_says_detail_img,
                    HanhuoUtils.getImgOpinion());

        } else {
            imageLoader.displayImage(says.img, act_says_detail_img,
                    HanhuoUtils.getImgOpinion());
        }

        // A null praise list hides the whole praise row; otherwise the count shows the list size
        // and one avatar is added per entry.
        if (says.praisesicon!=null) {
            act_says_detail_praise_count.setText("" + says.praisesicon.size());
            for (int i = 0; i < says.praisesicon.size(); i++) {
                CircleImageView civ = new CircleImageView(SaysDetailActivity.this);
                // The view is added before its LayoutParams are read because addView gives it
                // LinearLayout params; before that getLayoutParams returns null and the cast and
                // field writes below could not work.
                act_says_detail_praise_ll.addView(civ);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) civ.getLayoutParams();
                // Each praise avatar is 30dp square with a 5dp gap on its left, converted to
                // pixels by UIUtils.dip2px.
                layoutParams.height = UIUtils.dip2px(30);
                layoutParams.leftMargin = UIUtils.dip2px(5);
                layoutParams.width = UIUtils.dip2px(30);
                civ.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(says.praisesicon.get(i).logo, civ, HanhuoUtils.getImgOpinion());
            }
        } else {
            act_says_detail_rl_praise.setVisibility(View.GONE);
        }

        act_says_detail_lv.setAdapter(new SaysDetailADapter());

        // level must parse as an integer that indexes R.array.user_level; e.g. "2" selects the
        // third entry.
        int parseInt = Integer.parseInt(says.level);
        act_says_detail_user_level.setText(getResources().getStringArray(R.array.user_level)[parseInt]);
    }

    /**
     * Rebuilds the text word by word, marks each word containing "@" as a clickable span, then
     * sets the result on tv_content with the spans in Color.BLUE.
     */
    private void setMultiActionText(String content, TextView tv_content) {

        MyMultiActionClickListener clickListener = new MyMultiActionClickListener();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        StringBuffer mOperationBuffer = new StringBuffer("");
        StringBuffer mCommonTextBuffer = new StringBuffer("");
        StringBuffer sb2 = new StringBuffer("");
        StringBuffer sb1 = new StringBuffer("");
        StringBuffer sb5 = new StringBuffer("");

        if (content.contains("@")) {
            // Splitting on single spaces and appending one space after each piece makes
            // stringBuilder the original text plus a trailing space, so offsets counted in sb2
            // match positions in it.
            String[] split = content.split(" ");
            for (int i = 0; i < split.length; i++) {

                stringBuilder.append(split[i]);
                stringBuilder.append(" ");
            }

            // sb2 holds the text before the current word, sb1 the end offset of an "@" word
            for (int i = 0; i < split.length; i++) {

                if (split[i].contains("@")) {
                    mOperationBuffer.append(split[i]);
                    mOperationBuffer.append(" ");

                    // Appending the word to sb1, whose length already equals sb2's, gives the span
                    // end. For "hi @bob there", at "@bob" sb2 is "hi " (length 3) and sb1 grows to
                    // 8, so the span covers [3, 8), the text "@bob " in stringBuilder.
                    sb1.append(mOperationBuffer);
                    InputObject inputObject = new InputObject();
                    inputObject.setStartSpan(sb2.length());
                    inputObject.setEndSpan(sb1.length());
                    inputObject.setStringBuilder(stringBuilder);
                    inputObject.setMultiActionTextviewClickListener(clickListener);
                    // Operation type 1 is the only case MyMultiActionClickListener acts on.
                    inputObject.setOperationType(1);
                    inputObject.setInputObject(split[i]);
                    MultiActionTextView.addActionOnTextViewWithoutLink(inputObject);
                } else {
                    mCommonTextBuffer.append(split[i]);
                    mCommonTextBuffer.append(" ");
                }

                // Every word, plain or "@", is added to sb2 with its trailing space, so sb2 always
                // ends where the next word starts.
                sb5.append(mOperationBuffer);
                sb5.append(mCommonTextBuffer);
                sb2.append(sb5);
                // Resizing sb1 keeps its length equal to sb2's for the next "@" word; growing pads
                // it with null characters, but only its length is ever used.
                sb1.setLength(sb2.length());
                // The three working buffers are cleared so each word is counted exactly once.
                sb5.setLength(0);
                mOperationBuffer.setLength(0);
                mCommonTextBuffer.setLength(0);

            }

            MultiActionTextView.setSpannableText(tv_content, stringBuilder,
                    Color.BLUE);
        }

    }

    /**
     * BaseActivity handles the click first; here only the back button closes the page, and other
     * ids, such as the follow label, fall through.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_says_detail_title_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Lists the comments in al, reusing row views through ViewHolder tags.
     */
    class SaysDetailADapter extends BaseAdapter {

        @Override
        public int getCount() {
            return al.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final ViewHolder viewHolder;

            // A new row is inflated only when the list offers no recycled view; a recycled one
            // already holds its ViewHolder in its tag.
            if (view==null) {
                viewHolder = new ViewHolder();
                view = View.inflate(SaysDetailActivity.this, R.layout.act_says_detail_item, null);
                viewHolder.act_says_detail_item_user_icon = (CircleImageView) view.findViewById(R.id.act_says_detail_item_user_icon);
                viewHolder.act_says_detail_item_user_name = (TextView) view.findViewById(R.id.act_says_detail_item_user_name);
                viewHolder.act_says_detail_item_user_level = (TextView) view.findViewById(R.id.act_says_detail_item_user_level);
                viewHolder.act_says_detail_item_content = (TextView) view.findViewById(R.id.act_says_detail_item_content);
                viewHolder.act_says_detail_item_user_time = (TextView) view.findViewById(R.id.act_says_detail_item_user_time);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            imageLoader.displayImage(al.get(position).usericon, viewHolder.act_says_detail_item_user_icon, HanhuoUtils.getImgOpinion());

            // The listener is set again on every bind so that a recycled row opens the user for
            // its current position, not the one it was first built for.
            viewHolder.act_says_detail_item_user_icon.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent_user_centent = new Intent(SaysDetailActivity.this, UserCententActivity.class);
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps this activity's onUserLeaveHint from
                    // being called for this launch; the target gets the comment author's id as the
                    // "UID" extra.
                    intent_user_centent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_user_centent.putExtra("UID", al.get(position).userid);
                    startActivity(intent_user_centent);
                }
            });

            viewHolder.act_says_detail_item_user_name.setText(al.get(position).nickname);
            viewHolder.act_says_detail_item_content.setText(al.get(position).content);
            viewHolder.act_says_detail_item_user_time.setText(al.get(position).submittime);
            // As with the post, the comment's level string must parse to a valid index into
            // R.array.user_level.
            int parseInt = Integer.parseInt(al.get(position).level);
            viewHolder.act_says_detail_item_user_level.setText(getResources().getStringArray(R.array.user_level)[parseInt]);

            return view;
        }

        /**
         * Holds a row's looked-up views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            public CircleImageView act_says_detail_item_user_icon;
            public TextView act_says_detail_item_user_name;
            public TextView act_says_detail_item_user_level;
            public TextView act_says_detail_item_content;
            public TextView act_says_detail_item_user_time;
        }
    }

    /**
     * Receives clicks on the "@" spans built in setMultiActionText.
     */
    class MyMultiActionClickListener implements MultiActionTextviewClickListener {

        @Override
        public void onTextClick(InputObject inputObject) {

            int operation = inputObject.getOperationType();
            // The input object is the whole split word, set as a String in setMultiActionText, so
            // the cast holds for spans built there; e.g. clicking "@bob," shows the toast "@bob,".
            String mPress = (String) inputObject.getInputObject();

            switch (operation) {
                case 1:

                    UIUtils.showToastSafe( mPress);
                    break;
                default:
                    break;
            }

        }
    }
}
