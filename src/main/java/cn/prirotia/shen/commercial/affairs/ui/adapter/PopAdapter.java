/*
 * Shows a list of Spe.SpedetailsBean entries as either a header text row (spanSize 2) or a
 * selectable button row (spanSize 1). Selection is kept in a SparseBooleanArray keyed by adapter
 * position. switchSelectedState allows at most one selected row per spanType group and calls
 * notifyItemChanged, so onBindViewHolder rebinds those rows and reads isSelected to set each row's
 * selected state. A button tap only reports its bound position through
 * OnRecyclerViewItemClickListener; the adapter does not change the selection on a tap.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.Spe;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final LayoutInflater mLayoutInflater;
    private final List<Spe.SpedetailsBean> spes;

    /**
     * These are the view type codes that itemType returns; the value -1 stands for any other
     * spanSize.
     */
    private final int TYPE_BUTTON = 1;
    private final int TYPE_TEXT = 2;
    private int selectedPos = 0;
    /**
     * Keys are adapter positions. Deselecting deletes the key rather than storing false, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;

    public PopAdapter(List<Spe.SpedetailsBean> spes) {
        this.spes = spes;
        // Inflates from the application context, not from the parent's context.
        mLayoutInflater = LayoutInflater.from(BaseApplication.context);
        selectedItems = new SparseBooleanArray();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only types 1 and 2 are matched, so any other viewType returns this initial null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_TEXT) {
            view = mLayoutInflater.inflate(R.layout.pop_adapter_top, parent, false);
            holder = new TextViewHolder(view);
        } else if (viewType == TYPE_BUTTON) {
            view = mLayoutInflater.inflate(R.layout.pop_adapter, parent, false);
            holder = new ButtonViewHolder(view);
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder) {
            TextViewHolder h = (TextViewHolder) holder;
            h.pop_sc_send_date.setText(spes.get(position).specontent);
        } else if (holder instanceof ButtonViewHolder) {
            ButtonViewHolder h = (ButtonViewHolder) holder;
            h.pop_sc_date1.setText(spes.get(position).specontent);

            // The position is stored under the button's own id, which is the key the click handler
            // reads back with v.getTag(v.getId()). It is set again on every bind, so a recycled
            // button reports its current position.
            h.pop_sc_date1.setTag(R.id.pop_sc_date1, position);
            // Selection changes reach the screen through notifyItemChanged, which leads to this
            // rebind.
            h.itemView.setSelected(isSelected(position));
        }
    }

    @Override public int getItemViewType(int position) {
        return itemType(position);
    }

    @Override
    public int getItemCount() {
        return spes.size();
    }

    /**
     * For example, spanSize 2 gives TYPE_TEXT (2), spanSize 1 gives TYPE_BUTTON (1), and spanSize
     * 3 gives -1.
     */
    public int itemType(int position) {
        return spes.get(position).spanSize == 2 ? TYPE_TEXT :
                spes.get(position).spanSize == 1 ? TYPE_BUTTON : -1;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public void onClick(View v) {
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView pop_sc_send_date;

        public TextViewHolder(View itemView) {
            super(itemView);
            pop_sc_send_date = itemView.findViewById(R.id.pop_sc_send_date);
        }
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {
        public Button pop_sc_date1;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            pop_sc_date1 = itemView.findViewById(R.id.pop_sc_date1);
            pop_sc_date1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Nothing happens if no listener has been set. The tag was set in
                        // onBindViewHolder.
                        onItemClickListener.onItemClick(v, (int) v.getTag(v.getId()));
                    }
                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int pos);
    }

    private OnRecyclerViewItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        onItemClickListener = listener;
    }



    /**
     * 获得选中item个数
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * 获得所有的选中item
     */
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelectedState() {
        // The positions are copied before clearing, because after clear() the rows that were
        // selected can no longer be found to refresh.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * 切换选中状态
     */
    public void switchSelectedState(int position) {
        // If the row is already selected, tapping it again clears only that row.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
            notifyItemChanged(position);
        } else {
            // Only rows whose spanType matches the tapped row are touched. For example, if rows 1,
            // 2 and 3 share a spanType and row 2 is selected, selecting row 3 deletes 2, puts 3
            // and notifies rows 1, 2 and 3. Selections in other spanType groups stay as they are.
            for (int i = 0; i < spes.size(); i++) {
                if (spes.get(position).spanType == spes.get(i).spanType) {
                    if (position == i)
                        selectedItems.put(position, true);
                    else
                        selectedItems.delete(i);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 判断某一项是否被选中
     *
     * @return if <tt>true</tt> 该位置item选中, otherwise 没有选中
     */
    public boolean isSelected(int position) {
        // Builds a new list of all selected keys on each call, so the cost grows with the number
        // of selections.
        return getSelectedItems().contains(position);
    }
}
