package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.os.Bundle;

/**
 * 店铺地理位置
 *
 */

public class ShopLocationActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
