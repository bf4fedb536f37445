/*
 * Shows the activity_motion layout and does nothing else: it keeps no state, handles no input and
 * makes no requests.
 */
package com.telvario.chat.my.activity;

import android.os.Bundle;

import com.telvario.chat.base.ui.activity.BaseActivity;
import com.xmbtaoliao.chat.R;

public class TELVARIOSelectPhotoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion);
    }
}
