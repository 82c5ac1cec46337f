package dhbs;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the logo and name views of one shop cell in the east-bonded header.
 */
public class ShopListsViews {
    public ImageView fm_east_bonded_top_iv;
    public TextView fm_east_bonded_top_tv;

    public ShopListsViews(ImageView fm_east_bonded_top_iv, TextView fm_east_bonded_top_tv) {
        this.fm_east_bonded_top_iv = fm_east_bonded_top_iv;
        this.fm_east_bonded_top_tv = fm_east_bonded_top_tv;
    }
}
