/*
 * Full-screen viewer for the picture URL passed in the PIC_PATH extra, shown in a TouchImageView
 * that zooms between 0.4x and 4x. Tapping the picture closes the screen. The button saves the
 * picture into MediaStore on a background pool, asks the media scanner to index the saved file,
 * and reports the outcome with a toast. Like the detail screen, it marks the app as foreground or
 * background and reconnects or disconnects Bgchat.ws as the user returns or leaves.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.widget.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class AlbumDisplayActivity extends Activity implements
        View.OnClickListener {

    private ImageView picDisplay;
    private ImageLoader imageLoader;
    private String url;
    private TouchImageView imgView;

    public IntentFilter actionFilter;

    private Button downBtn;

    private Button backBtn;

    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_picture);

        // 加入列表
        BaseApplication.getInstance().addActivity(this);

        imageLoader = ImageLoader.getInstance();

        getWindowManager().getDefaultDisplay();

        imgView = (TouchImageView) findViewById(R.id.pic_display);

        Button act_dis_pic_bt = (Button) findViewById(R.id.act_dis_pic_bt);
        act_dis_pic_bt.setOnClickListener(this);

        imgView.setMaxZoom(4f);
        imgView.setMinZoom(.4f);
        imgView.setOnClickListener(this);

        initData();

    }

    public void initData() {
        url = "";
        try {
            // If the intent has no extras the exception is caught and url keeps its initial value.
            url = getIntent().getExtras().getString("PIC_PATH");
        } catch (Exception e) {

        }

        imageLoader.displayImage(url, imgView,Configs.optionpic);

    }

    @Override
    public void onClick(View v) {
        url = getIntent().getExtras().getString("PIC_PATH");

        switch (v.getId()) {
            case R.id.pic_display:
                finish();
                break;
            case R.id.act_dis_pic_bt:
                // The save runs on ThreadManager's long pool rather than the UI thread, and
                // showToastSafe reports the result from there.
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // insertImage returns the new image's URI as a string, or null when the
                        // insert fails, which is reported as a failed save.
                        String saved = MediaStore.Images.Media.insertImage(getContentResolver(), ImageUtil.returnBitMap(url), "title", "description");
                        if (saved == null) {
                            UIUtils.showToastSafe("保存失败");
                            return;
                        }
                        // Looks up the file path in the DATA column and broadcasts a scan request
                        // for it. If the cursor is empty or has no path, no broadcast is sent but
                        // the success toast still shows.
                        Cursor cursor = getContentResolver().query(Uri.parse(saved), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cursor.getString(0)))));
                            }
                            cursor.close();
                        }
                        UIUtils.showToastSafe("保存成功");
                    }
                });
                break;
            default:
                break;
        }
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private int width, height;
    private PointF starPoint;
    private Matrix matrix;
    private Matrix currMatrix;
    private float startDistance;
    private PointF midPointF;

    //在线状态 操作
    @Override
    protected void onResume() {
        // Coming back marks the app as foreground and reconnects Bgchat.ws. onUserLeaveHint below
        // does the reverse.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }

}
