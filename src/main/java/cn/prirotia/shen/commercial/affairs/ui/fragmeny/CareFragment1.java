/*
 * Hosts a JavaScript-enabled WebView loaded from the "url" argument with a signing suffix, the
 * stored token and "&type=2". It routes clicked links to native screens, toasts, share dialogs or
 * in-place reloads. MyWebViewClient tests each URL with ordered substring checks, and the first
 * match decides the action. The login branch stores a redirect in decode, which onActivityResult
 * reloads with the new token after LoginActivity returns OK. Each instance keeps its own Handler.
 * It publishes that Handler through the static field and withdraws it on destroy, but only if no
 * newer instance has taken the field.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CustomerServiceActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The page URL, the WebView and the pending login redirect are per-instance fields. loadData,
 * createLoadedView and the WebView client all share them.
 */
public class CareFragment1 extends BaseFragment implements Handler.Callback {

    /**
     * Holds the newest instance's handler. It is cleared in onDestroy only when it still equals
     * that instance's ownHandler.
     */
    public static Handler handler;

    private WebView wv;
    private String url;
    private String decode;


    /**
     * Starts at -1 and is written from a pool thread by getRespStatus when a HEAD request
     * finishes. An IOException leaves the old value in place.
     */
    int status = -1;
    private SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(BaseApplication.getApplication(),"whjp_login");
    /**
     * Kept separately from the static field, so this instance can clean up its own queue and send
     * messages even after a newer instance replaces the static handler.
     */
    private Handler ownHandler;

    public CareFragment1() {
        ownHandler = new Handler(this);
        handler = ownHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending messages and callbacks for this instance's handler before it is
        // released.
        ownHandler.removeCallbacksAndMessages(null);
        // The identity check keeps a newer instance's handler in place. The static field is reset
        // only when this instance still owns it.
        if (handler == ownHandler) {
            handler = null;
        }
    }

