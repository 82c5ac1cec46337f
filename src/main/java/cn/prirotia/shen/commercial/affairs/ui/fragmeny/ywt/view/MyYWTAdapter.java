/*
 * ArrayAdapter for goods grids. Each row shows a Picasso-loaded image, a name, a price prefixed
 * with ￥ and a button image. The constructor's textViewResourceId is reused as a type switch that
 * picks the element class and the button drawable. The same list object is shared with
 * ArrayAdapter, so setItems changes the data for both at once.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.MoneyTextView;
import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Goods adapter; textViewResourceId selects the item type (0, 1 or 2).
 */
public class MyYWTAdapter<T> extends ArrayAdapter {
    /**
     * This is the very list handed to super. ArrayAdapter keeps that reference, so its count and
     * this field change together.
     */
    private final List objects;
    /**
     * Also passed to super as a view id, but getView is overridden, so here it only picks the
     * case.
     */
    private final int textViewResourceId;
    private final int resource;
    private final Context context;

    public MyYWTAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.objects = objects;
        this.resource = resource;
        this.context = context;
        this.textViewResourceId = textViewResourceId;
    }

    /**
     * Replaces the contents in place and redraws. Passing getItems() itself would leave the list
     * empty, because clear runs before addAll.
     */
    public void setItems(List<T> object) {
        objects.clear();
        objects.addAll(object);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, and changes made to it show after the next
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            // New rows use the constructor's resource layout, which must contain all four ids
            // looked up below.
            convertView = View.inflate(BaseApplication.context, resource, null);
            vh = new ViewHolder();
            vh.fm_ywt_item_siv = (SquareCenterImageView) convertView.findViewById(R.id.fm_ywt_item_siv);
            vh.fm_ywt_item_tv_name = (TextView) convertView.findViewById(R.id.fm_ywt_item_tv_name);
            vh.fm_ywt_item_tv_price= (MoneyTextView) convertView.findViewById(R.id.fm_ywt_item_tv_price);
            vh.fm_ywt_item_iv_buy_now = (AdjustableImageView) convertView.findViewById(R.id.fm_ywt_item_iv_buy_now);
            vh.fm_ywt_item_iv_buy_now.setAdjustViewBounds(true);
            convertView.setTag(vh);
        }
        // A value outside 0 to 2 binds nothing, so a recycled row keeps the previous item's
        // content.
        switch (textViewResourceId) {
            // Cases 0 and 2 read the same board element class with nowprice, and they differ only
            // in the button drawable.
            case 0:
                List<YWT.BoardListEntity.Board2Entity.ListEntity> list = (List<YWT.BoardListEntity.Board2Entity.ListEntity>) objects;
                Picasso.with(context)
                        .load(list.get(position).goodslogo)
                        .placeholder(R.drawable.no_photo)
                        .into(vh.fm_ywt_item_siv);
                vh.fm_ywt_item_tv_name.setText(list.get(position).goodsname);
                // The price is the raw field after the currency sign, so nowprice "12.5" shows as
                // ￥12.5; no formatting is applied here.
                vh.fm_ywt_item_tv_price.setText("￥" + list.get(position).nowprice);
                Picasso.with(context)
                        .load(R.drawable.fm_ywt_item_iv_buy_now)
                        .placeholder(R.drawable.no_photo)
                        .into(vh.fm_ywt_item_iv_buy_now);
                break;
            case 1:
                // Recommended-goods elements use now_price rather than nowprice.
                List<ZY.RecommendgoodsEntity.GoodslistEntity> list1 = (List<ZY.RecommendgoodsEntity.GoodslistEntity>) objects;
                Picasso.with(context)
                        .load(list1.get(position).goodslogo)
                        .placeholder(R.drawable.no_photo)
                        .into(vh.fm_ywt_item_siv);
                vh.fm_ywt_item_tv_name.setText(list1.get(position).goodsname);
                vh.fm_ywt_item_tv_price.setText("￥" + list1.get(position).now_price);
                Picasso.with(context)
                        .load(R.drawable.fm_ywt_item_iv_buy_now)
                        .placeholder(R.drawable.no_photo)
                        .into(vh.fm_ywt_item_iv_buy_now);
                break;
            case 2:
                List<YWT.BoardListEntity.Board2Entity.ListEntity> list2 = (List<YWT.BoardListEntity.Board2Entity.ListEntity>) objects;
                Picasso.with(context)
                        .load(list2.get(position).goodslogo)
                        .placeholder(R.drawable.no_photo)
                        .into(vh.fm_ywt_item_siv);
                vh.fm_ywt_item_tv_name.setText(list2.get(position).goodsname);
                vh.fm_ywt_item_tv_price.setText("￥" + list2.get(position).nowprice);
                Picasso.with(context)
                        .load(R.drawable.fm_ttx_item_sc)
                        .placeholder(R.drawable.no_photo)
                        .into(vh.fm_ywt_item_iv_buy_now);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        SquareCenterImageView fm_ywt_item_siv;
        TextView fm_ywt_item_tv_name;
        MoneyTextView fm_ywt_item_tv_price;
        AdjustableImageView fm_ywt_item_iv_buy_now;
    }
}
