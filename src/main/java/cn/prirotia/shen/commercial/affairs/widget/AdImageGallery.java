/*
 * A Gallery banner that works with the host activity's auto-play flag. A fling with more than one
 * item steps one position through a simulated D-pad key and starts a five-second timer whose
 * finish sets timeTask.timeCondition back to true. Any scroll sets that flag to false. A tap sends
 * message 12 to the activity's static handler. setImageActivity must be called before any gesture,
 * because the callbacks dereference m_iact.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;

public class AdImageGallery extends Gallery  
{
	/**轮播图**/
	private CommodityDetailActivity m_iact;
	private Handler handler = new Handler();
	private CountDownTimer countDown;
	/**
	 * True while a LooperCountDown runs, so the next fling cancels it before starting a new one.
	 */
	private boolean isFling = false;

	public AdImageGallery(Context context)
	{
		super(context);
	}

	public AdImageGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AdImageGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 轮播
	 * @param iact
	 */
	public void setImageActivity(CommodityDetailActivity iact)
	{
		m_iact = iact;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// With one item or none, a fling does nothing but is still consumed by returning true.
		if (m_iact.listinfo.size() > 1)
		{
			if (isFling)
			{
				countDown.cancel();
				isFling = false;
			}
			// 5000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish matters.
			countDown = new LooperCountDown(5000, 1000);
			countDown.start();
			isFling = true;
			int kEvent;
			// A finger moving rightward (e2's x greater than e1's) sends KEYCODE_DPAD_LEFT,
			// otherwise KEYCODE_DPAD_RIGHT.
			if (isScrollingLeft(e1, e2))
			{
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			}
			else
			{
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			onKeyDown(kEvent, null);
			// Landing on position 0 moves the selection to index listinfo.size(), for example 3
			// with three items.
			if (getSelectedItemPosition() == 0)
			{	
				setSelection(m_iact.listinfo.size());
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		//单击
		HandlerCommunication.sendEmpty(CommodityDetailActivity.handler, 12, handler);
		return super.onSingleTapUp(e);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2)
	{
		if (e2.getX() > e1.getX())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 手指上下or左右移动时
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		//需要注销的线程set
		m_iact.timeTask.timeCondition = false;
		// Every drag clears timeCondition before the Gallery scrolls, and only a later fling's
		// countdown sets it back.
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * User used count down
	 */
	class LooperCountDown extends CountDownTimer
	{
		public LooperCountDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@Override
		public void onFinish()
		{
			//开启线程
			m_iact.timeTask.timeCondition = true;
			// Clearing isFling means the next fling does not cancel this already finished timer.
			isFling = false;
		}
	}
}
