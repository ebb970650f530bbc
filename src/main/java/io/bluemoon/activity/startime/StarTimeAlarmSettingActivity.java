/*
 * Shows the star-time alarms of the current artist and lets the user pick one shared offset that
 * all registered alarms are shifted by. initViews loads the list asynchronously through
 * StarTimeAlarmHelper and fills AdapterStarTime. Only after that does it enable the select-all
 * button through isReadyToClick. The spinner starts on the offset stored by StarTimeAlarmHelper,
 * and later picks save the offset and ask the adapter to reschedule the added alarms. Select-all
 * toggles between adding and removing every alarm in the adapter.
 */
package io.bluemoon.activity.startime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.DeprecatedSelectAlarmTimeAdapter;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.helper.AlarmTime;

import java.util.ArrayList;

public class StarTimeAlarmSettingActivity extends FandomBaseActivity implements View.OnClickListener {
    ListView lvStarList;
    AdapterStarTime lvStarListAdap;
    public View butSelectAll;

    public StarTimeAlarmSettingActivity() {
        super(R.layout.activity_startime_alarm_setting, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.starTimeAlarm);
        initViews();
    }

    private void initViews() {
        butSelectAll = findViewById(R.id.butSelectAll);
        butSelectAll.setOnClickListener(this);

        lvStarList = (ListView) findViewById(R.id.lvStarList);
        lvStarListAdap = new AdapterStarTime(this);
        lvStarList.setAdapter(lvStarListAdap);

        // getArtistID() must hold a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException before the list request is made.
        StarTimeAlarmHelper.getStarTimeAlarmList(this, Integer.parseInt(getArtistID()), new StarTimeAlarmHelper.onGetStartTimeAlarmListListener() {
            @Override
            public void onSuccess(ArrayList<StarTimeDTO> arrStarTime, boolean isAllSelected) {
                for (StarTimeDTO starTimeDTO : arrStarTime) {
                    lvStarListAdap.setNotifyOnChange(false);
                    lvStarListAdap.add(starTimeDTO);
                    lvStarListAdap.notifyDataSetChanged();
                }

                // The button's selected state is only ever set to true here, never cleared, so it
                // reflects isAllSelected only when that value is true.
                if (isAllSelected) {
                    butSelectAll.setSelected(true);
                }

                // Clicks that arrive before this point are ignored, so select-all cannot act on a
                // list that is still empty or half filled.
                isReadyToClick = true;
            }
        });


        Spinner spAlarmTimeOffset = (Spinner) findViewById(R.id.spAlarmTimeOffset);
        final DeprecatedSelectAlarmTimeAdapter adapter = new DeprecatedSelectAlarmTimeAdapter(this, AlarmTime.OnTime, AlarmTime._1Min
                , AlarmTime._3Min, AlarmTime._5Min, AlarmTime._10Min, AlarmTime._15Min, AlarmTime._30Min);
        // The field default of _3Min is replaced by the stored offset, and setSelection then
        // places the spinner on it before the listener is attached.
        alarmTimeOffset = StarTimeAlarmHelper.getAlarmOffsetTime(this);

        spAlarmTimeOffset.setAdapter(adapter);
        spAlarmTimeOffset.setSelection(adapter.getPosition(alarmTimeOffset));
        spAlarmTimeOffset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Spinner를 처음 등록하면 한번 무조건 실행됩니다.
                if (!isInitSp) {
                    isInitSp = true;
                    return;
                }

                // The position indexes the AlarmTime values given to the adapter in the order
                // listed above, e.g. position 2 yields _3Min.
                alarmTimeOffset = (AlarmTime) adapter.getItem(position);

                // The offset is persisted by its enum constant name, e.g. "_10Min", and it is
                // saved before the alarms are reset.
                StarTimeAlarmHelper.setAlarmOffsetTime(StarTimeAlarmSettingActivity.this, alarmTimeOffset.name());

                /**
                 * 등록된 알람들의 시간을 알람시간 offset을 반영하여 재설정한다.
                 */
                lvStarListAdap.resetAddedAlarmTime();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    AlarmTime alarmTimeOffset = AlarmTime._3Min;
    boolean isInitSp = false;
    boolean isReadyToClick = false;

    @Override
    public void onClick(View v) {
        if (!isReadyToClick) {
            return;
        }
        if (v.getId() == R.id.butSelectAll) {
            boolean isSelect = true;
            // The new state is the opposite of the current one: an unselected button becomes
            // selected and adds every alarm, and a selected button becomes unselected and removes
            // them.
            if (!butSelectAll.isSelected()) {
                isSelect = true;
            } else {
                isSelect = false;
            }
            butSelectAll.setSelected(isSelect);

            if (isSelect) {
                lvStarListAdap.addAllAlarm();
            } else {
                lvStarListAdap.removeAllAlarm();
            }
        }
    }

    public static void startActivity(FandomBaseActivity activity) {
        startActivity(activity, activity.getFandomInfoBaseDTO());
    }

    public static void startActivity(FandomBaseActivity activity, FandomInfoBaseDTO fandomInfoBaseDTO) {
        Intent i = new Intent(activity, StarTimeAlarmSettingActivity.class);
        i.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
        i.setFlags(603979776);   //FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP

        activity.startActivity(i);
    }
}
