/*
 * Base for the app's fragment activities: it keeps a static list of live instances, added in
 * onCreate and removed in onDestroy under a lock on that list, and a static reference to the
 * instance between its onResume and onPause. Subclasses call setContentView(boolean, int), which
 * sets window features, measures the screen, creates the file helpers, preferences and share
 * service, and through setViews builds the progress and alert dialogs used by the show methods.
 * Fragment helpers swap content inside R.id.fragcontainer, and the static finish methods close the
 * listed instances from a snapshot. The listener interfaces are implemented with empty bodies so
 * subclasses override only the ones they use.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.PhoneHelper;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener, View.OnFocusChangeListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected FileHelper fileHelper, fileHelperConfig;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialog;
    protected HttpAsyncTaskUtils asyncTaskUtils = new HttpAsyncTaskUtils();
    /**
     * pandding is 3/92 of the screen width with integer division, for example 1080 * 3 / 92 = 3240
     * / 92, which gives 35.
     */
    protected int width, pandding;

    /**
     * Set in onResume and cleared in onPause, so it is null while no instance is resumed.
     */
    private static BaseActivity mForegroundActivity = null;
    /**
     * Ordered by creation; getCurrentActivity takes the last entry.
     */
    private static final List<BaseActivity> mActivities = new LinkedList<BaseActivity>();

    protected BaseApplication baseApplication;
    protected SharePreferenceUtil sharePreferenceUtil;

    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    protected ThreadManager.ThreadPoolProxy longPool = ThreadManager.getLongPool();

    // 控制何种的分享引擎
    public UMSocialService mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (mActivities) {
            mActivities.add(this);
        }
    }

    /**
     * Window features must be requested before content is set, which is why both branches call
     * requestWindowFeature before setContentView.
     */
    protected void setContentView(boolean isShowTitleBar, int layoutId) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        if (isShowTitleBar) {
            setContentView(layoutId);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layoutId);
        }
        // width is set here from the base context and set again in setViews from the activity.
        width = PhoneHelper.getScreenWidth(getBaseContext());
        pandding = (width * 3) / 92;

        fileHelper = new FileHelper(getBaseContext(), Configs.file_userInfo);
        fileHelperConfig = new FileHelper(getBaseContext(), Configs.file_userConfig);
        sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_login");

        baseApplication = (BaseApplication) this.getApplication();

        // setViews creates progressDialog and alertDialog; showProgress, closeProgress and
        // showAlertMsg depend on this call having run first.
        setViews();
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    private void setViews() {
        width = PhoneHelper.getScreenWidth(this);

        // 获取配置信息
        setPhoneConfig();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        alertDialog = new AlertDialog.Builder(this);
    }

    private void setPhoneConfig() {
        // Writes the window size into static fields of PhoneHelper, shared by everything that
        // reads them.
        PhoneHelper.phoneWidth = PhoneHelper.getWindowPx(this).widthPixels;
        PhoneHelper.phoneHeight = PhoneHelper.getWindowPx(this).heightPixels;
    }

    public void showProgress(String tipText) {
        // Cancels any dialog already showing before the message changes; offline, the tip text is
        // replaced by the no-network string.
        progressDialog.cancel();
        if (PhoneHelper.getNetActiveState(this)) {
            progressDialog.setMessage(tipText);
        } else {
            progressDialog.setMessage(getString(R.string.net_unconnect));
        }
        progressDialog.show();
    }

    public void closeProgress() {
        progressDialog.dismiss();
    }

    public void showAlertMsg(String title, String content) {
        // The same Builder is reused, so settings from earlier calls, such as a negative button
        // from the three-argument version, carry over into later dialogs.
        alertDialog.setTitle(title);
        if (PhoneHelper.getNetActiveState(this)) {
            alertDialog.setMessage(content);
        } else {
            alertDialog.setMessage(getString(R.string.net_unconnect));
        }

        alertDialog.show();
    }

    public void showAlertMsg(String title, String content, String btn) {
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        // The listener does nothing; pressing the button only closes the dialog.
        alertDialog.setNegativeButton(btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Sets the message again: online it keeps content, offline it is replaced by the
        // no-network string.
        if (PhoneHelper.getNetActiveState(this)) {
            alertDialog.setMessage(content);
        } else {
            alertDialog.setMessage(getString(R.string.net_unconnect));
        }
        alertDialog.show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int res) {
        Toast.makeText(this, getString(res), Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent;

        // Both branches build the same intent; extras are added only when a bundle is given.
        if (bundle == null) {
            intent = new Intent(this, clazz);
        } else {
            intent = new Intent(this, clazz);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startFragment(BaseFragment fragment, boolean isNeedBack) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment fills the container; with isNeedBack the transaction goes on
        // the back stack so Back undoes it.
        trans.replace(R.id.fragcontainer, fragment);
        if (isNeedBack) {
            trans.addToBackStack(null);
        }
        trans.commit();
    }

    public void startFragment(BaseFragment fragment, Bundle bundle, boolean isNeedBack) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Arguments are attached before the transaction is committed.
        fragment.setArguments(bundle);
        trans.replace(R.id.fragcontainer, fragment);
        if (isNeedBack) {
            trans.addToBackStack(null);
        }
        trans.commit();
    }

    public void startFragmentUp(BaseFragment fragment, boolean isNeedBack) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Sets the enter and exit animations and the ones used when the back stack is popped.
        trans.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top, R.anim.slide_in_from_top,
                R.anim.slide_out_to_bottom);
        trans.replace(R.id.fragcontainer, fragment);
        if (isNeedBack) {
            trans.addToBackStack(null);
        }
        trans.commit();
    }

    public void removeFragment(String tag) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Nothing is committed when no fragment has this tag.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            trans.remove(getSupportFragmentManager().findFragmentByTag(tag));
            trans.commit();
        }
    }

    public static void finishAll() {
        // Copies the list under the lock and finishes from the copy, so the lock is not held
        // during finish and removals in onDestroy do not affect the loop.
        List<BaseActivity> copy;
        synchronized (mActivities) {
            copy = new ArrayList<BaseActivity>(mActivities);
        }
        for (BaseActivity activity : copy)
            activity.finish();
    }

    public static void finishAll(BaseActivity except) {
        List<BaseActivity> copy;
        synchronized (mActivities) {
            copy = new ArrayList<BaseActivity>(mActivities);
        }
        for (BaseActivity activity : copy) {
            // Identity comparison: only that exact instance is kept open.
            if (activity != except)
                activity.finish();
        }

    }

    public static boolean hasActivity() {
        // Reads the size without taking the lock.
        return mActivities.size() > 0;
    }

    public static BaseActivity getForegroundActivity() {
        return mForegroundActivity;
    }

    public static BaseActivity getCurrentActivity() {
        List<BaseActivity> copy;
        synchronized (mActivities) {
            copy = new ArrayList<BaseActivity>(mActivities);
        }
        if (copy.size() > 0) {
            // Returns the most recently created instance that is still listed, which need not be
            // the one in the foreground.
            return copy.get(copy.size() - 1);
        } else {
            return null;
        }
    }

    public void exitApp() {
        finishAll();
        // Kills the process right after asking each listed instance to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Performs the same steps as exitApp.
     */
    public void exitApp1() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        // Recorded before super.onResume; onPause clears it again.
        mForegroundActivity = this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mForegroundActivity = null;
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onTabChanged(String tabId) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    protected BaseActivity() {
        super();
    }

    @Override
    protected void onDestroy() {
        // Removing under the same lock as onCreate keeps the list consistent with the snapshot
        // copies.
        synchronized (mActivities) {
            mActivities.remove(this);
        }
        super.onDestroy();
    }

    /**
     * For example, a real height of 2340 and a usable height of 2208 give 132.
     */
    public int getKeyheight() {
        // 屏幕真实高度减去窗口可用高度，即虚拟按键栏的高度

        int h = getWindowManager().getDefaultDisplay().getHeight();

        int realHeight = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is called through reflection. If that fails, realHeight stays 0 and the
            // result is negative.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // getRealMetrics reports the full display height, including system bars that getHeight
            // leaves out.
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight - h;
    }
}
