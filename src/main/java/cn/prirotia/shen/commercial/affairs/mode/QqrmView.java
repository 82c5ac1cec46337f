/*
 * Holds five view references (an image, three TextViews and a RelativeLayout) so they can be
 * handed around as one object.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;

public class QqrmView {
    public SquareCenterImageView fm_east_bonded_top_iv_hot_img;
    public TextView fm_east_bonded_top_tv_hot_price;
    public TextView fm_east_bonded_top_tv_hot_more;
    /**
     * Despite the rl in its name, this field is a TextView. The RelativeLayout is
     * fm_east_bonded_top_iv_hot_rl.
     */
    public TextView fm_east_bonded_top_rl_hot_title;
    public RelativeLayout fm_east_bonded_top_iv_hot_rl;

    /**
     * Stores the arguments in declaration order. The three TextView parameters can be swapped
     * without a compile error.
     */
    public QqrmView(SquareCenterImageView fm_east_bonded_top_iv_hot_img, TextView fm_east_bonded_top_tv_hot_price,
                    TextView fm_east_bonded_top_tv_hot_more, TextView fm_east_bonded_top_rl_hot_title, RelativeLayout
                            fm_east_bonded_top_iv_hot_rl) {
        this.fm_east_bonded_top_iv_hot_img = fm_east_bonded_top_iv_hot_img;
        this.fm_east_bonded_top_tv_hot_price = fm_east_bonded_top_tv_hot_price;
        this.fm_east_bonded_top_tv_hot_more = fm_east_bonded_top_tv_hot_more;
        this.fm_east_bonded_top_rl_hot_title = fm_east_bonded_top_rl_hot_title;
        this.fm_east_bonded_top_iv_hot_rl = fm_east_bonded_top_iv_hot_rl;
    }
}
