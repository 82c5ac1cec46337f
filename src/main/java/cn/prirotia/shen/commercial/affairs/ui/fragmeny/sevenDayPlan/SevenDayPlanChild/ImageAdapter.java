/*
 * Supplies the supporter avatars of one project to a StackLayout. Each entry in the list becomes a
 * round 30dp image, and the image loader fetches the picture from that entry's userimg address.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.StackLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 七天计划子碎片中支持者头像的 adapter
 */
public class ImageAdapter extends StackLayout.BaseAdapter {

    private Context context;
    private final List<SevenDayPlanChild.ProjectsBean.ExistlogoBean> imagelist;

    /**
     * The list is stored by reference and must hold ExistlogoBean items. SDPChildAdapter passes a
     * project's existlogo list here.
     */
    public ImageAdapter(Context context, List imagelist) {
        this.context = context;
        this.imagelist = imagelist;
    }

    @Override
    public int getVisibleCount() {
        // The visible count is the full list size, the same value getCount returns.
        return imagelist.size();
    }

    @Override
    public int getCount() {
        return imagelist.size();
    }

    @Override
    public View getView(View reusableView, int position, StackLayout parent) {
        // A view handed back by the StackLayout is reused as it is and only gets a new image. Only
        // a freshly built view gets the 30dp square size and the border width of 5.
        CircleImageView civ;
        if (reusableView == null) {
            civ = new CircleImageView(context);
            civ.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dip2px(30), UIUtils.dip2px(30)));
            civ.setBorderWidth(5);
        } else {
            civ = (CircleImageView) reusableView;
        }
        ImageLoader.getInstance().displayImage(imagelist.get(position).userimg, civ, HanhuoUtils.getImgOpinion());
        return civ;
    }
}
