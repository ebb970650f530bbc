/*
 * Loads a post's replies page by page through RequestArrayData and checks how each page lands in a
 * shared adapter. The RequestBundle carries the page state from one call to the next: startPoint,
 * displayCount, isEndOfList and the pivot. The Posts listener parses each page and records which
 * callbacks fired. The tests cover paging, duplicate requests, the end of the list, and failures
 * both with a network and without one.
 */
package io.bluemoon.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ArrayAdapter;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dto.MessageDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class RequestArrayDataTest extends FandomTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	/** a list's listener as the screens write it: the app's parser, the first post's time as the pivot */
	private static class Posts extends RequestArrayDataListener<MessageDTO> {
		/**
		 * volatile so that flags set wherever the callbacks run are seen by the test's waiting
		 * loop.
		 */
		volatile boolean started, ended, failed;

		@Override
		public boolean OnThreadStart(RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp) {
			started = true;
			// Only records that the request began; the returned false is what the app's screens
			// are modelled on here.
			return false;
		}

		@Override
		public Object OnParseData(ArrayList<MessageDTO> arrTemp, String rawJson) {
			return ParseHelper.getMessageList(arrTemp, rawJson);
		}

		@Override
		public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
			// get(0) needs a non-empty page; the first post's registTime becomes the pivot that
			// later pages are read against.
			return arrTemp.get(0).registTime;
		}

		@Override
		public void OnDownloadFail(RequestBundle<MessageDTO> requestBundle) {
			failed = true;
		}

		@Override
		public void OnThreadEnd(RequestBundle<MessageDTO> requestBundle) {
			ended = true;
		}
	}

	private static Posts load(String url, RequestBundle<MessageDTO> bundle) {
		Posts listener = new Posts();
		RequestArrayData.get().request(url, bundle, listener);
		waitFor("the page", () -> listener.ended);
		return listener;
	}

	@Test
	public void pagesFollowStartPointAndTheListEndsOnAShortPage() {
		signUp();
		// writePost returns the new post's number, which the replies below use as their parent.
		long post = writePost(uniqueName("paged"), 0, 0);
		for (int i = 1; i <= 5; i++)
			writePost("reply " + i, 0, post);
		ArrayAdapter<MessageDTO> adapter = new ArrayAdapter<>(context, 0);
		RequestBundle<MessageDTO> bundle = new RequestBundle<>(context, adapter);
		// With 2 per page, the 5 replies come as pages of 2, 2 and 1, so the adapter holds 2, 4
		// and then 5 rows.
		bundle.displayCount = 2;
		bundle.put("parentNum", post);

		int[] shown = {2, 4, 5};
		for (int page = 0; page < 3; page++) {
			Posts posts = new Posts(), again = new Posts();
			RequestArrayData.get().request(InitUrlHelper.getMessageList("179917", bundle), bundle, posts);
			// asked again before the answer (a list's last row drawn twice), the page comes once
			RequestArrayData.get().request(InitUrlHelper.getMessageList("179917", bundle), bundle, again);
			waitFor("the page", () -> posts.ended);
			// The second request, made while the first was in flight, never starts, so each page
			// is added only once.
			assertFalse(again.started);
			assertEquals(shown[page], adapter.getCount());
			// Only the short third page, with 1 row where 2 were asked for, marks the end of the
			// list.
			assertEquals(page == 2, bundle.isEndOfList);
			// a reply written meanwhile does not move the next pages (the first page's time is their pivot)
			if (page == 0)
				writePost("late reply", 0, post);
		}
		// The rows run newest first: reply 5 at index 0 down to reply 1 at index 4, and the late
		// reply is absent.
		for (int i = 0; i < 5; i++)
			assertEquals("reply " + (5 - i), adapter.getItem(i).content);

		// at the end of the list, asking for more sends nothing
		Posts more = new Posts();
		RequestArrayData.get().request(InitUrlHelper.getMessageList("179917", bundle), bundle, more);
		settle();
		// Once isEndOfList is set, a request does not start and the adapter keeps its 5 rows.
		assertFalse(more.started);
		assertEquals(5, adapter.getCount());
	}

	@Test
	public void failedOrOfflineRequestKeepsThePageAndSaysWhy() {
		RequestBundle<MessageDTO> bundle = new RequestBundle<>(context, new ArrayAdapter<MessageDTO>(context, 0));
		// The host is unreachable, so the download fails, the connectFail toast shows, and
		// startPoint stays 0 so the same page can be asked again.
		assertTrue(load("http://db.idolhub.example/idol/noSuchList.do?startPoint=0", bundle).failed);
		assertEquals(context.getString(R.string.connectFail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, bundle.startPoint);
		assertTrue(bundle.isCanGetData());

		// With no active network the request fails with the NeedInternet toast instead of
		// connectFail.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(load(InitUrlHelper.getMessageList("179917", bundle), bundle).failed);
		assertEquals(context.getString(R.string.NeedInternet), ShadowToast.getTextOfLatestToast());
		assertEquals(0, bundle.startPoint);
		assertTrue(bundle.isCanGetData());
		// a single request offline: the same answer
		ShadowToast.reset();
		// A single request made offline returns null at index 0 and shows the same toast.
		assertEquals(null, request(InitUrlHelper.getMessage("179917", 1))[0]);
		assertEquals(context.getString(R.string.NeedInternet), ShadowToast.getTextOfLatestToast());
	}
}
