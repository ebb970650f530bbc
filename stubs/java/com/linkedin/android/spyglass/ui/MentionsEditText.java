// Stand-in for com.linkedin.android.spyglass.ui.MentionsEditText: an EditText that finds the query being typed
// (through its WordTokenizer), hands it to a QueryTokenReceiver, and inserts a chosen mention as a span that is
// deleted whole.
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.widget.EditText;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import java.util.ArrayList;
import java.util.List;

public class MentionsEditText extends EditText {

	public interface MentionWatcher {
		void onMentionAdded(Mentionable mention, String text, int start, int end);

		void onMentionDeleted(Mentionable mention, String text, int start, int end);
	}

	/** Marks the text of an inserted mention and colours it. */
	public static class MentionSpan extends CharacterStyle {

		public final Mentionable mention;
		private final int color;

		MentionSpan(Mentionable mention, int color) {
			this.mention = mention;
			this.color = color;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(color);
		}
	}

	private WordTokenizer tokenizer;
	private QueryTokenReceiver queryTokenReceiver;
	private final List<MentionWatcher> mentionWatchers = new ArrayList<MentionWatcher>();
	private final List<MentionSpan> touchedSpans = new ArrayList<MentionSpan>();
	private boolean selfChange;

	public MentionsEditText(Context context) {
		super(context);
		init();
	}

	public MentionsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (selfChange || count == 0 || !(s instanceof Spanned)) {
					return;
				}
				Spanned spanned = (Spanned) s;
				for (MentionSpan span : spanned.getSpans(start, start + count, MentionSpan.class)) {
					int spanStart = spanned.getSpanStart(span);
					int spanEnd = spanned.getSpanEnd(span);
					// a change that only touches the span's edges leaves it alone
					if (start < spanEnd && start + count > spanStart) {
						touchedSpans.add(span);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				if (selfChange) {
					return;
				}
				if (!touchedSpans.isEmpty()) {
					List<MentionSpan> spans = new ArrayList<MentionSpan>(touchedSpans);
					touchedSpans.clear();
					for (MentionSpan span : spans) {
						deleteMention(e, span);
					}
				}
				notifyQuery();
			}
		});
	}

	public void setTokenizer(WordTokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
		this.queryTokenReceiver = receiver;
	}

	public void addMentionWatcher(MentionWatcher watcher) {
		if (!mentionWatchers.contains(watcher)) {
			mentionWatchers.add(watcher);
		}
	}

	/** Replaces the query at the cursor (or inserts at the cursor) with the mention's text, marked as a mention. */
	public void insertMention(Mentionable mention) {
		Editable text = getText();
		int cursor = getSelectionEnd();
		if (cursor < 0) {
			cursor = text.length();
		}
		QueryToken query = currentQuery();
		int start = query != null ? cursor - query.getTokenString().length() : cursor;
		String name = mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL);
		int lengthBefore = text.length();
		selfChange = true;
		try {
			text.replace(start, cursor, name);
		} finally {
			selfChange = false;
		}
		// a length filter may have cut the name short
		int end = start + Math.min(name.length(), text.length() - (lengthBefore - (cursor - start)));
		if (end <= start) {
			return;
		}
		ColorStateList link = getLinkTextColors();
		// This stub takes the mention colour from the link text colour, unlike Spyglass, which
		// takes mention colours from a MentionSpanConfig.
		int color = link != null ? link.getDefaultColor() : 0xFF3F51B5;
		text.setSpan(new MentionSpan(mention, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setSelection(end);
		String inserted = text.subSequence(start, end).toString();
		for (MentionWatcher watcher : new ArrayList<MentionWatcher>(mentionWatchers)) {
			watcher.onMentionAdded(mention, inserted, start, end);
		}
	}

	private void deleteMention(Editable e, MentionSpan span) {
		int start = e.getSpanStart(span);
		int end = e.getSpanEnd(span);
		String rest = "";
		if (start >= 0 && end >= start) {
			rest = e.subSequence(start, end).toString();
			e.removeSpan(span);
			if (span.mention.getDeleteStyle() == Mentionable.MentionDeleteStyle.FULL_DELETE && end > start) {
				selfChange = true;
				try {
					e.delete(start, end);
				} finally {
					selfChange = false;
				}
			}
		}
		for (MentionWatcher watcher : new ArrayList<MentionWatcher>(mentionWatchers)) {
			watcher.onMentionDeleted(span.mention, rest, Math.max(start, 0), Math.max(end, 0));
		}
	}

	/** The query that ends at the cursor, not reaching back into a mention. */
	private QueryToken currentQuery() {
		if (tokenizer == null) {
			return null;
		}
		Editable text = getText();
		int cursor = getSelectionEnd();
		if (cursor < 0 || cursor != getSelectionStart()) {
			return null;
		}
		int from = 0;
		for (MentionSpan span : text.getSpans(0, cursor, MentionSpan.class)) {
			int end = text.getSpanEnd(span);
			if (end > cursor) {
				return null;
			}
			from = Math.max(from, end);
		}
		return tokenizer.findQuery(text.subSequence(from, cursor));
	}

	private void notifyQuery() {
		if (queryTokenReceiver == null) {
			return;
		}
		QueryToken query = currentQuery();
		if (query != null) {
			queryTokenReceiver.onQueryReceived(query);
		}
	}
}
