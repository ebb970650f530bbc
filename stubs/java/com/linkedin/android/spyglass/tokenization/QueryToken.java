// Stand-in for com.linkedin.android.spyglass.tokenization.QueryToken: the word being typed that asks for suggestions.
package com.linkedin.android.spyglass.tokenization;

public class QueryToken {

	private final String tokenString;
	private final char explicitChar;

	/** tokenString is the text as typed, starting with explicitChar for an explicit query (explicitChar 0 if none). */
	public QueryToken(String tokenString, char explicitChar) {
		this.tokenString = tokenString;
		this.explicitChar = explicitChar;
	}

	public String getTokenString() {
		return tokenString;
	}

	/** The query without its explicit character. */
	public String getKeywords() {
		return explicitChar != 0 ? tokenString.substring(1) : tokenString;
	}

	public char getExplicitChar() {
		return explicitChar;
	}

	public boolean isExplicit() {
		return explicitChar != 0;
	}
}
