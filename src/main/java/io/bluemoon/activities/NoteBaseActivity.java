/*
 * Shows a one-to-one note conversation with a single partner, backed by a local DB and a server.
 * On opening, the first local page is shown and the sendTime of its newest non-failed note is used
 * to fetch newer notes from the server. Fetched, sent and older-page notes are put into
 * additionalList and merged into the adapter by UpdateList, which is posted to the main-thread
 * handler. A sent note appears at once with a temporary ID and pending status; the server reply
 * then either swaps in the server ID (UpdateListAfterSent) or marks it failed
 * (UpdateListAfterError). initViews must run before any list method, since the adapter and views
 * are null until then.
 */
package io.bluemoon.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.dogmalabs.foregroundviews.FImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.NDSpinner;

import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.ad.AdManager;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.gcm.noti.NoteNotiCtrl;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Abstract base for the note screen; it handles clicks on the send button and on the input box
 * through its own onClick.
 */
@SuppressLint("HandlerLeak")
public abstract class NoteBaseActivity extends FandomGnbActivityForShare implements View.OnClickListener {
	private RelativeLayout rlSendNote;
	private Button butSend;
	private EditText etNote;
	private TextView tvTextLength;
	private MenuItem mMute;
	private AdapNoteSpMore adapNoteSpMore;

	private PullToRefreshListView lvNote;
	private NoteAdapter lvNoteAdapter;

	private RelativeLayout vPreview;
	private FImageView ivPreview_User;
	private TextView tvPreview_Content;
	/**
	 * Buffer of notes waiting to be stored and shown. Network callbacks and startRefresh fill it,
	 * and UpdateList drains it. UpdateList always reads this field, so a list passed to
	 * getNoteList or sendNote reaches the screen only while it is the same object as this field.
	 */
	private ArrayList<NoteDTO> additionalList = new ArrayList<NoteDTO>();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set only by a tap on the input box and consumed by the focus listener, so focus requested in
	 * code (as in onCreate) does not open the keyboard.
	 */
	private boolean isEtCall = false;
	/**
	 * Offset of the local DB page last loaded; it is 0 for the first page and goes up by 20 on
	 * each pull, and it is reset to 0 when the partner changes.
	 */
	private int startPos = 0;
	private boolean isInitSp = false;
	/**
	 * True when the stored deny status for the partner is -1; the spinner's alarm item toggles it.
	 */
	private boolean deny;
	/**
	 * Replaced by the artistID of each incoming NoteDTO; it is sent with new notes and with the
	 * delete request.
	 */
	private String localArtistID = "179917";

