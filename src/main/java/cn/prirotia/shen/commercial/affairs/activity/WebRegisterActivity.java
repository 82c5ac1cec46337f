package cn.prirotia.shen.commercial.affairs.activity;

import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.util.Constants;

/**
 * 注册: the app's page screen opened on the register page (Constants.New_Register).
 */
public class WebRegisterActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("Url", Constants.New_Register);
		getIntent().putExtra("title", "注册");
		super.onCreate(savedInstanceState);
	}
}
