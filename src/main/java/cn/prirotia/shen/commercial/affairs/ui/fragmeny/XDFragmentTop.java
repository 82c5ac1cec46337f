/*
 * Parses a JSON string passed in the fragment arguments into an XD model, then shows part of it as
 * header images, a shop grid and a goods list. loadData hands the "content" argument to
 * progressData, which fills the lists created in the constructor and posts message 200 to handler
 * only if every read succeeds. handleMessage then attaches adapters and loads images into the
 * views that initView looked up, so createLoadedView must run before that message is handled.
 * MyAdapter splits the first resolution value evenly across the shop logos, while MyAdapter2 gives
 * each goods image the full value.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.FlashSale;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.mode.XD;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.ChildViewPager;
import cn.prirotia.shen.commercial.affairs.widget.ListViewForScrollView;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  新订频道 --> 标题栏 -> */

public class XDFragmentTop extends BaseFragment implements Handler.Callback ,View.OnClickListener{
	private Hqjx hqjx;
	private ArrayList<String> cateids = new ArrayList<String>();
	private CatchErrImageView fm_xd_top_iv1;
	private CatchErrImageView fm_xd_top_iv2;
	private CatchErrImageView fm_xd_top_iv3;
	private CatchErrImageView fm_xd_top_iv4;
	private MyGridView fm_xd_top_gv1;
	private ListViewForScrollView fm_xd_top_lv1;
	/**
	 * The handler is built with this class as its callback, on the Looper of the thread that
	 * constructs the fragment. Message 200 is therefore handled by handleMessage on that thread,
	 * after the current work returns.
	 */
	public Handler handler = new Handler(this);
	private XD xd=new XD();
	private String banners_bottom;
	private String banners_bottom_url;
	private String zdhhimg;
	/**
	 * Creating every list up front lets progressData add to them without null checks. The lists
	 * are never cleared, so parsing twice appends duplicate entries.
	 */
	public XDFragmentTop(){
		super();
		xd.banner=new ArrayList<Banners>();
		xd.shopLists=new ArrayList<ShopList>();
		xd.zdhh=new ArrayList<FlashSale>();
		xd.xptj=new ArrayList<FlashSale>();
		xd.mrth=new ArrayList<FlashSale>();
		xd.dhbsgTabs=new ArrayList<>();
	}
	/**
	 * 解析传入的参数数据
	 */
	@Override
	protected void loadData() {
		//得到传来的参数
		Bundle arguments = getArguments();
		// getArguments must not be null here. If the key is absent, getString returns the default
		// "", and progressData then gets an empty string. The JSONObject constructor throws on
		// that, and the catch ends parsing with no message sent.
		String content = arguments.getString("content", "");
		if (content!=null) {
			progressData(content);
		}
	}
	/**
	 * 解析数据
	 * @param content
	 */
	private void progressData(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// These reads keep no value, but each still throws JSONException when its key is
			// missing. That aborts the whole parse before any later key is read.
			jsonObject.getString("customservicephone");
			jsonObject.getString("shopid");
			jsonObject.getString("shareurl");
			jsonObject.getString("sharetitle");
			jsonObject.getString("extdes");
			banners_bottom =jsonObject.getString("banners_bottom");
			banners_bottom_url =jsonObject.getString("banners_bottom_url");
			// Every banner object must carry img, url and title; if one is missing, the parse
			// stops. Banners are stored in array order.
			JSONArray banners = jsonObject.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				Banners b= new Banners();
				b.img = banners.getJSONObject(i).getString("img");
				b.url = banners.getJSONObject(i).getString("url");
				b.title = banners.getJSONObject(i).getString("title");
				xd.banner.add(b);
			}
			JSONArray shoplist = jsonObject.getJSONArray("shoplist");
			for (int i = 0; i < shoplist.length(); i++) {
				ShopList shopList= new ShopList();
				shopList.shopid=shoplist.getJSONObject(i).getString("url");
				shopList.shopname=shoplist.getJSONObject(i).getString("shopname");
				shopList.shoplogo=shoplist.getJSONObject(i).getString("shoplogo");
				xd.shopLists.add(shopList);
			}
			zdhhimg=jsonObject.getString("zdhhimg");
			jsonObject.getString("xptjimg");
			jsonObject.getString("mrthimg");
			// zdhh, xptj and mrth are each copied field by field into FlashSale objects, into
			// separate lists. Of the three, only zdhh is shown later, through MyAdapter2. If any
			// of the 22 keys is missing in any element, an exception is thrown and message 200 is
			// skipped.
			JSONArray zdhh = jsonObject.getJSONArray("zdhh");
			for (int i = 0; i < zdhh.length(); i++) {			
				JSONObject jo= zdhh.getJSONObject(i);
				FlashSale flashSale=new FlashSale();
				flashSale.specialid=jo.getString("specialid");	
				flashSale.shopid=jo.getString("shopid");	
				flashSale.shopuserid=jo.getString("shopuserid");					
				flashSale.goodsid=jo.getString("goodsid");	
				flashSale.goodslogo=jo.getString("goodslogo");
				flashSale.realgoodslogo=jo.getString("realgoodslogo");
				flashSale.nowprice=jo.getString("nowprice");
				flashSale.oldprice=jo.getString("oldprice");
				flashSale.des=jo.getString("des");
				flashSale.describe=jo.getString("describe");
				flashSale.channelname=jo.getString("channelname");
				flashSale.goodsname=jo.getString("goodsname");
				flashSale.inventory=jo.getString("inventory");
				flashSale.salescount=jo.getString("salescount");
				flashSale.imgtype=jo.getString("imgtype");
				flashSale.is_half=jo.getString("is_half");
				flashSale.is_self=jo.getString("is_self");
				flashSale.countryarea=jo.getString("countryarea");
				flashSale.countryimg=jo.getString("countryimg");
				flashSale.parentcategory=jo.getString("parentcategory");
				flashSale.parentcategoryname=jo.getString("parentcategoryname");
				flashSale.goodsdiscount=jo.getString("goodsdiscount");
				xd.zdhh.add(flashSale);
			}
			JSONArray xptj = jsonObject.getJSONArray("xptj");
			for (int i = 0; i < xptj.length(); i++) {			
				JSONObject jo= xptj.getJSONObject(i);
				FlashSale flashSale=new FlashSale();
				flashSale.specialid=jo.getString("specialid");	
				flashSale.shopid=jo.getString("shopid");	
				flashSale.shopuserid=jo.getString("shopuserid");					
				flashSale.goodsid=jo.getString("goodsid");	
				flashSale.goodslogo=jo.getString("goodslogo");
				flashSale.realgoodslogo=jo.getString("realgoodslogo");
				flashSale.nowprice=jo.getString("nowprice");
				flashSale.oldprice=jo.getString("oldprice");
				flashSale.des=jo.getString("des");
				flashSale.describe=jo.getString("describe");
				flashSale.channelname=jo.getString("channelname");
				flashSale.goodsname=jo.getString("goodsname");
				flashSale.inventory=jo.getString("inventory");
				flashSale.salescount=jo.getString("salescount");
				flashSale.imgtype=jo.getString("imgtype");
				flashSale.is_half=jo.getString("is_half");
				flashSale.is_self=jo.getString("is_self");
				flashSale.countryarea=jo.getString("countryarea");
				flashSale.countryimg=jo.getString("countryimg");
				flashSale.parentcategory=jo.getString("parentcategory");
				flashSale.parentcategoryname=jo.getString("parentcategoryname");
				flashSale.goodsdiscount=jo.getString("goodsdiscount");
				xd.xptj.add(flashSale);
			}
			JSONArray mrth = jsonObject.getJSONArray("mrth");
			for (int i = 0; i < mrth.length(); i++) {			
				JSONObject jo= mrth.getJSONObject(i);
				FlashSale flashSale=new FlashSale();
				flashSale.specialid=jo.getString("specialid");	
				flashSale.shopid=jo.getString("shopid");	
				flashSale.shopuserid=jo.getString("shopuserid");					
				flashSale.goodsid=jo.getString("goodsid");	
				flashSale.goodslogo=jo.getString("goodslogo");
				flashSale.realgoodslogo=jo.getString("realgoodslogo");
				flashSale.nowprice=jo.getString("nowprice");
				flashSale.oldprice=jo.getString("oldprice");
				flashSale.des=jo.getString("des");
				flashSale.describe=jo.getString("describe");
				flashSale.channelname=jo.getString("channelname");
				flashSale.goodsname=jo.getString("goodsname");
				flashSale.inventory=jo.getString("inventory");
				flashSale.salescount=jo.getString("salescount");
				flashSale.imgtype=jo.getString("imgtype");
				flashSale.is_half=jo.getString("is_half");
				flashSale.is_self=jo.getString("is_self");
				flashSale.countryarea=jo.getString("countryarea");
				flashSale.countryimg=jo.getString("countryimg");
				flashSale.parentcategory=jo.getString("parentcategory");
				flashSale.parentcategoryname=jo.getString("parentcategoryname");
				flashSale.goodsdiscount=jo.getString("goodsdiscount");
				xd.mrth.add(flashSale);
			}
			// This is reached only when every read above succeeded. Binding is deferred to
			// handleMessage, so a failed parse leaves the grid and the list without adapters.
			handler.sendEmptyMessage(200);
		} catch (JSONException e) {
			// A parse failure is only printed. The lists keep whatever entries were added before
			// the failing key.
			e.printStackTrace();
		}				
	}
	/**
	 * 创建加载成功的View
	 */
	@Override
	protected View createLoadedView() {
		View inflate = View.inflate(BaseApplication.context, R.layout.fragment_xdfragment_top, null);
		initView(inflate);
		return inflate;
	}
	@Override
	protected void LoadData() {

	}
	/**
	 * 初始化界面的方法
	 * @param inflate
	 */
	private void initView(View inflate) {
		ChildViewPager vp=(ChildViewPager) inflate.findViewById(R.id.fm_xd_top_vp);
		fm_xd_top_iv1 = (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv1);
		fm_xd_top_iv3= (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv3);
		fm_xd_top_iv4= (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv4);
		fm_xd_top_iv2 = (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv2);
		// All four images share one LayoutParams instance: its width is the first value from
		// SystemUtils.getResolution() and its height wraps. This assumes the images sit in a
		// LinearLayout. With FIT_XY and adjustViewBounds, each image spans that width, and its
		// height follows the image's aspect ratio.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtils.getResolution()[0],
				LinearLayout.LayoutParams.WRAP_CONTENT);
		fm_xd_top_iv1.setLayoutParams(layoutParams);
		fm_xd_top_iv2.setLayoutParams(layoutParams);
		fm_xd_top_iv3.setLayoutParams(layoutParams);
		fm_xd_top_iv4.setLayoutParams(layoutParams);
		fm_xd_top_iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		fm_xd_top_iv1.setAdjustViewBounds(true);
		fm_xd_top_iv2.setScaleType(ImageView.ScaleType.FIT_XY);
		fm_xd_top_iv2.setAdjustViewBounds(true);
		fm_xd_top_iv3.setScaleType(ImageView.ScaleType.FIT_XY);
		fm_xd_top_iv3.setAdjustViewBounds(true);
		fm_xd_top_iv4.setScaleType(ImageView.ScaleType.FIT_XY);
		fm_xd_top_iv4.setAdjustViewBounds(true);
		fm_xd_top_gv1 = (MyGridView) inflate.findViewById(R.id.fm_xd_top_gv1);
		MyGridView fm_xd_top_gv2 = (MyGridView) inflate.findViewById(R.id.fm_xd_top_gv2);
		fm_xd_top_lv1 = (ListViewForScrollView) inflate.findViewById(R.id.fm_xd_top_lv1);
		ListViewForScrollView fm_xd_top_lv2 = (ListViewForScrollView) inflate.findViewById(R.id.fm_xd_top_lv2);
		fm_xd_top_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		fm_xd_top_iv1.setOnClickListener(this);
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only message 200 is handled. Any other message falls through and also returns false.
		switch (msg.what) {
		case 200:
			// The shop grid and the zdhh list get adapters over the lists that progressData
			// filled. banners_bottom loads into iv1 and zdhhimg into iv3; both are URLs read from
			// the JSON.
			MyAdapter ma=new MyAdapter(BaseApplication.context, 0, xd.shopLists);
			fm_xd_top_gv1.setAdapter(ma);
			ImageLoader.getInstance().displayImage(banners_bottom, fm_xd_top_iv1);
			ImageLoader.getInstance().displayImage(zdhhimg, fm_xd_top_iv3);
			MyAdapter2 ma2=new MyAdapter2(BaseApplication.context, 0, xd.zdhh);
			fm_xd_top_lv1.setAdapter(ma2);
			break;
		}
		// Returning false lets Handler also run its own handleMessage after this callback.
		return false;
	}
	
	class MyAdapter2 extends ArrayAdapter<FlashSale>{
		private List<FlashSale> objects;
		/**
		 * Resource 0 is never inflated by ArrayAdapter, because getView is overridden and inflates
		 * fm_yfy_gv1_item itself.
		 */
		public MyAdapter2(Context context, int resource, List<FlashSale> objects) {
			super(context, resource, objects);
			this.objects=objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row already carries its ViewHolder as a tag, and a new row gets one
			// attached. The image view is still looked up on every call.
			ViewHolder vh=null;
			if(null!=convertView){
				vh=(ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
				vh=new ViewHolder();
				convertView.setTag(vh);
				}
			vh.iv = (ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
			// The cast requires the image's parent in fm_yfy_gv1_item to be a RelativeLayout. The
			// params object is changed in place, so each goods image takes the full first
			// resolution value as its width.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
			lp.width=SystemUtils.getResolution()[0];
			lp.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.iv.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(objects.get(position).goodslogo, vh.iv,HanhuoUtils.getImgOpinion());
			return convertView;
		}
		class ViewHolder{
			ImageView iv;
		}
	}
	
	class MyAdapter extends ArrayAdapter<ShopList>{
		private List<ShopList> objects;
		public MyAdapter(Context context, int resource, List<ShopList> objects) {
			super(context, resource, objects);
			this.objects=objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			if(null!=convertView){
				vh=(ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
				vh=new ViewHolder();
				convertView.setTag(vh);
				}
			vh.iv = (ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
			// Shop logos split the first resolution value evenly, using integer division: 1080
			// with 4 shops gives 270 each, and with 7 shops gives 154. getView is called only for
			// existing rows, so objects.size() is at least 1 here.
			lp.width=SystemUtils.getResolution()[0]/objects.size();
			lp.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.iv.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(objects.get(position).shoplogo, vh.iv,HanhuoUtils.getImgOpinion());
			return convertView;
		}
		class ViewHolder{
			ImageView iv;
		}
		
	}

	/**
	 * Clicks on fm_xd_top_iv1 arrive here, since initView registers this class as its listener.
	 */
	@Override
	public void onClick(View v) {
	
	}



}