	public NoteBaseActivity() {
		// Passes the layout and the container ID to the superclass.
		super(R.layout.activity_note, R.id.flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdManager.getInstance().bindAd(this);

		initViews();

		if (getIntent().getExtras() != null) {
			NoteDTO data = getIntent().getExtras().getParcelable("NoteDTO");
			System.out.println("NoteActivity DATA " + data);
			boolean sk = getIntent().getExtras().getBoolean("ShowKeyboard");
			if (sk) {
				etNote.requestFocus();
			}
			partnerID = data.getPartnerID();
			partnerName = data.getPartnerName();
			localArtistID = data.artistID;

			// The local page is shown first; the time it returns is the lower bound for the server
			// fetch below.
			String recentTime = initNoteListFromLocal(partnerID);
			lvNote.getRefreshableView().setSelection(Integer.MAX_VALUE);

			getNoteList(partnerID, recentTime, additionalList);
			// Opening the conversation marks the partner's notes as read.
			readNote(partnerID);
		} else {
			System.out.println("NoteActivity without DATA");
		}

		// Dismiss the note notification
		if (NoteNotiCtrl.nm != null)
			NoteNotiCtrl.nm.cancel(199106);
	}

	/** Marks the partner's notes as read and refreshes the unread counters. */
	public void readNote(int pID) {
		// The counters are refreshed only when the DB reports that rows were updated.
		if (DBHandler.getInstance().updateNoteRead(pID)) {
			refreshAllNewsCount();
			refreshBundle(nbNote);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			NoteDTO noteDTO = (NoteDTO) intent.getExtras().get("NoteDTO");
			if (noteDTO == null)
				return;

			// A note from the partner currently shown
			if (noteDTO.getPartnerID() == partnerID && noteDTO.noteID > 0) {

				// The incoming note is appended at the end, where the newest notes are.
				lvNoteAdapter.add(noteDTO);
				lvNoteAdapter.notifyDataSetChanged();

				// When the newest row is not on screen, a preview bar with the sender's image and
				// text is shown instead of scrolling. Tapping the bar or reaching the last item
				// hides it.
				int last = lvNote.getRefreshableView().getLastVisiblePosition();
				if (last < lvNoteAdapter.getCount()) {
					vPreview.setVisibility(View.VISIBLE);
					String imgUrl = noteDTO.getPartnerImgUrl();
					String fullImgUrl = LocalUtil.getFullProfileImgPath(imgUrl, LocalUtil.Size.Medium);
					imageLoader.displayImage(fullImgUrl, ivPreview_User, AUIL_Options.getUserProfileCircleOptions());
					tvPreview_Content.setText(noteDTO.content);
				} else {
					lvNote.getRefreshableView().smoothScrollToPosition(
							lvNote.getRefreshableView().getBottom());
				}
				// The note is marked read because the conversation is open.
				DBHandler.getInstance().updateNoteRead(partnerID);
			} else {
				// Switch to the partner of the incoming note
				partnerID = noteDTO.getPartnerID();
				partnerName = noteDTO.getPartnerName();
				localArtistID = noteDTO.artistID;

				DBHandler.getInstance().updateNoteRead(partnerID);
				if (NoteNotiCtrl.nm != null)
					NoteNotiCtrl.nm.cancel(199106);

				// Paging and the adapter are reset before the new partner's notes are loaded, so
				// rows from the previous partner do not remain.
				startPos = 0;
				lvNoteAdapter.clear();
				String recentTime = initNoteListFromLocal(partnerID);
				lvNote.getRefreshableView().setSelection(Integer.MAX_VALUE);

				getNoteList(partnerID, recentTime, additionalList);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.note, menu);

		NDSpinner mNoteSpinnerMore = (NDSpinner) MenuItemCompat.getActionView(menu.findItem(R.id.mNoteMore));
		// A stored status of -1 means notes from this partner are muted.
		deny = DBHandler.getInstance().getNoteDenyStatus(partnerID) == -1 ? true : false;
		adapNoteSpMore = new AdapNoteSpMore(this, mNoteSpinnerMore, deny);
		mNoteSpinnerMore.setAdapter(adapNoteSpMore);

		// The spinner fires one selection on setup; ignore it
		isInitSp = false;
		mNoteSpinnerMore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!isInitSp) {
					isInitSp = true;
					return;
				}

				// The spinner item ID is compared with string resource IDs, so AdapNoteSpMore uses
				// those IDs for its items.
				if (id == R.string.out) {
					// The conversation is deleted locally and then on the server before the screen
					// is left.
					DBHandler.getInstance().deleteNoteList(partnerID);
					deleteNoteList(localArtistID, partnerID);
					onBackPressed();
				} else if (id == R.string.alarmOff) {
					// Toggles the mute state, stores -1 or 1, and shows the mute icon only while
					// muted; mMute is set in onPrepareOptionsMenu.
					deny = !deny;
					adapNoteSpMore.setDeny(deny);
					DBHandler.getInstance().insertNoteDenyStatus(partnerID, deny ? -1 : 1);

					if (deny) {
						mMute.setVisible(true);
					} else {
						mMute.setVisible(false);
					}
				} else if (id == R.string.setting_push_alarm) {
					Intent iSer = new Intent("fandom.intent.action.fxFandom.SettingActivity");
					iSer.putExtra("isGoToAlarm", true);

					// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older devices get
					// NO_HISTORY and EXCLUDE_FROM_RECENTS instead.
					if (Build.VERSION.SDK_INT >= 11) {
						iSer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					} else
						iSer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(iSer);
					finish();
				} else if (id == R.string.userBlock) {
					// Blocking asks for confirmation first; choosing No does nothing.
					DialogUtil.getInstance().showYesNoDialog(NoteBaseActivity.this, R.string.userBlock, R.string.hidePostGuide, true, new Fm_Dlg_Default.DlgYesNoListener() {

						@Override
						public void OnClick_Yes(Fm_Dlg_Default dialog) {
							CommonUtil.userBlock(NoteBaseActivity.this, partnerID, partnerName);
							onBackPressed();
						}

						@Override
						public void OnClick_No(Fm_Dlg_Default dialog) {
						}
					});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// mMute is kept for the spinner listener and disabled, so it serves only as an indicator.
		mMute = menu.findItem(R.id.mMute);
		menu.findItem(R.id.mMute).setEnabled(false);

		if (DBHandler.getInstance().getNoteDenyStatus(partnerID) == -1) {
			mMute.setVisible(true);
		} else {
			mMute.setVisible(false);
		}
		menu.findItem(R.id.mNoteMore).setVisible(isBarItemVisibleCheck(4));

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.mMute) {
			// Do nothing
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The title comes from the static partnerName, which onCreate or onNewIntent has already
		// set.
		setTitle(partnerName);
		setBarItemVisible(4);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// isLive is true between onStart and onStop; it is static, so other classes can check it
		// without a reference to this screen.
		isLive = true;
		if (Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "Note", "Note", "", 1L);
	}

	@Override
	public void onStop() {
		super.onStop();
		isLive = false;
	}

	/**
	 * Created on the thread that builds the activity. Network callbacks post their list and view
	 * updates here.
	 */
	Handler handler = new Handler();

	public void initViews() {
		vPreview = (RelativeLayout) findViewById(R.id.vPreview);
		// The preview bar stays hidden until a new note arrives while the bottom of the list is
		// off screen.
		vPreview.setVisibility(View.GONE);

		vPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPreview.setVisibility(View.GONE);
				lvNote.getRefreshableView().smoothScrollToPosition(lvNote.getRefreshableView().getBottom());
			}
		});

