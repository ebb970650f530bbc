/*
 * Drives the star-time alarm settings list: each row shows an artist image, the star-time text, a
 * birthday or debut line, and AM and PM toggles. A tap on a toggle flips that flag on the row's
 * StarTimeDTO, schedules or cancels the matching alarm through StarTimeAlarmHelper, and then syncs
 * the activity's butSelectAll. The DTO flags are the one shared state: they drive the toggle
 * selection, the bulk add and remove methods and resetAddedAlarmTime alike.
 */
package io.bluemoon.activity.startime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.StringUtil;

public class AdapterStarTime extends ArrayAdapter<StarTimeDTO> {

	public AdapterStarTime(StarTimeAlarmSettingActivity activity) {
		// A resource id of 0 is passed because getView inflates its own row layout and never uses
		// the adapter's default one.
		super(activity, 0);
		this.activity = activity;
	}

	StarTimeAlarmSettingActivity activity;

	@Override
	public long getItemId(int position) {
		// Rows are identified only by their index in the adapter, so ids change when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// Rows are recycled: a new view is inflated and its holder stored as the tag only on first
		// use, and a reused view gets its holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(
					R.layout.listitem_startime_alarm_setting, parent, false);

			vh = new ViewHolder();
			vh.ivArtist = (ImageView) convertView.findViewById(R.id.ivArtist);
			vh.tvStarTimeText = (TextView) convertView.findViewById(R.id.tvStarTimeText);
			vh.tvBirthDay = (TextView) convertView.findViewById(R.id.tvBirthDay);

			vh.tvFormAm = (TextView) convertView.findViewById(R.id.tvFormAm);
			vh.tvFormPm = (TextView) convertView.findViewById(R.id.tvFormPm);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		StarTimeDTO dto = getItem(position);
		if (vh != null && dto != null) {

			GlideHelper.displayStar(getContext(), dto.tagPresetID, ImageUtil.IMAGE_SIZE._300x300, vh.ivArtist);

			vh.tvStarTimeText.setText(dto.starTimeText);

			setBirthDay(dto, vh.tvBirthDay);

			vh.tvStarTimeText.setText(dto.starTimeText);

			// 알람시간 (AM/PM)
			String hh = StringUtil.markToZeroForTime(dto.getHour());
			String mm = StringUtil.markToZeroForTime(dto.getMin());

			vh.tvFormAm.setText(hh + ":" + mm + " AM");
			vh.tvFormPm.setText(hh + ":" + mm + " PM");

			vh.tvFormAm.setSelected(dto.isAlarmAM);
			vh.tvFormPm.setSelected(dto.isAlarmPM);

			// A new listener is built on every bind because a recycled row now shows a different
			// DTO, and the old listener would otherwise toggle the previous item.
			OnSettingAlarmFormClickListener listener = new OnSettingAlarmFormClickListener(vh.tvFormAm, vh.tvFormPm, dto);
			vh.tvFormAm.setOnClickListener(listener);
			vh.tvFormPm.setOnClickListener(listener);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView ivArtist;
		TextView tvBirthDay;
		TextView tvFormAm;
		TextView tvFormPm;
		TextView tvStarTimeText;
	}

	class OnSettingAlarmFormClickListener implements View.OnClickListener {

		StarTimeDTO dto;
		View tvFormAm;
		View tvFormPm;

		public OnSettingAlarmFormClickListener(View tvFormAm, View tvFormPm, StarTimeDTO dto) {
			this.dto = dto;
			this.tvFormAm = tvFormAm;
			this.tvFormPm = tvFormPm;
		}

		@Override
		public void onClick(View v) {

			int id = v.getId();
			// Both toggles share one listener, so the clicked view's id picks which flag flips;
			// the flag is flipped before setAlarm, which reads it to choose between adding and
			// removing.
			if (id == R.id.tvFormAm) {
				dto.isAlarmAM = !dto.isAlarmAM;
				tvFormAm.setSelected(dto.isAlarmAM);
				setAlarm(dto, 0);
			} else if (id == R.id.tvFormPm) {
				dto.isAlarmPM = !dto.isAlarmPM;
				tvFormPm.setSelected(dto.isAlarmPM);
				setAlarm(dto, 1);
			}

			checkisCheckedAllAlarm();
		}
	}

