/*
 * Opens the device's map app with a geo: query built from the LATLNG extra, labelled with the
 * URI-encoded SHOPNAME extra. It does nothing if no app can handle the query, and it always
 * finishes at once without a layout.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 店铺地理位置
 *
 */

public class ShopLocationActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//交给手机的地图显示店铺位置
		Intent intent=getIntent();
		Uri uri=Uri.parse("geo:0,0?q="+intent.getStringExtra("LATLNG")+"("+Uri.encode(intent.getStringExtra("SHOPNAME"))+")");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// 没有可处理地图链接的应用
		}
		finish();
	}
	
}
