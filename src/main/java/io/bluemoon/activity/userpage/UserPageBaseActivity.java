/*
 * Opens and shows one user's timeline page. The static startUserPage overloads all lead to one
 * method, which packs user index, image URL, name and artist id into a UserPageInfoDTO and starts
 * an activity through a custom intent action. On arrival, setThrowArgument reads that DTO back,
 * and onCreate uses it to decide whether the page belongs to the signed-in user and to mount
 * Fm_UserPageMain. Later timeline callbacks act on that fragment's list, so each one checks first
 * that the fragment exists.
 */
package io.bluemoon.activity.userpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.timelinebase.TimelineMessageShowHelper;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

public abstract class UserPageBaseActivity extends TimeLineBaseActivity
{
	public UserPageInfoDTO userPageInfoDTO;
	public boolean isMyPage;

	private Fm_UserPageMain fm_UserPageMain;

	public UserPageBaseActivity()
	{
		super(R.layout.activity_user_page, R.id.flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		showHelper.setMessageShowType(TimelineMessageShowHelper.MESSAGE_SHOW_TYPE.USER_PAGE);

		// userPageInfoDTO is filled by setThrowArgument. When it is still null here, the activity
		// finishes and never mounts the main fragment.
		if(userPageInfoDTO != null)
		{
			// The page is the viewer's own only when the two user indexes are equal, for example
			// 42 == 42.
			this.isMyPage = userPageInfoDTO.userIndex== MainUserCtrl.getInstance().userInfo.userIndex;
			// Treated as addicted on the viewer's own page, or when the signed-in user is addicted
			// to the page's artist.
			this.showHelper.isAddicted = isMyPage || MainUserCtrl.getInstance().isCurrAddicted(userPageInfoDTO.artistID);

			Bundle args = new Bundle();
			args.putParcelable(UserPageInfoDTO.NAME, this.userPageInfoDTO);
			// The fragment is kept so that later list callbacks can reach its adapter and list
			// view. It stays null if onCreate finished early.
			fm_UserPageMain = (Fm_UserPageMain) this.replaceMainFragment(Fm_UserPageMain.class, args, false);
		}
		else
			this.finish();
	}

	@Override
	public void setThrowArgument(Bundle args)
	{
		super.setThrowArgument(args);
		// The DTO is read under the same key that startUserPage used to write it, and its artist
		// id is copied into the fandom info.
		userPageInfoDTO = (UserPageInfoDTO) args.getParcelable(UserPageInfoDTO.NAME);
		fandomInfoBaseDTO.artistID = userPageInfoDTO.artistID;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if(Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "UserPage", "UserPage", "", 1l);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO messageDTO) 
	{
		// All three row callbacks do nothing when the main fragment was never created.
		if(fm_UserPageMain != null)
			fm_UserPageMain.lvMainAdapter.remove(messageDTO);
	}

	@Override
	public void redrawSingleRow(MessageBaseDTO messageDTO) 
	{
		if(fm_UserPageMain != null)
			ViewUtil.redrawRow(fm_UserPageMain.lvMain.getRefreshableView(), messageDTO);
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO)
	{
		if(fm_UserPageMain != null)
			fm_UserPageMain.lvMainAdapter.notifyDataSetChanged();
	}

	public void showFollowList()
	{
		Bundle	args	= new Bundle();
		// The follow list is keyed by the page owner's index. It replaces the main fragment with
		// true, where onCreate passed false.
		args.putInt("userID", userPageInfoDTO.userIndex);
		replaceMainFragment(Fm_FollowList.class, args, true);
	}

	public void requestFollow(int targetUserID, RequestDataListener sendMessageListener)
	{
		// The follow request is sent only when logonCheck passes. Its result is delivered to the
		// caller's listener.
		if(MainUserCtrl.getInstance().logonCheck(this))
		{
			String url = InitUrlHelper.follow(targetUserID);
			RequestData.get().request(url, sendMessageListener);			
		}
	}

	@Override
	public boolean isMainUserConentClicked(int messageUserIndex)
	{
		// Returns true only when the message author is this page's owner. Returns false when there
		// is no page info.
		if(userPageInfoDTO != null)
		{
			if(messageUserIndex == userPageInfoDTO.userIndex)
				return true;
			else
				return false;
		}
		else return false;
	}

	@Override
	public void OnMainUserImageViewClicked(MessageBaseDTO dto)
	{
		// Clicking the owner's own image on their page scrolls the list back to the top instead of
		// opening another page.
		if(fm_UserPageMain != null && fm_UserPageMain.lvMain != null)
			fm_UserPageMain.lvMain.getRefreshableView().setSelection(0);
	}

	@Override
	public void OnOtherUserImageViewClicked(MessageBaseDTO dto)
	{
		// Another user's image opens a new page for that user, without clearing the back stack.
		UserPageBaseActivity.startUserPage(this, dto, false);
	}


	public  static void startUserPage(FragmentActivity activity, MessageBaseDTO dto, boolean isClearTop)
	{
		// Maps the message's author fields and artist id onto the full overload.
		startUserPage(activity, dto.userIndex, dto.upImgUrl, dto.name, isClearTop, dto.artistID);
	}

	public static void startUserPage(FragmentActivity activity, int userIndex, String upImgUrl, String name, boolean isClearTop, String artistID)
	{
		// An implicit intent with a custom action, so no activity class is named here.
		Intent test1 = new Intent("fandom.intent.action.fxFandom.UserPageActivity");

		UserPageInfoDTO userPageInfoDTO = new UserPageInfoDTO();
		userPageInfoDTO.userIndex = userIndex;
		userPageInfoDTO.imgUrl = upImgUrl;
		userPageInfoDTO.name   = name;
		userPageInfoDTO.artistID = artistID;

		test1.putExtra(UserPageInfoDTO.NAME, userPageInfoDTO);
		
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task is reused
		// and the activities above it are removed.
		if(isClearTop)
			test1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP );

		activity.startActivity(test1);
	}
	
	/** the newer screens' form: the user's id as a long */
	public static void startUserPage(FragmentActivity activity, long userIndex, String upImgUrl, String name, boolean isClearTop, String artistID)
	{
		startUserPage(activity, (int) userIndex, upImgUrl, name, isClearTop, artistID);
	}

	/** the artist's id as a number */
	public static void startUserPage(FragmentActivity activity, long userIndex, String upImgUrl, String name, boolean isClearTop, int artistID)
	{
		startUserPage(activity, userIndex, upImgUrl, name, isClearTop, String.valueOf(artistID));
	}

	/** the web pages' form: a user of this fandom */
	public static void startUserPage(FragmentActivity activity, long userIndex, String upImgUrl, String name)
	{
		// Uses the fixed artist id "179917" and never clears the top.
		startUserPage(activity, (int) userIndex, upImgUrl, name, false, "179917");
	}

	public static void startUserPage(FragmentActivity activity)
	{
		// Opens the signed-in user's own page from their stored info, with clear-top set.
		startUserPage(activity, MainUserCtrl.getInstance().userInfo.userIndex, MainUserCtrl.getInstance().userInfo.imgUrl,
				MainUserCtrl.getInstance().userInfo.name, true, "179917");
	}
	
	@Override
	public Class<?> getFm_MessageDetailClass()
	{
		// Both getters supply fragment classes for the message detail and full-image screens of
		// the timeline base.
		return Fm_MessageDetail.class;
	}

	@Override
	public Class<?> getFm_MessageFullImgClass()
	{
		return Fm_MessageFullImg.class;
	}
}
