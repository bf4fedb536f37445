package com.telvario.chat.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.bean.ShareBean;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xmbtaoliao.chat.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares a ShareBean to one of four targets: 0 is the WeChat chat, 1 is WeChat Moments, 2 is a QQ
 * friend and 3 is Qzone. Images are loaded through Glide with no disk cache. Beans with sys == 1
 * go through a system ACTION_SEND intent aimed at the app's share activity. All other beans use
 * the WeChat or QQ SDK. Before each SDK send, the target is recorded in ShareReporter. QQ results
 * return through the IUiListener methods, which report or clear that state.
 * ShareCallback.onShareDone fires only on the early exits: app not installed, or image load
 * failed.
 */
public class ShareHelper implements IUiListener {
    /**
     * Passed as the type to startShareIntent, where it selects a plain-text or an image MIME type.
     */
    private static int typeText = 0;
    private static int typeImage = 1;
    /**
     * Created on the first QQ share and reused by later ones.
     */
    private Tencent tencent;
    private Context context;
    /**
     * Optional; every use is null-checked.
     */
    private ShareCallback callback;

    public interface ShareCallback{
        void onShareDone();
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public ShareHelper(Context context){
        this.context = context;
    }

    /**
     * Target values other than 0 to 3 do nothing.
     */
    public void share(final ShareBean shareBean, final int target){
        if(target == 0 || target == 1){
            shareToWechat(shareBean, target);
        }
        else if(target == 2 || target == 3){
            shareToQq(shareBean, target);
        }
    }

    private void shareToWechat(final ShareBean shareBean, final int target){
        sendWechatShare(shareBean,target);
    }

