/*
 * Tests StringUtil's email check, MainUserCtrl's nickname check under two chosen languages, and
 * StringUtil's helpers for star names and file names. Each case asserts the exact result for a
 * fixed input.
 */
package io.bluemoon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.FandomTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StringUtilTest extends FandomTestBase {

	@Test
	public void emailTakesWordsAndDotsAroundOneAtAndADottedDomain() {
		assertTrue(StringUtil.isValidEmail("fan.one_2@mail.example.co.kr"));
		// Each bad input doubles as the assertion message, so a failure names it. The list
		// includes both null and the literal text "null".
		for (String bad : new String[] {null, "", "null", "fan@example", "@example.com", "fan@@example.com", "fan one@example.com",
				"fan..one@example.com", "fan@example.com."})
			assertFalse(bad, StringUtil.isValidEmail(bad));
	}

	@Test
	public void nicknameTakesLettersDigitsAndHangulButNoSignsEmojiFilteredWordsOrMoreThan15Characters() {
		Context context = RuntimeEnvironment.getApplication();
		// The same TextView goes to every check, and its contents are never asserted.
		TextView why = new TextView(context);
		// The same cases run under ko and then en. The language is written to shared preferences
		// first and then applied through LocaleUtil before the checks.
		for (String language : new String[] {"ko", "en"}) {
			// the language chosen in the settings picks the pattern
			CommonUtil.setSharedPreferences(context, "languageCode", language);
			LocaleUtil.setLanguageCode(context, true);
			// "Fan Club" shows that a space passes, and the Hangul one shows that Korean letters
			// pass under both languages.
			for (String good : new String[] {"fan123", "팬클럽7", "Fan Club"})
				assertTrue(language + " " + good, MainUserCtrl.getInstance().userIDValidCheck(context, good, why));
			// These fail on, in turn, a hyphen, an underscore, '!', an emoji written as a
			// surrogate pair, a filtered word, and length: "a23456789012345x" has 16 characters.
			for (String bad : new String[] {"fan-1", "fan_1", "fan!", "fan\uD83D\uDE00", "theAdmin", "a23456789012345x"})
				assertFalse(language + " " + bad, MainUserCtrl.getInstance().userIDValidCheck(context, bad, why));
		}
	}

	@Test
	public void namesLoseWhatFollowsABracketAndFileNamesSplitAtTheLastDot() {
		assertEquals("소녀시대", StringUtil.removeParenthesisAfter("소녀시대(Girls' Generation)"));
		// Full-width parentheses are cut as well.
		assertEquals("아이유", StringUtil.removeParenthesisAfter("아이유（IU）"));
		// A square bracket also cuts, and the space before it is dropped.
		assertEquals("IU", StringUtil.removeParenthesisAfter("IU [아이유]"));
		// a bracket within the first two characters stays
		assertEquals("(G)I-DLE", StringUtil.removeParenthesisAfter("(G)I-DLE"));

		// The split is at the last dot, with the dot kept on the type. A name without a dot gives
		// a null type.
		assertArrayEquals(new String[] {"photo.2016", ".jpg"}, StringUtil.splitFileNameAndType("photo.2016.jpg"));
		assertArrayEquals(new String[] {"README", null}, StringUtil.splitFileNameAndType("README"));
		// the animated picture of a GIF link
		assertEquals("http://img.photohub.example/i/a_ani.gif", StringUtil.insertSuffixToFileName("http://img.photohub.example/i/a.gif", "_ani"));
	}
}
