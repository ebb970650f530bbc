/*
 * Represents a notice with an ID, code, title, start and end times, a type and participation data,
 * plus the content items inherited from ContentBaseDTO. parse builds one from JSON: it shifts both
 * dates by the device's raw time-zone offset and hands the content string to JSonMessageUtil. It
 * returns null on any failure. The Parcel constructor and writeToParcel must keep the same field
 * order so a notice can pass between Android components.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class AgencyNoticeDTO extends ContentBaseDTO implements Parcelable {
    public static final String NAME = AgencyNoticeDTO.class.getName();
    public static final Creator<AgencyNoticeDTO> CREATOR = new Creator<AgencyNoticeDTO>() {
        @Override
        public AgencyNoticeDTO createFromParcel(Parcel in) {
            return new AgencyNoticeDTO(in);
        }

        @Override
        public AgencyNoticeDTO[] newArray(int size) {
            return new AgencyNoticeDTO[size];
        }
    };
    public int noticeID;
    public int noticeCode;
    public String title;
    public Calendar start;
    public Calendar end;
    public int type;
    public boolean isJoinedEvent;// 참여중인 이벤트인지 여부
    public int joinedUserCount;// 참여자 수

    public AgencyNoticeDTO() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch would shift every
     * later value. contents gets a new list, which readList then fills using the Content class
     * loader.
     */
    protected AgencyNoticeDTO(Parcel in) {
        noticeID = in.readInt();
        noticeCode = in.readInt();
        title = in.readString();
        start = (Calendar) in.readValue(Calendar.class.getClassLoader());
        end = (Calendar) in.readValue(Calendar.class.getClassLoader());
        type = in.readInt();
        isJoinedEvent = in.readByte() != 0;
        joinedUserCount = in.readInt();
        contents = new ArrayList<>();
        in.readList(contents, Content.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeID);
        dest.writeInt(noticeCode);
        dest.writeString(title);
        dest.writeValue(start);
        dest.writeValue(end);
        dest.writeInt(type);
        dest.writeByte((byte) (isJoinedEvent ? 1 : 0));
        dest.writeInt(joinedUserCount);
        // The content list is written last to match the read order in the Parcel constructor.
        dest.writeList(getContents());
    }

    /**
     * Every key read here is required, because getInt and getString throw when a key is missing or
     * has the wrong type. The catch turns any exception into a null result, including one from a
     * null jsonObj or from DateUtil or JSonMessageUtil.
     */
    public static AgencyNoticeDTO parse(JSONObject jsonObj) {
        AgencyNoticeDTO ret = null;
        int noticeID, noticeCode, type;
        String title, contents, start, end;
        try {
            noticeID = jsonObj.getInt("noticeID");
            title = jsonObj.getString("title");
            contents = jsonObj.getString("content");
            start = jsonObj.getString("start");
            end = jsonObj.getString("end");
            noticeCode = jsonObj.getInt("noticeCode");
            type = jsonObj.getInt("type");

            ret = new AgencyNoticeDTO();
            ret.noticeID = noticeID;
            ret.noticeCode = noticeCode;
            ret.type = type;

            ret.start = DateUtil.strToCalendar(start);
            ret.end = DateUtil.strToCalendar(end);

            // Adds the default zone's raw offset, which excludes daylight saving. For example, a
            // UTC+9 zone adds 32,400,000 ms, moving 00:00 to 09:00 on both dates.
            ret.start.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
            ret.end.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());

            // title stays null when StringUtil.isEmpty accepts it. isJoinedEvent and
            // joinedUserCount are not read from JSON, so they stay false and 0.
            if (!StringUtil.isEmpty(title)) {
                ret.title = title;
            }
            JSonMessageUtil.parseContentsFromJson(ret, contents);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    @Override
    public String toString() {
        return "NoticeDTO{" +
                "noticeID='" + noticeID + '\'' +
                ", noticeCode='" + noticeCode + '\'' +
                ", title='" + title + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