    @Override
    protected void loadData() {
        // url is assigned only here. If the WebView already exists, it reloads now. If it is
        // created later, createLoadedView loads the stored url, so either order shows the page.
        url = getArguments().getString("url");
        if (wv != null) {
            wv.loadUrl(url + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&type=2");
        }
    }

    /**
     * 给BaseFragment加载相对应的视图
     */
    @Override
    protected View createLoadedView() {

        wv = new WebView(getActivity());

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);//设置js可用

        wv.requestFocus();

        wv.setWebViewClient(new MyWebViewClient());

        // The suffix is the signing string, then "&token=" plus the current token, then "&type=2".
        wv.loadUrl(url + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&type=2");

        return wv;
    }

    /**
     * 获取页面Http的响应码
     *
     * @param url 目标地址
     * @return 响应码
     */
    private int getRespStatus(final String url) {

        // Sends a HEAD request on the long-running pool and writes the response code into the
        // shared status field. A new DefaultHttpClient is created per call.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpHead httpHead = new HttpHead(url);
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse resp = client.execute(httpHead);
                    status = resp.getStatusLine().getStatusCode();
                } catch (IOException e) {
                }
            }
        });
        return status;

    }

    @Override
    protected void LoadData() {

    }

    /**
     * 判断当前用户用户的uid是否存在
     *
     * @return true: uid存在, false: uid不存在
     */
    private boolean hasUid() {
        return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null && Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0;
    }

    /**
     * Compares the host of a scheme-less redirect target with the page url's host, ignoring case.
     * It returns false for a null target, a null url, a target containing a backslash, or an
     * unparsable host.
     */
    private boolean isPageHost(String target) {
        if (target == null || url == null || target.indexOf('\\') >= 0) {
            return false;
        }
        String host = Uri.parse("http://" + target).getHost();
        String pageHost = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result Intent with RESULT_OK triggers the reload. requestCode is not
        // examined.
        if (data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        // decode is written only by the login branch below. It stays null until
                        // then, which makes isPageHost return false.
                        if (isPageHost(decode)) {
                            // The token follows the redirect target directly with no separator.
                            // Then "&type=0" and the signing string are added.
                            wv.loadUrl("http://" + decode + sharePreferenceUtil.getLoginToken() + "&type=0" + DESUtil.getDsgin());
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No message code is handled, and every message returns false.
        switch (msg.what) {
            default:
                return false;
        }
    }

    /**
     * In shouldOverrideUrlLoading, branches run top to bottom using String.contains, and the first
     * match wins. For example, a URL with both "projectdetail" and "refund" opens project detail.
     * Each path returns true, so the WebView never navigates on its own.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Handle the error
            String data = "数据加载失败,请重试";
            // Overwrites the page body with a fixed failure message by loading a javascript: URL
            // into the same view.
            view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Decodes the text after "?redirecturl=" into the decode field and opens LoginActivity
            // with request code 100. If the separator is missing, the exception is swallowed and
            // decode is unchanged.
            if (url.contains("http://ext-login.shop.example")) {
                String[] split = url.split("\\?redirecturl=");
                try {
                    decode = URLDecoder.decode(split[1], "UTF-8");
                } catch (Exception e) {
                }

                Intent in = new Intent(getActivity(), LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(in, 100);

            } else if (url.contains("ProjectDetailWeb")) {
                // Sends code 700 through HandlerCommunication.sendEmpty with this instance's own
                // handler rather than the static one, then loads the URL in place.
                HandlerCommunication.sendEmpty(CongregationActivity.congregationHandler, 700, ownHandler);
                view.loadUrl(url);
            } else if (url.contains("articlecomment")) {
                // Decodes the text after "articleid=" into the INFORMATIONID extra. If the
                // separator is missing, the exception is caught and printed, and no screen opens.
                String[] split = url.split("articleid=");
                try {
                    String infornationid = URLDecoder.decode(split[1], "UTF-8");
                    Intent intent_informatonAppraise = new Intent(getActivity(), InformatonAppraiseListActivity.class);
                    intent_informatonAppraise.putExtra("INFORMATIONID", infornationid);
                    intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_informatonAppraise);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.contains("projectdetail")) {
                // The regex matches "id=" only right after "?" or "&", so names such as "freeid="
                // are skipped. For "?pid=3&id=9", split[1] is "9". Without a match, the URL is
                // consumed with no action.
                String[] split = url.split("[?&]id=");
                if (split.length < 2) {
                    return true;
                }

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.ProjectDetailWeb&id=" + split[1] + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken());
                startActivity(intent);

            } else if (url.contains("freeeatdetail")) {
                // Builds the free-eat detail URL from the text after "freeid=", the signing string
                // and the current token.
                String[] split = url.split("freeid=");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.FreeEatDetailWeb&freeid=" + split[1] + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken());
                startActivity(intent);
            } else if (url.contains("http://ext-alert1.shop.example/?msg=")) {
                // This alert shows the text after "msg=" exactly as received, without
                // URL-decoding.
                String[] split = url.split("msg=");
                UIUtils.showToastSafe(split[1]);
            } else if (url.contains("refund")) {
                // For "...refund?orderid=42", the orderid extra is "42". Without "orderid=", the
                // array has one element and nothing opens.
                String[] split = url.split("orderid=");
                if (split.length < 2) {
                    return true;
                }
                Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                intent.putExtra("orderid", split[1]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);

            } else if (url.contains("http://ext-goodsdetail.shop.example/?goodsid=")) {
                // Everything after "goodsid=" becomes the extra, including any trailing
                // parameters.
                String[] split = url.split("goodsid=");

                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                intent.putExtra("goodsid", split[1]);
                startActivity(intent);
            } else if (url.contains("sharegoods")) {
                // Expects goodsid, goodslogo and goodsname in that order. For
                // "goodsid=8&goodslogo=L&goodsname=Tea%20Cup", the id is "8", the logo is "L" and
                // the name is "Tea Cup". Only the name is decoded. The share text is the name
                // followed by the share link.
                String[] split = url.split("goodsid=");
                String[] split1 = split[1].split("&goodslogo=");
                String[] split2 = split1[1].split("&goodsname=");
                String goodsid = split1[0];
                String goodslogo = split2[0];
                String goodsname;
                try {
                    goodsname = URLDecoder.decode(split2[1], "UTF-8");
                    String shareurl = "http://api.shop.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid=" + goodsid;
                    ShareUtils.ShareCommdity(getActivity(), goodsname, goodsname + shareurl, goodslogo, goodsid, shareurl, goodsname, "sharegoods");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("shareapp")) {
                // Content is decoded before splitting on "&redirecturl=", so the redirect must be
                // encoded inside the content value. For "content=c%26redirecturl%3Dr", content is
                // "c" and the redirect is "r".
                String[] split = url.split("title=");
                String[] split1 = split[1].split("&content=");
                try {
                    String title = URLDecoder.decode(split1[0], "UTF-8");
                    String[] split2 = URLDecoder.decode(split1[1], "UTF-8").split("&redirecturl=");
                    String content = split2[0];
                    String redirecturl = split2[1];
                    ShareUtils.ShareShow(getActivity(), title, content, getString(R.string.logourl), redirecturl, "", "shareapp");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.contains("http://ext-goodslist.shop.example/?visituid=")) {
                // Both the goods-list and shop links open ShopKeeperActivity, passing the text
                // after "visituid=" as UID.
                String[] split = url.split("visituid=");
                Intent intent = new Intent(getActivity(), ShopKeeperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("UID", split[1]);
                startActivity(intent);

            } else if (url.contains("http://ext-shop.shop.example/?visituid=")) {
                String[] split = url.split("visituid=");
                Intent intent = new Intent(getActivity(), ShopKeeperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("UID", split[1]);
                startActivity(intent);
            } else if (url.contains("address")) {
                // A missing uid, or a stored uid without login, sends the user to LoginActivity
                // with TAG "PERSONALCENTER". Otherwise the decoded redirect is cached under
                // "address" and the delivery-address screen opens.
                String[] split = url.split("redirecturl=");
                try {
                    // This local decode shadows the field, so the address redirect is not reloaded
                    // by onActivityResult.
                    String decode = URLDecoder.decode(split[1], "UTF-8");
                    if (hasUid()) {
                        if (!HanhuoUtils.isLogin()) {
                            Intent intents = new Intent(getActivity(), LoginActivity.class);
                            intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intents.putExtra("TAG", "PERSONALCENTER");
                            startActivity(intents);
                        } else {
                            Intent intent_deliveryaddress = new Intent(getActivity(), PersonalDeliveryAddressActivity.class);
                            CacheUtils.cacheStringData(getActivity(), "address", decode);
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


            } else if (url.contains("http://ext-alert2.shop.example/?msg=")) {
                // The text after "msg=" is URL-decoded before the toast, so "%20" shows as a
                // space.
                String[] split = url.split("msg=");
                try {
                    UIUtils.showToastSafe(URLDecoder.decode(split[1], "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.contains("http://ext-pay.shop.example/?token=")) {
                // For a URL ending in "?token=abc&orderid=7", split1 is ["abc","7"], and the pay
                // page loads with those two values.
                String[] split = url.split("token=");
                String[] split1 = split[1].split("&orderid=");
                view.loadUrl("http://api.shop.example/Server/Views/payWebnew.php?token=" + split1[0] + "&orderid=" + split1[1]);
            } else {
                // Unmatched URLs load in place only when SystemUtils reports a network. Otherwise
                // a network-error toast appears and the current page stays.
                if (SystemUtils.checkNet(getActivity())) {
                    view.loadUrl(url);
                } else {
                    UIUtils.showToastSafe("网络异常");
                }
            }
            return true;
        }
    }
}
