package cn.prirotia.shen.commercial.affairs.ui.activity;

import cn.prirotia.shen.commercial.affairs.activity.PayWeboldActivity;

/**
 * 网页支付: the pay screen under the name its callers use (ORDERID, iswaitpay); the page and
 * the success/failure reports are PayWeboldActivity's.
 */
public class PayWebActivity extends PayWeboldActivity {
}
