/*
 * Shows the personal_name layout; no views, listeners, data or results are set up here.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.R;

/**
 * @description 个人中心-密码修改
 */
public class PersonalPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_name);
	}

}
