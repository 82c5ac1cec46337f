/*
 * Fills grid cells for a list of shops, each with the shop name and a logo loaded by Universal
 * Image Loader. Cells are inflated from the layout the caller passes, which must contain
 * fm_zy_gv_top_iv and fm_zy_gv_top_tv, and are reused through a ViewHolder kept in the view's tag.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 中影头部店铺格子:每格显示店铺logo和店名,布局由调用者给出
 */
public class MyZYAdapter extends ArrayAdapter<ZY.ShoplistEntity> {
    private final Context context;
    private final int resource;

    public MyZYAdapter(Context context, int resource, List<ZY.ShoplistEntity> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating with a null parent drops the root's layout_width and layout_height from
            // the XML.
            convertView = View.inflate(context, resource, null);
            vh.iv = (ImageView) convertView.findViewById(R.id.fm_zy_gv_top_iv);
            vh.tv = (TextView) convertView.findViewById(R.id.fm_zy_gv_top_tv);
            // Keeping the holder lets recycled cells skip the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ZY.ShoplistEntity shop = getItem(position);
        vh.tv.setText(shop.shopname);
        // Loading, empty-URI and failed loads all show the square placeholder set in
        // getImgOpinion.
        ImageLoader.getInstance().displayImage(shop.shoplogo, vh.iv, HanhuoUtils.getImgOpinion());
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
