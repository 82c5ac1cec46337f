/*
 * Parcelable record of a logo, user id and user kind, so an Android Parcel can carry it.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class Praisesicon implements Parcelable {
    public String logo;
    public String userid;//用户id
    public String userkind;//用户类型
    public static final Creator<Praisesicon> CREATOR = new Creator<Praisesicon>() {
        @Override
        public Praisesicon createFromParcel(Parcel in) {
            // Reads logo, userid and userkind in the order writeToParcel writes them. A new field
            // must go into both methods at the same position.
            Praisesicon praisesicon = new Praisesicon();
            praisesicon.logo = in.readString();
            praisesicon.userid = in.readString();
            praisesicon.userkind = in.readString();

            return praisesicon;
        }

        @Override
        public Praisesicon[] newArray(int size) {
            return new Praisesicon[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because there are no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {//必须按成员变量声明的顺序封装数据，不然会出现获取数据出错
        //写入数据
        dest.writeString(logo);
        dest.writeString(userid);
        dest.writeString(userkind);
    }
}
