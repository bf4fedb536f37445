// Stand-in for the Tencent ijkplayer media description com.tencent.ijk.media.player.MediaInfo.
package com.tencent.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public long mDurationMs;
    public int mWidth;
    public int mHeight;
}
