/*
 * Hosts the goods list screen. loadData reads the goods list from the fragment arguments.
 * createLoadedView inflates the layout, wires the views, then calls the presenter's onResume,
 * which calls bindData back to attach a new adapter and show the total. Clicks on the back button,
 * the detail button and the header row all go to the presenter, which answers by calling finish,
 * startFragment or startActivityForResult on this fragment. bindData needs allgoods to be set
 * already, because the adapter constructor iterates the list.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanPay;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.AllgoodsBean;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanPay;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanShare.SevenDayPlanShareFragment;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;

import java.util.ArrayList;

public class SevenDayPlanPayFragment extends BaseFragment implements SevenDayPlanContract.SevenDayPlanPayView, View.OnClickListener, SevenDayPlanPayAdapter.OnItemClickListener {


    /**
     * Built at field initialisation with this fragment as its view, so the presenter can call back
     * into it from the start.
     */
    private final SevenDayPlanPayPresenter sevenDayPlanPayPresenter = new SevenDayPlanPayPresenter(this);
    private RecyclerView fm_sddp_rl;
    private Button fm_sdp_detail_bt;
    private View inflate;
    private ArrayList<AllgoodsBean> allgoods;
    private TextView fm_sdpp_tv;

    @Override
    protected void LoadData() {

    }

    @Override
    public void bindData(SevenDayPlanPay sevenDayPlanPay) {
        // A new adapter is built on every bindData, so selection flags from an earlier adapter are
        // not carried over.
        SevenDayPlanPayAdapter sevenDayPlanPayAdapter = new SevenDayPlanPayAdapter(getActivity(), allgoods);
        fm_sddp_rl.setAdapter(sevenDayPlanPayAdapter);
        // Range 4 to 5 covers only the "0" in "合计: 0元" (合, 计, colon and space take indices 0 to
        // 3), so just the amount is coloured.
        fm_sdpp_tv.setText(StringUtils.getHighLightText("合计: 0元",
                Color.parseColor("#ef5c50"), 4, 5));
        // The listener is set before any header tap can reach the adapter's FirstViewHolder.
        sevenDayPlanPayAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void finish() {
        // Pops this fragment off the back stack instead of finishing the hosting activity.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean checkNet() {
        return false;
    }

    @Override
    public void setPresenter(SevenDayPlanContract.SevenDayPlanChildPresenter presenter) {

    }

    @Override
    protected void loadData() {
        // The list must be passed in the arguments as a Parcelable ArrayList under the key
        // "allgoods".
        allgoods = getArguments().getParcelableArrayList("allgoods");
    }

    @Override
    protected View createLoadedView() {
        inflate = View.inflate(BaseApplication.context, R.layout.fm_sdpp, null);
        initView();
        // onResume calls bindData right away, so initView must run first, because bindData uses
        // fm_sddp_rl and fm_sdpp_tv.
        sevenDayPlanPayPresenter.onResume();
        return inflate;
    }

    @Override
    public void startFragment(int id) {
        switch (id){
            case R.id.fm_sdp_detail_bt:
                startFragment(new SevenDayPlanShareFragment(),true);
                break;
        }
    }

    @Override
    public void startActivityForResult() {
        // A logged-in user gets the address activity with request code 10 and the extra TAG "Web";
        // otherwise LoginActivity opens with no result expected, so the header must be tapped
        // again after logging in.
        if (HanhuoUtils.isLogin()) {
            Intent intent_deliveryaddress = new Intent(getActivity(), PersonalDeliveryAddressActivity.class);
            intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent_deliveryaddress.putExtra("TAG", "Web");
            startActivityForResult(intent_deliveryaddress, 10);
        } else {
            Intent intent_deliveryaddress = new Intent(getActivity(), LoginActivity.class);
            intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent_deliveryaddress);
        }
    }

    private void initView() {
        fm_sddp_rl = (RecyclerView) inflate.findViewById(R.id.fm_sddp_rl);
        fm_sdp_detail_bt = (Button) inflate.findViewById(R.id.fm_sdp_detail_bt);
        // The back button is not kept in a field; only its click listener is needed.
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_xd_title_iv_back);
        fm_sdpp_tv = (TextView) inflate.findViewById(R.id.fm_sdpp_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.context);
        fm_sddp_rl.setLayoutManager(linearLayoutManager);
        ((TextView)inflate.findViewById(R.id.fm_xd_title_tv)).setText("七天筹");
        fm_sdp_detail_bt.setOnClickListener(this);
        fm_xd_title_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All view clicks are routed to the presenter, which switches on the view id.
        sevenDayPlanPayPresenter.onClick(v);
    }

    @Override
    public void onItemClick(View v) {
        sevenDayPlanPayPresenter.onItemClick(v);
    }
}
