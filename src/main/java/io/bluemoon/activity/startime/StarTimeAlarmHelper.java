/*
 * Schedules and cancels the repeating star-time alarms, keeping the database row and the system
 * alarm in step. addAlarm works out the next firing time from the star time, the AM or PM half and
 * a stored minute offset, then registers a repeat alarm holding a copy of the DTO. hasAlarm caches
 * per artist whether any alarm is on, and addAlarm and removeAlarm clear that entry so it is
 * computed again. The rest load a list of star times with their saved flags, and read or write the
 * stored preferences.
 */
package io.bluemoon.activity.startime;

import android.content.Context;
import android.os.Bundle;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.helper.AlarmHelper;
import io.bluemoon.helper.AlarmTime;
import io.bluemoon.helper.ArtistHelper;
import io.bluemoon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class StarTimeAlarmHelper {

	// ===== public static area
	public static void reloadAllAlarm(final Context context) {

		ArrayList<Integer> arrRegisteredAlarmArtistID = DBHandler.getInstance().getRegisteredAlarmArtistID();

		// Each artist with stored alarms is reloaded, and every half that is on is scheduled again
		// with reload set to true, so the database is not written again.
		for (final int artistID : arrRegisteredAlarmArtistID) {

			getStarTimeAlarmList(context, artistID, new onGetStartTimeAlarmListListener() {

				@Override
				public void onSuccess(ArrayList<StarTimeDTO> arrStarTime, boolean isAllSelected) {

					for (StarTimeDTO starTimeDTO : arrStarTime) {
						if (starTimeDTO.isAlarmAM) {
							StarTimeAlarmHelper.addAlarm(context, starTimeDTO, 0, true);
						}
						if (starTimeDTO.isAlarmPM) {
							StarTimeAlarmHelper.addAlarm(context, starTimeDTO, 1, true);
						}
					}
				}
			});
		}

	}

	// 리로딩 할 경우 (즉, 부팅 다시 시작시 등) DB를 한번 더 업데이트 할 필요는 없으므로 플래그하나 붙임
	// AM_PM : 0 = AM, 1 = PM
	public static void addAlarm(Context context, StarTimeDTO startimeDTO, int AM_PM, boolean reload) {

		// Storing null clears the cached answer, since hasAlarm treats null as not yet computed.
		mpHasAlarm.put(startimeDTO.artistID, null);

		int alarmHourOfDay = startimeDTO.getHour();
		// The minute can go negative; Calendar is lenient and rolls back the hour, so with an
		// offset min of 5, star time 3:02 and PM, hour 15 and minute -3 become 14:57.
		int alarmMin = startimeDTO.getMin() - StarTimeAlarmHelper.getAlarmOffsetTime(context).min;

		if (AM_PM == 0) {
			alarmHourOfDay += 0;
		} else {
			alarmHourOfDay += 12;
		}

		if (!reload) {
			DBHandler.getInstance().replaceStarTimeAlarm(startimeDTO);
		}

		// 현재 시간 < 알람 설정한 시간 이면 today로
		// 현재 시간 > 알람 설정한 시간 이면 내일 알람으로 setting

		Calendar target = Calendar.getInstance();
		target.set(Calendar.HOUR_OF_DAY, alarmHourOfDay);
		target.set(Calendar.MINUTE, alarmMin);
		target.set(Calendar.SECOND, 0);
		target.set(Calendar.MILLISECOND, 0);

		// If the target time has already passed today, the first trigger moves to tomorrow.
		if (Calendar.getInstance().compareTo(target) > 0) {
			target.add(Calendar.DATE, 1);
		}

		Bundle args = new Bundle();
		// The copy carries the AM or PM half, and its request code is taken from that copy;
		// removeAlarm repeats the same steps so it cancels with the same code.
		StarTimeDTO copiedDTO = new StarTimeDTO(startimeDTO);
		copiedDTO.setAM_PM(AM_PM);
		args.putParcelable(StarTimeDTO.NAME, copiedDTO);

		int requestCode = copiedDTO.getRequestCode();
		AlarmHelper.addRepeatAlarm(context, target, args, requestCode, StarTimeAlarmReceiver.class);
	}

	public static void removeAlarm(StarTimeAlarmSettingActivity activity, StarTimeDTO dto, int AM_PM, boolean reload) {

		mpHasAlarm.put(dto.artistID, null);

		// Called with the flag already cleared, so the stored row records the alarm as off.
		DBHandler.getInstance().replaceStarTimeAlarm(dto);

		StarTimeDTO copiedDTO = new StarTimeDTO(dto);
		copiedDTO.setAM_PM(AM_PM);
		int requestCode = copiedDTO.getRequestCode();
		AlarmHelper.removeAlarm(activity, requestCode, StarTimeAlarmReceiver.class);
	}

	private static Map<Integer, Boolean> mpHasAlarm = Collections.synchronizedMap(new WeakHashMap<Integer, Boolean>());

	public static boolean hasAlarm(Context context, int artistID) {

		Boolean hasAlarm = mpHasAlarm.get(artistID);
		if (hasAlarm == null) {
			// Computed lazily from the database and cached until addAlarm or removeAlarm clears
			// the entry.
			hasAlarm = computeHasAlarm(artistID);
			mpHasAlarm.put(artistID, hasAlarm);
		}

		return hasAlarm;
	}

	private static Boolean computeHasAlarm(int artistID) {

		ArrayList<ArtistDTO> arrArtistDTO = DBHandler.getInstance().getArtistList(String.valueOf(artistID));

		ArrayList<StarTimeDTO> arrStarTime = convertToStarTimeList(artistID, arrArtistDTO);

		boolean hasAlarm = false;

		for (StarTimeDTO starTimeDTO : arrStarTime) {

			if (starTimeDTO.isAlarmAM || starTimeDTO.isAlarmPM) {
				// 하나라도 알람이 등록되어있으면
				hasAlarm = true;
				break;
			}
		}
		return hasAlarm;
	}

	public static void getStarTimeAlarmList(Context context, final int artistID, final onGetStartTimeAlarmListListener listener) {

		ArtistHelper.getArtistList(context, artistID, new ArtistHelper.OnArtistListLoadedListener() {

			@Override
			public void OnLoaded(ArrayList<ArtistDTO> arrArtistList) {

				ArrayList<StarTimeDTO> arrStarTime = convertToStarTimeList(artistID, arrArtistList);
				// Starts true, so an empty list reports everything selected; it turns false at the
				// first row missing either half.
				boolean isAllSelected = true;

				for (StarTimeDTO dto : arrStarTime) {

					boolean isSelectBoth = dto.isAlarmAM && dto.isAlarmPM;

					if (isAllSelected) {
						if (!isSelectBoth) { // 이미 하나라도 체크가 되어있지 않으면 전체선택은 false
							isAllSelected = false;
						}
					}
				}

				if (listener != null) {
					listener.onSuccess(arrStarTime, isAllSelected);
				}
			}
		});
	}

	private static ArrayList<StarTimeDTO> convertToStarTimeList(int artistID, ArrayList<ArtistDTO> arrArtistList) {

		ArrayList<StarTimeDTO> arrStarTime = new ArrayList<>();

		for (ArtistDTO artistDTO : arrArtistList) {
			arrStarTime.add(StarTimeDTO.fromArtistDTO(artistDTO));
		}

		// The stored alarm settings are applied to the freshly built list before callers read its
		// AM and PM flags.
		DBHandler.getInstance().setStarTimeAlarmSetting(artistID, arrStarTime);
		return arrStarTime;
	}

	public interface onGetStartTimeAlarmListListener {

		void onSuccess(ArrayList<StarTimeDTO> arrStarTime, boolean isAllSelected);
	}

	// =========== option

	public static AlarmTime getAlarmOffsetTime(Context context) {
		String strAlarmTime = CommonUtil.getSharedPreferences(context, "starTimeAlarmOffset", AlarmTime._3Min.name());
		// valueOf throws IllegalArgumentException if the stored string is not an AlarmTime
		// constant name, so setAlarmOffsetTime must be given one of those names.
		return AlarmTime.valueOf(strAlarmTime);
	}

	public static void setAlarmOffsetTime(Context context, String offset) {
		CommonUtil.setSharedPreferences(context, "starTimeAlarmOffset", offset);
	}

	// 별시간 리스트 추천 횟수 카운트
	public static int getRecommendedCount(Context context) {
		return CommonUtil.getSharedPreferences(context, "starTimeRecommendedCount", 0);
	}

	public static void setRecommendedCount(Context context, int count) {
		CommonUtil.setSharedPreferences(context, "starTimeRecommendedCount", count);
	}

	// 별시간 추천 수신 동의
	public static boolean isRecieveRecommend(Context context) {
		// Defaults to true when nothing is stored.
		return CommonUtil.getSharedPreferences(context, "starTime_isReceiveRecommended", true);
	}

	public static void setRecieveRecommend(Context context, boolean isReceive) {
		CommonUtil.setSharedPreferences(context, "starTime_isReceiveRecommended", isReceive);
	}

}
