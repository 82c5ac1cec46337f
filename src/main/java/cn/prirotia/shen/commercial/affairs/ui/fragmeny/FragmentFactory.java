/*
 * Builds the main tab fragments by tab index and caches one instance per index in a static map
 * shared by both overloads. The second overload also rebuilds the web tab when its stored address
 * no longer matches the current token. An unknown index leaves the switch with null, and that null
 * is stored and returned.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.ui.agentweb.AgentWebFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

	public static final int TAB_HOME = 0;// 首页
	public static final int TAB_GOODS = 1;// 商家
	public static final int TAB_SHOPPING_CART = 2;// 购物车
	public static final int TAB_INFORMATION = 3;// 资讯
	public static final int TAB_SETTING = 4;// 设置
	public static final int TAB_AGENTWEB = 5;// 网页

	private static Map<Integer, BaseFragment> mFragmentMap = new HashMap<Integer, BaseFragment>();// 集合一定要单例初始化，否则会反复初始化

	/**
	 * Returns the cached fragment for pos if there is one; otherwise creates it and caches it.
	 * Here the web tab address ends in "token=" with no token value.
	 */
	public static BaseFragment createFragment(int pos) {
		BaseFragment fragment = null;
		fragment = mFragmentMap.get(pos);

		if (fragment == null) {

			switch (pos) {
			case TAB_HOME:
				fragment = new HomeFragment();// 首页区域
				break;
			case TAB_GOODS:
				fragment = new GoodsFragment();
				break;
			case TAB_SHOPPING_CART:
				fragment = new ShoppingCartFragment();
				break;
			case TAB_INFORMATION:
				fragment = new InformationFragment();
				break;
			case TAB_SETTING:
				fragment = new SettingFragment();
				break;
				case TAB_AGENTWEB:
					Bundle mBundle = new Bundle();
					mBundle.putString("url_key","https://api.shop.example/EPayHHApp/home.php?token=");
					fragment = new AgentWebFragment();
					fragment.setArguments(mBundle);
					break;
			}

			mFragmentMap.put(pos, fragment);// 缓存对象到集合
		}

		return fragment;
	}

	/**
	 * Same as the overload above, but the web tab address carries the token cached under "token"
	 * in CacheUtils.
	 */
	public static BaseFragment createFragment(int pos,Context context) {
		BaseFragment fragment = null;
		fragment = mFragmentMap.get(pos);
		// The cached web tab is dropped when its address differs from the one for the current
		// token: cached "...token=abc" with current token "xyz" fails the match, so a new fragment
		// for "...token=xyz" replaces the map entry. One created by the first overload mismatches
		// unless the token is empty.
		if (fragment != null && pos == TAB_AGENTWEB && fragment.getArguments() != null
				&& !("https://api.shop.example/EPayHHApp/home.php?token=" + CacheUtils.getStringData(context, "token", "")).equals(fragment.getArguments().getString("url_key"))) {
			fragment = null;// 令牌已变化，重新创建网页页面
		}

		if (fragment == null) {

			switch (pos) {
				case TAB_HOME:
					fragment = new HomeFragment();// 首页区域
					break;
				case TAB_GOODS:
					fragment = new GoodsFragment();
					break;
				case TAB_SHOPPING_CART:
					fragment = new ShoppingCartFragment();
					break;
				case TAB_INFORMATION:
					fragment = new InformationFragment();
					break;
				case TAB_SETTING:
					fragment = new SettingFragment();
					break;
				case TAB_AGENTWEB:
					Bundle mBundle = new Bundle();
					mBundle.putString("url_key","https://api.shop.example/EPayHHApp/home.php?token="+ CacheUtils.getStringData(context,"token",""));
					fragment = new AgentWebFragment();
					fragment.setArguments(mBundle);
					break;
			}

			mFragmentMap.put(pos, fragment);// 缓存对象到集合
		}

		return fragment;
	}
}
