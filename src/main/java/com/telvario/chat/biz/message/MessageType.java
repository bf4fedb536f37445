/*
 * Classifies an IM SDK message into one of the app's message kinds, using its SDK message type
 * and, for call and custom messages, its attachment's class and fields. Callers use fromMessage,
 * which passes the message type and attachment to the private typeOf mapper; isCustomBar builds on
 * fromMessage to test for the three timed-content kinds. Each constant pairs a numeric code, read
 * through getCode, with a description string. Unmatched SDK types map to undef, and custom
 * messages whose attachment is null or not recognised map to the generic custom kind.
 */
package com.telvario.chat.biz.message;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.biz.p2p.message.attachment.BqmmAttachment;
import com.telvario.chat.biz.p2p.message.attachment.EmptyAttachment;
import com.telvario.chat.biz.p2p.message.attachment.EmptyStateAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TipAttachment;
import com.telvario.chat.biz.p2p.message.attachment.AudioMessageAttachment;
import com.telvario.chat.biz.p2p.message.attachment.DeprecatedAttachment;
import com.telvario.chat.biz.p2p.message.attachment.FileMessageAttachment;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.biz.p2p.message.attachment.KefuLinkAttachment;
import com.telvario.chat.biz.p2p.message.attachment.MsgAttachment2;
import com.telvario.chat.biz.p2p.message.attachment.QuestionAttachment;
import com.telvario.chat.biz.p2p.message.attachment.QuestionAttachmentV2;
import com.telvario.chat.biz.p2p.message.attachment.SimpleTextMessage;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleAttachment;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleShareAttachment;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TextAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TimedContentAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TruthAskAttachment;

public enum MessageType {
    undef(-1, "Unknown"),
    text(0, ""),
    image(1, "图片"),
    audio(2, "语音"),
    video(3, "视频"),
    location(4, "位置"),
    notification(5, "通知消息"),
    file(6, "文件"),
    avchat(7, "音视频通话"),
    avchat_audio(8, "音频通话"),
    avchat_video(9, "视频通话"),
    tip(10, "提醒消息"),

    custom(100, "自定义消息"),

    custom_gift(1001, "礼物消息"),

    custom_truth_request(1002, "私密真心话,发起"),

    custom_truth_question(1003, "私密真心话,问答"),

    custom_bqmm(1004, "表情云文本消息"),

    custom_bqmm_big_face(1005, "表情云大表情消息"),

    custom_fee(1006, "费用消息"),

    custom_system_tips(1007, "系统提示钻石，豆，亲密度变化通知"),

    custom_bar_text(1008, "阅后即焚，文本"),

    custom_bar_audio(1009, "阅后即焚，语音"),

    custom_bar_image(1009, "阅后即焚，图片"),

    custom_warn(1010, "IM警告消息"),

    custom_tips(1011, "IM提示消息"),

    custom_huati(1012, "趣味话题"),

    custom_kefu(1013, "客服消息"),

    custom_sweet_circle_gift(1014, "动态礼物消息"),

    custom_sweet_circle_comment(1015, "动态评论消息"),

    chargecomed(1016,"充值到账");

    /**
     * Numeric code returned by getCode; typeOf never reads it and matches on SDK types and
     * attachment classes instead.
     */
    private final int code;
    final String description;

    MessageType(int code, String description){
        this.code = code;
        this.description = description;
    }

