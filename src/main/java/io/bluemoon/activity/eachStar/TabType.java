/*
 * Lists the star screen's tab kinds, each giving a drawable selector for its icon and a string
 * resource for its label. Fm_EachStarMain uses the label as the subtitle when the tabs are
 * collapsed, and compares against TimeLine_StarSNS for notification and back-navigation handling.
 */
package io.bluemoon.activity.eachStar;

import com.daltator.fandomMainLibrary.R;

public enum TabType {
	TimeLine_Popular {
		@Override
		public int getIconId() {
			return R.drawable.but_icon_scoredpost_selector;
		}
		@Override
		public int getStringId() {
			return R.string.scoredPost;
		}
	},
	TimeLine_News {
		@Override
		public int getIconId() {
			return R.drawable.but_icon_allpost_selector;
		}
		@Override
		public int getStringId() {
			return R.string.allPost_Shot;
		}
	},
	TimeLine_StarSNS {
		@Override
		public int getIconId() {
			return R.drawable.but_icon_starpost_selector;
		}
		@Override
		public int getStringId() {
			return R.string.starPost;
		}
	},
	Content {
		@Override
		public int getIconId() {
			return R.drawable.but_contents_select;
		}
		@Override
		public int getStringId() {
			return R.string.contents;
		}
	},
	/**
	 * This semicolon ends the constant list so the abstract methods can follow; each constant must
	 * override both of them.
	 */
	;
	
	public abstract int getIconId();
	public abstract int getStringId();
}
