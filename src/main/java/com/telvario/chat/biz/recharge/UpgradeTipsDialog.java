/*
 * Builds the level-up congratulation dialog. The constructor inflates the layout and caches every
 * view. The caller then fills it with either showBoyUpgrade or showGirlUpgrade. Each of these
 * writes the shared header, shows one of the two sections and hides the other, and wires the help
 * link to dismiss the dialog and open a web page. The show methods only fill views, so the dialog
 * still has to be displayed with show().
 */
package com.telvario.chat.biz.recharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.bean.UpgradeGirlFunction;
import com.telvario.chat.biz.anim.gift.StrokeTextView;
import com.telvario.chat.biz.easy.TELVARIOEasyChatActivity;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.utils.SpHelper;
import com.xmbtaoliao.chat.R;

public class UpgradeTipsDialog extends Dialog {


    private Context context;
    private Window window;

    private ImageView topImg;
    private StrokeTextView topLevel;
    private TextView title;
    private TextView tips;
    private LinearLayout boyLayout;
    private LinearLayout girlLayout;

    private LinearLayout boyBtn1;
    private LinearLayout boyBtn2;
    private LinearLayout girlBtn1;
    private LinearLayout girlBtn2;

    private TextView boyBtn1Title;
    private TextView boyBtn1Tips;
    private TextView boyBtn2Title;
    private TextView boyBtn2Tips;

    private TextView girlBtn1Title;
    private TextView girlBtn1Tips;
    private TextView girlBtn2Title;

    private LinearLayout helpView;


    public UpgradeTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);

        // Kept so that click handlers can later start activities from this context.
        this.context = context;

        // Runs in the constructor so that every view field is bound before either show method
        // touches it.
        initViews();
    }

    private void openHelpPage(String url) {

        Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
        // The help page address travels under this extra key, and the page title is a fixed
        // string.
        intent.putExtra("hall_master_data", url);
        intent.putExtra("title", "如何快速升级");
        context.startActivity(intent);
    }

    private void initViews() {
        window = getWindow();

        // The content must be set on the window before the findViewById calls below, because
        // Dialog.findViewById searches this window's views.
        window.setContentView(R.layout.dialog_user_upgrade_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        // WRAP_CONTENT sizes the dialog to its layout instead of the theme's default width and
        // height.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        topImg = findViewById(R.id.dialog_user_upgrade_top_img);
        topLevel = findViewById(R.id.dialog_user_upgrade_top_level);
        title = findViewById(R.id.dialog_user_upgrade_title);
        tips = findViewById(R.id.dialog_user_upgrade_tips);
        girlLayout = findViewById(R.id.dialog_user_upgrade_girl_layout);
        boyLayout = findViewById(R.id.dialog_user_upgrade_boy_layout);
        girlBtn1 = findViewById(R.id.dialog_user_upgrade_girl_btn1);
        girlBtn2 = findViewById(R.id.dialog_user_upgrade_girl_btn2);
        boyBtn1 = findViewById(R.id.dialog_user_upgrade_boy_btn1);
        boyBtn2 = findViewById(R.id.dialog_user_upgrade_boy_btn2);
        girlBtn1Title = findViewById(R.id.dialog_user_upgrade_girl_btn1_title);
        girlBtn1Tips = findViewById(R.id.dialog_user_upgrade_girl_btn1_tips);
        girlBtn2Title = findViewById(R.id.dialog_user_upgrade_girl_btn2_title);
        boyBtn1Title = findViewById(R.id.dialog_user_upgrade_boy_btn1_title);
        boyBtn1Tips = findViewById(R.id.dialog_user_upgrade_boy_btn1_tips);
        boyBtn2Title = findViewById(R.id.dialog_user_upgrade_boy_btn2_title);
        boyBtn2Tips = findViewById(R.id.dialog_user_upgrade_boy_btn2_tips);
        helpView = findViewById(R.id.dialog_user_upgrade_help);
    }

    public void showBoyUpgrade(int level, String title1, String tips1, String url) {

        topImg.setImageResource(R.drawable.dialog_upgrade_boy_top);
        // The level number appears in three places, so a level of 3 gives the badge "Lv.3" and the
        // same number inside the title and tips strings.
        topLevel.setText("Lv." + level);
        title.setText("恭喜升级到财富" + level + "级!");
        tips.setText("财富" + level + "级享受权限");

        // Only one of the two sections is visible at a time, and this method shows the boy
        // section.
        girlLayout.setVisibility(View.GONE);
        boyLayout.setVisibility(View.VISIBLE);

        // Calling a show method again replaces this listener, so the last url passed wins.
        // Dismissing first closes the dialog before the web page opens.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openHelpPage(url);
            }
        });

    }

    public void showGirlUpgrade(int level, UpgradeGirlFunction function, String url) {

        topImg.setImageResource(R.drawable.dialog_upgrade_girl_top);
        topLevel.setText("Lv." + level);
        title.setText("恭喜升级到魅力" + level + "级!");
        tips.setText("魅力" + level + "级享受权限");

        girlLayout.setVisibility(View.VISIBLE);
        boyLayout.setVisibility(View.GONE);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openHelpPage(url);
            }
        });

        girlBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The constant goes first, so a null URL simply fails the match. Only this value
                // opens a screen, and any other value leaves intent null.
                if ("app_fastchat".equals(function.getUrl())) {
                    intent = new Intent(context, TELVARIOEasyChatActivity.class);
                    // A true flag is written to the "file_settings" preferences before the
                    // fast-chat screen is launched.
                    SpHelper.of(context, "file_settings").put("girl_fast_chat_tips", Boolean.TRUE);
                }
                // When nothing matched, the click does nothing and the dialog stays open.
                if (intent != null) {
                    dismiss();
                    context.startActivity(intent);
                }
            }
        });

    }


}
