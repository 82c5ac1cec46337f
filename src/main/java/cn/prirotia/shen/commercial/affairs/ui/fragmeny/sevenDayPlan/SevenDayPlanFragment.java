/*
 * Hosts the seven-day plan screen: a title, a back button and a MyPageTab whose titles and colours
 * depend on the type_sdd argument, with tab content swapped into R.id.fm_sdp_fl. Tab clicks arrive
 * through MyListener.clickItem, go to SevenDayPlanPresenterImpl, and come back as chageFragment,
 * which picks what to show for that tab. Type 0 is the main plan, whose third tab opens an
 * activity instead of a fragment; type 1 shows three status tabs for the user's own campaigns.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlan;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanMy.SevenDayPlanMyFragmentFactory;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.MyPageTab;

import java.util.ArrayList;

public class SevenDayPlanFragment extends BaseFragment
        implements SevenDayPlanContract.SevenDayPlanIView, MyPageTab.MyListener, View.OnClickListener {
    private MyPageTab fm_sdp_mypageTab;
    /**
     * Holds the tab titles that initView fills: three for type 0 or type 1, and none for any other
     * type, in which case the title text is also left unset.
     */
    ArrayList<String> strings = new ArrayList<>();
    private int type;
    private Bundle arguments;
    /**
     * Built when the field is initialised, with this fragment as its view; setPresenter below is
     * empty, so this is the only presenter the fragment uses.
     */
    private SevenDayPlanContract.SevenDayPlanPresenter presenter = new SevenDayPlanPresenterImpl(this);

    @Override
    protected void loadData() {
        arguments = getArguments();
        // type must be set here before createLoadedView runs initView, which branches on it; a
        // missing key gives 0.
        type = arguments.getInt("type_sdd", 0);

    }

    @Override
    protected View createLoadedView() {
        // The layout is inflated with the application context and no parent view.
        View fm_seven_day_plan = View.inflate(BaseApplication.context, R.layout.fm_seven_day_plan, null);
        initView(fm_seven_day_plan);
        return fm_seven_day_plan;
    }

    private void initView(View view) {
        fm_sdp_mypageTab = (MyPageTab) view.findViewById(R.id.fm_sdp_mypageTab);
        TextView fm_xd_title_tv = (TextView) view.findViewById(R.id.fm_xd_title_tv);
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) view.findViewById(R.id.fm_xd_title_iv_back);
        fm_sdp_mypageTab.setListener(this);
        if (type == 0) {
            fm_sdp_mypageTab.setTextColorResource(R.color.fm_sdp_tab_color);
            // Type 0 sets the indicator height to 0, while type 1 sets it to 10 and gives it a
            // colour.
            fm_sdp_mypageTab.setIndicatorHeight(0);
            strings.add("精选");
            strings.add("新品预售");
            strings.add("我的众筹");
            fm_xd_title_tv.setText("七天筹");
        }else if (type == 1) {
            fm_sdp_mypageTab.setTextColorResource(R.color.fm_sdpm_tab_color);
            fm_sdp_mypageTab.setIndicatorHeight(10);
            fm_sdp_mypageTab.setIndicatorColorResource(R.color.fm_sdpm_tab_color);
            strings.add("进行中");
            strings.add("已完成");
            strings.add("已失败");
            fm_xd_title_tv.setText("我的众筹-七天筹");
        }
        fm_sdp_mypageTab.setShouldExpand(true);
        fm_sdp_mypageTab.setTitles(strings);
        fm_sdp_mypageTab.setcurrentPosition(0);
        fm_xd_title_iv_back.setOnClickListener(this);
        // Leads back to bindData(null) through the presenter, and bindData in this fragment does
        // nothing.
        presenter.onResume();
    }

    @Override
    protected void LoadData() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public boolean checkNet() {
        // Always reports false.
        return false;
    }

    @Override
    public void setPresenter(SevenDayPlanContract.SevenDayPlanPresenter presenter) {

    }

    @Override
    public void clickItem(int currentPosition) {//==mypagertab的监听器执行此方法
        //==告诉presenter,我点击了哪一个条目
        presenter.clickItem(currentPosition);
    }

    @Override
    public void bindData(SevenDayPlan sevenDayPlan) {

    }

    @Override
    public void startFragment(int id) {

    }

    @Override
    public void chageFragment(int currentPosition) {
        // Example: with type 0, tab 1 shows the cached child fragment with category "2", and tab 2
        // starts TransitionActivity with type 7, leaving the current content in place. With type
        // 1, the index goes to SevenDayPlanMyFragmentFactory. Any other type does nothing.
        if (type == 0) {
            if (currentPosition != 2) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fm_sdp_fl,
                        SevenDayPlanFragmentFactory.createFragment(currentPosition)).commit();
            } else {
                Intent intent = new Intent(getActivity(), TransitionActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        } else if (type == 1) {//==七天筹-我的众筹
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fm_sdp_fl, SevenDayPlanMyFragmentFactory.createFragment(currentPosition)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this fragment as its listener; the presenter matches that id
        // and calls finish, which closes the activity.
        presenter.onClick(v);
    }
}
