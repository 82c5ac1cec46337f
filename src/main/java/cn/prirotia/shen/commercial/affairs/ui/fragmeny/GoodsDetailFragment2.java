/*
 * Shows a goods detail body as a scrolling list in which each row is either an image or a block of
 * text. loadData reads the "content" argument, progressData cuts it into Item rows and posts
 * message 200, and a Myadapter is built over the same items list. When the handler later delivers
 * that message, handleMessage attaches the adapter to the list view inflated in createLoadedView.
 * So that view and ma must both be set by then. onDestroy clears any pending message so the
 * callback cannot fire after the fragment is gone.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.ListViewInScroll;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment2 extends BaseFragment implements Handler.Callback {

    /**
     * Filled only by progressData and shared by reference with Myadapter, so rows come out in
     * content order.
     */
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Uses this fragment as its callback, so messages are handled on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler(this);

    private ListViewInScroll goods_detail_fragment2;
    private Myadapter ma;
    private String content;

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message, including message 200 if it has not yet
            // been delivered.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        content = getArguments().getString("content");
        progressData();
        // The adapter is created after message 200 is posted, but it exists before that message is
        // handled, because delivery waits for the current call to return.
        ma = new Myadapter(BaseApplication.context, 0, items);
    }

    @Override
    protected View createLoadedView() {
        View inflate = View.inflate(BaseApplication.context, R.layout.goods_detail_fragment2, null);
        goods_detail_fragment2 = (ListViewInScroll) inflate.findViewById(R.id.fm_gd_deatil_lv);
        // Keeps the nested list from taking focus.
        goods_detail_fragment2.setFocusable(false);
        initView();
        return inflate;
    }

    private void initView() {
    }

    // Splits the content into "[block]" parts; each part is either an "[img]url[/img]" image or plain text.
    private void progressData() {
        String[] split2;
        if (!TextUtils.isEmpty(content) && content.contains("[block]")) {
            // Example: "a[block][img]b.jpg[/img][block]c" splits into "a", "[img]b.jpg[/img]" and
            // "c", which become a text row, an image row and a text row. Empty parts, such as the
            // one before a leading "[block]", fail the isEmpty checks and are dropped.
            String[] split = content.split("\\[block]");
            for (int i = 0; i < split.length; i++) {
                Item item = new Item();
                if (!TextUtils.isEmpty(split[i]) && !split[i].contains("[block]") && split[i].contains("[img]")) {
                    // Only the text between the first "[img]" and the following "[/img]" is kept.
                    // With "x[img]b.jpg[/img]y", the url is "b.jpg" and x and y are discarded.
                    split2 = split[i].split("\\[img]");
                    String[] split3 = split2[1].split("\\[/img]");
                    item.url = split3[0];
                    item.content = null;
                    items.add(item);
                } else if (!TextUtils.isEmpty(split[i]) && !split[i].contains("[block]") && !split[i].contains("[img]")) {
                    item.content = split[i];
                    item.url = null;
                    items.add(item);
                }
            }
        } else if (!TextUtils.isEmpty(content)) {
            // Without "[block]", the whole content becomes a single row: an image if it contains
            // "[img]", otherwise text.
            if (!content.contains("[block]")) {
                if (content.contains("[img]")) {
                    Item item = new Item();
                    split2 = content.split("\\[img]");
                    String[] split3 = split2[1].split("\\[/img]");
                    item.url = split3[0];
                    item.content = null;
                    items.add(item);
                } else if (!content.contains("[block]") && !content.contains("[img]")) {
                    Item item = new Item();
                    item.content = content;
                    item.url = null;
                    items.add(item);
                }
            }
        }

        handler.sendEmptyMessage(200);
    }


    @Override
    protected void LoadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                goods_detail_fragment2.setAdapter(ma);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    class Myadapter extends ArrayAdapter<Item> {
        private List<Item> objects;

        public Myadapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();

                convertView = View.inflate(BaseApplication.context,
                        R.layout.fm_goods_detail_fragment_item, null);
                vh.iv = (AdjustableImageView) convertView.findViewById(R.id.img);
                vh.tv = (TextView) convertView.findViewById(R.id.content);
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.iv.getLayoutParams();
                // The image is stretched with FIT_XY to the first value of
                // SystemUtils.getResolution(), and its height wraps the content.
                layoutParams.width = SystemUtils.getResolution()[0];
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                vh.iv.setAdjustViewBounds(true);
                convertView.setTag(vh);
            }
            Item item = objects.get(position);
            // Recycled rows keep their last visibility settings, so each branch sets both views.
            // Items made by progressData always have exactly one of url or content set.
            if (item.url != null && item.content != null) {
                vh.iv.setVisibility(View.VISIBLE);
                vh.tv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.url, vh.iv, HanhuoUtils.getImgOpinion());
                vh.tv.setText(item.content.trim());
            } else if (item.url != null && item.content == null) {
                vh.iv.setVisibility(View.VISIBLE);
                vh.tv.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.url, vh.iv, HanhuoUtils.getImgOpinion());
            } else if (item.url == null && item.content != null) {
                vh.iv.setVisibility(View.GONE);
                vh.tv.setVisibility(View.VISIBLE);

                vh.tv.setText(item.content.trim());
            } else if (item.url == null && item.content != null) {
                vh.iv.setVisibility(View.GONE);
                vh.tv.setVisibility(View.GONE);
            }


            return convertView;
        }

        class ViewHolder {
            AdjustableImageView iv;
            TextView tv;
        }
    }


    /**
     * A parsed row: url holds the image address, content holds the plain text, and the unused
     * field is null.
     */
    public class Item {
        public String content;
        public String url;
    }
}
