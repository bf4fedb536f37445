/*
 * Converts IM attachment JSON into typed attachment objects and back. parse reads an envelope
 * holding an integer "type" and an optional "data" object, picks a class by that type, and lets
 * the object load the "data" part. buildJson writes the same envelope, and BaseAttachment.toJson
 * calls it, so outgoing and incoming messages share one shape. Types with no case of their own
 * become RawJsonAttachment, and a large group of codes share SystemTipsAttachment, which keeps the
 * code and decides from it which fields to read.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.telvario.chat.common.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AttachmentParser implements MsgAttachmentParser {

    /**
     * Puts the type and, only when data is non-null, the data object into a new JSON object, so
     * buildJson(10, null) yields an object holding only type 10 and no "data" key.
     */
    public static String buildJson(int type, JSONObject data) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (data != null) {
            json.put("data", data);
        }

        return json.toJSONString();
    }

    /**
     * Returns the attachment for the given text, or null. Any exception during parsing, type
     * lookup, construction or loading is caught; the raw text is logged as an error and the stack
     * trace at debug level. Because the attachment is assigned before loadData runs, a failure
     * inside loadData still returns that partly filled object, while a failure earlier returns
     * null.
     */
    @Override
    public MsgAttachment parse(String json) {
        BaseAttachment attachment = null;
        try {
            JSONObject data = JSON.parseObject(json);
            // getInteger gives an Integer, so a missing or null "type" fails when unboxed into int
            // and ends in the catch with a null result; text that fastjson parses to no object
            // fails the same way on this call.
            int type = data.getInteger("type");
            if (type == 660 || type == 662 || type == 205 || type == 661) {
                String message = "解析消息(不等于收到消息)im msg : " + data.toJSONString();
            }
            switch (type) {
                case 2:
                    attachment = new GiftAttachment();
                    break;
                case 3:
                    attachment = new UserUidAttachment();
                    break;
                case 4:
                    attachment = new QuestionAttachment();
                    break;
                case 5:
                    attachment = new QuestionAttachmentV2();
                    break;
                case 400:
                    attachment = new SweetCircleAttachment();
                    break;
                case 401:
                    attachment = new SweetCircleShareAttachment();
                    break;
                case 7:
                    attachment = new TimedContentAttachment();
                    break;
                // Types 8 and 9 pass the "data" object to their constructor and return at once,
                // skipping loadData below, so a missing "data" reaches those constructors as null.
                case 8: {
                    return new AudioMessageAttachment(data.getJSONObject("data"));
                }
                case 9: {
                    return new FileMessageAttachment(data.getJSONObject("data"));
                }
                case 10:
                    attachment = new EmptyAttachment();
                    break;
                case 11:
                    attachment = new EmptyStateAttachment();
                    break;
                case 12:
                    attachment = new TipAttachment();
                    break;
                case 13:
                    attachment = new DeprecatedAttachment();
                    break;
                case 51:
                    attachment = new MsgAttachment2();
                    break;
                case 100:
                    attachment = new BqmmAttachment();
                    break;
                case 222:
                    attachment = new TruthAskAttachment();
                    break;
                case 230:
                    attachment = new KefuLinkAttachment();
                    break;
                case 241:
                    attachment = new RewardPanelPayload();
                    break;
                case 621:
                    attachment = new ReplyActionMessage();
                    break;
                case 630:
                    attachment = new NoticePayload();
                    break;
                case 631:
                    attachment = new RichTipPayload();
                    break;
                case 632:
                    attachment = new GiftPayload();
                    break;
                case 640:
                    attachment = new AlertDialogPayload();
                    break;
                case 641:
                    attachment = new VideoVerifyRewardPayload();
                    break;
                case 650:
                    attachment = new TimeoutActionMessage();
                    break;
                case 660:
                    attachment = new VideoDatingMessage();
                    break;
                case 661:
                    attachment = new VideoDatingNoticeMessage();
                    break;
                case 662:
                    attachment = new VideoDatingStateMessage();
                    break;
                case 670:
                    attachment = new UserProfilePayload();
                    break;
                case 2001:
                    attachment = new TextAttachment();
                    break;
                case 237:
                    attachment = new MsgIdMessage();
                    break;
                case 238:
                    attachment = new TipTextMessage();
                    break;
                case 239:
                    attachment = new SimpleTextMessage();
                    break;
                case 251:
                    attachment = new ActionCardPayload();
                    break;
                case 252:
                    attachment = new ListCardPayload();
                    break;
                case 253:
                    attachment = new BubbleMessage();
                    break;
                // Every code in this group maps to a SystemTipsAttachment that keeps the code as
                // its tipsType and branches on it; a code added here also needs a branch in
                // SystemTipsAttachment.parseData, or, outside 600 to 700, nothing is read. Code
                // 205 is also listed in the check above the switch.
                case 201:
                case 202:
                case 203:
                case 205:
                case 206:
                case 207:
                case 208:
                case 209:
                case 210:
                case 212:
                case 213:
                case 214:
                case 215:
                case 216:
                case 217:
                case 218:
                case 219:
                case 220:
                case 221:
                case 223:
                case 224:
                case 225:
                case 226:
                case 227:
                case 228:
                case 229:
                case 231:
                case 232:
                case 233:
                case 254:
                case 255:
                case 600:
                case 601:
                case 602:
                case 603:
                case 604:
                case 605:
                case 606:
                case 608:
                case 610:
                case 611:
                case 612:
                case 613:
                case 614:
                case 620:
                    attachment = new SystemTipsAttachment(type);
                    break;
                // Unlisted codes, such as 999, become RawJsonAttachment instead of null, so every
                // well-formed envelope yields an object.
                default:
                    attachment = new RawJsonAttachment();
                    break;
            }
            // Reached by every case that did not return; loadData skips a missing "data", leaving
            // the attachment with its defaults.
            attachment.loadData(data.getJSONObject("data"));
        } catch (Exception e) {
            Logger.getInstance().error(json);
            Logger.getInstance().debugException(e);
        }
        // Null only when the failure happened before an attachment was created.
        return attachment;
    }
}
