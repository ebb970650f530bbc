// Stand-in for com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig: settings of a WordTokenizer.
package com.linkedin.android.spyglass.tokenization.impl;

public class WordTokenizerConfig {

	/** Characters that start an explicit query. */
	public final String explicitChars;
	/** Length from which a word without an explicit character is a query too. */
	public final int threshold;
	/** Most words a query may hold. */
	public final int maxNumKeywords;

	private WordTokenizerConfig(String explicitChars, int threshold, int maxNumKeywords) {
		this.explicitChars = explicitChars;
		this.threshold = threshold;
		this.maxNumKeywords = maxNumKeywords;
	}

	public static class Builder {

		private String explicitChars = "@";
		private int threshold = 4;
		private int maxNumKeywords = 1;

		public Builder setThreshold(int threshold) {
			this.threshold = threshold;
			return this;
		}

		public Builder setMaxNumKeywords(int maxNumKeywords) {
			this.maxNumKeywords = maxNumKeywords;
			return this;
		}

		public WordTokenizerConfig build() {
			return new WordTokenizerConfig(explicitChars, threshold, Math.max(1, maxNumKeywords));
		}
	}
}
