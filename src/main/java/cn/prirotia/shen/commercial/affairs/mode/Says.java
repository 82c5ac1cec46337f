/*
 * A parcelable post record. It holds string fields for author, content, media, flags and shop
 * data, a shop rating object, and lists of comments and likes. writeToParcel writes every field in
 * declared order, and CREATOR reads them back in that same order into a fresh instance, so adding
 * or moving a field means changing both in step. The nested ShopStar, Comments and Praisesicon
 * types have to be parcelable for the nested writes and reads to work.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 说说(动态)实体
 * </pre>
 */
public class Says implements Parcelable {
    public String id;
    public String userid;
    public String usericon;
    public String nickname;
    public String level;//用户等级(userlevel)
    public String userkind;//用户类型
    public String img;//图片,多张以逗号分隔
    public String video;
    public String content;
    public String submittime;
    public String followflag;
    public String praiseflag;
    public String referid;
    public String referurl;
    public String areaflag;
    public String momentflag;
    public String momenttype;
    public String commentcounts;
    public String shopname;
    public String deposit;
    public String goodstype;
    public ShopStar shopstar;
    public ArrayList<Comments> comments;//评论
    public ArrayList<Praisesicon> praisesicon;//点赞列表

    public Says() {
    }

    @Override
    public int describeContents() {
        // None of the fields carry file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 读取顺序必须与写入顺序一致
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeString(usericon);
        dest.writeString(nickname);
        dest.writeString(level);
        dest.writeString(userkind);
        dest.writeString(img);
        dest.writeString(video);
        dest.writeString(content);
        dest.writeString(submittime);
        dest.writeString(followflag);
        dest.writeString(praiseflag);
        dest.writeString(referid);
        dest.writeString(referurl);
        dest.writeString(areaflag);
        dest.writeString(momentflag);
        dest.writeString(momenttype);
        dest.writeString(commentcounts);
        dest.writeString(shopname);
        dest.writeString(deposit);
        dest.writeString(goodstype);
        // A null shopstar is written as a null marker, and readParcelable returns null for it.
        dest.writeParcelable(shopstar, flags);
        // writeTypedList records a null list as a marker, and createTypedArrayList then returns
        // null, not an empty list.
        dest.writeTypedList(comments);
        dest.writeTypedList(praisesicon);
    }

    public static final Creator<Says> CREATOR = new Creator<Says>() {
        @Override
        public Says createFromParcel(Parcel in) {
            // Fields are assigned straight onto a no-arg instance, so no Parcel constructor needs
            // to be kept in sync.
            Says says = new Says();
            says.id = in.readString();
            says.userid = in.readString();
            says.usericon = in.readString();
            says.nickname = in.readString();
            says.level = in.readString();
            says.userkind = in.readString();
            says.img = in.readString();
            says.video = in.readString();
            says.content = in.readString();
            says.submittime = in.readString();
            says.followflag = in.readString();
            says.praiseflag = in.readString();
            says.referid = in.readString();
            says.referurl = in.readString();
            says.areaflag = in.readString();
            says.momentflag = in.readString();
            says.momenttype = in.readString();
            says.commentcounts = in.readString();
            says.shopname = in.readString();
            says.deposit = in.readString();
            says.goodstype = in.readString();
            // ShopStar's class loader lets the parcel instantiate that type while unmarshalling.
            says.shopstar = in.readParcelable(ShopStar.class.getClassLoader());
            says.comments = in.createTypedArrayList(Comments.CREATOR);
            says.praisesicon = in.createTypedArrayList(Praisesicon.CREATOR);
            return says;
        }

        @Override
        public Says[] newArray(int size) {
            return new Says[size];
        }
    };
}
