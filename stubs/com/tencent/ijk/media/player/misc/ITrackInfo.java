// Stand-in for the Tencent ijkplayer track description com.tencent.ijk.media.player.misc.ITrackInfo; the
// stand-in player reports no tracks.
package com.tencent.ijk.media.player.misc;

public interface ITrackInfo {
}
