/*
 * Every constructor installs an internal prepared listener on the platform VideoView. That
 * listener records the video's size, then calls the size-change callback and the caller's prepared
 * listener, in that order. setOnPreparedListener is overridden to store the caller's listener
 * instead of replacing the internal one. onMeasure uses a fixed size once setVideoScale has set
 * both sides to positive values.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * 资讯视频播放器:在系统 VideoView 上加了按给定宽高显示(setVideoScale)、
 * 取视频原始宽高,以及视频尺寸得知时的回调 MySizeChangeLinstener
 */
public class VideoView extends android.widget.VideoView {
	private int videoWidth;
	private int videoHeight;
	private int scaleWidth;
	private int scaleHeight;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MySizeChangeLinstener mySizeChangeLinstener;

	public interface MySizeChangeLinstener {
		void onSizeChange();
	}

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// super is needed because this class's own setOnPreparedListener only stores the listener.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				if (mySizeChangeLinstener != null) {
					mySizeChangeLinstener.onSizeChange();
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mySizeChangeLinstener = l;
	}

	/**
	 * 视频原始宽高,准备好之前为0
	 */
	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * 按给定宽高显示(不再保持比例)
	 */
	public void setVideoScale(int width, int height) {
		scaleWidth = width;
		scaleHeight = height;
		// requestLayout makes onMeasure run again with the new size.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing 0 or a negative value for either side restores the platform's own measurement.
		if (scaleWidth > 0 && scaleHeight > 0) {
			setMeasuredDimension(scaleWidth, scaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
