/*
 * ArrayAdapter that shows one image per item, inflating the given row layout and caching its image
 * view in a holder. The textViewResourceId argument is used as a selector from 0 to 3 that decides
 * which ZY entity type each item is cast to before its goodslogo URL is loaded through
 * ImageLoader.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyZYAdapter1<T> extends ArrayAdapter<T> {
    private final Context context;
    private final int resource;
    private final int textViewResourceId;
    /**
     * The same list is given to the superclass, so changing its contents changes what ArrayAdapter
     * counts and returns.
     */
    private List<T> objects;

    public MyZYAdapter1(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.objects = objects;
    }

    public List<T> getItems() {
        return objects;
    }

    /**
     * Copies into the existing list rather than replacing the reference, which keeps the
     * superclass and getView reading the same items; an empty argument leaves the adapter empty.
     */
    public void setItems(List<T> object) {
        objects.clear();
        objects.addAll(object);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated and set up only once; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, resource, null);
            vh.iv = (SquareCenterImageView) convertView.findViewById(R.id.fm_zy_item_iv);
            vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.iv.setAdjustViewBounds(true);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // For example 3 treats items as recommended goods and 0 as board 1 entries; a value
        // outside 0 to 3 loads no image.
        switch (textViewResourceId) {
            case 0:
                ImageLoader.getInstance().displayImage(((ZY.Board1Entity.ListEntity) objects.get(position)).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
            case 1:
                ImageLoader.getInstance().displayImage(((ZY.Board2Entity.ListEntity) objects.get(position)).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
            case 2:
                ImageLoader.getInstance().displayImage(((ZY.Board3Entity.ListEntity) objects.get(position)).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
            case 3:
                ImageLoader.getInstance().displayImage(((ZY.RecommendgoodsEntity.GoodslistEntity) objects.get(position)).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
                break;
        }
        return convertView;
    }

    class ViewHolder {
        SquareCenterImageView iv;
    }
}
