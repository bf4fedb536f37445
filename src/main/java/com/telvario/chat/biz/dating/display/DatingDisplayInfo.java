package com.telvario.chat.biz.dating.display;

import android.text.SpannableStringBuilder;

import com.telvario.chat.biz.dating.bean.TitleItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Read-only view of a dating profile for display. Most fields come both as a raw string and as a
 * prebuilt SpannableStringBuilder.
 */
public interface DatingDisplayInfo {
    boolean isSelected();
    String getAvatarUrl();
    String getUserName();
    SpannableStringBuilder getNameSpannable();
    SpannableStringBuilder getSubtitleSpannable();
    String getSubtitle();
    SpannableStringBuilder getTitleSpannable();
    String getTitle();
    SpannableStringBuilder getContentSpannable();
    String getDesc();
    List<String> getTags();
    String getRemark();
    long getUserId();
    boolean isOnline();
    String getStatus();
    SpannableStringBuilder getStatusSpannable();

    long getCreateTime();
    String getGroup();
    String getNote();
    boolean isFirst();

    String getStarSign();
    SpannableStringBuilder buildStarText(short index);
    String getLabel();
    SpannableStringBuilder getLabelSpannable();
    String getGift();
    SpannableStringBuilder getGiftSpannable();

    List<String> getPhotoUrls();
    SpannableStringBuilder getDetailSpannable();
    SpannableStringBuilder getSummarySpannable();


    String getLocation();
    SpannableStringBuilder getLocationSpannable();
    String getTag();
    SpannableStringBuilder getTagSpannable();

    LinkedList<TitleItem> getTitleItems();
    String getWelcomeTips();
    String getIntro();
    String getOccupation();
    SpannableStringBuilder getOccupationSpannable();
    String getEducation();
    String getIncome();
    SpannableStringBuilder getIncomeSpannable();
    boolean isVerified();
    String getWeight();
    String getHeight();
    SpannableStringBuilder getHeightSpannable();
    long getUpdateTime();
    SpannableStringBuilder buildAgeText(Long totalDuration, Long elapsedTicks, Long remainingDuration);
    String getBirthday();
    String getCity();
    SpannableStringBuilder buildDateText(Long totalDuration, Long elapsedTicks, Long remainingDuration);
}
