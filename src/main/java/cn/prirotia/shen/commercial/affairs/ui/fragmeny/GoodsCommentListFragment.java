/*
 * Shows a paged list of a product's comments, filtered by a radio group into all, good, middle,
 * bad and with-picture, with a back button that removes the fragment. Each fetch is a MyRunnable
 * on the long thread pool. It snapshots the current filter and page, calls the GoodsCommentList
 * endpoint and hands the body to progressData, which parses it off the UI thread and posts the
 * page back through handler. The posted code appends the page only if the filter and page still
 * match. LoadData then refreshes the list, stops the pull-to-load spinner and writes the four
 * counts into the radio labels. commentdatas, currentType and currentpage are shared state; the
 * filter and page are read when a MyRunnable is built.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Commentdata;
import cn.prirotia.shen.commercial.affairs.mode.Replylist;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品评论fragment
 * 
 */
@SuppressLint("ResourceAsColor")
public class GoodsCommentListFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, Handler.Callback, View.OnClickListener {

	private View fm_goods_comment_list;
	/**
	 * Rows shown by Myadapter; cleared when the filter changes, and appended one page at a time
	 * only inside the runnable that progressData posts to handler.
	 */
	private List<Commentdata> commentdatas = new ArrayList<Commentdata>();
	private XPullAndPush fm_goodlist_xpullandpush;
	private Myadapter adapter;
	/**
	 * Stays false until the first LoadData, so the initial check of the all button in initView
	 * does not start a request beside the one loadData starts.
	 */
	private boolean fir = false;
	/**
	 * 1-based page requested next; reset to 1 whenever the filter changes.
	 */
	private int currentpage = 1;
	/**
	 * Value sent as searchcond: all, or 1 to 4 for good, middle, bad and with-picture, as set in
	 * onCheckedChanged.
	 */
	private String currentType = "all";
	/**
	 * The four counts are overwritten from each successful response and shown in the radio labels
	 * by LoadData.
	 */
	private String goodcounts;
	private String middlecounts;
	private String badcounts;
	private String imgcounts;
	private ArrayList<Replylist> replylists = new ArrayList<Replylist>();
	private RadioButton fm_goodlist_rb_good;
	private RadioButton fm_goodlist_rb_mid;
	private RadioButton fm_goodlist_rb_bad;
	private RadioButton fm_goodlist_rb_pic;
	private String id;//商品id
	/**
	 * Delivers parsed pages and failures back to the thread that built the fragment; it also
	 * routes messages to handleMessage.
	 */
	private Handler handler;

	public GoodsCommentListFragment() {
		sharePreferenceUtil = new SharePreferenceUtil(
				BaseApplication.getApplication(), "whjp_login");
		// Handler(this) binds to the looper of the constructing thread, so every runnable posted
		// by progressData and loadFailed runs there and may touch views.
		handler = new Handler(this);
	}

	@Override
	protected void loadData() {
		commentdatas.clear();
		// The product id is stored before the first fetch starts, because MyRunnable reads this
		// field when it builds the URL.
		id = getArguments().getString("id");
		ThreadManager.getLongPool().execute(new MyRunnable());
	}

	@Override
	protected View createLoadedView() {
		fm_goods_comment_list = View.inflate(getActivity(),
				R.layout.fm_goods_comment_list, null);
		initView();
		return fm_goods_comment_list;
	}

