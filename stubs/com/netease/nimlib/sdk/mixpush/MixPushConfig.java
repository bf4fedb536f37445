/* Stand-in for the NetEase NIM SDK (not served): vendor push credentials. */
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String hwAppId;
    public String hwCertificateName;
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public String oppoCertificateName;
}
