/*
 * Edits a notice's title, text and optional event end date, then saves it to the server. start
 * packs an existing notice into extras and starts the subclass for REQUEST_CODE. setThrowArgument
 * unpacks the extras into noticeDTO and keeps the bundle so onCreate can prefill the fields.
 * Subclasses supply only the notice type and the title. onClick validates the input, writes it
 * into noticeDTO and posts it; success sets RESULT_OK and finishes.
 */
package io.bluemoon.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

/**
 * The base of the notice writers (fandom and agency notices, new or changed):
 * a title, a text and, for an event, the day its entries close.
 * The caller gets RESULT_OK for REQUEST_CODE once the notice is saved.
 */
public abstract class WriteNoticeBaseActivity extends FandomBaseActivity implements View.OnClickListener {
	public static final int REQUEST_CODE = 3301;

	private EditText etTitle;
	private EditText etContent;
	private CheckBox cbEvent;
	private EditText etEventEnd;
	private View butComplete;

	/**
	 * Shared by the prefill and the save. Its noticeID stays as read from the extras, which is 0
	 * for a new notice.
	 */
	protected NoticeDTO noticeDTO = new NoticeDTO();

	public WriteNoticeBaseActivity() {
		super(R.layout.activity_write_notice);
	}

	/** NoticeDTO.TYPE_FANDOM or NoticeDTO.TYPE_AGENCY */
	protected abstract int getNoticeType();

	protected abstract int getTitleRes();

	/** starts a writer; dto is the notice to change, or null for a new one */
	protected static void start(FandomBaseActivity activity, Class<?> writer, String artistID, NoticeDTO dto) {
		Intent intent = new Intent(activity, writer);
		if (artistID != null)
			intent.putExtra("artistID", artistID);
		if (dto != null) {
			// The notice travels as separate extras rather than one object, with the end date as
			// yyyy-MM-dd text.
			intent.putExtra("noticeID", dto.noticeID);
			intent.putExtra("title", dto.title);
			intent.putExtra("content", dto.getFirstText());
			if (dto.event_end != null)
				intent.putExtra("event_end", DateUtil.calendarToStr(dto.event_end, "yyyy-MM-dd"));
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		this.args = args;
		// Bundle.getInt reads a missing noticeID as 0.
		noticeDTO.noticeID = args.getInt("noticeID");
		noticeDTO.title = args.getString("title");
		noticeDTO.content = args.getString("content");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;

		setTitle(getTitleRes());
		// The type comes from the subclass here and is not carried in the extras.
		noticeDTO.type = getNoticeType();

		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		cbEvent = (CheckBox) findViewById(R.id.cbEvent);
		etEventEnd = (EditText) findViewById(R.id.etEventEnd);
		butComplete = findViewById(R.id.butComplete);

		// The event end is read from the kept bundle. Whether it is present alone decides if the
		// event box starts checked and the date field visible.
		String eventEnd = args == null ? null : args.getString("event_end");
		if (noticeDTO.title != null)
			etTitle.append(noticeDTO.title);
		if (noticeDTO.content != null)
			etContent.append(noticeDTO.content);
		if (eventEnd != null)
			etEventEnd.append(eventEnd);
		cbEvent.setChecked(eventEnd != null);
		etEventEnd.setVisibility(eventEnd != null ? View.VISIBLE : View.GONE);

		cbEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				etEventEnd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		butComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		if (StringUtil.isEmpty(title)) {
			DialogUtil.getInstance().showToast(this, R.string.insertTitle2);
			return;
		}
		if (StringUtil.isEmpty(content)) {
			DialogUtil.getInstance().showToast(this, R.string.insertContent);
			return;
		}

		// Cleared before each save, so unchecking the event box removes a date set earlier.
		noticeDTO.event_end = null;
		if (cbEvent.isChecked()) {
			String end = etEventEnd.getText().toString().trim();
			// Needs a four-digit year and a one- or two-digit month and day. An entry like 24-3-7
			// is refused, but the pattern does not check that the day exists.
			if (!end.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				DialogUtil.getInstance().showToast(this, R.string.wrongEventEnd);
				return;
			}
			// The close time is the last second of the given day, so entries stay open through the
			// whole end day.
			noticeDTO.event_end = DateUtil.strToCalendar(end + " 23:59:59");
		}
		noticeDTO.title = title;
		noticeDTO.content = content;

		// Disabled while the request runs; OnThreadEnd enables it again whatever the outcome.
		butComplete.setEnabled(false);
		DialogUtil.getInstance().showProgressDialog(this, R.string.committing);
		RequestData.get().requestPost(InitUrlHelper.insertOrModifyNotice(getArtistID(), noticeDTO), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
				butComplete.setEnabled(true);
			}
		});
	}
}
