/*
 * Shows the seven-day plan share page for one trade number and sends every click to a
 * SevenDayPlanSharePresenter, which it creates with itself as the view. createLoadedView inflates
 * the layout, wires the views and asks the presenter to fetch data for tradeno. The presenter's
 * reply comes back through bindData, which loads the ad image. Later clicks go through onClick to
 * the presenter, which calls back into finish, startFragment or share with values taken from the
 * loaded data.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanShare;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanShare;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail.SevenDayPlanDetailFragment;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

public class SevenDayPlanShareFragment extends BaseFragment implements SevenDayPlanContract.SevenDayPlanShareView, View.OnClickListener {


    /**
     * Built during field initialization with this fragment as its view. The presenter casts that
     * argument to SevenDayPlanShareFragment, so it holds this exact fragment.
     */
    private final SevenDayPlanSharePresenter sevenDayPlanSharePresenter = new SevenDayPlanSharePresenter(this);
    private AdjustableImageView fm_sdps_aiv;
    private AdjustableImageView fm_sdps_hook;
    /**
     * Trade number read from the arguments in loadData and passed on to the presenter's request.
     * It is null when the "tradeno" key is absent.
     */
    private String tradeno;
    private View inflate;

    @Override
    protected void loadData() {
        // getArguments must be non-null here, because getString is called on it directly.
        Bundle arguments = getArguments();
        tradeno = arguments.getString("tradeno", null);
    }

    @Override
    protected View createLoadedView() {
        inflate = View.inflate(BaseApplication.context, R.layout.fm_sdps, null);
        initView();
        // The request uses tradeno, so loadData must have run before this point; otherwise null is
        // sent as the trade number.
        sevenDayPlanSharePresenter.onResume(tradeno);
        return inflate;
    }

    /**
     * 初始化试图
     */
    private void initView() {
        TextView fm_xd_title_tv = (TextView) inflate.findViewById(R.id.fm_xd_title_tv);
        fm_xd_title_tv.setText("七天筹");
        fm_sdps_aiv = (AdjustableImageView) inflate.findViewById(R.id.fm_sdps_aiv);
        fm_sdps_hook = (AdjustableImageView) inflate.findViewById(R.id.fm_sdps_hook);
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_title_iv_back);
        AdjustableImageButton fm_sdps_aib_wechat = (AdjustableImageButton) inflate.findViewById(R.id.fm_sdps_aib_wechat);
        AdjustableImageButton fm_sdps_aib_wechat1 = (AdjustableImageButton) inflate.findViewById(R.id.fm_sdps_aib_wechat1);
        Button fm_sdps_bt = (Button) inflate.findViewById(R.id.fm_sdps_bt);
        // Both share buttons keep adjusted bounds and stretch their images to fill the button with
        // FIT_XY.
        fm_sdps_aib_wechat.setAdjustViewBounds(true);
        fm_sdps_aib_wechat.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_sdps_aib_wechat1.setAdjustViewBounds(true);
        fm_sdps_aib_wechat1.setScaleType(ImageView.ScaleType.FIT_XY);

        // Images are local drawables loaded through Picasso into the two share buttons and the
        // hook image.
        Picasso.with(BaseApplication.context).load(R.drawable.fm_sdps_aib_wechat).into(fm_sdps_aib_wechat);
        Picasso.with(BaseApplication.context).load(R.drawable.fm_sdps_aib_wechat1).into(fm_sdps_aib_wechat1);
        Picasso.with(BaseApplication.context).load(R.drawable.fm_sdps_hook).into(fm_sdps_hook);
        // All four clickable views use this fragment as their listener; the presenter tells them
        // apart by view id.
        fm_xd_title_iv_back.setOnClickListener(this);
        fm_sdps_bt.setOnClickListener(this);
        fm_sdps_aib_wechat1.setOnClickListener(this);
        fm_sdps_aib_wechat.setOnClickListener(this);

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

    /**
     * 销毁当前页面
     */
    @Override
    public void finish() {
        // Closes the hosting activity, not only this fragment, so getActivity must be non-null;
        // this holds only while the fragment is attached.
        getActivity().finish();
    }

    @Override
    public boolean checkNet() {
        // Always reports no network; the presenter of this page does not call it.
        return false;
    }

    @Override
    public void setPresenter(SevenDayPlanContract.SevenDayPlanChildPresenter presenter) {

    }


    @Override
    public void bindData(Object data) {
        // data must be a SevenDayPlanShare or the cast throws ClassCastException. Only adimg is
        // used here; the presenter keeps the rest for clicks.
        SevenDayPlanShare sevenDayPlanShare = (SevenDayPlanShare) data;
        ImageLoader.getInstance().displayImage(sevenDayPlanShare.adimg, fm_sdps_aiv, HanhuoUtils.getImgOpinion());
    }

    /**
     * 开始fragment
     */
    @Override
    public void startFragment(int id, String projectid, String gid, String goodsid) {
        // Only the fm_sdps_bt id opens a page; any other id falls through and does nothing.
        switch (id) {
            case R.id.fm_sdps_bt:
                Bundle bundle = new Bundle();
                bundle.putBoolean("ShowStub", true);
                // The detail page gets the project id under the key "id", next to gid and goodsId.
                bundle.putString("id", projectid);
                bundle.putString("gid", gid);
                bundle.putString("goodsId", goodsid);
                startFragment(new SevenDayPlanDetailFragment(), bundle, true);
                break;
        }
    }

    @Override
    public void share(String imgUrl, String title, String desc, String link) {
        // The four share fields are passed through unchanged, with null as the last argument to
        // ShareUtils.wxshare.
        ShareUtils.wxshare(getActivity(), imgUrl, title, desc, link, null);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        sevenDayPlanSharePresenter.onClick(v);
    }
}
