package com.telvario.chat.session;

/**
 * Process-wide holder for the logged-in user's session fields; obtain it only through
 * getInstance().
 */
public class SessionState {
    private static SessionState sessionState;

    private String appface;//头像

    /**
     * Starts at Long.MAX_VALUE, meaning no deadline, and reset() restores that value.
     */
    private long deadline = Long.MAX_VALUE;
    private boolean enabled;
    private long guideStatus;//新用户引导状态
    private String nickname;
    private String channel;
    private int status;
    private int level;//用户等级
    private String avatarUrl;
    private int gender;
    private int unreadCount;
    private boolean pending;
    private boolean markerHidden;

    private SessionState() {
    }

    /**
     * Double-checked lazy creation. The field is not volatile, so the lock only covers creation;
     * reads still take the unsynchronised fast path.
     */
    public static SessionState getInstance() {
        if (sessionState == null) {
            synchronized (SessionState.class) {
                if (sessionState == null) {
                    sessionState = new SessionState();
                }
            }
        }
        return sessionState;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Clears only status, channel, avatar, level, enabled, deadline and guide status. Appface,
     * nickname, gender, unread count and pending keep their values. It writes through the static
     * instance, so it affects the singleton whichever reference it is called on.
     */
    public void reset() {
        sessionState.setStatus(0);
        sessionState.setChannel("");
        sessionState.setAvatarUrl("");
        sessionState.setLevel(0);
        sessionState.setEnabled(false);
        sessionState.setDeadline(Long.MAX_VALUE);
        // -1 is what reset() leaves as the guide status, so it differs from the field's default of
        // 0.
        SessionState.getInstance().setGuideStatus(-1);
    }

    /************************* GETTER *********************************/
    public String getAppface() {
        return appface;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getGuideStatus() {
        return guideStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getChannel() {
        return channel;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status holds the logged-in user's uid (LoginManager.buildAccount); callers also read it as
     * uid, user id and, for the user's own live room, room id.
     */
    public int getUid() {
        return status;
    }

    public int getUserId() {
        return status;
    }

    public int getRoomId() {
        return status;
    }

    public int getSex() {
        return gender;
    }

    /**
     * Nothing in the app sets this flag, so chat markers stay visible.
     */
    public boolean isMarkerHidden() {
        return markerHidden;
    }

    /**
     * Gender codes as this class reads them: 1 for male, 2 for female. Any other value makes both
     * isMale() and isFemale() false.
     */
    public boolean isMale() {
        return gender == 1;
    }

    public boolean isFemale() {
        return gender == 2;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Not the same as isFemale(): an unset gender of 0 also returns true here.
     */
    public boolean isNotMale(){
        return gender != 1;
    }

    public boolean isNotFemale(){
        return gender != 2;
    }

    /************************* SETTER *********************************/
    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGuideStatus(long guideStatus) {
        // KEY is built from the new value but never used; only the field assignment has any
        // effect.
        String KEY = ("new_user_guide_status" + ":" + guideStatus);
        this.guideStatus = guideStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAvatarUrl(String avatarUrl ) {
        this.avatarUrl = avatarUrl;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
