/*
 * Shows a free-pay ticket passed as a Parcelable under "FreePayTicket": its logo, its price with
 * the price description, its detail text and its time. Three clickable views each leave this
 * screen. The buy text opens GroupDetailActivity for the ticket's goods id. The left button just
 * closes. The right button opens WebViewActivity on a coupon page carrying the stored login token.
 * Each of these three paths calls finish, so the dialog does not stay behind the screen it opens.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.FreePayTicket;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FreePayDialogActivity extends BaseActivity {
	private FreePayTicket freePayTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_free_pay);
		// Both the extras bundle and the parcelable must be present, since the ticket's fields are
		// read below without a null check.
		freePayTicket =  (FreePayTicket) getIntent().getExtras().getParcelable("FreePayTicket");
		TextView fm_free_pay_go_buy = (TextView) findViewById(R.id.fm_free_pay_go_buy);
		TextView fm_free_pay_detail = (TextView) findViewById(R.id.fm_free_pay_detail);
		TextView fm_free_pay_date = (TextView) findViewById(R.id.fm_free_pay_date);
		Button fm_free_pay_bt_right = (Button) findViewById(R.id.fm_free_pay_bt_right);
		Button fm_free_pay_bt_left = (Button) findViewById(R.id.fm_free_pay_bt_left);
		AdjustableImageView fm_free_pay_tv_ticket_logo = (AdjustableImageView) findViewById(R.id.fm_free_pay_tv_ticket_logo);
		LogUtils.e(freePayTicket.logo);
		ImageLoader.getInstance().displayImage(freePayTicket.logo,
				fm_free_pay_tv_ticket_logo);
		// Price and its description are joined with a newline so they show on two lines in one
		// TextView.
		fm_free_pay_go_buy.setText(freePayTicket.price+"\n"+freePayTicket.pricedesc);
		fm_free_pay_detail.setText(freePayTicket.desc);
		fm_free_pay_date.setText(freePayTicket.time);
		fm_free_pay_bt_right.setOnClickListener(this);
		fm_free_pay_bt_left.setOnClickListener(this);
		fm_free_pay_go_buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fm_free_pay_go_buy:
			Intent intent = new Intent(this,GroupDetailActivity.class);
			intent.putExtra("id", freePayTicket.goodsid);
			startActivity(intent);
			finish();
			break;
		case R.id.fm_free_pay_bt_left:
			finish();
			break;
		case R.id.fm_free_pay_bt_right:
			Intent intent_banner = new Intent(FreePayDialogActivity.this,
					WebViewActivity.class);
			// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on this
			// activity as the web page opens.
			intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// The login token is read at click time, so the page gets whatever token is stored
			// when the button is pressed.
			intent_banner
					.putExtra(
							"Url",
							"http://api.shop.example//wxpay/authorization/couponWeb.php?token="
									+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
			startActivity(intent_banner);
			finish();
			break;
		default:
			break;
		}
	}
}
