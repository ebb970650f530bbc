package io.bluemoon.utils;

/**
 * Search that also matches Hangul initial consonants (e.g. "ㅎㄱ" matches "한국").
 */
public class KoreanUtil {
	/**
	 * 0xAC00 to 0xD7A3 is the precomposed Hangul syllable block. Every other char is its own
	 * initial.
	 */
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	/**
	 * The 19 initial consonants, in the order the syllable block uses them.
	 */
	private static final char[] INITIALS = {
		'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
		'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
	};

	private static boolean isInitial(char c) {
		for (char i : INITIALS) {
			if (i == c)
				return true;
		}
		return false;
	}

	private static char getInitial(char c) {
		if (c < HANGUL_BEGIN || c > HANGUL_END)
			return c;
		// Each initial spans 21 vowels × 28 finals, that is 588 syllables. For example, 한 (0xD55C)
		// is 10588 past 0xAC00, and 10588 / 588 = 18 gives 'ㅎ'.
		return INITIALS[(c - HANGUL_BEGIN) / (21 * 28)];
	}

	private static boolean matchChar(char source, char search) {
		if (isInitial(search))
			return getInitial(source) == search;
		// Chars that are not initials compare without regard to case.
		return Character.toLowerCase(source) == Character.toLowerCase(search);
	}

	/**
	 * true when search appears in source; an initial consonant in search matches any syllable that starts with it.
	 */
	public static boolean matchString(String source, String search) {
		// An empty search matches any non-null source, since the first window already has all zero
		// chars matched.
		if (source == null || search == null)
			return false;
		int len = search.length();
		for (int start = 0; start + len <= source.length(); start++) {
			int i = 0;
			while (i < len && matchChar(source.charAt(start + i), search.charAt(i)))
				i++;
			if (i == len)
				return true;
		}
		return false;
	}
}
