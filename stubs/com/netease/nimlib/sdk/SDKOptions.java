/* Stand-in for the NetEase NIM SDK (not served): init options (none is read in-process). */
package com.netease.nimlib.sdk;

public class SDKOptions {
}
