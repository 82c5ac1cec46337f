/*
 * Shows the personal_name layout; nothing else is set up.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.R;

public class PersonalReceiptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.personal_name);
    
    }

}
