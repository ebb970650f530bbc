/*
 * Lets a user tag which members of an artist appear in pictures, one picture per page of a
 * pull-to-refresh pager, and lets them report a picture from an action-bar spinner. In normal mode
 * it pages through uncategorized images fetched from the server, saves each selection to the local
 * DB under the current image index, and sends it when the user swipes to another page; every
 * selection is also stored as a pending row that is deleted only after the server accepts it, and
 * pending rows are resent on creation when logged in. When setThrowArgument receives an
 * ArtistImageDTO, the screen edits that single image instead: it loads the image's current tags,
 * and a commit button sends additions plus negated removals, then finishes. Loading starts from
 * onCreateOptionsMenu, because the spinner that showLoading and setLoginView touch only exists
 * once the menu is inflated.
 */
package io.bluemoon.activity.artistlist.categorization;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.TextView;

import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.activity.login.MainUserCtrl.MainUserListener;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.extras.imageviewtouchviewpager.PullToRefreshImageViewTouchViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.widget.NDSpinner;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.bluemoon.activity.artistlist.AdapDlgReport;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistImageCategorizeDTO;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.Report_v2_DTO.ReportType;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Default.DlgSingleListener;
import io.bluemoon.dialog.Fm_Dlg_Default.DlgYesNoListener;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.dialog.Fm_Dlg_Listview.DlgListviewOnItemClickListener;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.helper.ArtistSelectHelper.OnArtistSelectHelperListener;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.ArrayUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

