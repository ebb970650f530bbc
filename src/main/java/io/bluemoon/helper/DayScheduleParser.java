package io.bluemoon.helper;

import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * <pre>
 * Class : DayScheduleParser
 * Description : 하루일정에 대한 Json 데이터 파서
 * </pre>
 */
public class DayScheduleParser {

    private DayScheduleParserListener listener;

    public interface DayScheduleParserListener {
        void OnSuccess(ScheduleDTO scheduleDTO);

        void OnDeleted();
    }

    public void setListener(DayScheduleParserListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, results are dropped. A network failure does nothing, while a fail
     * result shows a toast.
     */
    public void startDayScheduleParser(final FragmentActivity activity, int pageIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.app-server.example").append("/idol/getDaySchedule.do?pageIndex=").append(pageIndex);
        RequestData.get().request(sb.toString(), new RequestDataListener() {

            @Override
            public void OnThreadStart() {}
            @Override
            public void OnThreadEnd() {}
            @Override
            public void OnFail() {}

            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Only success, deleted and fail results are handled. Any other result is ignored.
                if (RequestDataHelper.isSuccess(result)) {
                    if (listener != null) {
                        // This may pass null when parsing fails.
                        listener.OnSuccess(parsingJson_DaySchedule(rawJson));
                    }
                } else if (RequestDataHelper.isDeleted(result)) {
                    if (listener != null) {
                        listener.OnDeleted();
                    }
                } else if (RequestDataHelper.isFail(result)) {
                    DialogUtil.getInstance().showToast(activity, R.string.loadFail);
                }
            }
        });
    }

    /**
     * This returns null on any exception. That includes a missing int field, a timeType past the
     * enum's range, or a category that matches no constant name.
     */
    private ScheduleDTO parsingJson_DaySchedule(String json) {

        ScheduleDTO scheduleDTO = null;

        try {
            JSONObject obj = new JSONObject(json);

            JSONObject json_data = obj.getJSONObject("daySchedule");

            // 응답 파싱
            int replyCount = json_data.getInt("replyCount");
            int likeCount = json_data.getInt("likeCount");
            int shareCount = json_data.getInt("shareCount");
            int userIndex = json_data.getInt("userIndex");
            int pageIndex = json_data.getInt("pageIndex");
            int revisionIndex = json_data.getInt("revisionIndex");

            String title = json_data.optString("title");
            String attendMems = json_data.optString("attendMems");
            String description = json_data.optString("description");

            String category = json_data.optString("category");

            // timeType is an ordinal into TimeType.values(), so the enum order must match the
            // server numbering.
            int timeType = json_data.getInt("timeType");

            String strStartTime = json_data.optString("startTime");
            String strEndTime = json_data.optString("endTime");
            String place = json_data.optString("place");

            // An empty time string leaves the DTO's default value.
            Calendar startTime = null;
            if (!StringUtil.isEmpty(strStartTime))
                startTime = DateUtil.strToCalendar(strStartTime);
            Calendar endTime = null;
            if (!StringUtil.isEmpty(strEndTime))
                endTime = DateUtil.strToCalendar(strEndTime);

            scheduleDTO = new ScheduleDTO();
            scheduleDTO.timeType = ScheduleDTO.TimeType.values()[timeType];

            scheduleDTO.replyCount = replyCount;
            scheduleDTO.likeCount = likeCount;
            scheduleDTO.shareCount = shareCount;
            scheduleDTO.userIndex = userIndex;
            scheduleDTO.pageIndex = pageIndex;
            scheduleDTO.revisionIndex = revisionIndex;

            // Empty strings leave the DTO's defaults instead of overwriting them with "".
            if (!StringUtil.isEmpty(title))
                scheduleDTO.title = title;
            if (!StringUtil.isEmpty(attendMems))
                scheduleDTO.attendMems = attendMems;
            if (!StringUtil.isEmpty(description))
                scheduleDTO.description = description;
            if (!StringUtil.isEmpty(category))
                scheduleDTO.category = ScheduleDTO.ScheduleCategory.valueOf(category);
            if (startTime != null)
                scheduleDTO.startTime = startTime;
            if (endTime != null)
                scheduleDTO.endTime = endTime;
            if (!StringUtil.isEmpty(place))
                scheduleDTO.place = place;
        } catch (Exception e) {
            System.out.println("parsingJson_DaySchedule 에러 : " + e);
        }

        return scheduleDTO;
    }
}
