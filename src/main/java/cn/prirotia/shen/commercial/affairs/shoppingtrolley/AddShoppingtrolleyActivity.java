/*
 * Shows the add-to-cart screen: onCreate inflates its layout, then init sets up the shared title
 * bar by hiding the more button, setting the title text and passing back-button clicks to a
 * MyClickListener that was first given this activity through inital. The hardware back key closes
 * the screen with a slide-out animation, and any other key goes to the default handling.
 */
package cn.prirotia.shen.commercial.affairs.shoppingtrolley;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.MyClickListener;

/**
 * 加入购物车
 */
public class AddShoppingtrolleyActivity extends Activity implements View.OnClickListener {


    private MyClickListener myClickListener;
    private Button back_btn, more_btn;
    private TextView title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shoppingtrolley_main);
        init();
    }

    private void init() {
        myClickListener = new MyClickListener();
        // The listener gets this activity before it is attached to the back button below.
        myClickListener.inital(this);
        //初始化标题栏
        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(myClickListener);
        more_btn = (Button) findViewById(R.id.currency_title_more);
        more_btn.setVisibility(View.GONE);
        title_txt = (TextView) findViewById(R.id.currency_title_name);
        title_txt.setText("加入购物车");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回事件处理

                finish();
                // Called right after finish() so that this slide pair replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }

        // Only the back key reaches this return and is consumed; other keys go to the default
        // handling.
        return true;
    }


}
