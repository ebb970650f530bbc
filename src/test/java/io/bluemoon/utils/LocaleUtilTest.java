package io.bluemoon.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import io.bluemoon.FandomTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class LocaleUtilTest extends FandomTestBase {
	private final Locale systemLocale = Locale.getDefault();

	@After
	public void backToTheSystemsLocale() {
		Locale.setDefault(systemLocale);
	}

	/** the app starts again: the language it keeps in memory is gone */
	private static void restart() {
		ReflectionHelpers.setStaticField(LocaleUtil.class, "countryCode", null);
	}

	@Test
	public void languageIsTheSystemsUntilOneIsChosenAndTheChoiceOutlivesARestart() {
		Context context = RuntimeEnvironment.getApplication();
		// With a Japanese system and no choice made, both the code and its language form give ja.
		Locale.setDefault(Locale.JAPAN);
		assertEquals(COUNTRY_CODE.ja, LocaleUtil.getLanguageCode(context));
		assertEquals(LanguageCode.ja, LocaleUtil.getLanguageCode());

		// a system language the app has no texts for: English
		restart();
		Locale.setDefault(Locale.FRANCE);
		assertEquals(COUNTRY_CODE.en, LocaleUtil.getLanguageCode(context));
		assertEquals(LanguageCode.en, LocaleUtil.getLanguageCodeFromSystem());

		// chosen in the settings: it wins over the system's, also after a restart
		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		LocaleUtil.setLanguageCode(settings, COUNTRY_CODE.ko);
		assertEquals(COUNTRY_CODE.ko, LocaleUtil.getLanguageCode(context));
		// After the restart nothing is in memory, so ko must come from the stored choice.
		restart();
		assertEquals(COUNTRY_CODE.ko, LocaleUtil.getLanguageCode(context));
		assertEquals(LanguageCode.ko, LocaleUtil.getLanguageCode());
	}
}
