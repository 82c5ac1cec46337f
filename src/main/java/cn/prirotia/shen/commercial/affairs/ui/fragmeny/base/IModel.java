package cn.prirotia.shen.commercial.affairs.ui.fragmeny.base;

/**
 * 模拟mvp模式  接口 Model
 *
 */
public interface IModel {

}
