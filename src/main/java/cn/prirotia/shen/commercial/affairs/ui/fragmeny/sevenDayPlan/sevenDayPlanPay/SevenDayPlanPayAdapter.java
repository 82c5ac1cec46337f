/*
 * Builds a checkout-style list for a RecyclerView: a header row at position 0 with name, address
 * and a quantity field, one selectable row per goods item, then one footer row. itemType maps an
 * adapter position to one of three view types, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder fills the header and goods rows. Selection flags live in maps, keyed by
 * adapter position. The adapter's own onClick flips a flag and rebinds that row so its hook image
 * shows or hides. Taps on the header's parent layout go to an OnItemClickListener, which must be
 * set through setOnItemClickListener before such a tap.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanPay;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.AllgoodsBean;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SevenDayPlanPayAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * View type codes returned by itemType; onCreateViewHolder inflates a different layout for
     * each.
     */
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;
    private static final int TYPE_THIRD = 2;
    private final LayoutInflater mLayoutInflater;
    private final ArrayList<AllgoodsBean> allgoods;
    private final Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Selection flag per goods row, keyed by adapter position rather than list index, so keys run
     * from 1 to allgoods.size(); three goods give keys 1, 2 and 3, all false at the start.
     */
    private HashMap<Integer, Boolean> maps = new HashMap<>();


    public SevenDayPlanPayAdapter(Context context, ArrayList<AllgoodsBean> allgoods) {
        // The inflater comes from BaseApplication.context, while the context passed in is kept
        // separately in the context field.
        mLayoutInflater = LayoutInflater.from(BaseApplication.context);
        this.context = context;
        this.allgoods = allgoods;
        // Keys are offset by one because position 0 is the header row.
        for (int i = 0; i < allgoods.size(); i++) {
            maps.put(i + 1, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemType yields one of the three codes for any non-negative position, so the null return
        // is reached only for some other viewType value.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_FIRST) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpp_item1, parent, false);
            holder = new FirstViewHolder(view);
        } else if (viewType == TYPE_SECOND) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpp_item2, parent, false);
            holder = new SecondViewHolder(view);
        } else if (viewType == TYPE_THIRD) {
            view = mLayoutInflater.inflate(R.layout.fm_sdpp_tem3, parent, false);
            holder = new ThirdViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header text and images are set again on every bind; the quantity is kept in
        // FirstViewHolder's fields and EditText, not in the adapter.
        if (holder instanceof FirstViewHolder) {
            FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
            firstViewHolder.fm_sdpp_item1_tv_name.setText("user0000000000");
            firstViewHolder.fm_sdpp_item1_tv_address_detail.setText("是是是事实上事实上事实上事实上是是是事实上事实上事实上事实上");
            Picasso.with(BaseApplication.context).load(R.drawable.fm_sdpp_item1_aiv_address).into(firstViewHolder.fm_sdpp_item1_aiv_address);
            Picasso.with(BaseApplication.context).load(R.drawable.fm_sdpp_item1_tv_address_arrow).into(firstViewHolder.fm_sdpp_item1_tv_address_arrow);
            Picasso.with(BaseApplication.context).load(R.drawable.fm_sdpp_item1_aib_plus).into(firstViewHolder.fm_sdpp_item1_aib_plus);
            Picasso.with(BaseApplication.context).load(R.drawable.fm_sdpp_item1_aib_sim).into(firstViewHolder.fm_sdpp_item1_aib_sim);
        }
        if (holder instanceof SecondViewHolder) {
            // Goods rows start at position 1, so position - 1 is the list index; position 3 reads
            // allgoods.get(2).
            AllgoodsBean allgoodsBean = allgoods.get(position - 1);
            SecondViewHolder secondViewHolder = (SecondViewHolder) holder;
            ImageLoader.getInstance().displayImage(allgoodsBean.goods_img, secondViewHolder.fm_sdpp_item2_aiv, HanhuoUtils.getImgOpinion());
            ImageLoader.getInstance().displayImage("drawable://2130837926", secondViewHolder.fm_sdpp_item2_hook, HanhuoUtils.getImgOpinion());
            // The range 0 to goods_money.length() colours only the amount: for goods_money "25"
            // the text is "25 元" and characters 0 to 2 are highlighted, leaving the unit plain.
            secondViewHolder.fm_sdpp_item2_price.setText(StringUtils.getHighLightText(allgoodsBean.goods_money + " 元"
                    , Color.parseColor("#ef4d40"), 0, allgoodsBean.goods_money.length()));
            secondViewHolder.fm_sdpp_item2_detail.setText(allgoodsBean.goods_describe);
            // The adapter itself handles the row click; the position is stored as a keyed tag
            // under the layout's own id, which onClick reads back through v.getId().
            secondViewHolder.fm_sdpp_item2_parent_prl.setOnClickListener(this);
            secondViewHolder.fm_sdpp_item2_parent_prl.setTag(R.id.fm_sdpp_item2_parent_prl, position);
            // Unboxes the flag for this position; the constructor put a key for each position from
            // 1 to the list size at that time. INVISIBLE keeps the hook's space in the layout, so
            // the row's other views do not shift when it toggles.
            if (maps.get(position)) {
                secondViewHolder.fm_sdpp_item2_hook.setVisibility(View.VISIBLE);
            } else {
                secondViewHolder.fm_sdpp_item2_hook.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one footer around the goods rows; an empty list still gives two rows,
        // the header and the footer.
        return allgoods.size() + 2;
    }

    // Header at position 0, one row per goods item, then the footer.
    public int itemType(int position) {
        // With two goods, position 0 is the header, positions 1 and 2 are goods rows, and position
        // 3 is the footer; -1 remains only for a negative position.
        int type = -1;
        if (position == 0) {
            type = TYPE_FIRST;
        } else if (position >= 1 && position < allgoods.size() + 1) {
            type = TYPE_SECOND;
        } else if (position >= allgoods.size() + 1) {
            type = TYPE_THIRD;
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_sdpp_item2_parent_prl:
                // Reads the adapter position that onBindViewHolder stored under the same id key.
                int position = (int) v.getTag(v.getId());
                // Flips only this row's flag, so several rows can be selected at once;
                // notifyItemChanged rebinds just that row, and the bind sets the hook visibility
                // from the new flag.
                maps.put(position, !maps.get(position));
                notifyItemChanged(position);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one goods row; the lookups run once per holder and are reused each time
     * it is rebound.
     */
    class SecondViewHolder extends RecyclerView.ViewHolder {
        private final AdjustableImageView fm_sdpp_item2_aiv;
        private final TextView fm_sdpp_item2_price;
        private final TextView fm_sdpp_item2_detail;
        private final AdjustableImageView fm_sdpp_item2_hook;
        private final PercentRelativeLayout fm_sdpp_item2_parent_prl;

        public SecondViewHolder(View itemView) {
            super(itemView);
            fm_sdpp_item2_aiv = (AdjustableImageView) itemView.findViewById(R.id.fm_sdpp_item2_aiv);
            fm_sdpp_item2_hook = (AdjustableImageView) itemView.findViewById(R.id.fm_sdpp_item2_hook);
            fm_sdpp_item2_price = (TextView) itemView.findViewById(R.id.fm_sdpp_item2_price);
            fm_sdpp_item2_detail = (TextView) itemView.findViewById(R.id.fm_sdpp_item2_detail);
            fm_sdpp_item2_parent_prl = (PercentRelativeLayout) itemView.findViewById(R.id.fm_sdpp_item2_parent_prl);
        }
    }

    /**
     * The footer binds no data; its content comes entirely from its layout.
     */
    class ThirdViewHolder extends RecyclerView.ViewHolder {
        public ThirdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header holder that listens to its own plus and minus buttons and its EditText to keep a
     * quantity between 1 and 999, and forwards taps on its parent layout to the adapter's
     * onItemClickListener.
     */
    class FirstViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher {
        private final TextView fm_sdpp_item1_tv_address;
        private final AdjustableImageView fm_sdpp_item1_aiv_address;
        private final AdjustableImageView fm_sdpp_item1_tv_address_arrow;
        private final TextView fm_sdpp_item1_tv_name;
        private final TextView fm_sdpp_item1_tv_address_detail;
        private final AdjustableImageButton fm_sdpp_item1_aib_plus;
        private final AdjustableImageButton fm_sdpp_item1_aib_sim;
        private final EditText fm_sdpp_item1_et;
        private final PercentRelativeLayout fm_sdpp_item1_parent_prl;

        public FirstViewHolder(View itemView) {
            super(itemView);
            fm_sdpp_item1_tv_address = (TextView) itemView.findViewById(R.id.fm_sdpp_item1_tv_address);
            fm_sdpp_item1_aiv_address = (AdjustableImageView) itemView.findViewById(R.id.fm_sdpp_item1_aiv_address);
            fm_sdpp_item1_tv_address_arrow = (AdjustableImageView) itemView.findViewById(R.id.fm_sdpp_item1_tv_address_arrow);
            fm_sdpp_item1_tv_name = (TextView) itemView.findViewById(R.id.fm_sdpp_item1_tv_name);
            fm_sdpp_item1_tv_address_detail = (TextView) itemView.findViewById(R.id.fm_sdpp_item1_tv_address_detail);
            fm_sdpp_item1_aib_plus = (AdjustableImageButton) itemView.findViewById(R.id.fm_sdpp_item1_aib_plus);
            fm_sdpp_item1_aib_sim = (AdjustableImageButton) itemView.findViewById(R.id.fm_sdpp_item1_aib_sim);
            fm_sdpp_item1_et = (EditText) itemView.findViewById(R.id.fm_sdpp_item1_et);
            fm_sdpp_item1_parent_prl = (PercentRelativeLayout) itemView.findViewById(R.id.fm_sdpp_item1_parent_prl);
            fm_sdpp_item1_aib_plus.setOnClickListener(this);
            fm_sdpp_item1_aib_sim.setOnClickListener(this);
            fm_sdpp_item1_et.addTextChangedListener(this);
            fm_sdpp_item1_parent_prl.setOnClickListener(this);
        }

        /**
         * lastQuantity keeps the last positive value seen in the field and serves as the base when
         * the field is empty; quantity is scratch space for the button handlers.
         */
        private int lastQuantity = 1;
        private int quantity;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm_sdpp_item1_parent_prl:
                    // Needs onItemClickListener to be set already; the fragment sets it right
                    // after setAdapter.
                    onItemClickListener.onItemClick(v);
                    break;
                case R.id.fm_sdpp_item1_aib_plus:
                    // An empty field falls back to lastQuantity, so with an empty field and
                    // lastQuantity 4, plus writes 5; parseInt throws NumberFormatException for
                    // text that is not an integer.
                    quantity = fm_sdpp_item1_et.getText().toString().equals("") ? lastQuantity : Integer.parseInt(fm_sdpp_item1_et.getText().toString());
                    quantity++;
                    // Caps the value at 999, so plus on 999 leaves 999.
                    quantity = quantity > 999 ? 999 : quantity;
                    // setText fires onTextChanged, which records the new value in lastQuantity.
                    fm_sdpp_item1_et.setText(String.valueOf(quantity));
                    break;
                case R.id.fm_sdpp_item1_aib_sim:
                    quantity = fm_sdpp_item1_et.getText().toString().equals("") ? lastQuantity : Integer.parseInt(fm_sdpp_item1_et.getText().toString());
                    quantity--;
                    // Floors the value at 1, so minus on 1 gives 0 and is turned back into 1.
                    quantity = quantity == 0 ? 1 : quantity;
                    fm_sdpp_item1_et.setText(String.valueOf(quantity));
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // A typed "0" is replaced by "1"; that setText re-enters onTextChanged with "1", which
            // sets lastQuantity to 1, while the outer call skips the update because 0 is not above
            // zero.
            if (text.equals("0")) {
                fm_sdpp_item1_et.setText("1");
            }
            // Empty text leaves lastQuantity at its last positive value.
            if (!text.equals("") && Integer.parseInt(text) > 0) {
                lastQuantity = Integer.parseInt(text);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Must be called before the header's parent layout is tapped, since FirstViewHolder calls the
     * listener without a check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for taps on the header's parent layout; it is package-private, so only code in this
     * package can implement it.
     */
    interface OnItemClickListener {
        void onItemClick(View v);
    }
}
