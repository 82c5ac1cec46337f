/*
 * Shows the TTX screen: a banner pager, shop and coupon grids, two category grids with banners and
 * optional more buttons, and two boards shown as a grid and a list. A presenter built with the
 * fragment drives it. createLoadedView inflates the ProgressLayout root, calls the presenter's
 * onResume, then looks up and wires the widgets. The presenter later hands a TTX model to bindData
 * and toggles the progress state. Every item and button click goes to the presenter as the source
 * view's id, and the presenter opens screens through startActivity.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.TTX;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment2;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.present.ITTXPresentImpl;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view.MyYWTAdapter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view.YWTAdapter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view.MyZYPagerAdapter;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.ListViewInScroll;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.squareup.picasso.Picasso;

public class TTXFragment extends BaseFragment2 implements ITTXView,AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Built with this fragment as its view, so it exists for the fragment's whole life;
	 * setPresenter cannot replace it.
	 */
	private final ITTXPresentImpl ittxPresent = new ITTXPresentImpl(this);
	@Override
	protected void loadData() {

	}
	private ViewPager frag_ttx_vp;
	private MyGridView frag_ttx_mgv;
	private ListViewInScroll frag_ttx_lv;
	private MyGridView frag_ttx_mgv1;
	private MyGridView frag_ttx_mgv2;
	private MyGridView frag_ttx_mgv3;
	private MyGridView frag_ttx_mgv4;
	private AdjustableImageView frag_ttx_iv;
	private AdjustableImageView frag_ttx_iv1;
	private Button frag_ttx_bt1;
	private Button frag_ttx_bt2;
	private AdjustableImageView frag_ttx_aiv1;
	private AdjustableImageView frag_ttx_aiv2;
	/**
	 * The inflated root, kept so showProgress and hideProgress can switch between its progress and
	 * content states.
	 */
	private ProgressLayout inflate;
	@Override
	protected View createLoadedView() {
		inflate = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.frag_ttx, null);
		// inflate is already assigned here, so progress calls made from onResume work. The widget
		// fields, however, are set only by init on the next line.
		ittxPresent.onResume();
		init(inflate);
		return inflate;
	}
	private TextView fm_xd_title_tv;
	private void init(View inflate) {
		frag_ttx_vp = (ViewPager) inflate.findViewById(R.id.frag_ttx_vp);
		frag_ttx_mgv = (MyGridView) inflate.findViewById(R.id.frag_ttx_mgv);
		frag_ttx_lv = (ListViewInScroll) inflate.findViewById(R.id.frag_ttx_lv);
		frag_ttx_mgv1 = (MyGridView) inflate.findViewById(R.id.frag_ttx_mgv1);
		frag_ttx_mgv2 = (MyGridView) inflate.findViewById(R.id.frag_ttx_mgv2);
		frag_ttx_mgv3 = (MyGridView) inflate.findViewById(R.id.frag_ttx_mgv3);
		frag_ttx_mgv4 = (MyGridView) inflate.findViewById(R.id.frag_ttx_mgv4);

		frag_ttx_iv = (AdjustableImageView) inflate.findViewById(R.id.frag_ttx_iv);
		frag_ttx_iv.setAdjustViewBounds(true);
		frag_ttx_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		frag_ttx_iv1 = (AdjustableImageView) inflate.findViewById(R.id.frag_ttx_iv1);
		frag_ttx_iv1.setAdjustViewBounds(true);
		frag_ttx_iv1.setScaleType(ImageView.ScaleType.FIT_XY);

		frag_ttx_bt1 = (Button) inflate.findViewById(R.id.frag_ttx_bt1);
		frag_ttx_bt2 = (Button) inflate.findViewById(R.id.frag_ttx_bt2);

		frag_ttx_aiv1 = (AdjustableImageView) inflate.findViewById(R.id.frag_ttx_aiv1);
		frag_ttx_aiv1.setAdjustViewBounds(true);
		frag_ttx_aiv1.setScaleType(ImageView.ScaleType.FIT_XY);
		frag_ttx_aiv2 = (AdjustableImageView) inflate.findViewById(R.id.frag_ttx_aiv2);
		frag_ttx_aiv2.setAdjustViewBounds(true);
		frag_ttx_aiv2.setScaleType(ImageView.ScaleType.FIT_XY);

		//标题栏相关
		AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_title_iv_back);
		fm_xd_title_iv_back.setAdjustViewBounds(true);
		fm_xd_title_iv_back.setOnClickListener(this);
		fm_xd_title_tv = (TextView) inflate.findViewById(R.id.fm_xd_title_tv);
		AdjustableImageButton fm_xd_found_more_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_more_iv);
		AdjustableImageButton fm_xd_found_title_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_title_iv);
		fm_xd_found_title_iv.setAdjustViewBounds(true);
		fm_xd_found_title_iv.setOnClickListener(this);
		fm_xd_found_more_iv.setAdjustViewBounds(true);
		fm_xd_found_more_iv.setOnClickListener(this);

		// Both buttons route to onClick, and bindData makes them visible only when the matching
		// more-url exists.
		frag_ttx_bt1.setOnClickListener(this);
		frag_ttx_bt2.setOnClickListener(this);


		// All six adapter views share one listener; onItemClick tells them apart by the parent's
		// id.
		frag_ttx_mgv.setOnItemClickListener(this);
		frag_ttx_mgv1.setOnItemClickListener(this);
		frag_ttx_mgv2.setOnItemClickListener(this);
		frag_ttx_mgv3.setOnItemClickListener(this);
		frag_ttx_mgv4.setOnItemClickListener(this);
		frag_ttx_lv.setOnItemClickListener(this);
	}

	@Override
	protected void LoadData() {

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
	public void finish() {
		// Closes the hosting activity, so it needs the fragment to be attached.
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 页面销毁后到的数据不再绑定
		ittxPresent.onDestroy();
	}

	@Override
	public boolean checkNet() {
		return SystemUtils.checkNet(getActivity());
	}

	/**
	 * Ignored: the presenter is fixed at construction.
	 */
	@Override
	public void setPresenter(Object presenter) {

	}

	@Override
	public void bindData(TTX ttx) {
		// Needs init to have run, since every widget field used here is set there.
		fm_xd_title_tv.setText("淘三峡("+ttx.extdes+")");
		Picasso.with(getActivity()).load(ttx.logoList1_banner).placeholder(R.drawable.no_photo).into(frag_ttx_aiv1);
		Picasso.with(getActivity()).load(ttx.logoList2_banner).placeholder(R.drawable.no_photo).into(frag_ttx_aiv2);
		// A button is only ever made visible here, never hidden again. Once a model with an http
		// more-url is bound, the button stays visible for later binds.
		if (ttx.logoList1_moreurl!=null && ttx.logoList1_moreurl.contains("http")) {
			frag_ttx_bt1.setVisibility(View.VISIBLE);
		}

		if (ttx.logoList2_moreurl!=null && ttx.logoList2_moreurl.contains("http")) {
			frag_ttx_bt2.setVisibility(View.VISIBLE);
		}
		//设置banners条目
		MyZYPagerAdapter myZYPagerAdapter = new MyZYPagerAdapter(BaseApplication.context,ttx.banners,0);
		frag_ttx_vp.setAdapter(myZYPagerAdapter);

		//设置商城列表
		TTXAdapter ttxAdapter = new TTXAdapter(BaseApplication.context, R.layout.fm_ttx_gv1_item, 0, ttx.shoplist);
		frag_ttx_mgv.setAdapter(ttxAdapter);

		//设置优惠条目
		TTXAdapter ttxAdapter1 = new TTXAdapter(BaseApplication.context, R.layout.fm_ttx_gv2_item, 1, ttx.yhqList);
		frag_ttx_mgv1.setAdapter(ttxAdapter1);
		// board1 and board2 must be non-null, as their fields are read directly here and below.
		Picasso.with(getActivity()).load(ttx.board1.logo).placeholder(R.drawable.no_photo).into(frag_ttx_iv);
		Picasso.with(getActivity()).load(ttx.board2.logo).placeholder(R.drawable.no_photo).into(frag_ttx_iv1);
		//设置分类图片条目
		TTXAdapter ttxAdapter2 = new TTXAdapter(BaseApplication.context, R.layout.fm_ttx_gv3_item, 2, ttx.logoList1);
		frag_ttx_mgv2.setAdapter(ttxAdapter2);
		TTXAdapter ttxAdapter3 = new TTXAdapter(BaseApplication.context, R.layout.fm_ttx_gv3_item, 3, ttx.logoList2);
		frag_ttx_mgv3.setAdapter(ttxAdapter3);

		MyYWTAdapter myYWTAdapter = new MyYWTAdapter(BaseApplication.context,R.layout.fm_ttx_item,2,ttx.board2.list);
		//设置board2条目
		frag_ttx_mgv4.setAdapter(myYWTAdapter);

		//设置board1条目
		YWTAdapter ywtAdapter11 = new YWTAdapter(BaseApplication.context, R.layout.fm_yfy_gv1_item, 2, ttx.board1.list);
		frag_ttx_lv.setAdapter(ywtAdapter11);


	}

	@Override
	public void startActivity(String name, String link, Class cls) {
		Intent intent = new Intent(BaseApplication.context,cls);
		intent.putExtra(name, link);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The presenter gets the clicked grid's or list's view id plus the position, with no item
		// data, so it must find the item from its own copy of the model.
		ittxPresent.onItemClickListener(parent.getId(),position);
	}

	@Override
	public void onClick(View v) {
		ittxPresent.onClick(v.getId());
	}

}
