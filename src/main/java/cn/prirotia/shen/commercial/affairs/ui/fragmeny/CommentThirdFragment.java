/*
 * Shows the type-3 comment list from the API server in a JavaScript-enabled WebView and turns the
 * links the page opens into native screens. createLoadedView builds the WebView, installs
 * MyWebViewClient and loads the list, and loadData reloads it with the current token once the view
 * exists. MyWebViewClient tests each URL against a fixed chain of markers, and the first match
 * wins. The login branch stores the decoded redirect in decode and starts LoginActivity for a
 * result. onActivityResult then reloads that redirect only when isApiHost accepts its host.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.net.URLDecoder;

/**
 * 晒单页面，使用WebView进行展示
 */
public class CommentThirdFragment extends BaseFragment implements Handler.Callback {
    /**
     * Stays null until createLoadedView runs, which is why loadData checks it before loading.
     */
    private WebView wv;
    /**
     * Login preferences read by loadData and onActivityResult, while createLoadedView reads the
     * token through Configs instead.
     */
    private SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");

    //回调Handler
    public static Handler handler;
    /**
     * Bound to this fragment's handleMessage and passed as the reply target in every
     * HandlerCommunication.sendEmpty call here.
     */
    private Handler ownHandler;
    /**
     * Decoded redirect from the last login link, read by onActivityResult after LoginActivity
     * returns; if decoding fails it keeps its previous value.
     */
    private String decode;

    /**
     * Each new instance overwrites the static handler, so other classes always reach the most
     * recently built fragment.
     */
    public CommentThirdFragment() {
        ownHandler = new Handler(this);
        handler = ownHandler;
    }

