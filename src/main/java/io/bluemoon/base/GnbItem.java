package io.bluemoon.base;

import com.daltator.fandomMainLibrary.R;

/** The items of the side menu (GNB): their text and icon. */
public enum GnbItem {
	MyStars(R.string.gnbMyStars),
	Favorite(R.string.gnbFavorite),
	Addicted(R.string.addicted),
	Schedule(R.string.schedule),
	Picture(R.string.picture),
	LockScreen(R.string.lockScreen),
	Communicate(R.string.communicate),
	Video(R.string.videoList),
	Voice(R.string.gnbVoice),
	Album(R.string.album_list),
	SupportStar(R.string.vote),
	OtherFandom(R.string.moreFandom),
	ShareFandom(R.string.shareFandom),
	Setting(R.string.setting),
	Separator(0),
	ETC(R.string.etc);

	private final int stringId;

	GnbItem(int stringId) {
		this.stringId = stringId;
	}

	public int getStringId() {
		return stringId;
	}

	public int getIconId() {
		return R.drawable.icon_gnb_item;
	}
}
