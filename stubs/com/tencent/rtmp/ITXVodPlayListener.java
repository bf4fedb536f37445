// Stand-in for the Tencent LiteAV VOD player listener com.tencent.rtmp.ITXVodPlayListener.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
