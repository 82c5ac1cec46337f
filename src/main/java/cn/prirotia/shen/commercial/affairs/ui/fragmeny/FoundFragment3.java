/*
 * Hosts a page in a WebView and turns links clicked in that page into native app actions instead
 * of plain navigation. loadData reads the page address from the fragment arguments and
 * createLoadedView builds the WebView, so the address must be set before the view is created or it
 * is reloaded once the view exists. The inner WebViewClient checks each clicked URL for marker
 * substrings and either launches an activity, shows a toast, shares content, calls the server on a
 * pool thread, or loads the URL in the same view. Login token and signature come from the shared
 * preferences and DESUtil on every load.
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
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderDetail;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.AppraiseActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CustomerServiceActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ImageDisActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PublishedTalk;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment whose content is one WebView, with an empty message callback attached to a static
 * handler.
 */
public class FoundFragment3 extends BaseFragment implements Handler.Callback {
    private WebView wv;
    private String url;

    public FoundFragment3() {
        // The handler is static, so each new instance replaces the one stored by the previous
        // instance.
        handler = new Handler(this);
    }

    @Override
    protected void loadData() {
       // The address comes from the "url" argument; if the view is not built yet, createLoadedView
       // loads it later.
       url = getArguments().getString("url");
        if (wv != null) {
            // The signature, login token and a fixed "&type=4" are appended straight onto the
            // stored address, so the argument is expected to already end inside a query string.
            wv.loadUrl(url + DESUtil.getDsgin()+"&token="+sharePreferenceUtil.getLoginToken()+"&type=4");
        }
    }

    @Override
    protected View createLoadedView() {
        // The WebView is built with the activity context and JavaScript on, since the page relies
        // on scripts and the error handler below injects one.
        wv = new WebView(getActivity());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.requestFocus();
        // Installing the custom client is what routes every clicked link through
        // shouldOverrideUrlLoading.
        wv.setWebViewClient(new MyWebViewClient());
        wv.loadUrl(url + DESUtil.getDsgin()+"&token="+sharePreferenceUtil.getLoginToken()+"&type=4");
        return wv;

    }

    @Override
    protected void LoadData() {

    }

