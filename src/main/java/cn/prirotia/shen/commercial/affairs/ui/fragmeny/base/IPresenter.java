/*
 * Lifecycle hooks a view forwards to its presenter: resume and destroy.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.base;

/**
 * 模拟mvp模式  接口 Presenter
 *
 */
public interface IPresenter {
    void onDestroy();

    void onResume();
}