		ivPreview_User = (FImageView) findViewById(R.id.ivPreview_User);
		tvPreview_Content = (TextView) findViewById(R.id.tvPreview_Content);

		// View
		lvNote = (PullToRefreshListView) findViewById(R.id.lvNote);

		// A transparent selector means tapped rows show no highlight.
		lvNote.getRefreshableView().setSelector(android.R.color.transparent);

		// Pulling from the top loads older notes
		lvNote.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvNote.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				startRefresh();
			}
		});

		// The adapter gets this activity, which gives rows access to Cancel, Retry and
		// setStartUserPageListener.
		lvNoteAdapter = new NoteAdapter(this);
		lvNote.setAdapter(lvNoteAdapter);

		lvNote.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				vPreview.setVisibility(View.GONE);
			}
		});

		rlSendNote = (RelativeLayout) findViewById(R.id.rlSendNote);
		butSend = (Button) rlSendNote.findViewById(R.id.butSend);
		butSend.setOnClickListener(this);

		tvTextLength = (TextView) rlSendNote.findViewById(R.id.tvTextLength);

		etNote = (EditText) rlSendNote.findViewById(R.id.etNote);
		// Input is capped at 200 characters, the same maximum the counter shows.
		etNote.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		etNote.setOnClickListener(this);

		etNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard opens only when focus came from a tap. After a 100 ms delay the
				// list jumps to its last row.
				if (hasFocus && isEtCall) {
					isEtCall = false;
					CommonUtil.showKeyboard(NoteBaseActivity.this, etNote);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							lvNote.getRefreshableView().setSelection(Integer.MAX_VALUE);
						}
					}, 100);
				}
			}
		});

		etNote.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the counter and disables sending.
				if (s.length() == 0) {
					tvTextLength.setVisibility(View.GONE);
					butSend.setEnabled(false);
				} else {
					// The counter is shown and sending re-enabled only when the counter was
					// hidden, that is, after the text was empty.
					if (!tvTextLength.isShown()) {
						tvTextLength.setVisibility(View.VISIBLE);
						butSend.setEnabled(true);
					}

					// Blue current length and grey maximum; typing "hi" shows "2 / 200".
					String origin = "<font color='#4385f4'>%d</font><font color='#9a9a9a'> / %d</font>";
					String text = String.format(origin, s.length(), 200);
					tvTextLength.setText(Html.fromHtml(text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butSend) {
			try {
				// Stays disabled until the text watcher sees new input.
				butSend.setEnabled(false);
				NoteDTO noteDTO = new NoteDTO();
				// A temporary ID from the DB identifies the note until the server assigns its real
				// ID.
				noteDTO.noteID = DBHandler.getInstance().getTemporaryNoteID();
				noteDTO.artistID = localArtistID;
				noteDTO.content = etNote.getText().toString();
				noteDTO.receiverDBID = partnerID;
				noteDTO.receiverName = partnerName;
				noteDTO.senderDBID = MainUserCtrl.getInstance().userInfo.userIndex;
				noteDTO.senderName = MainUserCtrl.getInstance().userInfo.name;
				// Status 1 is pending; it becomes 2 when sent or -1 when failed.
				noteDTO.status = 1;

				// after send note
				etNote.setText("");
				sendNote(noteDTO, additionalList, false);
			} catch (Exception e) {
				System.out.println("[SendNote Error]" + e);
			}
		} else if (id == R.id.etNote) {
			isEtCall = true;
			// Re-request focus so the focus listener shows the keyboard
			if (etNote.isFocused()) {
				etNote.clearFocus();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						etNote.requestFocus();
					}
				}, 100);
			} else {
				etNote.requestFocus();
			}
		}
	}

	/** Loads the next page of older notes from the local DB. */
	public void startRefresh() {
		boolean isFail = lvNote == null | lvNoteAdapter == null;

		if (!isFail) {
			// The offset advances before the query, so the pulls read pages at 20, 40 and so on.
			startPos += 20;

			// The field is replaced by the older page. UpdateList(true) writes these notes back
			// through insertNote and adds them at the top without scrolling.
			additionalList = DBHandler.getInstance().getNoteList(partnerID, startPos);
			handler.post(new UpdateList(true));
		}
	}

	/* ====================================================================== */
	/* [DETAIL_SECT] 노트리스트 세팅 */
	/* ====================================================================== */

	public String initNoteListFromLocal(int pID) {
		ArrayList<NoteDTO> initList = DBHandler.getInstance().getNoteList(pID, 0);
		// Fallback lower bound, returned when the page is empty or every note in it failed.
		String recentTime = "2000-01-01 00:00:00.000";
		lvNoteAdapter.addAll(initList);
		lvNoteAdapter.notifyDataSetChanged();

		// sendTime of the newest note that did not fail
		for (int i = initList.size() - 1; i >= 0; i--) {
			// Example: statuses [2, 2, -1] from oldest to newest give the sendTime of index 1.
			NoteDTO noteDTO = initList.get(i);
			if (noteDTO.status != -1) {
				recentTime = noteDTO.sendTime;
				break;
			}
		}
		return recentTime;
	}

	/** Stores the pending notes and adds them to the list, at the top when loading older notes. */
	public class UpdateList implements Runnable {
		/**
		 * True for older notes from the local DB, which go to the top with no scroll. False for
		 * fetched or sent notes, which go to the end and scroll to the bottom.
		 */
		private boolean isFromBack;

		public UpdateList(boolean isFromBack) {
			this.isFromBack = isFromBack;
		}

		@Override
		public void run() {
			// Locks the list object so that notes added while it is being drained are not lost or
			// added twice.
			synchronized (additionalList) {
				for (NoteDTO noteDTO : additionalList)
					DBHandler.getInstance().insertNote(noteDTO);

				if (!isFromBack)
					lvNoteAdapter.addAll(additionalList);
				else
					lvNoteAdapter.addAll(0, additionalList);

				lvNoteAdapter.notifyDataSetChanged();
				// Cleared so a later UpdateList does not add the same notes again.
				additionalList.clear();

				if (!isFromBack)
					lvNote.getRefreshableView().smoothScrollToPosition(lvNote.getRefreshableView().getBottom());

				// Ends the pull indicator started by the refresh listener.
				if (lvNote.isRefreshing())
					lvNote.onRefreshComplete();
			}
		}
	}

	/**
	 * Removes a note from the DB and the adapter, then redraws the list on the handler.
	 */
	public void Cancel(NoteDTO noteDTO) {
		DBHandler.getInstance().deleteNote(noteDTO.noteID);

		lvNoteAdapter.remove(noteDTO);
		handler.post(new Runnable() {
			@Override
			public void run() {
				lvNoteAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * isRetry is true, so the note already in the list is not appended again; only its request is
	 * resent.
	 */
	public void Retry(NoteDTO noteDTO) {
		sendNote(noteDTO, additionalList, true);
	}

	/**
	 * Notes newer than recentTime are parsed from the server reply into the given list, which
	 * UpdateList then appends.
	 */
	public void getNoteList(int pID, String recentTime, final ArrayList<NoteDTO> additionalList) {
		String url = InitUrlHelper.getNoteList(pID, recentTime);

		RequestData.get().request(url, new RequestDataListener() {

			@Override
			public void OnDownloadComplete(String result, String orgResult) {
				ParseHelper.getUnpushedNote(additionalList, orgResult);
				handler.post(new UpdateList(false));
			}
		});
	}

	public void sendNote(final NoteDTO noteDTO, final ArrayList<NoteDTO> additionalList, boolean isRetry) {
		// Captured before the request because a successful reply overwrites noteID. The DB row and
		// the adapter item are still found by this temporary ID.
		final long tempNoteID = noteDTO.noteID;

		if (!isRetry)
			additionalList.add(noteDTO);

		// Posted on retry too; with nothing pending it only refreshes the list.
		handler.post(new UpdateList(false));

		RequestData.get().request(InitUrlHelper.sendNote(noteDTO), new RequestDataListener() {

			@Override
			public void OnDownloadComplete(String result, String orgResult) {
				boolean isSuccess = RequestDataHelper.isSuccess(result);

				if (isSuccess) {
					// Take the server-assigned noteID, sendTime and image URLs
					try {
						noteDTO.status = 2;
						JSONObject json = new JSONObject(orgResult);
						// The server ID replaces the temporary one, and the stored row is
						// rewritten from it in UpdateListAfterSent.
						noteDTO.noteID = Long.parseLong(json.getString("noteID"));
						noteDTO.sendTime = json.getString("sendTime");
						noteDTO.senderImgUrl = json.getString("senderImgUrl");
						noteDTO.receiverImgUrl = json.getString("receiverImgUrl");

						UpdateListAfterSent run = new UpdateListAfterSent(tempNoteID);
						run.setNoteDTO(noteDTO);
						handler.post(run);
					} catch (Exception e) {
						System.out.println("sendNote parse json \uc5d0\ub7ec : " + e);
					}
				} else {
					// Mark the note as failed
					noteDTO.status = -1;
					UpdateListAfterError run = new UpdateListAfterError(tempNoteID);
					run.setNoteDTO(noteDTO);
					handler.post(run);
				}
			}

			@Override
			public void OnFail() {
				// A network failure is treated the same as an unsuccessful reply.
				noteDTO.status = -1;
				UpdateListAfterError run = new UpdateListAfterError(tempNoteID);
				run.setNoteDTO(noteDTO);
				handler.post(run);
			}
		});
	}

	/**
	 * The server reply is ignored; the local copy is deleted separately by the caller.
	 */
	public void deleteNoteList(String artistID, int partnerID) {
		RequestData.get().request(InitUrlHelper.deleteNoteList(artistID, partnerID), new RequestDataListener() {

			@Override
			public void OnDownloadComplete(String result, String orgResult) {
			}
		});
	}

	/** Replaces the temporary note with the sent one in the DB and redraws its row. */
	public class UpdateListAfterSent implements Runnable {
		long tempNoteID = 0;
		NoteDTO noteDTO = null;

		public UpdateListAfterSent(long tempID) {
			tempNoteID = tempID;
		}

		public void setNoteDTO(NoteDTO noteDTO) {
			this.noteDTO = noteDTO;
		}

		@Override
		public void run() {
			if (noteDTO != null) {
				// Rewrites the row stored under the temporary ID with the server ID, sendTime and
				// image URLs.
				DBHandler.getInstance().updateNote(noteDTO, tempNoteID);

				// The adapter may hold this same object, whose noteID already changed, so lookup
				// by the temporary ID can miss; the else branch then looks it up by the server ID.
				NoteDTO changedDTO = lvNoteAdapter.getItemByNoteID(tempNoteID);
				if (changedDTO != null) {
					ViewUtil.redrawRow(lvNote.getRefreshableView(), changedDTO);
					lvNote.getRefreshableView().smoothScrollToPosition(lvNote.getRefreshableView().getBottom());

				} else {

					changedDTO = lvNoteAdapter.getItemByNoteID(noteDTO.noteID);
					ViewUtil.redrawRow(lvNote.getRefreshableView(), changedDTO);
					lvNote.getRefreshableView().smoothScrollToPosition(lvNote.getRefreshableView().getBottom());
				}
			}
		}
	}

	/** Stores the failed status of a note and redraws its row. */
	public class UpdateListAfterError implements Runnable {
		long tempNoteID = 0;
		NoteDTO noteDTO = null;

		public UpdateListAfterError(long tempID) {
			tempNoteID = tempID;
		}

		public void setNoteDTO(NoteDTO noteDTO) {
			this.noteDTO = noteDTO;
		}

		@Override
		public void run() {
			if (noteDTO != null) {
				// Stores status -1 so the failed note stays marked after reload and can be retried
				// or cancelled.
				DBHandler.getInstance().updateNote(noteDTO, tempNoteID);

				// noteID is unchanged on failure, so the temporary ID still finds the row.
				NoteDTO changedDTO = lvNoteAdapter.getItemByNoteID(tempNoteID);
				if (changedDTO != null) {
					ViewUtil.redrawRow(lvNote.getRefreshableView(), changedDTO);
					lvNote.getRefreshableView().smoothScrollToPosition(
							lvNote.getRefreshableView().getBottom());
				}
			}
		}
	}

	/**
	 * Makes a row's profile image open that user's page.
	 */
	public void setStartUserPageListener(ImageView ivUserProfile, final int artistUserIndex, final String upImgUrl, final String userName, final String artistID) {
		ivUserProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserPageBaseActivity.startUserPage(NoteBaseActivity.this, artistUserIndex, upImgUrl, userName, true, artistID);
			}
		});
	}

	public static boolean isLive = false;
	/**
	 * Static, so onNewIntent can compare an incoming note's partner with the one shown, and other
	 * classes can read it.
	 */
	public static int partnerID = 0;
	public static String partnerName = "";
}