    /**
     * Maps clicked URLs to native screens and actions by substring matching.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String data = "数据加载失败,请重试";
            // On a load failure the page body is replaced by a script with the message "data load
            // failed, please retry".
            view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
        }

        /**
         * Every normal exit returns true, so the WebView never follows a link on its own; each
         * branch either acts natively or calls loadUrl itself. Branch order matters because tests
         * use contains: "wxshareapp" must be checked before "shareapp", and "phonenum" must
         * exclude "contactuser".
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            //替换点击事件
            LogUtils.e(url);
            // The whole URL is decoded first, then cut at fixed keys in a fixed order. For
            // "...title=Hi&desc=D&link=L&imgUrl=I&people=P" this yields title "Hi", desc "D", link
            // "L", imgUrl "I", people "P".
            if (url.contains("wxshareapp")) {
                try {
                    String decode = URLDecoder.decode(url, "UTF-8");
                    String[] s = decode.split("title=");
                    String[] s1 = s[1].split("&desc=");
                    String title = s1[0];
                    LogUtils.v(title);
                    String[] s2 = s1[1].split("&link=");
                    String desc = s2[0];
                    LogUtils.v(desc);
                    String[] s3 = s2[1].split("&imgUrl=");
                    String link = s3[0];
                    LogUtils.v(link);
                    String[] s4 = s3[1].split("&people=");
                    String imgUrl = s4[0];
                    String people = s4[1];
                    LogUtils.v(imgUrl);
                    ShareUtils.wxshare(getActivity(), imgUrl, title, desc, link, people);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains(".mp4")) {
                //包含mp4视频相关信息 调用intent跳转到播放器播放
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(Uri.parse(url), "video/*");
                mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(mediaIntent);
            } else if (url.contains("gatherorder")) {
                // Fields are cut in the order buysource, goodsids, quantity, shopid. For
                // "buysource=buy&goodsids=12&quantity=3&shopid=7" split1[0] is "buy", goodid "12",
                // quantity "3", shopid "7".
                String[] split = url.split("buysource=");
                String[] split1 = split[1].split("&goodsids=");
                String[] split2 = split1[1].split("&quantity=");
                final String goodid = split2[0];
                String[] split3 = split2[1].split("&shopid=");
                final String quantity = split3[0];
                final String shopid = split3[1];
                // Only the source "buy" adds the goods to the cart first; any other source just
                // opens the commodity screen.
                if (split1[0].equals("buy")) {
                    longPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            String getresult = httptool.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.AddToCart" + "&goodsid=" + goodid + "&num=" + quantity + "&token=" + sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
                            try {
                                JSONObject jo = new JSONObject(getresult);
                                // A status of "0" counts as success; any other value or an
                                // unparsable reply shows the "add to cart failed" toast.
                                if (!jo.getString("status").equals("0")) {
                                    UIUtils.showToastSafe("加入购物车失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIUtils.showToastSafe("加入购物车失败");
                            }
                        }
                    });
                }
                // The shop id is stored before the commodity screen opens, without waiting for the
                // cart request on the pool thread to finish.
                Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                intent.putExtra("gatherorder", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            } else if (url.contains("http://ext-alert1.shop.example/?msg=")) {
                // The message text after "msg=" is shown as it stands, without URL decoding,
                // unlike the second alert host below.
                UIUtils.showToastSafe(url.split("msg=")[1]);
            } else if (url.contains("phonenum") && !url.contains("contactuser")) {
                // Contact links also carry "phonenum=", so they are excluded here and reach the
                // contactuser branch; the dialer opens with the number filled in but not called.
                String[] split = url.split("phonenum=");
                Uri uri = Uri.parse("tel:" + split[1]);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            } else if (url.contains("http://ext-login.shop.example")) {
                // The boolean "WebView" cache entry is set before opening login, marking that the
                // login was requested from a web page.
                CacheUtils.cacheBooleanData(getActivity(), "WebView", true);
                Intent in = new Intent(getActivity(), LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(in);
            } else if (url.contains("groupbuydetail")) {
                try {
                    // Unlike the other branches, this one parses the query properly, so parameter
                    // order does not matter; a missing gid or goodsid stays null and is passed on
                    // as null.
                    List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                    String gid = null;
                    String goodsid = null;
                    for (NameValuePair param : params) {
                        System.out.println(param.getName() + " : " + param.getValue());
                        if (param.getName().equals("gid")) {
                            gid = param.getValue();
                        }
                        if (param.getName().equals("goodsid")) {
                            goodsid = param.getValue();
                        }
                    }
                    // Without a login the user is sent to login tagged "PERSONALCENTER" and the
                    // group detail does not open.
                    if (!HanhuoUtils.isLogin()) {
                        Intent intents = new Intent(FoundFragment3.this.getActivity(), LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intents.putExtra("TAG", "PERSONALCENTER");
                        startActivity(intents);
                    } else {
                        Intent intents = new Intent(FoundFragment3.this.getActivity(), GroupDetailActivity.class);
                        intents.putExtra("id", goodsid);
                        intents.putExtra("gid", gid);
                        startActivity(intents);
                        // The page is reloaded after opening the detail so it reflects state
                        // changed there.
                        view.reload();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            } else if (url.contains("http://ext-alert2.shop.example/?msg=")) {
                String[] split = url.split("msg=");
                try {
                    // The message after "msg=" is URL-decoded before display; any decoding failure
                    // is only printed.
                    UIUtils.showToastSafe(URLDecoder.decode(split[1], "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("ordercomment")) {
                // The order id is everything after "orderid=", including any later parameters.
                final String orderid = url.split("orderid=")[1];
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The order detail request runs on the long pool because it is
                            // blocking network work.
                            String doGet = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.OrderDetail&orderid=" + orderid);
                            LogUtils.e("http://api.shop.example/hhindex.php?action=ClientInterface.OrderDetail&orderid=" + orderid);
                            JSONObject jsonObject = new JSONObject(doGet);
                            AllOrderHead allOrderHead = new AllOrderHead();
                            allOrderHead.orderid = jsonObject.getString("orderid");
                            // The order type is fixed to "4" for orders coming from this page;
                            // each entry of "list" becomes one AllOrderDetail.
                            allOrderHead.ordertype = "4";
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            allOrderHead.allOrderDetail = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AllOrderDetail ad = new AllOrderDetail();
                                ad.goodsid = jsonArray.getJSONObject(i).getString("goodsid");
                                ad.logo = jsonArray.getJSONObject(i).getString("goodslogo");
                                ad.goodsname = jsonArray.getJSONObject(i).getString("goodsname");
                                ad.ordergoodsid = jsonArray.getJSONObject(i).getString("ordergoodsid");
                                ad.price = jsonArray.getJSONObject(i).getString("price");
                                ad.quantity = jsonArray.getJSONObject(i).getString("quantity");
                                allOrderHead.allOrderDetail.add(ad);
                            }
                            // The appraise screen is started from the pool thread once parsing
                            // succeeds; any request or JSON error just prints and opens nothing.
                            Intent intent = new Intent(getActivity(), AppraiseActivity.class);
                            intent.putExtra("AllOrderHead", allOrderHead);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (url.contains("articlecomment")) {
                String[] split = url.split("articleid=");
                try {
                    // Everything after "articleid=" is decoded and passed as the article id to the
                    // comment list.
                    final String articleid = URLDecoder.decode(split[1], "UTF-8");
                    Intent intent_informatonAppraise = new Intent(getActivity(), InformatonAppraiseListActivity.class);
                    intent_informatonAppraise.putExtra("INFORMATIONID", articleid);
                    intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_informatonAppraise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("contactuser")) {
                try {
                    // Expects phonenum, touid, shopname, shoplogo in that order. For
                    // "phonenum=123&touid=9&shopname=A&shoplogo=L" it gives phone "123", uid "9",
                    // name "A", logo "L".
                    String[] split = url.split("phonenum=");
                    String[] split1 = split[1].split("&touid=");
                    String phoneNumber = split1[0];
                    String[] split2 = split1[1].split("&shopname=");
                    String id = split2[0];
                    String[] split3 = split2[1].split("&shoplogo=");
                    // Only the shop name is URL-decoded; phone, uid and logo are passed raw.
                    String name = URLDecoder.decode(split3[0], "UTF-8");
                    String logo = split3[1];
                    Intent i = new Intent(getActivity(), ShopkeeperActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    i.putExtra("NAME", name);
                    i.putExtra("UID", id);
                    i.putExtra("IMG", logo);
                    i.putExtra("phone", phoneNumber);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("refund")) {
                // The text after "orderid=" is passed as the order id to the customer service
                // screen.
                String[] split = url.split("orderid=");
                Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                intent.putExtra("orderid", split[1]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            } else if (url.contains("http://ext-goodsdetail.shop.example/?goodsid=")) {
                // The goods id is everything after "goodsid=" in the goods detail host.
                String[] split = url.split("goodsid=");
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("goodsid", split[1]);
                startActivity(intent);
            } else if (url.contains("http://ext-goodslist.shop.example/?visituid=")) {
                String[] split = url.split("visituid=");
                Intent intent = new Intent(getActivity(), ShopKeeperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("UID", split[1]);
                startActivity(intent);
            } else if (url.contains("shopproject")) {
                String[] split = url.split("shopid=");
                // String.split drops trailing empty strings, so "...shopid=" with no value gives
                // length 1 and loads the project index without a shop id, while "...shopid=9"
                // appends "&shopid=9".
                if (split.length != 1) {
                    view.loadUrl("http://api.shop.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" + DESUtil.getDsgin() + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&shopid=" + split[1]);
                } else {
                    view.loadUrl("http://api.shop.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" + DESUtil.getDsgin() + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                }
            } else if (url.contains("sharediscovery")) {
                // Expects id, logo, content in that order. For "id=5&logo=L&content=Hello" id is
                // "5", logo "L", and the decoded content "Hello" serves as both share title and
                // text.
                String[] split = url.split("id=")[1].split("&logo=");
                String id = split[0];
                String[] split1 = split[1].split("&content=");
                String logo = split1[0];
                try {
                    String content = URLDecoder.decode(split1[1], "UTF-8");
                    // The share link is built from the server share page for this discovery id,
                    // not from the clicked URL.
                    ShareUtils.ShareShow(getActivity(), content, content, logo, "http://api.shop.example/hhindex.php?action=ClientInterface.ShareDiscoveryWeb&id=" + id, id, "sharediscovery");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("shareproject")) {
                // Same layout as the discovery share, keyed by projectid, pointing at the project
                // share page.
                String[] s = url.split("projectid=")[1].split("&logo=");
                String projectid = s[0];
                String[] split1 = s[1].split("&content=");
                String logo = split1[0];
                try {
                    String content = URLDecoder.decode(split1[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo, "http://api.shop.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid=" + projectid, projectid, "shareproject");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("sharefreeeat")) {
                // Same layout keyed by freeid, pointing at the free-eat share page.
                String[] s = url.split("freeid=")[1].split("&logo=");
                String freeid = s[0];
                String[] split2 = s[1].split("&content=");
                String logo = split2[0];
                try {
                    String content = URLDecoder.decode(split2[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo, "http://api.shop.example/hhindex.php?action=ClientInterface.ShareFreeEatWeb&freeid=" + freeid, freeid, "sharefreeeat");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("shareshop")) {
                // Same layout keyed by shopid, pointing at the shop share page.
                String[] s = url.split("shopid=")[1].split("&logo=");
                String shopid = s[0];
                String[] split1 = s[1].split("&content=");
                String logo = split1[0];
                try {
                    String content = URLDecoder.decode(split1[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo, "http://api.shop.example/hhindex.php?action=ClientInterface.ShareShopWeb&shopid=" + shopid, shopid, "shareshop");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("ext-image")) {
                // Everything after "image=" is decoded and passed as the "imgs" extra to the image
                // viewer.
                String[] split = url.split("image=");
                try {
                    if (split[1] != null) {
                        String img = URLDecoder.decode(split[1], "UTF-8");
                        Intent intent_img = new Intent(getActivity(), ImageDisActivity.class);
                        intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_img.putExtra("imgs", img);
                        startActivity(intent_img);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("sharegoods")) {
                // Expects goodsid, goodslogo, goodsname in that order; only the name is decoded,
                // and the share text is the name followed directly by the share URL.
                String[] s = url.split("goodsid=")[1].split("&goodslogo=");
                String[] split1 = s[1].split("&goodsname=");
                String goodsid = s[0];String goodslogo = split1[0];
                try {
                    String goodsname = URLDecoder.decode(split1[1],"UTF-8");
                    String shareurl="http://api.shop.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid="+goodsid;
                    ShareUtils.ShareCommdity(getActivity(),goodsname,goodsname+shareurl,goodslogo,goodsid,shareurl,goodsname,"sharegoods");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("topicmoment")) {
                // Posting a moment needs a login; without one the login screen opens and the
                // referid is not kept.
                if (HanhuoUtils.isLogin()) {
                    String[] split = url.split("referid=");
                    if (split[1] != null) {
                        Intent intent = new Intent(getActivity(), PublishedTalk.class);
                        intent.putExtra("referid", split[1]);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                } else {
                    Intent in = new Intent(getActivity(), LoginActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(in);
                }

            } else if (url.contains("shareapp")) {
                // The content part is decoded before splitting on "&redirecturl=", so a redirect
                // separator that was percent-encoded inside content is found after decoding. For
                // "title=T&content=C%26redirecturl%3DR" title is "T", content "C", redirect "R".
                String[] split = url.split("title=")[1].split("&content=");
                try {
                    String title = URLDecoder.decode(split[0], "UTF-8");
                    String decode = URLDecoder.decode(split[1], "UTF-8");
                    String[] split1 = decode.split("&redirecturl=");
                    String content = split1[0];
                    String redirecturl = split1[1];
                    // The logo is the fixed app logo from resources, and the share id is empty.
                    ShareUtils.ShareShow(getActivity(), title, content, getString(R.string.logourl), redirecturl, "", "shareapp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://ext-shop.shop.example/?visituid=")) {
                // Visiting a shop by uid opens the same shopkeeper screen as the goods list host
                // above.
                String[] split = url.split("visituid=");
                Intent intent = new Intent(getActivity(), ShopKeeperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("UID", split[1]);
                startActivity(intent);
            } else {
                // Any URL without a known marker loads in this same WebView, but only when a
                // network is available; otherwise the "network error" toast is shown.
                if (SystemUtils.checkNet(getActivity())) {
                    view.loadUrl(url);
                } else {
                    UIUtils.showToastSafe("网络异常");
                }
            }
            return true;
        }
    }
    private String decode;
    public static Handler handler;
    /**
     * Login data is read from the "whjp_login" preferences file through the application context,
     * so it does not depend on the fragment being attached.
     */
    private SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
    /**
     * Holds the last HTTP status written by getRespStatus; -1 means no response has been recorded.
     */
    int status=-1;

    /**
     * Sends a HEAD request on the long pool and stores the response code in status when it
     * arrives; I/O errors leave status unchanged. The return value is whatever status holds when
     * this method returns.
     */
    private int getRespStatus(final String url){
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpHead request = new HttpHead(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(request);
                    status = response.getStatusLine().getStatusCode();

                } catch (IOException e) {
                }
            }
        });

        return status;
    }

    private boolean hasUid() {
        // True only when a uid is stored and it is not empty.
        return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null && Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when data is returned with RESULT_OK, reloading the view from the decode field
        // plus token, "&type=0" and the signature; any exception during the load is ignored.
        if (data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        wv.loadUrl("http://" + decode + sharePreferenceUtil.getLoginToken() + "&type=0" + DESUtil.getDsgin());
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
        // No message codes are handled, and returning false leaves every message to the handler's
        // own handling.
        switch (msg.what) {

        }
        return false;
    }
}
