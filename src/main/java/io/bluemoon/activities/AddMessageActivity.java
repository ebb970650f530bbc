/*
 * Composes a board message for the current fandom, optionally with one attachment (image, YouTube
 * video, schedule or voice clip), inserts it on the server, and can also share it to Facebook and
 * KakaoStory before returning RESULT_OK. The static starters pack artistID, fandomName and
 * inputType into the launch arguments, which setThrowArgument decodes into the start item and
 * posting mode. onCreate builds messageDTO, wires the Facebook UiLifecycleHelper, binds views and
 * preloads any start item. Picker screens report back through onActivityResult, which fills
 * messageDTO and replaces the single preview slot. On commit, isAdding, isSharingFacebook and
 * isSharingKakaoStory mark the work still in flight, and checkAllDone posts the finish message to
 * the handler once all three are false.
 */
package io.bluemoon.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.ScaleImageView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.bluemoon.activity.schedule.ScheduleListBaseActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionUploadActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.AUIL_Util;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.utils.YoutubeUtil;
import io.bluemoon.values.Values;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * InflateParams is suppressed because preview views are inflated with a null parent and only later
 * added to flAddedItem in showAddedItem.
 */
@SuppressLint("InflateParams")
public class AddMessageActivity extends FandomBaseActivity implements TextWatcher, View.OnClickListener {

	private EditText etMessage;
	private Button butMessageCommit;
	private LinearLayout llSelectItem;
	private FrameLayout flAddedItem;
	private View flAddedItemParent, pbAddItem, butAddItemDelete;
	private View butChoosePic, butChooseVideo, butChooseVoice, butChooseSchedule;
	private TextView tvUserID, tvMessageLength, tvInputMode;
	private View butShareToFacebook;
	private View butShareToKakaoStory;
	/**
	 * Posting mode sent with the message. 0 is the starters' default; on success, mode 1
	 * increments the user's secretPostUsed and mode 2 increments friendShipWriteUsed. The
	 * input-mode label only switches between 0 and 1.
	 */
	private int inputType = 0;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Records whether the commit button is already enabled, so onTextChanged calls
	 * setEnabled(true) only on the change from empty to non-empty.
	 */
	private boolean isEnable;
	/**
	 * Collects everything sent to the server: author name and artist ID from onCreate, the fields
	 * of at most one attachment, then content and inputType at commit.
	 */
	private MessageDTO messageDTO;

	/**
	 * Item to preload from the launch arguments. INVALID means the screen starts with an empty
	 * attachment slot.
	 */
	private ItemType startWithAddItemType = ItemType.INVALID;

	/**
	 * isAdding and the two isSharing flags mark work in progress; checkAllDone finishes only when
	 * all three are false.
	 */
	private boolean isAdding = false;
	private boolean isSharingKakaoStory = false;
	private boolean isSharingFacebook = false;
	/**
	 * These two flags hold the user's share toggles, restored in initViews from the
	 * ShareKakaoStory and ShareFacebook preferences.
	 */
	private boolean isShareToKakaoStory = false;
	private boolean isShareToFacebook = false;

	/**
	 * Permission required to post to the user's feed; shareFacebook checks the session's granted
	 * permissions against this list.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set while a publish-permission request is outstanding, so the next OPENED_TOKEN_UPDATED
	 * state resumes shareFacebook. It is saved across recreation in onSaveInstanceState.
	 */
	private boolean pendingPublishReauthorization = false;

	/**
	 * Receives lifecycle calls and activity results so Facebook session changes reach callback.
	 */
	private UiLifecycleHelper uiHelper;

	/**
	 * Last voice clip chosen or uploaded; onActivityResult copies its fields into messageDTO.
	 */
	private VoiceCollectionDTO voiceDTO = null;

	/**
	 * Attachment kinds. They are stored in the launch bundle by ordinal, so reordering the
	 * constants changes how existing bundles decode.
	 */
	public static enum ItemType {
		YOUTUBE, IMAGE, SCHEDULE, INVALID
	}

