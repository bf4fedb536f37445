/* Stand-in for the NetEase NIM SDK (not served): init options (kept, none is read in-process). */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public com.netease.nimlib.sdk.mixpush.MixPushConfig mixPushConfig;
}
