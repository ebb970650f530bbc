/*
 * Hosts an artist image gallery in one activity whose main frame switches between an image list, a
 * full-size image pager, a like-user list and a comment list. The launch extras read in
 * setThrowArgument set the select-mode flag, the starting image index and the preset ID. onCreate
 * then uses the starting index to open the list. Fragments call the public show methods to move
 * between screens, and the select-mode flag and preset ID travel along in bundles. The activity
 * also owns a comment input bar that fragments read directly, and it sends picture reaction
 * requests whose replies adjust counts in the fragment that asked.
 */
package io.bluemoon.activity.artistlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.Fm_LikeUserList;
import io.bluemoon.activity.timelinebase.MoreDialog;
import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.LikeUserPageDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

/**
 * 겔러리 및 이미지 선택 액티비티
 * 
 */
@SuppressLint("InflateParams")
public abstract class ArtistListBaseActivity extends FandomGnbActivityForShare {
	/**
	 * Created in onCreate with the artist ID and the UI handler.
	 */
	public MoreDialog moreDialog;
	
	/**
	 * Comment input bar and its children, looked up once in initViews; Fm_CommentList shows the
	 * bar in onResume and hides it in onPause.
	 */
	public View rlInputComment;
	public Button butInput; // 추가 버튼
	public TextView tvTextLength;
	public EditText etComment; // 코멘트 입력 창

	//선택 모드 여부
	public boolean isSelectMode = false;

	
    //시작할 이미지 인덱스
    int imageIndex = -1;
	
	//프리셋 ID
	int tagPresetID = 0;
	
	/**
     * UI 스레드 Handler
     */
    Handler handler = new Handler();

