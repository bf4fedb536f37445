/*
 * Turns plain text into a SpannableStringBuilder whose web addresses and mobile numbers are
 * clickable. linkify scans the text twice, first with a URL pattern and then with a phone pattern,
 * attaching a LinkClickSpan to each match; URL clicks send a VIEW intent and phone clicks open the
 * dialer. Null or empty text yields an empty builder, and an exception during scanning returns the
 * text with the spans set before it.
 */
package com.telvario.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.telvario.chat.base.ui.span.LinkClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {
    public static SpannableStringBuilder linkify(String text) {
        SpannableStringBuilder tmp;
        if (!TextUtils.isEmpty(text)) {
            tmp = new SpannableStringBuilder(text);
            try {
                Pattern urlPattern = Pattern.compile("(http|https|ftp|svn)://([a-zA-Z0-9]+[/?.?])+[a-zA-Z0-9]*\\??([a-zA-Z0-9]*=[a-zA-Z0-9]*&?)*");
                Matcher matcher = urlPattern.matcher(text);
                while (matcher.find()) {
                    String arguments = matcher.group();
                    if (!TextUtils.isEmpty(arguments)) {
                        tmp.setSpan(new LinkClickSpan() {
                            @Override
                            public void onClick(View widget) {
                                Uri uri = Uri.parse(arguments);
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Passing the package name as the browser application id lets the
                                // browser reuse one window for links opened from this app.
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                                context.startActivity(intent);
                            }
                        }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Eleven digits, starting with 1, whose second digit is 3, 4, 5, 7 or 8, such as
                // 13812345678; the pattern is unanchored, so a longer digit run still yields a
                // match on eleven of its digits.
                Pattern phonePattern = Pattern.compile("[1][34578][0-9]{9}");
                Matcher phoneMatcher = phonePattern.matcher(text);
                while (phoneMatcher.find()){
                    String phoneNum = phoneMatcher.group();
                    if (!TextUtils.isEmpty(phoneNum)) {
                        tmp.setSpan(new LinkClickSpan() {
                            @Override
                            public void onClick(View widget) {
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                                // NEW_TASK lets the dial intent start from a widget context that
                                // is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        },phoneMatcher.start(), phoneMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tmp = new SpannableStringBuilder();
        }
        return tmp;
    }
}