	// AM_PM : 0 = AM, 1 = PM
	private void setAlarm(StarTimeDTO dto, int AM_PM) {

		// The flag has already been toggled by the caller, so true means the alarm was just
		// switched on and must be scheduled, and false means it must be cancelled.
		boolean isAddOrRemove = (AM_PM == 0) ? dto.isAlarmAM : dto.isAlarmPM;

		if (isAddOrRemove)
			StarTimeAlarmHelper.addAlarm(activity, dto, AM_PM, false);
		else
			StarTimeAlarmHelper.removeAlarm(activity, dto, AM_PM, false);
	}

	private void checkisCheckedAllAlarm() {

		// Starts true, so an empty list leaves the select-all button selected; the loop stops at
		// the first row missing either AM or PM.
		boolean isSelectAll = true;

		for (int i = 0; i < getCount(); i++) {
			StarTimeDTO dto = getItem(i);

			boolean isSelectBoth = dto.isAlarmAM && dto.isAlarmPM;

			if (!isSelectBoth) {
				isSelectAll = false;
				break;
			}
		}

		boolean isSelectedButSelectAll = activity.butSelectAll.isSelected();
		// The button is only touched when its state actually differs from the computed one.
		if (isSelectAll != isSelectedButSelectAll)
			activity.butSelectAll.setSelected(isSelectAll);
	}

	public void addAllAlarm() {

		for (int i = 0; i < getCount(); i++) {
			StarTimeDTO dto = getItem(i);

			// Only the halves that are still off are added, so alarms already on are not scheduled
			// again; notifyDataSetChanged then redraws every toggle as selected.
			if (!dto.isAlarmAM) {
				dto.isAlarmAM = true;
				StarTimeAlarmHelper.addAlarm(activity, dto, 0, false);
			}

			if (!dto.isAlarmPM) {
				dto.isAlarmPM = true;
				StarTimeAlarmHelper.addAlarm(activity, dto, 1, false);
			}
		}

		notifyDataSetChanged();
		activity.butSelectAll.setSelected(true);
	}

	public void removeAllAlarm() {

		for (int i = 0; i < getCount(); i++) {
			StarTimeDTO dto = getItem(i);
			if (dto.isAlarmAM) {
				dto.isAlarmAM = false;
				StarTimeAlarmHelper.removeAlarm(activity, dto, 0, false);
			}
			if (dto.isAlarmPM) {
				dto.isAlarmPM = false;
				StarTimeAlarmHelper.removeAlarm(activity, dto, 1, false);
			}
		}
		notifyDataSetChanged();
		activity.butSelectAll.setSelected(false);
	}

	public void resetAddedAlarmTime() {

		for (int i = 0; i < getCount(); i++) {
			StarTimeDTO dto = getItem(i);

			// Each half that is on is passed to setAlarm, which, since the flag is true, calls
			// addAlarm again and reschedules it with the current settings.
			if (dto.isAlarmAM)
				setAlarm(dto, 0);
			if (dto.isAlarmPM)
				setAlarm(dto, 1);
		}

		checkisCheckedAllAlarm();
	}

	private void setBirthDay(StarTimeDTO dto, TextView tvBirthDay) {

		int artistID = Integer.parseInt(activity.getArtistID());
		// The debut prefix is used only when this row is the page artist's own entry and the list
		// holds more than one row; with a single row the birthday prefix is shown even when the
		// ids match.
		boolean isGroupInfo = (artistID == dto.artistPersonalID) ? (getCount() > 1) : false;

		String prefix;
		if (isGroupInfo) {
			prefix = getContext().getString(R.string.debutDay_info);
		} else {
			prefix = getContext().getString(R.string.birthDay_info);
		}

		// getHour() and getMin() fill the two placeholders of the monthDay string.
		tvBirthDay.setText(prefix + getContext().getString(R.string.monthDay, dto.getHour(), dto.getMin()));
	}

}
