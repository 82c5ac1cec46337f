/*
 * View contract for the TTX screen: bind a TTX model, and open an activity carrying one string
 * extra.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.view;

import cn.prirotia.shen.commercial.affairs.mode.TTX;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;

public interface ITTXView<T> extends IView {

	void bindData(TTX ttx);
	void startActivity(String name, String link, Class<T> cls);
}
