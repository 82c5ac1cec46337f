/*
 * Carries four shop star values as strings and lets Android pass them through a Parcel.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopStar implements Parcelable {
    public String shopstar1;
    public String shopstar2;
    public String shopstar3;
    public String shopstar4;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in order, one to four. createFromParcel must read them back in
        // exactly this order, or the values land in the wrong fields.
        dest.writeString(this.shopstar1);
        dest.writeString(this.shopstar2);
        dest.writeString(this.shopstar3);
        dest.writeString(this.shopstar4);
    }

    public static final Creator<ShopStar> CREATOR = new Creator<ShopStar>() {
        @Override
        public ShopStar createFromParcel(Parcel source) {
            ShopStar shopStar=new ShopStar();
            shopStar.shopstar1=source.readString();
            shopStar.shopstar2=source.readString();
            shopStar.shopstar3=source.readString();
            shopStar.shopstar4=source.readString();
            return shopStar;
        }

        @Override
        public ShopStar[] newArray(int size) {
            return new ShopStar[size];
        }
    };
}
