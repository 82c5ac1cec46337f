/*
 * Contract a screen fulfils for its presenter: progress display, closing, network check and
 * presenter injection.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.base;

/**
 * 模拟mvp模式  接口 View
 *
 */
public interface IView<T> {
    void showProgress();

    void hideProgress();

    void finish();

    void setPresenter(T presenter);

    boolean checkNet();
}
