/*
 * Lists the comments of one gallery image and posts new ones through the input bar owned by
 * ArtistListBaseActivity. The image DTO arrives in setThrowArguments. initViews builds the list,
 * its adapter and a RequestBundle holding paging state. onActivityCreated binds the shared input
 * views, resets the count bookkeeping and loads the comments. A successful post raises the image's
 * comment count and reloads the list from scratch. On back press, a non-zero net count change
 * flags the pager and image list fragments so they refresh their counts.
 */
package io.bluemoon.activity.artistlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.bluemoon.activity.timelinebase.MoreDialog;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;

/**
 * 겔러리 댓글 Fragment
 * 
 */

public class Fm_CommentList extends FragmentForReplace implements View.OnClickListener, MoreDialog.RedrawManager
{
	PullToRefreshListView lvComment;
	AdapterComment adapterComment;
	TextView tvCommentHeader; //포스트 헤더
	TextView tvCommentHeaderCount; //댓글 개수
	
	public Button butInput; // 추가 버튼
	public TextView tvTextLength;
	public EditText etComment; // 코멘트 입력 창

	/**
	 * Set when the field is tapped so that the next focus gain opens the keyboard; cleared once it
	 * does.
	 */
	boolean isEtCall = false; // 사용자가 edit을 눌러 들어간 것인지 확인
	
	/**
	 * Paging state shared with the adapter; replaced with a new one on every reset.
	 */
	RequestBundle<CommentDTO> requestBundle;
	
	ArtistImageDTO mArtistImageDTO;
	
	/**
	 * Net number of comments added during this visit; read on back press.
	 */
	int commentCountChange = 0; //댓글 추가 카운트
	
	public Fm_CommentList() {
		// 부모 생성자 호출 필수
		super( R.layout.fm_picture_commentlist );
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// After the base setup, the shared input views are bound if any is unset. The input is
		// then emptied when isReset is set, posting stays disabled until text is typed, and the
		// list loads from scratch.
		super.onActivityCreated(savedInstanceState);

		//Main Activity에서 버튼들 얻어오기
		if( butInput == null || tvTextLength == null || etComment == null )
			setBottomButtons();

		//입력창 리셋
		if( isReset )
		{
			isReset = false;
			etComment.setText("");
		}
		
		//입력 버튼 비활성화
		if( butInput != null )
			butInput.setEnabled( false );
		
		// The net change starts at zero on each creation, so back press only reacts to comments
		// posted in this visit.
		commentCountChange = 0; //댓글 카운트 초기화
		// Adding 0 leaves the stored count as it is but writes it into the header, or blanks the
		// header when it is 0.
		addCommentCount(0); //영역 보여 주기 위해 더미로 0 넣어줌

		//댓글 목록 보기
		refreshCommentList( true );
	}
	
	@Override
	public void onResume()
	{
		// The activity's input bar is visible only while this fragment is resumed.
		super.onResume();
		
		//입력 창 보여주기
		if( getRealActivity() != null )
			getRealActivity().rlInputComment.setVisibility( View.VISIBLE );
	}
	
	@Override
	public void onPause()
	{
		//입력 창 숨기기
		if( getRealActivity() != null )
			getRealActivity().rlInputComment.setVisibility( View.GONE );
		
		super.onPause();
	}
	
	/**
	 * The DTO set here supplies the imageIndex used when loading, posting and counting comments.
	 */
	@Override
	public void setThrowArguments(Bundle bundle) {
		//이미지 가져 오기
		mArtistImageDTO = bundle.getParcelable(ArtistImageDTO.CLASS_NAME);
	}
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		tvCommentHeader = (TextView)v.findViewById( R.id.tvCommentHeader );
		tvCommentHeaderCount = (TextView)v.findViewById( R.id.tvCommentHeaderCount );
		
		//댓글 뷰
		lvComment = (PullToRefreshListView)v.findViewById( R.id.lvComment );
		
