/*
 * Builds the cells of the TTX screen's grids from one of four TTX bean lists. getView treats
 * textViewResourceId as a mode from 0 to 3. The mode decides which bean type the shared objects
 * list is cast to, and which image and caption are filled. Views are recycled through a ViewHolder
 * kept as each view's tag.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.TTX;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TTXAdapter<T> extends ArrayAdapter {
	private final Context context;
	/**
	 * The raw list passed in. Its element type must match the mode in textViewResourceId, or the
	 * cast in getView fails.
	 */
	private List<T> objects;
	private final int resource;
	private final int textViewResourceId;
	public TTXAdapter(Context context, int resource,
			int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
		this.objects = objects;
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.context = context;
	}
	class ViewHolder{
		ImageView iv;
		TextView tv;
	}
	/**
	 * Only mode 0 writes this field, replacing it with objects on each call.
	 */
	public ArrayList<TTX.ShoplistBean> list = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with the application context and no parent, so the root's XML layout params
			// are not resolved against the grid.
			convertView = View.inflate(BaseApplication.context, resource, null);
			vh = new ViewHolder();
			convertView.setTag(vh);
		}
		// Looked up on every call, recycled or not, so every item layout used must contain both
		// ids.
		vh.iv = (ImageView)convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
		vh.tv = (TextView)convertView.findViewById(R.id.fm_yfy_gv1_item_tv);
		switch (textViewResourceId) {
			case 0:
				list = (ArrayList<TTX.ShoplistBean>) objects;
				TTX.ShoplistBean shoplistBean = list.get(position);
				//设置图片ImageView控件大小(根据条目个数)
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
				// Splits the screen width, less 6dp per item, evenly among all shops. With a
				// 1080px screen, 4 shops and dip2px(6) returning 18, the width is (1080-72)/4 =
				// 252px. getView only runs for existing positions, so the size is at least 1. The
				// image's parent must be a RelativeLayout for the cast above.
				layoutParams.width = (SystemUtils.getResolution()[0]-objects.size()*UIUtils.dip2px(6))/objects.size();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				vh.iv.setAdjustViewBounds(true);
				ImageLoader.getInstance().displayImage(shoplistBean.shoplogo, vh.iv, HanhuoUtils.getImgOpinion());
				vh.tv.setText(shoplistBean.shopname);
				vh.tv.setVisibility(View.VISIBLE);
				break;
			case 1:
				vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				vh.iv.setAdjustViewBounds(true);
				// This local shadows the list field, and this mode sets no caption.
				ArrayList<TTX.YhqListBean> list = (ArrayList<TTX.YhqListBean>) objects;
				ImageLoader.getInstance().displayImage(list.get(position).logo, vh.iv, HanhuoUtils.getImgOpinion());
				break;
			case 2:
				vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				vh.iv.setAdjustViewBounds(true);
				ArrayList<TTX.LogoList1Bean> list1 = (ArrayList<TTX.LogoList1Bean>) objects;
				ImageLoader.getInstance().displayImage(list1.get(position).categoryimg, vh.iv, HanhuoUtils.getImgOpinion());
				vh.tv.setText(list1.get(position).categoryname);
				break;
			case 3:
				vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				vh.iv.setAdjustViewBounds(true);
				ArrayList<TTX.LogoList2Bean> list2 = (ArrayList<TTX.LogoList2Bean>) objects;
				ImageLoader.getInstance().displayImage(list2.get(position).categoryimg, vh.iv, HanhuoUtils.getImgOpinion());
				vh.tv.setText(list2.get(position).categoryname);
				break;
		}
		return convertView;

	}
}
