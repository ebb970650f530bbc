// Stand-in for com.linkedin.android.spyglass.mentions.Mentionable: what MentionsEditText needs of a mention.
package com.linkedin.android.spyglass.mentions;

public interface Mentionable {

	/** How much of a mention goes when the user deletes into it. */
	enum MentionDeleteStyle {
		FULL_DELETE
	}

	/** How a mention shows in the text. */
	enum MentionDisplayMode {
		FULL
	}

	MentionDeleteStyle getDeleteStyle();

	String getPrimaryText();

	String getTextForDisplayMode(MentionDisplayMode mode);
}
