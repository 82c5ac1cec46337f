/*
 * Pairs a payment mode text with an int image. The two-argument constructor leaves id null.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Pay {
    public String paymode;
    public int img;
    public String id;

    public Pay(String paymode, int img) {
        super();
        this.paymode = paymode;
        this.img = img;
    }

    public Pay() {
        super();
    }
}
