/*
 * Two-pane browsing page: a left list of top-level entries and a sticky-header grid on the right
 * that shows the selected entry's content. The page has two modes, read from
 * swich_bt.isSelected(). In one mode the left list holds categories and the grid holds their
 * sub-categories. In the other mode the left list holds areas and the grid holds shops. Network
 * replies are parsed into CityData on worker or callback threads. Handler messages then drive the
 * UI: message 400 loads the first pane and message 700 shows a pane. The switch button swaps the
 * left lists (cd/goodcd) and the pane caches (map/map2), so both modes keep their fetched data.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.mode.CityData;
import cn.prirotia.shen.commercial.affairs.ui.activity.CategoryGoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.MyButton;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseFragment implements Handler.Callback,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private View fm_information_page;
	private StickyGridHeadersGridView gv;
	private ListView lv;
	private InformationFragmentGvAdapter ifga;
	private InformationFragmentLeftAdapter ifa;
	private MyButton swich_bt;
	private ProgressLayout progress_layout;

	private CityData cd2;
	private int[] bg = new int[] { R.drawable.fm_information_page_gv_item_bg,
			R.drawable.fm_information_page_gv_item_bg1,
			R.drawable.fm_information_page_gv_item_bg2,
			R.drawable.fm_information_page_gv_item_bg3,
			R.drawable.fm_information_page_gv_item_bg4,
			R.drawable.fm_information_page_gv_item_bg5,
			R.drawable.fm_information_page_gv_item_bg6,
			R.drawable.fm_information_page_gv_item_bg7,
			R.drawable.fm_information_page_gv_item_bg8 };
	/**
	 * Index of the selected left row. It is the key into map and is reset to 0 on reload and on a
	 * mode swap.
	 */
	int currentPosition = 0; // 记录下来后面的gv用到的

	private RequestRunnable requestRunnable = new RequestRunnable();

	/**
	 * Receives messages 400 and 700 through handleMessage, and also runs the dialog-dismiss
	 * runnable from loadFailed.
	 */
	private Handler informationFragmentHandler;

	/**
	 * Rows of the left list in the current mode. ifa reads its count and names from here.
	 */
	private CityData cd = new CityData();

	/**
	 * Scratch list used only while onClick swaps cd and goodcd.
	 */
	private CityData temp;

	/**
	 * Left-list rows of the mode not shown. It stays null until the first area reply is parsed,
	 * and the switch button does nothing until then.
	 */
	private CityData goodcd;


	private ImageLoader imageLoader;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending 400/700 messages and posted runnables, so nothing touches the views after
		// the fragment is gone.
		if (informationFragmentHandler != null) {
			informationFragmentHandler.removeCallbacksAndMessages(null);
		}
	}

	public InformationFragment() {
		// Handler(Callback) binds to the looper of the constructing thread, so the 400 and 700
		// cases run on that thread.
		informationFragmentHandler = new Handler(this);
		cd.city = new ArrayList<CityData.City>();
		temp = new CityData();
		temp.city = new ArrayList<>();
		imageLoader = ImageLoader.getInstance();

		map = new HashMap<>();
		map2 = new HashMap<>();
		mapTemp = new HashMap<>();
	}

	@Override
	protected void loadData() {
		
		//销毁之前的列表数据
		if (ifa != null) {
			// Runs only on a reload after the view exists (ifa is set in initview). It empties
			// both left lists and the map/map2 pane caches, so panes keyed by old row indexes
			// cannot reappear.
			cd.city.clear();
			temp.city.clear();
			if (goodcd != null) {
				goodcd.city.clear();
			}
			map.clear();
			map2.clear();
			currentPosition = 0;
			swich_bt.setSelected(false);
			ifa.setSelectedPos(0);
			
			temp.city.clear();
			ifga.setSelectedPos();

		}
		if (SystemUtils.checkNet(getActivity())) {

			// The two requests run independently. The category reply fills cd and triggers the
			// first pane through 400. The area reply fills goodcd and prefetches into map2. Only
			// the category request reports a network error.
			OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.AllCategory"+ DESUtil.getDsgin(),new OkHttpUtil.ResultCallback() {
				
				@Override
				public void onResponse(String response) {
					if (response != null) {
						processDataOther(response);
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					
					UIUtils.showToastSafe("网络异常");
				}
			});
			
			
			OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.AreasNew&provinceid=420000"+ DESUtil.getDsgin(), new OkHttpUtil.ResultCallback(){

				@Override
				public void onError(Request request, Exception e) {
					
				}

				@Override
				public void onResponse(String response) {
					if (response != null) {
						processData(response);
					}
				}
				
			});

		} else {
			UIUtils.showToastSafe("网络异常");
		}
	}

	@Override
	protected View createLoadedView() {
		fm_information_page = View.inflate(getActivity(),
				R.layout.fm_information_page, null);
		initview();
		return fm_information_page;
	}

	private void initview() {

		lv = (ListView) fm_information_page.findViewById(R.id.fm_information_page_catergory_listview);
		RelativeLayout fm_information_page_search_rl = (RelativeLayout) fm_information_page.findViewById(R.id.fm_information_page_search_rl);
		fm_information_page_search_rl.setOnClickListener(this);
		ifa = new InformationFragmentLeftAdapter();
		lv.setOnItemClickListener(this);
		lv.setAdapter(ifa);

		gv = (StickyGridHeadersGridView) fm_information_page
				.findViewById(R.id.fm_information_page_catergory_seconde_gv);
		swich_bt = (MyButton) fm_information_page.findViewById(R.id.fm_information_page_title_bt);
		swich_bt.setEnabled(false);// 数据还没有获取完就让用户不能点
		gv.setOnItemClickListener(new GvOnItemClickListenter());

		swich_bt.setOnClickListener(this);

		progress_layout = (ProgressLayout) fm_information_page.findViewById(R.id.progress_layout_information);
		progress_layout.showProgress(Arrays.asList(
				R.id.fm_information_page_title, R.id.fm_information_page_search, R.id.fm_information_page_view, R.id.fm_information_page_sec_view));

	}

	/**
	 * Target of message 400. It redraws the left list, then fetches the pane for the first row in
	 * category mode (b false), so the reply lands in map and posts 700. A NullPointerException
	 * here is swallowed.
	 */
	@Override
	protected void LoadData() {
		try {
			ifa.notifyDataSetChanged();

			getRightOther(cd.city.get(0).cityid, currentPosition, false);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Fetches one city's shop list on a background pool. With b true the result goes into map2
	 * with no redraw, as a prefetch for the other mode. With b false it goes into map and 700 is
	 * posted. An empty reply or any exception stores nothing; an empty reply with b false also
	 * tells the user and closes the loading dialog.
	 */
	private void getRight(final String cityid, final int position, final boolean b) {
		ThreadManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					String getresult = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.ShopListByArea&cityid="+ cityid);
					if (!TextUtils.isEmpty(getresult)) {
						progressRight(getresult, position, b);
					} else if (!b) {
						loadFailed();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Same flow as getRight, but it requests the sub-categories of one category and parses them
	 * with progressRightOther.
	 */
	private void getRightOther(final String cityid, final int position, final boolean b) {
	
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String getresult = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.CategorySub&id="
							+ cityid);
					if (!TextUtils.isEmpty(getresult)) {
						progressRightOther(getresult, position, b);
					} else if (!b) {
						loadFailed();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/** The tapped row's pane could not be fetched: tells the user and closes the loading dialog. */
	private void loadFailed() {
		UIUtils.showToastSafe("网络异常");
		informationFragmentHandler.post(new Runnable() {
			@Override
			public void run() {
				MyDailogProgressBar.dismiss();
			}
		});
	}

	/**
	 * Parses a sub-category reply into CityData. Each top-level item becomes a City, and its
	 * nested "list" becomes Areas carrying name, id and image. A status other than "0", or any
	 * parse error, stores nothing and posts nothing.
	 */
	private void progressRightOther(String getresult, int position, boolean b) {
		try {
			JSONObject jsonObject = new JSONObject(getresult);
			CityData cityData2;
			if (jsonObject.getString("status").equals("0")) {
				cityData2 = new CityData();
				cityData2.city = new ArrayList<CityData.City>();

				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {

						CityData.City city = cd.new City();
						city.cityid = jsonArray.getJSONObject(i).getString("id");
						city.cityname = jsonArray.getJSONObject(i).getString("name");
						city.areas = new ArrayList<CityData.City.Area>();

						JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("list");
						if (jsonArray2.length() > 0) {
							for (int j = 0; j < jsonArray2.length(); j++) {
								CityData.City.Area area = city.new Area();
								area.id = jsonArray2.getJSONObject(j).getString("id");
								area.areaname = jsonArray2.getJSONObject(j).getString("name");
								area.img = jsonArray2.getJSONObject(j).getString("img");
								// Each area records its group index for the sticky header. For
								// example, groups "A" (i=0) and "B" (i=1) give sections 0 and 1
								// with classify "A"/"B". An unnamed group falls back to section 0
								// with an empty header.
								if (!city.cityname.equals("")) {
									area.section = i;
									area.classify = city.cityname;
								} else {
									area.section = 0;
									area.classify = "";
								}
								city.areas.add(area);

							}

						}

						cityData2.city.add(city);

					}

				}

				// b true stores a prefetch for the mode not shown, without redrawing. b false
				// stores the visible pane and asks for a redraw.
				if (b) {
					map2.put(position, cityData2);
				} else {
					map.put(position, cityData2);
					HandlerCommunication.sendEmpty(informationFragmentHandler,
							700, informationFragmentHandler);
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Parses a shop-list reply. The City fields are reused: cityid holds the shop id, cityname the
	 * shop name, img the logo, and url a web page that may be empty. The areas list stays empty,
	 * so these rows carry no headers.
	 */
	private void progressRight(String getresult, int position, boolean b) {
		try {
			JSONObject jsonObject = new JSONObject(getresult);
			CityData cityData2;

			if (jsonObject.getString("status").equals("0")) {

				cityData2 = new CityData();
				cityData2.city = new ArrayList<CityData.City>();

				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {

						CityData.City city = cd.new City();
						city.cityid = jsonArray.getJSONObject(i).getString("id");
						city.cityname = jsonArray.getJSONObject(i).getString("shopname");
						city.img = jsonArray.getJSONObject(i).getString("shoplogo");
						city.url = jsonArray.getJSONObject(i).getString("url");
						city.areas = new ArrayList<CityData.City.Area>();
						cityData2.city.add(city);

					}

				}
				if (b) {
					map2.put(position, cityData2);
				} else {
					map.put(position, cityData2);
					HandlerCommunication.sendEmpty(informationFragmentHandler,
							700, informationFragmentHandler);
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Blocking variant of loadData's two requests: it fetches areas and categories with httptool,
	 * then feeds them to the same parsers, categories first.
	 */
	class RequestRunnable implements Runnable {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			try {
				String json_result = null;
				String other_result = null;

				json_result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.AreasNew&provinceid=420000"
						+ DESUtil.getDsgin());
				other_result = httptool
				.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.AllCategory"
						+ DESUtil.getDsgin());
				if (!TextUtils.isEmpty(other_result)) {
					processDataOther(other_result);
				}
				
				if (!TextUtils.isEmpty(json_result)) {
					processData(json_result);
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * map holds the panes of the current mode, keyed by left-row index. map2 holds the other
	 * mode's panes, filled by prefetch. mapTemp is scratch for swapping them.
	 */
	private Map<Integer, CityData> map;
	private Map<Integer, CityData> map2;
	private Map<Integer, CityData> mapTemp;

	/**
	 * Target of message 700 and of taps on rows that are already cached. It attaches the grid
	 * adapter, shows the content, enables the mode switch and closes the loading dialog.
	 */
	private void initRight() {
		if (ifga == null) {
			ifga = new InformationFragmentGvAdapter();
		}
		gv.setAdapter(ifga);
		ifga.notifyDataSetChanged();
		progress_layout.showContent();
		swich_bt.setEnabled(true);// 这个按钮要在所有数据完毕后才能点
		MyDailogProgressBar.dismiss(); // 让进度条消失

	}

	/**
	 * Appends categories to cd.city without clearing it first. loadData's reset is what keeps a
	 * reload from duplicating rows. It posts 400 whenever the status is "0", even when the list is
	 * empty.
	 */
	public void processDataOther(String json_result) {

		try {
			JSONObject jsonObject = new JSONObject(json_result);
			if (jsonObject.getString("status").equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("catogory");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CityData.City city = cd.new City();
						city.cityid = jsonArray.getJSONObject(i).getString("id");
						city.cityname = jsonArray.getJSONObject(i).getString("name");
						city.areas = new ArrayList<CityData.City.Area>();

						cd.city.add(city);

					}

				}
				HandlerCommunication.sendEmpty(informationFragmentHandler, 400,
						informationFragmentHandler);
			} 
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
	}

	/**
	 * Builds a new goodcd from the area list on each call. It then prefetches the shops of the
	 * area at currentPosition into map2, so the first switch can show them without waiting.
	 */
	public void processData(String json_result) {
		try {
			JSONObject jsonObject = new JSONObject(json_result);
			String status = jsonObject.getString("status");
			goodcd = new CityData();
			goodcd.city = new ArrayList<CityData.City>();
			if (status.equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("citydata");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CityData.City city = goodcd.new City();
						city.cityid = jsonArray.getJSONObject(i).getString("cityid");
						city.cityname = jsonArray.getJSONObject(i).getString("cityname");
						city.areas = new ArrayList<CityData.City.Area>();

						goodcd.city.add(city);

					}

				}
				// Guards the prefetch when the reply has fewer areas than the selected index, for
				// example an empty list.
				if (currentPosition < goodcd.city.size()) {
					getRight(goodcd.city.get(currentPosition).cityid, currentPosition, true);
				}
								
			} 
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		
	}

	/**
	 * Returning false lets Handler also run its own handleMessage after these cases.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:	
			LoadData();
			break;
		case 700:
			initRight();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Grid taps. In category mode the position indexes the flattened areas and opens the goods
	 * list for that area id. In shop mode it indexes the shops and opens the shop's web page if it
	 * has a url, otherwise the shop screen by id.
	 */
	class GvOnItemClickListenter implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent;
			if (!swich_bt.isSelected()) {
				@SuppressLint("NewApi")
				List<CityData.City.Area> list = new ArrayList<>();
				CityData citydata;
				citydata = map.get(currentPosition);

				// Flattening must match getCount and getView. With groups of 3 and 2 areas,
				// position 4 is the second area of the second group.
				for (int i = 0; i < citydata.city.size(); i++) {
					list.addAll(citydata.city.get(i).areas);
				}
				intent = new Intent(getActivity(), CategoryGoodsActivity.class);
				intent.putExtra("code", list.get(position).id);
			} else {
				if (map.get(currentPosition).city.get(position).url != null
						&& !map.get(currentPosition).city.get(position).url
								.equals("")) {
					intent = new Intent(getActivity(), WebViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("Url", map.get(currentPosition).city.get(position).url);
				} else {
					intent = new Intent(getActivity(), ShopKeeperActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("UID", map.get(currentPosition).city.get(position).cityid);
				}

			}
			startActivity(intent);
		}
	}

	/**
	 * Left-list taps. The selection moves at once. A cached pane is shown directly. Otherwise the
	 * pane for this row is fetched with b false, which fills map, posts 700 and closes the dialog,
	 * while a loading dialog covers the wait.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ifa != null) {
			ifa.setSelectedPos(position);
			currentPosition = position;

			if (!swich_bt.isSelected()) {
				// Which endpoint is called depends on the mode: sub-categories when the button is
				// not selected, shops by area when it is.
				if (map.get(position) == null) {
					getRightOther(cd.city.get(position).cityid, position, false);
					//此处加入加载
					MyDailogProgressBar.show(getActivity());
				} else {
					initRight();
				}
			} else {
				if (map.get(position) == null) {
					getRight(cd.city.get(position).cityid, position, false);
					//此处加入加载
					MyDailogProgressBar.show(getActivity());
				} else {
					initRight();
				}
			}
		}
	}

	/**
	 * Handles the mode switch and opens the search screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_information_page_title_bt:
			if (goodcd == null) {
				break;
			}
			swich_bt.setCurrState();
			// The swap runs only when getCurrState reports true after setCurrState.
			if (swich_bt.getCurrState()) {
				// 数组合并 其实是将 左边的道具换一下
				temp.city.clear();
				temp.city.addAll(cd.city);
				cd.city.clear();
				if (cd.city != null && goodcd.city != null) {
					cd.city.addAll(goodcd.city);
				}
				goodcd.city.clear();
				goodcd.city.addAll(temp.city);
				// 将map1 的内容放到maptemp 中
				mapTemp.clear();
				mapTemp.putAll(map);

				map.clear();
				map.putAll(map2);
				map2.clear();
				map2.putAll(mapTemp);
				// Row indexes from the old mode mean nothing in the new one, so the selection goes
				// back to the first row and both adapters redraw.
				currentPosition = 0;
				ifa.setSelectedPos(0);
				ifga.setSelectedPos();

			}
			break;
		case R.id.fm_information_page_search_rl:
			Intent intent = new Intent(getActivity(), SerachActivity.class);
			intent.putExtra("", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Left-list adapter over cd.city. The selected row shows a side marker and a white background;
	 * the others hide the marker and use the bar colour.
	 */
	public class InformationFragmentLeftAdapter extends BaseAdapter {
		private ViewHolder vh;
		private int mSelectedPos = 0;

		@Override
		public int getCount() {
			return cd.city.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.fm_information_page_left_item, null);
				vh.tv = (TextView) convertView
						.findViewById(R.id.fm_information_page_left_item_tv);
				vh.v = convertView
						.findViewById(R.id.fm_information_page_left_item_v);
				vh.rl = (RelativeLayout) convertView
						.findViewById(R.id.fm_information_page_left_item_rl);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tv.setText(cd.city.get(position).cityname);
			// Measures the row with UNSPECIFIED specs to learn its natural height, then gives the
			// marker view that same height so the marker spans the whole row.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			vh.rl.measure(w, h);

			int height = vh.rl.getMeasuredHeight();

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.v
					.getLayoutParams();

			layoutParams.height = height;

			vh.v.setLayoutParams(layoutParams);

			if (mSelectedPos == position) {

				vh.v.setVisibility(View.VISIBLE);
				vh.rl.setBackgroundResource(R.color.white);

			} else {
				vh.v.setVisibility(View.GONE);
				vh.rl.setBackgroundResource(R.color.action_bar_bg);
			}

			return convertView;
		}

		public void setSelectedPos(int position) {
			mSelectedPos = position;
			notifyDataSetChanged();
		}

		class ViewHolder {
			public TextView tv;
			public View v;
			public RelativeLayout rl;

		}

	}

	/**
	 * Grid adapter over map.get(currentPosition). Each call rebuilds the flattened area list from
	 * the cached CityData, so the count, cells and headers always agree with the current map
	 * entry.
	 */
	public class InformationFragmentGvAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {

		@Override
		public int getCount() {
			int count = 0;
			// No cached pane for the selected row yet, so the grid is empty until 700 arrives.
			if (map.get(currentPosition) == null) {
				return 0;
			}
			if (swich_bt.isSelected()) {
				count = map.get(currentPosition).city.size();
			} else {
				@SuppressLint("NewApi")
				List<CityData.City.Area> list = new ArrayList<>();

				CityData citydata = map.get(currentPosition);
				for (int i = 0; i < citydata.city.size(); i++) {
					list.addAll(citydata.city.get(i).areas);
				}
				// Counts the flattened areas: groups of 3 and 2 areas give 5 cells.
				for (int i = 0; i < list.size(); i++) {
					count++;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View
						.inflate(getActivity(),
								R.layout.fm_information_page_gv_item, null);
				vh.tv2 = (TextView) convertView
						.findViewById(R.id.fm_information_gv_item2_tv);
				vh.civ = (ImageView) convertView
						.findViewById(R.id.fm_information_gv_item2_civ);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			for (int i = 0; i < bg.length; i++) {
			}
			if (swich_bt.isSelected()) {
				vh.tv2.setText(map.get(currentPosition).city.get(position).cityname);
				imageLoader
						.displayImage(map.get(currentPosition).city.get(position).img,
								vh.civ, HanhuoUtils.getImgOpinion());
			} else {
				@SuppressLint("NewApi")
				List<CityData.City.Area> list = new ArrayList<>();

				CityData citydata = map.get(currentPosition);
				for (int i = 0; i < citydata.city.size(); i++) {
					list.addAll(citydata.city.get(i).areas);
				}
				vh.tv2.setText(list.get(position).areaname);
				imageLoader.displayImage(list.get(position).img, vh.civ,
						HanhuoUtils.getImgOpinion());
			}

			return convertView;
		}

		public void setSelectedPos() {

			notifyDataSetChanged();
		}

		class ViewHolder {
			public TextView tv2;
			public ImageView civ;

		}

		/**
		 * Header ids group cells by their parsed section in category mode. In shop mode every cell
		 * gets id 0, so the grid has one group.
		 */
		@SuppressLint("NewApi")
		@Override
		public long getHeaderId(int position) {
			int id = 0;
			if (!swich_bt.isSelected()) {

				List<CityData.City.Area> list = new ArrayList<>();

				CityData citydata;
				citydata = map.get(currentPosition);
				for (int i = 0; i < citydata.city.size(); i++) {
					list.addAll(citydata.city.get(i).areas);
				}
				id = list.get(position).section;
			}
			return id;
		}

		@SuppressLint("NewApi")
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			TextView tv = new TextView(getActivity());
			if (!swich_bt.isSelected()) {

				List<CityData.City.Area> list = new ArrayList<>();

				CityData citydata;
				citydata = map.get(currentPosition);
				if (citydata != null) {
					for (int i = 0; i < citydata.city.size(); i++) {
						list.addAll(citydata.city.get(i).areas);
					}
					tv.setText(list.get(position).classify);
					tv.setTextColor(Color.parseColor("#7e7e7e"));
					tv.setTextSize(12);

				} else {
					tv.setText("");
					tv.setVisibility(View.GONE);
				}
			} else {
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
			return tv;
		}
	}
}
