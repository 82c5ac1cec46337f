/*
 * Holds one goods entry with target and raised amounts, a raised percentage, sale counts and
 * remaining days, and can be sent through a Parcel. writeToParcel and CREATOR.createFromParcel
 * handle all eleven fields in declaration order. The float and int fields sit among the strings,
 * so the reads must keep their type at each position.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class AllgoodsBean implements Parcelable {
    public String raise_money;
    public String raised_money;
    /**
     * Stored as a float, unlike the string money fields, and written with writeFloat.
     */
    public float raised_percent;
    public String goods_id;
    public String goods_describe;
    public String goods_name;
    public String goods_money;
    /**
     * An int, written with writeInt in the eighth slot.
     */
    public int end_days;
    public String sale_counts;
    public String target_counts;
    public String goods_img;

    public AllgoodsBean() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(raise_money);
        dest.writeString(raised_money);
        // Must pair with readFloat at the same position. A string read here would shift every
        // later field.
        dest.writeFloat(raised_percent);
        dest.writeString(goods_id);
        dest.writeString(goods_describe);
        dest.writeString(goods_name);
        dest.writeString(goods_money);
        // Must pair with readInt at the same position. A mismatch would make sale_counts,
        // target_counts and goods_img read the wrong bytes.
        dest.writeInt(end_days);
        dest.writeString(sale_counts);
        dest.writeString(target_counts);
        dest.writeString(goods_img);
    }

    public static final Creator<AllgoodsBean> CREATOR = new Creator<AllgoodsBean>() {
        @Override
        public AllgoodsBean createFromParcel(Parcel in) {
            AllgoodsBean allgoodsBean = new AllgoodsBean();
            allgoodsBean.raise_money = in.readString();
            allgoodsBean.raised_money = in.readString();
            allgoodsBean.raised_percent = in.readFloat();
            allgoodsBean.goods_id = in.readString();
            allgoodsBean.goods_describe = in.readString();
            allgoodsBean.goods_name = in.readString();
            allgoodsBean.goods_money = in.readString();
            allgoodsBean.end_days = in.readInt();
            allgoodsBean.sale_counts = in.readString();
            allgoodsBean.target_counts = in.readString();
            allgoodsBean.goods_img = in.readString();
            return allgoodsBean;
        }

        @Override
        public AllgoodsBean[] newArray(int size) {
            return new AllgoodsBean[size];
        }
    };

    /**
     * Returns the same static CREATOR instance, for callers that prefer a method to the field.
     */
    public static Creator<AllgoodsBean> getCreator() {
        return CREATOR;
    }
}
