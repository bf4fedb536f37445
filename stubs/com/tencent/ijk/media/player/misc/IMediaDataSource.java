// Stand-in for the Tencent ijkplayer custom data source com.tencent.ijk.media.player.misc.IMediaDataSource.
package com.tencent.ijk.media.player.misc;

public interface IMediaDataSource {
}
