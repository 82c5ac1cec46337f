package cn.prirotia.shen.commercial.affairs.personalcenter;

/**
 * 裁剪相册/分享圈的图片: as ClipPictureActivity, the result is read from bitmapByte.
 */
public class AlbumClipPictureActivity extends ClipPictureActivity {
}
