/*
 * Handles clicks for the title bar and the bottom navigation buttons, choosing the action by the
 * clicked view's id. Both back buttons finish the host activity and slide it out to the right. The
 * "more" button opens the share popup, and each bottom button starts its screen with a slide in
 * from the right. inital must be called with an Activity before any click, and initPopup must be
 * called before the "more" button is used.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.AppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopHomeActivity;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.util.TitlePopup;
import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;

public class MyClickListener implements OnClickListener {
    /**
     * onClick casts this to Activity, so inital has to be given an Activity and not just any
     * Context.
     */
    private Context _context;
    /**
     * This is assigned only in initPopup.
     */
    private TitlePopup titlePopup;

    public void inital(Context context) {
        this._context = context;
    }

    /**
     * The popup is built from the _context stored by inital, so inital has to run first.
     */
    public void initPopup(Context context, String shareContent,
                          String imageUrl, Class<?> classname) {
        this.titlePopup = new TitlePopup(_context, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, shareContent, imageUrl, classname);
        // The two actions are added in this order, so "分享" comes before "添加到桌面" in the popup, and
        // both use the same icon.
        this.titlePopup.addAction(new ActionItem(_context, "分享",
                R.drawable.image_shop_share_icon));
        this.titlePopup.addAction(new ActionItem(_context, "添加到桌面",
                R.drawable.image_shop_share_icon));
    }

    @Override
    public void onClick(View v) {

        // Ids that match no case fall through the switch and do nothing.
        switch (v.getId()) {
            // Both back buttons share one path: finish the host activity, then override its exit
            // with a slide to the right.
            case R.id.personal_title_back://个人主页 标题栏 返回
            case R.id.currency_title_back://店铺通用
                ((Activity) _context).finish();

                // 向右退出的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            // Shows the popup built by initPopup, anchored to the clicked view.
            case R.id.currency_title_more://店铺通用
                // 弹出 分享 window
                this.titlePopup.show(v);
                break;
            case R.id.bottom_information_btn://底部 信息 按钮
                Intent intent_information = new Intent(_context, InformationActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from getting
                // onUserLeaveHint during this switch, because the move is app-driven navigation
                // and not the user leaving.
                intent_information.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                _context.startActivity(intent_information);

                // 从右侧进入的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bottom_shop_btn://底部 店铺 按钮
                Intent intent_shop = new Intent(_context, ShopHomeActivity.class);
                intent_shop.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                _context.startActivity(intent_shop);

                // 从右侧进入的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bottom_commodity_btn://底部 商品 按钮
                Intent intent_commodity = new Intent(_context, CommodityActivity.class);
                intent_commodity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                _context.startActivity(intent_commodity);

                // 从右侧进入的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bottom_shopkeeper_btn://底部 掌柜 按钮
                Intent intent_shopkeeper = new Intent(_context, ShopkeeperActivity.class);
                intent_shopkeeper.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                _context.startActivity(intent_shopkeeper);

                // 从右侧进入的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bottom_appraise_btn://底部 评论 按钮
                Intent intent_appraisey = new Intent(_context, AppraiseListActivity.class);
                intent_appraisey.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                _context.startActivity(intent_appraisey);

                // 从右侧进入的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bottom_conversation_btn://底部 活动 按钮
                Intent intent_conversation = new Intent(_context, CommodityActivity.class);
                intent_conversation.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                _context.startActivity(intent_conversation);

                // 从右侧进入的过渡动画
                ((Activity) _context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

}
