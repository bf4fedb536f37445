package com.telvario.chat.biz.recent;

import android.text.TextUtils;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.nim.api.NimFriendApi;
import com.telvario.chat.common.utils.SpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展了RecentContact
 * <p>
 * isUp会被置顶，isNoPush 免打扰，remark备注名
 */

@Deprecated
public class RecentContactExt {
    private static SpHelper systemFriendStore;

    /**
     * A system friend that is also an official account counts as neither a stranger nor a friend.
     * Official ids are excluded from both groups unless the contact is an actual friend.
     */
    public static SessionState getContactType(String id) {
        boolean isOffical = isOfficialAccount(id);
        boolean isSystem = isSystemMessage(id);
        boolean isSystemFriend = isSystemFriend(id);
        boolean isMyFriend = NimFriendApi.isMyFriend2(id);
        boolean isStranger = !isMyFriend && !isOffical && !isSystemFriend;
        boolean isFriends = isMyFriend || ((isSystemFriend) && (!isOffical));
        return new SessionState(isSystem,isStranger,isFriends);
    }

    /*****************************Friend******************************/

    /**
     * @return 需要附加到RecentContact的extension HashMap
     */
    public static HashMap<String, Object> buildExtension(Friend friend) {
        if (friend == null) {
            return null;
        }

        String extension = friend.getServerExtension();
        HashMap<String, Object> map = new HashMap<>();
        if (extension == null) {
            putExtension(map, false, false, friend.getAlias());
            return map;
        }

        try {
            JSONObject json = new JSONObject(extension);
            putExtension(map,
                    json.getBoolean("is_no_push"),
                    json.getBoolean("is_up"),
                    friend.getAlias());
        }catch (JSONException e) {
            //数据错误，全部初始化为false
            putExtension(map, false, false, friend.getAlias());
        }
        return map;
    }

    /**
     * 附加自定义扩展至RecentContact
     */
    public static RecentContact attachExtension(RecentContact rc) {
        Friend friend = NimFriendApi.getFriendByAccount2(rc.getContactId());
        rc.setExtension(buildExtension(friend));
        return rc;
    }

    /**
     * extension
     */
    private static void putExtension(HashMap<String, Object> map,
                                     boolean isNoPush, boolean isUp, String remark) {
        map.put("is_no_push", isNoPush);
        map.put("is_up", isUp);
        map.put("remark", remark);
    }

    /***************************getter setter****************************************/

    public static String getRemark(RecentContact contact) {
        // A missing extension or a missing remark gives "" rather than null, so equals() on the
        // result is safe.
        Map<String, Object> extension = contact.getExtension();
        if (extension == null) {
            return "";
        }

        Object remark = extension.get("remark");
        if (remark == null) {
            return "";
        } else {
            return (String) remark;
        }
    }

    public static boolean isTrustedContact(String contactID) {
        if (contactID == null) {
            return false;
        }

        return NimFriendApi.isMyFriend2(contactID)
                || (isSystemFriend(contactID) && !isOfficialAccount(contactID));
    }

    public static boolean isOfficialAccount(String contactID) {
        return SystemMessageConfig.isOfficialId(contactID);
    }

    public static boolean isNoPush(RecentContact contact) {
        Map<String, Object> extension = contact.getExtension();
        if (extension == null) {
            return false;
        }

        Object o = extension.get("is_no_push");
        // A null value means false. A non-Boolean value would throw ClassCastException.
        return o == null ? false : (boolean) o;
    }

    public static boolean isUp(RecentContact contact) {
        Map<String, Object> extension = contact.getExtension();
        if (extension == null) {
            return false;
        }

        Object o = extension.get("is_up");
        return o == null ? false : (boolean) o;
    }

    public static boolean isStranger(String id) {
        if (id == null) {
            return false;
        }

        return !isOfficialAccount(id) && !isSystemFriend(id) && !NimFriendApi.isMyFriend2(id);
    }

    // 系统好友由 saveSystemFriends 保存在这里
    public static boolean isSystemFriend(String contactID) {
        if (systemFriendStore == null) {
            systemFriendStore = SpHelper.of(ContextApplication.getAppContext(), "system_friends");
        }

        return !TextUtils.isEmpty(systemFriendStore.getValue(contactID, ""));
    }

    public static boolean isSystemMessage(String contactID) {
        return SystemMessageConfig.getSystemMessageUid().equals(contactID);
    }

    public static void saveSystemFriends(InitCfgResponse.InitCfgData cfgData) {
        if (cfgData == null) {
            return;
        }

        if (systemFriendStore == null) {
            systemFriendStore = SpHelper.of(ContextApplication.getAppContext(), "system_friends");
        }

        List<Integer> systemFriends = cfgData.getSystem_friends();
        boolean isNull = systemFriends == null;
        // Ids are only added, never removed. A contact dropped from a later config stays a system
        // friend.
        if ((!isNull && systemFriends.size() > 0)) {
            for (Integer uid : systemFriends) {
                systemFriendStore.put(uid + "", uid + "");
            }
        }
    }

}
