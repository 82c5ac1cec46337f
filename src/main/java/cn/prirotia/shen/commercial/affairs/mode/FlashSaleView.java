/*
 * Bundles ten Android view references into one object so they can be passed and reached together.
 * It only stores them.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlashSaleView {
    public ImageView iv1;
    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public ProgressBar pb;
    public TextView tv4;
    public TextView tv5;
    public RelativeLayout fm_east_bonded_top_rl_bt2;
    public TextView fm_east_bonded_top_discount2;
    public TextView fm_east_bonded_top_inshop2;

    /**
     * Arguments are stored in the order given. Seven of them are TextView, so swapping two of
     * those still compiles but binds the wrong view. Note that pb sits between tv3 and tv4.
     */
    public FlashSaleView(ImageView iv1, TextView tv1, TextView tv2, TextView tv3, ProgressBar pb, TextView tv4, TextView tv5,
                         RelativeLayout fm_east_bonded_top_rl_bt2, TextView fm_east_bonded_top_discount2, TextView
                                 fm_east_bonded_top_inshop2) {
        this.iv1 = iv1;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.pb = pb;
        this.tv4 = tv4;
        this.tv5 = tv5;
        this.fm_east_bonded_top_rl_bt2 = fm_east_bonded_top_rl_bt2;
        this.fm_east_bonded_top_discount2 = fm_east_bonded_top_discount2;
        this.fm_east_bonded_top_inshop2 = fm_east_bonded_top_inshop2;
    }
}
