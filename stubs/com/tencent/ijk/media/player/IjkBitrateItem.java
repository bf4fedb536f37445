// Stand-in for the Tencent ijkplayer bitrate entry com.tencent.ijk.media.player.IjkBitrateItem; the
// stand-in player plays single-rendition sources, so it never lists one.
package com.tencent.ijk.media.player;

public class IjkBitrateItem {
}
