/*
 * Shows an update prompt with the version name and a content text in which each "|" becomes a line
 * break. updateType picks the behavior. Values 2 and 4 show the close icon, and values 4 and 5
 * open linkUrl with an ACTION_VIEW intent. Any other value requests the storage permissions, then
 * starts an APK download through ApkInstaller when the system download provider is enabled, and
 * shows UpdateDownloadDialog. If the provider is disabled, a toast appears and the provider's
 * app-details settings page opens instead.
 */
package com.telvario.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.base.ui.view.dialog.UpdateDownloadDialog;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.download.ApkInstaller;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout updateButton;
    private TextView contentText;
    private ImageView closeButton;
    /**
     * Value 2 shows the close icon and dismisses once the download starts. Value 3 is passed as
     * true to UpdateDownloadDialog. Value 4 shows the close icon, opens the link and dismisses.
     * Value 5 opens the link and stays open.
     */
    private int updateType;
    private String linkUrl;
    private String updateContent, apkUrl, versionName;
    private TextView versionText;
    private Window window;

    /**
     * updateContent must not be null, because replaceAll is called on it. The views are built
     * here, so the dialog is ready before show.
     */
    public UpdateDialog(Context context, String versionName, String updateContent, int updateType, String apkUrl, String linkUrl) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.versionName = versionName;
        this.updateType = updateType;
        // replaceAll takes a regex, so the pipe is escaped. For example, "a|b" becomes "a\nb".
        this.updateContent = updateContent.replaceAll("\\|", "\n");
        this.apkUrl = apkUrl;
        this.linkUrl = linkUrl;
        initViews();
    }


    /**
     * 检查系统下载管理器是否启用
     *
     * @return true=已启用（使用系统下载），false=被禁用（降级方案）
     */
    private boolean isDownloadEnabled() {
        // A DEFAULT or ENABLED state counts as enabled. Any exception, such as the package not
        // being installed, yields false.
        try {
            PackageManager pm = context.getPackageManager();
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void downloadApk() {
        // When the provider is disabled, the method shows a toast, opens its settings page and
        // returns without downloading.
        if (!isDownloadEnabled()) { // 用户强制禁用，走降级方案
            ToastHelper.showText("下载服务不可用,请开启");
            openDownloadSettings();
            return;
        }
        if (!TextUtils.isEmpty(apkUrl)) {
            // Nothing starts when apkUrl is empty, and the caller then shows no progress dialog.
            ApkInstaller.startDownload(context, apkUrl, context.getResources().getString(com.xmbtaoliao.chat.R.string.app_name));
        }
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_update);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width comes from ScreenInsets.rightInset, and the height wraps the content.
        attributes.width = (int) ScreenInsets.rightInset;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        updateButton = (LinearLayout) findViewById(R.id.update_dialog_btn);
        versionText = (TextView) findViewById(R.id.update_dialog_version);
        contentText = (TextView) findViewById(R.id.update_dialog_content);
        closeButton = (ImageView) findViewById(R.id.update_dialog_close);
        versionText.setText(versionName);
        contentText.setText(updateContent);
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (updateType == 2 || updateType == 4) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks that some activity can handle the intent before starting it, so startActivity cannot
     * throw ActivityNotFoundException. If none can, the settings page is simply not opened.
     */
    private boolean isIntentResolvable(Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    private void openDownloadSettings() {
        final String SYS_DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + SYS_DOWNLOAD_MANAGER_PACKAGE));
        if (isIntentResolvable(intent)) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_dialog_btn:
                // Link types return before the permission request. Exceptions, such as Uri.parse
                // on a null linkUrl, are printed, and the dialog stays open.
                if (updateType == 4 || updateType == 5) {
                    try {
                        Uri uri = Uri.parse(linkUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The link is started from the top activity. If there is none, nothing
                        // opens, but type 4 still dismisses.
                        Activity currentActivity = AppManager.getAppManager().getTopActivity();
                        if (null != currentActivity) {
                            currentActivity.startActivity(intent);
                        }
                        if (updateType == 4) {
                            dismiss();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        // Computed with the same checks downloadApk uses, so the progress dialog
                        // appears only when a download was actually started.
                        boolean canDownload = isDownloadEnabled() && !TextUtils.isEmpty(apkUrl);
                        downloadApk();
                        if (!canDownload) {
                            return;
                        }
                        UpdateDownloadDialog dialog = new UpdateDownloadDialog(context, updateType == 3);
                        // The progress dialog cannot be cancelled by a touch outside it or by
                        // back.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        // Only type 2 closes this prompt. Type 3 leaves it showing under the
                        // progress dialog.
                        if (updateType == 2) {
                            dismiss();
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.update_dialog_close:
                dismiss();
                break;
        }
    }
}
