/*
 * Writes a talk for the talk board. The talk is new, or prefilled from a TalkDTO found in the
 * arguments. onCreate fills the category spinner from CATEGORIES, prefills the fields, and enables
 * the commit button only while both title and text are non-blank. commit builds the talk with
 * makeTalk, sends it to the URL from getCommitUrl, which subclasses override, and finishes with
 * RESULT_OK on success.
 */
package io.bluemoon.activity.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentBaseDTO;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.TalkCategory;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

/** Writes a talk of the talk board: category, title, text and whether it is anonymous. */
public class AddTalkActivity extends FandomBaseActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Spinner positions map to these by index, so this order is both the order shown and the one
	 * makeTalk reads back.
	 */
	protected static final TalkCategory[] CATEGORIES = { TalkCategory.BROADCAST, TalkCategory.DATA, TalkCategory.ETC };

	/** the talk being edited; null for a new one */
	protected TalkDTO talkDTO;

	protected Spinner spCategory;
	protected EditText etTitle, etContent;
	protected CheckBox cbAnonymous;
	protected View butCommit;

	public AddTalkActivity() {
		super(R.layout.activity_add_talk);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.talk, getFandomName()));

		spCategory = (Spinner) findViewById(R.id.spCategory);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		cbAnonymous = (CheckBox) findViewById(R.id.cbAnonymous);
		butCommit = findViewById(R.id.butCommit);

		String[] categoryNames = new String[CATEGORIES.length];
		for (int i = 0; i < CATEGORIES.length; i++)
			categoryNames[i] = getString(CATEGORIES[i].getTitleID());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCategory.setAdapter(adapter);

		if (talkDTO != null) {
			etTitle.setText(talkDTO.title);
			etContent.setText(talkDTO.getFirstText());
			cbAnonymous.setChecked(talkDTO.anonymous);
			// A category that is not in the array leaves the spinner at its first entry.
			for (int i = 0; i < CATEGORIES.length; i++) {
				if (CATEGORIES[i] == talkDTO.talkCategory)
					spCategory.setSelection(i);
			}
		}

		etTitle.addTextChangedListener(this);
		etContent.addTextChangedListener(this);
		butCommit.setOnClickListener(this);
		// Called once with null to set the button's starting state; the method never reads its
		// argument.
		afterTextChanged(null);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		talkDTO = args.getParcelable(TalkDTO.NAME);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butCommit)
			commit();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input keeps the button disabled; for example, "  " trims to length 0.
		butCommit.setEnabled(etTitle.getText().toString().trim().length() > 0
				&& etContent.getText().toString().trim().length() > 0);
	}

	/** the talk as written: the text first, then the contents (pictures…) the edited talk had */
	private TalkDTO makeTalk() {
		TalkDTO dto = new TalkDTO();
		// Integer.parseInt throws NumberFormatException if the artist ID is not a number.
		dto.artistID = Integer.parseInt(getArtistID());
		dto.title = etTitle.getText().toString().trim();
		dto.anonymous = cbAnonymous.isChecked();
		// getSelectedItemPosition returns -1 when nothing is selected, and Math.max turns that
		// into the first category.
		dto.talkCategory = CATEGORIES[Math.max(0, spCategory.getSelectedItemPosition())];

		ContentBaseDTO.ContentText text = new ContentBaseDTO.ContentText();
		// The text is sent untrimmed, unlike the title.
		text.text = etContent.getText().toString();
		dto.addContent(text);

		if (talkDTO != null) {
			dto.talkID = talkDTO.talkID;
			// Old plain and mentioned text are dropped because the edit box replaces them; every
			// other content of the edited talk is kept after the new text.
			for (Content c : talkDTO.getContents()) {
				if (!(c instanceof ContentMentionedText) && !(c instanceof ContentBaseDTO.ContentText))
					dto.addContent(c);
			}
		}
		return dto;
	}

	protected String getCommitUrl(TalkDTO dto) {
		return InitUrlHelper.insertTalk(dto);
	}

	private void commit() {
		// Disabled at once so a second tap cannot send the talk twice; both failure callbacks
		// enable it again.
		butCommit.setEnabled(false);
		DialogUtil.getInstance().showProgressDialog(this, R.string.committing);

		RequestData.get().request(getCommitUrl(makeTalk()), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					butCommit.setEnabled(true);
					// A devil-user result is shown as it is in a crouton; any other failure shows
					// a generic toast.
					if (RequestDataHelper.isDevilUser(result))
						ViewUtil.showDevilUserCroutonUnformatted(AddTalkActivity.this, result);
					else
						DialogUtil.getInstance().showToast(AddTalkActivity.this, R.string.inputFail);
				}
			}

			@Override
			public void OnFail() {
				butCommit.setEnabled(true);
			}

			@Override
			public void OnThreadEnd() {
				// Dismisses the progress dialog whether the request succeeded or failed.
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/** the result (request code 17) goes to TalkActivity, which hands it to Fm_TalkBoard */
	public static void startActivityForResult(FandomBaseActivity activity) {
		Intent intent = new Intent(activity, AddTalkActivity.class);
		// The caller's fandom info travels along, so the writer opens in the same fandom.
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		activity.startActivityForResult(intent, 17);
	}
}
