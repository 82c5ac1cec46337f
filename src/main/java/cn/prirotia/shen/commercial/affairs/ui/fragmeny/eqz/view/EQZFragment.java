/*
 * Screen titled e签证 that shows the EQZ page in a three-column grid. createLoadedView inflates a
 * ProgressLayout and calls LoadData, which starts loading through the presenter and wires up the
 * list and the title-bar buttons. The presenter later calls bindData with the data, which builds
 * an EQZAdapter and its span lookup. Taps on grid entries are handled here and open a web page or
 * a goods page, while title-bar taps go to the presenter as view ids.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.mode.Items;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment2;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.presenter.IEQZPresenterImpl;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

/**
 * E签证
 *
 */
public class EQZFragment extends BaseFragment2 implements IEQZView, EQZAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {

    public RecyclerView fm_eqz_rv;
    /**
     * Built with this fragment as its view, so the presenter can call back showProgress, bindData
     * and the rest.
     */
    public IEQZPresenterImpl presenter = new IEQZPresenterImpl(this);
    public GridLayoutManager layoutManager;
    public EQZAdapter adapter;
    private int totalDy = 0;
    public ProgressLayout inflate;

    @Override
    protected void loadData() {
    }

    @Override
    protected View createLoadedView() {
         // inflate must be set before LoadData, because presenter.onResume calls showProgress on
         // it at once.
         inflate = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_eqz, null);
        LoadData();
        return inflate;
    }

    @Override
    protected void LoadData() {
        // 加载数据
        presenter.onResume();
        // The request starts before fm_eqz_rv is found. The result is delivered later on the main
        // thread, so bindData runs after this method has set the RecyclerView and its layout
        // manager.
        fm_eqz_rv = (RecyclerView) inflate.findViewById(R.id.fm_eqz_rv);
        // Three columns: full-width rows span 3 and goods span 1.
        layoutManager = new GridLayoutManager(BaseApplication.context, 3);
        fm_eqz_rv.setLayoutManager(layoutManager);
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_title_iv_back);
        fm_xd_title_iv_back.setAdjustViewBounds(true);
        fm_xd_title_iv_back.setOnClickListener(this);

        TextView fm_xd_title_tv = (TextView) inflate.findViewById(R.id.fm_xd_title_tv);
        fm_xd_title_tv.setText("e签证");
        AdjustableImageButton fm_xd_found_more_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_more_iv);
        AdjustableImageButton fm_xd_found_title_iv = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_found_title_iv);
        fm_xd_found_title_iv.setAdjustViewBounds(true);
        fm_xd_found_title_iv.setOnClickListener(this);
        fm_xd_found_more_iv.setAdjustViewBounds(true);
        fm_xd_found_more_iv.setOnClickListener(this);
    }

    @Override
    public void showProgress() {
        inflate.showProgress();
    }

    @Override
    public void hideProgress() {
        // Progress ends by switching the layout to its content.
        inflate.showContent();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public boolean checkNet() {
        return SystemUtils.checkNet(getActivity());
    }

    /**
     * Nothing to do here: the presenter is created in the field initializer.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter, so a late result is not bound to a destroyed
        // fragment.
        presenter.onDestroy();
    }

    @Override
    public void bindData(EQZ eqz) {
        // A new adapter is built for each delivered EQZ; the span lookup must use that adapter so
        // sizes match its positions.
        adapter = new EQZAdapter(eqz);
        fm_eqz_rv.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, Items data) {
        // Type 1 entries open WebViewActivity only when their url contains "http", and type 2
        // entries open GoodsActivity only with a non-empty goods id; any other type does nothing.
        if (data.type == 1){
            if (data.url != null && data.url.contains("http")) {
                Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent_banner.putExtra("Url", data.url);
                startActivity(intent_banner);
            }
        }else if (data.type == 2){
            if (data.id == null || data.id.equals("") ) {
            } else {
                Intent intent_hot = new Intent(getActivity(), GoodsActivity.class);
                intent_hot.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent_hot.putExtra("goodsid", data.id);
                startActivity(intent_hot);
            }
        } 
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v.getId());
    }
}
