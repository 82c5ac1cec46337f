/*
 * Turns a search tab position into a newly built result fragment, one new instance per call.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

/**
 * 搜索结果的三页: 综合, 价格, 销量
 */
public class SearchFragmentFactory {

	public static final int TAB_ALL = 0;
	public static final int TAB_PRICE = 1;
	public static final int TAB_SELL = 2;

	public static BaseFragment createFragment(int position) {
		switch (position) {
		case TAB_PRICE:
			return new SearchPriceFragment();
		case TAB_SELL:
			return new SearchSellFragment();
		default:
			// Any other position, negative or past 2, gets the combined results page.
			return new SearchFragment();
		}
	}
}
