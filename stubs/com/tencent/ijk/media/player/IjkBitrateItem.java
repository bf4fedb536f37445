// Stand-in for the Tencent ijkplayer bitrate entry com.tencent.ijk.media.player.IjkBitrateItem.
package com.tencent.ijk.media.player;

public class IjkBitrateItem {
    public int index;
    public int width;
    public int height;
    public int bitrate;
}
