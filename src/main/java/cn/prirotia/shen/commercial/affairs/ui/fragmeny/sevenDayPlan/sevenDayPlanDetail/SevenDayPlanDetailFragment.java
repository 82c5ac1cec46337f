/*
 * Shows the detail page of one seven-day project. It reads the project and goods ids from its
 * arguments, builds the header, the support button and the comment list, then asks
 * SevenDayPlanDetailPresenterImpl for data. Clicks on the page and on list items go straight to
 * the presenter, which calls back into bindData, share, startActivity, finish and the progress
 * methods. A pull at the bottom of the list raises currentPage and asks for that comment page;
 * loadMore then appends the result or steps the page back. The arguments Bundle is kept and later
 * reused, with the goods list added, as the pay fragment's arguments.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.AllgoodsBean;
import cn.prirotia.shen.commercial.affairs.mode.DetailAndListes;
import cn.prirotia.shen.commercial.affairs.mode.ProjectCommentList;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanPay.SevenDayPlanPayFragment;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SevenDayPlanDetailFragment extends BaseFragment implements SevenDayPlanContract.SevenDayPlanDetailView, View.OnClickListener, SevenDayPlanDetailAdapter.OnItemClickListener,SwipyRefreshLayout.OnRefreshListener {
    private SevenDayPlanDetailPresenterImpl sevenDayPlanDetailPresenter;
    private RecyclerView fm_sdp_detail_rv;
    /**
     * Kept so that startFragment can add the goods list and hand this same Bundle to the pay
     * fragment.
     */
    private Bundle arguments;
    private String id;
    /**
     * goodsId and gid stay null when the arguments lack them. If either is set, initView shows the
     * page as already supported.
     */
    private String goodsId;
    private AdjustableImageButton fm_sdp_detail_aib;
    private MySwipyRefreshLayout fm_home_page_xpullandpush;
    private SevenDayPlanDetailAdapter sevenDayPlanDetailAdapter;
    private ProgressLayout inflate;
    private String gid;
    /**
     * Read from the ShowStub argument. When true, initView inflates the overlay picture and gives
     * the support button no click listener.
     */
    private boolean showStub;

    @Override
    protected void loadData() {
        showStub = getArguments().getBoolean("ShowStub", false);
        arguments = getArguments();
        id = arguments.getString("id");
        goodsId = arguments.getString("goodsId", null);
        gid = arguments.getString("gid", null);
        // The presenter is made here, and createLoadedView calls it, so this method must have run
        // before createLoadedView.
        sevenDayPlanDetailPresenter = new SevenDayPlanDetailPresenterImpl(this);
    }

    @Override
    protected void LoadData() {

    }

    @Override
    protected View createLoadedView() {
        // The root is a ProgressLayout, so showProgress and hideProgress switch this same view
        // between its progress and content states.
        inflate = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_sdp_detail, null);
        initView();
        // Starts the detail request only after initView, because the reply lands in bindData,
        // which needs the RecyclerView found there.
        sevenDayPlanDetailPresenter.onResume(id, goodsId, gid);
        return inflate;
    }

    private void initView() {
        fm_sdp_detail_rv = (RecyclerView) inflate.findViewById(R.id.fm_sdp_detail_rv);
        fm_sdp_detail_aib = (AdjustableImageButton) inflate.findViewById(R.id.fm_sdp_detail_aib);
        fm_home_page_xpullandpush = (MySwipyRefreshLayout) inflate.findViewById(R.id.fm_home_page_xpullandpush);
        fm_home_page_xpullandpush.setColorSchemeResources(R.color.red);
        // Only a pull from the bottom is enabled. Each pull triggers onRefresh, which loads the
        // next comment page.
        fm_home_page_xpullandpush.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        fm_home_page_xpullandpush.setOnRefreshListener(this);
        fm_home_page_xpullandpush.setMarginTop(UIUtils.dip2px(25));
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_title_iv_back);
        Button fm_sdp_detail_bt = (Button) inflate.findViewById(R.id.fm_sdp_detail_bt);
        AdjustableImageButton fm_xd_found_more_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_more_iv);
        fm_xd_found_more_iv.setOnClickListener(this);
        fm_sdp_detail_aib.setAdjustViewBounds(true);
        fm_sdp_detail_aib.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(BaseApplication.context).load(R.drawable.fm_sdp_detail_aib).into(fm_sdp_detail_aib);
        // With neither id, the support button stays active. With either id, the share image and
        // the more button show, and the button is disabled, so a listener added below does not
        // respond to taps.
        if (gid == null && goodsId == null) {
            fm_sdp_detail_aib.setVisibility(View.GONE);
        } else {
            fm_sdp_detail_aib.setVisibility(View.VISIBLE);
            fm_sdp_detail_bt.setSelected(true);
            fm_sdp_detail_bt.setText("我已支持");
            fm_sdp_detail_bt.setEnabled(false);
            fm_xd_found_more_iv.setVisibility(View.VISIBLE);
        }
        fm_sdp_detail_aib.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.context);
        fm_sdp_detail_rv.setLayoutManager(linearLayoutManager);
        TextView fm_xd_title_tv = (TextView) inflate.findViewById(R.id.fm_xd_title_tv);
        fm_xd_title_tv.setText("七天筹");
        if (showStub) {
            ViewStub stub = (ViewStub) inflate.findViewById(R.id.fm_sdp_detail_pic_stub);
            // This local shadows the field, so the lookup and the listener below apply only to the
            // inflated overlay, which hides itself when tapped.
            View inflate = stub.inflate();
            AdjustableImageView fm_sdp_detail_pic_stub_aiv = (AdjustableImageView) inflate.findViewById(R.id.fm_sdp_detail_pic_stub_aiv);
            Picasso.with(BaseApplication.context).load(R.drawable.fm_sdp_detail_pic_stub_aiv).into(fm_sdp_detail_pic_stub_aiv);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                }
            });
            // In this branch the button gets no click listener, so tapping it does nothing.
            fm_sdp_detail_bt.setText("我已支持");
            fm_sdp_detail_bt.setSelected(true);
        } else {
            fm_sdp_detail_bt.setOnClickListener(this);
        }
        fm_xd_title_iv_back.setOnClickListener(this);
    }


    @Override
    public boolean checkNet() {
        return false;
    }


    @Override
    public void setPresenter(SevenDayPlanContract.SevenDayPlanChildPresenter presenter) {

    }


    @Override
    public void startActivity(View v) {
        // Both cases read the tag stored under the view's own id. For a list item it is a page
        // address; for the support button it is the project id, which the presenter sets just
        // before calling this.
        switch (v.getId()) {
            case R.id.fm_sdpd_shop_detail_item2_rl:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("Url", (String) v.getTag(v.getId()));
                startActivity(intent);
                break;
            case R.id.fm_sdp_detail_bt:
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                // The support page address carries the project id and the saved login token as
                // query parameters.
                intent1.putExtra("Url", " https://api.shop.example/crowdfunding/SupportItem.php?&projectid=" + (String) v.getTag(v.getId()) + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void bindData(DetailAndListes detailAndListes) {
        // A new adapter is made on every call and replaces the old list. loadMore later appends to
        // this adapter, so a reply must have been bound before a bottom pull.
        sevenDayPlanDetailAdapter = new SevenDayPlanDetailAdapter(getActivity(), detailAndListes);
        fm_sdp_detail_rv.setAdapter(sevenDayPlanDetailAdapter);
        sevenDayPlanDetailAdapter.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void showProgress() {
        inflate.showProgress();
    }

    @Override
    public void hideProgress() {
        inflate.showContent();
    }

    @Override
    public void startFragment(int id, ArrayList<AllgoodsBean> allgoods) {
        switch (id) {
            case R.id.fm_sdp_detail_bt:
                // The goods list is added to the same arguments Bundle, so the pay fragment also
                // receives whatever this fragment was given.
                arguments.putParcelableArrayList("allgoods", allgoods);
                startFragment(new SevenDayPlanPayFragment(), arguments, true);
                break;
        }
    }

    @Override
    public void loadMore(ProjectCommentList projectCommentList) {
        // The indicator is stopped before the null check, so it also ends when a page fails.
        fm_home_page_xpullandpush.setRefreshing(false);
        // A page that failed (null) is asked for again by the next pull.
        if (projectCommentList == null) {
            currentPage--;
            return;
        }
        sevenDayPlanDetailAdapter.loadMore(projectCommentList.commentlist);
    }

    @Override
    public void share(SevenDayPlanDetail sevenDayPlanDetail) {
        // Passes the stored detail's image address, title, description and link to
        // ShareUtils.wxshare.
        ShareUtils.wxshare(getActivity(), sevenDayPlanDetail.data.imgUrl, sevenDayPlanDetail.data.title, sevenDayPlanDetail.data.desc, sevenDayPlanDetail.data.link, null);
    }

    @Override
    public void onClick(View view) {
        sevenDayPlanDetailPresenter.onClick(view);
    }

    @Override
    public void onItemClick(View v) {
        sevenDayPlanDetailPresenter.onItemClick(v);
    }

    /**
     * Page 1 comes with the initial detail request, so the first bottom pull asks for page 2. The
     * counter increases here; loadMore steps it back when a page failed.
     */
    int currentPage = 1;

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        ++currentPage;
        // isrefresh is false here, and the direction is ignored because only the bottom pull is
        // enabled. Example: after two successful pulls currentPage is 3. The next pull asks for 4,
        // and if that fails loadMore sets it back to 3, so the following pull asks for 4 again.
        sevenDayPlanDetailPresenter.loadMore(currentPage, false);
    }
}
