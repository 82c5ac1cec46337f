/*
 * Builds the rows of a plan detail list from one SevenDayPlanDetail and one ProjectCommentList.
 * Rows come in a fixed order: a banner pager at position 0, the shop and project summary at 1, one
 * row per goods entry, a single comment heading, then one row per comment. itemType maps a
 * position to its row kind, and onBindViewHolder turns positions back into list indexes with the
 * same offsets. loadMore appends to the shared comment list and refreshes every row. Clicks on the
 * shop row's link area reach the host through the OnItemClickListener given to
 * setOnItemClickListener.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.AllgoodsBean;
import cn.prirotia.shen.commercial.affairs.mode.DetailAndListes;
import cn.prirotia.shen.commercial.affairs.mode.ProjectCommentList;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class SevenDayPlanDetailAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final Context context;
    /**
     * Created once per adapter from the application context in BaseApplication, not from the
     * context passed to the constructor.
     */
    private final LayoutInflater mLayoutInflater = LayoutInflater.from(BaseApplication.context);


    /**
     * These values are what getItemViewType returns; onCreateViewHolder picks one layout and one
     * holder class for each value.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;
    private static final int TYPE_THIRD = 3;
    private static final int TYPE_FOURTH = 4;
    private static final int TYPE_FIFTH = 5;

    /**
     * Both come from the DetailAndListes passed in and are held by reference, so appending to
     * projectCommentList.commentlist in loadMore changes this adapter's item count directly.
     */
    private final SevenDayPlanDetail sevenDayPlanDetail;
    private final ProjectCommentList projectCommentList;

    private OnItemClickListener onItemClickListener;

    public SevenDayPlanDetailAdapter(Context context, DetailAndListes detailAndListes) {

        this.context = context;
        this.sevenDayPlanDetail = detailAndListes.sevenDayPlanDetail;
        this.projectCommentList = detailAndListes.projectCommentList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // Each branch inflates with attachToRoot false because RecyclerView attaches the row view
        // itself.
        if (viewType == TYPE_HEADER) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpd_shop_detail_item1_header, parent, false);
            viewHolder = new HeaderArticleViewHolder(view);
        } else if (viewType == TYPE_FIRST) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpd_shop_detail_item1, parent, false);
            viewHolder = new FirstViewHolder(view);
        } else if (viewType == TYPE_SECOND) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpd_shop_detail_item2, parent, false);
            viewHolder = new SecondViewHolder(view);
        } else if (viewType == TYPE_THIRD) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpd_shop_detail_item3, parent, false);
            viewHolder = new ThirdViewHolder(view);
        } else if (viewType == TYPE_FOURTH) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpd_shop_detail_item4, parent, false);
            viewHolder = new FourthViewHolder(view);
        } else if (viewType == TYPE_FIFTH) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpd_shop_detail_item5, parent, false);
            viewHolder = new FifthViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks are independent ifs, and each holder belongs to only one of these
        // classes.
        if (holder instanceof HeaderArticleViewHolder) {
            HeaderArticleViewHolder headerArticleViewHolder = (HeaderArticleViewHolder) holder;
            // Each time the header is bound, a fresh pager adapter is built over the plan's banner
            // list.
            setUpViewPager(headerArticleViewHolder.fm_sdpd_shop_detail_item1_vp);
        }

        if (holder instanceof FourthViewHolder) {
            FourthViewHolder fourthViewHolder = (FourthViewHolder) holder;
            // The heading's extra text is shown when there are no comments and hidden once at
            // least one exists.
            if (projectCommentList.commentlist.size() == 0) {
                fourthViewHolder.fm_sdp_shop_detail_item4_tv1.setVisibility(View.VISIBLE);
            } else if (projectCommentList.commentlist.size() > 0) {
                fourthViewHolder.fm_sdp_shop_detail_item4_tv1.setVisibility(View.GONE);
            }
        }


        if (holder instanceof FirstViewHolder) {
            FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
            // Universal Image Loader loads the shop logo asynchronously with the shared options
            // from HanhuoUtils.
            ImageLoader.getInstance().displayImage(sevenDayPlanDetail.data.shopimage,firstViewHolder.fm_sdp_shop_detail_item1_civ, HanhuoUtils.getImgOpinion());
            firstViewHolder.fm_sdp_shop_detail_item1_shopname.setText(sevenDayPlanDetail.data.shopname);
            firstViewHolder.fm_sdp_shop_detail_item1_tv_date.setText(sevenDayPlanDetail.data.releasetime);
            CharSequence highLightText = null;
            StringBuilder sb = new StringBuilder();
            // Branch order matters. Days win when end_days > 0. Otherwise hours show when end_days
            // is 0 and hour >= 1. "即将结束" needs exactly 0 days, 0 hours and some
            // minutes. "已经结束" needs end_days < 0. Any other case, for example 0 days, 0 hours
            // and 0 minutes, leaves highLightText null and clears the text.
            if (sevenDayPlanDetail.data.end_days > 0) {

                sb.append("剩余 ")
                        .append(sevenDayPlanDetail.data.end_days)
                        .append(" 天");
                // Passes 3 and digits+3 to frame the number after the three characters "剩余 "; for
                // 12 days the text is "剩余 12 天" and the arguments are 3 and 5, which frame "12".
                highLightText = StringUtils.
                        getHighLightText(sb.toString(), context.getResources().getColor(R.color.sdpd_text_color), 3,
                                String.valueOf(sevenDayPlanDetail.data.end_days).length() + 3);
            } else if ((sevenDayPlanDetail.data.end_days == 0) && sevenDayPlanDetail.data.hour >= 1) {
                sb.append("剩余 ")
                        .append(sevenDayPlanDetail.data.hour)
                        .append(" 小时");
                // Same framing for hours: with hour 5 the text is "剩余 5 小时" and the arguments are
                // 3 and 4.
                highLightText = StringUtils.
                        getHighLightText(sb.toString(), context.getResources().getColor(R.color.sdpd_text_color), 3,
                                String.valueOf(sevenDayPlanDetail.data.hour).length() + 3);
            } else if (sevenDayPlanDetail.data.end_days == 0 && sevenDayPlanDetail.data.hour == 0 && sevenDayPlanDetail.data.mins > 0) {
                sb.append("即将结束");
                highLightText = sb.toString();
            } else if (sevenDayPlanDetail.data.end_days < 0) {
                sb.append("已经结束");
                highLightText = sb.toString();
            }
            // When no branch matched, highLightText is still null and the field is set to empty
            // text.
            firstViewHolder.fm_sdp_shop_detail_item1_tv_surplus_date.setText(highLightText);
            firstViewHolder.fm_sdp_shop_detail_item1_tv_goods_name.setText(sevenDayPlanDetail.data.project_name);
            firstViewHolder.fm_sdp_shop_detail_item1_tv_goods_detail.setText(sevenDayPlanDetail.data.project_summary);

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_link,firstViewHolder.fm_sdpd_shop_detail_item2_aib, HanhuoUtils.getImgOpinion());
            // Stores moreurl as a keyed tag under the row's own id, so the receiver of onItemClick
            // can read it with getTag using that same id.
            firstViewHolder.fm_sdpd_shop_detail_item2_rl.setTag(firstViewHolder.fm_sdpd_shop_detail_item2_rl.getId(), sevenDayPlanDetail.data.moreurl);
            // The adapter itself handles the click, and onClick forwards it by view id.
            firstViewHolder.fm_sdpd_shop_detail_item2_rl.setOnClickListener(this);
        }

        if (holder instanceof ThirdViewHolder) {
            // Goods rows begin at position 2, so position - 2 is the goods index; position 4 reads
            // the third entry.
            AllgoodsBean allgoodsBean = sevenDayPlanDetail.data.allgoods.get(position - 2);
            ThirdViewHolder thirdViewHolder = (ThirdViewHolder) holder;
            ImageLoader.getInstance().displayImage(allgoodsBean.goods_img, thirdViewHolder.fm_sdp_shop_detail_item3_logo, HanhuoUtils.getImgOpinion());

            // "支持" has two characters, so the arguments 2 and money length + 2 frame the amount;
            // for money "99" they are 2 and 4.
            thirdViewHolder.fm_sdp_shop_detail_item3_price.setText(
                    StringUtils.getHighLightText("支持" + allgoodsBean.goods_money + "元", context.getResources().getColor(R.color.sdpd_text_color), 2, allgoodsBean.goods_money.length() + 2));
            // Integer.parseInt throws NumberFormatException if either count string is not a whole
            // number; Math.abs keeps the difference non-negative.
            int surplusCount = Math.abs(Integer.parseInt(allgoodsBean.target_counts) - Integer.parseInt(allgoodsBean.sale_counts));
            thirdViewHolder.fm_sdp_shop_detail_item3_detail.setText(allgoodsBean.goods_describe);
            thirdViewHolder.fm_sdp_shop_detail_item3_tv_percent.setText(allgoodsBean.raised_percent+"%");
            thirdViewHolder.fm_sdp_shop_detail_item3_tv_aim_price.setText(allgoodsBean.raise_money + "元");
            thirdViewHolder.fm_sdp_shop_detail_item3_tv_price_num.setText(allgoodsBean.raised_money + "元");
            thirdViewHolder.fm_sdp_shop_detail_item3_tv_count_num.setText(allgoodsBean.sale_counts + "次");

            // The cast drops any fractional part, so 45.8 percent sets the bar to 45.
            thirdViewHolder.fm_sdp_shop_detail_item3_pb3.setProgress((int) allgoodsBean.raised_percent);

            // These three icons are fixed drawables loaded through Picasso, with no_photo shown
            // until each one is ready.
            Picasso.with(context).load(R.drawable.fm_sdp_shop_detail_item3_aiv_aim).placeholder(R.drawable.no_photo).into(thirdViewHolder.fm_sdp_shop_detail_item3_aiv_aim);
            Picasso.with(context).load(R.drawable.fm_sdp_shop_detail_item3_ai_price).placeholder(R.drawable.no_photo).into(thirdViewHolder.fm_sdp_shop_detail_item3_ai_price);
            Picasso.with(context).load(R.drawable.fm_sdp_shop_detail_item3_ai_count).placeholder(R.drawable.no_photo).into(thirdViewHolder.fm_sdp_shop_detail_item3_ai_count);
        }

        if (holder instanceof FifthViewHolder) {
            // Comments start after the goods rows and three fixed rows; with 2 goods the first
            // comment is at position 5, so position 6 reads index 1.
            ProjectCommentList.CommentlistBean commentlistBean = projectCommentList.commentlist.get(position - 3 - sevenDayPlanDetail.data.allgoods.size());
            FifthViewHolder fifthViewHolder = (FifthViewHolder) holder;
            ImageLoader.getInstance().displayImage(commentlistBean.logo,fifthViewHolder.fm_sdp_shop_detail_item5_civ, HanhuoUtils.getImgOpinion());
            // The highlight starts after the nickname plus the four characters " 支持了" and spans
            // the amount; nickname "Li" with money "10" gives "Li 支持了10元" and arguments 6 and 8.
            fifthViewHolder.fm_sdp_shop_detail_item5_name.setText(
                    StringUtils.getHighLightText(commentlistBean.nickname + " 支持了" + commentlistBean.money + "元",
                            context.getResources().getColor(R.color.fm_sdp_shop_detail_item5_name),
                            commentlistBean.nickname.length() + 4,
                            commentlistBean.nickname.length() + 4 + commentlistBean.money.length()));
            fifthViewHolder.fm_sdp_shop_detail_item5_date.setText(commentlistBean.submittime);
            fifthViewHolder.fm_sdp_shop_detail_item5_comment.setText(commentlistBean.content);
            // The reply block is set to visible or gone on every bind because a reused holder may
            // still show the state from another comment.
            if (commentlistBean.shopreply != null) {
                fifthViewHolder.fm_sdp_shop_detail_item5_shopreply.setVisibility(View.VISIBLE);
                // Highlights the shop name from 0 up to its length, which stops just before the ":
                // " separator.
                fifthViewHolder.fm_sdp_shop_detail_item5_shopreply_name.setText(
                        StringUtils.getHighLightText(commentlistBean.shopreply.shopname+": "+commentlistBean.shopreply.replycontent,
                                Color.parseColor("#4483b8"),0, commentlistBean.shopreply.shopname.length())
                );
            } else {
                fifthViewHolder.fm_sdp_shop_detail_item5_shopreply.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        //不要写成 sevenDayPlanDetail.data.allgoods.size()+2 必须要添加projectCommentList.commentList.size()
        return sevenDayPlanDetail.data.allgoods.size() + 3 + (projectCommentList.commentlist.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates so that the same position-to-type mapping can also be called from outside the
        // adapter.
        return itemType(position);
    }


    // Layout: header, shop info, goods, comment title, comments
    public int itemType(int position) {
        // With 2 goods the mapping is 0 header, 1 shop summary, 2–3 goods, 4 comment heading, 5
        // and up comments; only a negative position reaches the final -1.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_FIRST;
        } else if (position >= 2 && position < sevenDayPlanDetail.data.allgoods.size() + 2) {
            return TYPE_THIRD;
        } else if (position >= (sevenDayPlanDetail.data.allgoods.size() + 2) && position < sevenDayPlanDetail.data.allgoods.size() + 3) {
            return TYPE_FOURTH;
        } else if (position >= sevenDayPlanDetail.data.allgoods.size() + 3) {
            return TYPE_FIFTH;
        }
        return -1;
    }


    public void loadMore(List<ProjectCommentList.CommentlistBean> commentlist) {
        // Appends to the shared list in place, so getItemCount grows; notifyDataSetChanged rebinds
        // every row, including the header, which gets a new pager adapter.
        projectCommentList.commentlist.addAll(commentlist);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the shop row's link area is registered with this listener, so only its id is
        // handled.
        switch (v.getId()) {
            case R.id.fm_sdpd_shop_detail_item2_rl:
                // Passes the clicked view so the receiver can read the url tag stored on it during
                // binding.
                onItemClickListener.onItemClick(v);
                break;
        }
    }


    /**
     * Holds the banner pager for row 0; it is looked up once when the holder is created.
     */
    class HeaderArticleViewHolder extends RecyclerView.ViewHolder {
        public ViewPager fm_sdpd_shop_detail_item1_vp;

        public HeaderArticleViewHolder(View itemView) {
            super(itemView);
            fm_sdpd_shop_detail_item1_vp = (ViewPager) itemView.findViewById(R.id.fm_sdpd_shop_detail_item1_vp);
        }
    }

    /**
     * Caches the shop summary and link-area views for row 1 so binding does not search the layout
     * again.
     */
    class FirstViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView fm_sdp_shop_detail_item1_civ;
        private final TextView fm_sdp_shop_detail_item1_shopname;
        private final TextView fm_sdp_shop_detail_item1_tv_date;
        private final TextView fm_sdp_shop_detail_item1_tv_surplus_date;
        private final TextView fm_sdp_shop_detail_item1_tv_goods_name;
        private final TextView fm_sdp_shop_detail_item1_tv_goods_detail;
        private final PercentRelativeLayout fm_sdpd_shop_detail_item2_rl;
        private final AdjustableImageButton fm_sdpd_shop_detail_item2_aib;

        public FirstViewHolder(View itemView) {
            super(itemView);

            fm_sdp_shop_detail_item1_civ = (CircleImageView) itemView.findViewById(R.id.fm_sdp_shop_detail_item1_civ);
            fm_sdp_shop_detail_item1_shopname = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item1_shopname);
            fm_sdp_shop_detail_item1_tv_date = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item1_tv_date);
            fm_sdp_shop_detail_item1_tv_surplus_date = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item1_tv_surplus_date);
            fm_sdp_shop_detail_item1_tv_goods_name = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item1_tv_goods_name);
            fm_sdp_shop_detail_item1_tv_goods_detail = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item1_tv_goods_detail);
            fm_sdpd_shop_detail_item2_rl = (PercentRelativeLayout) itemView.findViewById(R.id.fm_sdpd_shop_detail_item2_rl);
            fm_sdpd_shop_detail_item2_aib = (AdjustableImageButton) itemView.findViewById(R.id.fm_sdpd_shop_detail_item2_aib);

            // FIT_XY stretches the link icon to fill the button's bounds.
            fm_sdpd_shop_detail_item2_aib.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Holds no child views and is created only for TYPE_SECOND.
     */
    class SecondViewHolder extends RecyclerView.ViewHolder {

        public SecondViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Caches the views of one goods row, including its progress bar and three icon images.
     */
    class ThirdViewHolder extends RecyclerView.ViewHolder {
        private final AdjustableImageView fm_sdp_shop_detail_item3_logo;
        private final TextView fm_sdp_shop_detail_item3_price;
        private final TextView fm_sdp_shop_detail_item3_detail;
        private final TextView fm_sdp_shop_detail_item3_tv_percent;
        private final AdjustableImageView fm_sdp_shop_detail_item3_aiv_aim;
        private final TextView fm_sdp_shop_detail_item3_tv_aim_price;
        private final TextView fm_sdp_shop_detail_item3_tv_price_num;
        private final TextView fm_sdp_shop_detail_item3_tv_count_num;
        private final ProgressBar fm_sdp_shop_detail_item3_pb3;
        private final AdjustableImageView fm_sdp_shop_detail_item3_ai_price;
        private final AdjustableImageView fm_sdp_shop_detail_item3_ai_count;

        public ThirdViewHolder(View itemView) {
            super(itemView);

            fm_sdp_shop_detail_item3_logo = (AdjustableImageView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_logo);
            // Each image here is stretched with FIT_XY and allowed to adjust its bounds to the
            // loaded image.
            fm_sdp_shop_detail_item3_logo.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_shop_detail_item3_logo.setAdjustViewBounds(true);
            fm_sdp_shop_detail_item3_price = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_price);
            fm_sdp_shop_detail_item3_detail = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_detail);
            fm_sdp_shop_detail_item3_tv_percent = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_tv_percent);
            fm_sdp_shop_detail_item3_aiv_aim = (AdjustableImageView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_aiv_aim);
            fm_sdp_shop_detail_item3_aiv_aim.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_shop_detail_item3_aiv_aim.setAdjustViewBounds(true);

            fm_sdp_shop_detail_item3_tv_aim_price = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_tv_aim_price);
            fm_sdp_shop_detail_item3_tv_price_num = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_tv_price_num);
            fm_sdp_shop_detail_item3_tv_count_num = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_tv_count_num);
            fm_sdp_shop_detail_item3_pb3 = (ProgressBar) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_pb3);

            fm_sdp_shop_detail_item3_ai_price = (AdjustableImageView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_ai_price);
            fm_sdp_shop_detail_item3_ai_price.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_shop_detail_item3_ai_price.setAdjustViewBounds(true);

            fm_sdp_shop_detail_item3_ai_count = (AdjustableImageView) itemView.findViewById(R.id.fm_sdp_shop_detail_item3_ai_count);
            fm_sdp_shop_detail_item3_ai_count.setScaleType(ImageView.ScaleType.FIT_XY);
            fm_sdp_shop_detail_item3_ai_count.setAdjustViewBounds(true);
        }
    }


    /**
     * Holds the heading row's extra text, which onBindViewHolder shows only when the comment list
     * is empty.
     */
    class FourthViewHolder extends RecyclerView.ViewHolder {
        private final TextView fm_sdp_shop_detail_item4_tv1;

        public FourthViewHolder(View itemView) {
            super(itemView);
            fm_sdp_shop_detail_item4_tv1 = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item4_tv1);
        }
    }

    /**
     * Caches one comment row, including the shop reply block whose visibility is set on each bind.
     */
    class FifthViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView fm_sdp_shop_detail_item5_civ;
        private final TextView fm_sdp_shop_detail_item5_name;
        private final TextView fm_sdp_shop_detail_item5_date;
        private final TextView fm_sdp_shop_detail_item5_comment;
        private final PercentRelativeLayout fm_sdp_shop_detail_item5_shopreply;
        private final TextView fm_sdp_shop_detail_item5_shopreply_name;

        public FifthViewHolder(View itemView) {
            super(itemView);
            fm_sdp_shop_detail_item5_civ = (CircleImageView) itemView.findViewById(R.id.fm_sdp_shop_detail_item5_civ);
            fm_sdp_shop_detail_item5_name = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item5_name);
            fm_sdp_shop_detail_item5_date = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item5_date);
            fm_sdp_shop_detail_item5_comment = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item5_comment);
            fm_sdp_shop_detail_item5_shopreply = (PercentRelativeLayout) itemView.findViewById(R.id.fm_sdp_shop_detail_item5_shopreply);
            fm_sdp_shop_detail_item5_shopreply_name = (TextView) itemView.findViewById(R.id.fm_sdp_shop_detail_item5_shopreply_name);

        }
    }


    /**
     * Installing a new adapter makes the pager rebuild its pages from the banner list of the
     * current plan.
     */
    private void setUpViewPager(ViewPager viewPager) {
        SDPPagerAdapter adapter = new SDPPagerAdapter(context, sevenDayPlanDetail.data.banners);
        viewPager.setAdapter(adapter);

    }

    /**
     * Stores the callback used by onClick; it replaces any earlier listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked link-area view from the shop summary row.
     */
    interface OnItemClickListener {
        void onItemClick(View view);
    }

}