	private void initView() {
		ImageView fm_goodlist_title_back = (ImageView) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_title_back);
		RadioGroup fm_goodlist_home = (RadioGroup) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_home);
		ListView fm_goodlist_lv = (ListView) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_lv);
		fm_goodlist_xpullandpush = (XPullAndPush) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_xpullandpush);
		fm_goodlist_home.setOnCheckedChangeListener(this);
		// This check fires onCheckedChanged while fir is still false, so no extra request is made.
		fm_goodlist_home.check(R.id.fm_goodlist_rb_all);
		adapter = new Myadapter();
		fm_goodlist_lv.setAdapter(adapter);
		fm_goodlist_title_back.setOnClickListener(this);
		fm_goodlist_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);
		fm_goodlist_xpullandpush
				.setColor(R.color.xpull_color_red, R.color.xpull_color_yellow,
						R.color.xpull_color_blue, R.color.xpull_color_green);
		fm_goodlist_home.check(R.id.fm_goodlist_rb_all);
		fm_goodlist_rb_good = (RadioButton) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_rb_good);
		fm_goodlist_rb_mid = (RadioButton) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_rb_mid);
		fm_goodlist_rb_bad = (RadioButton) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_rb_bad);
		fm_goodlist_rb_pic = (RadioButton) fm_goods_comment_list
				.findViewById(R.id.fm_goodlist_rb_pic);
		// Pulling from the end loads the next page. The page number advances only when rows
		// already exist, so a pull on an empty list repeats the current page instead of skipping
		// one.
		fm_goodlist_xpullandpush.setOnLoadListener(new XPullAndPush.OnLoadListener() {
			@Override
			public void onLoad() {
				if (!commentdatas.isEmpty()) currentpage++;
				ThreadManager.getLongPool().execute(new MyRunnable());
			}
		});

	}

	@Override
	protected void LoadData() {
		// Runs on the handler's thread after a page is appended, or for message 400; setting fir
		// lets later taps on all reload.
		fir = true;
		fm_goodlist_xpullandpush.setLoading(false);
		adapter.notifyDataSetChanged();
		// Example: a goodcounts of 12 passes 好评, (12) and dip2px(7) to StringUtils.getBigText to
		// build the label.
		fm_goodlist_rb_good.setText(StringUtils.getBigText("好评",
				"(" + goodcounts + ")", "", UIUtils.dip2px(7)));
		fm_goodlist_rb_mid.setText(StringUtils.getBigText("中评",
				"(" + middlecounts + ")", "", UIUtils.dip2px(7)));
		fm_goodlist_rb_bad.setText(StringUtils.getBigText("差评",
				"(" + badcounts + ")", "", UIUtils.dip2px(7)));
		fm_goodlist_rb_pic.setText(StringUtils.getBigText("有图",
				"(" + imgcounts + ")", "", UIUtils.dip2px(7)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each filter choice clears the rows, stores its searchcond code, resets to page 1 and
		// starts a fetch; rows reappear when the new page arrives. The all case waits for fir so
		// that the initial programmatic check does nothing.
		switch (checkedId) {
		case R.id.fm_goodlist_rb_all:
			if(fir){
			commentdatas.clear();
			currentType = "all";
			currentpage = 1;
			ThreadManager.getLongPool().execute(new MyRunnable());}
			break;
		case R.id.fm_goodlist_rb_good:
			commentdatas.clear();
			currentType = "1";
			currentpage = 1;
			ThreadManager.getLongPool().execute(new MyRunnable());
			break;
		case R.id.fm_goodlist_rb_mid:
			commentdatas.clear();
			currentType = "2";
			currentpage = 1;
			ThreadManager.getLongPool().execute(new MyRunnable());
			break;
		case R.id.fm_goodlist_rb_bad:
			commentdatas.clear();
			currentType = "3";
			currentpage = 1;
			ThreadManager.getLongPool().execute(new MyRunnable());
			break;
		case R.id.fm_goodlist_rb_pic:
			commentdatas.clear();
			currentType = "4";
			currentpage = 1;
			ThreadManager.getLongPool().execute(new MyRunnable());
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 400 is handled; returning false lets the Handler's own handleMessage run as
		// well.
		switch (msg.what) {
		case 400:
			LoadData();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Runs on a pool thread. A status other than "0", a missing key or bad JSON ends in
	 * loadFailed. On success the counts are stored at once, while the rows are built in a separate
	 * list and handed over by post.
	 */
	public void progressData(String doGet, final String type, final int page) {
		try {
			JSONObject jsonObject = new JSONObject(doGet);
			if (jsonObject.getString("status").equals("0")) {
				JSONObject goodsdata = jsonObject.getJSONObject("goodsdata");
				JSONArray jsonArray = goodsdata.getJSONArray("commentdata");
				goodcounts = goodsdata.getString("goodcounts");
				middlecounts = goodsdata.getString("middlecounts");
				badcounts = goodsdata.getString("badcounts");
				imgcounts = goodsdata.getString("imgcounts");
				// Built locally so that commentdatas is never modified from this worker thread.
				final List<Commentdata> pageData = new ArrayList<Commentdata>();

				for (int i = 0; i < jsonArray.length(); i++) {
					Commentdata cd = new Commentdata();
					cd.content = jsonArray.getJSONObject(i)
							.getString("content");
					cd.nickname = jsonArray.getJSONObject(i).getString(
							"nickname");
					cd.userlogo = jsonArray.getJSONObject(i).getString(
							"userlogo");
					cd.commentid = jsonArray.getJSONObject(i).getString(
							"commentid");
					cd.userlevel = jsonArray.getJSONObject(i).getString(
							"userlevel");
					cd.commentimg = jsonArray.getJSONObject(i).getString(
							"commentimg");
					cd.goodsid = jsonArray.getJSONObject(i).getString("goodsid");
					cd.submittime = jsonArray.getJSONObject(i).getString(
							"submittime");
					JSONArray jsonArray2 = jsonArray.getJSONObject(i)
							.getJSONArray("replylist");
					// Always non-null and possibly empty, so getView can call size() directly; a
					// missing replylist key throws and fails the whole page.
					cd.replylists = new ArrayList<Replylist>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						Replylist re = new Replylist();
						re.content = jsonArray2.getJSONObject(j).getString(
								"content");
						re.submittime = jsonArray2.getJSONObject(j).getString(
								"submittime");
						cd.replylists.add(re);
					}

					pageData.add(cd);

				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops responses that went stale while the request was in flight.
						// Example: tap good (type 1, page 1) then bad (type 3, page 1); the good
						// response arrives tagged type 1, which no longer equals currentType 3, so
						// it is discarded.
						if (type.equals(currentType) && page == currentpage) {
							commentdatas.addAll(pageData);
							LoadData();
						}
					}
				});
			} else {
				loadFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed();
		}

	}

	/**
	 * Posted so the view work runs on the handler's thread; the null check covers a failure that
	 * arrives before createLoadedView has built the layout.
	 */
	private void loadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (fm_goodlist_xpullandpush != null) {
					fm_goodlist_xpullandpush.setLoading(false);
					adapter.notifyDataSetChanged();
					UIUtils.showToastSafe("网络异常");
				}
			}
		});
	}

	class MyRunnable implements Runnable {
		/**
		 * Field initializers run when the runnable is constructed on the caller's thread, so type
		 * and page are frozen then, not when run() executes on the pool; progressData compares
		 * them with the live values.
		 */
		private final String type = currentType;
		private final int page = currentpage;

		@Override
		public void run() {
			try {
				String doGet = httptool
						.doGet("http://api.mall.example/hhindex.php?action="
								+ "ClientInterface.GoodsCommentList&id="
								+ id
								+ "&page="
								+ page
								+ "&token="
								+ sharePreferenceUtil.getLoginToken()
								+ "&searchcond="
								+ type);
				// An empty body is treated as a failure, the same as an exception thrown by the
				// request.
				if (!TextUtils.isEmpty(doGet)) {
					progressData(doGet, type, page);
				} else {
					loadFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadFailed();
			}
		}
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 显示的整个条目,设置每一个item上的数据
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.fm_goods_comment_list_item, null);
				vh.civ = (CircleImageView) convertView
						.findViewById(R.id.fm_goods_comment_user_icon);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.fm_goods_comment_user_name);
				vh.tv_level = (TextView) convertView
						.findViewById(R.id.fm_goods_comment_user_level);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.fm_goods_comment_content);
				vh.tv_subtime = (TextView) convertView
						.findViewById(R.id.fm_goods_comment_subtime);
				vh.img_ll = (LinearLayout) convertView
						.findViewById(R.id.fm_goods_comment_ll);
				vh.fm_goods_comment_subtime_lv = (LinearLayout) convertView
						.findViewById(R.id.fm_goods_comment_subtime_lv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final Commentdata commentdata = commentdatas.get(position);

			// Convert views are reused, so the images and reply rows of an earlier row are removed
			// before this row's are added.
			vh.img_ll.removeAllViews();

			ImageLoader.getInstance().displayImage(commentdata.userlogo,
					vh.civ, HanhuoUtils.getImgOpinion());
			if (!TextUtils.isEmpty(commentdata.commentimg)
					&& !commentdata.commentimg.equals("")) {
				// commentimg holds either one URL or a comma-separated list; each URL becomes a
				// square thumbnail.
				if (commentdata.commentimg.contains(",")) {
					String[] split = commentdata.commentimg.split(",");

					for (int i = 0; i < split.length; i++) {
						ImageView iv = new ImageView(getActivity());
						// The view is added before its LayoutParams are read because the
						// LinearLayout assigns LinearLayout.LayoutParams on addView; before that
						// getLayoutParams returns null.
						vh.img_ll.addView(iv);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv
								.getLayoutParams();
						// The side is a quarter of the first value from
						// SystemUtils.getResolution(); for 1080 that gives 270 px squares with a 5
						// dp right margin.
						layoutParams.width = SystemUtils.getResolution()[0] / 4;
						layoutParams.height = SystemUtils.getResolution()[0] / 4;
						layoutParams.rightMargin = UIUtils.dip2px(5);
						ImageLoader.getInstance().displayImage(split[i], iv,
								HanhuoUtils.getImgOpinion());
					}
				} else {
					ImageView iv = new ImageView(getActivity());
					vh.img_ll.addView(iv);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv
							.getLayoutParams();
					layoutParams.width = SystemUtils.getResolution()[0] / 4;
					layoutParams.height = SystemUtils.getResolution()[0] / 4;
					layoutParams.rightMargin = UIUtils.dip2px(5);
					ImageLoader.getInstance().displayImage(
							commentdata.commentimg, iv,
							HanhuoUtils.getImgOpinion());
				}
			}

			vh.tv_name.setText(commentdata.nickname);
			vh.tv_content.setText(commentdata.content);
			vh.tv_subtime.setText(commentdata.submittime);
			vh.fm_goods_comment_subtime_lv.removeAllViews();
			// One reply row is inflated per entry on every bind; the container is hidden when
			// there are no replies.
			if (commentdata.replylists.size() > 0) {
				vh.fm_goods_comment_subtime_lv.setVisibility(View.VISIBLE);
				for (int i = 0; i < commentdata.replylists.size(); i++) {
					View view = View
							.inflate(
									getActivity(),
									R.layout.fm_goods_comment_shopkeeper_lv_item,
									null);
					vh.fm_goods_comment_subtime_lv.addView(view);
					TextView fm_goods_comment_shopkeeper_content = (TextView) view
							.findViewById(R.id.fm_goods_comment_shopkeeper_content);
					TextView fm_goods_comment_shopkeeper_subtime = (TextView) view
							.findViewById(R.id.fm_goods_comment_shopkeeper_subtime);
					fm_goods_comment_shopkeeper_content
							.setText(commentdata.replylists.get(i).content);
					fm_goods_comment_shopkeeper_subtime
							.setText(commentdata.replylists.get(i).submittime);
				}
			} else {
				vh.fm_goods_comment_subtime_lv.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			public CircleImageView civ;
			public TextView tv_name;
			public TextView tv_level;
			public TextView tv_content;
			public TextView tv_subtime;
			public LinearLayout img_ll;
			public LinearLayout fm_goods_comment_subtime_lv;
		}
	}

	/**
	 * ArrayAdapter over a list of Replylist that shows each reply's content and submit time in the
	 * reply row layout, reusing convert views through ViewHolder.
	 */
	class ItemAdapter extends ArrayAdapter<Replylist> {
		private int resource;
		private List<Replylist> objects;

		public ItemAdapter(Context context, int resource,
				List<Replylist> objects) {
			super(context, resource, objects);
			this.objects = objects;
			this.resource = resource;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.fm_goods_comment_shopkeeper_lv_item, null);
				vh.fm_goods_comment_shopkeeper_content = (TextView) convertView
						.findViewById(R.id.fm_goods_comment_shopkeeper_content);
				vh.fm_goods_comment_shopkeeper_subtime = (TextView) convertView
						.findViewById(R.id.fm_goods_comment_shopkeeper_subtime);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.fm_goods_comment_shopkeeper_content
					.setText(objects.get(position).content);
			vh.fm_goods_comment_shopkeeper_subtime
					.setText(objects.get(position).submittime);
			return convertView;
		}

		class ViewHolder {
			TextView fm_goods_comment_shopkeeper_content;
			TextView fm_goods_comment_shopkeeper_subtime;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_goodlist_title_back:
			removeFragment(this);
			break;

		default:
			break;
		}
	}
}
