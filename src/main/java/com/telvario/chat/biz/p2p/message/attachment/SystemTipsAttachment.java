/*
 * Holds the payloads of many system-notice codes in one class: the constructor's code becomes both
 * the envelope type and tipsType, and parseData and buildData branch on it to choose which keys of
 * the "data" object are read or written. AttachmentParser creates instances for incoming messages
 * and calls loadData, which reaches parseData; outgoing instances are built with the public
 * constructor and setters, after which toJson calls buildData. Reading and writing are not mirror
 * images: several codes are read but write an empty data object, and codes 232, 233, 91100001 and
 * 91100002 are only written, adding device and account values through putCommonParams. Fields a
 * code does not touch keep Java defaults, 0 or null.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.google.gson.Gson;
import com.telvario.chat.bean.UpgradeGirlFunction;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.PageScene;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SystemTipsAttachment extends BaseAttachment {
    /**
     * Filled only for code 201 from _mycoin, _mybean, _mysex and _mygold, and written back under
     * the same keys for that code.
     */
    private int myCoin;
    private int myBean;
    private int mySex;
    private int myGold;
    private int tuid;
    private int rtId;
    /**
     * Null until a code 227 message is parsed; then a new list built from "rate_tag", empty when
     * that array is absent or empty.
     */
    private List<String> rateTags;
    private String msg;
    private String title;
    private String mask;
    private String succ;
    private String url;
    private WeekStar weekStar;
    private GiftDownloadInfo levelUp;
    private String content;
    private UpgradeGirlFunction function;
    private int id;
    private int count;
    private String roomId;
    private String scene;
    private String roomToken;
    private String appface;
    private String nickname;
    private int sex;
    private int level;
    private int age;
    private String rtmp;
    /**
     * For codes 600 through 700 inclusive, the whole data object turned back into text for callers
     * to read themselves; no single field is extracted for those codes.
     */
    private String json;
    /**
     * Set only by setScene from the chat scene's extra value and written only for code 232.
     */
    private String touid;

    /**
     * Outgoing device and account values, written by putCommonParams under their wire keys; uid is
     * also filled when a code 223 message is parsed.
     */
    private String mm;
    private String uid;
    private String imToken;
    private String deviceSystemName;
    private String buvid;
    private String versionCode;
    private String imei;
    private String macAddress;
    private String app;
    private String token;

    /**
     * Value of the "type" key inside data for codes 233, 91100001 and 91100002, kept apart from
     * the envelope's integer type.
     */
    private String type3;
    private String code;
    private String fromUid;
    private String timestamp;

    private String callId;
    private String system;
    /**
     * Set together with the inherited type in the constructor, so the branches and the envelope
     * use the same number.
     */
    private int tipsType;//用来区别SystemTipsAttachment的各种Type

    /**
     * Any int is accepted; a code with no branch reads nothing (outside 600 to 700) and writes an
     * empty data object.
     */
    public SystemTipsAttachment(int tipsType) {
        super(tipsType);
        String message = "SystemTipsAttachment tipsType" + tipsType;
        this.tipsType = tipsType;
    }

    /*写入设备与账号参数*/
    private void putCommonParams(JSONObject jsonPayload) {
        // Wire keys differ from field names, such as _imtoken, _buvid, version_code, macaddress
        // and _app; null fields are still put, and fastjson by default leaves null values out when
        // the object is turned into text.
        jsonPayload.put("mm", mm);
        jsonPayload.put("uid", uid);
        jsonPayload.put("_imtoken", imToken);
        jsonPayload.put("deviceSystemName", deviceSystemName);
        jsonPayload.put("_buvid", buvid);
        jsonPayload.put("version_code", versionCode);
        jsonPayload.put("imei", imei);
        jsonPayload.put("macaddress", macAddress);
        jsonPayload.put("_app", app);
        jsonPayload.put("token", token);
    }

    public int getMyCoin() {
        return myCoin;
    }

    public int getMyGold() {
        return myGold;
    }

    public int getMySex() {
        return mySex;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceSystemName(String deviceSystemName) {
        this.deviceSystemName = deviceSystemName;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public void setRtId(int rtId) {
        this.rtId = rtId;
    }

    /**
     * The chat scene's extra value is copied into touid at this moment, so a later change to that
     * extra does not reach buildData; any other scene, or a non-String extra, leaves touid as it
     * was.
     */
    public void setScene(String scene) {
        this.scene = scene;
        if (scene != null && scene.equals(PageScene.chat.getName())) {
            Object o = PageScene.chat.getExtra();
            if (o != null && o instanceof String) {
                touid = (String) o;
            }
        }
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sets type3, not the inherited int type, so the envelope's "type" stays the constructor code.
     */
    public void setType(String type3) {
        this.type3 = type3;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    /**
     * Returns a new object on every call and never null, so toJson always writes a "data" key,
     * which is an empty object for codes with empty branches or no branch, such as 212 to 215,
     * 220, 223 or 600.
     */
    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        if (tipsType == 201) {
            data.put("_mycoin", myCoin);
            data.put("_mybean", myBean);
            data.put("_mysex", mySex);
            data.put("_mygold", myGold);
        } else if (tipsType == 202) {
            data.put("tuid", tuid);
        } else if (tipsType == 203) {
            // For 203, 254, 255 and 205 only tuid and msg are written, while parseData also reads
            // rt_id for 203, 254 and 255, so rtId does not survive a parse followed by toJson.
            data.put("tuid", tuid);
            data.put("msg", msg);
        } else if (tipsType == 254) {
            data.put("tuid", tuid);
            data.put("msg", msg);
        } else if (tipsType == 255) {
            data.put("tuid", tuid);
            data.put("msg", msg);
        } else if (tipsType == 205) {
            data.put("tuid", tuid);
            data.put("msg", msg);
        } else if (tipsType == 206) {
            data.put("tuid", tuid);
        } else if (tipsType == 207) {
            data.put("tuid", tuid);
        } else if (tipsType == 208) {
            data.put("level", level);
            data.put("mask", mask);
            data.put("succ", succ);
            data.put("url", url);
        } else if (tipsType == 209) {
            data.put("level", level);
            // The UpgradeGirlFunction object is put as it is and left to fastjson to serialize
            // when the envelope becomes text.
            data.put("_function", function);
            data.put("url", url);
        } else if (tipsType == 210) {
            data.put("msg", msg);
        } else if (tipsType == 213/*week star*/||
                tipsType == 212/*level up*/||
                tipsType == 214||
                tipsType == 215) {
        } else if (tipsType == 216) {
            data.put("msg", msg);
            data.put("tuid", tuid);
        } else if (tipsType == 217) {
            data.put("title", title);
            data.put("content", content);
            data.put("url", url);
        } else if (tipsType == 218) {
            data.put("id", id);
        } else if (tipsType == 219) {
            data.put("id", id);
        } else if(tipsType == 220||
                tipsType == 221||
                tipsType == 227||
                tipsType == 228||
                tipsType == 229)
        {

        }
        else if (tipsType == 232) {
            // Writes scene, then touid only when the scene is the chat scene and touid is
            // non-empty, then the common values. With the chat scene and touid "123" the data
            // gains "touid":"123"; with any other scene touid is left out even if set earlier.
            data.put("scene", scene);
            if (PageScene.chat.getName().equals(scene)) {
                if (touid != null && !"".equals(touid)) {
                    data.put("touid", touid);
                }
            }
            putCommonParams(data);
        } else if (tipsType == 233) {
            // Here the inner "type" carries type3 while the envelope's own "type" is 233; callId,
            // rtId and fromUid go out as callid, rt_id and fromuid.
            data.put("type", type3);
            data.put("system", system);
            data.put("callid", callId);
            data.put("rt_id", rtId);
            data.put("fromuid", fromUid);
            data.put("timestamp", timestamp);
            putCommonParams(data);
        } else if (tipsType == 91100001 ||
                tipsType == 91100002) {
            // AttachmentParser.parse has no case for these two codes, so an incoming message with
            // either becomes RawJsonAttachment; every build here also logs code and type3 under
            // the WATCH_MAN tag.
            data.put("code", code);
            data.put("type", type3);
            putCommonParams(data);
            Logger.getInstance().debugTagged("WATCH_MAN", "code=" + code + ", type=" + type3);
        }
        return data;
    }

    /**
     * Called through loadData only with a non-null object. Most fields are read in their own try,
     * so a missing or malformed key skips that field alone, keeps its earlier value and logs at
     * debug level; codes 223, 224, 227 and 228 group several reads in one try, so there the first
     * failure stops the rest of the group.
     */
    @Override
    protected void parseData(JSONObject data) {
        String message = "SystemTipsAttachment:" + data.toJSONString();
        if (tipsType == 201) {
            try {
                // getInteger returns an Integer, so a missing key throws on unboxing and myCoin
                // stays 0; getIntValue, used for 218 to 220, gives 0 instead of throwing.
                myCoin = data.getInteger("_mycoin");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                myBean = data.getInteger("_mybean");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                mySex = data.getInteger("_mysex");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                myGold = data.getInteger("_mygold");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 202) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 203) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                // fastjson's getString returns the value's text form, so rt_id sent as 15 or as
                // "15" both give 15; a missing rt_id makes parseInt(null) throw and rtId keeps its
                // value.
                rtId = Integer.parseInt(data.getString("rt_id"));
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 254) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                rtId = Integer.parseInt(data.getString("rt_id"));
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 255) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                rtId = Integer.parseInt(data.getString("rt_id"));
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 205) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 206) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 207) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 208) {
            try {
                level = data.getInteger("level");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                mask = data.getString("mask");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                succ = data.getString("succ");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 209) {
            try {
                level = data.getInteger("level");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                // The _function object is turned back into text by fastjson and read by Gson into
                // UpgradeGirlFunction; a missing _function throws on the null sub-object and
                // function stays null.
                function = new Gson().fromJson(data.getJSONObject("_function").toJSONString(), UpgradeGirlFunction.class);
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 210) {
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 212 /*level up*/) {
            try {
                // For 212 and 213 the whole data object, not one key, is mapped by Gson onto
                // GiftDownloadInfo or WeekStar; only fields whose names match top-level keys are
                // filled and the rest stay at their defaults.
                levelUp = (new Gson()).fromJson(data.toJSONString(), GiftDownloadInfo.class);
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 213 /*week star*/) {
            try {
                weekStar = (new Gson()).fromJson(data.toJSONString(), WeekStar.class);
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 214) {
            try {
                // Code 214 reads only msg, and 215 reads nothing, so such an attachment carries
                // only its code.
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 215) {
        } else if (tipsType == 216) {
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 217) {
            try {
                title = data.getString("title");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                content = data.getString("content");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
            try {
                url = data.getString("url");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 218) {
            try {
                // getIntValue gives 0 for a missing id, so an absent id and an id of 0 look the
                // same to callers.
                id = data.getIntValue("id");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 219) {
            try {
                id = data.getIntValue("id");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType == 220) {
            try {
                count = data.getIntValue("count");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }else if (tipsType == 221) {
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 223) {
            // All eight reads share this try: a missing sex or age fails on unboxing after roomId,
            // uid, appface and nickname are already set, so msg and rtmp are then not read.
            try {
                roomId = data.getString("roomid");
                uid = data.getString("uid");
                appface = data.getString("appface");
                nickname = data.getString("nickname");
                sex = data.getInteger("sex");
                age = data.getInteger("age");
                msg = data.getString("msg");
                rtmp = data.getString("rtmp");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 224) {
            try {
                roomId = data.getString("roomid");
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 225) {
            try {
                roomToken = data.getString("roomtoken");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 226) {
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 227) {
            try {
                tuid = data.getInteger("tuid");
                // A missing tuid or rt_id throws here, before rateTags is assigned, leaving
                // rateTags null rather than empty.
                rtId = data.getInteger("rt_id");

                JSONArray array = data.getJSONArray("rate_tag");
                rateTags = new ArrayList<>();
                if (array != null && array.size() > 0) {
                    for (int i = 0, len = array.size(); i < len; i++) {
                        // Each element is cast to String, so a non-string element throws and the
                        // list keeps only the tags before it: ["a", 5] leaves ["a"].
                        String tag = (String) array.get(i);
                        rateTags.add(tag);
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 228) {
            try {
                msg = data.getString("msg");
                // msg is read before tuid, so a missing tuid still keeps msg.
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 229) {
            try {
                tuid = data.getInteger("tuid");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
        else if (tipsType == 231) {
            try {
                msg = data.getString("msg");
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else if (tipsType >= 600 && tipsType <= 700) {
            // The parser routes 600 to 606, 608, 610 to 614 and 620 here; since this range check
            // is the last branch, codes such as 232 or 233 match nothing and read no fields.
            json = data.toJSONString();
        }
    }

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getJson() {
        return json;
    }

    public int getLevel() {
        return level;
    }

    public GiftDownloadInfo getLevelUp() {
        return levelUp;
    }

    public String getMask() {
        return mask;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the field itself, so a caller's changes to the list show up in this attachment.
     */
    public List<String> getRateTags() {
        return rateTags;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public int getRtId() {
        return rtId;
    }

    public int getSex() {
        return sex;
    }

    public String getSucc() {
        return succ;
    }

    public int getTipsType() {
        return tipsType;
    }

    public String getTitle() {
        return title;
    }

    public int getTuid() {
        return tuid;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public WeekStar getWeekStar() {
        return weekStar;
    }

    public UpgradeGirlFunction getFunction() {
        return function;
    }

    public int getMyBean() {
        return myBean;
    }

    /**
     * Lists every field, labelled mostly by wire key; type3 appears as type, and tipsType comes
     * first.
     */
    @Override
    public String toString() {
        return "SystemTipsAttachment{" +
                "tipsType=" + tipsType +
                ", type='" + type3 + '\'' +
                ", code='" + code + '\'' +
                ", fromuid='" + fromUid + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", tuid=" + tuid +
                ", rt_id=" + rtId +
                ", callid='" + callId + '\'' +
                ", system='" + system + '\'' +
                ", _mycoin=" + myCoin +
                ", _mybean=" + myBean +
                ", _mysex=" + mySex +
                ", _mygold=" + myGold +
                ", rate_tag=" + rateTags +
                ", msg='" + msg + '\'' +
                ", title='" + title + '\'' +
                ", mask='" + mask + '\'' +
                ", succ='" + succ + '\'' +
                ", url='" + url + '\'' +
                ", weekStar=" + weekStar +
                ", levelUp=" + levelUp +
                ", content='" + content + '\'' +
                ", _function=" + function +
                ", id=" + id +

                ", count=" + count +
                ", roomid='" + roomId + '\'' +
                ", scene='" + scene + '\'' +
                ", roomtoken='" + roomToken + '\'' +
                ", appface='" + appface + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", level=" + level +
                ", age=" + age +
                ", rtmp='" + rtmp + '\'' +
                ", json='" + json + '\'' +

                ", mm='" + mm + '\'' +
                ", uid='" + uid + '\'' +
                ", _imtoken='" + imToken + '\'' +
                ", deviceSystemName='" + deviceSystemName + '\'' +
                ", _buvid='" + buvid + '\'' +
                ", version_code='" + versionCode + '\'' +
                ", imei='" + imei + '\'' +
                ", macaddress='" + macAddress + '\'' +
                ", _app='" + app + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
