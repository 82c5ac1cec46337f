/*
 * Lets the user post one photo with a text description. The file path arrives in the photo_path
 * extra and is shown in a preview ImageView. On send, the photo is decoded, scaled with
 * ImageUtil.picZoom and handed to AsyncTaskUtils.uploadImage inside an Upload. Upload outcomes are
 * handled as messages on the static handler, whose Callback is this activity's handleMessage.
 * Success signals AlbumActivity.handler and closes the screen, and failure re-enables sending. A
 * TextWatcher counts the description against 140 characters, and onResume and onUserLeaveHint
 * toggle the background flag and the Bgchat.ws connection.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.mode.Upload;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.AddEasyGridView;
import cn.prirotia.shen.widget.EasyGridView;
import cn.prirotia.shen.widget.GridImageAdapter;

import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类： UploadAlbumActivity 上传照片
 * 
 */
public class UploadAlbumActivity extends Activity implements View.OnClickListener,
		EasyGridView.IHandleGridView, Handler.Callback {
	private Button back_btn, send_btn;
	private TextView count_txt, title;// 字数，标题
	private EditText editText; // 描述
	private ImageView mImageView; // 图片
	private ArrayList<HashMap<String, Object>> data;
	public static final int CROP_TAKE_PHOTO = 0X71;
	public static final int TO_SELECT_PHOTO = 0X72;
	private int width;
	private View view;
	private String path;
	private String picPath; // 选择图片的保存地址
	private EasyGridView addEasyGridView;
	private List<String> listItems = new ArrayList<String>();
	/**
	 * This is public and static so other classes can post to this screen; each onCreate replaces
	 * it with a Handler bound to the newest instance.
	 */
	public static Handler handler;
	private AsyncTaskUtils asyncTaskUtils=new AsyncTaskUtils();

	/**
	 * These are the what-codes that handleMessage treats as upload success and upload failure.
	 */
	private static final int UPLOAD_ALBUM_SUCCESS = 0X1A4;
	private static final int UPLOAD_ALBUM_FAIL = 0X1A5;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_album);
		// addActivity
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	// 初始化
	@SuppressWarnings("deprecation")
	private void init() {
		// Sizes scale with screen width. At 1080 px, the title bar gets 1080*3/20 = 162 px, the
		// preview gets 270 x 270, and the send button gets 216 px of height.
		width = Utils.getScreenWidth(getBaseContext());
		view = findViewById(R.id.upload_album_title);
		view.getLayoutParams().height = width * 3 / 20;
		mImageView = (ImageView) findViewById(R.id.upload_album_img);
		mImageView.getLayoutParams().height = width / 4;
		mImageView.getLayoutParams().width = width / 4;

		count_txt = (TextView) findViewById(R.id.upload_album_txtcount);

		back_btn = (Button) findViewById(R.id.currency_title_back);

		back_btn.setOnClickListener(this);

		send_btn = (Button) findViewById(R.id.upload_album_send);

		send_btn.setOnClickListener(this);

		send_btn.getLayoutParams().height = width / 5;

		title = (TextView) findViewById(R.id.currency_title_name);

		editText = (EditText) findViewById(R.id.upload_album_description);

		editText.addTextChangedListener(myTextWatcher);

		// If the intent has no extras, getExtras returns null and getString throws; the empty
		// catch swallows that and path stays null.
		try {
			Bundle bundle = getIntent().getExtras();
			path = bundle.getString("photo_path");
		} catch (Exception e) {
		}
		// initdata (lower case) shows the preview and sets the title, so mImageView and title must
		// already be looked up above.
		initdata();

	}

	// 初始化数据
	private void initData() {

		data = new ArrayList<HashMap<String, Object>>();

		Bitmap bmp = BitmapFactory.decodeFile(path);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("icon", bmp);
		data.add(map);
		listItems.add(path);

	}

	// 初始化视图
	private void initView() {

		addEasyGridView = (AddEasyGridView) findViewById(R.id.my_grid);
		GridImageAdapter adapter = new GridImageAdapter(UploadAlbumActivity.this);
		addEasyGridView.initData(false, data, adapter);
		addEasyGridView.setHandleGridView(this);

	}

	// 添加图片
	@Override
	public void addImage() {
		// 选择图片
		Intent intent_img = new Intent(UploadAlbumActivity.this,
				AvatarChoicePicActivity.class);
		// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, so opening the
		// picker does not mark the app as background or disconnect Bgchat.ws. The picked file
		// comes back through onActivityResult under TO_SELECT_PHOTO.
		intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent_img, TO_SELECT_PHOTO);

	}

	// 描述字数监听器
	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		// afterTextChanged overwrites this text right after every edit, so the count the user
		// actually sees comes from there.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			count_txt.setText("剩余140字");

		}

		@Override
		public void afterTextChanged(Editable s) {

			// For example, a 30-character description shows 剩余110字, and at 140 characters or more
			// the limit message replaces the count.
			if (s.toString().length() < 140) {

				count_txt.setText("剩余" + (140 - s.toString().length()) + "字");
			} else {
				count_txt.setText("已达到最大评论字数");
			}

		}
	};

	// 加载图片并设置标题
	@SuppressWarnings("deprecation")
	private void initdata() {

		mImageView.setImageBitmap(BitmapFactory.decodeFile(path));

		title.setText(R.string.post_photos);

	}

	// 动态创建图片控件
	@SuppressWarnings("deprecation")
	private ImageView getImageView() {
		ImageView imgView = new ImageView(this);
		imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		return imgView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		// 发送
		case R.id.upload_album_send:
			Upload upload = new Upload();

			Bitmap bmp = BitmapFactory.decodeFile(path);

			String description = editText.getText().toString();

			// The photo is re-read from path and passed through ImageUtil.picZoom with 220.0
			// before it goes into the Upload along with the description.
			bmp = ImageUtil.picZoom(bmp, 220.0);

			upload.bitmap = bmp;
			upload.description = description;

			if ( Utils.checkNet(getBaseContext())) {
				// handleMessage re-enables the button on either result code; with no network the
				// button is never disabled, so the user can tap again.
				send_btn.setEnabled(false);// 等待上传完毕
				MyDailogProgressBar.showDialog(this,
						getString(R.string.uploading));
				asyncTaskUtils.uploadImage(upload);
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bitmap bmp;
			HashMap<String, Object> map;

			switch (requestCode) {

			case TO_SELECT_PHOTO:// 代表选择图片

				// Only RESULT_OK from the picker is used. The file path comes in the photo_path
				// extra and is added as a bitmap to the grid data and as a path to listItems.
				if (resultCode == Activity.RESULT_OK) {
					picPath = data.getStringExtra("photo_path");
					bmp = BitmapFactory.decodeFile(picPath);
					map = new HashMap<String, Object>();
					map.put("icon", bmp);
					addEasyGridView.getData().add(map);

					listItems.add(picPath);
					HandlerCommunication.sendEmpty(
							AddEasyGridView.handler, 10000, handler);
				}
				break;

			}
		}
	}

	@Override
	public void delImage(int position) {

	}

	@Override
	public void queryImage(final int position) {

	}

	@Override
	public boolean handleMessage(Message msg) {

		// Returning false lets the Handler's own handleMessage run as well; for the plain Handler
		// created in onCreate, that adds nothing.
		switch (msg.what) {
		case UPLOAD_ALBUM_SUCCESS:
			{
				MyDailogProgressBar.dismiss();
				send_btn.setEnabled(true);
				MyToast.toasts(getBaseContext(), R.string.upload_album_success);
				// AlbumActivity.handler and the value 50 go to HandlerCommunication before this
				// screen closes, so the album screen is signalled only after a successful upload.
				HandlerCommunication.sendEmpty(
						AlbumActivity.handler, 50, handler);

				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				break;
			}
		case UPLOAD_ALBUM_FAIL:
			{
				send_btn.setEnabled(true);
				MyDailogProgressBar.dismiss();
				MyToast.toasts(getBaseContext(), R.string.upload_album_fail);
				break;
			}

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back gets the same finish and slide animation as the title back button, so both exits
		// look alike.
		case KeyEvent.KEYCODE_BACK:// 返回键
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		// Only Back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This also runs when the picker opened in addImage returns, restoring the foreground flag and
	 * the connection each time this screen comes back.
	 */
	protected void onResume() {
		// 应用运行前台
		Configs.sharedConfigs()
				.sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	// 调用系统方法，此方法只有在Home或者long history的时候调用，调用此方法后则断开socket连接
	protected void onUserLeaveHint() {
		// 应用运行后台
		Configs.sharedConfigs()
				.sharePreferenceUtil.setBackground(true);
		// Closing this screen with back does not reach this method, so the connection is dropped
		// only when the user leaves by Home or the recents list.
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {

		@Override
		protected String doInBackground(Bitmap... bmps) {

			return HttpFormSubmission.drawbleuploadRequest(bmps[0]);
		}

		protected void onPostExecute(String s) {
			try {
				if (s.equals("true")) {

					MyToast.toasts(getBaseContext(), R.string.upload_avatar_sucsess);
				} else {
					MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
			}
			super.onPostExecute(s);

		}

	}

}
