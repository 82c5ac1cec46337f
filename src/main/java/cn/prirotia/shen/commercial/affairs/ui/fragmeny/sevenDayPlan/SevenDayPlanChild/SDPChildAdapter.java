/*
 * Builds the scrolling list of the seven-day-plan child page. Row 0 is a banner ViewPager and
 * every later row shows one project, so adapter position p maps to projects.get(p - 1) and the
 * count is projects.size() + 1. getItemViewType picks the row type, onCreateViewHolder inflates
 * the matching layout and onBindViewHolder fills it. A project row's click reaches the
 * OnItemClickListener through a position tag. refresh and loadMore change the project list in
 * place and redraw all rows, while the banner list stays the one given at construction.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail.SDPPagerAdapter;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.StackLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 七天计划子碎片 adapter
 */
public class SDPChildAdapter extends RecyclerView.Adapter {

    private final int TYPE_TOP = 1, TYPE_OTHER = 2;

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Holds whichever project was bound last; onBindViewHolder overwrites it on each project row.
     */
    private SevenDayPlanChild.ProjectsBean projectsBean;
    /**
     * The project list is used by reference: refresh and loadMore clear and add to this very list,
     * so the caller's list changes with it.
     */
    private final List<SevenDayPlanChild.ProjectsBean> projects;
    private final List<SevenDayPlanChild.BannersBean> banners;
    private final Context context;

