/*
 * Lets the user write a post of up to 140 characters with up to six images and publish it to the
 * server. Images come from an optional "Url" extra and from a picker-then-cropper chain: the add
 * button starts the picker (request 114), its photo path is passed to the cropper (request 113),
 * and any result with code 500 carrying "Url" appends a thumbnail. Publishing joins the image
 * addresses, URL-encodes the text and sends a GET on a background pool thread. On status "0" it
 * sends message 250 to three handlers and closes; the switch sets the public flag, and referid
 * adds topic parameters.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.HomeFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.Topicfragment;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwitchButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavetia.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class PublishedTalk extends BaseActivity implements TextWatcher {

	private ImageView act_publishedtalk_back;
	private TextView act_publishedtalk_tv_title;
	private TextView act_publishedtalk_bt_add_img;
	private LinearLayout act_publishedtalk_ll_img;
	private EditText act_publishedtalk_ev_content;
	private TextView act_publishedtalk_tv;
	/**
	 * Characters left, 140 minus the text length; a negative value means the text is over the
	 * limit. It is recomputed on every edit.
	 */
	private int balance = 140;
	private String url;
	/**
	 * Image addresses in the order they were added, joined with commas for the images parameter;
	 * the publish thread reads this list.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Side length in pixels of the add button and of each square thumbnail, set in initView before
	 * any image loads.
	 */
	private int imageSize;
	/**
	 * Mirrors the switch state; true sends ispublic=1, false sends ispublic=0.
	 */
	private boolean checked = false;
	private String referid;
	private Handler handler = new Handler();
	/**
	 * Volatile because the UI thread sets it and the worker thread clears it; it blocks repeat
	 * taps until a request fails.
	 */
	private volatile boolean publishing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_published_talk);
		// Applies on API 19 and above; translucent bars let content draw under them, so padding
		// adds back the status bar height at the top and getKeyheight() at the bottom.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {// API19
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			ProgressLayout progress_layout_web = (ProgressLayout) findViewById(R.id.progress_layout_act_publishedtalk_progresslayout);
			progress_layout_web.setPadding(0, SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
		}
		// The launching intent must carry extras, or getExtras() returns null; each key is
		// optional and defaults to null.
		url = getIntent().getExtras().getString("Url", null);
		referid = getIntent().getExtras().getString("referid", null);
		if (url != null) {
			urls.add(url);
		}
		initView();
		// Created after initView but read only when publishing, to supply the login token.
		sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
	}

	private void initView() {
		act_publishedtalk_back = (ImageView) findViewById(R.id.act_publishedtalk_back);
		act_publishedtalk_bt_add_img = (TextView) findViewById(R.id.act_publishedtalk_bt_add_img);
		act_publishedtalk_tv_title = (TextView) findViewById(R.id.act_publishedtalk_tv_title);
		SwitchButton swich_bt = (SwitchButton) findViewById(R.id.swich_bt);
		// The activity handles the switch itself, and onCheckedChanged stores the state in
		// checked.
		swich_bt.setOnCheckedChangeListener(this);

		// 动态调整添加按钮的宽度和高度以及边距
		imageSize = (SystemUtils.getResolution()[0] - UIUtils.dip2px(1) * 8) / 7;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) act_publishedtalk_bt_add_img.getLayoutParams();
		layoutParams.width = imageSize;
		layoutParams.rightMargin = UIUtils.dip2px(1);
		layoutParams.height = imageSize;
		act_publishedtalk_bt_add_img.setLayoutParams(layoutParams);

		act_publishedtalk_bt_add_img.setOnClickListener(this);
		act_publishedtalk_ll_img = (LinearLayout) findViewById(R.id.act_publishedtalk_ll_img);
		// A preset image becomes the first thumbnail and already counts toward both urls and the
		// row's child count.
		if (url != null) {
			final ImageView iv = new ImageView(this);
			act_publishedtalk_ll_img.addView(iv);
			iv.setTag(url);
			// The tag holds the address, so the callback sets the bitmap only while the view still
			// belongs to that URI, cropped to an imageSize square.
			ImageLoader.getInstance().displayImage(url, iv, HanhuoUtils.getImgOpinion(),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(imageUri.equals(view.getTag())){
						loadedImage = ImageUtil.centerSquareScaleBitmap(loadedImage, imageSize);
						((ImageView)view).setImageBitmap(loadedImage);
					}
				}
			});
			// addView without params gives the child default LinearLayout params, so this cast and
			// edit work only after the view is added.
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv.getLayoutParams();
			layoutParams2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams2.rightMargin = UIUtils.dip2px(2);
			layoutParams2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			iv.setLayoutParams(layoutParams2);
		}
		// A referid marks a topic post: it changes the title and adds mtype=3 and referid to the
		// request.
		if (referid != null) {
			act_publishedtalk_tv_title.setText("发布话题");
		}
		act_publishedtalk_ev_content = (EditText) findViewById(R.id.act_publishedtalk_ev_content);
		Button act_publishedtalk_bt_push = (Button) findViewById(R.id.act_publishedtalk_bt_push);
		act_publishedtalk_bt_push.setOnClickListener(this);
		act_publishedtalk_tv = (TextView) findViewById(R.id.act_publishedtalk_tv);
		act_publishedtalk_ev_content.addTextChangedListener(this);
		act_publishedtalk_back.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		super.onCheckedChanged(buttonView, isChecked);
		checked = isChecked;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_publishedtalk_back:
			finish();
			break;
		case R.id.act_publishedtalk_bt_add_img:
			// 跳转到图片选择界面
			if (act_publishedtalk_ll_img.getChildCount() < 6) {
				Intent intent_img = new Intent(this, ImgChoicePicActivity.class);
				intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent_img, 114);
			}
			break;
		case R.id.act_publishedtalk_bt_push:
			// Ignores taps while a request is in flight; the flag is cleared only on failure.
			if (publishing) {
				break;
			}
			publishing = true;
			longPool.execute(new Runnable() {
				
				@Override
				public void run() {
					// Example: ["a", "b", "c"] becomes "a,b,c"; an empty list gives an empty
					// images value.
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < urls.size(); i++) {
						if (i != urls.size() - 1) {
							sb.append(urls.get(i)).append(",");
						} else {
							sb.append(urls.get(i));
						}
					}

					try {
						// Only the content is URL-encoded; the image addresses and referid are
						// appended as they are.
						String temp = URLEncoder.encode(act_publishedtalk_ev_content.getText().toString(), "UTF-8");
						String imgs = sb.toString();
						String url;
						// Four request variants: ispublic 1 or 0, each with or without mtype=3 and
						// referid.
						if (checked) {
							if (referid != null) {
								url = "http://api.talkapp.example/hhindex.php?action=ClientInterface.PublicMoment&token=" + sharePreferenceUtil.getLoginToken() + "&images=" + imgs + "&content=" + temp + "&ispublic=1&mtype=3&referid=" + referid;
							} else {
								url = "http://api.talkapp.example/hhindex.php?action=ClientInterface.PublicMoment&token=" + sharePreferenceUtil.getLoginToken() + "&images=" + imgs + "&content=" + temp + "&ispublic=1";
							}
						} else {
							if (referid != null) {
								url = "http://api.talkapp.example/hhindex.php?action=ClientInterface.PublicMoment&token=" + sharePreferenceUtil.getLoginToken() + "&images=" + imgs + "&content=" + temp + "&ispublic=0&mtype=3&referid=" + referid;
							} else {
								url = "http://api.talkapp.example/hhindex.php?action=ClientInterface.PublicMoment&token=" + sharePreferenceUtil.getLoginToken() + "&images=" + imgs + "&content=" + temp + "&ispublic=0";
							}
						}
						
						// A non-JSON reply or a missing status key throws and falls into the
						// catch, which resets publishing.
						String getresult = httptool.doGet(url);

						JSONObject jsonObject = new JSONObject(getresult);
						// Success leaves publishing true until finish() closes the screen, so no
						// second publish can start.
						if (jsonObject.getString("status").equals("0")) {
							// 更改状态
							UIUtils.showToastSafe("发布成功");
							// Message 250 goes to the topic list, the topic screen and the home
							// page handlers.
							HandlerCommunication.sendEmpty(Topicfragment.handler, 250, handler);
							HandlerCommunication.sendEmpty(TopicActivity.handler, 250, handler);
							HandlerCommunication.sendEmpty(HomeFragment.homeHandler, 250, handler);
							finish();
						} else {
							// A rejected post re-enables publishing so the user can retry after
							// reading the server's msg.
							publishing = false;
							UIUtils.showToastSafe(jsonObject.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						publishing = false;
						UIUtils.showToastSafe("发布失败");
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: 150 characters gives balance -10 and shows the over-limit text with 10; the
		// publish path does not read balance.
		int length = s.toString().length();
		balance = 140 - length;
		if (balance >= 0) {
			act_publishedtalk_tv.setText("还能输入" + balance + "个字");
		} else {
			act_publishedtalk_tv.setText("已超出" + (-balance) + "个字");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when a picker is backed out of, skips both switches.
		if (data != null) {
			switch (resultCode) {
			// Code 500 is handled whatever the request code: the address is added and shown as a
			// thumbnail.
			case 500:
				String str = data.getExtras().getString("Url");
				urls.add(str);
				// Hides the add button once exactly six addresses are held, matching the
				// child-count check on the button.
				if (urls.size() == 6) {
					act_publishedtalk_bt_add_img.setVisibility(View.GONE);
				}
				final ImageView iv = new ImageView(this);
				act_publishedtalk_ll_img.addView(iv);
				iv.setTag(str);
				ImageLoader.getInstance().displayImage(str, iv, HanhuoUtils.getImgOpinion(),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
							if(imageUri.equals(view.getTag())){
								loadedImage = ImageUtil.centerSquareScaleBitmap(loadedImage, imageSize);
								((ImageView)view).setImageBitmap(loadedImage);
							}
					}
				});
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv.getLayoutParams();
				layoutParams2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				layoutParams2.rightMargin = UIUtils.dip2px(2);
				layoutParams2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				iv.setLayoutParams(layoutParams2);
				break;
			}

			// This switch runs after the result-code switch; results with code 500 do not equal
			// RESULT_OK, so they skip both branches here.
			switch (requestCode) {
			case 113:
				if (resultCode == RESULT_OK) {
					if (Utils.checkNet(this)) {
						// Reads the static byte array held by AlbumClipPictureActivity; this
						// branch runs only when the network check passes.
						byte[] bis = AlbumClipPictureActivity.bitmapByte;
						Bitmap bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
						int size = 220;
						ImageUtil.picZoom(bmp, size);
					} else {
						MyToast.netToast(this);
					}
				}
				break;
			case 114:
				if (resultCode == RESULT_OK) {
					// The picker's photo_path goes to CropperActivity as tempFile, and its result
					// returns under request 113.
					String picPath = data.getStringExtra("photo_path");
					Intent i = new Intent(this, CropperActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.putExtra("tempFile", picPath);
					i.putExtra("SECOND", true);
					i.putExtra("Tag", "");
					startActivityForResult(i, 113);
				}
				break;
			}
		}
	}

}
