/*
 * Holds the reply to an init configuration request, with the common reply fields inherited from
 * HttpBaseResponse and the payload in one InitCfgData object reached through getData and setData.
 * InitCfgData is a flat set of settings, lists and flags with plain accessors and no checks, so
 * callers see whatever was last stored, including null lists and zero numbers. Its biggift list
 * carries BigGift entries, whose equals and hashCode treat two entries with the same giftid and a
 * nonzero version as the same gift. Adx and BigGift are inner, not static, classes, so each
 * instance is tied to an enclosing InitCfgResponse.
 */
package com.telvario.chat.biz.anim.big;

import androidx.annotation.Keep;

import com.telvario.chat.biz.recharge.RechargeRebate;
import com.telvario.chat.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class InitCfgResponse extends HttpBaseResponse {

    /**
     * Stays null until setData runs, and getData returns it unchecked, so callers must handle a
     * missing payload themselves.
     */
    private InitCfgData data;

    public InitCfgData getData() {
        return this.data;
    }

    public void setData(InitCfgData data) {
        this.data = data;
    }

    /**
     * Being static, InitCfgData can be built without an InitCfgResponse, unlike Adx and BigGift
     * below.
     */
    @Keep
    public static class InitCfgData {

        private Adx adx;

        private int boy_greet_batch_type;
        /**
         * Public with no getter or setter, so it is read and written directly as a field.
         */
        public String boy_make_url;

        /**
         * Three int fields share one declaration, and each still has its own getter and setter.
         */
        private int interested_recommend_state,female_guidance_countdown,interestmatch_countdown;

        /**
         * A long, unlike the int countdowns above, so only this countdown can hold values beyond
         * the int range.
         */
        private long matchtask_countdown;

        /**
         * The getter and setter pass this list reference through unchanged, so a caller that edits
         * the returned list changes the list this object holds.
         */
        private List<Integer> system_friends;

        private String default_pay;
        private String invite_tips;
        private String invite_url;
        private String make_url;
        private String making_money_tips;
        private String making_money_url;
        private String pop_desc;
        private String pop_tips;
        private String setmaking_money_title;
        private String sex;

        private int im_can_send_many;
        private int im_red_point_flag;
        private int location_permission;

        private boolean is_show_exchange_coin;

        private boolean sandbox;
        private int guide_type;
        private List<String> match_call;
        private List<String> paymethod;
        /**
         * Declared as ArrayList rather than List, so setPrice_list accepts only an ArrayList and
         * getPrice_list hands back that same object.
         */
        private ArrayList<RechargeRebate> price_list;

        /**
         * Entries are compared through BigGift.equals and hashCode, so a lookup in this list
         * matches on giftid and version, not on the download fields.
         */
        private List<BigGift> biggift;

        private int first_pay;
        private int rate;
        private int new_user_guide_status;
        private int greeting_set_type;
        private int im_can_user_easy_chat;
        private int match_channel_type;
        private int top_entry_right_type;
        private int video_call_mode;

        /**
         * A long, so quotas above the int range are kept without truncation.
         */
        private long gift_quota;

        /**
         * The one field set by the constructor; setReal can still change it later.
         */
        private boolean real;
        private boolean hiddencall;

        /**
         * Sets real; every other field keeps its default of null, zero or false until its own
         * setter runs.
         */
        public InitCfgData(boolean real) {
            this.real = real;
        }

        public Adx getAdx() {
            return this.adx;
        }

        public List<BigGift> getBiggift() {
            return this.biggift;
        }

        public int getBoy_greet_batch_type() {
            return this.boy_greet_batch_type;
        }

        public String getDefault_pay() {
            return this.default_pay;
        }

        public int getFemale_guidance_countdown() {
            return this.female_guidance_countdown;
        }

        public int getFirst_pay() {
            return this.first_pay;
        }

        public long getGift_quota() {
            return this.gift_quota;
        }

        public int getGreeting_set_type() {
            return this.greeting_set_type;
        }

        public int getGuide_type() {
            return this.guide_type;
        }

        public int getIm_can_send_many() {
            return this.im_can_send_many;
        }

        public int getIm_can_user_easy_chat() {
            return this.im_can_user_easy_chat;
        }

        public int getIm_red_point_flag() {
            return this.im_red_point_flag;
        }

        public int getInterested_recommend_state() {
            return this.interested_recommend_state;
        }

        public int getInterestmatch_countdown() {
            return this.interestmatch_countdown;
        }

        public String getInvite_tips() {
            return this.invite_tips;
        }

        public String getInvite_url() {
            return this.invite_url;
        }

        public int getLocation_permission() {
            return this.location_permission;
        }

        public String getMake_url() {
            return this.make_url;
        }

        public String getMaking_money_tips() {
            return this.making_money_tips;
        }

        public String getMaking_money_url() {
            return this.making_money_url;
        }

        public List<String> getMatch_call() {
            return this.match_call;
        }

        public int getMatch_channel_type() {
            String matchChannelType = "match_channel_type = " + match_channel_type;
            return this.match_channel_type;
        }

        public long getMatchtask_countdown() {
            return this.matchtask_countdown;
        }

        public int getNew_user_guide_status() {
            return this.new_user_guide_status;
        }

        public List<String> getPaymethod() {
            return this.paymethod;
        }

        public String getPop_desc() {
            return this.pop_desc;
        }

        public String getPop_tips() {
            return this.pop_tips;
        }

        /**
         * Returns the stored ArrayList itself, so changes by the caller show through in this
         * object.
         */
        public ArrayList<RechargeRebate> getPrice_list() {
            return this.price_list;
        }

        public int getRate() {
            return this.rate;
        }

        public String getSetmaking_money_title() {
            return this.setmaking_money_title;
        }

        public String getSex() {
            return this.sex;
        }

        public List<Integer> getSystem_friends() {
            return this.system_friends;
        }

        public int getTop_entry_right_type() {
            return this.top_entry_right_type;
        }

        public int getVideo_call_mode() {
            String videoCallMode = "get video_call_mode = " + video_call_mode;
            return this.video_call_mode;
        }

        public boolean isHiddencall() {
            return this.hiddencall;
        }

        public boolean isIs_show_exchange_coin() {
            return this.is_show_exchange_coin;
        }

        /**
         * Reflects the constructor argument unless setReal has since replaced it.
         */
        public boolean isReal() {
            return this.real;
        }

        public boolean isSandbox() {
            return this.sandbox;
        }

        public void setAdx(Adx adx) {
            this.adx = adx;
        }

        public void setBiggift(List<BigGift> biggift) {
            this.biggift = biggift;
        }

        public void setBoy_greet_batch_type(int boy_greet_batch_type) {
            this.boy_greet_batch_type = boy_greet_batch_type;
        }

        public void setDefault_pay(String default_pay) {
            this.default_pay = default_pay;
        }

        public void setFemale_guidance_countdown(int female_guidance_countdown) {
            this.female_guidance_countdown = female_guidance_countdown;
        }

        public void setFirst_pay(int first_pay) {
            this.first_pay = first_pay;
        }

        public void setGift_quota(long gift_quota) {
            this.gift_quota = gift_quota;
        }

        public void setGreeting_set_type(int greeting_set_type) {
            this.greeting_set_type = greeting_set_type;
        }

        public void setGuide_type(int guide_type) {
            this.guide_type = guide_type;
        }

        public void setHiddencall(boolean hiddencall) {
            this.hiddencall = hiddencall;
        }

        public void setIm_can_send_many(int im_can_send_many) {
            this.im_can_send_many = im_can_send_many;
        }

        public void setIm_can_user_easy_chat(int im_can_user_easy_chat) {
            this.im_can_user_easy_chat = im_can_user_easy_chat;
        }

        public void setIm_red_point_flag(int im_red_point_flag) {
            this.im_red_point_flag = im_red_point_flag;
        }

        public void setInterested_recommend_state(int interested_recommend_state) {
            this.interested_recommend_state = interested_recommend_state;
        }

        public void setInterestmatch_countdown(int interestmatch_countdown) {
            this.interestmatch_countdown = interestmatch_countdown;
        }

        public void setInvite_tips(String invite_tips) {
            this.invite_tips = invite_tips;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public void setIs_show_exchange_coin(boolean is_show_exchange_coin) {
            this.is_show_exchange_coin = is_show_exchange_coin;
        }

        public void setLocation_permission(int location_permission) {
            this.location_permission = location_permission;
        }

        public void setMake_url(String make_url) {
            this.make_url = make_url;
        }

        public void setMaking_money_tips(String making_money_tips) {
            this.making_money_tips = making_money_tips;
        }

        public void setMaking_money_url(String making_money_url) {
            this.making_money_url = making_money_url;
        }

        public void setMatch_call(List<String> match_call) {
            this.match_call = match_call;
        }

        public void setMatch_channel_type(int match_channel_type) {
            this.match_channel_type = match_channel_type;
        }

        public void setMatchtask_countdown(long matchtask_countdown) {
            this.matchtask_countdown = matchtask_countdown;
        }

        public void setNew_user_guide_status(int new_user_guide_status) {
            this.new_user_guide_status = new_user_guide_status;
        }

        public void setPaymethod(List<String> paymethod) {
            this.paymethod = paymethod;
        }

        public void setPop_desc(String pop_desc) {
            this.pop_desc = pop_desc;
        }

        public void setPop_tips(String pop_tips) {
            this.pop_tips = pop_tips;
        }

        public void setPrice_list(ArrayList<RechargeRebate> price_list) {
            this.price_list = price_list;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setReal(boolean real) {
            this.real = real;
        }

        public void setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
        }

        public void setSetmaking_money_title(String setmaking_money_title) {
            this.setmaking_money_title = setmaking_money_title;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSystem_friends(List<Integer> system_friends) {
            this.system_friends = system_friends;
        }

        public void setTop_entry_right_type(int top_entry_right_type) {
            this.top_entry_right_type = top_entry_right_type;
        }

        public void setVideo_call_mode(int video_call_mode) {
            String videoCallMode = "set video_call_mode = " + video_call_mode;
            this.video_call_mode = video_call_mode;
        }
    }

    /**
     * An inner class, so creating one needs an enclosing InitCfgResponse instance, written as
     * outer.new Adx().
     */
    @Keep
    public class Adx {

        /**
         * The three strings start as null and have no defaults, so readers must handle a missing
         * image or link part.
         */
        private String img;
        private String uri_param;
        private String uri_type;

        public String getImg() {
            return this.img;
        }

        public String getUri_param() {
            return this.uri_param;
        }

        public String getUri_type() {
            return this.uri_type;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setUri_param(String uri_param) {
            this.uri_param = uri_param;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }
    }

    /**
     * Implements Serializable, and as an inner class each instance also keeps a hidden reference
     * to the InitCfgResponse that created it.
     */
    @Keep
    public class BigGift implements Serializable {

        /**
         * Length, name and path describe a download and take no part in equals or hashCode, so two
         * entries can be equal while pointing at different files.
         */
        private int downloadFileLength;
        private int version;
        private String downloadFileName;
        private String downloadFilePath;
        private String giftid;
        private String url;

        /**
         * Two gifts are equal when version and giftid both match, and the checks on the other
         * object run before any comparison. Example: a gift ("7", 2) equals another ("7", 2),
         * while a gift ("7", 0) equals no other object, even another ("7", 0), because only the
         * identity check lets it equal itself.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof BigGift)) {
                return false;
            }
            BigGift gift = (BigGift) object;
            // Only the argument's fields are tested here; if this gift's giftid is null while the
            // other's is not, String.equals in the next check returns false, so no exception is
            // thrown.
            if (gift.getGiftid() == null || gift.getVersion() == 0) {
                return false;
            }
            // The int version is compared before the string, so entries with different versions
            // are rejected without a string comparison.
            if (gift.getVersion() != this.getVersion() || !gift.getGiftid().equals(this.getGiftid())) {
                return false;
            }
            return true;
        }

        public int getDownloadFileLength() {
            return this.downloadFileLength;
        }

        public String getDownloadFileName() {
            return this.downloadFileName;
        }

        public String getDownloadFilePath() {
            return this.downloadFilePath;
        }

        public String getGiftid() {
            return this.giftid;
        }

        public String getUrl() {
            return this.url;
        }

        public int getVersion() {
            return this.version;
        }

        /**
         * Built from the same two fields that equals compares, so equal gifts always hash alike.
         * Example: version 2 with giftid "7" gives 12 * 2 + 123 * 55 = 6789.
         */
        @Override
        public int hashCode() {
            // The giftid string's own hashCode is used, so any giftid text hashes without
            // parsing. A null giftid counts as -1 instead.
            // Example: version 0 with a null giftid gives -123. Large values wrap around
            // silently in int arithmetic.
            return 12 * this.version + 123 * (this.getGiftid() == null ? -1 : this.getGiftid().hashCode());
        }

        public void setDownloadFileLength(int downloadFileLength) {
            this.downloadFileLength = downloadFileLength;
        }

        public void setDownloadFileName(String downloadFileName) {
            this.downloadFileName = downloadFileName;
        }

        public void setDownloadFilePath(String downloadFilePath) {
            this.downloadFilePath = downloadFilePath;
        }

        /**
         * Writes the same giftid field as setGiftid below, so either spelling may be called and
         * the last call wins.
         */
        public void setGiftId(String giftid) {
            this.giftid = giftid;
        }

        /**
         * Same effect as setGiftId above; both names store into giftid.
         */
        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * A version of 0 means this gift equals no object but itself, since equals fails either on
         * the version-0 check or on the version comparison.
         */
        public void setVersion(int version) {
            this.version = version;
        }
    }
}
