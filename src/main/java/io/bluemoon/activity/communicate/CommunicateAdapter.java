/*
 * Backs the chat list with CommunicateDTO messages kept in ascending communicateID order. mergeAll
 * and merge fold newly fetched messages into that order, and getView draws each message, picking
 * the bubble drawable, the send-status widgets and the click handlers from the sender and the
 * message status. Avatar, retry and cancel taps call back into the owning CommunicateBaseActivity.
 * The static newLinePosition and lastReadTime are shared by every instance, and newLinePosition
 * picks the one row drawn with the newline layout. No mutator here calls notifyDataSetChanged.
 */
package io.bluemoon.activity.communicate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommunicateDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LocalUtil;

import java.util.ArrayList;

public class CommunicateAdapter extends BaseAdapter {
	private static long lastReadTime = 0;
	/**
	 * -1 matches no position, so every row uses the normal layout until a caller sets a position.
	 */
	private static int newLinePosition = -1;
	/**
	 * Sorted by ascending communicateID; mergeAll and merge rely on that order and keep it.
	 */
	private ArrayList<CommunicateDTO> arrayList = new ArrayList<CommunicateDTO>();
    private CommunicateBaseActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public CommunicateAdapter(CommunicateBaseActivity activity) {
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	
	//return int = 추가된 항목 개수.
	public int mergeAll(ArrayList<CommunicateDTO> arr) {
		int returnn = 0;

		// Both lists must be sorted ascending. If the batch starts after the current last ID it is
		// appended whole; otherwise it is interleaved with a forward-moving cursor, and IDs
		// already present are skipped.
		if (arr != null && arr.size() > 0) {
			//1.그동안 아무것도 없었거나 a 뒤에 b가 있으면 그냥 다 더한다.
			if (arrayList.size() == 0 || arrayList.get(arrayList.size() - 1).communicateID < arr.get(0).communicateID) {
				arrayList.addAll(arr);
				returnn = arr.size();
			}
			
			//2.범위 안의 값이 있을 경우
			else {
				//이전부터 추가된 것들 중 새로 추가된 데이터 범위 안에 들어가는 값이 있는지 check하기 위한 index.
				int index = arrayList.size() - 1;
				//기존 배열에서 [최신 index]가 현재 넣으려는 범위보다 클경우, [최신 index]를 범위 안에 있는 친구로 당겨온다.
				long oldestID = arr.get(0).communicateID;
				
				// Walks back to the last element with an ID at or below the batch's first ID, but
				// never below 0, so element 0 may still be larger. Example: existing [10,20,30]
				// and batch [15,25,40] leave index at 0.
				while (index > 0 && arrayList.get(index).communicateID > oldestID) {
					index--;
				}
				
				// Continuing the example: 15 goes in at index 1, 25 at index 3, and 40 is
				// appended, giving [10,15,20,25,30,40] with a return of 3.
				for (CommunicateDTO dto : arr) {
					// The index only passes the last slot after an append at the end, so every
					// later element in the sorted batch is appended as well.
					if (index > arrayList.size() - 1) {
						//범위 내에서 이 값보다 큰 아이템을 찾아 그 앞에 넣는다.
						while (index < arrayList.size() - 1) {
							index++;
							if (dto.communicateID < arrayList.get(index).communicateID) {
								arrayList.add(index, dto);
								returnn++;
								break;
							}
						}
						
						//배열 끝까지 온 경우 맨 뒤에 추가한다.
						if (index >= arrayList.size() - 1) {
							arrayList.add(dto);
							returnn++;
							index++;
						}
					} else {
						// Moves the cursor to the first existing ID that is not smaller than dto's
						// ID, stopping at the last element.
						while (index < arrayList.size() - 1 && dto.communicateID > arrayList.get(index).communicateID) {
							index++;
						}
						// An equal ID means the message is already held, so it is not added or
						// counted.
						if (dto.communicateID == arrayList.get(index).communicateID) {
							index++;
						} else if (dto.communicateID < arrayList.get(index).communicateID) {
							arrayList.add(index, dto);
							index++;
							returnn++;
						} else {
							// The ID is larger than every held ID, so it is appended and the index
							// is pushed past the end for the remaining items.
							arrayList.add(dto);
							returnn++;
							index = arrayList.size();
						}
					}
					
				}
			}
		}
		
		return returnn;
	}	

	/**
	 * Inserts without any ordering or duplicate check, so the caller must keep the ascending-ID
	 * order.
	 */
	public void addAll(int index, ArrayList<CommunicateDTO> arr) {
		arrayList.addAll(index, arr);
	}
	
	public void remove(CommunicateDTO dto) {
		arrayList.remove(dto);
	}

	/**
	 * A single message is kept only if it is newer than the current last one; older or duplicate
	 * IDs are dropped without notice.
	 */
	public void merge(CommunicateDTO dto) {
		//새로 추가되는 값이 기존 배열의 [최신 아이템]보다 클 경우, 배열 안에 add.
		if (arrayList.size() == 0 
				|| arrayList.get(arrayList.size() - 1).communicateID < dto.communicateID) {
			arrayList.add(dto);
		}		
	}
	
	public void clearAll() {
		arrayList.clear();
	}
	
	public CommunicateDTO getItemByCommunicateID(long communicateID) {
		for (CommunicateDTO item : arrayList) {
			if (item.communicateID == communicateID) {
				return item;
			}
		}
		
		return null;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}
	
	@Override
	public CommunicateDTO getItem(int position) {
		// A position past the end yields a fresh empty DTO rather than an exception.
		return arrayList.size() <= position ? new CommunicateDTO() :  arrayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The message ID is the row ID, and 0 is returned past the end.
		return arrayList.size() <= position ? 0 : arrayList.get(position).communicateID;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// newline이 붙을 point에 한해 위치 지정.
		if (position != getNewLinePosition()) {
			// A row is inflated only when there is no view to reuse or the reused view has no tag.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.listitem_communicate, parent, false);
				viewHolder = new ViewHolder();

				// 일반적인 set
				viewHolder.vRoot = convertView.findViewById(R.id.vRoot);
				viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
				viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				
				//Max폭을 지정.
				setContentMaxWidth(viewHolder.tvContent);
				
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);

				// 실패된 msg에만 뜨는 기본 view
				viewHolder.vRetryGroup = (LinearLayout) convertView.findViewById(R.id.vRetryGroup);
				viewHolder.butRetry = (Button) convertView.findViewById(R.id.butRetry);
				viewHolder.butCancel = (Button) convertView.findViewById(R.id.butCancel);

				// 전송 중인 msg에만 뜨는 loading bar
				viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.pbSending);

				// The static flag on CommunicateBaseActivity is cleared each time a row layout is
				// inflated here.
				CommunicateBaseActivity.VIEW_CHANGER = false;
			}
		} else {			
			//newLinePosition이 0이면 newline을 붙이지 않음.
			if (position == getNewLinePosition() && getNewLinePosition() != 0) {
				convertView = inflater.inflate(R.layout.listitem_newline, parent, false);
				viewHolder = new ViewHolder();

				// 일반적인 set
				viewHolder.vRoot = convertView.findViewById(R.id.vRoot);
				viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
				viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				
				//Max폭을 지정.
				setContentMaxWidth(viewHolder.tvContent);
				
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);

				// 실패된 msg에만 뜨는 기본 view
				viewHolder.vRetryGroup = (LinearLayout) convertView.findViewById(R.id.vRetryGroup);
				viewHolder.butRetry = (Button) convertView.findViewById(R.id.butRetry);
				viewHolder.butCancel = (Button) convertView.findViewById(R.id.butCancel);

				// 전송 중인 msg에만 뜨는 loading bar
				viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.pbSending);

				CommunicateBaseActivity.VIEW_CHANGER = false;
			} else {
				// Reached only when the newline position is 0; that row then reuses the given
				// view's tag instead of getting the newline layout.
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		
		if (arrayList != null) {
			// getItem guards the index, so a stale position draws an empty DTO instead of
			// throwing.
			final CommunicateDTO dto = getItem(position);
			
			//차단 사용자일 경우.
			if (DBHandler.getInstance().isDenyUser(dto.senderDBID)) {
				viewHolder.vRoot.setVisibility(View.GONE);
			} else {
				viewHolder.vRoot.setVisibility(View.VISIBLE);
				// 내 메세지일 경우
				if (dto.senderDBID == MainUserCtrl.getInstance().userInfo.userIndex) {
					//운영자 계정일 경우
					if (dto.senderDBID < 90) {
						viewHolder.tvContent.setBackgroundResource(R.drawable.communite_bubble_operator);
					} else {
						viewHolder.tvContent.setBackgroundResource(R.drawable.communite_bubble_my);
					}

					// Status 1 shows retry and cancel instead of the time or the progress bar. The
					// listeners capture this row's dto, so they must be reset every time the row
					// is bound.
					if (dto.status == 1) {
						viewHolder.tvSendTime.setVisibility(View.GONE);
						viewHolder.pbSending.setVisibility(View.GONE);
						viewHolder.vRetryGroup.setVisibility(View.VISIBLE);
						
						viewHolder.butCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								activity.Cancel(dto);
							}
						});

						viewHolder.butRetry.setOnClickListener(new View.OnClickListener() {									
							@Override
							public void onClick(View v) {
								activity.Retry(dto);
							}
						});
					} else {
						// 이 값 이상의 ID는 아직 전송 중인 msg
						if (dto.communicateID < 9223372036854675807L) {
							// Below the in-flight threshold the message counts as delivered and
							// shows its send time.
							viewHolder.tvSendTime.setVisibility(View.VISIBLE);
							viewHolder.pbSending.setVisibility(View.GONE);
							viewHolder.vRetryGroup.setVisibility(View.GONE);
						} else {
							viewHolder.tvSendTime.setVisibility(View.GONE);
							viewHolder.pbSending.setVisibility(View.VISIBLE);
							viewHolder.vRetryGroup.setVisibility(View.GONE);							
						}
					}
				} else {
					//운영자 계정일 경우
					if (dto.senderDBID < 90) {
						viewHolder.tvContent.setBackgroundResource(R.drawable.communite_bubble_operator);
					} else {
						viewHolder.tvContent.setBackgroundResource(R.drawable.communite_bubble_others);
					}

					viewHolder.tvSendTime.setVisibility(View.VISIBLE);
					viewHolder.pbSending.setVisibility(View.GONE);
					viewHolder.vRetryGroup.setVisibility(View.GONE);
				}

				viewHolder.tvUser.setText(dto.senderName);
				// The profile image URL is built at medium size and drawn into a circular avatar
				// by the shared ImageLoader.
				String url = LocalUtil.getFullProfileImgPath(dto.senderImgUrl, LocalUtil.Size.Medium);
				imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());
				
				viewHolder.ivUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.showUserMenu(dto);
					}
				});
				
				viewHolder.tvContent.setText(dto.content);
				// The timestamp is formatted relative to now, using the activity for context.
				viewHolder.tvSendTime.setText(DateUtil.calculateRegTimeExceptLongTimeAgo(dto.sendTime, activity));
			}
		}
		
		return convertView;
	}
	
	//해당 디바이스 width에서 125dp를 뺀 값으로 Fix.
	private void setContentMaxWidth(TextView tvContent) {
		// The bubble's maximum width is the screen width minus 125dp. For example, on a
		// 1080px-wide screen where 125dp comes to 375px, the limit is 705px.
		int sw = DimUtil.getScreenWidth(activity);
		int space = (int) DimUtil.getPxByDp(activity, 125);
		tvContent.setMaxWidth(sw - space);
	}
	
	public class ViewHolder {
		View vRoot;
		ImageView ivUser;
		TextView tvUser;
		TextView tvContent;
		TextView tvSendTime;
		
		LinearLayout vRetryGroup;
		Button butRetry;
		Button butCancel;

		ProgressBar pbSending;
	}
	
	///////////////////////// Getter / Setter
	
	public static int getNewLinePosition() {
		return newLinePosition;
	}

	/**
	 * The value is static, so setting it changes the marker row for every CommunicateAdapter
	 * instance.
	 */
	public static void setNewLinePosition(int newLinePosition) {
		CommunicateAdapter.newLinePosition = newLinePosition;
	}
	
	public static long getLastReadTime() {
		return lastReadTime;		
	}
	
	public static void setLastReadTime(long lastReadTime) {
		CommunicateAdapter.lastReadTime = lastReadTime;		
	}
}
