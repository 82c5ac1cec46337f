/*
 * Shows a group-buy share screen for the order id passed in the intent. onCreate starts a
 * background request for that order's share info, then wires the views. progressData runs on the
 * pool thread and fills either the four share fields or msg. The volatile fields let onClick on
 * the UI thread see those values. When the send button is tapped, a server message wins over
 * sharing, and nothing happens if the response has not arrived yet.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderDetail;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseDetailActivity extends BaseActivity {
	private AdjustableImageView act_ad_iv_red_packets;

	/**
	 * Written by the pool thread in progressData and read by onClick on the UI thread; all stay
	 * null until a response has been parsed.
	 */
	private volatile String logo;
	private volatile String title;
	private volatile String content;
	private volatile String shareurl;
	private volatile String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise_detail);
		// Falls back to an empty string when the extra is absent, so the request is still sent
		// with an empty orderid.
		final String orderid = this.getIntent().getExtras()
				.getString("orderid", "");
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtils
						.httpGetString("http://api.mall.example/hhindex.php?action=ClientInterface.GroupBuyShareInfo&orderid="
								+ orderid
								+ "&token="
								+ Configs
										.sharedConfigs().sharePreferenceUtil
										.getLoginToken());
				LogUtils.e("http://api.mall.example/hhindex.php?action=ClientInterface.GroupBuyShareInfo&orderid="
						+ orderid);

				// Runs on the pool thread, so progressData only stores fields and never touches
				// views.
				progressData(result);
			}
		});

		InitView();

	}

	public ArrayList<AllOrderDetail> allOrderDetail;

	private void progressData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Status "0" fills the four share fields; any other status stores only msg, so at most
			// one of the two branches in onClick can apply.
			if (jsonObject.getString("status").equals("0")) {
				logo = jsonObject.getString("logo");
				title = jsonObject.getString("title");
				content = jsonObject.getString("content");
				shareurl = jsonObject.getString("shareurl");
			} else {
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void InitView() {
		act_ad_iv_red_packets = (AdjustableImageView) this
				.findViewById(R.id.act_ad_iv_red_packets);
		AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) this
				.findViewById(R.id.fm_xd_title_iv_back);
		Button act_ad_bt_send_red_packets = (Button) this
				.findViewById(R.id.act_ad_bt_send_red_packets);

		ImageLoader.getInstance().displayImage("drawable://2130837592",
				act_ad_iv_red_packets, HanhuoUtils.getImgOpinion());

		act_ad_bt_send_red_packets.setOnClickListener(this);
		fm_xd_title_iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fm_xd_title_iv_back:
			finish();
			break;
		case R.id.act_ad_bt_send_red_packets:
			// msg is checked first: a server error is shown once and the button is disabled so it
			// cannot be retried.
			if (msg != null) {
				UIUtils.showToastSafe(msg);
				v.setEnabled(false);
			} else if (shareurl != null) {
				ShareUtils.wxshare(this, logo, title, content, shareurl, null);
			}
			break;

		default:
			break;
		}
	}

}
