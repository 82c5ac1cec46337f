/*
 * Lets a user rate a finished order: three store-level star bars, plus, for each purchased item, a
 * good/middle/bad choice, a text and up to three photos, all posted in one request. onCreate reads
 * an AllOrderHead from the intent extras before building views, because initView and the MyAdapter
 * constructor both read allOrderDetail. MyAdapter keeps per-row comment state in gc.goodscomment,
 * which its text watchers and button listeners update. onClick serializes that list with Gson and
 * sends it from a ThreadManager long-pool thread. Photos arrive through a chain of activity
 * results: a picker (request 114), then a cropper (request 113), then a result with code 500
 * carrying a URL that addImg attaches to the row recorded in photoRow.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderDetail;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.mode.GoodsComments;
import cn.prirotia.shen.commercial.affairs.mode.GoodsComments.Goodscomment;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.AllOrdersAdapter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.MyListView;
import cn.prirotia.shen.commercial.affairs.widget.RatingBar;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * BaseActivity serves as the click listener for the back and submit views and as the Handler
 * callback; sharePreferenceUtil is inherited from it.
 */
public class AppraiseActivity extends BaseActivity {
    private MyAdapter adpater;
    private ArrayList<AllOrderDetail> allOrderDetail;
    public AllOrderHead allOrderHead;
    /**
     * Rating strings start at "5", matching the initial setRating(5) calls in initView.
     */
    private String description = "5";
    private String delivery = "5";
    private String service = "5";
    private RatingBar appraise_description_ratingbar;
    private RatingBar appraise_service_ratingbar;
    private RatingBar appraise_delivery_ratingbar;
    /**
     * Passed as the reply handler to HandlerCommunication after a successful submit.
     */
    private Handler handler;
    /**
     * Copied from allOrderHead; sent with the comment and forwarded to the order list handler on
     * success.
     */
    private String orderid;
    private TextView appraise_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_appraise);
        // getExtras() and the "AllOrderHead" parcelable must be present, since everything after
        // this depends on allOrderHead being non-null.
        allOrderHead = (AllOrderHead) getIntent().getExtras().getParcelable("AllOrderHead");
        allOrderDetail = allOrderHead.allOrderDetail;
        orderid = allOrderHead.orderid;
        initView();
        // Handler(this) binds the activity as the Handler.Callback; it is created before any
        // submit can run.
        handler = new Handler(this);
        // The token sent with the comment is read from this "whjp_login" preference store.
        sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
    }

    private void initView() {
        MyListView act_appraise_lv = (MyListView) findViewById(R.id.act_appraise_lv);
        Button appraise_comment = (Button) findViewById(R.id.appraise_comment);
        ImageView act_appraise_back = (ImageView) findViewById(R.id.act_appraise_back);
        TextView appraise_prompt = (TextView) findViewById(R.id.appraise_prompt);
        // Order type "4" shows the extra prompt here and also opens AppraiseDetailActivity after a
        // successful submit.
        if (allOrderHead.ordertype.equals("4")) {
            appraise_prompt.setVisibility(View.VISIBLE);
        }
        act_appraise_back.setOnClickListener(this);
        appraise_comment.setOnClickListener(this);
        adpater = new MyAdapter();
        act_appraise_lv.setAdapter(adpater);
        appraise_description_ratingbar = (RatingBar) findViewById(R.id.act_appraise_description_ratingbar);
        appraise_service_ratingbar = (RatingBar) findViewById(R.id.act_appraise_service_ratingbar);
        appraise_delivery_ratingbar = (RatingBar) findViewById(R.id.act_appraise_delivery_ratingbar);
        // The bars start at full marks, so an untouched bar submits "5.0".
        appraise_description_ratingbar.setRating(5);
        appraise_service_ratingbar.setRating(5);
        appraise_delivery_ratingbar.setRating(5);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appraise_description_ratingbar.getLayoutParams();
        // The left margin is 39/128 of the first resolution value in integer arithmetic: with 720
        // it is 28080 / 128 = 219 px.
        layoutParams.leftMargin = 39 * SystemUtils.getResolution()[0] / 128;
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) appraise_service_ratingbar.getLayoutParams();
        layoutParams1.leftMargin = 39 * SystemUtils.getResolution()[0] / 128;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) appraise_delivery_ratingbar.getLayoutParams();
        layoutParams2.leftMargin = 39 * SystemUtils.getResolution()[0] / 128;


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_appraise_back:

                finish();
                break;
            case R.id.appraise_comment:

                // Holds one Goodscomment per order item in adapter order, with edits already
                // applied by the watchers and button listeners.
                ArrayList<GoodsComments.Goodscomment> list = adpater.getList();
                Gson gson = new Gson();
                StringBuffer sb = new StringBuffer();
                // Joins each Gson object with commas and no trailing comma; two items give
                // "[{...},{...}]" and an empty order gives "[]".
                for (int i = 0; i < list.size(); i++) {
                    String json = gson.toJson(list.get(i));
                    if (i == list.size() - 1) {

                        sb.append(json);
                    } else {
                        sb.append(json).append(",");
                    }
                }
                final String goodscommentJson = "[" + sb.toString() + "]";
                // The network call runs off the main thread; the rating bars are read inside the
                // runnable, so the values sent are those at execution time.
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("token",
                                sharePreferenceUtil.getLoginToken()));
                        // type is fixed at "0" and commentid is left empty in every request from
                        // this screen.
                        params.add(new BasicNameValuePair("type",
                                "0"));
                        params.add(new BasicNameValuePair("commentid",
                                ""));
                        params.add(new BasicNameValuePair("orderid", orderid));
                        // Scores are String.valueOf of the float rating, so four stars is sent as
                        // "4.0".
                        params.add(new BasicNameValuePair("describe_score", String.valueOf(appraise_description_ratingbar.getRating())));
                        params.add(new BasicNameValuePair("service_score", String.valueOf(appraise_service_ratingbar.getRating())));
                        params.add(new BasicNameValuePair("send_score", String.valueOf(appraise_delivery_ratingbar.getRating())));
                        params.add(new BasicNameValuePair("goodscomment", goodscommentJson));
                        String sendPostRequest = httptool
                                .sendPostRequest("https://api.shop.example/hhindex.php?action=ClientInterface.OrderComment", params);
                        try {
                            // A non-JSON or missing response throws here and falls to the catch,
                            // which only prints the trace, so the user sees no message.
                            JSONObject jsonObject = new JSONObject(sendPostRequest);
                            // status "0" is success: the activity finishes, then message 50 goes
                            // to SettingFragment.settingHander and message 700 carrying orderid
                            // goes to AllOrdersAdapter.handler.
                            if (jsonObject.getString("status").equals("0")) {
                                AppraiseActivity.this.finish();
                                UIUtils.showToastSafe("评价成功");
                                HandlerCommunication.sendEmpty(SettingFragment.settingHander, 50, handler);
                                HandlerCommunication.sendMessage(AllOrdersAdapter.handler, 700, orderid, handler);
                                if (AppraiseActivity.this.allOrderHead.ordertype.equals("4")) {

                                    Intent intent = new Intent(AppraiseActivity.this, AppraiseDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    intent.putExtra("orderid", orderid);
                                    startActivity(intent);
                                }
                            } else {
                                // Any other status shows the server's msg text and leaves the
                                // activity open for another attempt.
                                String msg = jsonObject.getString("msg");
                                UIUtils.showToastSafe(msg);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling whatever the codes are. Both switches below run for every
        // result: the first keys on resultCode, the second on requestCode.
        if (data != null) {
            switch (resultCode) {
                // an uploaded image url for the item that was last tapped
                case 500:
                    String Url = data.getExtras().getString("Url");
                    if (!TextUtils.isEmpty(Url)) {
                        // adpater.getPosition() returns photoRow, set by the last tapped photo
                        // area, so the URL lands on that row.
                        adpater.addImg(Url, adpater.getPosition());
                    }
                    break;
            }
            // A result code of 500 never enters the branches below, since both require RESULT_OK.
            switch (requestCode) {
                case 113:
                    if (resultCode == RESULT_OK) {
                        if (Utils.checkNet(this)) {
                            // The cropped image comes from the static
                            // AlbumClipPictureActivity.bitmapByte rather than from the Intent, and
                            // is decoded only when Utils.checkNet reports a connection.
                            byte[] bis = AlbumClipPictureActivity.bitmapByte;
                            Bitmap bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                            ImageUtil.picZoom(bmp, 220);


                        } else {
                            // Without a network, a toast is shown instead of decoding.
                            MyToast.netToast(this);
                        }

                    }
                    break;
                case 114:
                    if (resultCode == RESULT_OK) {
                        // The picker returns a file path under "photo_path"; it is forwarded as
                        // "tempFile" to CropperActivity with Tag "Appraise", and that result comes
                        // back as request 113.
                        String picPath = data.getStringExtra("photo_path");
                        Intent i = new Intent(this, CropperActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.putExtra("tempFile", picPath);
                        i.putExtra("SECOND", false);
                        i.putExtra("Tag", "Appraise");
                        startActivityForResult(i, 113);
                    }
                    break;
            }


        }
    }


    /**
     * Receives the bar and its new value; each case stores the value as a string such as "3.5",
     * one field per bar.
     */
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.act_appraise_description_ratingbar:
                delivery = String.valueOf(appraise_description_ratingbar.getRating());
                break;
            case R.id.act_appraise_service_ratingbar:
                service = String.valueOf(appraise_service_ratingbar.getRating());
                break;
            case R.id.act_appraise_delivery_ratingbar:
                description = String.valueOf(rating);
                break;

        }

    }


    /**
     * One row per order item. gc.goodscomment, rowHolders (last holder bound per row) and rowImageUrls
     * (uploaded image URLs per row) are all indexed by the same position as allOrderDetail.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Holds the list that onClick serializes; the constructor fills it with one entry per
         * item.
         */
        private GoodsComments gc = new GoodsComments();
        private ArrayList<Goodscomment> goodscomments;
        /**
         * Row whose photo area was tapped last; addImg targets it through getPosition when the URL
         * result arrives.
         */
        private int photoRow = 0;
        private HashMap<Integer, ViewHolder> rowHolders;
        private HashMap<Integer, ArrayList<String>> rowImageUrls;


        /**
         * Reads allOrderDetail, so it must be constructed after onCreate has assigned it, as
         * initView does.
         */
        public MyAdapter() {
            gc.goodscomment = new ArrayList<Goodscomment>();
            rowHolders = new HashMap<Integer, ViewHolder>();
            rowImageUrls = new HashMap<Integer, ArrayList<String>>();
            // One Goodscomment and one empty URL list are created per item up front, so the
            // watchers, listeners and addImg can index by position without creating entries. Only
            // goodsid and the default star are filled here.
            for (int i = 0; i < allOrderDetail.size(); i++) {
                ArrayList<String> arrayList = new ArrayList<String>();
                rowImageUrls.put(i, arrayList);
                rowHolders.put(i, null);
                Goodscomment goodscomment = gc.new Goodscomment();
                goodscomment.goodsid = allOrderDetail.get(i).goodsid;
                goodscomment.goodsvaluestar = "5";
                gc.goodscomment.add(goodscomment);
            }
        }


        @Override
        public int getCount() {
            // The row count follows allOrderDetail, matching the entries made in the constructor.
            return allOrderDetail.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every row, so per-row data is read from allOrderDetail and
            // gc.goodscomment by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder vh;
            // Only a freshly inflated row is looked up and resized; recycled rows reuse the holder
            // stored with setTag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(AppraiseActivity.this, R.layout.act_appraise_item, null);
                vh.iv = (AdjustableImageView) convertView.findViewById(R.id.act_appraist_img);
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
                // The thumbnail is a square of 47/320 of the first resolution value; with 720 that
                // is 33840 / 320 = 105 px after integer division.
                layoutParams3.width = SystemUtils.getResolution()[0] * 47 / 320;
                layoutParams3.height = SystemUtils.getResolution()[0] * 47 / 320;
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.iv.setAdjustViewBounds(true);
                vh.name = (TextView) convertView.findViewById(R.id.act_appraist_name);
                vh.price = (TextView) convertView.findViewById(R.id.act_appraist_price);
                vh.et = (EditText) convertView.findViewById(R.id.appraise_et);
                vh.rl = (RelativeLayout) convertView.findViewById(R.id.appraise_photo_rl);
                vh.ll = (LinearLayout) convertView.findViewById(R.id.appraise_img_ll);
                vh.aag = (AdjustableImageButton) convertView.findViewById(R.id.act_appraise_good);
                vh.aam = (AdjustableImageButton) convertView.findViewById(R.id.act_appraise_middle);
                vh.aab = (AdjustableImageButton) convertView.findViewById(R.id.act_appraise_bad);
                // "Good" starts selected, matching the "5" stored for the row in the constructor.
                vh.aag.setSelected(true);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.aag.getLayoutParams();
                // Each choice button is 33/160 of that value wide (148 px for 720), and its height
                // wraps the content.
                layoutParams.width = SystemUtils.getResolution()[0] * 33 / 160;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                vh.aag.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.aag.setAdjustViewBounds(true);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) vh.aam.getLayoutParams();
                layoutParams1.width = SystemUtils.getResolution()[0] * 33 / 160;
                layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                vh.aam.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.aam.setAdjustViewBounds(true);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) vh.aab.getLayoutParams();
                layoutParams2.width = SystemUtils.getResolution()[0] * 33 / 160;
                layoutParams2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                vh.aab.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.aab.setAdjustViewBounds(true);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(allOrderDetail.get(position).logo, vh.iv, HanhuoUtils.getImgOpinion());
            // Button images and selection are restored from the stored star on every bind, so a
            // recycled view shows this row's choice and not the previous row's: "5" selects good,
            // "3" middle, "1" bad.
            String star = gc.goodscomment.get(position).goodsvaluestar;
            ImageLoader.getInstance().displayImage("5".equals(star) ? "drawable://2130837655" : "drawable://2130837653", vh.aag, HanhuoUtils.getImgOpinion());
            ImageLoader.getInstance().displayImage("3".equals(star) ? "drawable://2130837658" : "drawable://2130837656", vh.aam, HanhuoUtils.getImgOpinion());
            ImageLoader.getInstance().displayImage("1".equals(star) ? "drawable://2130837651" : "drawable://2130837649", vh.aab, HanhuoUtils.getImgOpinion());
            vh.aag.setSelected("5".equals(star));
            vh.aam.setSelected("3".equals(star));
            vh.aab.setSelected("1".equals(star));
            // New listeners capture this position on each bind; each gets the other two buttons
            // and its place 0, 1 or 2.
            vh.aag.setOnClickListener(new Mylick(vh.aam, vh.aab, 0,position));
            vh.aam.setOnClickListener(new Mylick(vh.aag, vh.aab, 1,position));
            vh.aab.setOnClickListener(new Mylick(vh.aag, vh.aam, 2,position));
            vh.name.setText(allOrderDetail.get(position).goodsname);
            // The price is shown as given by the order detail, prefixed with the yuan sign.
            vh.price.setText("￥" + allOrderDetail.get(position).price);
            // The photo area listener gets this row's image strip, whose child count caps uploads.
            vh.rl.setOnClickListener(new MyOnclick(position, vh.ll));
            // The previous watcher is removed before setText; otherwise restoring this row's
            // content would fire the old watcher and overwrite another row's entry.
            MyTextWatcher oldWatcher = (MyTextWatcher) vh.et.getTag();
            if (oldWatcher != null) {
                vh.et.removeTextChangedListener(oldWatcher);
            }
            vh.et.setText(gc.goodscomment.get(position).content);
            MyTextWatcher watcher = new MyTextWatcher(position);
            vh.et.addTextChangedListener(watcher);
            vh.et.setTag(watcher);
            // Keeps the latest holder for this position so addImg can append thumbnails to its
            // strip.
            rowHolders.put(position, vh);
            return convertView;
        }

        /**
         * Named getPosition but returns photoRow, the last row whose photo area was tapped.
         */
        public int getPosition() {
            return photoRow;
        }

        /**
         * Returns the adapter's own list, so later edits in the rows change what the caller holds.
         */
        public ArrayList<Goodscomment> getList() {

            return gc.goodscomment;
        }

        /**
         * Appends the URL to the row's list, rebuilds the comma-joined img field and adds a
         * thumbnail to the row's strip; with URLs a and b the field becomes "a,b".
         */
        public void addImg(String Url, int position) {

            ArrayList<String> arrayList = rowImageUrls.get(position);
            arrayList.add(Url);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == arrayList.size() - 1) {

                    sb.append(arrayList.get(i));
                } else {
                    sb.append(arrayList.get(i)).append(",");
                }
            }
            gc.goodscomment.get(position).img = sb.toString();
            rowImageUrls.put(position, arrayList);
            ViewHolder viewHolder = rowHolders.get(position);
            ImageView iv = new ImageView(AppraiseActivity.this);
            // The view is added before its layout params are read, because addView gives it
            // default LinearLayout.LayoutParams for the cast below.
            viewHolder.ll.addView(iv);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            int width = SystemUtils.getResolution()[0];
            // Each thumbnail is a square a quarter of the first resolution value wide (180 px for
            // 720), with a 10 dp right gap.
            layoutParams.height = width / 4;
            layoutParams.width = width / 4;
            layoutParams.rightMargin = UIUtils.dip2px(10);
            iv.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(Url, iv, HanhuoUtils.getImgOpinion());

        }

        /**
         * Maps a checked button id to the same "5", "3" and "1" star strings that Mylick writes.
         */
        class CheckChange implements RadioGroup.OnCheckedChangeListener {
            private int position;

            CheckChange(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.act_appraise_good:
                        gc.goodscomment.get(position).goodsvaluestar = "5";

                        break;
                    case R.id.act_appraise_middle:
                        gc.goodscomment.get(position).goodsvaluestar = "3";
                        break;
                    case R.id.act_appraise_bad:
                        gc.goodscomment.get(position).goodsvaluestar = "1";
                        break;
                }
            }
        }

        /**
         * Bound to one row position; after every edit it writes the full text into that row's
         * content.
         */
        class MyTextWatcher implements TextWatcher {
            private int position;

            MyTextWatcher(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                gc.goodscomment.get(position).content = s.toString();

            }
        }

        /**
         * Records the row first, so the later URL result is applied to it even when the
         * three-image cap stops the picker from opening.
         */
        class MyOnclick implements View.OnClickListener {
            private int position;
            private LinearLayout ll;

            MyOnclick(int position, LinearLayout ll) {
                this.position = position;
                this.ll = ll;
            }

            @Override
            public void onClick(View v) {
                photoRow = position;
                // at most three images per item
                if (ll.getChildCount() < 3) {

                    Intent intent_img = new Intent(AppraiseActivity.this, ImgChoicePicActivity.class);
                    intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // Request 114 starts the picker-then-cropper chain handled in
                    // onActivityResult.
                    startActivityForResult(intent_img, 114);
                }

            }
        }

        /**
         * place 0, 1 and 2 mean good, middle and bad; ib1 and ib2 are the other two buttons of the
         * same row, passed in good-middle-bad order.
         */
        class Mylick implements View.OnClickListener {

            private ImageButton ib1;
            private ImageButton ib2;
            private int place;
            private int position;

            public Mylick(ImageButton ib1, ImageButton ib2, int place,int position) {
                this.ib1 = ib1;
                this.ib2 = ib2;
                this.place = place;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                AdjustableImageButton aib = (AdjustableImageButton) v;
                switch (place) {
                    case 0:
                        // Images and the star change only if the tapped button was not already
                        // selected; each image URI is the one getView uses for that button's
                        // selected or unselected state.
                        if (!aib.isSelected()) {
                            ImageLoader.getInstance().displayImage("drawable://2130837655", aib);
                            ImageLoader.getInstance().displayImage("drawable://2130837656", ib1);
                            ImageLoader.getInstance().displayImage("drawable://2130837649", ib2);
                            gc.goodscomment.get(position).goodsvaluestar = "5";
                        }
                        break;
                    case 1:
                        if (!aib.isSelected()) {
                            ImageLoader.getInstance().displayImage("drawable://2130837658", aib);
                            ImageLoader.getInstance().displayImage("drawable://2130837653", ib1);
                            ImageLoader.getInstance().displayImage("drawable://2130837649", ib2);
                            gc.goodscomment.get(position).goodsvaluestar = "3";
                        }
                        break;
                    case 2:
                        if (!aib.isSelected()) {
                            ImageLoader.getInstance().displayImage("drawable://2130837651", aib);
                            ImageLoader.getInstance().displayImage("drawable://2130837653", ib1);
                            ImageLoader.getInstance().displayImage("drawable://2130837656", ib2);
                            gc.goodscomment.get(position).goodsvaluestar = "1";
                        }
                        break;

                }
                // Selection flags are set even on a repeat tap, keeping exactly one of the three
                // selected.
                aib.setSelected(true);
                ib1.setSelected(false);
                ib2.setSelected(false);
            }
        }

        /**
         * Stored on the row view with setTag; et also carries its current MyTextWatcher as its own
         * tag.
         */
        class ViewHolder {
            public ImageView iv;
            public TextView name, price;
            public AdjustableImageButton aag, aam, aab;
            public EditText et;
            public RelativeLayout rl;
            public LinearLayout ll;
            public RelativeLayout rg;

        }
    }
}
