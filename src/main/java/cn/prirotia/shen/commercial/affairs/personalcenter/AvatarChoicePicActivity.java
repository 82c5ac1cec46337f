package cn.prirotia.shen.commercial.affairs.personalcenter;

import cn.prirotia.shen.commercial.affairs.activity.HeadMenuActivity;

/**
 * 选择头像(拍照或相册): answers RESULT_OK with "photo_path", as HeadMenuActivity does.
 */
public class AvatarChoicePicActivity extends HeadMenuActivity {
}
