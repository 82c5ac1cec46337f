/*
 * Fills a ListView of search results with goods rows. Each row shows an image loaded by Universal
 * Image Loader with options from HanhuoUtils, plus the name, price, freight, sales count, origin
 * and a "purchased shop" marker. Rows are recycled, and their child views are cached in a
 * ViewHolder stored as the row's tag.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Search;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private ArrayList<Search.Goodslist> gls;
    private Context context;
    /**
     * The list is held by reference and its size is read on each getCount call, so the caller can
     * change it and then call notifyDataSetChanged.
     */
    private ImageLoader imageLoader;	public SearchAdapter(Context context,ArrayList<Search.Goodslist> gls){		this.context=context;
        this.gls=gls;		imageLoader=ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return gls.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {

        ViewHolder vh=null;
        // Inflates and looks up the child views only when ListView has no recycled row to hand
        // back.
        if(view==null){
            vh=new ViewHolder();            view=View.inflate(context, R.layout.fm_search_page_lv_item, null);			vh.fm_search_page_lv_item_img=(ImageView)view.findViewById(R.id.fm_search_page_lv_item_img);            vh.fm_search_page_lv_item_tv_goods_name=(TextView)view.findViewById(R.id.fm_search_page_lv_item_tv_goods_name);            vh.fm_search_page_lv_item_tv_price=(TextView)view.findViewById(R.id.fm_search_page_lv_item_tv_price);            vh.fm_search_page_lv_item_freight=(TextView)view.findViewById(R.id.fm_search_page_lv_item_freight);
            vh.fm_search_page_lv_item_tv_salescount=(TextView)view.findViewById(R.id.fm_search_page_lv_item_tv_salescount);            vh.fm_search_page_lv_item_origin=(TextView)view.findViewById(R.id.fm_search_page_lv_item_origin);
            vh.fm_search_page_lv_item_tv_had_buy=(TextView)view.findViewById(R.id.fm_search_page_lv_item_tv_had_buy);
            view.setTag(vh);
        }else{
            // A recycled row already carries its holder, so findViewById is skipped and all fields
            // are bound again below.
            vh=(ViewHolder)view.getTag();
        }		imageLoader.displayImage(gls.get(position).goodslogo, vh.fm_search_page_lv_item_img, HanhuoUtils.getImgOpinion());        vh.fm_search_page_lv_item_tv_goods_name.setText(gls.get(position).goodsname);        vh.fm_search_page_lv_item_tv_price.setText("￥"+gls.get(position).now_price);        vh.fm_search_page_lv_item_freight.setText(gls.get(position).post_money_price);
        // The count gets the suffix 人付款; for example, salescount 25 shows "25人付款".
        vh.fm_search_page_lv_item_tv_salescount.setText(gls.get(position).salescount+"人付款");        vh.fm_search_page_lv_item_origin.setText(gls.get(position).sourcearea);
        // "0" hides the label with INVISIBLE, which keeps its space, and "1" shows it. Any other
        // value leaves the visibility the recycled row already had.
        if(gls.get(position).purchasedshop.equals("0")){
            vh.fm_search_page_lv_item_tv_had_buy.setVisibility(View.INVISIBLE);
        }else if(gls.get(position).purchasedshop.equals("1")){
            vh.fm_search_page_lv_item_tv_had_buy.setVisibility(View.VISIBLE);
            vh.fm_search_page_lv_item_tv_had_buy.setText("购买过的店");
        }		return view;
    }

    /**
     * Caches the child views of one row so that getView avoids repeated lookups.
     */
    class ViewHolder{
        public ImageView fm_search_page_lv_item_img;        public TextView fm_search_page_lv_item_tv_goods_name;
        public TextView fm_search_page_lv_item_tv_price;        public TextView fm_search_page_lv_item_freight;
        public TextView fm_search_page_lv_item_tv_salescount;        public TextView fm_search_page_lv_item_origin;
        public TextView fm_search_page_lv_item_tv_had_buy;
    }
}