	/**
	 * Hands the activity layout and a container ID to the base class.
	 */
	public ArtistListBaseActivity() {
		super(R.layout.activity_artist_list, R.id.flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After the base setup, the starting screen is chosen from imageIndex. The default -1 or 0
		// opens the list at its start with showImageList(0). A positive index such as 4 is passed
		// on as 5.
		super.onCreate(savedInstanceState);
				
		//주요 객체 생성
		moreDialog = new MoreDialog(this, getArtistID(), handler);

		//화면 초기화
		initViews();

		//앨범 페이지로 시작
		if( imageIndex > 0 )
			//지정된 이미지부터 앨범 페이지 시작
			showImageList( imageIndex+1 );
		else
			//일반 메뉴를 통해서 앨범 페이지 시작
			showImageList( 0 );
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends one analytics event per start, and only when Values.USE_GA is on.
		if(Values.USE_GA) GAHelper.sendEvent("BASIC_", "ArtistList", "ArtistList", "", 1L);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Overload with no extra arguments.
	 */
	public static void startActivity(FandomBaseActivity origin, FandomInfoBaseDTO fandomInfoDTO)
	{
		startActivity( origin, fandomInfoDTO, null );
	}
	
	/**
	 * Launches by intent action string, with the fandom info stored under
	 * FandomInfoBaseDTO.CLASS_NAME. The optional bundle is merged afterwards, so a key with that
	 * same name would replace the fandom info.
	 */
	public static void startActivity(FandomBaseActivity origin, FandomInfoBaseDTO fandomInfoDTO, Bundle bundle)
	{
		//전달할 파라미터 설정
		Bundle param = new Bundle();
		param.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoDTO);
		
		if( bundle != null )
		{
			param.putAll( bundle );
		}
		
		CommonUtil.startActivity( origin, "fandom.intent.action.fxFandom.ArtistListActivity", param, 0 );
	}
	
	@Override
	public void setThrowArgument(Bundle bundle)
	{
		// Missing extras fall back to defaults: false for select mode, -1 for imageIndex (the
		// "start at the top" case in onCreate) and 0 for tagPresetID.
		super.setThrowArgument(bundle);
		
    	//앨범 선택 메뉴 체크
		isSelectMode = bundle.getBoolean("IS_SELECT_PICTURE_MODE");
		
		//이미지로 부터 시작
		imageIndex = bundle.getInt("imageIndex", -1);

		//프리셋 ID
		tagPresetID = bundle.getInt("tagPresetID");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 액티비티 레이아웃의 View 객체의 참조를 얻는다.
	 */
	public void initViews() {
		//추가하기, 텍스트 길이 표시, 입력 창 찾기
		rlInputComment = (RelativeLayout)findViewById( R.id.rlInputComment );
		// These three views are searched inside rlInputComment, not the whole window, so the
		// layout must nest them under it.
		butInput = (Button)rlInputComment.findViewById( R.id.butInput );
		tvTextLength = (TextView)rlInputComment.findViewById( R.id.tvTextLength );
		etComment = (EditText)rlInputComment.findViewById( R.id.etComment );
	}
	
	/**
	 * 이미지 리스트 Fragment 보여주기
	 * 
	 * @param lastImageIndex
	 */
	public void showImageList(int lastImageIndex)
	{
		// Only a positive index is stored as specificImageIndex; 0 leaves the key out. The preset
		// ID from the launch extras is always forwarded.
		Bundle bundle = new Bundle();
		
		//마지막으로 들어온 이미지 인덱스 저장
		if( lastImageIndex > 0 )
		{
			bundle.putInt("specificImageIndex", lastImageIndex);
		}
		
		//프리셋 ID
		bundle.putInt("tagPresetID", tagPresetID);
		
		//이미지 리스트 화면 시작
		replaceMainFragment(Fm_ImageList.class, bundle, false);
	}
	
	/**
	 * ViewPager Fragment 보여주기
	 * 
	 * @param curImageIndex
	 * @param alreadyLoadedImageList
	 * @param tagPresetID
	 * @param rb
	 */
	public void showViewPager(int curImageIndex, ArrayList<ArtistImageDTO> alreadyLoadedImageList, int tagPresetID, RequestBundle<ArtistImageDTO> rb)
	{
		//전달할 파라미터 설정
		Bundle bundle = new Bundle();
		// The pager receives the tapped position, the images the list has already loaded, the
		// preset ID and the select-mode flag from the launch extras.
		bundle.putInt("position", curImageIndex);
		bundle.putParcelableArrayList("alreadyLoadedImageList", alreadyLoadedImageList);
		bundle.putInt("tagPresetID", tagPresetID);
		bundle.putBoolean("IS_SELECT_PICTURE_MODE", isSelectMode);
		
		// When a RequestBundle is given, its paging state is copied: end flag, start point,
		// first-success flag and last target ID. With null, those keys are left out.
		if( rb != null )
		{
			bundle.putBoolean("isEndOfList", rb.isEndOfList);
			bundle.putInt("startPoint", rb.startPoint);
			bundle.putBoolean("isLoadingSucceedOneTime", rb.isLoadingSucceedOneTime);
			bundle.putLong("lastTargetID", rb.lastTargetID);
		}
		
		//이미지 보기 화면 시작
		replaceMainFragment(Fm_FullImageVp.class, bundle, true, true);
	}
	
	/**
	 * 좋아요 정보 보여주기
	 * 
	 * @param artistImageDTO
	 */
	public void showLikeUserList(ArtistImageDTO artistImageDTO)
	{
		Bundle bundle = new Bundle();
		// The like list is keyed by the image index. The Picture category is sent as its ordinal
		// under the enum's class name, along with the artist ID.
		bundle.putLong( "index", artistImageDTO.imageIndex );
		bundle.putInt( LikeUserPageDTO.LikeUserCategory.class.getName(), LikeUserPageDTO.LikeUserCategory.Picture.ordinal() );
		bundle.putString("artistID", getArtistID());
		replaceMainFragment(Fm_LikeUserList.class, bundle, true);
	}
	
	/**
	 * 이미지의 댓글 정보 보여주기
	 * 
	 * @param artistImageDTO
	 */
	public void showCommentList(ArtistImageDTO artistImageDTO) {
		Bundle bundle = new Bundle();
		// The whole image DTO is passed, and Fm_CommentList reads it back in setThrowArguments
		// under the same key.
		bundle.putParcelable(ArtistImageDTO.CLASS_NAME, artistImageDTO);
		replaceMainFragment(Fm_CommentList.class, bundle, true);
	}
	
	/**
	 * 이미지 리액션 추가 요청
	 * 
	 * @param reportDTO
	 * @param fm 이미지 목록이면 Fm_ImageList, 이미지 확대보기 이면 Fm_FullImageVp
	 */
	public void requestPictureCommentReaction(final ReportDTO reportDTO, final Fragment fm)
	{
		// A null reportDTO does nothing, not even showing the progress dialog.
		if( reportDTO != null )
		{
			DialogUtil.getInstance().showProgressDialog( getApplicationContext(), R.string.committing );
			
			//좋아요, 공유하기
			String url = InitUrlHelper.insertPitureReaction( reportDTO );
			// The reply JSON is sorted into four outcomes: success, devil user, already reacted,
			// or anything else (which shows a failure toast).
			RequestData.get().request(url, new RequestDataListener(){
	
				@Override
				public void OnDownloadComplete(String json, String url) {
					if( RequestDataHelper.isSuccess(json) )
					{
						// On success, a like or a share adds 1 in the fragment that started the
						// request. The pager changes its current image, while the list is given
						// reportDTO.num to find the row. Any other reaction counts as a report and
						// only shows a toast.
						if( Reaction.G_Like_Picture == reportDTO.reaction )
						{
							//카운트 증가
							if( fm instanceof Fm_FullImageVp )
								((Fm_FullImageVp)fm).addLikeCount( 1 );
							else if( fm instanceof Fm_ImageList )
								((Fm_ImageList)fm).addLikeCount( reportDTO.num, 1 );
						}
						else if( Reaction.Share == reportDTO.reaction )
						{
							//카운트 증가
							if( fm instanceof Fm_FullImageVp )
								((Fm_FullImageVp)fm).addShareCount( 1 );
							else if( fm instanceof Fm_ImageList )
								((Fm_ImageList)fm).addShareCount( reportDTO.num, 1 );
						}
						else
							DialogUtil.getInstance().showToast(getApplicationContext(), R.string.reported );
					}
					else if( RequestDataHelper.isDevilUser(json) )
					{
						// The raw reply JSON is handed to the crouton helper unchanged.
						ViewUtil.showDevilUserCroutonUnformatted( ArtistListBaseActivity.this, json );
					}
					else if( RequestDataHelper.isAlreadyReact(json) )
					{
						// An already-reacted reply to a like takes 1 away, so a second like undoes
						// the first. For example, 10 becomes 11 and then 10 again. The toast
						// appears only when the fragment is neither known type, and non-like
						// reactions get no feedback on this path.
						if( Reaction.G_Like_Picture == reportDTO.reaction ) //좋아요
						{
							//카운트 감소 -AlreadyReat로 와도 좋아요를 취소 시킴
							if( fm instanceof Fm_FullImageVp )
								((Fm_FullImageVp)fm).addLikeCount( -1 );
							else if( fm instanceof Fm_ImageList )
								((Fm_ImageList)fm).addLikeCount( reportDTO.num, -1 );
							else
								DialogUtil.getInstance().showToast(getApplicationContext(), R.string.alreadyReacted );
						}
					}
					else
						DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail );
				}
				
				@Override
				public void OnThreadEnd()
				{
					// The dialog is dismissed through the UI handler so it runs on the main
					// thread, whatever the outcome.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			});
		}
	}
	
	/**
	 * 유저 프로필 보기 이벤트 등록
	 * 
	 * @param ivUser
	 * @param artistImageDTO
	 * @param isCommiter
	 */
	public void setStartUserPageListener( ImageView ivUser, final ArtistImageDTO artistImageDTO, final boolean isCommiter )
	{
		// A click opens the profile of the uploader when isCommiter is true, otherwise the
		// categorizer. It uses the user index, picture URL and name from the DTO captured when the
		// listener was set.
		ivUser.setOnClickListener(new View.OnClickListener() {
			
    		@Override
			public void onClick(View v) {
    			if( isCommiter )
    				UserPageBaseActivity.startUserPage(ArtistListBaseActivity.this, artistImageDTO.commiterUserIndex, artistImageDTO.commiterPfUrl, artistImageDTO.commiterName, true, getArtistID());
    			else
    				UserPageBaseActivity.startUserPage(ArtistListBaseActivity.this, artistImageDTO.categorizerUserIndex, artistImageDTO.categorizerPfUrl, artistImageDTO.categorizerName, true, getArtistID());
			}
		});
	}
}
