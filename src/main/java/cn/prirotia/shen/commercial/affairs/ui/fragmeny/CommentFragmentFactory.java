/*
 * Turns a tab position into a newly built page fragment, one new instance per call.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

/**
 * 吃货点评的三页: 全部, 晒单(CommentThirdFragment), 关注
 */
public class CommentFragmentFactory {

	public static final int TAB_ALL = 0;
	public static final int TAB_SHOW = 1;
	public static final int TAB_CARE = 2;

	public static BaseFragment createFragment(int position) {
		switch (position) {
		case TAB_SHOW:
			return new CommentThirdFragment();
		case TAB_CARE:
			return new CommentSecFragment();
		// Any other position, negative or past 2, gets the first page.
		default:
			return new CommentFirFragment();
		}
	}
}
