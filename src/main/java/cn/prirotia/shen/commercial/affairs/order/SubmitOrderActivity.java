package cn.prirotia.shen.commercial.affairs.order;

import android.os.Handler;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;

/**
 * 提交订单: the pay calls of AsyncTaskUtils answer this handler (checkPassword 374/375,
 * wapPay 376/377, pluginPay 379/380). Nothing in the app calls them or opens this screen;
 * orders are paid in PayWebActivity.
 */
public class SubmitOrderActivity extends BaseActivity {

	public static Handler handler;
}
