/*
 * Supplies one image page per banner to the header ViewPager and opens the banner's link when a
 * page is tapped. Pages removed in destroyItem are kept in mViewCache and handed out again by
 * instantiateItem, which then re-binds the click listener, tag and image for the new position.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部  点击可跳转连接的ViewPager的适配器
 *
 */
public class MyEQZPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<EQZ.BannersEntity> banners;
    /**
     * Image views detached from the pager, waiting to be reused.
     */
    List<AdjustableImageView> mViewCache = new ArrayList<>();

    public MyEQZPagerAdapter(Context context, List<EQZ.BannersEntity> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only image views go to the cache, matching the AdjustableImageView pages that
        // instantiateItem creates.
        if (object != null && object instanceof ImageView) {
            AdjustableImageView view = (AdjustableImageView) object;
            container.removeView(view);
            mViewCache.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final AdjustableImageView imageView;
        if (mViewCache.size() > 0) {
            imageView = mViewCache.remove(0);
        } else {
            //设置ImageView的属性
            imageView = new AdjustableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            // New views are full width and as tall as half the first value from
            // SystemUtils.getResolution(); reused views keep the settings made here.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0] / 2));
        }
            // Set on every call because a reused view still holds the listener for its previous
            // position.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否有链接
                    String url = banners.get(position).url;
                    String title = banners.get(position).title;
                    // Empty urls and urls without "http" are ignored. Otherwise WebViewActivity
                    // opens with the url and title, using FLAG_ACTIVITY_NEW_TASK since the context
                    // may be the application context.
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("http")) {
                            Intent intent_banner = new Intent(context, WebViewActivity.class);
                            intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent_banner.putExtra("Url", url);
                            intent_banner.putExtra("title", title);
                            intent_banner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent_banner);
                        }
                    }
                }
            });
            // getCount equals banners.size(), so position is always below it and index equals
            // position; for example, with 3 banners position 2 gives index 2.
            int index = position % banners.size();
            String url = banners.get(index).img;
            imageView.setTag(url);
            //使用ImageLoader来加载图片
            ImageLoader.getInstance().displayImage(url, imageView, HanhuoUtils.getImgOpinion());
            container.addView(imageView, 0);
            return imageView;
    }
}