    /**
     * Looks at the attachment only for avchat and custom messages; for every other SDK type the
     * attachment is ignored, so a null one is harmless there.
     */
    private static MessageType typeOf(MsgTypeEnum msgType, MsgAttachment attachment){
        if (msgType == MsgTypeEnum.text)  {
            return text;
        }else if (msgType == MsgTypeEnum.image){
            return image;
        }else if (msgType == MsgTypeEnum.audio){
            return audio;
        }else if (msgType == MsgTypeEnum.video){
            return video;
        }else if (msgType == MsgTypeEnum.location){
            return location;
        }else if (msgType == MsgTypeEnum.notification){
            return notification;
        }else if (msgType == MsgTypeEnum.file){
            return file;
        }else if (msgType == MsgTypeEnum.avchat){
            // The attachment is cast without an instanceof check. A null attachment yields the
            // generic avchat kind; otherwise VIDEO gives avchat_video and every other call type
            // gives avchat_audio.
            AVChatAttachment avChatAttachment = (AVChatAttachment) attachment;
            if (avChatAttachment != null){
                AVChatType type = avChatAttachment.getType();
                if (type == AVChatType.VIDEO){
                    return avchat_video;
                }else {
                    return avchat_audio;
                }
            }else {
                return avchat;
            }
        }else if (msgType == MsgTypeEnum.tip){
            return tip;
        }else if (msgType == MsgTypeEnum.custom){
            // The order of these instanceof checks decides the result for attachments that match
            // more than one class, because the first matching branch wins. When the Bqmm branch
            // returns nothing, the code skips the later branches and falls through to custom.
            if (attachment != null) {
                if (attachment instanceof GiftAttachment){
                    // This test is reached only after the GiftAttachment test has passed, so a
                    // SweetCircleShareAttachment yields custom_sweet_circle_gift only when it is
                    // also a GiftAttachment.
                    if (attachment instanceof SweetCircleShareAttachment){
                        return custom_sweet_circle_gift;
                    }
                    return custom_gift;
                }else if (attachment instanceof QuestionAttachment){
                    return custom_truth_request;
                }else if (attachment instanceof QuestionAttachmentV2){
                    return custom_truth_question;
                }else if (attachment instanceof MsgAttachment2){
                    return custom_huati;
                }else if (attachment instanceof BqmmAttachment){
                    if (attachment instanceof SweetCircleAttachment){
                        return custom_sweet_circle_comment;
                    }else {
                        BqmmAttachment bqmmAttachment = (BqmmAttachment) attachment;
                        // Content type 2 maps to custom_bqmm and type 1 to custom_bqmm_big_face.
                        // Null content or any other value, for example 0, leaves the chain and
                        // returns custom.
                        if (bqmmAttachment.getBqmmContent() != null){
                            int type = bqmmAttachment.getBqmmContent().getType();
                            if (type == 2){
                                return custom_bqmm;
                            }else if (type == 1){
                                return custom_bqmm_big_face;
                            }
                        }
                    }
                }else if (attachment instanceof SystemTipsAttachment){
                    return custom_system_tips;
                }else if (attachment instanceof SimpleTextMessage){
                    return chargecomed;
                }else if (attachment instanceof TimedContentAttachment){
                    return custom_bar_text;
                }else if (attachment instanceof AudioMessageAttachment){
                    return custom_bar_audio;
                }else if (attachment instanceof FileMessageAttachment){
                    return custom_bar_image;
                }else if (attachment instanceof EmptyAttachment ||
                attachment instanceof EmptyStateAttachment ||
                 attachment instanceof TipAttachment ||
                attachment instanceof TextAttachment){
                    return custom_warn;
                }else if (attachment instanceof DeprecatedAttachment){
                    return custom_tips;
                }else if (attachment instanceof TruthAskAttachment) {
                    // A TruthAskAttachment is reported as a call kind: type 3 gives avchat_audio,
                    // and any other value, for example 1, gives avchat_video.
                    int type = ((TruthAskAttachment) attachment).getType();
                    if (type == 3){
                        return avchat_audio;
                    }else {
                        return avchat_video;
                    }
                } else if (attachment instanceof KefuLinkAttachment) {
                    return custom_kefu;
                }
            }
            return custom;
        }
        return undef;
    }

    /**
     * The message must be non-null because it is dereferenced directly. The result is never null,
     * since typeOf ends with undef.
     */
    public static MessageType fromMessage(IMMessage message){
        return typeOf(message.getMsgType(), message.getAttachment());
    }

    /**
     * True for the kinds produced from TimedContentAttachment, AudioMessageAttachment and
     * FileMessageAttachment. The message is classified again on every call.
     */
    public static boolean isCustomBar(IMMessage message){
        MessageType type = fromMessage(message);
        return type == custom_bar_audio
                || type == custom_bar_image
                || type == custom_bar_text;
    }

    public final int getCode() {
        return code;
    }

}
