/*
 * Fills the inherited imagedata list from the ALBUM extra, then runs the parent's init and jumps
 * to the requested page. onPageSelected keeps the current index. A successful delete result
 * (message 30) uses it to remove that photo, rebuild the adapter and show a valid page, and the
 * screen finishes when no photos remain. Other messages go to ImageShowActivity.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.ui.activity.ImageShowActivity;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;

import java.util.List;

import org.json.JSONObject;

/**
 * 相册大图: ImageShowActivity over the "ALBUM" extra (PutList.albumListString or albumString),
 * opened at "POSITION". 30 is a deleted photo, 31/12 as ImageShowActivity.
 */
public class ImageDisplayActivity extends ImageShowActivity {

	private int current;

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		Bundle extras = getIntent().getExtras();
		// 一级或二级列表都展开成一个列表
		List<?> list = PutList.StringAlbumList(extras.getString("ALBUM"));
		if (list != null) {
			for (Object item : list) {
				if (item instanceof List) {
					// Nested lists are flattened in order, so a list of albums becomes one
					// sequence of photos.
					imagedata.addAll((List<Album>) item);
				} else if (item instanceof Album) {
					imagedata.add((Album) item);
				}
			}
		}
		// The list is complete before the parent's init runs.
		super.init();
		showPage(extras.getInt("POSITION", 0));
	}

	private void showPage(int position) {
		// An out-of-range position is clamped to the last photo: POSITION 9 with 4 photos shows
		// index 3. With no photos the method returns without touching the pager.
		if (position >= imagedata.size()) {
			position = imagedata.size() - 1;
		}
		if (position < 0) {
			return;
		}
		((ViewPager) findViewById(R.id.pager)).setCurrentItem(position);
		// Called directly so current is set even when setCurrentItem does not change the page, for
		// example at position 0.
		onPageSelected(position);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		current = position;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 30) {// 删除成功
			MyDailogProgressBar.dismiss();
			JSONObject obj = Tool.getJsonObject((String) msg.obj);
			if (obj != null && "0".equals(obj.optString("status"))) {
				// Removing at current shifts later photos down. showPage(current) then shows the
				// next photo, or the new last one if the deleted photo was last.
				imagedata.remove(current);
				if (imagedata.isEmpty()) {
					finish();
					return false;
				}
				// A fresh adapter over the shortened list replaces the old one before the page is
				// reshown.
				mAdapter = new ImagePagerAdapter(getBaseContext(), imagedata);
				((ViewPager) findViewById(R.id.pager)).setAdapter(mAdapter);
				showPage(current);
			} else {
				MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
			}
			return false;
		}
		return super.handleMessage(msg);
	}
}
