/*
 * Requests device identifiers from MdidSdk and keeps the result in static fields that every
 * instance shares. startInit runs initSdk with this object as the SDK listener. OnSupport then
 * receives the identifiers, passes a text summary to the callback, stores the OAID when it is
 * supported and non-empty, and marks initialization done, after which getOaid and getInitDone
 * return the stored state.
 */
package com.telvario.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.telvario.chat.common.utils.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * OAID采集调用类，初始化完成会通过回调告知结果。
 */
public class OaidHelper implements IIdentifierListener {

    private static boolean oaidSupported = false;
    /**
     * Starts empty and keeps the last supported OAID. A later unsupported callback does not clear
     * it.
     */
    private static String oaidValue = "";
    private static AtomicBoolean initDone = new AtomicBoolean(false);

    private OaidCallback callback;

    public interface OaidCallback {
        void onInfo(String info);
    }

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * 执行初始化SDK调用，三星设备不初始化，直接返回0。
     */
    private int initSdk(Context context) {
        String manufacturer = NetworkUtils.getManufacturer().toLowerCase();
        if (manufacturer.contains("samsung")) {
            return 0;
        }
        MdidSdk mdidSdk = new MdidSdk();
        return mdidSdk.InitSdk(context, this);
    }

    public static String getOaid() {
        return oaidValue;
    }

    public static AtomicBoolean getInitDone() {
        return initDone;
    }

    @Override
    public void OnSupport(boolean support, IdSupplier data) {

        // With no supplier, the method returns before the callback runs and before initDone is
        // set, so initDone stays false.
        if (data == null) {
            return;
        }

        String oaid = data.getOAID();
        String vaid = data.getVAID();
        String aaid = data.getAAID();
        StringBuilder builder = new StringBuilder();
        // The summary has one newline-terminated line each for the support flag and for the three
        // identifiers.
        builder.append("support: ").append((support ? "true" : "false")).append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idInfo = builder.toString();
        if (callback != null) {
            callback.onInfo(idInfo);
        }
        oaidSupported = support && !TextUtils.isEmpty(oaid);
        if (oaidSupported) {
            oaidValue = oaid;
        }
        // This is set after oaidValue is written, so a thread that reads true through the
        // AtomicBoolean also sees that write.
        initDone.set(true);
    }

    public void startInit(Context context) {
        long startTime = System.currentTimeMillis();
        final int ret = initSdk(context);
        long endTime = System.currentTimeMillis();
        String message = "return value: " + ret;
    }

}
