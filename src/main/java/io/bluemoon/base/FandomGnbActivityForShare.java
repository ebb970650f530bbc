package io.bluemoon.base;

/** The side-menu (GNB) activities that share: they also offer "share this app" in the side menu. */
public abstract class FandomGnbActivityForShare extends FandomGnbActivity {

	public FandomGnbActivityForShare(int contentLayoutResID, int flMain) {
		super(contentLayoutResID, flMain);
	}

	public FandomGnbActivityForShare(int contentLayoutResID, int flMain, GnbItem currGnbItem) {
		super(contentLayoutResID, flMain, currGnbItem);
	}
}
