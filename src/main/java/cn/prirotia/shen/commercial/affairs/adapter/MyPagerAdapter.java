/*
 * Splits a flat list of ImageInfo tiles into ViewPager pages. Each page is a four-column GridView
 * backed by a PageAdapter that shows one window of the shared list. A tile's global index is page
 * * PAGE_SIZE + position; it is used both to open the tile's screen on tap and in the long-press
 * message to WelcomeActivity's handler. The static isShowDelete flag is shared with
 * WelcomeActivity and decides how tiles are drawn and whether taps open anything. Unfollowing a
 * shop is handed to AsyncTaskUtils.
 */
package cn.prirotia.shen.commercial.affairs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.ImageInfo;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.WelcomeActivity;
import cn.prirotia.shen.commercial.affairs.activity.SalesActivity;
import cn.prirotia.shen.commercial.affairs.activity.TtnbhActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyConcernActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ShoppingCircleActivity;
import cn.prirotia.shen.commercial.affairs.information.HeadlinesActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页宫格:每页8格(4列2行)。id "1"~"5" 为头条、聊天、动态、促销、天天内部汇,其余为店铺;
 * 长按店铺进入删除状态(isShowDelete),点删除标记取消收藏该店铺
 */
public class MyPagerAdapter extends PagerAdapter {
	/**
	 * Tiles per page; getCount and PageAdapter both derive page ranges from it.
	 */
	private static final int PAGE_SIZE = 8;
	/** 删除状态,WelcomeActivity 返回键或点击时退出 */
	public static boolean isShowDelete = false;
	private Context context;
	private List<ImageInfo> data;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	public MyPagerAdapter(Context context, List<ImageInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Ceiling division: 17 tiles give (17 + 7) / 8 = 3 pages, 16 tiles give 2, and an empty
		// list gives 0.
		return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the GridView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		// Each page's adapter starts at that page's first global index; for example, page 2 starts
		// at 16.
		grid.setAdapter(new PageAdapter(page * PAGE_SIZE));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(page * PAGE_SIZE + position);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = page * PAGE_SIZE + position;
				// Only tiles whose iscanbedelete is "1" react; returning false leaves the long
				// press unconsumed.
				if (!canDelete(data.get(index))) {
					return false;
				}
				// 进入删除状态,WelcomeActivity 停在这一页重建
				isShowDelete = true;
				Message msg = Message.obtain();
				// obj carries the pressed tile's global index, not its position within the page.
				msg.what = 405;
				msg.obj = index;
				if (WelcomeActivity.handler != null) {
					WelcomeActivity.handler.sendMessage(msg);
				}
				return true;
			}
		});
		// The page must be added to the container here; destroyItem removes the same view.
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private boolean canDelete(ImageInfo info) {
		return "1".equals(info.iscanbedelete);
	}

	/**
	 * Counts as logged in only when the stored state is true and a non-empty token exists.
	 */
	private boolean isLogin() {
		String token = Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
		return Configs.sharedConfigs().sharePreferenceUtil.getLoginState() && token != null && token.length() > 0;
	}

	// 打开一格对应的界面,空格不响应;前5格是固定格,店铺 id 可能与其 id 相同
	private void open(int index) {
		ImageInfo info = data.get(index);
		// While delete mode is on, no tile opens a screen.
		if (info.id == null || info.id.length() == 0 || isShowDelete) {
			return;
		}
		// Only indexes 0 to 4 can match the fixed ids "1" to "5". A shop at index 7 with id "3"
		// gets an empty key and falls through to the shop branch.
		String tile = index < 5 ? info.id : "";
		Intent intent;
		if (tile.equals("1")) {
			// 看过今天的头条后去掉提示
			Configs.sharedConfigs().sharePreference.setOldTodayAticleTime(Configs.sharedConfigs().sharePreference.getTodayAticleTime());
			if (WelcomeActivity.handler != null) {
				WelcomeActivity.handler.sendEmptyMessage(35);
			}
			intent = new Intent(context, HeadlinesActivity.class);
		} else if (tile.equals("2")) {
			// The chat tile needs a login; otherwise LoginActivity opens instead.
			if (isLogin()) {
				intent = new Intent(context, MyConcernActivity.class);
				intent.putExtra("TAG", "PERSONALCENTER");
			} else {
				intent = new Intent(context, LoginActivity.class);
			}
		} else if (tile.equals("3")) {
			intent = new Intent(context, ShoppingCircleActivity.class);
			intent.putExtra("TAG", "PERSONALCENTER");
		} else if (tile.equals("4")) {
			intent = new Intent(context, SalesActivity.class);
		} else if (tile.equals("5")) {
			intent = new Intent(context, TtnbhActivity.class);
		} else {
			// The shop id is stored in preferences as well as passed as the SHOPID extra.
			Configs.sharedConfigs().sharePreference.setTemporaryShopId(info.id);
			intent = new Intent(context, TabHome.class);
			intent.putExtra("SHOPID", info.id);
			intent.putExtra("TAG", "SHOPHOME");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
		// The transition animation can only be overridden on an Activity; other contexts keep the
		// default.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	// 一页里的8格
	class PageAdapter extends BaseAdapter {
		private final int start;

		PageAdapter(int start) {
			this.start = start;
		}

		@Override
		public int getCount() {
			// The last page may be short: with 19 tiles, the third page (start 16) shows min(8, 3)
			// = 3 cells.
			return Math.min(PAGE_SIZE, data.size() - start);
		}

		@Override
		public Object getItem(int position) {
			return data.get(start + position);
		}

		@Override
		public long getItemId(int position) {
			return start + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled tile views are reused; the holder avoids repeating findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.main_pager_tile, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.main_pager_tile_img);
				holder.name = (TextView) convertView.findViewById(R.id.main_pager_tile_name);
				holder.num = (TextView) convertView.findViewById(R.id.main_pager_tile_num);
				holder.delete = (TextView) convertView.findViewById(R.id.main_pager_tile_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageInfo info = data.get(start + position);
			holder.name.setText(info.imageMsg);
			// Background and image are both reset when absent, since a recycled view may still
			// carry the previous tile's drawables.
			if (info.bgId != 0) {
				holder.img.setBackgroundResource(info.bgId);
			} else {
				holder.img.setBackgroundDrawable(null);
			}
			if (info.imageUrl != null && info.imageUrl.length() > 0) {
				ImageLoader.getInstance().displayImage(info.imageUrl, holder.img);
			} else {
				holder.img.setImageDrawable(null);
			}
			// The badge is hidden for a null, empty or "0" count.
			boolean unread = info.unreadNum != null && info.unreadNum.length() > 0 && !info.unreadNum.equals("0");
			holder.num.setVisibility(unread ? View.VISIBLE : View.GONE);
			holder.num.setText(info.unreadNum);
			// The delete mark and its listener are set or cleared on every bind, so a recycled
			// view never keeps an earlier tile's shop id.
			if (isShowDelete && canDelete(info)) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 结果由 WelcomeActivity 的 200/201/202 处理
						asyncTaskUtils.cancleCollectShop(info.id);
					}
				});
			} else {
				holder.delete.setVisibility(View.GONE);
				holder.delete.setOnClickListener(null);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView num;
		TextView delete;
	}
}
