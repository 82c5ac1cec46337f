/*
 * Holds one project or shop entry: shop details, project summary, dates, a countdown in day, hour
 * and mins, image and banner lists, and a list of AllgoodsBean goods. It can be sent through a
 * Parcel. writeToParcel and the protected Parcel constructor cover the same 25 fields in the same
 * order. imgUrl, title, link and desc are not written, so they are null on a rebuilt object.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataBean  implements Parcelable {
    public String id;
    public String shopid;
    public String shopimage;

    public String shopname;
    public String freight;
    public String expecttime;
    public String releasetime;
    public String project_name;
    public String project_summary;
    /**
     * imgUrl, title, link and desc are absent from writeToParcel and from the Parcel constructor.
     */
    public String imgUrl;
    public String title;
    public String link;
    public String desc;
    public List<String> images;
    public List<SevenDayPlanChild.BannersBean> banners;


    public String project_img;
    public String precharge_percent;
    public String raise_days;
    public String startdate;
    public String enddate;
    public String now_time;
    public int end_days;

    public ArrayList<AllgoodsBean> allgoods;
    public String submittime;
    public String moreurl;
    public String status;
    /**
     * day, hour and mins are longs written with writeLong, and must be read back with readLong at
     * the same positions.
     */
    public long day;
    public long hour;
    public long mins;


    public DataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.shopid);
        dest.writeString(this.shopimage);
        dest.writeString(this.shopname);
        dest.writeString(this.freight);
        dest.writeString(this.expecttime);
        dest.writeString(this.releasetime);
        dest.writeString(this.project_name);
        dest.writeString(this.project_summary);
        dest.writeString(this.project_img);
        dest.writeString(this.precharge_percent);
        dest.writeString(this.raise_days);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeString(this.now_time);
        dest.writeInt(this.end_days);
        dest.writeString(this.submittime);
        dest.writeString(this.moreurl);
        dest.writeString(this.status);
        dest.writeLong(this.day);
        dest.writeLong(this.hour);
        dest.writeLong(this.mins);
        // The three lists are written last: strings first, then banners as a generic list, then
        // goods through AllgoodsBean's own writeToParcel.
        dest.writeStringList(this.images);
        dest.writeList(this.banners);
        dest.writeTypedList(this.allgoods);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one side must be
     * made to the other.
     */
    protected DataBean(Parcel in) {
        this.id = in.readString();
        this.shopid = in.readString();
        this.shopimage = in.readString();
        this.shopname = in.readString();
        this.freight = in.readString();
        this.expecttime = in.readString();
        this.releasetime = in.readString();
        this.project_name = in.readString();
        this.project_summary = in.readString();
        this.project_img = in.readString();
        this.precharge_percent = in.readString();
        this.raise_days = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.now_time = in.readString();
        this.end_days = in.readInt();
        this.submittime = in.readString();
        this.moreurl = in.readString();
        this.status = in.readString();
        this.day = in.readLong();
        this.hour = in.readLong();
        this.mins = in.readLong();
        // Rebuilds the string list; a null list written by writeStringList comes back null.
        this.images = in.createStringArrayList();
        // readList appends into an existing list, so one is created first; a null list written by
        // writeList comes back as this empty list, not null.
        this.banners=new ArrayList<>();
        in.readList(this.banners,SevenDayPlanChild.BannersBean.class.getClassLoader());
        // Rebuilds each goods entry with AllgoodsBean.CREATOR, matching the writeTypedList call.
        this.allgoods = in.createTypedArrayList(AllgoodsBean.CREATOR);
    }

    /**
     * Delegates to the protected Parcel constructor so all read logic lives in one place.
     */
    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel source) {
            return new DataBean(source);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
