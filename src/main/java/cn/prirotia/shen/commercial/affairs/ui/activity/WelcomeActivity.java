/*
 * Declares an activity whose onCreate only runs the platform's default creation and sets no
 * content view.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class WelcomeActivity extends  Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
