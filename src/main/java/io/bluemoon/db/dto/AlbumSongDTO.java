/*
 * Holds a song's album and song IDs, names, gasa, YouTube link, the link's YoutubeType and a
 * thumbnail Bitmap; toString prints each of these.
 */
package io.bluemoon.db.dto;

import android.graphics.Bitmap;

public class AlbumSongDTO {
	public String albumID;
	public String songID;
	public String songName;
	public String singerName;
	public String gasa;
	public String youtubeLink;
	public YoutubeType youtubeType;
	public Bitmap youtubeThum;

	/**
	 * Starts at 0 and is not part of toString.
	 */
	private long lastDlTime=0;

	@Override
	public String toString() {
		return "AlbumSongDTO [" +
				"albumID=" + albumID +
				", songID=" + songID +
				", songName=" + songName +
				", singerName=" + singerName +
				", gasa=" + gasa +
				", youtubeLink=" + youtubeLink +
				", youtubeType=" + youtubeType +
				", youtubeThum=" + youtubeThum +
				"]";
	}

	/**
	 * Four kinds a song's youtubeType can hold.
	 */
	public enum YoutubeType {
		AUDIO,
		MV,
		VIDEO,
		DEFAULT
	}

}