    public SDPChildAdapter(Context context, List<SevenDayPlanChild.BannersBean> banners, List<SevenDayPlanChild.ProjectsBean> projects) {
        this.projects = projects;
        this.banners = banners;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Would stay null for any other type code, but itemType only ever returns TYPE_TOP or
        // TYPE_OTHER.
        RecyclerView.ViewHolder viewHolder = null;
        View item;

        if (viewType == TYPE_TOP) {
            // Inflated from the application context with no parent, so the root view gets no
            // layout params from its XML attributes.
            item = View.inflate(BaseApplication.context, R.layout.fm_sdp_item1, null);
            viewHolder = new TopViewHolder(item);
        } else if (viewType == TYPE_OTHER) {
            item = View.inflate(BaseApplication.context, R.layout.fm_sdp_item_other, null);
            viewHolder = new OtherViewHolder(item);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TopViewHolder) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The banner row builds a new SDPPagerAdapter from the banner list on every bind.
            setUpViewPager(topViewHolder.fm_sdp_item1_vp);

        } else if (holder instanceof OtherViewHolder) {

            // Project rows start at position 1 because row 0 is the banner, so position 3 shows
            // projects.get(2).
            projectsBean = projects.get(position - 1);
            OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            ImageLoader.getInstance().displayImage(projectsBean.shopimage, otherViewHolder.fm_sdp_item_other_civ, HanhuoUtils.getImgOpinion());
            ImageLoader.getInstance().displayImage(projectsBean.project_img, otherViewHolder.fm_sdp_item_other_aiv, HanhuoUtils.getImgOpinion());
            otherViewHolder.fm_sdp_item_other_tv_shopname.setText(projectsBean.shopname);

            otherViewHolder.fm_sdp_item_other_tv_date.setText(projectsBean.releasetime);
            otherViewHolder.fm_sdp_item_other_tv_goods_name.setText(projectsBean.project_name);
            otherViewHolder.fm_sdp_item_other_tv_goods_detail.setText(projectsBean.project_summary);
            // Each bind gives the row's StackLayout a fresh ImageAdapter over this project's
            // supporter avatars, replacing whatever a recycled row showed.
            ImageAdapter mageAdapter = new ImageAdapter(context, projectsBean.existlogo);
            otherViewHolder.fm_sdp_item_other_sl.setAdapter(mageAdapter);
            // The text starts with a two-character label and a space, so the number begins at
            // index 3. The span passed runs from 3 to 3 plus the number's digit count. For
            // example, 125 supporters gives "已有 125 人支持" with 3 and 6, exactly the positions of
            // the digits, and that span is drawn in black.
            otherViewHolder.fm_sdp_item_other_tv_people_num.setText(StringUtils.getHighLightText("已有 " + projectsBean.existpeople + " 人支持", Color.BLACK, 3, String.valueOf(projectsBean.existpeople).length() + 3));

            // The three fixed drawable URIs go through the image loader for the aims, raised and
            // surplus icons of every project row.
            ImageLoader.getInstance().displayImage("drawable://2130837908", otherViewHolder.fm_sdp_item_other_aiv_aims, HanhuoUtils.getImgOpinion());
            ImageLoader.getInstance().displayImage("drawable://2130837910", otherViewHolder.fm_sdp_item_other_aiv_raised, HanhuoUtils.getImgOpinion());
            ImageLoader.getInstance().displayImage("drawable://2130837911", otherViewHolder.fm_sdp_item_other_aiv_surplus, HanhuoUtils.getImgOpinion());

            // The same highlight rule as the supporter count applies here: raise_money 5000 gives
            // "目标 5000 元" with span 3 to 7.
            otherViewHolder.fm_sdp_item_other_tv_aims.setText(StringUtils.getHighLightText("目标 " + projectsBean.raise_money + " 元", Color.BLACK, 3, String.valueOf(projectsBean.raise_money).length() + 3));
            otherViewHolder.fm_sdp_item_other_tv_raised.setText(StringUtils.getHighLightText("已筹 " + projectsBean.raised_money + " 元", Color.BLACK, 3, String.valueOf(projectsBean.raised_money).length() + 3));
            // The day count is shown as an absolute value, and the span length uses that same
            // value. So end_days of -2 yields "剩余 2 天" with span 3 to 4.
            otherViewHolder.fm_sdp_item_other_tv_surplus.setText(StringUtils.getHighLightText("剩余 " + Math.abs(projectsBean.end_days) + " 天", Color.BLACK, 3, String.valueOf(Math.abs(projectsBean.end_days)).length() + 3));

            //设置标签
            otherViewHolder.itemView.setTag(R.id.fm_sdp_item_other_parent, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner, so an empty project list still gives a count of 1 and
        // shows only the banner.
        return projects.size() + 1;
    }

    /**
     * Expects an adapter position of 1 or more, as delivered by a row click, and maps it to
     * projects.get(position - 1).
     */
    public String getProjectId(int position) {
        return projects.get(position - 1).id;
    }

    public void refresh(List<SevenDayPlanChild.ProjectsBean> project) {
        // Clears and refills the shared list rather than swapping the reference, then redraws
        // every row, the banner included.
        projects.clear();
        projects.addAll(project);
        notifyDataSetChanged();
    }

    class TopViewHolder extends RecyclerView.ViewHolder {

        public ViewPager fm_sdp_item1_vp;

        public TopViewHolder(View itemView) {
            super(itemView);
            fm_sdp_item1_vp = (ViewPager) itemView.findViewById(R.id.fm_sdp_item1_vp);
        }
    }

    /**
     * 设置viewpager
     *
     * @param viewPager
     */
    private void setUpViewPager(ViewPager viewPager) {

        SDPPagerAdapter adapter = new SDPPagerAdapter(context, banners);
        viewPager.setAdapter(adapter);

    }

    /**
     * Holds the views of one project row. Its click handler is registered once, when the row is
     * created, so the handler must learn the current position from the tag set at each bind.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {

        private final TextView fm_sdp_item_other_tv_people_num;
        private final TextView fm_sdp_item_other_tv_aims;
        private final TextView fm_sdp_item_other_tv_raised;
        private final TextView fm_sdp_item_other_tv_surplus;
        public CircleImageView fm_sdp_item_other_civ;
        private final TextView fm_sdp_item_other_tv_shopname;
        private final StackLayout fm_sdp_item_other_sl;
        private final TextView fm_sdp_item_other_tv_date;
        private final TextView fm_sdp_item_other_tv_goods_detail;
        private final TextView fm_sdp_item_other_tv_goods_name;
        private final AdjustableImageView fm_sdp_item_other_aiv;
        private final AdjustableImageButton fm_sdp_item_other_aiv_aims;
        private final AdjustableImageButton fm_sdp_item_other_aiv_raised;
        private final AdjustableImageButton fm_sdp_item_other_aiv_surplus;

        public OtherViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag that onBindViewHolder stores under
                    // R.id.fm_sdp_item_other_parent. Reading it by v.getId() finds that tag only
                    // when the row's root view carries that id. A tap with no listener set does
                    // nothing.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, (int) v.getTag(v.getId()));
                }
            });

            fm_sdp_item_other_civ = (CircleImageView) itemView.findViewById(R.id.fm_sdp_item_other_civ);
            fm_sdp_item_other_tv_shopname = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_shopname);
            fm_sdp_item_other_sl = (StackLayout) itemView.findViewById(R.id.fm_sdp_item_other_sl);
            fm_sdp_item_other_tv_date = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_date);
            fm_sdp_item_other_tv_goods_name = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_goods_name);
            fm_sdp_item_other_tv_goods_detail = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_goods_detail);
            fm_sdp_item_other_tv_people_num = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_people_num);
            fm_sdp_item_other_aiv = (AdjustableImageView) itemView.findViewById(R.id.fm_sdp_item_other_aiv);
            fm_sdp_item_other_aiv.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_item_other_aiv.setAdjustViewBounds(true);
            fm_sdp_item_other_aiv_aims = (AdjustableImageButton) itemView.findViewById(R.id.fm_sdp_item_other_aiv_aims);
            fm_sdp_item_other_aiv_aims.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_item_other_aiv_aims.setAdjustViewBounds(true);

            fm_sdp_item_other_aiv_raised = (AdjustableImageButton) itemView.findViewById(R.id.fm_sdp_item_other_aiv_raised);
            fm_sdp_item_other_aiv_raised.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_item_other_aiv_raised.setAdjustViewBounds(true);

            fm_sdp_item_other_aiv_surplus = (AdjustableImageButton) itemView.findViewById(R.id.fm_sdp_item_other_aiv_surplus);
            fm_sdp_item_other_aiv_surplus.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_item_other_aiv_surplus.setAdjustViewBounds(true);

            fm_sdp_item_other_tv_aims = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_aims);
            fm_sdp_item_other_tv_raised = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_raised);
            fm_sdp_item_other_tv_surplus = (TextView) itemView.findViewById(R.id.fm_sdp_item_other_tv_surplus);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemType(position);
    }

    //根据位置返回条目类型
    public int itemType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        } else {
            return TYPE_OTHER;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends the next page to the end of the shared list and redraws all rows; entries are added
     * exactly as they arrive.
     */
    public void loadMore(List<SevenDayPlanChild.ProjectsBean> project) {
        projects.addAll(project);
        notifyDataSetChanged();
    }
}
