/*
 * Shows the ZAXH shop page: a banner pager, a coupon grid, a goods list and a bottom image. It
 * builds its own ZAXHPresenter and starts the fetch while creating the view. Progress stays up
 * until the presenter calls bindData and then hideProgress. Every click and item click goes to the
 * presenter as a view id, plus a position for item clicks, and the presenter calls back into
 * startActivity or finish. bindData writes straight into the widgets that initView finds, so
 * initView must have run first.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zaxh;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.ZAXH;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view.YWTAdapter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view.MyZYPagerAdapter;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.ListViewInScroll;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.squareup.picasso.Picasso;

import java.util.Arrays;

public class ZAXHFragment extends BaseFragment implements ZAXHContract.View, AdapterView.OnItemClickListener, View.OnClickListener {
    private ProgressLayout inflate;
    /**
     * Created with this fragment as its view when the fragment is constructed, so it exists before
     * createLoadedView; setPresenter below ignores any presenter handed in.
     */
    private ZAXHContract.Presenter presenter = new ZAXHPresenter(this);
    private AdjustableImageButton fm_xd_found_more_iv;
    private TextView fm_xd_title_tv;
    private ViewPager fm_zaxh_vp;
    private AdjustableImageView fm_zaxh_aiv5;
    private ListViewInScroll fm_zaxh_lv;
    private MyGridView fm_zaxh_mgv;

    @Override
    protected void loadData() {

    }

    @Override
    protected View createLoadedView() {
        // The layout root must be a ProgressLayout or the cast fails. It has to be assigned before
        // presenter.onResume, because that calls showProgress on it.
        inflate = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_zaxh, null);
        // Starts the request; the model delivers its result on the main thread, and bindData then
        // uses the widgets that initView finds next.
        presenter.onResume();
        initView();
        return inflate;
    }

    private void initView() {
        final AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_title_iv_back);
        fm_xd_title_iv_back.setAdjustViewBounds(true);
        fm_xd_found_more_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_more_iv);
        final AdjustableImageButton fm_xd_found_title_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_title_iv);
        fm_xd_found_title_iv.setAdjustViewBounds(true);
        fm_xd_found_title_iv.setOnClickListener(this);
        fm_xd_found_more_iv.setAdjustViewBounds(true);
        fm_xd_found_more_iv.setOnClickListener(this);
        fm_xd_title_tv = (TextView) inflate.findViewById(R.id.fm_xd_title_tv);
        fm_zaxh_vp = (ViewPager) inflate.findViewById(R.id.fm_zaxh_vp);
        fm_zaxh_aiv5 = (AdjustableImageView) inflate.findViewById(R.id.fm_zaxh_aiv5);
        fm_zaxh_aiv5.setAdjustViewBounds(true);
        fm_zaxh_aiv5.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_zaxh_mgv = (MyGridView) inflate.findViewById(R.id.fm_zaxh_mgv);
        fm_zaxh_lv = (ListViewInScroll) inflate.findViewById(R.id.fm_zaxh_lv);
        // The grid and the list share this listener; onItemClick tells them apart by the parent's
        // resource id.
        fm_zaxh_mgv.setOnItemClickListener(this);
        fm_zaxh_lv.setOnItemClickListener(this);

        fm_zaxh_aiv5.setOnClickListener(this);
        fm_xd_title_iv_back.setOnClickListener(this);
        fm_xd_found_more_iv.setOnClickListener(this);
        fm_xd_found_title_iv.setOnClickListener(this);

    }

    @Override
    protected void LoadData() {

    }

    @Override
    public void setPresenter(ZAXHContract.Presenter presenter) {

    }

    @Override
    public void showProgress() {
        inflate.showProgress(Arrays.asList(R.id.fm_zaxh_rl));
    }

    @Override
    public void hideProgress() {
        inflate.showContent();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public boolean checkNet() {
        return false;
    }

    @Override
    public void bindData(ZAXH zaxh) {
        fm_xd_title_tv.setText("青禾小铺");
        // A missing or empty share url hides the share button. INVISIBLE alone would still reserve
        // its space, so the width is set to 0 as well. The cast assumes the button sits in a
        // RelativeLayout.
        if (zaxh.shareurl == null || zaxh.shareurl.equals("")) {
            fm_xd_found_more_iv.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fm_xd_found_more_iv.getLayoutParams();
            layoutParams.width = 0;
        }
        MyZYPagerAdapter myZYPagerAdapter = new MyZYPagerAdapter(BaseApplication.context, zaxh.banners, 0);
        fm_zaxh_vp.setAdapter(myZYPagerAdapter);
        //优惠券
        YWTAdapter ywtAdapter = new YWTAdapter(BaseApplication.context, R.layout.fm_yfy_gv1_item, 3, zaxh.yhqList);
        // The adapters receive the same lists the presenter later indexes by click position, so a
        // grid position maps into yhqList and a list position into board1.list.
        fm_zaxh_mgv.setAdapter(ywtAdapter);
        YWTAdapter ywtAdapter1 = new YWTAdapter(BaseApplication.context, R.layout.fm_yfy_gv1_item, 2, zaxh.board1.list);
        fm_zaxh_lv.setAdapter(ywtAdapter1);
        // Picasso shows no_photo until the bottom logo loads. Clicks on this image reach the
        // presenter, but its switch has no case for this id, so they do nothing.
        Picasso.with(BaseApplication.context).load(zaxh.board_bottom.logo).placeholder
                (R.drawable.no_photo).into(fm_zaxh_aiv5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, a tap on the third list row sends fm_zaxh_lv and 2, and the presenter opens
        // GoodsActivity with that row's goodsid.
        presenter.onItemClickListener(parent.getId(), position);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v.getId());
    }

    @Override
    public void startActivity(String key, String value, Class clazz) {
        // Builds the Intent from the application context with one string extra and launches it
        // through the fragment's own startActivity(Intent), which this overload wraps.
        Intent intent = new Intent(BaseApplication.context, clazz);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
