/*
 * Shows a web page inside a fragment and turns custom links clicked in that page into native app
 * actions. loadData reads the page URL and a type (default "1") from the fragment arguments.
 * createLoadedView then builds a JavaScript-enabled WebView and loads that URL with the stored
 * login token and the type appended. MyWebViewClient intercepts each navigation and matches it by
 * substring against a chain of markers, and the first match opens a screen, starts a share, dials
 * a number, shows a toast or loads another page. Unmatched links load in place when the network is
 * up, and onActivityResult reloads the page after a screen returns RESULT_OK.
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
 * Implements Handler.Callback so the Handler created in the constructor routes its messages to
 * handleMessage.
 */
public class FoundFragment extends BaseFragment implements Handler.Callback {

    /**
     * Query value sent to the page as "&type="; set in loadData and defaults to "1" when the
     * argument is absent.
     */
    public String type;
    private WebView wv;
    /**
     * Base page URL from the "url" argument; every load appends "&token=..." to it, so it is
     * expected to already hold a query string.
     */
    private String url;
    /**
     * Reads the "whjp_login" preferences for the login token appended to page loads.
     */
    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Static so other classes can post to the most recently constructed instance; each new
     * fragment overwrites it.
     */
    public static Handler handler;
    /**
     * This instance's own Handler, kept so onDestroy can clear its messages and tell whether the
     * static field still points at it.
     */
    private Handler ownHandler;
    public FoundFragment() {
        // Built from the application object rather than the activity, so it works before the
        // fragment is attached.
        sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(),
                "whjp_login");
        handler = new Handler(this);
        ownHandler = handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and callbacks for this handler so none run after the fragment is
        // destroyed.
        ownHandler.removeCallbacksAndMessages(null);
        // Clears the shared field only while it still refers to this fragment's handler; if a
        // newer fragment has replaced it, that one keeps receiving messages.
        if (handler == ownHandler) {
            handler = null;
        }
    }
    @Override
    protected void loadData() {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding "url".
        url = getArguments().getString("url");
        type = getArguments().getString("type", "1");
        LogUtils.e("frag" + type);
    }

    @Override
    protected View createLoadedView() {
        // A new WebView is built each time the loaded view is created; the field keeps the latest
        // one for onActivityResult.
        wv = new WebView(getActivity());
        // JavaScript is needed both by the page and by the javascript: URL that onReceivedError
        // loads.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.requestFocus();
        // Installing the client makes link clicks go through shouldOverrideUrlLoading instead of
        // leaving the app.
        wv.setWebViewClient(new MyWebViewClient());
        LogUtils.e(url + DESUtil.getDsgin() + "&type=" + type);
        // Example: url "...?a=1" with token T and type "1" loads "...?a=1&token=T&type=1"; the
        // DESUtil signature is only logged above, not appended here.
        wv.loadUrl(url+"&token=" + sharePreferenceUtil.getLoginToken()+"&type=" + type);

        return wv;
    }

    @Override
    protected void LoadData() {
    }

    /**
     * True only when the shared config holds a uid that is non-null and non-empty; getUid is
     * called once for each check.
     */
    private boolean hasUid() {
        return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null && Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0;
    }

    /**
     * Starts at -1 and is overwritten with the HTTP status code once a HEAD request from
     * getRespStatus completes.
     */
    int status = -1;

    private int getRespStatus(final String url) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpHead head = new HttpHead(url);
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse resp = client.execute(head);

                    status = resp.getStatusLine().getStatusCode();

                } catch (IOException e) {
                }
            }
        });
        return status;
    }
    /**
     * Handles load errors and link interception for the fragment's WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String data = "数据加载失败,请重试";
            // Replaces the page body through a javascript: URL with a fixed retry message; the
            // message holds no double quotes, so it fits inside the quoted JavaScript string.
            view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
        }

        // Intercepts page links and dispatches them to native screens or actions
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returns true on every path, so the WebView never follows a link by itself. Branch
            // order matters because markers overlap: "wxshareapp" also contains "shareapp" and is
            // tested first.
            LogUtils.e(url);

            if (url.contains("wxshareapp")) {
                try {
                    // The whole URL is decoded, then cut at each key in a fixed order; e.g.
                    // "...title=Hi&desc=D&link=L&imgUrl=I&people=5" gives title "Hi", desc "D",
                    // link "L", imgUrl "I" and people "5".
                    String decode = URLDecoder.decode(url,"UTF-8");
                    String[] split = decode.split("title=");
                    String[] split1 = split[1].split("&desc=");
                    String title = split1[0];
                    LogUtils.v(title);
                    String[] split2 = split1[1].split("&link=");
                    String desc = split2[0];
                    LogUtils.v(desc);
                    String[] split3 = split2[1].split("&imgUrl=");
                    String link = split3[0];
                    LogUtils.v(link);
                    String[] split4 = split3[1].split("&people=");
                    String imgUrl = split4[0];
                    String people = split4[1];
                    LogUtils.v(imgUrl);
                    ShareUtils.wxshare(getActivity(), imgUrl, title, desc, link,people);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(url.contains(".mp4")){
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(Uri.parse(url), "video/*");
                mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(mediaIntent);
            }else if (url.contains("gatherorder")){
               // Expects the keys in this order; e.g.
               // "buysource=buy&goodsids=7&quantity=2&shopid=3" gives source "buy", goods id "7",
               // quantity "2" and shop id "3".
               String[] buysource = url.split("buysource=");
                String[] buysource1 = buysource[1].split("&goodsids=");
                String[] buysource2 = buysource1[1].split("&quantity=");
                final String goodid = buysource2[0];
                String[] buysource3 = buysource2[1].split("&shopid=");
                final String quantity = buysource3[0];
                String shopid = buysource3[1];
                // Only the "buy" source adds the goods to the cart on the background pool; every
                // gatherorder link still opens the commodity screen below without waiting for that
                // request.
                if(buysource1[0].equals("buy")){
                    longPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The cart request carries the login token and the DESUtil signature
                            // and runs on the pool thread, off the UI thread.
                            String getresult = httptool.getresult("http://api.shopapp.example/hhindex.php?action=ClientInterface.AddToCart&goodsid=" + goodid + "&num=" + quantity + "&token=" + sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
                            try {
                                JSONObject jsonObject = new JSONObject(getresult);
                                boolean status =  jsonObject.getString("status").equals("0");
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                // Stores the shop id as a temporary setting before CommodityActivity starts with
                // its "gatherorder" extra set to true.
                Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                intent.putExtra("gatherorder",true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }else if(url.contains("http://ext-alert1.shopapp.example/?msg=")){
                // Shows the text after "msg=" as it stands; the second alert host further down
                // decodes it first.
                String[] split = url.split("msg=");
                UIUtils.showToastSafe(split[1]);
            }else if(url.contains("phonenum") && !url.contains("contactuser")){
                String[] split = url.split("phonenum=");
                // Opens the dialer prefilled with the number rather than placing the call, so no
                // call permission is used.
                Uri uri = Uri.parse("tel:" + split[1]);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }else if (url.contains("http://ext-login.shopapp.example")) {
                // Caches a "WebView" flag set to true before the login screen opens.
                CacheUtils.cacheBooleanData(getActivity(), "WebView", true);
                Intent in = new Intent(getActivity(), LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(in);
            } else if(url.contains("groupbuydetail")){
                try {
                    URI realurl = new URI(url);
                    // URLEncodedUtils decodes the query, so gid and goodsid may come in any order;
                    // a missing one stays null.
                    List<NameValuePair> params = URLEncodedUtils.parse(realurl, "UTF-8");
                    String gid = null;
                    String goodsid = null;
                    for (NameValuePair param : params) {
                        System.out.println(param.getName() + " : " + param.getValue());
                        if(param.getName().equals("gid")){
                            gid = param.getValue();
                        }
                        if(param.getName().equals("goodsid")){
                            goodsid = param.getValue();
                        }
                    }
                    // Logged-out users go to login tagged PERSONALCENTER; logged-in users open the
                    // group detail while the page reloads behind it.
                    if (!HanhuoUtils.isLogin()) {
                        Intent intents = new Intent(getActivity(), LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intents.putExtra("TAG", "PERSONALCENTER");
                        startActivity(intents);
                    } else {
                        Intent intents = new Intent(getActivity(), GroupDetailActivity.class);
                        intents.putExtra("id", goodsid);
                        intents.putExtra("gid", gid);
                        startActivity(intents);
                        view.reload();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }else if (url.contains("http://ext-alert2.shopapp.example/?msg=")) {
                String[] split = url.split("msg=");
                try {
                    UIUtils.showToastSafe(URLDecoder.decode(split[1],"UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("ordercomment")) {
                // Everything after "orderid=" becomes the id, including any parameters that follow
                // it.
                final String orderid = url.split("orderid=")[1];
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Fetches the order detail on the long pool and builds an AllOrderHead
                            // with ordertype fixed at "4" and one AllOrderDetail per element of
                            // "list"; any network or parse error is printed and no screen opens.
                            String doGet = httptool.doGet("http://api.shopapp.example/hhindex.php?action=ClientInterface.OrderDetail&orderid=" + orderid);
                            LogUtils.e("http://api.shopapp.example/hhindex.php?action=ClientInterface.OrderDetail&orderid=" + orderid);
                            JSONObject jsonObject = new JSONObject(doGet);
                            AllOrderHead allOrderHead = new AllOrderHead();
                            allOrderHead.orderid = jsonObject.getString("orderid");

                                allOrderHead.ordertype = "4";
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            allOrderHead.allOrderDetail = new ArrayList<AllOrderDetail>(); //订单商品详情集合
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AllOrderDetail ad = new AllOrderDetail(); //创建订单详情对象
                                ad.goodsid = jsonArray.getJSONObject(i).getString("goodsid");
                                ad.logo = jsonArray.getJSONObject(i).getString("goodslogo");
                                ad.goodsname = jsonArray.getJSONObject(i).getString("goodsname");
                                ad.ordergoodsid = jsonArray.getJSONObject(i).getString("ordergoodsid");
                                ad.price = jsonArray.getJSONObject(i).getString("price");
                                ad.quantity = jsonArray.getJSONObject(i).getString("quantity");
                                allOrderHead.allOrderDetail.add(ad); //让订单详情集合单个添加订单详情
                            }
                            Intent intent = new Intent(getActivity(), AppraiseActivity.class); //初始化意图跳转评价详情页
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
                    // The article id is URL-decoded before it is passed as INFORMATIONID.
                    String articleid = URLDecoder.decode(split[1], "UTF-8");
                    Intent intent_informatonAppraise = new Intent(getActivity(), InformatonAppraiseListActivity.class); //跳转评价详情页面
                    intent_informatonAppraise.putExtra("INFORMATIONID", articleid);
                    intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_informatonAppraise);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.contains("contactuser")) {
                try {
                    // Expects phonenum, touid, shopname and shoplogo in that order; e.g.
                    // "phonenum=123&touid=8&shopname=A%20B&shoplogo=L" gives phone "123", uid "8",
                    // name "A B" and logo "L". Only the shop name is decoded.
                    String[] split = url.split("phonenum=");
                    String[] split1 = split[1].split("&touid=");
                    String phoneNumber = split1[0];
                    String[] split2 = split1[1].split("&shopname=");
                    String id = split2[0];
                    String[] split3 = split2[1].split("&shoplogo=");
                    String name = URLDecoder.decode(split3[0],"UTF-8");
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
                // A refund link without "orderid=" splits into one part and is consumed with no
                // action.
                String[] split = url.split("orderid=");
                if (split.length < 2) {
                    return true;
                }
                Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                intent.putExtra("orderid", split[1]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            } else if (url.contains("http://ext-goodsdetail.shopapp.example/?goodsid=")) {
                // The text after "goodsid=" becomes the goods id extra without decoding.
                String[] split = url.split("goodsid=");
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("goodsid", split[1]);
                startActivity(intent);
            } else if (url.contains("http://ext-goodslist.shopapp.example/?visituid=")) {
                // Opens the same shop screen as the ext-shop host handled near the end of the
                // chain.
                String[] split = url.split("visituid=");
                Intent intent1 = new Intent(getActivity(), ShopKeeperActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent1.putExtra("UID", split[1]);
                startActivity(intent1);
            } else if (url.contains("shopproject")) {
                String[] split = url.split("shopid=");
                // A single part means the link had no shopid, so the project index loads without
                // one; both variants carry the signature and the login token.
                if (split.length != 1) {
                    view.loadUrl("http://api.shopapp.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" + DESUtil.getDsgin() + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&shopid=" + split[1]);
                } else {
                    view.loadUrl("http://api.shopapp.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" + DESUtil.getDsgin() + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                }
            } else if (url.contains("sharediscovery")) {
                // Expects id, logo and content in that order; e.g.
                // "id=9&logo=L&content=Hi%20there" gives id "9", logo "L" and content "Hi there",
                // which serves as both title and text.
                String[] split = url.split("id=")[1].split("&logo=");
                String id = split[0];
                String[] split1 = split[1].split("&content=");
                String logo = split1[0];
                try {
                    String content = URLDecoder.decode(split1[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo,
                            "api.shopapp.example/hhindex.php?action=ClientInterface.ShareDiscoveryWeb&id=" + id, id, "sharediscovery");
                } catch (Exception e) {
                }
            } else if (url.contains("shareproject")) {
                // Same layout as the discovery share with projectid as the key; the shared link
                // points at the ShareProjectWeb action.
                String[] split1 = url.split("projectid=")[1].split("&logo=");
                String projectid = split1[0];
                String[] split2 = split1[1].split("&content=");
                String logo = split2[0];
                try {
                    String content = URLDecoder.decode(split2[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo,
                            "http://api.shopapp.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid=" + projectid, projectid, "shareproject");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("sharefreeeat")) {
                // Same layout again keyed by freeid; the shared link points at the ShareFreeEatWeb
                // action.
                String[] split = url.split("freeid=")[1].split("&logo=");
                String freeid = split[0];
                String[] split1 = split[1].split("&content=");
                String logo = split1[0];
                try {
                    String content = URLDecoder.decode(split1[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo,
                            "http://api.shopapp.example/hhindex.php?action=ClientInterface.ShareFreeEatWeb&freeid=" + freeid, freeid, "sharefreeeat");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("shareshop")) {
                // Same layout keyed by shopid; the shared link points at the ShareShopWeb action.
                String[] split = url.split("shopid=")[1].split("&logo=");
                String shopid = split[0];
                String[] split1 = split[1].split("&content=");
                String logo = split1[0];
                try {
                    String content = URLDecoder.decode(split1[1], "UTF-8");
                    ShareUtils.ShareShow(getActivity(), content, content, logo, "http://api.shopapp.example/hhindex.php?action=ClientInterface.ShareShopWeb&shopid=" + shopid, shopid, "shareshop");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("ext-image")) {
                // Everything after "image=" is decoded and passed as the "imgs" extra to
                // ImageDisActivity.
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
                // E.g. "goodsid=5&goodslogo=G&goodsname=Tea" gives id "5", logo "G" and name
                // "Tea". Only the name is decoded, and the share text is the name followed
                // directly by the share link.
                String[] parts = url.split("goodsid=")[1].split("&goodslogo=");
                String[] logoAndName = parts[1].split("&goodsname=");
                String goodsid = parts[0];
                String goodslogo = logoAndName[0];
                try {
                    String name = URLDecoder.decode(logoAndName[1], "UTF-8");
                    String shareurl = "http://api.shopapp.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid=" + goodsid;
                    ShareUtils.ShareCommdity(getActivity(), name, name + shareurl, goodslogo, goodsid, shareurl, name, "sharegoods");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("topicmoment")) {
                // Logged-in users open PublishedTalk with the text after "referid=" as the id;
                // others are sent to the login screen.
                if(HanhuoUtils.isLogin()){
                    String[] split = url.split("referid=");
                    if (split[1] != null) {
                        Intent intent = new Intent(getActivity(), PublishedTalk.class);
                        intent.putExtra("referid", split[1]);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                }else {
                    Intent in = new Intent(getActivity(), LoginActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(in);
                }
            } else if (url.contains("shareapp")) {
                // Title and content are decoded separately, then the redirect URL is split off the
                // decoded content; e.g. "title=T&content=C&redirecturl=R" gives title "T", text
                // "C" and redirect "R", with the logo taken from the logourl string resource.
                String[] split = url.split("title=")[1].split("&content=");
                try {
                    String title = URLDecoder.decode(split[0], "UTF-8");
                    String content = URLDecoder.decode(split[1], "UTF-8");
                    String[] split1 = content.split("&redirecturl=");

                    String con = split1[0];
                    String redirecturl = split1[1];
                    ShareUtils.ShareShow(getActivity(), title, con, getString(R.string.logourl), redirecturl, "", "shareapp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://ext-shop.shopapp.example/?visituid=")) {
                // Opens ShopKeeperActivity with the text after "visituid=" as UID, like the
                // goods-list host above.
                String[] split = url.split("visituid=");
                Intent intent1 = new Intent(getActivity(), ShopKeeperActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent1.putExtra("UID", split[1]);
                startActivity(intent1);
            } else {
                // Unmatched links load in this same WebView only when SystemUtils reports a
                // network; otherwise a network-error toast is shown and the current page stays.
                if(SystemUtils.checkNet(getActivity())){
                    view.loadUrl(url);
                }else {
                    UIUtils.showToastSafe("网络异常");
                }
            }
            return true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns RESULT_OK with non-null data reloads the page whatever the
        // request code; unlike the first load, this URL also appends the DESUtil signature after
        // the type.
        if (data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        wv.loadUrl(url + "&token=" + sharePreferenceUtil.getLoginToken()+ "&type=" + type + DESUtil.getDsgin());
                    } catch (Exception e) {
                    }
                    break;

            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No message codes are handled; returning false lets the Handler fall back to its own
        // handleMessage.
        switch (msg.what) {
        }
        return false;
    }

    private String decode;
}
