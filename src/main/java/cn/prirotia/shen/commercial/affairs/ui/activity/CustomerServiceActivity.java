/*
 * Collects an after-sales refund request for one order and submits it. onCreate reads the
 * "orderid" extra and fetches the order detail on a pooled worker thread; progressdata parses the
 * order and postage amounts and posts message 400, so handleMessage can show the limit on the UI
 * thread. Three spinners store refund type, goods status and reason. The add button chains
 * ImgChoicePicActivity and CropperActivity, whose result code 500 carries an uploaded image URL
 * that onActivityResult appends to urls and shows as a thumbnail. Submitting checks the amount and
 * images, joins the URLs, and posts every field with the login token from a worker thread.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 售后服务
 *
 */
public class CustomerServiceActivity extends BaseActivity {

	private Button act_service_comment;
	private ProgressLayout progress_layout_act_servive;
	private LinearLayout act_service_imgs;
	private EditText act_service_et;
	private EditText act_service_et1;
	private TextView act_service_info;
	/**
	 * Upper bound for the refund amount, parsed from the order detail; it stays 0 until that
	 * request succeeds.
	 */
	private float ordermoney = (float) 0.0;
	private float postmoney = (float) 0.0;
	private String orderid;
	private Handler handler;
	/**
	 * The spinner choices are stored 1-based (position + 1), so 0 means no selection has been
	 * reported yet.
	 */
	int refundtype = 0;
	int goodstatus = 0;
	int refundreason = 0;
	float price1 = (float) 0.0;
	/**
	 * Server URLs of the uploaded evidence images, in upload order; submitting requires at least
	 * one.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	private float price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Translucent navigation bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			progress_layout_act_servive = (ProgressLayout) findViewById(R.id.progress_layout_act_servive);
			progress_layout_act_servive.setPadding(0,
					SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
		}
		// sharePreferenceUtil is not declared in this class; it must be assigned before the worker
		// below reads the login token from it.
		sharePreferenceUtil = new SharePreferenceUtil(
				BaseApplication.getApplication(), "whjp_login");
		// Created on the UI thread with this activity as its callback, so message 400 sent from
		// the worker is handled there by handleMessage.
		handler = new Handler(this);
		orderid = getIntent().getExtras().getString("orderid");
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				String getresult = httptool
						.getresult("http://api.appserver.example/hhindex.php?action=ClientInterface.OrderDetail&orderid="
								+ orderid + "&token=" + sharePreferenceUtil.getLoginToken());
				// A null reply is dropped silently, which leaves the limit text unset and
				// ordermoney at 0.
				if (getresult != null) {
					progressdata(getresult);
				}

			}
		});
		initView();
	}

	/**
	 * Runs on the worker thread, so it only stores the amounts and leaves the view update to
	 * message 400. Both values arrive as strings; for example, "58.00" becomes 58.0f. A missing
	 * key or bad number lands in the catch.
	 */
	protected void progressdata(String getresult) {
		try {
			JSONObject jsonObject = new JSONObject(getresult);
			String orderMoney = jsonObject.getString("ordermoney");
			String postMoney = jsonObject.getString("postmoney");
			ordermoney = Float.parseFloat(orderMoney);
			postmoney = Float.parseFloat(postMoney);
			handler.sendEmptyMessage(400);

		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showToastSafe("获取订单信息失败");
		}
	}