		// 당겨서 새로고침 리스너 추가
		lvComment.setMode(PullToRefreshBase.Mode.DISABLED);
		// Pull-to-refresh is disabled just above, so this listener only runs if the mode is
		// changed. A pull from the start resets the list; any other direction keeps the current
		// paging state.
		lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				boolean isReset = false;
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					isReset = true;
				}
				refreshCommentList( isReset );

			}
		});
		
		
		// The adapter and RequestBundle share the same list view; refreshCommentList rebuilds the
		// bundle from these same objects.
		adapterComment = new AdapterComment( getRealActivity(), this );
		lvComment.setAdapter(adapterComment);
		
		requestBundle = new RequestBundle<CommentDTO>(getActivity(), lvComment, adapterComment );
	}
	
	/**
	 * Main Activity에서 버튼들 얻어오기
	 */
	private void setBottomButtons()
	{
		// Takes over the activity's shared input views for this fragment and caps input at 200
		// characters, the limit also shown in the counter and passed to AddBubble.
		butInput = getRealActivity().butInput;
		tvTextLength = getRealActivity().tvTextLength;
		etComment = getRealActivity().etComment;
		
		butInput.setOnClickListener( this );
		etComment.setFilters( new InputFilter[] {new InputFilter.LengthFilter(200)});
		etComment.setOnClickListener( this );
		// The keyboard opens on focus only when the focus follows a tap on the field (isEtCall),
		// not on any other focus gain.
		etComment.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ) {
					if( isEtCall ) {
						isEtCall = false;
						CommonUtil.showKeyboard( getActivity(), etComment );
					}
				}
					
			}
		});
		
		etComment.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Empty text hides the counter and disables posting. The first typed character
				// shows the counter and enables the button, and every change rewrites the counter,
				// so 12 characters shows 12 / 200.
				if( cs.length() == 0 )
				{
					tvTextLength.setVisibility( View.GONE );
					butInput.setEnabled(false);
				}	
				else
				{
					if(!tvTextLength.isShown())	
					{
						tvTextLength.setVisibility( View.VISIBLE);
						butInput.setEnabled(true);
					}
					String text = String.format("<font color='#33B5E5'>%d</font><font color='#9a9a9a'> / %d</font>", cs.length(), 200);
	                tvTextLength.setText( Html.fromHtml(text) );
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
	
	/**
	 * 댓글 리스트 새로고침
	 * 
	 * @param isReset
	 */
	public void refreshCommentList(boolean isReset)
	{
		// A reset clears the adapter and starts a new RequestBundle, so no paging state from the
		// earlier load carries over; otherwise the current state is reused.
		if( isReset )
		{
			clearCommentList();
			
			requestBundle
			= new RequestBundle<CommentDTO>(getActivity(), lvComment, adapterComment );
		}
		getCommentList();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Posting stops unless the permission check for this artist passes. The button is then
		// disabled against repeat taps until the request thread ends.
		if(id == R.id.butInput) //추가 버튼
		{
			//권한 체크
			if( !MainUserCtrl.getInstance().isAbleAddictedActive(getActivity(), getRealActivity().getArtistID(), R.string.addCommentInNotAddicted ) )
				return;
			
			try {
				// 추가 버튼 연타 방지
				butInput.setEnabled(false);
				
				// 혹시 키보드가 올라와 있으면 hide
				CommonUtil.hideKeyboard(getActivity(), etComment );
				
				//새 메시지 객체 생성
				CommentDTO newComment = new CommentDTO();
				// The comment is tied to the image by using its imageIndex as parentNum, and it
				// carries the current user's name.
				newComment.content = etComment.getText().toString();
				newComment.name = MainUserCtrl.getInstance().userInfo.name;
				newComment.parentNum = mArtistImageDTO.imageIndex;

				//메시지 추가 요청
				insertComment( newComment );

			} catch (Throwable t) {
				System.out.println("메세지 입력 실패");
			}
		}
		else if( id == R.id.etComment)
		{
			// 키보드 보이게 하는 부분
			isEtCall = true;
			
			// If the field already has focus, focus is cleared and requested again 100 ms later so
			// that a new focus gain happens and the listener can open the keyboard.
			if (etComment.isFocused()) {
				etComment.clearFocus();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						etComment.requestFocus();
					}
				}, 100);
			} else {
				etComment.requestFocus();
			}
		}
	}
	
	/**
	 * 댓글 인포 가져 오기
	 */
	public void getCommentList()
	{
		// The URL combines the artist ID, the image index and the paging bundle; parsing is done
		// by ParseHelper.getCommentList.
		RequestArrayData.get().request(InitUrlHelper.getMessageList(getRealActivity().getArtistID(), mArtistImageDTO.imageIndex, requestBundle), requestBundle, new RequestArrayDataListener<CommentDTO>(){
			@Override
			public Object OnParseData( ArrayList<CommentDTO> arrTemp, String json )
			{
				//댓글 데이터 파싱
				return ParseHelper.getCommentList(arrTemp, json);
			}
			
			// For a non-empty batch, the last comment's num becomes lastTargetID for the next
			// request and the header shows the batch size. An empty batch blanks the header.
			@Override
			public void OnDownloadSuccess(RequestBundle<CommentDTO> requestBundle, ArrayList<CommentDTO> arrTemp, Object additionalDataFromParsing)
			{
				//타겟 아이디 지정
				if( arrTemp.size() == 0 )
				{
					//아무것도 안보여 주기
					tvCommentHeaderCount.setText("");
				}
				else
				{
		    		requestBundle.lastTargetID = arrTemp.get(arrTemp.size()-1).num;
					tvCommentHeaderCount.setText(""+arrTemp.size() );
				}
			}
		});
	}
	
	/**
	 * 데이터셋 지우기
	 */
	public void clearCommentList()
	{
		// Does nothing while requestBundle is still null.
		if( requestBundle != null )
			requestBundle.clearAdapter();
	}

	/**
	 * 버블 추가
	 */
	public void addBubble( final String userID )
	{
		// Inserts a bubble for userID into the input, with the same 200-character limit as the
		// length filter.
		ViewUtil.AddBubble( getActivity(), etComment, userID, 200);
	}
	
	/**
	 * 메시지 추가
	 */
	private void insertComment(final CommentDTO PostDTO)
	{
		// A fail reply re-enables posting and shows a connection toast. A devil-user reply shows a
		// crouton. Any other reply empties the input, then adds one to the count and reloads the
		// list through the UI handler.
		String url = InitUrlHelper.insertMessage(getRealActivity().getArtistID(), PostDTO );
		RequestData.get().request(url, new RequestDataListener(){

			@Override
			public void OnDownloadComplete(String json, String url) {
				if( RequestDataHelper.isFail(json) )
				{
					butInput.setEnabled(true);
					DialogUtil.getInstance().showToast(getActivity(), R.string.connectFail);
				}
				else if( RequestDataHelper.isDevilUser(json) )
				{
					ViewUtil.showDevilUserCroutonUnformatted( getActivity(), json );
				}
				else
				{
					//입력 창 비우기
					etComment.setText("");
					
					//목록 새로고침
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							//목록 새로고침
							addCommentCount( 1 );
							refreshCommentList( true );
						}
					});
				}
			}
			
			@Override
			public void OnThreadEnd()
			{
				// Whatever the reply, posting is re-enabled on the UI thread once the request
				// thread ends.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						butInput.setEnabled(true);
					}
				});
			}
		});
	}
	
	/**
	 * Redrawing one row and deleting one's own message do nothing here; only the full adapter
	 * refresh is handled.
	 */
	@Override
	public void redrawSingleRow(MessageBaseDTO baseDTO) {
		//노씽임
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO baseDTO) {
		adapterComment.notifyDataSetChanged();
	}
	
	@Override
	public void onDeletedMyMessage(MessageBaseDTO baseDTO) {
		//노씽임
	}
	
	/**
	 *  댓글 개수 갱신
	 */
	public void addCommentCount( int add )
	{
		// Adds to both the image's stored count and the net change. For example, a stored 3 plus
		// one posted comment shows 4, and commentCountChange becomes 1. A total of 0 blanks the
		// header, nothing changes without an image DTO, and exceptions while writing the header
		// are ignored.
		if( mArtistImageDTO != null )
		{
			int commentCount = mArtistImageDTO.commentCount;
			commentCount += add;
			
			//보조 카운트 추가
			commentCountChange += add;
			
			try {
				mArtistImageDTO.commentCount = commentCount;
				
				if( commentCount == 0 )
					tvCommentHeaderCount.setText("");
				else
					tvCommentHeaderCount.setText(""+ commentCount );
			} catch (Exception e) {
				//무시
			}
		}
	}
	
	/**
	 * When the net change is non-zero, the pager and image list fragments are looked up from the
	 * activity and marked for a refresh. The comment adapter is then cleared, and back is always
	 * allowed.
	 */
	@Override
	public boolean allowBackPressed() {
		//아티스트 리스트 상에 댓글 카운트 변경을 위하여 플래그 수정
		if( getRealActivity() != null && commentCountChange != 0 )
		{
			//프래그먼트 이미지 보기에 명령 전달
			Fm_FullImageVp fm_FullImageVp = (Fm_FullImageVp)getRealActivity().getFragment(Fm_FullImageVp.class);
			fm_FullImageVp.isLikeCommentShareCountChanged = true;
			
			//프래그먼트 이미지 리스트에 명령 전달
			Fm_ImageList fm_ImageList = (Fm_ImageList)getRealActivity().getFragment(Fm_ImageList.class);
			fm_ImageList.isNeedNotifyDataSetChanged = true;
		}
		
		clearCommentList();
		return true;
	}
	
	@Override
	protected ArtistListBaseActivity getRealActivity(){
		// Casts the host to ArtistListBaseActivity; any other host type would throw
		// ClassCastException.
		return (ArtistListBaseActivity)getActivity();
    }
}