	public AddMessageActivity() {
		super(R.layout.activity_add_message, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar(R.layout.ab_add_message);

		// The DTO must exist before initViews, which reads messageDTO.name into tvUserID.
		messageDTO = new MessageDTO();
		messageDTO.name = MainUserCtrl.getInstance().userInfo.name;
		messageDTO.artistID = getArtistID();

		// The helper is created with callback, so Facebook session changes are routed to
		// onSessionStateChange.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// Restoring this flag lets a permission grant that completes after recreation still
		// trigger the share.
		if (savedInstanceState != null) {
			pendingPublishReauthorization =
					savedInstanceState.getBoolean("pendingPublishReauthorization", false);
		}

		// initViews must run first, because checkStartWithAddItem shows its preview in
		// flAddedItem.
		initViews();
		checkStartWithAddItem();
	}

	/**
	 * Preloads an attachment from the launch intent, and only does so if setThrowArgument has
	 * already set startWithAddItemType. SCHEDULE reads a ScheduleDTO parcelable keyed by
	 * ScheduleDTO.CLASS_NAME. YOUTUBE reads the youtubeLink string and shows its sddefault
	 * thumbnail with the play overlay. Any exception, such as missing extras, is swallowed, and
	 * the screen starts with no item.
	 */
	private void checkStartWithAddItem() {
		if (startWithAddItemType != ItemType.INVALID) {
			try {
				switch (startWithAddItemType) {
					case SCHEDULE:
						ScheduleDTO scheduleDTO =
						(ScheduleDTO) getIntent().getExtras()
								.getParcelable(ScheduleDTO.CLASS_NAME);
						messageDTO.schedulePageIndex = scheduleDTO.pageIndex;
						View addedScheduleView = getAddedScheduleView(scheduleDTO);
						showAddedItem(addedScheduleView);
						break;
					case YOUTUBE:
						String youtubeLink = getIntent().getExtras().getString(
								"youtubeLink");
						String thumLink = YoutubeUtil.getYoutubeThumLink(youtubeLink,
								YoutubeUtil.YoutubeQuality.sddefault);
						messageDTO.youtubeLink = youtubeLink;
						View addedImageView = getAddedImageView(thumLink,
								startWithAddItemType);
						showAddedItem(addedImageView);
						break;
					default:
						break;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes the start item from its ordinal under the ItemType class-name key, defaulting to
	 * INVALID, and reads inputType, which is 0 if absent. An ordinal outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException from the values() lookup.
	 */
	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		int itemTypeOrdinal = args.getInt(ItemType.class.getName(),
				ItemType.INVALID.ordinal());
		startWithAddItemType = ItemType.values()[itemTypeOrdinal];
		this.inputType = args.getInt("inputType");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered. Trigger it if it's open/closed.
		Session session = Session.getActiveSession();
		if (session != null &&
				(session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}

		uiHelper.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	public void onStart() {
		super.onStart();
		// Sends the screen event only when Values.USE_GA is enabled.
		if (Values.USE_GA) {
			GAHelper.sendEvent("BASIC_", "Board", "AddMessage", "", 1l);
		}
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Asks for confirmation only when text has been typed; an attachment alone does not prompt.
	 * Yes calls the superclass directly, so the dialog is not shown again.
	 */
	@Override
	public void onBackPressed() {
		if (etMessage.getText().length() > 0) {
			DialogUtil.getInstance().showYesNoDialog(this, 0,
					R.string.messageBackButConform, false,
					new Fm_Dlg_Default.DlgYesNoListener() {
						@Override
						public void OnClick_Yes(Fm_Dlg_Default dlg) {
							AddMessageActivity.super.onBackPressed();
						}

						@Override
						public void OnClick_No(Fm_Dlg_Default dlg) {
						}
					});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Routes picker results by request code: 5 carries a YouTube link under result, 10 and 11 a
	 * ScheduleDTO, and 8 and 9 a VoiceCollectionDTO from the collection or upload screens launched
	 * in onClick. Each fills its messageDTO fields and replaces the preview. Afterwards every
	 * result, OK or not, goes to uiHelper so Facebook flows can complete. The exception is a
	 * code-5 result without a link, which returns early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 5:
					if (data == null || data.getExtras() == null)
						return;
					String result = data.getExtras().getString("result");
					// A found link breaks out of the switch so uiHelper still receives the result;
					// a null link returns without forwarding it.
					if (result != null) {
						String url = YoutubeUtil.getYoutubeThumLink(result,
								YoutubeUtil.YoutubeQuality.sddefault);
						messageDTO.youtubeLink = result;
						View addedImageView = getAddedImageView(url,
								ItemType.YOUTUBE);
						showAddedItem(addedImageView);
						break;
					}
					return;
				case 10:
				case 11:
					if (data != null) {
						ScheduleDTO scheduleDTO = data
								.getParcelableExtra(ScheduleDTO.CLASS_NAME);
						messageDTO.schedulePageIndex = scheduleDTO.pageIndex;
						View addedScheduleView = getAddedScheduleView(scheduleDTO);
						showAddedItem(addedScheduleView);
					}
					break;
				case 8:
				case 9:
					// Copies the clip's image, preset, audio link, artist, uploader, content and
					// ID into messageDTO, where getAddedVoice and the insert request read them.
					voiceDTO = data.getParcelableExtra(VoiceCollectionDTO.CLASS_NAME);
					messageDTO.artistImageLink = voiceDTO.imageLink;
					messageDTO.voiceTagPresetID = voiceDTO.tagPresetID;
					messageDTO.voiceLink = voiceDTO.audioLink;
					messageDTO.artistName = voiceDTO.artistName;
					messageDTO.voiceUploader = voiceDTO.userName;
					messageDTO.voiceContent = voiceDTO.content;
					messageDTO.voiceIndex = voiceDTO.voiceCollectionID;
					View addedVoiceView = getAddedVoice();
					showAddedItem(addedVoiceView);
					break;
				default:
					break;
			}

			// When the Facebook dialog completes, the success toast is shown on the UI thread.
			uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
				@Override
				public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
					System.out.println("uiHelper onActivityResult Error : " + error);
				}

				@Override
				public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.shareOnFacebookSuccess);
						}
					});
				}
			});
		} else {
			uiHelper.onActivityResult(requestCode, resultCode, data, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending croutons, such as the one shown from messageCommit, so they do not
		// outlive the activity.
		Crouton.cancelAllCroutons();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the reauthorization flag that onCreate reads back.
		outState.putBoolean("pendingPublishReauthorization", pendingPublishReauthorization);
	}

	/**
	 * Returns true when every string of subset is in superset; an empty subset always returns
	 * true. Example: [publish_actions] against [email] returns false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Resumes a share only on the OPENED_TOKEN_UPDATED state that follows a publish-permission
	 * request. The flag is cleared first, so the share runs once. onResume also calls this with
	 * the current state, so a token updated while the activity was paused still triggers it.
	 * Closed states do nothing.
	 */
	public void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			if (pendingPublishReauthorization &&
					state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				pendingPublishReauthorization = false;
				shareFacebook();
			}
		} else if (state.isClosed()) {
		}
	}

	/**
	 * Posts messageDTO.content to the user's feed in up to three passes. With no open session it
	 * logs in and calls itself again once the session opens. Without publish_actions it requests
	 * the permission and returns, and onSessionStateChange calls back after the token update. Only
	 * then does it send the post, whose completion clears isSharingFacebook and calls
	 * checkAllDone.
	 */
	private void shareFacebook() {
		System.out.println("shareFacebook called");
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {

			SNSShareHelper.getInstance().facebookLogin(this, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// A login error ends the Facebook share, so checkAllDone can still finish the
					// commit.
					if (exception != null) {
						System.out.println("FacebookLogin Exception : " + exception);
						DialogUtil.getInstance().showToast(AddMessageActivity.this, exception.toString());
						isSharingFacebook = false;
						checkAllDone();
					}
					if (session.isOpened()) {
						System.out.println("FacebookLogin complete - perm : " + session.getPermissions());
						shareFacebook();
					}
				}
			});

		} else if (session != null) {

			List<String> permissions = session.getPermissions();
			System.out.println("old perm " + permissions);
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				// An outstanding request is not repeated; the method returns and waits for the
				// token update.
				if (pendingPublishReauthorization) {
				} else {
					pendingPublishReauthorization = true;
					try {
						System.out.println("new request");
						Session.NewPermissionsRequest newPermissionsRequest =
								new Session.NewPermissionsRequest(this, PERMISSIONS);
						session.requestNewPublishPermissions(newPermissionsRequest);
					} catch (Exception e) {
						System.out.println("request permission error : " + e);
					}
				}
				return;
			}

			Bundle postParams = new Bundle();
			// Preview fields (picture, fandom name, deep link, and the author name as description)
			// are added only when an image is attached; other posts carry only the text.
			if (messageDTO.imageLink != null && messageDTO.imageLink.length() > 0) {
				postParams.putString("picture", messageDTO.imageLink);
				postParams.putString("name", getFandomName());
				postParams.putString("link", SNSShareHelper.getInstance().getDeeplink(this, messageDTO.artistID, null));
				postParams.putString("description", messageDTO.name);
			}
			postParams.putString("message", messageDTO.content);
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject obj = response.getGraphObject();
					// A toast appears only when a graph object came back, but the flag is cleared
					// and checkAllDone called in every case, so the activity can still finish.
					if (obj != null) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.facebookShareFail);
						} else {
							DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.shareOnFacebookSuccess);
						}
					}
					isSharingFacebook = false;
					checkAllDone();
				}
			};

			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			// Runs the POST off the UI thread and delivers onCompleted back to the callback.
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}

	}

	/**
	 * A null view shows the inputFail toast and leaves the current state unchanged. Otherwise the
	 * single attachment slot is replaced, and the picker row is hidden so only one item shows at a
	 * time.
	 */
	private void showAddedItem(View v) {
		if (v == null) {
			DialogUtil.getInstance().showToast(this, R.string.inputFail);
		} else {
			flAddedItem.removeAllViews();
			flAddedItem.addView(v);
			flAddedItemParent.setVisibility(View.VISIBLE);
			butAddItemDelete.setVisibility(View.VISIBLE);
			llSelectItem.setVisibility(View.GONE);

		}
	}

	/**
	 * Builds the preview for an uploaded image or a YouTube thumbnail; the play overlay is visible
	 * only for YOUTUBE. The image loads through AUIL_Util, with pbAddItem as its progress view.
	 */
	private View getAddedImageView(String url, ItemType type) {
		View vParent = getLayoutInflater().inflate(
				R.layout.vs_selected_img_or_youtube, null);
		ScaleImageView ivAddItem = (ScaleImageView) vParent
				.findViewById(R.id.ivAddItem);
		ivAddItem.setScaleType(ImageView.ScaleType.MATRIX);
		ImageView ivAddItemPlayButton = (ImageView) vParent
				.findViewById(R.id.ivAddItemPlayButton);
		AUIL_Util.displayImage(imageLoader, url, ivAddItem, pbAddItem);

		if (type == ItemType.YOUTUBE) {
			ivAddItemPlayButton.setVisibility(View.VISIBLE);
		} else {
			ivAddItemPlayButton.setVisibility(View.GONE);
		}

		return vParent;
	}

	/**
	 * Renders a schedule in the day-schedule layout. With a description, the main cell gets the
	 * top background and the description cell the bottom one; without, the main cell uses the
	 * single full background. ShowDayScheduleHelper fills in the text fields.
	 */
	private View getAddedScheduleView(ScheduleDTO scheduleDTO) {
		View v = getLayoutInflater().inflate(
				R.layout.layout_day_schedule_base, null);

		View llMain = v.findViewById(R.id.llMain);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		TextView tvCategoryAndMems = (TextView) v
				.findViewById(R.id.tvCategoryAndMems);
		TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
		TextView tvPlace = (TextView) v.findViewById(R.id.tvPlace);
		View flDescription = v.findViewById(R.id.flDescription);
		if (scheduleDTO.description != null) {
			llMain.setBackgroundResource(R.drawable.common_cell_top_blue);
			flDescription
					.setBackgroundResource(R.drawable.common_cell_bot);
			flDescription.setVisibility(View.VISIBLE);
		} else {
			llMain.setBackgroundResource(R.drawable.common_cell_blue);
			flDescription.setVisibility(View.GONE);
		}
		TextView tvDescription = (TextView) v
				.findViewById(R.id.tvDescription);
		ShowDayScheduleHelper.setContent(this, scheduleDTO, tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription, flDescription, null, null, false);

		flDescription.setVisibility(View.VISIBLE);

		return v;
	}

	/**
	 * Builds the voice preview from fields already copied into messageDTO, so it has to run after
	 * onActivityResult has filled them.
	 */
	private View getAddedVoice() {
		View vParent = getLayoutInflater().inflate(R.layout.listitem_voice_collection, null);

		ImageView ivStar = (ImageView) vParent.findViewById(R.id.ivStar);
		TextView tvStarName = (TextView) vParent.findViewById(R.id.tvStarName);
		TextView tvVoiceContent = (TextView) vParent.findViewById(R.id.tvVoiceContent);
		TextView tvUploader = (TextView) vParent.findViewById(R.id.tvUploader);

		AUIL_Util.displayImage(imageLoader, messageDTO.artistImageLink, ivStar, pbAddItem);
		tvStarName.setText(messageDTO.artistName);
		tvVoiceContent.setText(messageDTO.voiceContent);
		tvUploader.setText(messageDTO.voiceUploader);

		return vParent;
	}

	/**
	 * Clears the link fields and the schedule index so the next commit sends none of them, then
	 * shows the picker row again in place of the preview.
	 */
	private void hideAddItem() {
		messageDTO.youtubeLink = null;
		messageDTO.imageLink = null;
		messageDTO.voiceLink = null;
		messageDTO.schedulePageIndex = 0;
		llSelectItem.setVisibility(View.VISIBLE);
		flAddedItemParent.setVisibility(View.GONE);
		butAddItemDelete.setVisibility(View.GONE);
	}

	/**
	 * Binds views, restores the share toggles from preferences and registers this activity as
	 * listener. The commit button starts disabled until text is entered.
	 */
	private void initViews() {

		tvInputMode = (TextView) findViewById(R.id.tvInputMode);
		if (inputType==2)
			tvInputMode.setVisibility(View.GONE);
		tvInputMode.setVisibility(View.GONE);
		tvMessageLength = (TextView) findViewById(R.id.tvMessageLength);
		setTvMessageLenth(0);
		etMessage = (EditText) findViewById(R.id.etMessage);
		InputFilter[] filterArray = new InputFilter[1];
		// Caps input at 500 characters, matching the counter built in setTvMessageLenth.
		filterArray[0] = new InputFilter.LengthFilter(500);
		etMessage.setFilters(filterArray);
		etMessage.addTextChangedListener(this);
		tvUserID = (TextView) findViewById(R.id.tvUserID);
		tvUserID.setText(messageDTO.name);

		butShareToFacebook = findViewById(R.id.butShareToFacebook);
		// Preferences are read as Boolean, with FALSE as the default when no choice has been
		// stored.
		isShareToFacebook = (Boolean) CommonUtil.getSharedPreferences(this, "ShareFacebook", Boolean.FALSE);
		butShareToFacebook.setSelected(isShareToFacebook);
		butShareToFacebook.setOnClickListener(this);

		butShareToKakaoStory = findViewById(R.id.butShareToKakaoStory);
		isShareToKakaoStory = (Boolean) CommonUtil.getSharedPreferences(this, "ShareKakaoStory", Boolean.FALSE);
		butShareToKakaoStory.setSelected(isShareToKakaoStory);
		butShareToKakaoStory.setOnClickListener(this);

		tvUserID.setVisibility(View.GONE);
		butShareToFacebook.setVisibility(View.VISIBLE);
		butShareToKakaoStory.setVisibility(View.VISIBLE);

		butMessageCommit = (Button) findViewById(R.id.butMessageCommit);
		butMessageCommit.setEnabled(false);
		butMessageCommit.setOnClickListener(this);

		llSelectItem = (LinearLayout) findViewById(R.id.llSelectItem);

		flAddedItemParent = findViewById(R.id.flAddedItemParent);
		flAddedItem = (FrameLayout) findViewById(R.id.flAddedItem);
		pbAddItem = findViewById(R.id.pbAddItem);
		butAddItemDelete = findViewById(R.id.butAddItemDelete);

		butChoosePic = findViewById(R.id.butChoosePic);
		butChooseVoice = findViewById(R.id.butChooseVoice);
		butChooseVideo = findViewById(R.id.butChooseVideo);
		butChooseSchedule = findViewById(R.id.butChooseSchedule);

		butAddItemDelete.setOnClickListener(this);
		butChoosePic.setOnClickListener(this);
		butChooseVoice.setOnClickListener(this);
		butChooseVideo.setOnClickListener(this);
		butChooseSchedule.setOnClickListener(this);

		tvInputMode.setOnClickListener(this);
	}

	final int WHAT_SET_RESULT_FINISH = 200;

	/**
	 * Finishing runs through this handler, which is created on the main thread, so callbacks from
	 * network and share work end on the main thread. Modes 1 and 2 increment the matching local
	 * usage counter; then the result is set, the progress dialog is dismissed and the activity
	 * closes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_SET_RESULT_FINISH:

					if(inputType==1)
						MainUserCtrl.getInstance().userInfo.secretPostUsed++;
					else if (inputType==2)
						MainUserCtrl.getInstance().userInfo.friendShipWriteUsed++;

					setResult(Activity.RESULT_OK);
					DialogUtil.getInstance().dismissProgressDialog();
					finish();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Sends the finish message only when the insert and both shares are done. Several callbacks
	 * reach this method, so each one clears its own flag before calling it.
	 */
	private void checkAllDone() {
		if (!isAdding && !isSharingFacebook && !isSharingKakaoStory) {
			handler.sendEmptyMessage(WHAT_SET_RESULT_FINISH);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Switches the commit button at the empty/non-empty boundary and refreshes the counter. For
	 * example, typing the first character enables the button and deleting the last one disables
	 * it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			butMessageCommit.setEnabled(false);
			isEnable = false;
		} else if (!isEnable && s.length() >= 1) {
			butMessageCommit.setEnabled(true);
			isEnable = true;
		}
		setTvMessageLenth(s.length());
	}

	/**
	 * Shows the count against the limit, for example 42 / 500.
	 */
	private void setTvMessageLenth(int length) {
		tvMessageLength.setText(length + " / 500");
	}

	@Override
	public void onClick(View v) {
		// Library resource ids are not constant, so no switch here
		int id = v.getId();
		if (id == R.id.butMessageCommit) {
			messageCommit();
		} else if (id == R.id.butChoosePic) {
			// The uploader returns the image index, saved path and frame flag; the saved path
			// serves as both messageDTO.imageLink and the preview URL.
			FileUploader.get().upload(this, getArtistID(), FileUploader.UploadImgType.Default, new FileUploaderListener() {
				@Override
				public void OnCompleted(int imageIndex, String savedPath, boolean hasFrame) {
					messageDTO.imageLink = savedPath;
					messageDTO.hasFrame = hasFrame;
					messageDTO.imageIndex = imageIndex;
					View addedImageView = getAddedImageView(savedPath, ItemType.IMAGE);
					showAddedItem(addedImageView);
				}
			});
		} else if (id == R.id.butChooseVoice) {
			final Fm_Dlg_Listview fm_Dlg_Listview = DialogUtil.getInstance().makeListView(R.string.voiceSelect, new int[]
					{R.string.voiceChoose, R.string.takeFromVoice});
			fm_Dlg_Listview.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener() {
				@Override
				public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment fragment) {
					// The dialog reports the chosen string resource as the item id, so choices are
					// compared with R.string values. Request code 8 picks from the collection and
					// 9 uploads a new clip; both come back through onActivityResult.
					if (id == R.string.voiceChoose) {
						Intent intent = new Intent(AddMessageActivity.this, VoiceCollectionActivity.class);
						intent.putExtra("artistID", getArtistID());
						intent.putExtra("isSelectMode", true);
						fm_Dlg_Listview.dismiss();
						startActivityForResult(intent, 8);
					} else if (id == R.string.takeFromVoice) {
						if (voiceDTO == null)
							voiceDTO = new VoiceCollectionDTO();
						Intent intent = new Intent(AddMessageActivity.this, VoiceCollectionUploadActivity.class);
						intent.putExtra("artistID", getArtistID());
						intent.putExtra("ReceiveMessageVoice", true);
						fm_Dlg_Listview.dismiss();
						startActivityForResult(intent, 9);
					}
				}
			});
			fm_Dlg_Listview.show(getSupportFragmentManager(), "listView");
		} else if (id == R.id.butShareToFacebook) {
			// The choice is persisted, and turning the toggle off also clears the in-progress
			// flag.
			isShareToFacebook = !isShareToFacebook;
			CommonUtil.setSharedPreferences(this, "ShareFacebook", isShareToFacebook);
			butShareToFacebook.setSelected(isShareToFacebook);
			if (!isShareToFacebook)
				isSharingFacebook = false;
		} else if (id == R.id.butShareToKakaoStory) {
			// Turning KakaoStory sharing on requires the app to be installed; turning it off is
			// always allowed.
			if (isShareToKakaoStory==true || SNSShareHelper.getInstance().isKakaoStoryInstalled(this)) {
				isShareToKakaoStory = !isShareToKakaoStory;
				CommonUtil.setSharedPreferences(this, "ShareKakaoStory", isShareToKakaoStory);
				butShareToKakaoStory.setSelected(isShareToKakaoStory);
				if (!isShareToKakaoStory)
					isSharingKakaoStory = false;
			} else {
				DialogUtil.getInstance().showErrorDialog(this, R.string.doNotInstallKakaoStory);
			}
		} else if (id == R.id.butChooseVideo) {
			YoutubeVideoBaseActivity.startActivityWithSelectMode(this);
		} else if (id == R.id.butChooseSchedule) {
			final Fm_Dlg_Listview scheduleListView = DialogUtil.getInstance().makeListView(R.string.scheduleSelect, new int[]
					{R.string.scheduleChoose, R.string.scheduleSelfWirte});
			scheduleListView.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener() {
				@Override
				public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment fragment) {
					if (id == R.string.scheduleChoose)
						ScheduleListBaseActivity.startActivityWithSelectMode(AddMessageActivity.this, getFandomInfoBaseDTO());
					else if (id == R.string.scheduleSelfWirte)
						ScheduleListBaseActivity.startActivityWithAddSchedule(AddMessageActivity.this, getFandomInfoBaseDTO());

					fragment.dismiss();
				}
			});
			scheduleListView.show(getSupportFragmentManager(), "listView");
		} else if (id == R.id.butAddItemDelete) {

			hideAddItem();
		} else if (id == R.id.tvInputMode) {
			// Only modes 0 and 1 switch here, and mode 2 is left unchanged. Mode 0 moves to 1 only
			// while secretPostUsed is below secretPostAble; for example, used 3 and able 3 shows
			// the limit toast and stays at 0. Mode 1 moves back to 0.
			switch (inputType){
				case 0:
					int secretPostUsed = MainUserCtrl.getInstance().userInfo.secretPostUsed;
					int secretPostAble = MainUserCtrl.getInstance().userInfo.secretPostAble;
					if(secretPostUsed>=secretPostAble)
					{
						DialogUtil.getInstance().showToast(this, R.string.addictedOpenDoNotDesc,90);
						return;
					}

					//add otaku
					inputType = 1;

					String text = getString(R.string.addictedOpen_html,secretPostUsed,secretPostAble);
					tvInputMode.setText(Html.fromHtml(text));
					tvInputMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_write_otaku,0,0,0);
					DialogUtil.getInstance().showToast(this, R.string.addictedOpenDesc, 90);
					break;

				case 1:
					inputType=0;
					tvInputMode.setText(R.string.publicOpen);
					tvInputMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_write_all,0,0,0);
					DialogUtil.getInstance().showToast(this, R.string.publicOpenDesc, 90);
					break;
			}
		}
	}

	/**
	 * Sends the insert request with the current content and mode. isAdding is set before the
	 * request so checkAllDone cannot finish while it is outstanding, and a success reply clears
	 * it. Shares start from onNetworkConnected and run alongside the insert. Failures dismiss the
	 * progress dialog; every failure except an isDevilUser reply re-enables the button.
	 */
	private void messageCommit() {
		DialogUtil.getInstance().showProgressDialog(this,
				R.string.committing);
		String content = etMessage.getText().toString();
		if (content == null || content.equals("")) {
			DialogUtil.getInstance().showToast(this,
					R.string.connectFail);
			return;
		}
		messageDTO.inputType = inputType;
		messageDTO.content = content;

		butMessageCommit.setEnabled(false);

		isAdding = true;

		String url = InitUrlHelper.insertMessage(getArtistID(), messageDTO);
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {

				if (RequestDataHelper.isSuccess(result)) {
					isAdding = false;
					checkAllDone();
				} else {
					if (RequestDataHelper.isDevilUser(result)) {
						DialogUtil.getInstance().dismissProgressDialog();
						ViewUtil.showDevilUserCroutonUnformatted(AddMessageActivity.this, result);
					} else {
						DialogUtil.getInstance().dismissProgressDialog();
						butMessageCommit.setEnabled(true);
						DialogUtil.getInstance().showToast(
						AddMessageActivity.this,
						R.string.connectFail);
					}
				}
			}

			@Override
			public void OnFail() {
				// The button update is posted to the main-thread handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						butMessageCommit.setEnabled(true);
					}
				});
				DialogUtil.getInstance().showToast(AddMessageActivity.this, getString(R.string.NeedInternet));
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onNetworkConnected() {
				if (isShareToFacebook) {
					isSharingFacebook = true;
					// shareFacebook is posted to the handler, so session work and its callbacks
					// start on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							shareFacebook();
						}
					});
				}

				if (isShareToKakaoStory) {
					isSharingKakaoStory = true;
					SNSShareHelper.getInstance().postMessageToKakaoStory(
							AddMessageActivity.this, messageDTO);
					isSharingKakaoStory = false;
				}
			}
		});
	}

	/** the writer for the activity's fandom; bundle may name the item to start with (ItemType.class.getName()) */
	public static void startActivityForResult(FandomBaseActivity activity, Bundle bundle) {
		// Takes the artist ID and fandom name from the calling activity.
		startActivityForResult(activity, activity.getArtistID(), activity.getFandomName(), bundle);
	}

	public static void startActivityForResult(FragmentActivity fragmentActivity, String artistID, String fandomName, Bundle bundle) {
		// Uses posting mode 0.
		startActivityForResult(fragmentActivity, artistID, fandomName, bundle, 0);
	}

	/**
	 * Base arguments go in first and the caller's bundle is merged over them, so a bundle key such
	 * as inputType overrides the explicit parameter. The activity is started by its action name
	 * with request code 6.
	 */
	public static void startActivityForResult(FragmentActivity fragmentActivity, String artistID, String fandomName, Bundle bundle, int inputType) {
		Bundle args = new Bundle();
		args.putString("artistID", artistID);
		args.putString("fandomName", fandomName);
		args.putInt("inputType", inputType);
		if (bundle != null) {
			args.putAll(bundle);
		}
		CommonUtil.startActivityForResult(fragmentActivity, "fandom.intent.action.fxFandom.AddMessageActivity", args,
				6);
	}

}
