/*
 * Mutable, serializable holder for one video dating call's state and UI text: identifiers, timing
 * values, price text, recording settings, a TrtcInfo room descriptor, button bubbles, deny reasons
 * and a nested user profile. Most fields are package-private and paired with plain getters and
 * setters, so classes in the same package may also touch them directly. A few (button_text,
 * cancel, level, promise, show_time, _hangup_msg) are public. Only getPrice_txt adds logic,
 * falling back to the nested user profile when its own price text is blank, and toString renders a
 * chosen subset of fields as text.
 */
package com.telvario.chat.biz.dating.bean;

import com.facebook.react.bridge.Promise;
import com.telvario.chat.biz.p2p.av.mode.AVChatFlags;

import json.core.bind.annotation.FieldName;

import java.io.Serializable;
import java.util.List;

public class VideoDatingData implements Serializable {
    int uitype = 0;//聊天ui
    String action;
    boolean close;
    String appface;
    String btn_txt;

    String message;
    String system;
    int timeout;
    String timestamp;
    /**
     * checkStartInterval and checkInterval are long here and default to 0 until set.
     */
    long checkStartInterval;
    long checkInterval;
    String tips;
    String uid;
    String toUid;
    String rt_id;
    String callid;
    long tipstimeout;
    /**
     * Raw price text. getPrice_txt substitutes user_info.price_txt when this is null or empty, but
     * toString prints this raw value.
     */
    String price_txt;
    List<ButtonBubble.Item> button_bubble;
    private boolean recordVideo = false;
    private boolean recordAudio = false;
    /**
     * Copied from AVChatFlags.mode when the object is constructed, so later changes to that flag
     * leave an existing instance unchanged.
     */
    private int recordMode = AVChatFlags.mode;
    private List<String> deny_reason;//拒绝理由
    /**
     * List of styled text segments, each with type, content, size and color; it is not printed by
     * toString.
     */
    private List<ContentArr> content_arr;
    private TrtcInfo trtc_info;

    /**
     * button_text and cancel are public yet also have accessors.
     */
    public String button_text;

    public Cancel cancel;

    /**
     * level and show_time are public longs with no accessors and default to 0.
     */
    public long level;
    String align;
    String tag;
    String title;
    String to_head;


    /**
     * React Native bridge Promise carried with this data; it is public, has a getter and setter,
     * and is left out of toString.
     */
    public Promise promise;
    public long show_time;

    /**
     * is_preview defaults to false and is read through isIs_preview.
     */
    boolean is_preview;
    String fromuid;

    /**
     * The serialized name is given explicitly as "_hangup_msg", the same text as the field name.
     */
    @FieldName(name = "_hangup_msg")
    public String _hangup_msg;

    /**
     * response, steps and user_info are nested objects with accessors but are not included in
     * toString.
     */
    VideoDatingUIResponse response;
    GuideDataResponse steps;
    UserInfo user_info;

    public String getAction() {
        return action;
    }

    public String getAlign() {
        return align;
    }

    public String getAppface() {
        return appface;
    }

    public String getBtn_txt() {
        return btn_txt;
    }

