/*
 * Builds a list screen for this fragment: createLoadedView inflates the layout as a CustListView,
 * fills a list with 72 identical strings and attaches Myadapter to it. Myadapter takes its row
 * count from that list, but it draws each row as a new red TextView with fixed text, so the
 * strings themselves never reach the screen. Both data-loading hooks are empty, so nothing has to
 * be called before createLoadedView.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.CustListView;

import java.util.ArrayList;
import java.util.List;

//新订频道 --> 标题栏 ->
public class XDFragmentContent extends BaseFragment {

	@Override
	protected void loadData() {

	}

	/** 创建加载成功的View*/
	@Override
	protected View createLoadedView() {
		// The cast requires the root element of fragment_xdfragment_content to be a CustListView,
		// or it throws ClassCastException. The layout is inflated with BaseApplication.context and
		// a null parent.
		CustListView view = (CustListView) View.inflate(BaseApplication.context, R.layout.fragment_xdfragment_content, null);
		List<String> list = new ArrayList<String>();
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		list.add("11");
		// ArrayAdapter gets its count from this list, so 72 entries give 72 rows. Resource 0 is
		// never inflated, because getView is overridden.
		Myadapter ma = new Myadapter(BaseApplication.context, 0,list);
		view.setAdapter(ma);
		return view;
	}	

	@Override
	protected void LoadData() {

	}
	
	class Myadapter extends ArrayAdapter<String>{

		private int resource;
		private Context context;
		private List<String> hqjxs;
		public Myadapter(Context context, int resource, List<String> hqjxs) {
			super(context, resource, hqjxs);
			this.resource = resource;
			this.context = context;
			this.hqjxs = hqjxs;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh TextView is built on every call and convertView is ignored, so no row is
			// reused when it scrolls off screen.
			TextView tv=new TextView(BaseApplication.context);
			tv.setText("12312321");
			tv.setTextColor(Color.RED);
			return tv;
		}
		class Viewholder{
			CatchErrImageView fm_yfy_gv_iv;
			TextView fm_yfy_gv_name;
			TextView fm_yfy_gv_now_price;
			TextView fm_yfy_gv_old_price;
			CatchErrImageView fm_yfy_gv_buy;
		}
		
	}
	
}
