/*
 * Loads the EQZ page for a given action through RetrofitManager and reshapes it into one flat,
 * display-ready list before handing it on. The map step builds eqz.items in a fixed order: three
 * standalone images, then for each of the three boards a top image, a linked logo and one entry
 * per goods, and finally the bottom board. Entries of type 1 are images that may carry a link, and
 * entries of type 2 are goods carrying an id; the adapter uses that type to pick layouts and
 * column spans. The mapping runs on the io scheduler, and the listener is called on the Android
 * main thread.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.model;

import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.mode.Items;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 模拟MVP Model IEQZModel接口的实现类
 *
 */
public class IEQZModelImpl implements IEQZModel {


    /**
     * Returns the Subscription of the running request. An error anywhere in the chain, including
     * an exception thrown by the map step, goes to the second callback, so the listener is called
     * only on success.
     */
    @Override
    public Subscription getEQZData(final OnDataFinishListener onDataFinishListener, String action) {
        return RetrofitManager.getDefault().getEQZData(action)
                .map(new Func1<EQZ, EQZ>() {
                    @Override
                    public EQZ call(EQZ eqz) {
                        // Replaces any items list the response carried, so the list holds only the
                        // entries built here. Example: with 3 goods on each board the list ends up
                        // with 3 + 3 × (2 + 3) + 1 = 19 entries.
                        eqz.items = new ArrayList<Items>();
                        Items itemsH = new Items();
                        itemsH.logo = eqz.banners_bottom;
                        itemsH.url = eqz.banners_bottom_url;
                        itemsH.type = 1;
                        eqz.items.add(itemsH);
                        Items itemsM = new Items();
                        itemsM.logo = eqz.public_img;
                        itemsM.url = eqz.public_img_url;
                        itemsM.type = 1;
                        eqz.items.add(itemsM);
                        // The recommended-goods image is given no url here, unlike the two entries
                        // above.
                        Items itemsF = new Items();
                        itemsF.logo = eqz.recommendgoods_img;
                        itemsF.type = 1;
                        eqz.items.add(itemsF);
                        // Board headers (top) get no url; the logo entry below carries the board's
                        // link.
                        Items itemsAHtop = new Items();
                        itemsAHtop.logo = eqz.board1.top;
                        itemsAHtop.type = 1;
                        eqz.items.add(itemsAHtop);
                        Items itemsAHlogo = new Items();
                        itemsAHlogo.logo = eqz.board1.logo;
                        itemsAHlogo.url = eqz.board1.url;
                        itemsAHlogo.type = 1;
                        eqz.items.add(itemsAHlogo);
                        // Each goods of the board becomes a type 2 entry with its logo and goods
                        // id, in the order the board lists them. A null board or list throws here
                        // and ends in the error callback.
                        for (int i = 0; i < eqz.board1.list.size(); i++) {
                            Items itemsAHimg = new Items();
                            EQZ.Board1Entity.ListEntity listEntity = eqz.board1.list.get(i);
                            itemsAHimg.logo = listEntity.goodslogo;
                            itemsAHimg.id = listEntity.goodsid;
                            itemsAHimg.type = 2;
                            eqz.items.add(itemsAHimg);
                        }

                        Items itemsBHtop = new Items();
                        itemsBHtop.logo = eqz.board2.top;
                        itemsBHtop.type = 1;
                        eqz.items.add(itemsBHtop);
                        Items itemsBHlogo = new Items();
                        itemsBHlogo.logo = eqz.board2.logo;
                        itemsBHlogo.url = eqz.board2.url;
                        itemsBHlogo.type = 1;
                        eqz.items.add(itemsBHlogo);
                        for (int i = 0; i < eqz.board2.list.size(); i++) {
                            Items itemsBHimg = new Items();
                            EQZ.Board2Entity.ListEntity listEntity = eqz.board2.list.get(i);
                            itemsBHimg.logo = listEntity.goodslogo;
                            itemsBHimg.id = listEntity.goodsid;
                            itemsBHimg.type = 2;
                            eqz.items.add(itemsBHimg);
                        }

                        Items itemsCHtop = new Items();
                        itemsCHtop.logo = eqz.board3.top;
                        itemsCHtop.type = 1;
                        eqz.items.add(itemsCHtop);
                        Items itemsCHlogo = new Items();
                        itemsCHlogo.logo = eqz.board3.logo;
                        itemsCHlogo.url = eqz.board3.url;
                        itemsCHlogo.type = 1;
                        eqz.items.add(itemsCHlogo);
                        for (int i = 0; i < eqz.board3.list.size(); i++) {
                            Items itemsCHimg = new Items();
                            EQZ.Board3Entity.ListEntity listEntity = eqz.board3.list.get(i);
                            itemsCHimg.logo = listEntity.goodslogo;
                            itemsCHimg.id = listEntity.goodsid;
                            itemsCHimg.type = 2;
                            eqz.items.add(itemsCHimg);
                        }

                        // The bottom board is the last entry, after all three boards.
                        Items itemsEH = new Items();
                        itemsEH.logo = eqz.board_bottom.logo;
                        itemsEH.url = eqz.board_bottom.url;
                        itemsEH.type = 1;
                        eqz.items.add(itemsEH);
                        return eqz;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EQZ>() {
                    @Override
                    public void call(EQZ eqz) {
                        // Runs on the main thread, so the listener may touch views directly.
                        onDataFinishListener.onDataFinish(eqz);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only printed; the listener gets no call, so whatever the
                        // caller showed while waiting stays as it was.
                        throwable.printStackTrace();
                    }
                });
    }

}