import it.sephiroth.android.library.viewpager.ImageViewTouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class ArtistPictureCategorizationActivity extends FandomBaseActivity
	implements OnClickListener, DlgListviewOnItemClickListener
{
	/**
	 * Owns the member grid and the selected-members strip; its listener, set in onCreate, decides
	 * what a change of selection does in each mode.
	 */
	ArtistSelectHelper artistSelectHelper;

	public boolean isGroup = false;

	private NDSpinner spAPCMore;
	private AdapSpAPCMore adapSpAPCMore;
	private Fm_Dlg_Listview fm_Dlg_SpMore;
	private AdapDlgReport adapDlgReport;
	/**
	 * The spinner fires one onItemSelected when it is set up; this flag swallows that first call
	 * so only later user choices open the report dialog.
	 */
	private boolean isInitSp = false;

	/**
	 * Passed to setResult when the user backs out after a successful report in re-categorization
	 * mode.
	 */
	public static int Result_Reported = 10;

	/**
	 * Image index of the page on screen; 0 means no image is loaded yet, and request methods treat
	 * 0 as nothing to send.
	 */
	int currImageIndex = 0;

	private TextView tvEmpty, tvReportedMessage;
	/**
	 * Set whenever the member selection changes, so the next page change sends the saved selection
	 * of the page being left and clears the flag.
	 */
	boolean isSendRequest = false;

	private PullToRefreshImageViewTouchViewPager vpArtistImage;
	private Adapter_Vp_ArtistImgCatogorization adapterVp;
	public RequestBundle<ArtistImageDTO> vpRequestBundle;

	private View vLogin, pbLoading;

	/**
	 * Only set in re-categorization mode, after a report request succeeds; a successful cancel
	 * clears it again.
	 */
	boolean isReported = false;
	boolean isReCategorization = false;
	ArtistImageDTO dtoForReCategorization;
	/**
	 * Tag preset IDs the image had when re-categorization started; used to tell whether the
	 * selection changed and to build negative entries for removed members.
	 */
	ArrayList<Integer> oriTagPresetList = new ArrayList<Integer>();
	private View butCommit;

	/**
	 * Used only as the monitor for the timed wait in loginCheck's polling thread.
	 */
	Object lock = new Object();

	Handler handler = new Handler();

	public ArtistPictureCategorizationActivity()
	{
		super(R.layout.activity_picture_categorization);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// More than one artist row for this ID means a group, which the helper uses to show a
		// member grid.
		isGroup = DBHandler.getInstance().getArtistCount(getArtistID()) > 1;
		this.artistSelectHelper = new ArtistSelectHelper(this, isGroup, getArtistID(), R.id.gvMembers, R.id.hlvSelectedArtist);
		this.artistSelectHelper.setLisnter(new OnArtistSelectHelperListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Marks the selection as changed so onPageSelected sends it before moving on.
				isSendRequest = true;
				String tagPresetIDList = artistSelectHelper.getSelectedArtistTagPresetIDList();
				// In re-categorization the commit button is enabled only when the selection
				// differs from the original tags; in normal mode the selection is saved right
				// away.
				if (isReCategorization)
				{
					if (butCommit != null)
					{
						// An empty selection can never be committed.
						if (tagPresetIDList.equals(""))
						{
							butCommit.setEnabled(false);
						}
						else if (oriTagPresetList != null)
						{
							// Same means equal counts and every original ID found among the
							// selected artists. Example: original [3,5], selected {5,3} gives
							// same, so commit is disabled; selected {3} differs in count, so
							// commit is enabled.
							boolean isSame = true;
							if (oriTagPresetList.size() == artistSelectHelper.getSelectedArtistCount())
							{
								for (Integer i : oriTagPresetList)
								{
									boolean has = false;
									for (ArtistDTO tempDTO : artistSelectHelper.arrSelectedArtist)
									{
										if (i == tempDTO.tagPresetID)
										{
											has = true;
											break;
										}
									}
									if (!has)
									{
										isSame = false;
										break;
									}
								}
							}
							else
							{
								isSame = false;
							}

							if (isSame)
								butCommit.setEnabled(false);
							else
								butCommit.setEnabled(true);
						}
						else
						{
							butCommit.setEnabled(true);
						}
					}
				}
				else
				{
					// Stored both as the image's tag list and as a pending request, so it is kept
					// until the server confirms it.
					setArtistListToLocalDB(tagPresetIDList);
					DBHandler.getInstance().insertTagPresetIDList_RequestPending(currImageIndex, tagPresetIDList);
				}
			}
		});

		// Housekeeping on the local tag and report tables runs before any view reads them.
		DBHandler.getInstance().deleteTagPresetIDListInWeek();
		DBHandler.getInstance().deleteReportInMonth(ReportType.Picture);

		initView();
		showGuide();

		// Without a login the pending rows stay in the DB for a later launch.
		if (MainUserCtrl.getInstance().loginState == LoginState.LOGINED)
		{
			sendPendingRequest();
		}

	}

	private void showGuide()
	{
		// The Yes handler stores the same key through insertUpdateDay.
		boolean isFirst = CommonUtil.isFirst(this, "APCA_FirstVisit");
		if (isFirst)
		{
			DialogUtil.getInstance().showSingleDialog(this, R.string.pictureCategorization, R.string.letMeKnowWho, false,
				new DlgSingleListener() {

					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg)
					{
						DBHandler.getInstance().insertUpdateDay("APCA_FirstVisit");
					}
				});
		}
	}

	@Override
	public void setThrowArgument(Bundle args)
	{
		super.setThrowArgument(args);
		// A passed image switches the whole screen into re-categorization mode; without one the
		// flag stays false.
		dtoForReCategorization = args.getParcelable(ArtistImageDTO.CLASS_NAME);
		if(dtoForReCategorization != null)
		{
			isReCategorization = true;
		}
	}

	private void loadAfterMenuCreated()
	{
		// Both calls touch spAPCMore, which is why this runs only from onCreateOptionsMenu.
		showLoading(true);
		loginCheck();

		if (isReCategorization)
		{
			setForReCategorization();
		}
		else
		{
			startUnCatogorizedVpRefresh();
		}
	}

	private void setForReCategorization()
	{
		// The passed image becomes current so commits and reports target it.
		currImageIndex = dtoForReCategorization.imageIndex;
		vpArtistImage.setVisibility(View.VISIBLE);

		butCommit = findViewById(R.id.butCommit);
		// The commit button is shown only when the selected-members strip is on screen.
		if (artistSelectHelper.hlvSelectedArtist != null && artistSelectHelper.hlvSelectedArtist.isShown())
		{
			butCommit.setVisibility(View.VISIBLE);
		}

		butCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The selection is saved as pending before sending, so a failed request leaves it
				// for sendPendingRequest; on success a toast is shown and the screen closes.
				String tagPresetIDList = getSelectedArtistTagPresetIDListForReCategorization();
				DBHandler.getInstance().insertTagPresetIDList_RequestPending(currImageIndex, tagPresetIDList);
				sendRequest_ArtistCategorized(currImageIndex, tagPresetIDList, new Runnable() {

					@Override
					public void run()
					{
						DialogUtil.getInstance().showToast(getApplicationContext(), R.string.confirmAfterCommitAPC);
						finish();
					}
				});
			}
		});

		requestGetTagPresetList();
	}

	private void showLoading(boolean isShow)
	{
		// The spinner is disabled during loading and re-enabled afterwards only for a logged-in
		// user.
		if (isShow)
		{
			pbLoading.setVisibility(View.VISIBLE);
			spAPCMore.setEnabled(false);
		}
		else
		{
			pbLoading.setVisibility(View.GONE);
			if (MainUserCtrl.getInstance().loginState == LoginState.LOGINED)
				spAPCMore.setEnabled(true);
			else
				spAPCMore.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Crouton.cancelAllCroutons();
	}

	@Override
	public void onBackPressed()
	{
		if (isReCategorization)
		{
			if (isReported)
			{
				// 신고했을경우 Back버튼 먹인 경우
				DialogUtil.getInstance().showToast(getApplicationContext(), R.string.reportSucess);
				setResult(Result_Reported);
				super.onBackPressed();
			}
			else if (butCommit != null && butCommit.isEnabled()) // Commit 눌러놓고 다시 분류한 멤버들을 빼고 Commit안누른 경우
			{
				DialogUtil.getInstance().showYesNoDialog(this, 0, R.string.ifBackNotCommit, false, new DlgYesNoListener() {

					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg)
					{
						finish();
					}

					@Override
					public void OnClick_No(Fm_Dlg_Default dlg)
					{

					}

				});
			}
			else
			{
				super.onBackPressed();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.categorization, menu);

		// Spinner UnCategorized
		MenuItem mMore = menu.findItem(R.id.mMore);
		// The spinner is the action view of the mMore item, created fresh each time the menu is
		// inflated.
		spAPCMore = (NDSpinner) MenuItemCompat.getActionView(mMore);
		adapSpAPCMore = new AdapSpAPCMore(this);
		spAPCMore.setAdapter(adapSpAPCMore);

		// Reset because a new spinner fires its own initial selection that must be ignored.
		isInitSp = false;

		spAPCMore.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				if (!isInitSp)
				{
					isInitSp = true;
				}
				else if (id == R.string.report)
				{
					// The report dialog is built once and reused; this activity handles its item
					// clicks in onDlgLvItemClick.
					if (fm_Dlg_SpMore == null)
					{
						adapDlgReport = new AdapDlgReport(getApplicationContext());
						fm_Dlg_SpMore = DialogUtil.getInstance().makeListView(adapDlgReport);
						fm_Dlg_SpMore.setOnItemClickListener(ArtistPictureCategorizationActivity.this);
					}
					fm_Dlg_SpMore.show(getSupportFragmentManager(), "listView");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// Loading starts only now that spAPCMore exists.
		loadAfterMenuCreated();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.id.mMore).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void initView()
	{
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		vpArtistImage = (PullToRefreshImageViewTouchViewPager) findViewById(R.id.vpArtistImage);

		// Pulling stays disabled until the first batch arrives in startUnCatogorizedVpRefresh.
		vpArtistImage.setMode(Mode.DISABLED);

		ViewPager vp = vpArtistImage.getRefreshableView();

		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position)
			{
				// Must run before currImageIndex moves to the new page, because
				// requestCategorizedArtist reads currImageIndex to send the previous image's tags.
				if (isSendRequest)
				{
					isSendRequest = false;
					requestCategorizedArtist();
				}
				currImageIndex = ((ArtistImageDTO) adapterVp.getItem(position)).imageIndex;

				// 신고요청 했을 경우
				if (!isReported(currImageIndex))
				{
					setSelectedArtist();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		vpArtistImage.setOnRefreshListener(new OnRefreshListener<ImageViewTouchViewPager>() {

			@Override
			public void onRefresh(PullToRefreshBase<ImageViewTouchViewPager> refreshView)
			{
				String label = DateUtils.formatDateTime(ArtistPictureCategorizationActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pulling from the start resets the index to 0 and clears the bundle, so the next
				// batch's first item is treated as a new first page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START)
				{
					// Do work to refresh the list here.
					clearVpValues();
				}

				vpRequestBundle.isPullFromStart = true;

				startUnCatogorizedVpRefresh();
			}

			private void clearVpValues()
			{
				currImageIndex = 0;
				if (vpRequestBundle != null)
				{
					vpRequestBundle.reset();
				}
			}
		});

		adapterVp = new Adapter_Vp_ArtistImgCatogorization(this);
		vp.setAdapter(adapterVp);
		// The bundle links the pager and adapter so RequestArrayData can page through results into
		// them.
		vpRequestBundle = new RequestBundle<ArtistImageDTO>(this, vpArtistImage, adapterVp);

		tvReportedMessage = (TextView) findViewById(R.id.tvReportedMessage);
		tvReportedMessage.setOnClickListener(this);
		pbLoading = findViewById(R.id.pbLoading);
	}

	@Override
	protected void onResume()
	{
		setTitle(R.string.pictureCategorization);
		super.onResume();

		// setLoginView's not-logged-in branch calls spAPCMore without a null check, so this waits
		// until the menu exists.
		if (spAPCMore != null) // onCreateOptionsMenu 비동기 처리안되도록
		{
			loginCheck();
		}
	}

	private void loginCheck()
	{
		// While login is in progress a background thread polls the state in 500 ms timed waits,
		// then posts setLoginView to the handler so the view changes run on the thread that
		// created it.
		if (MainUserCtrl.getInstance().loginState == LoginState.LOGING)
		{
			new Thread() {
				public void run()
				{
					while (MainUserCtrl.getInstance().loginState == LoginState.LOGING)
					{
						synchronized (lock)
						{
							try
							{
								lock.wait(500);
							}
							catch (InterruptedException e)
							{
							}
						}
					}

					handler.post(new Runnable() {

						@Override
						public void run()
						{
							setLoginView();
						}
					});

				}
			}.start();
		}
		else
		{
			setLoginView();
		}
	}

	private void setLoginView()
	{
		// Logged in hides the login overlay; FAILED offers a retry; any other state offers the
		// login screen.
		if (MainUserCtrl.getInstance().loginState == LoginState.LOGINED)
		{
			if (vLogin != null)
				vLogin.setVisibility(View.GONE);
		}
		else if (MainUserCtrl.getInstance().loginState == LoginState.FAILED)
		{
			initLoginView();
			setVisibleHlvSelectedArtist(View.GONE);
			if (spAPCMore != null)
				spAPCMore.setEnabled(false);

			vLogin.findViewById(R.id.tvGuide_1).setVisibility(View.GONE);
			vLogin.findViewById(R.id.tvGuide_2).setVisibility(View.GONE);
			final View pbLoginLoading = vLogin.findViewById(R.id.pbLoading);
			final Button butLogin = (Button) vLogin.findViewById(R.id.butLogin);
			butLogin.setVisibility(View.VISIBLE);
			showLoading(false);

			// 영문 : Try Again
			butLogin.setText(R.string.tryAgain);
			butLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					pbLoginLoading.setVisibility(View.VISIBLE);
					butLogin.setVisibility(View.GONE);

					// On completion the overlay goes away and the strip reappears only if members
					// were already selected.
					MainUserCtrl.getInstance().startAutoLogin(ArtistPictureCategorizationActivity.this, new MainUserListener() {

						@Override
						public void OnLogin_Invalidate()
						{
							setLoginView();
						}

						@Override
						public void OnLogin_Fail()
						{
							butLogin.setVisibility(View.VISIBLE);
							pbLoginLoading.setVisibility(View.GONE);
						}

						@Override
						public void OnLogin_Completed()
						{
							vLogin.setVisibility(View.GONE);
							if (artistSelectHelper.getSelectedArtistCount() > 0)
							{
								setVisibleHlvSelectedArtist(View.VISIBLE);
							}
							if (spAPCMore != null)
								spAPCMore.setEnabled(true);
						}
					});
				}
			});
		}
		else
		{
			// Any state other than logged in, failed or logging in, lands here.
			initLoginView();
			setVisibleHlvSelectedArtist(View.GONE);
			spAPCMore.setEnabled(false);

			Button butLogin = (Button) vLogin.findViewById(R.id.butLogin);
			butLogin.setVisibility(View.VISIBLE);
			// 영문 : Login
			butLogin.setText(R.string.login);
			butLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					MainUserCtrl.startLoginActivity(ArtistPictureCategorizationActivity.this);
				}
			});

		}
	}

	public void initLoginView()
	{
		// The stub can be inflated only once, so later calls reuse the stored view.
		if (vLogin == null)
		{
			vLogin = ((ViewStub) findViewById(R.id.vsLogin)).inflate();
			artistSelectHelper.setArtistPickerGroupHeight(vLogin, true);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "ArtistPictureCategorization", "ArtistPictureCategorization", "", 1L);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	// -------------------- Request
	private void requestCategorizedArtist()
	{
		// Index 0 means no image was loaded, so nothing is sent.
		if (currImageIndex != 0)
		{
			String tagPresetIDList = DBHandler.getInstance().getArtistTagPresetIDList(currImageIndex);
			sendRequest_ArtistCategorized(currImageIndex, tagPresetIDList);
		}
	}

	private void sendPendingRequest()
	{
		// Each success deletes its own pending row; failures stay for the next launch.
		ArrayList<ArtistImageCategorizeDTO> arr = DBHandler.getInstance().getTagPresetIDList_RequestPending();
		for (ArtistImageCategorizeDTO dto : arr)
		{
			sendRequest_ArtistCategorized(dto.imageID, dto.tagPresetIDList);
		}
	}

	private void sendRequest_ArtistCategorized(final int imageID, final String tagPresetIDList)
	{
		sendRequest_ArtistCategorized(imageID, tagPresetIDList, null);
	}

	private void sendRequest_ArtistCategorized(final int imageID, final String tagPresetIDList, final Runnable afterwork)
	{
		// An image ID of 0 cannot be sent, so its pending row is dropped without a network call.
		if (imageID == 0)
		{
			DBHandler.getInstance().deleteTagPresetIDList_RequestPending(imageID);
			return;
		}

		String url = InitUrlHelper.categorizeArtistImgae(imageID, tagPresetIDList);
		RequestData.get().request(url, new RequestDataListener() {

			@Override
			public void OnDownloadComplete(String result, String rawJson)
			{
				if (RequestDataHelper.isSuccess(result))
				{
					// The pending row is removed only on success, which is what makes a failed
					// send retryable.
					DBHandler.getInstance().deleteTagPresetIDList_RequestPending(imageID);

					if (isReCategorization)
					{
						// The progress dialog exists only in re-categorization mode, so only that
						// mode dismisses it.
						handler.post(new Runnable() {

							@Override
							public void run()
							{
								DialogUtil.getInstance().dismissProgressDialog();
							}
						});
					}

					if (afterwork != null)
					{
						// Posted to the handler so the caller's follow-up runs on the handler's
						// thread rather than the request callback's.
						handler.post(afterwork);
					}
				}
				else
				{
					DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail);
				}
			}

			@Override
			public void OnThreadStart()
			{
				if (isReCategorization)
				{
					handler.post(new Runnable() {

						@Override
						public void run()
						{
							DialogUtil.getInstance().showProgressDialog(getApplicationContext(), R.string.committing);
						}
					});
				}
			}

			@Override
			public void OnThreadEnd()
			{
				if (isReCategorization)
				{
					handler.post(new Runnable() {

						@Override
						public void run()
						{
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			}
		});
	}

	private void requestPictureReport(final int targetID, final Reaction reaction)
	{
		// No image is loaded, so there is nothing to report.
		if (currImageIndex == 0)
		{
			return;
		}

		ReportDTO reportDTO = new ReportDTO();
		reportDTO.artistID = getArtistID();
		reportDTO.num = targetID;
		reportDTO.reaction = reaction;
		// The report is recorded locally before sending, so isReported and the pager's remove
		// condition already see it even if the request fails.
		DBHandler.getInstance().insertReport(targetID, reaction.value, ReportType.Picture);

		String url = InitUrlHelper.insertPitureReaction(reportDTO);
		RequestData.get().request(url, new RequestDataListener() {

			@Override
			public void OnDownloadComplete(String result, String rawJson)
			{
				if (RequestDataHelper.isSuccess(result))
				{
					if (isReCategorization)
					{
						// A successful cancel clears the flag; any other reaction sets it, which
						// onBackPressed turns into Result_Reported.
						if (reaction == Reaction.B_ReportCancel)
							isReported = false;
						else
							isReported = true;
					}
				}
				else if (RequestDataHelper.isDevilUser(result))
				{
					ViewUtil.showDevilUserCroutonUnformatted(ArtistPictureCategorizationActivity.this, result);
				}
				else
				{
					DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail);
				}

			}
		});
	}

	private void requestGetTagPresetList()
	{
		// Only meaningful in re-categorization mode.
		if (dtoForReCategorization == null)
			return;

		RequestBundle<Integer> requestBundle = new RequestBundle<Integer>(this, null);
		RequestArrayData.get().request(InitUrlHelper.getTagPresetIDList(dtoForReCategorization.imageIndex), requestBundle,
			new RequestArrayDataListener<Integer>() {

				@Override
				public Object OnParseData(ArrayList<Integer> arrTemp, String rawJson)
				{
					ParseHelper.getTagPresetIDList(arrTemp, rawJson);
					return null;
				}

				@Override
				public void OnDownloadSuccess(RequestBundle<Integer> requestBundle, ArrayList<Integer> arrTemp,
					Object additionalDataFromParsing)
				{
					// Non-empty results preselect members unless the image is reported and become
					// the original set for change detection; the pager then shows only the passed
					// image either way.
					if (arrTemp != null && arrTemp.size() > 0)
					{
						// 신고했는지 안했는지 확인
						if (!isReported(currImageIndex))
						{
							setSelectedArtist(ArrayUtil.convertIntegers(arrTemp));
						}

						oriTagPresetList.addAll(arrTemp);
						vpArtistImage.setMode(Mode.DISABLED);
					}

					adapterVp.clear();
					adapterVp.add(dtoForReCategorization);
					adapterVp.notifyDataSetChanged();
				}

				@Override
				public void OnThreadEnd(RequestBundle<Integer> requestBundle)
				{
					showLoading(false);
				}
			});
	}

	// ------------------------

	public void startUnCatogorizedVpRefresh()
	{
		// Re-categorization shows one image and never pages.
		if (isReCategorization)
			return;

		vpArtistImage.setMode(Mode.DISABLED);

		RequestArrayData.get().request(InitUrlHelper.getUnCategorizedArtistImgaes(getArtistID(), vpRequestBundle), vpRequestBundle,
			new RequestArrayDataSelectingListener<ArtistImageDTO>() {

				@Override
				public long getLastTargetID(ArrayList<ArtistImageDTO> arrTemp, int arraySize)
				{
					// The last item's imageIndex is handed back as the paging cursor; an empty
					// batch yields 0.
					return arraySize > 0 ? arrTemp.get(arraySize - 1).imageIndex : 0;
				}

				@Override
				public Object OnParseData(ArrayList<ArtistImageDTO> arrTemp, String rawJson)
				{
					ParseHelper.getUnCategorizedArtistImgaes(arrTemp, rawJson);
					return null;
				}

				@Override
				public void OnThreadEnd(RequestBundle<ArtistImageDTO> requestBundle)
				{
					if (requestBundle.arrTemp.size() > 0)
					{
						// 첫번째 Item이 새로 들어온 데이터일 경우
						if (currImageIndex == 0)
						{
							currImageIndex = requestBundle.arrTemp.get(0).imageIndex;

							showLoading(false);
							vpArtistImage.setVisibility(View.VISIBLE);

							// 신고요청 했을 경우
							if (!isReported(currImageIndex))
							{
								setSelectedArtist();
							}
						}
						tvEmpty.setVisibility(View.GONE);
						// With items loaded, pulling is allowed at both ends.
						vpArtistImage.setMode(Mode.BOTH);
					}
					else
					{
						// 첫화면에 왔을때
						// 목록이 없어서 Refresh됬을 때
						if (currImageIndex == 0 && (!requestBundle.isRemovedAllData))
						{
							spAPCMore.setVisibility(View.GONE);
							vpArtistImage.setMode(Mode.DISABLED);
							tvEmpty.setVisibility(View.VISIBLE);
						}
					}

					showLoading(false);
				}

				@Override
				public boolean isRemoveCondition(ArtistImageDTO item)
				{
					// Images this user already reported are filtered out of the batch.
					return DBHandler.getInstance().isReported(item.imageIndex, ReportType.Picture);
				}

				@Override
				public void onRemovedAllData()
				{
					// A batch that was entirely filtered out triggers another request.
					startUnCatogorizedVpRefresh();
				}
			});
	}

	private void setArtistListToLocalDB(String selectedArtistTagPresetIDList)
	{
		// A null list is ignored; an empty string is still stored.
		if (selectedArtistTagPresetIDList == null)
		{
			return;
		}

		// 로컬 db에 TagPresetIDList 집어넣기
		DBHandler.getInstance().insertArtistTagPresetIDList(currImageIndex, selectedArtistTagPresetIDList);
	}

	/**
	 * Builds a comma-terminated list of selected IDs followed by negated IDs of original members
	 * no longer selected. Example: original [3,5], selected {3,7} gives "3,7,-5,". An empty
	 * selection returns "" even if original tags existed.
	 */
	private String getSelectedArtistTagPresetIDListForReCategorization()
	{
		List<ArtistDTO> list = artistSelectHelper.arrSelectedArtist;
		StringBuilder sb = new StringBuilder();
		if (list.size() > 0)
		{
			for (ArtistDTO dto : list)
			{
				sb.append(dto.tagPresetID).append(",");
			}

			for (Integer tag : oriTagPresetList)
			{
				boolean isExist = false;
				for (ArtistDTO dto : list)
				{
					if (tag == dto.tagPresetID)
					{
						isExist = true;
						break;
					}
				}

				if (!isExist)
					sb.append(-tag).append(",");
			}
		}

		return sb.toString();
	}

	private void setSelectedArtist()
	{
		// Restores the selection saved for the current image in the local DB.
		int[] arrTagPresetID = StringUtil.splitAndConvertToInteger(DBHandler.getInstance().getArtistTagPresetIDList(currImageIndex), ",");
		setSelectedArtist(arrTagPresetID);
	}

	private void setSelectedArtist(int[] arrTagPresetID)
	{
		// With no saved tags the report message is hidden; with members selected and no login the
		// spinner stays disabled.
		if (arrTagPresetID == null)
		{
			tvReportedMessage.setVisibility(View.GONE);
		}
		// 멤버가 선택된 경우
		else if (artistSelectHelper.adapterSelectedArtist.getCount() > 0)
		{
			// MainUser 로그인 안되어있을 때
			if (MainUserCtrl.getInstance().loginState != LoginState.LOGINED)
			{
				spAPCMore.setEnabled(false);
			}
		}

		artistSelectHelper.setSelectedArtist(arrTagPresetID);
	}

	private void setVisibleHlvSelectedArtist(int visible)
	{
		artistSelectHelper.setVisibleHlvSelectedArtist(visible);

		if (butCommit != null)
			butCommit.setVisibility(visible);
	}

	private boolean isReported(int imageIndex)
	{
		boolean reported = false;
		// 0 means no report recorded for this image.
		int eReaction = DBHandler.getInstance().getReportedRequest_eReaction(imageIndex, ReportType.Picture);

		// Report 하지 않았거나 ReportCancel 했으면 text 삭제
		if (eReaction == 0 || eReaction == Reaction.B_ReportCancel.value)
		{
			tvReportedMessage.setVisibility(View.GONE);
		}
		else
		{
			// A stored value that matches no Reaction yields 0 and counts as not reported.
			int strId = isReportedWithGetReportedStrId(eReaction);

			if (strId != 0)
			{
				setVisibleHlvSelectedArtist(View.GONE);

				printReportMessage(strId);
				reported = true;
			}
			else
			{
				tvReportedMessage.setVisibility(View.GONE);
			}
		}
		return reported;
	}

	/**
	 * Linear search over Reaction values; returns 0 when none matches.
	 */
	private int isReportedWithGetReportedStrId(int eReaction)
	{
		int textID = 0;

		for (Reaction r : Reaction.values())
		{
			if (eReaction == r.value)
			{
				textID = r.getTextID();
				break;
			}
		}

		return textID;
	}

	@Override
	public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment)
	{
		// Reporting hides the picker and clears the selection before the message is shown.
		dialogFragment.dismiss();
		setVisibleHlvSelectedArtist(View.GONE);
		artistSelectHelper.clearSelection();

		// The item ID is the reaction's text resource ID; it is mapped back to a Reaction, and
		// with no match the message shows but nothing is saved or sent.
		printReportMessage((int) id);

		// 포함되는 text를 찾아 ReactionValue 찾기
		for (Reaction r : Reaction.values())
		{
			if (r.getTextID() == id)
			{
				// The reaction value is stored in place of the image's tag list, then the report
				// is sent.
				setArtistListToLocalDB(String.valueOf(r.value));
				requestPictureReport(currImageIndex, r);
				break;
			}
		}
	}

	private void printReportMessage(int strId)
	{
		tvReportedMessage.setVisibility(View.VISIBLE);
		// Shows the report-success text and the reaction's text on two lines.
		tvReportedMessage.setText(getString(R.string.reportSucess) + "\n" + getString(strId));
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.tvReportedMessage)
		{
			// Tapping the report message offers to cancel; Yes hides it, brings back the strip if
			// members are selected, and sends a B_ReportCancel reaction.
			DialogUtil.getInstance().showYesNoDialog(this, 0, R.string.reportCancel, false, new DlgYesNoListener() {

				@Override
				public void OnClick_Yes(Fm_Dlg_Default dlg)
				{
					tvReportedMessage.setVisibility(View.GONE);

					// 선택한 멤버가 있을 경우 선택한 멤버들 불러오기
					if (artistSelectHelper.getSelectedArtistCount() > 0)
						setVisibleHlvSelectedArtist(View.VISIBLE);

					requestPictureReport(currImageIndex, Reaction.B_ReportCancel);
				}

				@Override
				public void OnClick_No(Fm_Dlg_Default dlg)
				{

				}
			});
		}
	}

}