    /**
     * Rebuilds the URL on every call so a token obtained since the first load is sent; does
     * nothing before the view exists.
     */
    @Override
    protected void loadData() {
        if (wv != null) {
            wv.loadUrl(
                    "http://api.mall.example/hhindex.php" + "?action=ClientInterface.CommentListWeb"
                            + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&type=3");

        }

    }

    /**
     * The WebView is created against the host activity, so this must run while the fragment is
     * attached.
     */
    @Override
    protected View createLoadedView() {
        wv = new WebView(getActivity());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.requestFocus();
        wv.setWebViewClient(new MyWebViewClient());
        wv.loadUrl("http://api.mall.example/hhindex.php" + "?action=ClientInterface.CommentListWeb"
                + DESUtil.getDsgin() + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&type=3");
        return wv;
    }

    /**
     * Kept empty; loading is done by createLoadedView and loadData.
     */
    @Override
    protected void LoadData() {
    }

    //判断uid是否为空
    private boolean hasUid() {
        // True only for a stored uid that is non-null and non-empty; an empty string counts as no
        // uid.
        if (Configs.sharedConfigs().sharePreferenceUtil.getUid() != null && Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0) {
            return true;
        } else {
            return false;
        }

    }

    //判断跳转地址是否属于接口服务器
    private boolean isApiHost(String redirect) {
        // A null or backslash-containing redirect is refused before any host parsing.
        if (redirect == null || redirect.indexOf('\\') >= 0) {
            return false;
        }
        String host = Uri.parse("http://" + redirect).getHost();
        return "api.mall.example".equalsIgnoreCase(host);
    }

    /**
     * 内部类，重写WebViewClient方法
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Returns true in every branch, so the WebView never navigates on its own; only branches
         * that call view.loadUrl keep the user in the page. Matching uses contains, so a URL
         * hitting an earlier marker never reaches later ones.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //判断是否包含登录界面
            if (url.contains("http://ext-login.mall.example")) {
                // For "...?redirecturl=api.mall.example%2Fhhindex.php%3Ftoken%3D" decode becomes
                // "api.mall.example/hhindex.php?token=", ready for onActivityResult to append the
                // token; without the marker split1[1] throws and the exception is swallowed.
                String[] split1 = url.split("\\?redirecturl=");
                try {
                    decode = URLDecoder.decode(split1[1], "UTF-8");
                } catch (Exception e) {
                }
                @SuppressWarnings("static-access")
                Intent in = new Intent(getActivity(), LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Request code 100 is sent, but onActivityResult only looks at the result code.
                startActivityForResult(in, 100);
            }
            //判断是否有商品详情
            else if (url.contains("http://ext-goodsdetail.mall.example/?goodsid=")) {
                // The goods id is the raw text after "goodsid=", not URL-decoded, including any
                // parameters that follow it.
                String[] split = url.split("goodsid=");
                @SuppressWarnings("static-access")
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("goodsid", split[1]);
                startActivity(intent);

            }
            //跳转项目详情
            else if (url.contains("ProjectDetailWeb")) {
                // Notifies CongregationActivity with what 700, then lets the detail page load
                // inside this same WebView.
                HandlerCommunication.sendEmpty(CongregationActivity.congregationHandler, 700, ownHandler);
                view.loadUrl(url);
            }
            //弹窗
            else if (url.contains("http://ext-alert1.mall.example/?msg=")) {
                // The text after "msg=" is shown as-is, without the URL-decoding the ext-alert2
                // branch applies.
                String[] split1 = url.split("msg=");
                UIUtils.showToastSafe(split1[1]);
            }
            //拼团点击跳转
            else if (url.contains("groupbuydetail")) {
                // Takes the text between "goodsid=" and "&token=";
                // "...groupbuydetail?goodsid=42&token=abc" yields "42", and with no "&token=" the
                // whole remainder is used.
                String[] decodeGroupId = url.split("goodsid=")[1].split("&token=");
                Intent intents = null;
                // A logged-out user goes to LoginActivity through plain startActivity, so
                // onActivityResult is not involved here.
                if (!HanhuoUtils.isLogin()) {
                    intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intents.putExtra("TAG", "PERSONALCENTER");
                } else {
                    intents = new Intent(getActivity(), GroupDetailActivity.class);
                    intents.putExtra("id", decodeGroupId[0]);
                }
                startActivity(intents);
            }
            //晒单页面的查看评论
            else if (url.contains("articlecomment")) {
                // The article id is everything after "articleid=", URL-decoded; any failure,
                // including a missing parameter, is caught and printed.
                String[] split1 = url.split("articleid=");


                try {
                    String articleid = java.net.URLDecoder.decode(split1[1], "UTF-8");

                    Intent intent_informatonAppraise = new Intent(getActivity(), InformatonAppraiseListActivity.class);
                    intent_informatonAppraise.putExtra("INFORMATIONID", articleid);
                    intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_informatonAppraise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //跳转地址
            else if (url.contains("address") && url.contains("redirecturl=")) {
                String[] split1 = url.split("redirecturl=");

                try {
                    String redirect = java.net.URLDecoder.decode(split1[1], "UTF-8");

                    if (hasUid()) {
                        if (!HanhuoUtils.isLogin()) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("TAG", "PERSONALCENTER");
                            startActivity(intent);
                        } else {
                            Intent intent_deliveryaddress = new Intent(getActivity(), PersonalDeliveryAddressActivity.class);
                            // The decoded redirect is handed over through the cache under key
                            // "address", not through the intent.
                            CacheUtils.cacheStringData(getActivity(), "address", redirect);
                            intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent_deliveryaddress);
                        }
                    } else {
                        Intent intents = new Intent(getActivity(), LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intents.putExtra("TAG", "PERSONALCENTER");
                        startActivity(intents);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //弹窗
            else if (url.contains("http://ext-alert2.mall.example/?msg=")) {
                String[] split1 = url.split("msg=");

                try {
                    UIUtils.showToastSafe(java.net.URLDecoder.decode(split1[1], "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            //跳转支付页面
            else if (url.contains("http://ext-pay.mall.example/?token=")) {

                // Sends what 500 to SettingFragment's handler before the payment screen opens.
                HandlerCommunication.sendEmpty(SettingFragment.settingHander, 500, ownHandler);

                // For "...?token=t1&orderid=9" the split gives ["t1","9"], so ORDERID is "9".
                String[] tokenId = url.split("token=")[1].split("&orderid=");
                Intent insubmit = new Intent(getActivity(), PayWebActivity.class);
                insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                insubmit.putExtra("ORDERID", tokenId[1]);
                startActivity(insubmit);


            } else {
                // Any other link loads in place only when SystemUtils.checkNet reports a
                // connection; otherwise a toast shows and the page stays put.
                if (SystemUtils.checkNet(getActivity())) {
                    view.loadUrl(url);
                } else {
                    UIUtils.showToastSafe("网络异常");
                }

            }
            return true;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                try {
                    // Exceptions here, such as wv still being null, are swallowed and no reload
                    // happens.
                    if (isApiHost(decode)) {
                        wv.loadUrl("http://" + decode + sharePreferenceUtil.getLoginToken() + "&type=0"
                                + DESUtil.getDsgin());
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * No message changes state; returning false lets the Handler run its own handleMessage as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        return false;
    }

    /**
     * Clears the static handler only if it still points to this instance, so a newer fragment's
     * handler survives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler == ownHandler) {
            handler = null;
        }
    }
}
