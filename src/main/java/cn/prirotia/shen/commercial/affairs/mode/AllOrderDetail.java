/*
 * Carries one line item of an order and can be sent through an Android Parcel. writeToParcel
 * writes its eight string fields, and CREATOR.createFromParcel reads them back in the same
 * sequence into a new instance built with the no-arg constructor. A new field must be added at
 * matching positions in both.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class AllOrderDetail implements Parcelable {
    public String ordergoodsid;
    public String goodsid;
    public String price;
    public String goodsname;
    public String quantity;
    public String logo;
    public String specontents;
    public String gid;


    public AllOrderDetail() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in createFromParcel one for one. specontents is
        // written last, after gid.
        dest.writeString(ordergoodsid);
        dest.writeString(goodsid);
        dest.writeString(goodsname);
        dest.writeString(logo);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(gid);
        dest.writeString(specontents);
    }

    /**
     * The Parcelable framework finds this static CREATOR field by name to rebuild instances; it
     * must stay public static final.
     */
    public static final Creator<AllOrderDetail> CREATOR = new Creator<AllOrderDetail>() {
        @Override
        public AllOrderDetail createFromParcel(Parcel in) {
            AllOrderDetail detail = new AllOrderDetail();
            detail.ordergoodsid = in.readString();
            detail.goodsid = in.readString();
            detail.goodsname = in.readString();
            detail.logo = in.readString();
            detail.price = in.readString();
            detail.quantity = in.readString();
            detail.gid = in.readString();
            detail.specontents = in.readString();
            return detail;
        }

        @Override
        public AllOrderDetail[] newArray(int size) {
            // Returns an array of nulls of the requested length; the framework fills it.
            return new AllOrderDetail[size];
        }
    };
}
