/*
 * Hosts a tab strip over a pager of four XDFragmentContent pages, each given an empty "content"
 * argument. The pages are child fragments of this fragment, and every tab has the same constant
 * title and no icon.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.widget.MyViewPager;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;

public class XDFragmentBottom extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Override
    protected void loadData() {

    }

    @Override
    protected View createLoadedView() {
        // Inflated with the application context rather than the activity.
        View inflate = View.inflate(BaseApplication.context, R.layout.fragment_xdfragment_bottom, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        PagerSlidingTabStrip tab = (PagerSlidingTabStrip) inflate.findViewById(R.id.fm_xd_detail_tab);
        // The page-change listener is registered on the tab strip rather than on the pager.
        tab.setOnPageChangeListener(this);
        MyViewPager pager = (MyViewPager) inflate.findViewById(R.id.fm_xd_detail_tab_pager);
        // getChildFragmentManager makes the pages part of this fragment's own fragment manager.
        GoodsAdapter ga = new GoodsAdapter(getChildFragmentManager());
        pager.setAdapter(ga);
        // Called after the pager already has its adapter.
        tab.setViewPager(pager);
    }


    @Override
    protected void LoadData() {

    }

    public class GoodsAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {
        private final int icons;

        public GoodsAdapter(FragmentManager fm) {
            super(fm);
            // Set to -1, the same value that getPageIconResId returns.
            icons = -1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "12312";
        }

        @Override
        public int getCount() {
            // The count is fixed, so pages 0 to 3 exist whatever data is present.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a new page with identical arguments. FragmentPagerAdapter calls
            // this only when no fragment exists yet for that position.
            BaseFragment page = new XDFragmentContent();
            Bundle arguments = new Bundle();
            arguments.putString("content", "");
            page.setArguments(arguments);
            return page;
        }


        @Override
        public int getPageIconResId(int index) {
            return -1;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
