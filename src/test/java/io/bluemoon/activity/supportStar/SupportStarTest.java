package io.bluemoon.activity.supportStar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// a tall screen shows the whole list of candidates below the event's picture
@Config(qualifiers = "h1500dp")
public class SupportStarTest extends FandomTestBase {

	private static TextView voteButton(View root, String name) {
		return (TextView) row(root, name).findViewById(R.id.tvVote);
	}

	// the vote screen lists the candidates; a vote for one is kept by the server and shown as cast after the reload
	@Test
	public void aDeviceVotesOncePerEvent() {
		View root = startByAction(new Intent("fandom.intent.action.fxFandom.SupportStarActivity")).getWindow().getDecorView();
		waitFor("the candidates", () -> row(root, "Blue Orbit") != null && row(root, "Mirae") != null);
		assertEquals("Vote", voteButton(root, "Blue Orbit").getText().toString());

		voteButton(root, "Blue Orbit").performClick();
		settle();
		waitFor("the vote kept by the server", () -> "Voted".equals(voteButton(root, "Blue Orbit").getText().toString()));

		// a second vote of this device in this event is refused: after the reload the other candidate is not voted for
		voteButton(root, "Mirae").performClick();
		waitFor("the reload", () -> "Vote".equals(voteButton(root, "Mirae").getText().toString()));
		assertEquals("Voted", voteButton(root, "Blue Orbit").getText().toString());
	}

	// the vote page outlives a turn of the phone
	@Test
	public void votePageIsKeptWhenTheScreenIsRecreated() {
		ActivityController<SupportStarActivity> vote = start(SupportStarActivity.class, new Intent("fandom.intent.action.fxFandom.SupportStarActivity"));
		waitFor("the candidates", () -> row(vote.get().getWindow().getDecorView(), "Blue Orbit") != null);
		vote.recreate();
		waitFor("the candidates again", () -> row(vote.get().getWindow().getDecorView(), "Blue Orbit") != null);
	}
}
