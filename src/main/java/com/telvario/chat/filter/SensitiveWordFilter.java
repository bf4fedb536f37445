package com.telvario.chat.filter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Trie-based filter. Each node is a Map from character to child node, and the "isEnd" key set to
 * "1" marks the end of a word. trieRoot is never filled in this class.
 */
public class SensitiveWordFilter {

	public static int MATCH_SHORTEST = 1;
	public static int MATCH_LONGEST = 2;
	private Map trieRoot = null;

	private static SensitiveWordFilter sensitiveWordFilter = null;

	private SensitiveWordFilter() {
	};

	public static SensitiveWordFilter getInstance() {
		if (sensitiveWordFilter == null) {
			synchronized (SensitiveWordFilter.class) {
				if (sensitiveWordFilter == null) {
					sensitiveWordFilter = new SensitiveWordFilter();
				}
			}
		}
		return sensitiveWordFilter;
	}

	/**
	 * A times value of 0 or less still returns str once.
	 */
	private String repeatString(String str, int times) {
		String repeatedString = str;
		for (int i = 1; i < times; i++) {
			repeatedString = repeatedString + str;
		}
		return repeatedString;
	}

	/**
	 * Returns how long a word is when it starts at beginIndex, or 0 if none does. With
	 * MATCH_LONGEST it keeps walking after the first word end, and the count runs up to the last
	 * word end reached. With a null trieRoot it always returns 0.
	 */
	public int matchLength(String content, int beginIndex, int matchLimit) {
		Map nowMap = trieRoot;
		int birthMatchLength = 0;
		int matchLength = 0;
		boolean isEnd = false;

		for (; beginIndex < content.length(); beginIndex++) {
			char keyChar = content.charAt(beginIndex);
			if (nowMap != null) {
				nowMap = (Map) nowMap.get(keyChar);
				if (nowMap != null) {
					matchLength++;
					if ("1".equals(nowMap.get("isEnd"))) {
						isEnd = true;
						birthMatchLength = matchLength;
						if (MATCH_SHORTEST == matchLimit) {
							break;
						}
					}
				} else {
					break;
				}
			}
		}
		// If no word end was reached, the partial prefix does not count; characters past the last
		// word end do not count either.
		if (matchLength < 1 || !isEnd || matchLength > birthMatchLength) {
			matchLength = birthMatchLength;
		}

		return matchLength;
	}

	public Set<String> findMatches(String content, int matchType) {
		Set<String> findResult = new HashSet<>();

		for (int i = 0; i < content.length(); i++) {
			int matchLength = this.matchLength(content, i, matchType);
			if (matchLength > 0) {
				findResult.add(content.substring(i, i + matchLength));
				// Skips past the match so overlapping matches are not reported; the loop's i++
				// supplies the remaining step.
				i += matchLength - 1;
			}
		}

		return findResult;
	}

	public boolean containsSensitive(String sentence, int matchType) {
		boolean containsFlag = false;
		// Keeps scanning after the first hit, so the cost is the full quadratic scan.
		for (int i = 0; i < sentence.length(); i++) {
			int matchLength = this.matchLength(sentence, i, matchType);
			if (matchLength > 0) {
				containsFlag = true;
			}
		}
		return containsFlag;
	}

	public String replaceSensitive(String sentence, int matchType,
			String replaceChar) {
		String resultTxt = sentence;
		Set<String> findWords = findMatches(sentence, matchType);
		for(String word:findWords){
			String replaceString = repeatString(replaceChar, word.length());
			// replace treats both the word and the replacement as literal text.
			resultTxt = resultTxt.replace(word, replaceString);
		}
		return resultTxt;
	}

}
