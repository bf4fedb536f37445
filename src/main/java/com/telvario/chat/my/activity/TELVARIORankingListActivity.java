/*
 * Hosts the ranking list: onCreate sets the layout and adds one fragment into flContainer,
 * RankingListFragment2 when LoginManager reports SMS login disabled and RankingListFragment
 * otherwise.
 */
package com.telvario.chat.my.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.userinfo.RankingListFragment;
import com.telvario.chat.userinfo.RankingListFragment2;
import com.xmbtaoliao.chat.R;

public class TELVARIORankingListActivity extends BaseActivity {

    /**
     * Overridden with an empty body, so BaseActivity's version of this method does nothing on this
     * screen.
     */
    @Override
    protected void initDefaultStatusBar() {

    }

    Fragment currentFragment;

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Chosen once on each onCreate and kept in currentFragment.
        currentFragment = LoginManager.getInstance().isSmsLoginDisabled() ? RankingListFragment2.newInstance() : RankingListFragment.newInstance();
        fm.beginTransaction().add(R.id.flContainer, currentFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        initFragment();
    }
}