    public List<ButtonBubble.Item> getButton_bubble() {
        return button_bubble;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getCallid() {
        return callid;
    }

    public Cancel getCancel() {
        return cancel;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    public long getCheckStartInterval() {
        return checkStartInterval;
    }

    public List<ContentArr> getContent_arr() {
        return content_arr;
    }

    public List<String> getDeny_reason() {
        return deny_reason;
    }

    public String getFromuid() {
        return fromuid;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns price_txt when it is non-null and non-empty. Otherwise it falls back to
     * user_info.price_txt, which may itself be null, and returns "" only when user_info is null.
     * Example: price_txt "" with user_info.price_txt "X" gives "X", and price_txt null with no
     * user_info gives "".
     */
    public String getPrice_txt() {
        if (price_txt == null || "".equals(price_txt)) {
            if (user_info != null) {
                return user_info.price_txt;
            }
            return "";
        }
        return price_txt;
    }

    public Promise getPromise() {
        return promise;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public VideoDatingUIResponse getResponse() {
        return response;
    }

    public String getRt_id() {
        return rt_id;
    }

    public GuideDataResponse getSteps() {
        return steps;
    }

    public String getSystem() {
        return system;
    }

    public String getTag() {
        return tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTips() {
        return tips;
    }

    public long getTipstimeout() {
        return tipstimeout;
    }

    public String getTitle() {
        return title;
    }

    public String getToUid() {
        return toUid;
    }

    public String getTo_head() {
        return to_head;
    }

    public TrtcInfo getTrtc_info() {
        return trtc_info;
    }

    public String getUid() {
        return uid;
    }

    public int getUitype() {
        return uitype;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public String get_hangup_msg() {
        return _hangup_msg;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isIs_preview() {
        return is_preview;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public boolean isRecordVideo() {
        return recordVideo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public void setButton_bubble(List<ButtonBubble.Item> button_bubble) {
        this.button_bubble = button_bubble;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public void setCancel(Cancel cancel) {
        this.cancel = cancel;
    }

    public void setCheckInterval(long checkInterval) {
        this.checkInterval = checkInterval;
    }

    public void setCheckStartInterval(long checkStartInterval) {
        this.checkStartInterval = checkStartInterval;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setContent_arr(List<ContentArr> content_arr) {
        this.content_arr = content_arr;
    }

    public void setDeny_reason(List<String> deny_reason) {
        this.deny_reason = deny_reason;
    }

    public void setFromuid(String fromuid) {
        this.fromuid = fromuid;
    }

    public void setIs_preview(boolean is_preview) {
        this.is_preview = is_preview;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPrice_txt(String price_txt) {
        this.price_txt = price_txt;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setRecordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
    }

    public void setResponse(VideoDatingUIResponse response) {
        this.response = response;
    }

    public void setRt_id(String rt_id) {
        this.rt_id = rt_id;
    }

    public void setSteps(GuideDataResponse steps) {
        this.steps = steps;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTipstimeout(long tipstimeout) {
        this.tipstimeout = tipstimeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setTo_head(String to_head) {
        this.to_head = to_head;
    }

    public void setTrtc_info(TrtcInfo trtc_info) {
        this.trtc_info = trtc_info;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUitype(int uitype) {
        this.uitype = uitype;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public void set_hangup_msg(String _hangup_msg) {
        this._hangup_msg = _hangup_msg;
    }

    @Override
    public String toString() {
        // Lists uitype through button_bubble in a fixed order and omits content_arr, button_text,
        // cancel, level, align, tag, title, to_head, promise, show_time, response, steps and
        // user_info. Nested lists and trtc_info print through their own toString, and fromuid and
        // _hangup_msg are printed without quotes.
        return "VideoDatingData{" +
                "uitype=" + uitype +
                ", action='" + action + '\'' +
                ", close=" + close +
                ", appface='" + appface + '\'' +
                ", btn_txt='" + btn_txt + '\'' +
                ", message='" + message + '\'' +
                ", system='" + system + '\'' +
                ", timeout=" + timeout +
                ", timestamp='" + timestamp + '\'' +
                ", checkStartInterval=" + checkStartInterval +
                ", checkInterval=" + checkInterval +
                ", tips='" + tips + '\'' +
                ", uid='" + uid + '\'' +
                ", toUid='" + toUid + '\'' +
                ", rt_id='" + rt_id + '\'' +
                ", callid='" + callid + '\'' +
                ", tipstimeout=" + tipstimeout +
                ", price_txt='" + price_txt + '\'' +
                ", recordVideo=" + recordVideo +
                ", recordAudio=" + recordAudio +
                ", recordMode=" + recordMode +
                ", deny_reason=" + deny_reason +
                ", trtc_info=" + trtc_info +
                ", is_preview=" + is_preview +
                ", fromuid=" + fromuid +
                ", _hangup_msg=" + _hangup_msg +
                ", button_bubble=" + button_bubble +
                '}';
    }

    /**
     * Cancel pairs a title and a description, both public and null unless set.
     */
    public static class Cancel implements Serializable {
        public String desc;
        public String title;
    }

    /**
     * Holds no fields of its own and serves only to scope Item, which is the element type of
     * button_bubble.
     */
    public static class ButtonBubble implements Serializable {

        public static class Item implements Serializable {
            public String color;
            public String content;
            public String size;
            public String type;

            @Override
            public String toString() {
                // Prints type first, then content, size and color, which differs from the
                // declaration order.
                return "Item{" +
                        "type='" + type + '\'' +
                        ", content='" + content + '\'' +
                        ", size='" + size + '\'' +
                        ", color='" + color + '\'' +
                        '}';
            }
        }
    }

    /**
     * This price_txt is the fallback read by getPrice_txt in the enclosing class; is_verify
     * defaults to false.
     */
    public static class UserInfo implements Serializable {
        public String age;
        public String appface;
        public String distance;
        public boolean is_verify;
        public String nick_name;
        public String price_txt;
        public String status;
    }

    /**
     * All fields are public. sdkAppId is a long that is 0 when unset, and the rest are strings
     * that are null when unset.
     */
    public static class TrtcInfo implements Serializable {
        public String roomId;
        public long sdkAppId;
        public String userSig;
        public String privateMapKey;
        public String privateMapKeyExpire;
        public String privateMapKeyRole;

        @Override
        public String toString() {
            // Prints all six fields in declaration order; this is what the outer toString shows
            // for trtc_info.
            return "TrtcInfo{" +
                    "roomId='" + roomId + '\'' +
                    ", sdkAppId=" + sdkAppId +
                    ", userSig='" + userSig + '\'' +
                    ", privateMapKey='" + privateMapKey + '\'' +
                    ", privateMapKeyExpire='" + privateMapKeyExpire + '\'' +
                    ", privateMapKeyRole='" + privateMapKeyRole + '\'' +
                    '}';
        }
    }

    /**
     * ContentArr has the same four style fields as ButtonBubble.Item but no toString override, so
     * it prints in the default Object form.
     */
    public static class ContentArr implements Serializable {
        public String type;

        public String content;
        public String size;
        public String color;
    }
}
