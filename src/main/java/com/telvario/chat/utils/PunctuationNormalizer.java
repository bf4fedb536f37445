/*
 * Replaces ten full-width punctuation marks with ASCII equivalents, one character for one so the
 * length is unchanged. Both curly double quotes become a straight quote.
 */
package com.telvario.chat.utils;

public class PunctuationNormalizer {
    public static String replaceFullWidthPunctuation(String text) {
        return text
                .replace('，', ',')
                .replace('。', '.')
                .replace('【' ,'[')
                .replace('】' ,']')
                .replace('？' ,'?')
                .replace('！' ,'!')
                .replace('（', '(')
                .replace('）', ')')
                .replace('“', '"')
                .replace('”', '"');
    }
}
