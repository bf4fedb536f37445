/*
 * Prompts about location in one of two modes, chosen by the locationEnabled flag given at
 * construction. When the flag is false, confirm requests coarse and fine location permissions
 * through the callback, or opens the app's permission settings when there is no callback. When it
 * is true, confirm starts the system location source settings for a result. Every confirm branch
 * then dismisses. The close button reports failure to the callback before dismissing, while the
 * separate close text only dismisses and does not notify it.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.biz.permission.PermissionCallbackAdapter;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionUtils;
import com.xmbtaoliao.chat.R;

/**
 * 位置权限提示
 */
public class LocationPermissionDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    /**
     * When true, the title and body are replaced with the location-service text and confirm opens
     * the system location settings; when false, the layout text stays and confirm takes the
     * permission route.
     */
    private boolean locationEnabled;

    private PermissionCallbackAdapter callback;

    public LocationPermissionDialog(Context context,boolean locationEnabled, PermissionCallbackAdapter callback) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.locationEnabled = locationEnabled;
        this.callback = callback;

        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_position);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            TextView title = (TextView) findViewById(R.id.titleTv);
            TextView contentTv = (TextView) findViewById(R.id.contentTv);
            TextView permissionEnableBtn = (TextView) findViewById(R.id.dialog_position_ok_btn);
            View permissionCloseIv = findViewById(R.id.dialog_position_close_btn);
            // closeTv goes to onCloseClick rather than onClick, so it closes without calling
            // callback.onFailed.
            findViewById(R.id.closeTv).setOnClickListener(this::onCloseClick);
            permissionCloseIv.setOnClickListener(this);
            permissionEnableBtn.setOnClickListener(this);

            if (this.locationEnabled) {
                title.setText("开启位置服务");
                contentTv.setText("位置权限获取失败,请检查\n是否开启位置服务");
            }
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_position_close_btn:
                // A null callback is allowed here: the dialog still closes, but no failure is
                // reported.
                if (callback != null) {
                    callback.onFailed();
                }
                dismiss();
                break;
            // In the location-service branch the context is cast to Activity, so a non-Activity
            // context throws there; the result comes back to that activity's onActivityResult with
            // request code 989.
            case R.id.dialog_position_ok_btn:
                if (!locationEnabled) {
                    if (callback != null) {
                        // 请求权限
                        PermissionChecker.requestPermissions(callback, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
                    }
                    else {
                        // 跳转到权限设置
                        PermissionUtils.openPermissionSettings(context);
                    }
                }
                else {
                    // 开启定位服务
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 989);
                }
                // Runs after the permission request or settings launch has been started, in every
                // confirm branch.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The cancel flags are set right after super.show, so back press and outside taps do not close
     * this dialog; only its buttons do.
     */
    @Override
    public void show() {
        super.show();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
