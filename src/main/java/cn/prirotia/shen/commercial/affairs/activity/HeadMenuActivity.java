/*
 * Shows a dialog-style screen for choosing a head photo, either by taking a new picture or by
 * picking one from the album. Tapping the blank area, Cancel, or any touch that reaches
 * onTouchEvent closes it. PickPhotoUtil launches the camera or gallery. onActivityResult turns
 * what comes back into an absolute file path and returns it to the caller under KEY_PHOTO_PATH on
 * the intent that started this activity.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;

import com.quavetia.utils.PickPhotoUtil;

import java.io.File;

/**
 * 用户头像
 */
public class HeadMenuActivity extends BaseActivity{

    /**
     * Extra key under which the chosen image's absolute path is returned to the calling activity.
     */
    public final static String KEY_PHOTO_PATH = "photo_path";
    // 对话框布局
    private LinearLayout dialogLayout;

    private TextView tv_camare, tv_album, tv_cancle;

    private String tempCameraPath = "";
    // 返回结果
    private Intent lastIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false,R.layout.act_dialog_white);
        findView();

    }
    private void findView(){
        lastIntent = getIntent();

        dialogLayout = (LinearLayout)findViewById(R.id.linear_dialog);
        dialogLayout.setOnClickListener(this);

        tv_camare = (TextView)findViewById(R.id.tv_row_1);
        tv_camare.setText(getString(R.string.take_photo));

        tv_album = (TextView)findViewById(R.id.tv_row_2);
        tv_album.setText(getString(R.string.pick_photo));

        tv_cancle = (TextView)findViewById(R.id.tv_cancel);

        tv_camare.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        super.onClick(v);

        switch (v.getId()){
            case R.id.linear_dialog: // 点击空白，关闭当前界面
                finish();
                break;
            case R.id.tv_row_1:// 拍照
                PickPhotoUtil.setCameraPath(getString(R.string.app_en_name));
                // Builds a unique file name from the current time in milliseconds, giving the
                // camera path, then "/", then that number and ".jpg".
                tempCameraPath = PickPhotoUtil.getCameraPath() + "/" + System.currentTimeMillis() + ".jpg";
                PickPhotoUtil.getInstance().takePhoto(this, tempCameraPath);
                // 保存返回图片的path
                fileHelperConfig.putShareProf("HEAD_CAMERA_PATH",tempCameraPath);

                break;
            case R.id.tv_row_2:// 选择相册
                PickPhotoUtil.getInstance().localPhoto(this);
                break;
            case R.id.tv_cancel:// 取消
                finish();
                break;
            default:
                finish();
                break;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this activity's onTouchEvent closes the dialog.
        finish();
        return super.onTouchEvent(event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 如果返回成功
        if (resultCode == RESULT_OK){
            Uri loclUri = null;
            // Album picks carry their URI in data, while camera shots are resolved from the saved
            // file through PickPhotoUtil.takeResult.
            if (requestCode == PickPhotoUtil.PICK_PHOTO){// 从相册选取
                // 获取数据
                loclUri = data.getData();
            }else if (requestCode == PickPhotoUtil.TAKE_PHOTO){// 相机拍照
                File imgFile = new File(fileHelperConfig.getShareProf("HEAD_CAMERA_PATH"));
                loclUri = Uri.parse(PickPhotoUtil.getInstance().takeResult(this, data, imgFile));
            }
            // If no usable URI results (unknown request code or empty string), the screen closes
            // without setting a result. A result code other than RESULT_OK leaves the dialog open.
            if (loclUri != null &&loclUri.toString().length() > 0){
                String imgPath = PickPhotoUtil.getInstance().getAbsoluteImagePath(this, loclUri);
                lastIntent.putExtra(KEY_PHOTO_PATH, imgPath);
                setResult(RESULT_OK, lastIntent);
                finish();
            }else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
