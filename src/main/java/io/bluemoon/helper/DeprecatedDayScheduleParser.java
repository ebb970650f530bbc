/*
 * Fetches one day schedule by page index and reports the outcome through a listener. On success,
 * the "daySchedule" object is parsed into a ScheduleDTO; a deleted response calls OnDeleted, and a
 * failure shows a load-fail toast. The listener must be set before startDayScheduleParser, because
 * the callback reads it only when the response arrives and drops success or deletion silently if
 * it is null.
 */
package io.bluemoon.helper;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeprecatedDayScheduleParser {

    public interface DayScheduleParserListener {
        void OnSuccess(ScheduleDTO scheduleDTO);
        void OnDeleted();
    }

    private DayScheduleParserListener listener;

    public void setListener(DayScheduleParserListener listener) {
        this.listener = listener;
    }

    public void startDayScheduleParser(final Context context, int pageIndex) {

        String url = InitUrlHelper.getDaySchedule(pageIndex);

        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Status values that match none of success, deleted or fail are ignored, and
                // nothing reaches the listener.
                if (RequestDataHelper.isSuccess(result)) {
                    if (listener != null)
                        listener.OnSuccess(parsingJson_DaySchedule(rawJson));
                } else if (RequestDataHelper.isDeleted(result)) {
                    if (listener != null)
                        listener.OnDeleted();
                } else if (RequestDataHelper.isFail(result)) {
                    DialogUtil.getInstance().showToast(context, R.string.loadFail);
                }
            }
        });
    }

    /**
     * Returns null when the JSON is malformed or lacks a "daySchedule" object, and OnSuccess
     * passes that null on unchanged.
     */
    private ScheduleDTO parsingJson_DaySchedule(String json) {
        ScheduleDTO scheduleDTO = null;

        try {

            JSONObject jsonObject = new JSONObject(json);

            scheduleDTO = ScheduleDTO.parse(jsonObject.getJSONObject("daySchedule"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scheduleDTO;
    }
}