	private void initView() {

		Spinner act_service_spinner1 = (Spinner) findViewById(R.id.act_service_spinner1);
		Spinner act_service_spinner = (Spinner) findViewById(R.id.act_service_spinner);
		Spinner act_service_spinner2 = (Spinner) findViewById(R.id.act_service_spinner2);
		act_service_et = (EditText) findViewById(R.id.act_service_et);
		act_service_et1 = (EditText) findViewById(R.id.act_service_et1);
		act_service_info = (TextView) findViewById(R.id.act_service_info);

		act_service_comment = (Button) findViewById(R.id.act_service_comment);
		ImageView act_service_back = (ImageView) findViewById(R.id.act_service_back);
		act_service_back.setOnClickListener(this);
        ImageButton act_service_add = (ImageButton) findViewById(R.id.act_service_add);
        act_service_imgs = (LinearLayout) findViewById(R.id.act_service_imgs);
        act_service_add.setOnClickListener(this);
		act_service_comment.setOnClickListener(this);
		act_service_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						goodstatus = position + 1;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		act_service_spinner2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						refundreason = position + 1;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		act_service_spinner1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
						refundtype = position + 1;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			LoadData();
			break;
		}
		return super.handleMessage(msg);
	}

	private void LoadData() {
		// For example, ordermoney 58.0 and postmoney 8.0 put "58.0" and "8.0" into the limit text.
		act_service_info.setText("(最多" + ordermoney + "元,含发货邮费" + postmoney + "元)");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.act_service_back:
			finish();
			break;
		case R.id.act_service_add:
			// At most three images can be added: the button does nothing once the strip holds
			// three thumbnails. Request code 114 leads to the crop step in onActivityResult.
			if (act_service_imgs.getChildCount() < 3) {
				Intent intent_img = new Intent(this, ImgChoicePicActivity.class);
				intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent_img, 114);
			}
			break;
            case R.id.act_service_comment:
                String temp= act_service_et.getText().toString();
                // Reset on every submit: an empty field sends 0, and text that does not parse as a
                // number stops the submit with a toast.
                price1 = 0;
                if (!temp.equals("")) {
                    try {
                        price1 = Float.parseFloat(temp);
                    } catch (NumberFormatException e) {
                        UIUtils.showToastSafe("请输入正确的金额");
                        return;
                    }
                }
                final String content = act_service_et1.getText().toString();
                StringBuffer sb = new StringBuffer();
                // Joins the URLs with commas and no trailing separator; for example, [a, b, c]
                // gives "a,b,c".
                for (int i = 0; i < urls.size(); i++) {
                    if (i == urls.size() - 1) {
                        sb.append(urls.get(i));
                    }else{
                        sb.append(urls.get(i)).append(",");
                    }
                }
                final String url = sb.toString();
                // The amount is checked against ordermoney. Before the order detail has loaded
                // that value is 0, so any positive amount is rejected.
                if (price1 > ordermoney) {
                    UIUtils.showToastSafe("金额不能超过订单金额");
                    return;
                }
                if (urls.size() < 1) {
                    UIUtils.showToastSafe("请至少上传一张图片");
                    return;
                }
                // The request runs off the UI thread. content and url are captured as finals,
                // while goodstatus, refundreason, refundtype and price1 are read from the fields
                // when the task runs.
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("describe", content));
                        params.add(new BasicNameValuePair("goodstatus", "" + goodstatus));
                        params.add(new BasicNameValuePair("img", url));
                        params.add(new BasicNameValuePair("orderid", orderid));
                        params.add(new BasicNameValuePair("refundmoney", price1 + ""));
                        params.add(new BasicNameValuePair("refundreason", refundreason + ""));
                        params.add(new BasicNameValuePair("refundtype", refundtype + ""));
                        params.add(new BasicNameValuePair("token", sharePreferenceUtil.getLoginToken()));
                        String sendPostRequest = httptool.sendPostRequest("http://api.appserver.example/hhindex.php?action=ClientInterface.OrderRefundApply", params);
                        try {
                            JSONObject jsonObject = new JSONObject(sendPostRequest);
                            String status = jsonObject.getString("status");
                            // Status "0" means the request was accepted and closes the screen.
                            // Otherwise the server's msg is shown if it is not empty, and the form
                            // stays open.
                            if (status.equals("0")) {
                                UIUtils.showToastSafe("申请成功");
                                finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    UIUtils.showToastSafe(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UIUtils.showToastSafe("申请失败");
                        }
                    }
                });
                break;
		}

	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens can return without an Intent, and in that case nothing here runs.
        if (data != null) {
            // Result code 500 is matched before the request code, so any child that returns 500
            // with a "Url" extra adds an image. This includes CropperActivity, launched below with
            // Tag "service".
            switch (resultCode) {
                case 500:
                    String Url = data.getExtras().getString("Url");
                    if (!TextUtils.isEmpty(Url)) {
                        urls.add(Url);
                        ImageView iv = new ImageView(this);
                        act_service_imgs.addView(iv);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        // Each thumbnail is a square one quarter of SystemUtils.getResolution()[0]
                        // on a side, with a right margin of UIUtils.dip2px(10). The view is added
                        // first because its LinearLayout params only exist after addView.
                        layoutParams.width = SystemUtils.getResolution()[0] / 4;
                        layoutParams.height = SystemUtils.getResolution()[0] / 4;
                        layoutParams.rightMargin = UIUtils.dip2px(10);
                        iv.setLayoutParams(layoutParams);
                        ImageLoader.getInstance().displayImage(Url, iv, HanhuoUtils.getImgOpinion());
                    }
                    break;
            }
            switch (requestCode) {
                case 113:
                    if (resultCode == RESULT_OK) {
                        if (Utils.checkNet(CustomerServiceActivity.this)) {
                            byte[] bis = AlbumClipPictureActivity.bitmapByte;
                            Bitmap bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                            int size = 220;
                            ImageUtil.picZoom(bmp, size);
                        } else {
                            MyToast.netToast(CustomerServiceActivity.this);
                        }
                    }
                    break;
                case 114:
                    if (resultCode == RESULT_OK) {
                        // The picked file path goes to CropperActivity with Tag "service" and
                        // SECOND false, so the crop is uploaded there and comes back with code 500
                        // and its URL.
                        String picPath = data.getStringExtra("photo_path");
                        //进行图片剪切
                        Intent i = new Intent(CustomerServiceActivity.this, CropperActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.putExtra("tempFile", picPath);
                        i.putExtra("SECOND", false);
                        i.putExtra("Tag", "service");
                        startActivityForResult(i, 113);
                    }
                    break;
            }
        }
    }
}
