/*
 * ArrayAdapter that shows one image per row and chooses the element class, loader and width from
 * the constructor's textViewResourceId. Cases 0 and 1 split the screen width evenly among all
 * items, case 2 spans the screen less a margin, and case 3 spans it fully. Images load through
 * Universal Image Loader, except in case 3, which uses Picasso.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Image adapter; textViewResourceId selects the item type (0 to 3).
 */
public class YWTAdapter<T> extends ArrayAdapter {
    /**
     * This is the same list object passed to super, so the width formulas use the full item count.
     */
    private List<T> objects;
    private final int textViewResourceId;

    private final Context context;
    /**
     * Reassigned to the cast objects on every case-0 getView, and it holds nothing else.
     */
    public ArrayList<YWT.ShoplistEntity> list;
    private final int resource;

    public YWTAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.objects = objects;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            // Always this fixed layout; the constructor's resource is stored but not used for
            // inflation.
            convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
            vh = new ViewHolder();
            convertView.setTag(vh);
        }
        // Looked up on every call, recycled or not, so the holder saves only the tag lookup.
        vh.iv = (ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
        RelativeLayout.LayoutParams layoutParams;
        switch (textViewResourceId) {
            case 0://热门店铺
                layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
                // The screen is shared among all items with 2 dp of spacing each. For a 1080 px
                // screen, 4 items and a dip2px(2) of 6, this gives (1080 - 24) / 4 = 264 px, with
                // integer division.
                layoutParams.width = (SystemUtils.getResolution()[0] - objects.size() * UIUtils.dip2px(2)) / objects.size();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.iv.setAdjustViewBounds(true);
                // These casts need objects to be an ArrayList holding the case's element type.
                list = (ArrayList<YWT.ShoplistEntity>) objects;
                ImageLoader.getInstance().displayImage(list.get(position).shoplogo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
            case 1://优惠券
                layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
                layoutParams.width = (SystemUtils.getResolution()[0] - objects.size() * UIUtils.dip2px(2)) / objects.size();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.iv.setAdjustViewBounds(true);
                ArrayList<YWT.YhqListEntity> list1 = (ArrayList<YWT.YhqListEntity>) objects;
                ImageLoader.getInstance().displayImage(list1.get(position).logo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
            case 2://大图
                layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
                // Screen width less 4 dp on each side: with a dip2px(4) of 12 on a 1080 px screen,
                // that is 1056 px.
                layoutParams.width = SystemUtils.getResolution()[0] - UIUtils.dip2px(4) * 2;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                // Layout params are edited in place, so this margin stays on the recycled view.
                // textViewResourceId is final, so one adapter never binds another case onto that
                // view.
                layoutParams.topMargin = UIUtils.dip2px(4);
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.iv.setAdjustViewBounds(true);
                ArrayList<YWT.BoardListEntity.Board1Entity.ListEntity> list2 = (ArrayList<YWT.BoardListEntity.Board1Entity.ListEntity>) objects;
                ImageLoader.getInstance().displayImage(list2.get(position).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
            case 3://特惠图
                layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
                layoutParams.width = SystemUtils.getResolution()[0];
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.iv.setAdjustViewBounds(true);
                ArrayList<YWT.YhqListEntity> list3 = (ArrayList<YWT.YhqListEntity>) objects;
                // Only this case uses Picasso, showing the no_photo placeholder while loading.
                Picasso.with(context).load(list3.get(position).logo).placeholder(R.drawable.no_photo).into(vh.iv);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
    }
}
