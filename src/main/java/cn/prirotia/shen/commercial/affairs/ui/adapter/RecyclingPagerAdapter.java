/*
 * Pages removed by destroyItem go into a scrap list, and instantiateItem hands the newest scrap
 * page to getView as convertView. Each page object is the view itself, so isViewFromObject
 * compares identity.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 可复用页面的PagerAdapter:移出的页面放回缓存,下次getView时作为convertView交回,
 * 子类像ListView的Adapter一样只实现getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * One pool serves every position, so getView must accept any earlier page as convertView.
     */
    private final ArrayList<View> scrapViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently removed page, or null when the pool is empty.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 同ListView的getView,convertView为可复用的旧页面或null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
