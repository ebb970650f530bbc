package io.bluemoon.activity.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWebViewBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentBaseDTO;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleAnswerDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.ViewUtil;

/** Writes (or edits) an answer to a schedule's question, from the schedule's web page. */
public class WriteScheduleAnswerActivity extends FandomBaseActivity implements View.OnClickListener, TextWatcher {

	private long qID, pageID;
	/** the answer being edited; null for a new one */
	private ScheduleAnswerDTO answerDTO;

	private EditText etContent;
	private View butCommit;

	public WriteScheduleAnswerActivity() {
		super(R.layout.activity_write_schedule_answer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		etContent = (EditText) findViewById(R.id.etContent);
		butCommit = findViewById(R.id.butCommit);

		if (answerDTO != null)
			etContent.setText(answerDTO.getFirstText());

		etContent.addTextChangedListener(this);
		butCommit.setOnClickListener(this);
		afterTextChanged(null);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		qID = args.getLong("qID");
		pageID = args.getLong("pageID");
		answerDTO = args.getParcelable(ScheduleAnswerDTO.class.getName());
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
		butCommit.setEnabled(etContent.getText().toString().trim().length() > 0);
	}

	/** the answer's contents as a JSON array: the text, then the other contents the edited answer had */
	private String makeContent() {
		ScheduleAnswerDTO dto = new ScheduleAnswerDTO();
		ContentBaseDTO.ContentText text = new ContentBaseDTO.ContentText();
		text.text = etContent.getText().toString();
		dto.addContent(text);

		if (answerDTO != null) {
			for (Content c : answerDTO.getContents()) {
				if (!(c instanceof ContentMentionedText) && !(c instanceof ContentBaseDTO.ContentText))
					dto.addContent(c);
			}
		}
		return JSonMessageUtil.toJson(dto.getContents());
	}

	private void commit() {
		String url;
		if (answerDTO == null)
			url = InitUrlHelper.insertScheduleAnswer(qID, pageID, makeContent());
		else
			url = InitUrlHelper.updateScheduleAnswer(answerDTO.aID, makeContent());

		butCommit.setEnabled(false);
		DialogUtil.getInstance().showProgressDialog(this, R.string.committing);

		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					butCommit.setEnabled(true);
					if (RequestDataHelper.isDevilUser(result))
						ViewUtil.showDevilUserCroutonUnformatted(WriteScheduleAnswerActivity.this, result);
					else
						DialogUtil.getInstance().showToast(WriteScheduleAnswerActivity.this, R.string.inputFail);
				}
			}

			@Override
			public void OnFail() {
				butCommit.setEnabled(true);
			}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	public static void addAnswer(FandomBaseActivity activity, FragmentWebViewBase fragment, long qID, long pageID) {
		Bundle args = new Bundle();
		args.putLong("qID", qID);
		args.putLong("pageID", pageID);
		start(activity, fragment, args);
	}

	public static void updateAnswer(FandomBaseActivity activity, FragmentWebViewBase fragment, ScheduleAnswerDTO dto) {
		Bundle args = new Bundle();
		args.putParcelable(ScheduleAnswerDTO.class.getName(), dto);
		start(activity, fragment, args);
	}

	private static void start(FandomBaseActivity activity, FragmentWebViewBase fragment, Bundle args) {
		Intent intent = new Intent(activity, WriteScheduleAnswerActivity.class);
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		intent.putExtras(args);
		fragment.startActivityForResult(intent, 19);
	}
}
