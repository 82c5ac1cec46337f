/*
 * Shows one image page per banner in a ViewPager and reuses page views instead of building a new
 * one for each swipe. instantiateItem takes a view from mViewCache when one is there, otherwise it
 * creates a full-size stretched image view. It then attaches a click handler and loads the banner
 * image for that position. destroyItem detaches the page and puts it back in the cache for the
 * next instantiateItem.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SDPPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Held by reference, so getCount reflects the list's size at each call; an empty list gives a
     * pager with no pages.
     */
    private final List<SevenDayPlanChild.BannersBean> banners;

    public SDPPagerAdapter(Context context, List<SevenDayPlanChild.BannersBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof ImageView) {
            AdjustableImageView imageView = (AdjustableImageView) object;
            container.removeView(imageView);
            // Pooling the detached page lets a later instantiateItem reuse it rather than
            // constructing another view.
            mViewCache.add(imageView);
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    /**
     * Pool of detached page views, filled only by destroyItem and drained from the front by
     * instantiateItem.
     */
    List<AdjustableImageView> mViewCache = new ArrayList<AdjustableImageView>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AdjustableImageView imageView = null;
        if (mViewCache.size() > 0) {
            // A reused view keeps the scale type and layout params it got when created, so only
            // the click listener and image are set again below.
            imageView = mViewCache.remove(0);
        } else {
            imageView = new AdjustableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
        }
        // 处理事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = banners.get(position).url;
                String title = banners.get(position).title;
                // Only non-empty urls that contain "http" open a page; any other url makes the
                // click do nothing.
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        Intent intent_banner = new Intent(context, WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", url);
                        intent_banner.putExtra("title", title);
                        // NEW_TASK is required by Android when starting an activity from a Context
                        // that is not an activity.
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_banner);
                    }
                }
            }
        });
        ImageLoader.getInstance().displayImage(banners.get(position).img,imageView, HanhuoUtils.getImgOpinion());
        // Returning the same view that was added lets isViewFromObject match the page by identity.
        container.addView(imageView, 0);
        return imageView;
    }
}
