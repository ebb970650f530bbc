/*
 * Extends ArtistDTO with voteCount, an isVoteCheck flag and maxVote.
 */
package io.bluemoon.db.dto;

import android.os.Parcelable;

public class ArtistVoteDTO extends ArtistDTO implements Parcelable {
	public int voteCount;
	public boolean isVoteCheck;
	public double maxVote;
}
