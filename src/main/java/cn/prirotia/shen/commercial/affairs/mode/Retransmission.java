/*
 * Serializable pair of name and uid. The no-argument constructor leaves both null.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

public class Retransmission implements Serializable {

    public String name;
    public String uid;

    public Retransmission() {
        super();
    }

    public Retransmission(String name, String uid) {
        super();
        this.name = name;
        this.uid = uid;
    }

}
