/*
 * Declares the read-only data a dating screen pulls to draw itself: plain strings, styled
 * SpannableStringBuilder texts, string lists, booleans and long values whose unit the interface
 * does not fix. Three methods take arguments, so an implementation can compose text from a
 * caller's index or countdown state. The rest are plain getters that callers may query in any
 * order.
 */
package com.telvario.chat.biz.dating.display;

import android.text.SpannableStringBuilder;

import com.telvario.chat.biz.dating.bean.TitleItem;

import java.util.LinkedList;
import java.util.List;

public interface DatingDisplayInfo {
    boolean isUseTicket();
    String getTicketTipButtonText();
    String getTicketTipDesc();
    SpannableStringBuilder getWhiteCountdownEndSpannable();
    SpannableStringBuilder getWaitButtonSpannable();
    String getTaskTipsWaitText();
    SpannableStringBuilder getDarkCountdownEndSpannable();
    String getTicketTipTitle();
    SpannableStringBuilder getRewardTitleSpannable();
    String getTipsPopupTitle();
    List<String> getReasonList();
    String getFromHeadUrl();
    long getTipsShowTime();
    boolean isRewardOpen();
    String getTaskTipsIcon();
    SpannableStringBuilder getNoIncomeTitleSpannable();

    long getSuccessCountdown();
    String getDelTicketTitle();
    String getTaskTipsCancelText();
    boolean isFirst();

    String getWaitPopupCancelText();
    /**
     * Takes a short index, so callers must pass a value from -32768 to 32767, and an int argument
     * needs an explicit cast.
     */
    SpannableStringBuilder buildTaskTipsTitle(short index);
    String getNoRewardWaitText();
    SpannableStringBuilder getTaskTipsDescSpannable();
    String getNoRewardCancelText();
    SpannableStringBuilder getTaskRewardDescSpannable();

    List<String> getSuccessTipsList();
    SpannableStringBuilder getNoIncomeDescSpannable();
    SpannableStringBuilder getNoRewardTitleSpannable();


    String getNoIncomeIcon();
    SpannableStringBuilder getStartButtonSpannable();
    String getTipsPopupDesc();
    SpannableStringBuilder getTaskRewardTitleSpannable();

    /**
     * Returns the concrete LinkedList type, so implementations cannot hand back another kind of
     * List.
     */
    LinkedList<TitleItem> getTitleItems();
    String getWelcomeTips();
    String getToHeadUrl();
    String getNoIncomeWaitText();
    SpannableStringBuilder getWaitTipsSpannable();
    String getSuccessButtonText();
    String getNoIncomeCancelText();
    SpannableStringBuilder getGuideStep3Spannable();
    boolean isFirstPay();
    String getWaitPopupWaitText();
    String getTipsPopupButtonText();
    SpannableStringBuilder getGuideStep2Spannable();
    long getStartCountdown();
    /**
     * The three Long parameters are boxed, so a caller may pass null, and an implementation that
     * unboxes one would throw NullPointerException.
     */
    SpannableStringBuilder buildStartCountdownText(Long totalDuration, Long elapsedTicks, Long remainingDuration);
    String getStartTaskRewardIcon();
    String getTaskRewardIcon();
    SpannableStringBuilder buildWaitCountdownText(Long totalDuration, Long elapsedTicks, Long remainingDuration);
}
