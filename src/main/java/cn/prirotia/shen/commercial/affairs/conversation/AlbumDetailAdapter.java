/*
 * Turns each Album comment in the list it shares with the detail screen into an albumdetail_item
 * row showing avatar, name, time and text. A reply starts with the reply string, and the
 * replied-to name is blue and clickable. Tapping the avatar or that name opens AlbumActivity for
 * the matching user, passing USERID and USERNAME. A single ViewHolder is reused, and getView looks
 * up its child views again on every call.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.List;

public class AlbumDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Album> liAlbums;
    // 图片处理
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every row. getView reassigns its fields on each call, so it only matches the row
     * being bound at that moment, and every row's tag points to this same object.
     */
    public ViewHolder holder = new ViewHolder();

    public AlbumDetailAdapter(Context context, List<Album> liAlbums) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.liAlbums = liAlbums;
    }

    @Override
    public int getCount() {
        return liAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        return liAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Album album = liAlbums.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.albumdetail_item, null);
        }
        holder.img = (ImageView) convertView.findViewById(R.id.albumdetail_img);
        holder.name = (TextView) convertView.findViewById(R.id.albumdetail_name);
        holder.time = (TextView) convertView.findViewById(R.id.albumdetail_time);
        holder.comment = (TextView) convertView.findViewById(R.id.albumdetail_comment);
        // The avatar is a square one sixth of the screen width, for example 720 / 6 = 120 px.
        holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext) / 6;
        holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext) / 6;
        imageLoader.displayImage(album.commenticon, holder.img,Configs.options);
        holder.name.setText(album.contentname);
        holder.time.setText(album.commenttime);
        // "-1" in replyusername marks a plain comment that is not a reply.
        if (album.replyusername.equals("-1")) {
            holder.comment.setText(album.context);
        } else {
            SpannableStringBuilder spannable = new SpannableStringBuilder(mContext.getString(R.string.reply)
                    + album.replyusername + ":" + album.context);
            // Both spans cover indexes 2 to the name length + 2, so they line up with the name
            // only when the reply prefix is two characters long. For example, name "Li" gives the
            // range 2 to 4.
            spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 2,
                    album.replyusername.length() + 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new Click(album.replyuserid, album.replyusername),
                    2, album.replyusername.length() + 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpan receive taps. Setting a movement method
            // makes the TextView focusable and clickable, so those flags are turned off again.
            holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
            holder.comment.setFocusable(false);
            holder.comment.setClickable(false);
            holder.comment.setLongClickable(false);
            holder.comment.setText(spannable);
        }

        // A new listener on each bind carries this row's commenter.
        holder.img.setOnClickListener(new ClickListener(album.contentuserid, album.contentname));
        convertView.setTag(holder);

        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView time;
        public TextView comment;

    }

    /**
     * A clickable span for the replied-to name. updateDrawState uses the paint's link color and
     * removes the underline. onClick casts mContext to Activity, so the adapter must be built with
     * an Activity.
     */
    class Click extends ClickableSpan implements View.OnClickListener {
        private String userid;
        private String username;

        public Click(String userid, String username) {
            this.userid = userid;
            this.username = username;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); // 去掉下划线
        }

        @Override
        public void onClick(View v) {
            Intent intent_album = new Intent(mContext, AlbumActivity.class);
            intent_album.putExtra("USERID", userid);
            intent_album.putExtra("USERNAME", username);
            intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            mContext.startActivity(intent_album);
            ((Activity) mContext).overridePendingTransition(
                    R.anim.in_from_right, R.anim.out_to_left);

        }
    }

    class ClickListener implements View.OnClickListener {
        private String userid;
        private String username;

        public ClickListener(String userid, String username) {
            this.userid = userid;
            this.username = username;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view is the avatar; any other id is ignored.
            switch (v.getId()) {
                case R.id.albumdetail_img:
                    Intent intent_album = new Intent(mContext, AlbumActivity.class);
                    intent_album.putExtra("USERID", userid);
                    intent_album.putExtra("USERNAME", username);
                    intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    mContext.startActivity(intent_album);
                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                default:
                    break;
            }
        }
    }
}
