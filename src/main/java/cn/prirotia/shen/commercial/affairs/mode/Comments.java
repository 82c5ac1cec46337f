/*
 * Holds one comment, and the user it replies to, and can be sent through a Parcel. writeToParcel
 * writes all ten string fields in declaration order. CREATOR.createFromParcel reads them in the
 * same order into a new instance made with the no-arg constructor, so both must change together.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class Comments implements Parcelable {
    public String nickname;
    public String userid;
    public String content;
    public String usericon;
    public String level;
    public String submittime;
    public String commentid;
    public String replynickname;
    public String replyuserid;
    /**
     * position is kept as a string like the rest, not an int.
     */
    public String position;

    public Comments() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order matches field declaration order; createFromParcel relies on it position by
        // position.
        dest.writeString(nickname);
        dest.writeString(userid);
        dest.writeString(content);
        dest.writeString(usericon);
        dest.writeString(level);
        dest.writeString(submittime);
        dest.writeString(commentid);
        dest.writeString(replynickname);
        dest.writeString(replyuserid);
        dest.writeString(position);
    }

    /**
     * Static CREATOR found by the Parcelable framework to rebuild Comments from a Parcel.
     */
    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel in) {
            Comments comments = new Comments();
            comments.nickname = in.readString();
            comments.userid = in.readString();
            comments.content = in.readString();
            comments.usericon = in.readString();
            comments.level = in.readString();
            comments.submittime = in.readString();
            comments.commentid = in.readString();
            comments.replynickname = in.readString();
            comments.replyuserid = in.readString();
            comments.position = in.readString();
            return comments;
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
}
