/*
 * Shows the profile page of the user id passed as "touid" by choosing one of two profile fragments
 * from a LoginManager check and adding it in onCreate. It also offers a dialog that leads the user
 * to real-name verification.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.userinfo.UserInfoFragment2;
import com.telvario.chat.userinfo.UserInfoFragment3;
import com.telvario.chat.utils.PageScene;
import com.xmbtaoliao.chat.R;

public class TELVARIOUserInfoActivity extends BaseActivity {
    Fragment contentFragment;

    private int touid;

    private String webAppFace;

    /**
     * touid defaults to 0 when absent, and both it and "webappface" go to the chosen fragment's
     * factory.
     */
    private void initFragment() {
        Intent intent = getIntent();
        touid = intent.getIntExtra("touid", 0);
        webAppFace = intent.getStringExtra("webappface");

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (LoginManager.getInstance().isXmbTelvarioApp()) {
            contentFragment = UserInfoFragment3.newInstance(touid, webAppFace);
        } else {
            contentFragment = UserInfoFragment2.newInstance(touid, webAppFace);
        }

        fragmentManager.beginTransaction().add(R.id.flContainer, contentFragment).commit();
    }

    /**
     * 提示用户通过实名认证后才可发布动态，并可跳转去认证
     */
    public void showVerifyDialog() {
        ConfirmDialog mDialog = new ConfirmDialog(this);
        // Neither back press nor an outside touch closes the dialog, so the user must choose one
        // of its two buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.addText("通过实名认证后，才可发布动态，快去认证吧~");
        mDialog.setPositiveButtonWithText("去认证", (view) -> onVerifyClick(mDialog, view));
        mDialog.setNegativeButtonWithText("取消", (view) -> mDialog.dismiss());
        mDialog.show();
    }

    private void onVerifyClick(ConfirmDialog d, View v) {
        // Opens the "verifyTab" route through the hybrid router, then dismisses the dialog.
        HybridRouterModule.startActivity(this, "verifyTab", null, false);
        d.dismiss();
    }

    @Override
    public PageScene getScene() {
        return PageScene.normal;
    }

    @Override
    protected void initDefaultStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initFragment();

    }
}
