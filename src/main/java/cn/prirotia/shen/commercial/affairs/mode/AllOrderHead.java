/*
 * Holds an order summary with its item details and can be sent through a Parcel. Only orderid,
 * ordertype, gid and the allOrderDetail list are written and read back. shopname, money, time,
 * status and the other shop fields come back null on the rebuilt object.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllOrderHead implements Parcelable {
    public String orderid;
    public String ordermoney;
    public String ordertype;
    public String time;
    public String shopname;
    public String shopphonenum;
    public String orderstauts;
    public String gid;
    public String shoplogo;
    public String shopid;
    public ArrayList<AllOrderDetail> allOrderDetail;
    public String shopuserid;
    public AllOrderHead() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderid);
        dest.writeString(ordertype);
        dest.writeString(gid);
        // Writes the list after the three strings; each element goes through its own Parcelable
        // writing, and a null list is written as a null marker.
        dest.writeList(allOrderDetail);
    }

    public static final Creator<AllOrderHead> CREATOR = new Creator<AllOrderHead>() {
        @Override
        public AllOrderHead createFromParcel(Parcel in) {
            AllOrderHead head = new AllOrderHead();
            head.orderid = in.readString();
            head.ordertype = in.readString();
            head.gid = in.readString();
            // Reads the list written last by writeToParcel; the class loader passed in is used to
            // resolve the element classes.
            head.allOrderDetail=in.readArrayList(Comments.class.getClassLoader());
            return head;
        }

        @Override
        public AllOrderHead[] newArray(int size) {
            return new AllOrderHead[size];
        }
    };
}
