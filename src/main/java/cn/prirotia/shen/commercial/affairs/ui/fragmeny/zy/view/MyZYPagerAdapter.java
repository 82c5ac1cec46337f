/*
 * Pager adapter for banner images, with one page per list entry. instantiateItem takes a cached
 * AdjustableImageView or makes a new one, sets a click that opens WebViewActivity with the entry's
 * url and title, and loads its img through ImageLoader; destroyItem removes pages and puts them in
 * the cache for reuse. The banner field is filled from the list only when type is 0, and both the
 * click and the image load read from it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyZYPagerAdapter<T> extends PagerAdapter {

    private final List<T> banners;
    private final int type;
    private final Context context;
    public List<ZY.BannersEntity> banner;
    /**
     * Views taken off the pager by destroyItem, handed out again first-in first-out by
     * instantiateItem.
     */
    List<AdjustableImageView> mViewCache = new ArrayList<AdjustableImageView>();

    public MyZYPagerAdapter(Context context, List<T> banners, int type) {
        this.banners = banners;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only ImageView objects are removed and cached; instantiateItem returns the image view
        // itself.
        if (object != null && object instanceof ImageView) {
            AdjustableImageView imageView = (AdjustableImageView) object;
            container.removeView(imageView);
            mViewCache.add(imageView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view, so the pager matches them by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        switch (type) {
            case 0:
                banner = (List<ZY.BannersEntity>) banners;
                break;
        }

        AdjustableImageView imageView = null;
        // A reused view keeps the scale type and bounds set when it was created.
        if (mViewCache.size() > 0) {
            imageView = mViewCache.remove(0);
        } else {
            imageView = new AdjustableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
        }
        // A fresh listener is set each time, so a reused view opens the link for its current
        // position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = banner.get(position).url;
                String title = banner.get(position).title;
                // An empty URL or one without "http" makes the click do nothing.
                if (TextUtils.isEmpty(url) || !url.contains("http")) {

                } else {
                    Intent intent_banner = new Intent(context, WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", url);
                    intent_banner.putExtra("title", title);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_banner);
                }

            }
        });

        // With getCount equal to the list size, position 2 of 5 gives index 2.
        int index = position % banners.size();
        String url = banner.get(index).img;
        // The tag records which image URL this view was last given.
        imageView.setTag(url);
        LogUtils.e(url);
        ImageLoader.getInstance().displayImage(url, imageView, HanhuoUtils.getImgOpinion());
        container.addView(imageView, 0);
        return imageView;
    }
}
