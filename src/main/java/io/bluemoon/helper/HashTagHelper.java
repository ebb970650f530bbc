/*
 * Extracts hashtag words from text and formats a tag for display.
 */
package io.bluemoon.helper;

import io.bluemoon.utils.StringUtil;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagHelper {
	/**
	 * Matches # or the fullwidth ＃ followed by word characters that include at least one letter;
	 * group 2 is the tag without the sign. For example "#abc1" yields "abc1", while "#123" gives
	 * no match.
	 */
	public static final Pattern HASHTAG_PATTERN = Pattern.compile("(#|\\uFF03)(\\w*\\p{L}\\w*)");

	
	public static HashSet<String> getHashTagList(String hashtagString){
		// Returns null for empty input. Otherwise it returns a set, so repeated tags collapse into
		// one and text without tags gives an empty set.
		if(StringUtil.isEmpty(hashtagString)){ return null; }		
		
		HashSet<String> arrHashTagList = new HashSet<String>();
		Matcher hashtag_matcher = HASHTAG_PATTERN.matcher(hashtagString);

		if(hashtag_matcher.groupCount() <= 0){ return null; }

		while(hashtag_matcher.find())
		{
			String hashtag = hashtag_matcher.group(2);
			if(!StringUtil.isEmpty(hashtag)){
				arrHashTagList.add(hashtag);
			}
		}


		return arrHashTagList;
	}
	
	public static String toHashText(String hashTagPopularText){
		// Prefixes "# " with a space, unlike the tags the pattern matches.
		return "# " + hashTagPopularText;
	}
}
