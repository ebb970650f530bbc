/*
 * Opens a game's web page in the app's web view. The title is the fandom name followed by a fixed
 * suffix string. The bio game's URL is built from a fixed base plus the current artist id.
 */
package io.bluemoon.activity.eachStar;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.helper.ArtistHelper;

/**
 * A game's web page (the quiz games, the star's "bio" game) under the title "<star>'s game".
 */
public class GameWebViewActivity extends WebViewActivity {

	/**
	 * The artist id is appended directly after the trailing "artistID=".
	 */
	public static final String GAME_BIO_URL = "http://app.example/game/bio/index.php?artistID=";

	/**
	 * isFromApp is passed through unchanged to makeIntent.
	 */
	public static void startActivityMangsang(FandomBaseActivity activity, String url, boolean isFromApp) {
		String title = activity.getFandomName() + activity.getString(R.string.gbBehindArtistName);
		activity.startActivity(makeIntent(activity, GameWebViewActivity.class, title, url, isFromApp));
	}

	public static void startActivityGameBio(FandomBaseActivity activity, boolean isFromApp) {
		// Uses the artist id stored in ArtistHelper.NOW_ARTIST_ID, not one passed by the caller.
		startActivityMangsang(activity, GAME_BIO_URL + ArtistHelper.NOW_ARTIST_ID, isFromApp);
	}
}
