/*
 * tests the settings screen: the default fragment's buttons open the notice list, the FAQ and the
 * store link, and a language dialog changes the app's language and restarts it. Fragments are
 * reached through SettingActivity.getFragment, and their lists through the adapters of their
 * expandable list views. Intents started while the settings open are drained first, so
 * nextStartedActivity later returns only what a button starts.
 */
package io.bluemoon.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activities.SplashActivity;
import io.bluemoon.activity.notice.AdapterNoticeList;
import io.bluemoon.utils.COUNTRY_CODE;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.LocaleUtil;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppSettingTest extends FandomTestBase {

	private static SettingActivity openSettings() {
		// the settings are opened through their intent action.
		return startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity"));
	}

	private static int position(AdapterNoticeList list, String title) {
		// scans the adapter's notices for the title and returns -1 when none matches, so the waits
		// can test for >= 0.
		for (int i = 0; i < list.arrayList.size(); i++)
			if (title.equals(list.arrayList.get(i).title))
				return i;
		return -1;
	}

	// the settings count the new notices; the notice list shows the app's notices with their text, the FAQ its questions with
	// their answers; "rate this app" opens the store link that the start keeps
	@Test
	public void settingsCountNewNoticesAndShowTheNoticeListAndTheFaq() {
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// the splash start fetches the store link that "rate this app" opens later; its package
		// name is non-null once that link is kept.
		waitFor("the store link", () -> CommonUtil.getMyStoreLink(RuntimeEnvironment.getApplication()).packageName != null);
		SettingActivity settings = openSettings();
		// discards every intent started so far, so the next nextStartedActivity returns only what
		// a button starts.
		while (nextStartedActivity() != null)
			;
		View screen = settings.getFragment(Fm_Setting_Default.class).getView();
		TextView count = (TextView) screen.findViewById(R.id.tvShowNoticeInfo);
		// the count is shown as digits followed by " new notices", e.g. "3 new notices".
		waitFor("the count of new notices", () -> count.getText().toString().matches("\\d+ new notices"));

		screen.findViewById(R.id.butShowNotice).performClick();
		settle();
		ExpandableListView notices = (ExpandableListView) settings.getFragment(Fm_Notice_List.class).getView().findViewById(R.id.lvNoticeList);
		AdapterNoticeList list = (AdapterNoticeList) notices.getExpandableListAdapter();
		waitFor("the notices", () -> position(list, "Welcome to Fandom") >= 0 && position(list, "Schedule rules") >= 0);
		// the first child of the notice's group holds the notice's text.
		View welcome = list.getChildView(position(list, "Welcome to Fandom"), 0, true, null, notices);
		assertTrue(texts(welcome).contains("Post, talk and collect pictures with other fans."));

		// back returns to the default fragment, whose view is reused below.
		settings.onBackPressed();
		screen.findViewById(R.id.butFaq).performClick();
		settle();
		ExpandableListView faq = (ExpandableListView) settings.getFragment(Fm_Faq.class).getView().findViewById(R.id.lvFaq);
		ExpandableListAdapter questions = faq.getExpandableListAdapter();
		assertEquals(settings.getString(R.string.faq_q01), texts(questions.getGroupView(0, false, null, faq)).trim());
		// a click on the first group expands it and shows the first answer.
		faq.performItemClick(questions.getGroupView(0, false, null, faq), 0, 0);
		assertTrue(faq.isGroupExpanded(0));
		assertEquals(settings.getString(R.string.faq_a01), texts(questions.getChildView(0, 0, true, null, faq)).trim());

		settings.onBackPressed();
		screen.findViewById(R.id.butGiveMeFiveStar).performClick();
		assertEquals("http://www.wandoujia.com/apps/com.daltator.fxFandom", nextStartedActivity().getDataString());
	}

	@Test
	public void aChosenLanguageRestartsTheSettingsInItAndBackRestartsTheApp() {
		// kept so that finally restores the default locale however the test ends.
		Locale system = Locale.getDefault();
		try {
			SettingActivity settings = openSettings();
			while (nextStartedActivity() != null)
				;
			settings.getFragment(Fm_Setting_Default.class).getView().findViewById(R.id.butChangeLanguage).performClick();
			// the third entry of the language list is expected to be Japanese, as the next assert
			// checks.
			clickListDialogItem(settings, "listView", 2);
			assertEquals(COUNTRY_CODE.ja, LocaleUtil.getLanguageCode(settings));
			assertTrue(settings.isFinishing());

			// the finishing settings start another settings screen, which is opened to check the
			// language label.
			Intent restart = nextStartedActivity();
			SettingActivity again = start(SettingActivity.class, restart).get();
			TextView language = (TextView) again.getFragment(Fm_Setting_Default.class).getView().findViewById(R.id.tvCurrLanguage);
			assertEquals(again.getString(R.string.japanese), language.getText().toString());
			again.onBackPressed();
			// back from the restarted settings starts the splash with FLAG_ACTIVITY_CLEAR_TASK, so
			// the app starts again from the beginning.
			Intent splash = nextStartedActivity();
			assertEquals("fandom.intent.action.fxFandom.SplashActivity", splash.getAction());
			assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		} finally {
			Locale.setDefault(system);
		}
	}

	// the language list outlives a turn of the phone
	@Test
	public void languageListIsKeptWhenTheScreenIsRecreated() {
		ActivityController<SettingActivity> settings = start(SettingActivity.class, new Intent("fandom.intent.action.fxFandom.SettingActivity"));
		settings.get().getFragment(Fm_Setting_Default.class).getView().findViewById(R.id.butChangeLanguage).performClick();
		// the dialog is shown before recreate, and its list must be shown again after it.
		dialogView(settings.get(), "listView");
		settings.recreate();
		assertTrue(texts(dialogView(settings.get(), "listView")).contains(settings.get().getString(R.string.japanese)));
	}
}
