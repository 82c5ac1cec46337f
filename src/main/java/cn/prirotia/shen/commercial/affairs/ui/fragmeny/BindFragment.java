/*
 * Shows the user's avatar and nickname above a web page that binds the account, using a nickname,
 * token and avatar URL passed in as fragment arguments. loadData reads the arguments and sends
 * message 200. handleMessage then fills in the avatar and name and loads the bind page with the
 * token. A WebViewClient intercepts every navigation: it replaces failed loads with an error text
 * and signals LoginActivity when a URL containing "usercenter" is reached. The back button pops
 * the fragment and clears the stored login state and token.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BindFragment extends BaseFragment implements View.OnClickListener, Handler.Callback{
    /**
     * Created during construction, so it is bound to the constructing thread's looper, normally
     * the main thread.
     */
    public Handler handler = new Handler(this);
    private CircleImageView fm_bind_civ;
    private TextView fm_bind_tv_name;
    private WebView fm_bind_wv;
    public  String nickname;
    private String token;
    public String headimgurl;
    @Override
    protected void loadData() {
        // getArguments must be non-null here, as when the fragment was started through the Bundle
        // overload of startFragment; any missing key gets an empty default.
        nickname = getArguments().getString("nickname","");
        token = getArguments().getString("token","");
        headimgurl = getArguments().getString("headimgurl","");
        // Defers the view updates to a message because loadData runs from onAttach, before
        // createLoadedView has inflated the views.
        handler.sendEmptyMessage(200);
    }
    @Override
    protected void LoadData() {
    }
    @Override
    protected View createLoadedView() {
        View inflate = View.inflate(BaseApplication.context, R.layout.fragment_bind, null);
        InitView(inflate);
        return inflate;
    }
    private void InitView(View inflate) {
        ImageView fm_bind_title_iv_back = (ImageView) inflate.findViewById(R.id.fm_bind_title_iv_back);
        fm_bind_civ = (CircleImageView) inflate.findViewById(R.id.fm_bind_civ);
        // The cast requires the avatar's parent in fragment_bind to be a LinearLayout. Sizes scale
        // with the screen: with a first resolution value of 1080 the avatar is 226 by 226 (1080 ×
        // 0.21 = 226.8, truncated), and a second value of 1920 gives a top margin of 238.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fm_bind_civ.getLayoutParams();
        layoutParams.width = (int) (SystemUtils.getResolution()[0]*0.21);
        layoutParams.height = (int) (SystemUtils.getResolution()[0]*0.21);
        layoutParams.topMargin = (int) (SystemUtils.getResolution()[1]*0.124);
        fm_bind_tv_name = (TextView) inflate.findViewById(R.id.fm_bind_tv_name);
        fm_bind_wv = (WebView) inflate.findViewById(R.id.fm_bind_wv);
        // The error handler below writes its message through a javascript: URL, which only runs
        // with JavaScript enabled.
        fm_bind_wv.getSettings().setJavaScriptEnabled(true);
        fm_bind_wv.getSettings().setLoadWithOverviewMode(true);
        fm_bind_wv.getSettings().setUseWideViewPort(true);
        fm_bind_wv.getSettings().setAppCacheEnabled(true);
        fm_bind_wv.getSettings().setDomStorageEnabled(true);
        fm_bind_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        fm_bind_wv.requestFocus();
        fm_bind_wv.setWebViewClient(new MyWebViewClient());
        fm_bind_title_iv_back.setOnClickListener(this);


    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Leaving this screen also logs the user out by resetting the shared login flag and
            // token, not only closing the page.
            case R.id.fm_bind_title_iv_back:
                getActivity().getSupportFragmentManager().popBackStack();
                Configs.sharedConfigs().sharePreferenceUtil.setLoginState(false);
                Configs.sharedConfigs().sharePreferenceUtil.setLoginToken("");
                break;
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 200:
                // Fills the views created in createLoadedView; the token goes straight into the
                // bind URL's query.
                ImageLoader.getInstance().displayImage(headimgurl,fm_bind_civ, HanhuoUtils.getImgOpinion());
                fm_bind_tv_name.setText(nickname);
                fm_bind_wv.loadUrl("http://api.shop.example/hhindex.php?action=ClientInterface.BindUserWeb&token="+token);
                break;
        }
        return false;
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String data = "数据加载失败,请重试";
            // Replaces the page body with a retry message instead of showing the WebView's own
            // error page.
            view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates by itself. Only a URL
            // containing "usercenter" has an effect: it passes LoginActivity.handler, code 900 and
            // this fragment's handler to HandlerCommunication.sendEmpty.
            if(url.contains("usercenter")){
                HandlerCommunication.sendEmpty(LoginActivity.handler,900, handler);
            }
            return true;
        }
    }
}
