/*
 * Plays the video named by the "url" intent extra, starting from the "currentPosition" extra, and
 * returns the playback position as "currentTime" in the result when the user leaves by the exit
 * button or Back. onCreate runs init only for a non-empty url; init binds the views, then initdata
 * sets the video source, the listeners and the screen size. When the video is prepared, the seek
 * bar's max becomes the duration in milliseconds, playback starts and myHandler starts a
 * PROGRESS_CHANGED loop every 100 ms that updates the seek bar and the time label. isPlaying and
 * isPause together drive the play/pause toggle and onResume, and onDestroy removes pending handler
 * messages so the loop ends.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.R;

public class VideoFullScream extends Activity implements View.OnClickListener{

	/**
	 * Message codes handled by myHandler; TIME is the delay in milliseconds before a
	 * HIDE_CONTROLER message is delivered.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private static final int TIME = 6868;

	/**
	 * Flags passed to setVideoScale to choose between stretching to the screen and fitting the
	 * video's aspect ratio.
	 */
	private static final int SCREEN_DEFAULT= 1;
	private static final int SCREEN_FULL= 0;

	private VideoView vv;
	private PopupWindow controler;
	private ImageButton ib_video_press,ib_control_on_off,ib_video_fullscreem;
	private ProgressBar pb_loading;
	private View rl_video_root,controlView;
	private SeekBar sb_video_seekbar;
	private TextView tv_video_time;
	/**
	 * Static, so these are shared by every instance of the activity and are filled by
	 * getScreenSize.
	 */
	private static int screenWidth = 0,screenHeight = 0,controlHeight=0;
	private int playedTime;  //暂停时记录的播放位置
	private int currentPosition;
	private String url,totalTime;
	private boolean isOnline = false,isChangedVideo = false
			,isPlaying = false
			,isControlShowing = false
			,isPause = false
			,isFullScreen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		url = getIntent().getExtras().getString("url");
		currentPosition = getIntent().getExtras().getInt("currentPosition");
		// With an empty url init is skipped and vv stays null, which is why onResume, onKeyDown,
		// onPause and onDestroy check vv before using it.
		if(TextUtils.isEmpty(url)){
			Toast.makeText(this,"视频播放失败",Toast.LENGTH_SHORT).show();
		}else{
			init();
		}
	}


	private void init(){
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_video);
		vv = (VideoView) findViewById(R.id.vv_videoplayer);
		rl_video_root = findViewById(R.id.rl_video_root);
		ib_video_press = (ImageButton) findViewById(R.id.ib_video_press);
		ib_control_on_off = (ImageButton) rl_video_root.findViewById(R.id.ib_control_on_off);
		ib_control_on_off.setOnClickListener(this);
		ib_video_fullscreem = (ImageButton) rl_video_root.findViewById(R.id.ib_video_fullscreem);
		ib_video_fullscreem.setOnClickListener(this);
		ib_video_fullscreem.setImageResource(R.drawable.play_video_normal);
		tv_video_time = (TextView) rl_video_root.findViewById(R.id.tv_video_time);
		sb_video_seekbar = (SeekBar) rl_video_root.findViewById(R.id.sb_video_seekbar);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.VISIBLE);
		initdata();
	}

	private void getScreenSize(){
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	private void initdata(){
		vv.setVideoURI(Uri.parse(url));
		// Set before preparation, so the play/pause toggle and onResume treat playback as active
		// from the start.
		isPlaying = true;
		vv.seekTo(currentPosition);

		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				vv.stopPlayback();
				isOnline = false;
				new AlertDialog.Builder(VideoFullScream.this).setTitle("对不起")
						.setMessage("您所播的视频格式不正确，播放已停止。")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										vv.stopPlayback();
									}
								}).setCancelable(false).show();
				return false;
			}
		});

		// Each size change reported by the video view refits the video to the screen's aspect
		// ratio.
		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void onSizeChange() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});

		//设置SeekBar滑动监听
		sb_video_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
										  boolean fromUser) {
				// Only user drags seek, so the handler loop's own setProgress calls do not seek
				// back to the position they just read.
				if (fromUser && !isOnline) {
					vv.seekTo(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Holding the bar cancels any pending HIDE_CONTROLER, and releasing it posts a new
				// one TIME ms later.
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,TIME);
			}
		});

		// Screen size is stored here so setVideoScale has the dimensions it needs when it is
		// called from the size-change callback.
		getScreenSize();

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				isFullScreen = false;
				int duration = vv.getDuration();
				Log.d("onCompletion", ""+duration);
				// The seek bar works in milliseconds, so its progress can go straight to seekTo
				// and setProgress.
				sb_video_seekbar.setMax(duration);
				int totalSecond = duration/1000;
				int hours = totalSecond/60/60;
				int minutes = totalSecond/60%60;
				int seconds = totalSecond%60;
				// Hours are shown only when non-zero. For example, 125000 ms is 125 s, which shows
				// as "02:05", and 3725000 ms shows as "01:02:05".
				totalTime = hours > 0 ? String.format("%02d:%02d:%02d",hours,minutes,seconds)
						: String.format("%02d:%02d",minutes,seconds);
				tv_video_time.setText("00:00/"+totalTime);
				pb_loading.setVisibility(View.GONE);
				vv.start();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
	}

	//播放进度的改变
	Handler myHandler = new Handler(){
		// Each PROGRESS_CHANGED copies the current position to the seek bar and label, then posts
		// itself again after 100 ms.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int currentTime = vv.getCurrentPosition(); 
				sb_video_seekbar.setProgress(currentTime);
				if (isOnline) {
					int bufferedTime = vv.getBufferPercentage();
					// Buffer percent is scaled to the seek bar range, e.g. max 200000 ms at 35%
					// buffered gives 70000.
					int secondaryProgress = (sb_video_seekbar.getMax()*bufferedTime/100);
					sb_video_seekbar.setSecondaryProgress(secondaryProgress);
				}else{
					sb_video_seekbar.setSecondaryProgress(0);
				}
				// Same formatting as the total time in onPrepared, so 65000 ms shows as "01:05".
				int currentSecond = currentTime / 1000;
				int hours = currentSecond/60/60;
				int minutes = currentSecond/60%60;
				int seconds = currentSecond%60;
				String currentTimeString = hours > 0 ? String.format("%02d:%02d:%02d",hours,minutes,seconds)
						: String.format("%02d:%02d",minutes,seconds);
				tv_video_time.setText(currentTimeString+"/"+totalTime);
				// This repost keeps the loop running until onDestroy removes the message.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;

			}
			super.handleMessage(msg);
		};

	};


	/**
	 * SCREEN_DEFAULT fits the video inside the screen by comparing cross products, e.g. screen
	 * 1080x1920 with video 1920x1080 gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920
	 * = 607. If the video size is still 0, the whole screen size is used.
	 */
	private void setVideoScale(int flag) {

		vv.getLayoutParams();
		switch (flag) {
		case SCREEN_FULL:
			vv.setVideoScale(screenWidth, screenHeight); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			break;

		case SCREEN_DEFAULT:
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight;

			if(videoWidth >0 && videoHeight >0){
				// adjust size based on aspect ratio

				if ( videoWidth * mHeight  > mWidth * videoHeight ) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if ( videoWidth * mHeight  < mWidth * videoHeight ) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}

			vv.setVideoScale(mWidth, mHeight);  
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			break;  
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only if playback was started and the user had not paused it with the toggle
		// button.
		if (vv != null && isPlaying && !isPause) {
			vv.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击播放与暂停
		case R.id.ib_control_on_off:

			// Toggles between paused and playing; when isPlaying is false neither branch runs and
			// the click does nothing.
			if (isPlaying && !isPause) {
				isPause = true;
				vv.pause();
				ib_control_on_off.setSelected(true);
				ib_video_press.setVisibility(View.VISIBLE);
			} else if (isPlaying && isPause){
				vv.start();
				isPause = false;
				ib_control_on_off.setSelected(false);
				ib_video_press.setVisibility(View.GONE);
			}
			break;

		//退出全屏，返回当前播放位置
		case R.id.ib_video_fullscreem:
			Intent intent = new Intent();
			// The caller reads "currentTime" from the result to continue from the same position.
			intent.putExtra("currentTime", vv.getCurrentPosition());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			// Falls back to the starting position when vv was never created because the url was
			// empty.
			intent.putExtra("currentTime", vv != null ? vv.getCurrentPosition() : currentPosition);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
		// Back is consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (vv != null) {
			// The position is read before pausing so it reflects where playback stopped.
			playedTime = vv.getCurrentPosition();
			vv.pause();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Removing PROGRESS_CHANGED stops the 100 ms loop, which would otherwise keep reading vv
		// after the activity is gone.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		if (vv != null && vv.isPlaying()) {
			vv.stopPlayback();
		}
		super.onDestroy();
	}


}
