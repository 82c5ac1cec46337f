/*
 * Pairs a bitmap with its description and share id, set through the three-argument constructor or
 * field by field.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import android.graphics.Bitmap;

public class Upload {
    public Bitmap bitmap;
    public String description;
    public String shareid;

    public Upload(Bitmap bitmap, String description, String shareid) {
        this.bitmap = bitmap;
        this.description = description;
        this.shareid = shareid;
    }

    public Upload() {
    }
}
