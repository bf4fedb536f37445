// Stand-in for the Walle-style channel reader (com.leon.channel, not served). The channel is read
// from the app's manifest meta-data "CHANNEL" (or "channel"); null when the build carries none.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object channel = info.metaData.get("CHANNEL");
            if (channel == null) {
                channel = info.metaData.get("channel");
            }
            return channel == null ? null : String.valueOf(channel);
        } catch (Exception e) {
            return null;
        }
    }
}
