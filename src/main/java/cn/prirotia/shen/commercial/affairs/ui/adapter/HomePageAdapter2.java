/*
 * Backs the home list with one of four lists, chosen by type, which drives getCount, getItem and
 * getView together. Says rows are produced by an inner HomePageAdapter that has no list of its
 * own, so the caller must forward scroll state to it. setType refreshes the whole list. View types
 * keep recycled rows from being passed to a builder that casts their tag to the wrong holder.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.HomePage;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页下方列表,按页卡切换内容(type):0 拼团,1 说说(交给 HomePageAdapter),2 包邮商品,3 我的拼团。
 * 条目点击由首页处理;isScroll 同 HomePageAdapter,列表滑动中说说的图片先不加载
 */
public class HomePageAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<HomePage.Groupbuy> groupbuys;
    private final List<HomePage.Groupbuy> mygroupbuy;
    private final List<HomePage.PostFree> postFrees;
    private final List<Says> says;
    private final HomePageAdapter saysAdapter;
    private int type;

    public HomePageAdapter2(Context context, List<HomePage.Groupbuy> groupbuys, List<HomePage.Groupbuy> mygroupbuy,
                            List<HomePage.PostFree> postFrees, List<Says> says, boolean isScroll, boolean isShop, int type) {
        this.context = context;
        this.groupbuys = groupbuys;
        this.mygroupbuy = mygroupbuy;
        this.postFrees = postFrees;
        this.says = says;
        this.type = type;
        // A null listView means no scroll listener is attached. This construction also repoints
        // the static HomePageAdapter.handler at the inner adapter.
        saysAdapter = new HomePageAdapter(context, says, isScroll, null, isShop);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * This is the only way to change image deferral for says rows.
     */
    public void setScrollState(boolean isScroll) {
        saysAdapter.setScrollState(isScroll);
    }

    /**
     * Any type other than 0, 1 or 2 uses mygroupbuy, so 3 and also 7 or -1 all land there.
     */
    private List<?> current() {
        switch (type) {
            case 0:
                return groupbuys;
            case 1:
                return says;
            case 2:
                return postFrees;
            default:
                return mygroupbuy;
        }
    }

    @Override
    public int getCount() {
        List<?> list = current();
        // A null list gives 0 rows, so getItem and getView are never called on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return current().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type because the whole list switches at once. Types 3 and 0
        // use the same group layout, so they share recycled rows and return 0, and 4 covers the
        // values 0 to 2 returned here.
        return type == 3 ? 0 : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (type) {
            case 1:
                return saysAdapter.getView(position, convertView, parent);
            case 2:
                return postFreeView(postFrees.get(position), convertView);
            case 0:
                return groupView(groupbuys.get(position), convertView, false);
            default:
                // The default covers 3 and any other value, matching current().
                return groupView(mygroupbuy.get(position), convertView, true);
        }
    }

    // 拼团:大图、商品名、几人团或拼团状态、团购价
    private View groupView(HomePage.Groupbuy gb, View convertView, boolean mine) {
        GroupHolder vh;
        if (convertView == null) {
            vh = new GroupHolder();
            convertView = View.inflate(context, R.layout.fragment_my_group_item, null);
            vh.logo = (ImageView) convertView.findViewById(R.id.fm_my_group_item_logo);
            vh.name = (TextView) convertView.findViewById(R.id.fm_my_group_item_name);
            vh.flag = (TextView) convertView.findViewById(R.id.fm_my_group_item_tv_flag);
            vh.price = (TextView) convertView.findViewById(R.id.fm_my_group_item_price);
            // The static decorations are set once when a row is created, not on every rebind.
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.iocn_group_top,
                    (ImageView) convertView.findViewById(R.id.fm_my_group_item_iv1));
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_save_price,
                    (ImageView) convertView.findViewById(R.id.fm_my_group_item_aiv_view));
            // 首页整行点击,不用行内按钮
            convertView.findViewById(R.id.fm_my_group_item_detail).setVisibility(View.GONE);
            convertView.findViewById(R.id.fm_my_group_group_detail).setVisibility(View.GONE);
            convertView.findViewById(R.id.fm_my_group_group_invite).setVisibility(View.GONE);
            convertView.setTag(vh);
        } else {
            vh = (GroupHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(gb.largelogo, vh.logo, HanhuoUtils.getImgOpinion());
        vh.name.setText(gb.goodsname);
        // For example, peoplenum "3" shows "3人团", and now_price "29.9" shows "￥29.9/件". Rows
        // marked mine show the status and groupbuy_price instead.
        vh.flag.setText(mine ? gb.groupbuystatus : gb.peoplenum + "人团");
        vh.price.setText("￥" + (mine ? gb.groupbuy_price : gb.now_price) + "/件");
        return convertView;
    }

    // 包邮商品:组内第一件上方显示该组横幅(nineimg 或 oneimg)
    private View postFreeView(HomePage.PostFree pf, View convertView) {
        PostFreeHolder vh;
        if (convertView == null) {
            vh = new PostFreeHolder();
            convertView = View.inflate(context, R.layout.home_postfree_item, null);
            vh.banner = (ImageView) convertView.findViewById(R.id.home_postfree_banner);
            vh.logo = (ImageView) convertView.findViewById(R.id.home_postfree_logo);
            vh.name = (TextView) convertView.findViewById(R.id.home_postfree_name);
            vh.nowPrice = (TextView) convertView.findViewById(R.id.home_postfree_now_price);
            vh.oldPrice = (TextView) convertView.findViewById(R.id.home_postfree_old_price);
            // The strike-through is set once on the reused view's paint.
            vh.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(vh);
        } else {
            vh = (PostFreeHolder) convertView.getTag();
        }
        // is1postfree picks oneimg, otherwise nineimg. An empty banner hides the view, which also
        // clears a banner left on a recycled row.
        String banner = pf.is1postfree ? pf.oneimg : pf.nineimg;
        if (banner != null && banner.length() > 0) {
            vh.banner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(banner, vh.banner, HanhuoUtils.getImgOpinion());
        } else {
            vh.banner.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(pf.logo, vh.logo, HanhuoUtils.getImgOpinion());
        vh.name.setText(pf.goodsname);
        vh.nowPrice.setText("￥" + pf.now_price);
        vh.oldPrice.setText("￥" + pf.old_price);
        return convertView;
    }

    static class GroupHolder {
        ImageView logo;
        TextView name, flag, price;
    }

    static class PostFreeHolder {
        ImageView banner, logo;
        TextView name, nowPrice, oldPrice;
    }
}
