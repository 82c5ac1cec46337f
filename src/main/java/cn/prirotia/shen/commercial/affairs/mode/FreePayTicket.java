/*
 * Carries seven Strings (name, price, price description, description, time, goods id and logo) and
 * implements Parcelable so an Android Parcel can carry them. writeToParcel and CREATOR must stay
 * in step.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class FreePayTicket implements Parcelable {
    public String name;
    public String price;
    public String pricedesc;
    public String desc;
    public String time;
    public String goodsid;
    public String logo;

    public static final Creator<FreePayTicket> CREATOR = new Creator<FreePayTicket>() {
        @Override
        public FreePayTicket createFromParcel(Parcel in) {
            // Reads the seven Strings back in the same sequence writeToParcel wrote them. A new
            // field must be added at matching positions in both methods, or every later field is
            // read into the wrong slot.
            FreePayTicket fpt = new FreePayTicket();
            fpt.name = in.readString();
            fpt.price = in.readString();
            fpt.pricedesc = in.readString();
            fpt.desc = in.readString();
            fpt.time = in.readString();
            fpt.goodsid = in.readString();
            fpt.logo = in.readString();
            return fpt;
        }

        @Override
        public FreePayTicket[] newArray(int size) {
            return new FreePayTicket[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { //必须按成员变量声明的顺序封装数据，不然会出现获取数据出错
        //写入数据
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(pricedesc);
        dest.writeString(desc);
        dest.writeString(time);
        dest.writeString(goodsid);
        dest.writeString(logo);
    }
}
