/*
 * Adapter for a note conversation that draws each NoteDTO either as the logged-in user's own
 * message or as the partner's. The owning NoteBaseActivity supplies the inflater context, the
 * profile-click hookup and the Cancel and Retry actions for unsent notes. Callers change the rows
 * through add, addAll, remove and clear. getView picks the side by comparing the sender ID with
 * the logged-in user's index. For the user's own notes, a high noteID range and the status field
 * decide between a send time, a sending spinner and retry/cancel buttons. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package io.bluemoon.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LocalUtil;

import java.util.ArrayList;

public class NoteAdapter extends BaseAdapter {
	/**
	 * None of the mutators below call notifyDataSetChanged, so callers must do so for the list to
	 * redraw.
	 */
	private ArrayList<NoteDTO> arrayList = new ArrayList<NoteDTO>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private NoteBaseActivity activity;

	public NoteAdapter(NoteBaseActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public void addAll(ArrayList<NoteDTO> arr) {
		arrayList.addAll(arr);
	}

	/**
	 * pos must be between 0 and the current size, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void addAll(int pos, ArrayList<NoteDTO> arr) {
		arrayList.addAll(pos, arr);
	}

	public void remove(NoteDTO dto) {
		arrayList.remove(dto);
	}

	public void add(NoteDTO dto) {
		arrayList.add(dto);
	}

	public void clear() {
		arrayList.clear();
	}

	/**
	 * Linear search that returns the first note with this ID, or null when none matches.
	 */
	public NoteDTO getItemByNoteID(long noteID) {
		for (NoteDTO dto : arrayList) {
			if (dto.noteID == noteID)
				return dto;
		}

		return null;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public NoteDTO getItem(int position) {
		// A position past the end gives an empty NoteDTO instead of throwing; a negative position
		// still reaches ArrayList.get and throws.
		return arrayList.size() <= position ? new NoteDTO() : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Same bounds rule as getItem: 0 for a position past the end.
		return arrayList.size() <= position ? 0 : arrayList.get(position).noteID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated with both the own and partner layouts and their views cached;
		// recycled rows reuse the holder, so every visibility below is set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_note_bundle, parent, false);
			viewHolder = new ViewHolder();

			// ThierRoot
			viewHolder.vThier_Root = convertView.findViewById(R.id.vThier_Root);
			viewHolder.ivThier_User = (ImageView) convertView.findViewById(R.id.ivThier_User);
			viewHolder.tvThier_User = (TextView) convertView.findViewById(R.id.tvThier_User);
			viewHolder.tvThier_Content = (TextView) convertView.findViewById(R.id.tvThier_Content);
			// The partner text width is capped once, when the row is created, not on each bind.
			setThier_ContentMaxWidth(viewHolder.tvThier_Content);
			viewHolder.tvThier_SendTime = (TextView) convertView.findViewById(R.id.tvThier_SendTime);

			// MeRoot
			viewHolder.vMe_Root = convertView.findViewById(R.id.vMe_Root);
			viewHolder.tvMe_Content = (TextView) convertView.findViewById(R.id.tvMe_Content);
			viewHolder.tvMe_SendTime = (TextView) convertView.findViewById(R.id.tvMe_SendTime);
			viewHolder.pbSending = (ProgressBar) convertView.findViewById(R.id.pbSending);
			viewHolder.vRetryGroup = convertView.findViewById(R.id.vRetryGroup);
			viewHolder.butRetry = (Button) convertView.findViewById(R.id.butRetry);
			viewHolder.butCancel = (Button) convertView.findViewById(R.id.butCancel);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 데이터가 있을 때
		if (arrayList != null) {
			final NoteDTO dto = getItem(position);
			// 내가 작성한 내용일 때
			TextView tvContent, tvSendTime;
			// A match between sender ID and the logged-in user's index shows the own-message
			// layout and hides the partner layout.
			if (dto.senderDBID == MainUserCtrl.getInstance().userInfo.userIndex) {
				viewHolder.vMe_Root.setVisibility(View.VISIBLE);
				viewHolder.vThier_Root.setVisibility(View.GONE);

				tvContent = viewHolder.tvMe_Content;
				tvSendTime = viewHolder.tvMe_SendTime;

				// 기준값보다 큰 noteID는 전송 중이거나 실패한 쪽지로 보고 진행/재시도 표시를 한다
				if (dto.noteID < 2147483647 - 1000) {
					tvSendTime.setVisibility(View.VISIBLE);

					viewHolder.pbSending.setVisibility(View.GONE);
					viewHolder.vRetryGroup.setVisibility(View.GONE);
				} else {
					tvSendTime.setVisibility(View.GONE);

					// Status -1 shows the retry and cancel buttons; any other status shows the
					// sending spinner.
					if (dto.status == -1) {
						viewHolder.pbSending.setVisibility(View.GONE);
						viewHolder.vRetryGroup.setVisibility(View.VISIBLE);

						// Listeners are set again on each bind, so recycled buttons act on the
						// note of the current row.
						viewHolder.butCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								activity.Cancel(dto);
							}
						});

						viewHolder.butRetry.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Status becomes 1 before Retry, so when the row is redrawn it
								// shows the spinner instead of the buttons.
								dto.status = 1;
								activity.Retry(dto);
							}
						});

					} else {
						viewHolder.pbSending.setVisibility(View.VISIBLE);
						viewHolder.vRetryGroup.setVisibility(View.GONE);
					}
				}
				// 상대방이 작성한 내용일 때
			} else {
				viewHolder.vMe_Root.setVisibility(View.GONE);
				viewHolder.vThier_Root.setVisibility(View.VISIBLE);

				viewHolder.tvThier_User.setText(dto.senderName);
				// The shown image comes from getPartnerImgUrl, while the profile-click listener
				// gets senderImgUrl.
				String url = LocalUtil.getFullProfileImgPath(dto.getPartnerImgUrl(), LocalUtil.Size.Medium);
				activity.setStartUserPageListener(viewHolder.ivThier_User, dto.senderDBID, dto.senderImgUrl, dto.senderName, dto.artistID);
				imageLoader.displayImage(url, viewHolder.ivThier_User, AUIL_Options.getUserProfileCircleOptions());

				tvContent = viewHolder.tvThier_Content;
				tvSendTime = viewHolder.tvThier_SendTime;
			}

			tvContent.setText(dto.content);
			// Both sides share this step; sendTime is converted to local time and formatted with
			// the "a hh:mm" pattern.
			tvSendTime.setText(DateUtil.convertTimeForLocalTimeZone("a hh:mm", dto.sendTime));
		}

		return convertView;
	}

	private void setThier_ContentMaxWidth(TextView tvThier_Content) {
		int sw = DimUtil.getScreenWidth(activity);
		int space = (int) DimUtil.getPxByDp(activity, 125);
		// Text width is the screen width minus 125dp in pixels; for example, a 1080px screen at 3x
		// density gives 1080 − 375 = 705px.
		tvThier_Content.setMaxWidth(sw - space);
	}

	public class ViewHolder {
		View vThier_Root;
		ImageView ivThier_User;
		TextView tvThier_User;
		TextView tvThier_Content;
		TextView tvThier_SendTime;

		View vMe_Root;
		TextView tvMe_Content;
		TextView tvMe_SendTime;
		ProgressBar pbSending;
		View vRetryGroup;
		Button butRetry;
		Button butCancel;
	}

}
