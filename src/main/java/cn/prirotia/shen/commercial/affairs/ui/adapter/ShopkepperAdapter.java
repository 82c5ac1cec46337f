/*
 * Renders each Replylist entry's content and submit time into a shopkeeper reply row. Row views
 * are recycled through a ViewHolder kept in the view's tag.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Replylist;

import java.util.List;

public class ShopkepperAdapter extends ArrayAdapter<Replylist> {
    private int resource;
    private List<Replylist> objects;
    private Context context;

    public ShopkepperAdapter(Context context, int resource, List<Replylist> objects) {

        super(context, resource, objects);
        // The same list is passed to super, so ArrayAdapter's count and the items read in getView
        // come from one list.
        this.objects = objects;
        this.resource = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the fixed shopkeeper reply layout only when there is no view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fm_goods_comment_shopkeeper_lv_item, null);
            holder.fm_goods_comment_shopkeeper_content = (TextView) convertView.findViewById(R.id.fm_goods_comment_shopkeeper_content);
            holder.fm_goods_comment_shopkeeper_subtime = (TextView) convertView.findViewById(R.id.fm_goods_comment_shopkeeper_subtime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are set on every call, so reused rows never show another entry's text.
        holder.fm_goods_comment_shopkeeper_content.setText(objects.get(position).content);
        holder.fm_goods_comment_shopkeeper_subtime.setText(objects.get(position).submittime);

        return convertView;
    }

    class ViewHolder {
        TextView fm_goods_comment_shopkeeper_content;
        TextView fm_goods_comment_shopkeeper_subtime;
    }
}
