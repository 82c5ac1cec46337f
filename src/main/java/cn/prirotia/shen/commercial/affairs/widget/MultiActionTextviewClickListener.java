/*
 * Callback that receives the InputObject tied to a clicked text action.
 */
package cn.prirotia.shen.commercial.affairs.widget;

public interface MultiActionTextviewClickListener {
    void onTextClick(InputObject object);
}
