/*
 * Draws the second animated bar in a yellow tone, capped by the bar_chart_sec bitmap and rising
 * from a baseline at one third of the screen height. Construction fixes the target height from
 * middle and starts MyRunnable on the shared short pool at once. Every 10 ms that runnable moves
 * dy up one pixel and posts a redraw, and onDraw derives both shapes from dy. stop() asks the pool
 * to cancel the runnable.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;

public class HistogramProgress2 extends View {
    private boolean animation = true;
    private MyRunnable mr = new MyRunnable();
    private int screenHeight;
    private int screenWidth;
    private int headerColor;
    private int dx = 0;
    private int dy = 0;
    private Bitmap topImage;
    private int topImageHeight;
    private int topImageWidth;
    private int maxHei;

    public HistogramProgress2(Context context,int middle) {
        super(context);
        headerColor = Color.parseColor("#eabe3b");
        int[]res = SystemUtils.getResolution();
        screenHeight = res[1];
        screenWidth = res[0];
        topImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar_chart_sec);
        topImageHeight = topImage.getHeight();
        topImageWidth = topImage.getWidth();
        // A middle value smaller than the bitmap height gets that height added: middle 20 with a
        // 50-pixel bitmap gives 70. Larger values are used as they are.
        maxHei = middle < topImageHeight ? middle+topImageHeight : middle;

        ThreadManager.getShortPool().execute(mr);
    }
    public  void  stop(){
        ThreadManager.getShortPool().cancel(mr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(headerColor);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        // The bitmap's bottom edge sits at screenHeight / 3 + dy, where the bar's top begins; dy
        // only decreases, so both rise together.
        canvas.drawBitmap(topImage, 0, screenHeight / 3-topImageHeight + dy, null);
        canvas.drawRect(0, screenHeight / 3 + dy, topImageWidth, screenHeight / 3 + 1, paint);
    }
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            // The loop keeps running until |dy| passes maxHei, leaving dy at -(maxHei + 1); maxHei
            // 70 means 71 redraws.
            while (Math.abs(dy) <= maxHei) {
                dy -= 1;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postInvalidate();
                if (Math.abs(dy) >= maxHei) {
                    animation = false;
                }
            }
        }
    }
}
