/*
 * Shows a user's orders of one category as a vertical list with one extra footer row at the end.
 * The fragment builds the adapter from the first server response and later calls refresh to
 * replace the rows or loadMore to append a page. Both change the same SevenDayPlanMy object the
 * adapter was given and then rebind everything. onBindViewHolder stores each row's ids and query
 * link as view tags keyed by the view's own id, and onClick passes the clicked view to the
 * registered listener, which reads those tags back. The category decides whether a row shows one
 * button or two.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanMy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanMy;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class SevenDayPlanMyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Read by each row holder's constructor; only "1" keeps the right-hand button.
     */
    private final String category;
    /**
     * Built from the application context, so inflation does not depend on the context passed to
     * the constructor, which is used only for Picasso.
     */
    private LayoutInflater mLayoutInflater = LayoutInflater.from(BaseApplication.context);
    private Context context;
    /**
     * The adapter's only data source; refresh and loadMore change its list and nextpage in place
     * rather than replacing the reference.
     */
    private final SevenDayPlanMy sevenDayPlanMy;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Receives every click wired in onBindViewHolder; it must be set before the first click, since
     * onClick calls it directly.
     */
    private OnItemClickListener onItemClicKListener;

    public SevenDayPlanMyAdapter(Context context, SevenDayPlanMy sevenDayPlanMy, String category) {
        this.context = context;
        this.sevenDayPlanMy = sevenDayPlanMy;
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // View types come from itemType: TYPE_ITEM for data rows and TYPE_FOOTER for the last row;
        // any other type leaves the holder null.
        if (viewType == TYPE_ITEM) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpm_item, parent, false);
            holder = new SevenDayPlanMyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpm_item_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SevenDayPlanMyViewHolder) {
            SevenDayPlanMyViewHolder sevenDayPlanMyViewHolder = (SevenDayPlanMyViewHolder) holder;
            // The position maps straight to the list index because the footer is always the last
            // row, never the first.
            SevenDayPlanMy.MyprojectlistBean myprojectlistBean = sevenDayPlanMy.myprojectlist.get(position);
            ImageLoader.getInstance().displayImage(myprojectlistBean.goodsimg, sevenDayPlanMyViewHolder.fm_sdpm_item_aiv, HanhuoUtils.getImgOpinion());
            sevenDayPlanMyViewHolder.fm_sdpm_item_name.setText(myprojectlistBean.goodsname);
            sevenDayPlanMyViewHolder.fm_sdpm_item_type.setText(myprojectlistBean.orderstatus);
            sevenDayPlanMyViewHolder.fm_sdpm_item_date.setText(myprojectlistBean.paytime);
            // The arrow is a fixed drawable, loaded through Picasso with no_photo shown until it
            // is ready.
            Picasso.with(context)
                    .load(R.drawable.fm_sdpm_item_arrow)
                    .placeholder(R.drawable.no_photo).into(sevenDayPlanMyViewHolder.fm_sdpm_item_arrow);
            // The adapter itself listens to all three views; the clicked view's id tells the
            // fragment which one it was.
            sevenDayPlanMyViewHolder.fm_sdpm_item_bt_left.setOnClickListener(this);
            sevenDayPlanMyViewHolder.fm_sdpm_item_bt_right.setOnClickListener(this);
            sevenDayPlanMyViewHolder.fm_sdpm_item_prl.setOnClickListener(this);
            // Each tag is keyed by the view's own id so the listener can read it back with
            // v.getTag(v.getId()) without knowing the row.
            sevenDayPlanMyViewHolder.fm_sdpm_item_bt_right.setTag(sevenDayPlanMyViewHolder.fm_sdpm_item_bt_right.getId(), myprojectlistBean.kdqueryurl);
            sevenDayPlanMyViewHolder.fm_sdpm_item_bt_left.setTag(sevenDayPlanMyViewHolder.fm_sdpm_item_bt_left.getId(),myprojectlistBean.projectid);
            LogUtils.e(myprojectlistBean.gid+"&"+myprojectlistBean.goodsid);
            // Packed as projectid&gid&goodsid, which the fragment splits on "&" and reads by index
            // 0, 1 and 2. For projectid 12, gid 5 and goodsid 7 the tag is "12&5&7". None of the
            // three values may contain "&", or the indexes shift.
            sevenDayPlanMyViewHolder.fm_sdpm_item_prl.setTag(sevenDayPlanMyViewHolder.fm_sdpm_item_prl.getId(),myprojectlistBean.projectid+"&"+myprojectlistBean.gid+"&"+myprojectlistBean.goodsid);
        }
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            LogUtils.e("sevenDayPlanMy.nextpage" + sevenDayPlanMy.nextpage);
            // The footer is visible only when nextpage equals "0"; any other value hides it but
            // keeps its slot. nextpage must be non-null here, because equals is called on it.
            if (!sevenDayPlanMy.nextpage.equals("0")) {
                LogUtils.e("影藏");
                footerViewHolder.itemView.setVisibility(View.GONE);
            } else {
                LogUtils.e("显示");
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the footer, so an empty list still yields a
        // single footer row.
        return sevenDayPlanMy.myprojectlist.size() + 1;
    }

    //因为有加载更多的底部布局，所以需要去渲染出来
    @Override
    public int getItemViewType(int position) {
        return itemType(position);
    }

    //返回真正的类型
    public int itemType(int position) {
        // With three items, positions 0 to 2 are items and 3 is the footer; any position past that
        // returns -1.
        if (position <= sevenDayPlanMy.myprojectlist.size() - 1) {
            return TYPE_ITEM;
        } else if (position == sevenDayPlanMy.myprojectlist.size()) {
            return TYPE_FOOTER;
        }
        return -1;
    }

    //底部布局管理器
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SevenDayPlanMyViewHolder extends RecyclerView.ViewHolder {
        private final AdjustableImageView fm_sdpm_item_aiv;
        private final TextView fm_sdpm_item_name;
        private final TextView fm_sdpm_item_type;
        private final Button fm_sdpm_item_bt_right;
        private final Button fm_sdpm_item_bt_left;
        private final PercentRelativeLayout fm_sdpm_item_prl;
        private final TextView fm_sdpm_item_date;
        private final AdjustableImageView fm_sdpm_item_arrow;

        public SevenDayPlanMyViewHolder(View itemView) {
            super(itemView);
            fm_sdpm_item_aiv = (AdjustableImageView) itemView.findViewById(R.id.fm_sdpm_item_aiv);
            fm_sdpm_item_name = (TextView) itemView.findViewById(R.id.fm_sdpm_item_name);
            fm_sdpm_item_type = (TextView) itemView.findViewById(R.id.fm_sdpm_item_type);
            fm_sdpm_item_bt_right = (Button) itemView.findViewById(R.id.fm_sdpm_item_bt_right);
            fm_sdpm_item_bt_left = (Button) itemView.findViewById(R.id.fm_sdpm_item_bt_left);
            fm_sdpm_item_date = (TextView) itemView.findViewById(R.id.fm_sdpm_item_date);
            fm_sdpm_item_arrow = (AdjustableImageView) itemView.findViewById(R.id.fm_sdpm_item_arrow);
            fm_sdpm_item_prl = (PercentRelativeLayout) itemView.findViewById(R.id.fm_sdpm_item_prl);
            // This runs once per inflated row, not once per bind, so the layout change stays with
            // the recycled view. For any category other than "1" the right button is removed and
            // the left button is pinned to the parent's right edge in its place.
            if (!category.equals("1")) {
                fm_sdpm_item_bt_right.setVisibility(View.GONE);
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) fm_sdpm_item_bt_left.getLayoutParams();
                layoutParams.addRule(PercentRelativeLayout.ALIGN_PARENT_RIGHT);
                fm_sdpm_item_bt_left.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Replaces the rows after a pull-down. Both nextpage and the list are copied before
     * notifyDataSetChanged, so the rebind sees the new footer state.
     */
    public void refresh(SevenDayPlanMy newSevenDayPlanMy) {
        sevenDayPlanMy.nextpage = newSevenDayPlanMy.nextpage;
        sevenDayPlanMy.myprojectlist.clear();
        sevenDayPlanMy.myprojectlist.addAll(newSevenDayPlanMy.myprojectlist);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        onItemClicKListener.onItemClick(v);
    }
    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    public void setOnItemClicKListener(OnItemClickListener onItemClicKListener) {
        this.onItemClicKListener = onItemClicKListener;
    }

    /**
     * Appends a page after a pull-up. The existing rows stay, and the new page's nextpage replaces
     * the old value, which decides footer visibility.
     */
    public void loadMore(SevenDayPlanMy newSevenDayPlanMy) {
        sevenDayPlanMy.nextpage = newSevenDayPlanMy.nextpage;
        sevenDayPlanMy.myprojectlist.addAll(newSevenDayPlanMy.myprojectlist);
        notifyDataSetChanged();
    }
}
