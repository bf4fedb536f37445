// Stand-in for the Tencent ijkplayer track description com.tencent.ijk.media.player.misc.ITrackInfo.
package com.tencent.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();
}