    /**
     * Creates the Tencent instance before checking that QQ is installed. With an image, it
     * downloads the image and shares it. Without one, it shares a link card.
     */
    private void shareToQq(final ShareBean shareBean, int target){
        if(tencent == null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }

        if(!CommonUtils.isQqInstalled(context)){
            ToastHelper.showText("您还未安装QQ客户端");
            if (callback != null){
                callback.onShareDone();
            }
            return;
        }

        if (!TextUtils.isEmpty(shareBean.getImg())) {
            // The download is asynchronous. The share starts only in onResourceReady, after this
            // method has returned.
            GlideRequestFactory.withContext(context).asBitmap().load(shareBean.getImg()).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
                    if (callback != null){
                        callback.onShareDone();
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Only a QQ friend share with sys == 1 uses the system intent. Qzone with sys
                    // == 1 still saves a file and goes through the SDK.
                    if (target == 2 && shareBean.getSys() == 1) {
                        shareImageToQq("", "", typeImage, resource);
                    } else {
                        String tag = "/img_share/";
                        boolean result = false;
                        // Saves to a public Pictures/img_share/ folder, because the QQ SDK is
                        // given a local file path, not a bitmap.
                        File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), tag);
                        if (!dirFile.exists()) {
                            result = dirFile.mkdirs();
                        }
                        // Continues if mkdirs succeeded or the folder already existed. Otherwise
                        // nothing is shared and the callback is not called.
                        if (result || dirFile.exists()) {
                            // The current-millis name keeps repeated shares from overwriting one
                            // another.
                            String file = "share_" + System.currentTimeMillis() + ".jpg";
                            File currentFile = new File(dirFile, file);
                            Logger.getInstance().error("currentFile:" + currentFile.getAbsolutePath());
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(currentFile);
                                // The bitmap is written as a full-quality JPEG and flushed before
                                // the path is handed to QQ.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                // The two branches differ only in cflag and the recorded target.
                                // Both call shareToQQ.
                                if (target == 2) {
                                    Bundle params = new Bundle();
                                    params.putInt("req_type", 5);
                                    params.putString("imageLocalUrl", currentFile.getAbsolutePath());
                                    params.putString("appName", context.getString(com.xmbtaoliao.chat.R.string.app_name));
                                    params.putInt("cflag", 2);
                                    ShareReporter.setShareTarget(ShareReporter.ShareTarget.QQ);
                                    // The cast requires that the context given to the constructor
                                    // is an Activity. Here a failed cast is caught and logged.
                                    tencent.shareToQQ((Activity) context, params, ShareHelper.this);
                                } else if (target == 3) {
                                    Bundle params = new Bundle();
                                    params.putInt("req_type", 5);
                                    params.putString("imageLocalUrl", currentFile.getAbsolutePath());
                                    params.putString("appName", context.getString(com.xmbtaoliao.chat.R.string.app_name));
                                    params.putInt("cflag", 1);
                                    ShareReporter.setShareTarget(ShareReporter.ShareTarget.Qzone);
                                    tencent.shareToQQ((Activity) context, params, ShareHelper.this);
                                }
                            } catch (Exception e) {
                                // Any exception from writing the file or calling the SDK is only
                                // logged. The callback is not called.
                                Logger.getInstance().debugException(e);
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException closeException) {
                                        closeException.printStackTrace();
                                    }

                                }

                            }
                        }
                    }

                }
            });
            // Stops here so the link-share code below does not also run.
            return;
        }

        // For a link share, QQ friend gets a single imageUrl string plus appName. Qzone gets
        // imageUrl as a list and goes through shareToQzone. Neither path here catches a failed
        // Activity cast.
        if(target == 2){
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareBean.getShareTitle());
            params.putString("summary", shareBean.getShareContent());
            params.putString("targetUrl", shareBean.getTargetUrl());
            params.putString("imageUrl", shareBean.getImageIconURL());
            params.putString("appName", context.getString(com.xmbtaoliao.chat.R.string.app_name));
            ShareReporter.setShareTarget(ShareReporter.ShareTarget.QQ);
            tencent.shareToQQ((Activity)context, params, this);
        }
        else if(target == 3){
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareBean.getShareTitle());
            params.putString("summary",shareBean.getShareContent());
            params.putString("targetUrl", shareBean.getTargetUrl());
            ArrayList<String> list = new ArrayList<>();
            list.add(shareBean.getImageIconURL());
            params.putStringArrayList("imageUrl",list);
            ShareReporter.setShareTarget(ShareReporter.ShareTarget.Qzone);
            tencent.shareToQzone((Activity)context, params, this);
        }

    }

    /**
     * Clearing both source and target means a later reportShare call sends nothing for this share.
     */
    @Override
    public void onCancel() {
        ToastHelper.showText("取消分享");
        ShareReporter.setPendingSource(ShareReporter.ShareSource.None);
        ShareReporter.setShareTarget(ShareReporter.ShareTarget.None);
    }

    /**
     * Only a completed QQ share triggers the report. reportShare then decides from the pending
     * source whether to post it.
     */
    @Override
    public void onComplete(Object o){
        ToastHelper.showText("分享成功");
        ShareReporter.reportShare();
    }

    /**
     * Logs the SDK error code and message, then clears the same state as onCancel.
     */
    @Override
    public void onError(UiError uiError) {
        ToastHelper.showText("分享失败");
        Logger.getInstance().error(uiError.errorCode+","+uiError.errorMessage);
        ShareReporter.setPendingSource(ShareReporter.ShareSource.None);
        ShareReporter.setShareTarget(ShareReporter.ShareTarget.None);
    }

    /**
     * Edge length in pixels of the square thumbnail sent with WeChat messages.
     */
    private final int imageSize = 100;


    /**
     * Loads the bean's img when present, otherwise its icon URL. hasImg then decides between an
     * image message and a webpage card. The install check runs only after the download finishes.
     */
    private void sendWechatShare(final ShareBean shareBean, final int target){
        final boolean hasImg = !TextUtils.isEmpty(shareBean.getImg());
        String imageUrl = hasImg ? shareBean.getImg() : shareBean.getImageIconURL();
        GlideRequestFactory.withContext(context).asBitmap().load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null){
                    callback.onShareDone();
                }
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    // A new IWXAPI is created and registered with the variant's app id on every
                    // share.
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WxAppIds.getAppId(),true);
                    iwxapi.registerApp(WxAppIds.getAppId());

                    if(!iwxapi.isWXAppInstalled()){
                        ToastHelper.showText("您还未安装微信客户端");
                        if (callback != null){
                            callback.onShareDone();
                        }
                        return;
                    }

                    if(hasImg == true){
                        // 系统图片走系统分享，其余通过微信SDK分享图片
                        if(shareBean.getSys() == 1){
                            if(target == 0){
                                shareImageToWechat("","",typeImage, resource);
                            } else if(target == 1){
                                shareImageToMoments("","",resource);
                            }
                        } else {
                            // The full bitmap is sent as the image, and a 100x100 PNG copy serves
                            // as the thumbnail.
                            WXImageObject imageObject = new WXImageObject(resource);

                            Bitmap thumb = Bitmap.createScaledBitmap(resource, imageSize, imageSize, true);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);

                            byte[] thumbData = baos.toByteArray();

                            WXMediaMessage msg = new WXMediaMessage(imageObject);
                            msg.thumbData = thumbData;

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.message = msg;

                            // scene and transaction follow the target: 0 maps to scene 0, 1 maps
                            // to scene 1. With any other target, both keep their defaults and no
                            // target is recorded.
                            if(target == 0){
                                req.transaction = "share_to_wechat";
                                req.scene = 0;
                                ShareReporter.setShareTarget(ShareReporter.ShareTarget.Wx);
                            }
                            else if(target == 1){
                                req.transaction = "share_to_wechat_friends";
                                req.scene = 1;
                                ShareReporter.setShareTarget(ShareReporter.ShareTarget.WxFriends);
                            }
                            iwxapi.sendReq(req);
                            // Only the scaled thumbnail is recycled. The Glide-supplied resource
                            // is left alone.
                            thumb.recycle();
                        }
                    }
                    else {

                        // For a webpage card, the icon is shrunk to the thumbnail, and the title,
                        // description and URL come from the bean.
                        Bitmap thumb = Bitmap.createScaledBitmap(resource, imageSize, imageSize, true);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);

                        byte[] thumbData = baos.toByteArray();

                        final WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = shareBean.getTargetUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = shareBean.getShareTitle();
                        msg.description = shareBean.getShareContent();
                        msg.thumbData = thumbData;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;

                        if(target == 0){
                            req.transaction = "share_to_wechat";
                            req.scene = 0;
                            ShareReporter.setShareTarget(ShareReporter.ShareTarget.Wx);
                        }
                        else if(target == 1){
                            req.transaction = "share_to_wechat_friends";
                            req.scene = 1;
                            ShareReporter.setShareTarget(ShareReporter.ShareTarget.WxFriends);
                        }
                        iwxapi.sendReq(req);
                        thumb.recycle();
                    }
                } catch (Exception e) {
                    Logger.getInstance().debugException(e);
                }
            }
        });
    }

    /**
     * Scans every installed package and compares names case-insensitively. It stops at the first
     * match.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for ( int i = 0; i < pinfo.size(); i++ )
        {
            String pn = pinfo.get(i).packageName;
            if ( pn.equalsIgnoreCase(packagename) ) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    private void startShareIntent(String packageName, String classLabel, String appLabel, String subject, String content, int type, Bitmap shareBitmap) {
        if (!packageName.isEmpty() && !this.isAppInstalled(context, packageName)) {
            ToastHelper.showText("请先安装" + appLabel);
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (type == typeText) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            } else if (type == typeImage){
                shareIntent.setType("image/*");
                // Writes a copy of the bitmap into the media store on each share. If that returns
                // null, the intent carries no image stream.
                String bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), shareBitmap, null, null);
                Uri uri;
                if (bitmapPath != null) {
                    uri = Uri.parse(bitmapPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }

            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An explicit component skips the chooser and opens the given activity in that app
            // directly.
            if (!packageName.isEmpty()) {
                shareIntent.setComponent(new ComponentName(packageName, classLabel));
                context.startActivity(shareIntent);
            } else {
                context.startActivity(Intent.createChooser(shareIntent, subject));
            }
        }
    }



    private void shareImageToWechat(String subject, String content, int type, Bitmap shareBitmap) {
        // Targets WeChat's image share screen for a single chat.
        String packageName = "com.tencent.mm";
        String classLabel = "com.tencent.mm.ui.tools.ShareImgUI";
        this.startShareIntent(packageName, classLabel, "微信", subject, content, type, shareBitmap);
    }


    private void shareImageToMoments(String subject, String content, Bitmap shareBitmap) {
        // Same package as the chat share; only the activity differs, and the type is fixed to
        // image.
        String packageName = "com.tencent.mm";
        String classLabel = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        this.startShareIntent(packageName, classLabel, "微信", subject, content, typeImage, shareBitmap);
    }

    private void shareImageToQq(String subject, String content, int type, Bitmap shareBitmap) {
        // Targets QQ's share entry activity.
        String packageName = "com.tencent.mobileqq";
        String classLabel = "com.tencent.mobileqq.activity.JumpActivity";
        this.startShareIntent(packageName, classLabel, "QQ", subject, content, type, shareBitmap);
    }
}
