package cn.prirotia.shen.commercial.affairs.widget;

/**
 * Where a SwipyRefreshLayout can be pulled: down at the top of its content
 * (refresh), up at the bottom (load more), or both.
 */
public enum SwipyRefreshLayoutDirection {
	TOP, BOTTOM, BOTH
}
