/*
 * Holds static share-report state across one share. Callers set pendingSource before sharing, and
 * ShareHelper sets shareTarget before each SDK send. reportShare runs on completion and posts
 * shareNotify only for Room or VideoShow sources. Cancel and error clear both values.
 */
package com.telvario.chat.share;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.http.RoomOnlineListResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;

import java.util.HashMap;

public class ShareReporter {
    public enum ShareSource {
        None,       // 无
        Room,       // 直播间
        VideoShow,  // 视频秀
        Other,      // 其他
    }

    public enum ShareTarget {
        None,       // 无
        Wx,         // 微信
        WxFriends,  // 微信朋友圈
        QQ,         // QQ好友
        Qzone,      // QQ空间
    }

    /**
     * Static, so only one pending share is tracked at a time. Starting another share overwrites
     * it.
     */
    private static ShareSource pendingSource;   // 待分享来源
    private static ShareTarget shareTarget;     // 分享目标

    /**
     * Maps the recorded target to the shareFromWhere value. None and null both map to an empty
     * string.
     */
    private static String getTargetName() {
        if (shareTarget == ShareTarget.Wx) {
            return "wx";
        } else if (shareTarget == ShareTarget.WxFriends) {
            return "wx_friends";
        } else if (shareTarget == ShareTarget.QQ) {
            return "qq";
        } else if (shareTarget == ShareTarget.Qzone) {
            return "qzone";
        }

        return "";
    }

    public static void setPendingSource(ShareSource source) {
        pendingSource = source;
    }

    public static void setShareTarget(ShareTarget target) {
        shareTarget = target;
    }

    // 上报分享结果
    public static void reportShare() {
        // Any other source, including null, is reset and nothing is sent.
        if (!(pendingSource == ShareSource.VideoShow || pendingSource == ShareSource.Room)) {
            pendingSource = ShareSource.None;
            return;
        }

        HashMap<String, String> hashMap = CommonUtils.getAuthParams();

        if (pendingSource == ShareSource.Room) {
            // A room share without a room id is dropped and its source reset.
            if (RoomState.getInstance().getRoomId() == null || RoomState.getInstance().getRoomId() == null) {
                pendingSource = ShareSource.None;
                return;
            }

            hashMap.put("roomid", RoomState.getInstance().getRoomId());
            hashMap.put("chatRoomid", RoomState.getInstance().getChatRoomId());
        }

        // The source is reset before sending, so a repeated completion does not report twice.
        // shareTarget is not reset here.
        pendingSource = ShareSource.None;
        hashMap.put("shareFromWhere", getTargetName());
        RequestParams params = new RequestParams(hashMap);
        // Both outcomes are ignored; the report is fire-and-forget.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/share/shareNotify"), params, new BaseJsonHandler(RoomOnlineListResponse.class) {
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(HttpBaseResponse respInfo) {

            }
        });
    }
}
