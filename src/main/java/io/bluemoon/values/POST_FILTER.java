/*
 * Maps post filter kinds to integer codes, exposed through the public value field.
 */
package io.bluemoon.values;

public enum POST_FILTER {
	FRIENDS(-2), ME(-1), ALL(0), STAR_SNS(1), SCORE(2), USER_PAGE_POST(3), USER_PAGE_INTEREST(4), COMBINE_FANDOM_COMMONTS(5), BUMP_UP(6);
	
	public int value;
	private POST_FILTER(int value) {
		this.value = value;
	}
	
}
