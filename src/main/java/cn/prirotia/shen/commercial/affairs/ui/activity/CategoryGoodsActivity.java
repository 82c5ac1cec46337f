/*
 * Lists the goods in one category, given by the "code" intent extra. onCreate starts a pool-thread
 * fetch and then builds the list with an empty adapter. progressData parses the response into a
 * fresh Search and posts message 500. handleMessage, on the main thread, appends those goods to
 * the list the adapter holds and refreshes it. Tapping an item opens a group-buy detail or a
 * normal goods page, chosen by its goodstype.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.mode.Search;
import cn.prirotia.shen.commercial.affairs.ui.adapter.SearchAdapter;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGoodsActivity extends BaseActivity {

	private ListView act_category_good_lv;
	/**
	 * The same list instance is passed to SearchAdapter, so items must be added to it rather than
	 * replacing it.
	 */
	private ArrayList<Search.Goodslist> goodsList = new ArrayList<Search.Goodslist>();
	private SearchAdapter searchAdapter;
	private String code;
	private Search search;
	private Handler categoryhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_catefory_good);

		//沉浸式状态栏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			ProgressLayout progress_layout_act_category_good = (ProgressLayout) findViewById(R.id.progress_layout_act_category_good);
			progress_layout_act_category_good.setPadding(0, SystemUtils.getStatusBarHeight(BaseApplication.context), 0, getKeyheight());
		}
		
		// Created on the main thread, so message 500 is delivered there even though it is sent
		// from the pool thread.
		categoryhandler = new Handler(this);
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		ThreadManager.getLongPool().execute(new Runnable() {
			public void run() {
				try {
					String doGet = httptool.doGet(
							"http://api.mall.example/hhindex.php?action=ClientInterface.GoodsListByType&type=category&code=" + code);
					// An empty response skips parsing, and the list stays empty.
					if (!TextUtils.isEmpty(doGet)) {
						progressData(doGet);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		initView();
	}

	protected void progressData(String doGet) {
		try {
			JSONObject jsonObject = new JSONObject(doGet);
			// Only status "0" builds results and posts 500; any other status leaves the screen
			// empty with no message.
			if (jsonObject.getString("status").equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				search = new Search();
				search.goodlists = new ArrayList<Search.Goodslist>();
				// An empty "list" still posts 500, which then adds nothing.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Search.Goodslist gl = search.new Goodslist();
						gl.id = jsonArray.getJSONObject(i).getString("id");
						gl.now_price = jsonArray.getJSONObject(i).getString("now_price");
						gl.goodsname = jsonArray.getJSONObject(i).getString("goodsname");
						gl.goodstype = jsonArray.getJSONObject(i).getString("goodstype");
						gl.goodslogo = jsonArray.getJSONObject(i).getString("goodslogo");
						gl.salescount = jsonArray.getJSONObject(i).getString("salescount");
						gl.sourcearea = jsonArray.getJSONObject(i).getString("sourcearea");
						gl.post_money_price = jsonArray.getJSONObject(i).getString("post_money_price");
						gl.purchasedshop = jsonArray.getJSONObject(i).getString("purchasedshop");
						search.goodlists.add(gl);
					}
				}
				// Message 500 cannot be handled before onCreate returns, because both run on the
				// main looper, so initView has already created searchAdapter by then.
				HandlerCommunication.sendEmpty(categoryhandler, 500, categoryhandler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		searchAdapter = new SearchAdapter(CategoryGoodsActivity.this, goodsList);
		act_category_good_lv.setAdapter(searchAdapter);
	}

	private void initView() {
		act_category_good_lv = (ListView) findViewById(R.id.act_category_good_lv);
		ImageView act_category_good_title_back = (ImageView) findViewById(R.id.act_category_good_title_back);
		act_category_good_title_back.setOnClickListener(this);
		act_category_good_lv.setOnItemClickListener(this);
		act_category_good_title_back.setOnClickListener(this);
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Search.Goodslist goodslist = goodsList.get(position);
		Intent intent = null;
		// goodstype "4" opens GroupDetailActivity under the extra "id"; every other type opens
		// GoodsActivity under "goodsid".
		if (goodslist.goodstype.equals("4")) {
			intent = new Intent(this, GroupDetailActivity.class);
			intent.putExtra("id", goodslist.id);
		} else {
			intent = new Intent(this, GoodsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("goodsid", goodslist.id);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_category_good_title_back:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 500:
			// Appends rather than replaces, so a second 500 would list the same goods twice.
			goodsList.addAll(search.goodlists);
			searchAdapter.notifyDataSetChanged();
			break;
		}
		return super.handleMessage(msg);
	}
}
