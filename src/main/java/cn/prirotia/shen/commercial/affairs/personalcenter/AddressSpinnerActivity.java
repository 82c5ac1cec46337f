/*
 * Three chained spinners pick a province, a city and a district. loadAreas fetches each level on a
 * pool thread and posts the id/name pairs back, with what set to the level and arg1 set to a
 * request counter. handleMessage drops any reply whose counter is stale, fills that spinner and
 * clears every deeper level. Selecting an item in one of the first two spinners loads the next
 * level from the chosen id, and confirm joins the selected names.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.util.Constants;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省、市、区: each level is AreasNew's "citydata" under the chosen parent (0 = provinces).
 * The joined place goes to PersonalAddressEditActivity's handler as 200.
 */
public class AddressSpinnerActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Built with this activity as callback, so replies arrive in handleMessage on the thread that
	 * created the activity.
	 */
	private Handler handler = new Handler(this);
	private Spinner[] spinners = new Spinner[3];
	/**
	 * Holds one list of {id, name} pairs per level, index-aligned with that spinner's items.
	 * onCreate adds all three so that set() works later.
	 */
	private List<List<String[]>> areas = new ArrayList<List<String[]>>();
	/**
	 * Per-level generation counters. Example: picking province A and then B quickly tags city
	 * requests 1 and 2, so only reply 2 is used.
	 */
	private int[] requests = new int[3];
	/**
	 * True when a level's last load threw, which lets confirm tell a failed level from one that is
	 * really empty.
	 */
	private boolean[] loadFailed = new boolean[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_address_spinner);
		spinners[0] = (Spinner) findViewById(R.id.act_address_spinner_province);
		spinners[1] = (Spinner) findViewById(R.id.act_address_spinner_city);
		spinners[2] = (Spinner) findViewById(R.id.act_address_spinner_district);
		for (int i = 0; i < spinners.length; i++) {
			areas.add(new ArrayList<String[]>());
			spinners[i].setOnItemSelectedListener(this);
		}
		findViewById(R.id.act_address_spinner_back).setOnClickListener(this);
		findViewById(R.id.act_address_spinner_sure).setOnClickListener(this);
		loadAreas(0, "0");
	}

	// 取 parentid 下的地区, 结果以 what=级别 回到 handler
	private void loadAreas(final int level, final String parentid) {
		// The counter is bumped on the calling thread before the task runs, so the tag matches the
		// newest request.
		final int request = ++requests[level];
		longPool.execute(new Runnable() {
			@Override
			public void run() {
				List<String[]> list = new ArrayList<String[]>();
				try {
					String result = httptool.doGet(Constants.NEW_REALM_NAME
							+ "/hhindex.php?action=ClientInterface.AreasNew&provinceid=" + parentid + DESUtil.getDsgin());
					JSONArray arr = new JSONObject(result).getJSONArray("citydata");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						list.add(new String[] { obj.getString("cityid"), obj.getString("cityname") });
					}
				} catch (Exception e) {
					// A null list marks failure. Any network, JSON or missing-key error ends up
					// here.
					list = null;
				}
				// Arguments are level, request tag, an unused 0 and the result list.
				handler.sendMessage(handler.obtainMessage(level, request, 0, list));
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		int level = msg.what;
		// A reply from an earlier selection is ignored so it cannot overwrite a newer list.
		if (msg.arg1 != requests[level]) {
			return false;
		}
		List<String[]> list = (List<String[]>) msg.obj;
		loadFailed[level] = list == null;
		if (list == null) {
			list = new ArrayList<String[]>();
		}
		areas.set(level, list);
		List<String> names = new ArrayList<String>();
		for (String[] area : list) {
			names.add(area[1]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A non-empty adapter selects item 0, which fires onItemSelected and so loads the next
		// level.
		spinners[level].setAdapter(adapter);
		// An empty province list is treated as a network problem. An empty city or district list
		// is allowed and simply ends the chain.
		if (loadFailed[level] || (list.isEmpty() && level == 0)) {
			MyToast.netToast(getBaseContext());
		}
		// 下一级随之清空, 由选中项重新加载
		for (int i = level + 1; i < spinners.length; i++) {
			areas.set(i, new ArrayList<String[]>());
			// Raising the counter discards deeper replies still pending from the old parent.
			requests[i]++;
			loadFailed[i] = false;
			spinners[i].setAdapter(null);
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only province and city have a next level, so a district selection loads nothing.
		for (int level = 0; level < spinners.length - 1; level++) {
			if (parent == spinners[level]) {
				loadAreas(level + 1, areas.get(level).get(position)[0]);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_address_spinner_sure:
			StringBuilder place = new StringBuilder();
			for (int i = 0; i < spinners.length; i++) {
				int position = spinners[i].getSelectedItemPosition();
				// Out of range when the level has no items, because its list was cleared or came
				// back empty.
				if (position < 0 || position >= areas.get(i).size()) {
					// 没有下一级的地区到此为止
					if (i == 0 || loadFailed[i]) {
						MyToast.toasts(getBaseContext(), R.string.place_cannot_null);
						return;
					}
					break;
				}
				// 省-市-区: the lists and the checkout show it without the dashes
				place.append(i > 0 ? "-" : "").append(areas.get(i).get(position)[1]);
			}
			// Message 200 carries text such as "A-B-C" when all three levels are chosen.
			HandlerCommunication.sendMessage(PersonalAddressEditActivity.handler, 200, place.toString(), handler);
			finish();
			break;
		case R.id.act_address_spinner_back:
			finish();
			break;
		default:
			break;
		}
	}
}
