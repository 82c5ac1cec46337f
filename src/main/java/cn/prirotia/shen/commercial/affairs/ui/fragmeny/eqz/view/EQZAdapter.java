/*
 * Feeds the EQZ grid: adapter position 0 is a header holding a ViewPager of banners, and every
 * later position p shows items.get(p - 1). itemType turns the entry's type field into a view type.
 * getSpanSize, which the fragment plugs into its three-column grid, gives full width to the header
 * and to type 1 images and one column to type 2 goods. Clicks on image and goods cells reach the
 * listener set with setOnItemClickListener, with the Items entry stored as a tag during binding.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.mode.Items;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class EQZAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public LayoutInflater mLayoutInflater;
    public List<EQZ.BannersEntity> banners;
    public List<Items> items;
    /**
     * View type constants differ from the Items.type values: type 2 maps to TYPE_GOODS_ITEM and
     * type 1 to TYPE_LOGO.
     */
    private static final int TYPE_GOODS_ITEM = 1;
    private static final int TYPE_LOGO = 2;
    private static final int TYPE_HEADER = 3;
    private EQZAdapter.OnRecyclerViewItemClickListener onItemClickListener;

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,Items data);
    }

    /**
     * Both eqz.banners and eqz.items must be non-null, since their sizes are read at once.
     */
    public EQZAdapter(EQZ eqz) {
        mLayoutInflater = LayoutInflater.from(BaseApplication.context);
        banners = eqz.banners;
        items = eqz.items;
        LogUtils.e("banners"+banners.size()+"items"+items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_HEADER){
            view = mLayoutInflater.inflate(R.layout.fm_eqz_item_header,parent,false);
            holder = new HeaderArticleViewHolder(view);
        }else if(viewType == TYPE_GOODS_ITEM){
            view = mLayoutInflater.inflate(R.layout.fm_eqz_item_goods,parent,false);
            // Only goods and logo cells get this click listener; the header's taps are handled by
            // its pager.
            view.setOnClickListener(this);
            holder = new GoodsViewHolder(view);
        }else if(viewType == TYPE_LOGO){
            view = mLayoutInflater.inflate(R.layout.fm_eqz_item_logo,parent,false);
            view.setOnClickListener(this);
            holder = new LogoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        if(onItemClickListener != null){
            // The entry is read from the tag stored under the clicked view's own id;
            // onBindViewHolder stores it on the image view, keyed by that image view's id. If no
            // listener is set, clicks are ignored.
            onItemClickListener.onItemClick(v, (Items) v.getTag(v.getId()));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderArticleViewHolder) {
            HeaderArticleViewHolder headerArticleViewHolder = (HeaderArticleViewHolder) holder;
            setUpViewPager(headerArticleViewHolder.fm_eqz_item_header_vp);
        } else if (holder instanceof LogoViewHolder) {
            LogoViewHolder logoViewHolder = (LogoViewHolder) holder;
            logoViewHolder.fm_eqz_item_logo_ai.setAdjustViewBounds(true);
            // Position minus one skips the header; for example, position 1 shows items.get(0).
            Picasso.with(BaseApplication.context).load(items.get(position - 1).logo).placeholder(R.drawable.no_photo2).into(logoViewHolder.fm_eqz_item_logo_ai);
            logoViewHolder.fm_eqz_item_logo_ai.setTag(R.id.fm_eqz_item_logo_ai,items.get(position -1));
        } else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            goodsViewHolder.fm_eqz_item_goods_si.setScaleType(ImageView.ScaleType.FIT_XY);
            goodsViewHolder.fm_eqz_item_goods_si.setAdjustViewBounds(true);
            Picasso.with(BaseApplication.context).load(items.get(position - 1).logo).placeholder(R.drawable.no_photo).into(goodsViewHolder.fm_eqz_item_goods_si);
            goodsViewHolder.fm_eqz_item_goods_si.setTag(R.id.fm_eqz_item_goods_si,items.get(position -1));
        }
    }

    /**
     * With no banners the pager is hidden instead of being given an empty adapter.
     */
    private void setUpViewPager(ViewPager fm_eqz_item_header_vp) {
        if(banners.size() >0){
            MyEQZPagerAdapter adapter = new MyEQZPagerAdapter(BaseApplication.context,banners);
            fm_eqz_item_header_vp.setAdapter(adapter);
        }else {
            fm_eqz_item_header_vp.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemType(position) ;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with 19 items the grid has 20 positions.
        return items.size() +1;
    }

    /**
     * Example in a 3-column grid: the header at 0 takes 3 columns, a type 1 entry takes 3, and
     * three consecutive type 2 entries share one row with 1 each. A -1 type falls through to the
     * default of 3.
     */
    public int getSpanSize(int position) {
        int spanSize = 3;
        switch (itemType(position)) {
            case TYPE_GOODS_ITEM:
                spanSize = 1;
                break;
            case TYPE_LOGO:
            case TYPE_HEADER:
                spanSize = 3;
                break;
        }
        return spanSize;
    }

    public int itemType(int position){
        // 0 is the header; otherwise type 1 gives TYPE_LOGO, type 2 gives TYPE_GOODS_ITEM, and any
        // other value gives -1.
        return position == 0 ? TYPE_HEADER : items.get(position - 1).type == 1 ? TYPE_LOGO : items.get(position - 1).type == 2 ? TYPE_GOODS_ITEM : -1;
    }

    public void setOnItemClickListener(EQZAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener){
        this.onItemClickListener = onRecyclerViewItemClickListener;
    }

    class HeaderArticleViewHolder extends RecyclerView.ViewHolder {
        public ViewPager fm_eqz_item_header_vp;

        public HeaderArticleViewHolder(View itemView) {
            super(itemView);
            fm_eqz_item_header_vp = (ViewPager) itemView.findViewById(R.id.fm_eqz_item_header_vp);
        }
    }

    class LogoViewHolder extends RecyclerView.ViewHolder {
        public AdjustableImageView fm_eqz_item_logo_ai;

        public LogoViewHolder(View itemView) {
            super(itemView);
            fm_eqz_item_logo_ai = (AdjustableImageView) itemView.findViewById(R.id.fm_eqz_item_logo_ai);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SquareCenterImageView fm_eqz_item_goods_si;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            fm_eqz_item_goods_si = (SquareCenterImageView) itemView.findViewById(R.id.fm_eqz_item_goods_si);
        }
    }
}
