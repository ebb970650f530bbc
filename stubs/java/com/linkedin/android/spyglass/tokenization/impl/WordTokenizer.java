// Stand-in for com.linkedin.android.spyglass.tokenization.impl.WordTokenizer: finds the query at the cursor, an
// explicit character at a word's start and up to maxNumKeywords words after it, or a long enough plain word.
package com.linkedin.android.spyglass.tokenization.impl;

import com.linkedin.android.spyglass.tokenization.QueryToken;

public class WordTokenizer {

	private final WordTokenizerConfig config;

	public WordTokenizer(WordTokenizerConfig config) {
		this.config = config;
	}

	/**
	 * The query that ends at the end of text (the text before the cursor, cut after the last mention), or null.
	 */
	public QueryToken findQuery(CharSequence text) {
		int end = text.length();
		int words = 1;
		int wordStart = -1;
		for (int i = end - 1; i >= 0; i--) {
			char c = text.charAt(i);
			if (c == '\n') {
				break;
			}
			if (Character.isWhitespace(c)) {
				if (wordStart < 0) {
					wordStart = i + 1;
				}
				if (words >= config.maxNumKeywords) {
					break;
				}
				words++;
				continue;
			}
			if (config.explicitChars.indexOf(c) >= 0 && (i == 0 || Character.isWhitespace(text.charAt(i - 1)))) {
				return new QueryToken(text.subSequence(i, end).toString(), c);
			}
		}
		if (wordStart < 0) {
			wordStart = Math.max(0, lastLineStart(text));
		}
		String word = text.subSequence(wordStart, end).toString();
		if (word.length() > 0 && word.length() >= config.threshold) {
			return new QueryToken(word, (char) 0);
		}
		return null;
	}

	private static int lastLineStart(CharSequence text) {
		for (int i = text.length() - 1; i >= 0; i--) {
			if (text.charAt(i) == '\n') {
				return i + 1;
			}
		}
		return 0;
	}
}
