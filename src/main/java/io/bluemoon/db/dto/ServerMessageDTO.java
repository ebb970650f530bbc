/*
 * Carries one message as the server sends it, with author, counters, like state and an optional
 * star-time block. parse fills it from a JSON object, and the Parcel constructor and writeToParcel
 * move it between components. Both Parcel methods must list the same fields in the same order,
 * since values are read back by position. toShareString builds the plain text used when the
 * message is shared.
 */
package io.bluemoon.db.dto;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;

import org.json.JSONObject;

public class ServerMessageDTO implements Parcelable {

    public static final String CLASS_NAME = ServerMessageDTO.class.getName();
    public long userID;
    public String userName;
    public String userImg;
    public int artistID;
    public int countryCode;
    public String registTime;
    public String content;
    public long messageID;
    public int likeCount;
    public int replyCount;
    public int shareCount;
    public int starID;
    public int inputType;
    public boolean isLiked;
    public int alarmStaus = 0;

    public int starTimeRank;
    public long starTimeYyyyMmddHHmm;
    public int[] starTimeArtistTagPresetIDs;
    public String starTimeText;

    public ServerMessageDTO() {
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel; adding a
     * field means adding it to both at the same place.
     */
    protected ServerMessageDTO(Parcel in) {
        userID = in.readLong();
        userName = in.readString();
        userImg = in.readString();
        artistID = in.readInt();
        countryCode = in.readInt();
        registTime = in.readString();
        content = in.readString();
        messageID = in.readLong();
        likeCount = in.readInt();
        replyCount = in.readInt();
        shareCount = in.readInt();
        starID = in.readInt();
        inputType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isLiked = in.readByte() != 0;
        alarmStaus = in.readInt();

        starTimeRank = in.readInt();
        starTimeYyyyMmddHHmm = in.readLong();
        // createIntArray pairs with writeIntArray, and a null array written there comes back as
        // null.
        starTimeArtistTagPresetIDs = in.createIntArray();
        starTimeText = in.readString();
    }

    public static final Creator<ServerMessageDTO> CREATOR = new Creator<ServerMessageDTO>() {
        @Override
        public ServerMessageDTO createFromParcel(Parcel in) {
            return new ServerMessageDTO(in);
        }

        @Override
        public ServerMessageDTO[] newArray(int size) {
            return new ServerMessageDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userID);
        dest.writeString(userName);
        dest.writeString(userImg);
        dest.writeInt(artistID);
        dest.writeInt(countryCode);
        dest.writeString(registTime);
        dest.writeString(content);
        dest.writeLong(messageID);
        dest.writeInt(likeCount);
        dest.writeInt(replyCount);
        dest.writeInt(shareCount);
        dest.writeInt(starID);
        dest.writeInt(inputType);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(alarmStaus);

        dest.writeInt(starTimeRank);
        dest.writeLong(starTimeYyyyMmddHHmm);
        dest.writeIntArray(starTimeArtistTagPresetIDs);
        dest.writeString(starTimeText);
    }

    @Override
    public String toString() {
        // The text omits isLiked and the star-time fields.
        return "DBMessageDTO [userID=" + userID + ", userName=" + userName + ", userImg=" + userImg + ", artistID=" + artistID + ", countryCode=" + countryCode + ", registTime=" + registTime + ", content=" + content + ", messageID=" + messageID + ", likeCount=" + likeCount + ", replyCount=" + replyCount + ", shareCount=" + shareCount + ", starID=" + starID + ", inputType=" + inputType + ", alarmStaus=" + alarmStaus + "]";
    }

    /**
     * Yields the user name, a newline, then the content; a null field appears as the text "null".
     */
    public String toShareString(Activity activity) {
        String ret = "";

        ret += userName + "\n";
        ret += content;

        return ret;
    }

    /**
     * Missing keys get optXxx defaults, so isLiked falls back to false. alarmStaus is not read
     * from JSON and keeps its initial 0. A failure is logged and the object filled so far is
     * returned.
     */
    public static ServerMessageDTO parse(JSONObject json) {
        ServerMessageDTO obj = null;
        try {
            obj = new ServerMessageDTO();
            // Read with optInt while the field is a long.
            obj.userID = json.optInt("userID");
            obj.userName = json.optString("userName");
            obj.userImg = json.optString("userImg");
            obj.artistID = json.optInt("artistID");
            obj.countryCode = json.optInt("countryCode");
            obj.registTime = json.optString("registTime");
            obj.content = json.optString("content");
            obj.messageID = json.optLong("messageID");
            obj.likeCount = json.optInt("likeCount");
            obj.replyCount = json.optInt("replyCount");
            obj.shareCount = json.optInt("shareCount");
            obj.starID = json.optInt("starID");
            obj.inputType = json.optInt("inputType");
            obj.isLiked = json.optBoolean("isLiked");

            obj.starTimeRank = json.optInt("starTimeRank");
            obj.starTimeYyyyMmddHHmm = json.optLong("starTimeYyyyMmddHHmm");
            obj.starTimeText = json.optString("starTimeText");

            // comma-separated list of tag preset IDs
            String starTimeArtistTagPresetIDsStr = json.optString("starTimeArtistTagPresetIDs");
            // An empty or absent value leaves the array null. For "3,17" the array becomes {3,
            // 17}. An entry that is not a number throws NumberFormatException, which is caught
            // below; every field set above is kept and the array stays unset.
            if (!StringUtil.isEmpty(starTimeArtistTagPresetIDsStr)) {
                int pos = 0;
                String[] strTagList = starTimeArtistTagPresetIDsStr.split(",");
                obj.starTimeArtistTagPresetIDs = new int[strTagList.length];
                for (String str : strTagList) {
                    obj.starTimeArtistTagPresetIDs[pos++] = Integer.parseInt(str);
                }
            }

        } catch (Exception e) {
            L.p("parsingJson_Message 에러 : " + e);
        }
        return obj;
    }
}
