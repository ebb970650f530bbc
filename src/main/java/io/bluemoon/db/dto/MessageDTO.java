/*
 * Models a board post and moves it between components as a Parcel, or builds it from a server JSON
 * object. The post holds its writer, media links (image, YouTube, voice), counters, visibility and
 * star-time data. parse reads the older keys with optString, optInt and optLong, copies numbers
 * directly and copies text only when it is not empty. It then fills messageID, userID, userName
 * and userImg from newer keys, falling back to the older num, userIndex, name and upImgUrl values.
 * writeToParcel and the protected Parcel constructor share one fixed field order that also covers
 * the inherited contents list.
 */
package io.bluemoon.db.dto;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.StringUtil;

import org.json.JSONObject;

/**
 * @class public class MessageDTO
 * @brief MessageDTO 클래스
 */
public class MessageDTO extends MessageBaseDTO implements Parcelable {

    /**
     * 클래스명
     */
    public static final String CLASS_NAME = MessageDTO.class.getName();

    /**
     * Lets Android rebuild MessageDTO objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<MessageDTO> CREATOR = new Creator<MessageDTO>() {
        @Override
        public MessageDTO createFromParcel(Parcel in) {
            return new MessageDTO(in);
        }

        @Override
        public MessageDTO[] newArray(int size) {
            return new MessageDTO[size];
        }
    };

    /**
     * 이미지 링크
     */
    public String imageLink;

    /**
     * 이미지 번호
     */
    public int imageIndex;

    /**
     * 유투브 링크
     */
    public String youtubeLink;

    /**
     * 일정 페이지 번호
     */
    public int schedulePageIndex;

    /**
     * 댓글 개수
     */
    public int replyCount;

    /**
     * 좋아요 개수
     */
    public int likeCount;

    /**
     * 공유 개수
     */
    public int shareCount;

    /**
     * 음성 링크
     */
    public String voiceLink;

    /**
     * 아티스트 이름
     */
    public String artistName;

    /**
     * 아티스트 이미지 링크
     */
    public String artistImageLink;
    /**
     * 음성 내용
     */
    public String voiceContent;

    /**
     * 음성 업로더
     */
    public String voiceUploader;

    /**
     * 음성 태크 Preset ID
     */
    public int voiceTagPresetID;

    /**
     * 음성 번호
     */
    public int voiceIndex;

    /**
     * 알람 상태 맵
     */
    public int alarmStaus = 0;

    /**
     * 액자 사용 여부
     */
    public boolean hasFrame;

    /**
     * 연예인 SNS 정보
     */
    public String star_SNS_info;

    /** 입력 타입 (공개/비공개)*/
    public int inputType;

    /** 국가 코드 */
    public int countryCode;

    /** post id (the num of the older server answers) */
    public long messageID;

    public int starID;

    /** whether the user liked the post */
    public boolean isLiked;

    /** star time record of the post */
    public int starTimeRank;
    public long starTimeYyyyMmddHHmm;
    public int[] starTimeArtistTagPresetIDs;
    public String starTimeText;

    public MessageDTO() {
    }

    /**
     * 비공개 글 여부
     * @return 비공개 글이면 true
     */
    public boolean isSecret() {
        // Only inputType 1 returns true; 0 and every other value return false.
        return inputType == 1;
    }

    /**
     * Reads 40 values in exactly writeToParcel's order, from the inherited userIndex through
     * contentsCountExceptText. A new field must be added at the same position on both sides, or
     * every later read is shifted.
     */
    protected MessageDTO(Parcel in) {
        userIndex = in.readInt();
        upImgUrl = in.readString();
        name = in.readString();
        registTime = in.readString();
        content = in.readString();
        num = in.readLong();
        parentNum = in.readLong();
        artistID = in.readString();
        messageType = in.readInt();
        imageLink = in.readString();
        imageIndex = in.readInt();
        youtubeLink = in.readString();
        schedulePageIndex = in.readInt();
        replyCount = in.readInt();
        likeCount = in.readInt();
        shareCount = in.readInt();
        voiceLink = in.readString();
        artistName = in.readString();
        artistImageLink = in.readString();
        voiceContent = in.readString();
        voiceUploader = in.readString();
        voiceTagPresetID = in.readInt();
        voiceIndex = in.readInt();
        alarmStaus = in.readInt();
        // Booleans travel as one byte, and any nonzero byte reads as true.
        hasFrame = in.readByte() != 0;
        star_SNS_info = in.readString();
        inputType = in.readInt();
        countryCode = in.readInt();
        userID = in.readLong();
        userName = in.readString();
        userImg = in.readString();
        messageID = in.readLong();
        starID = in.readInt();
        isLiked = in.readByte() != 0;
        starTimeRank = in.readInt();
        starTimeYyyyMmddHHmm = in.readLong();
        // createIntArray pairs with writeIntArray, which writes the length before the elements, so
        // a null array comes back as null.
        starTimeArtistTagPresetIDs = in.createIntArray();
        starTimeText = in.readString();
        // Fills the inherited contents list, loading elements with Content's class loader, to
        // match writeList on the writing side.
        in.readList(contents, Content.class.getClassLoader());
        contentsCountExceptText = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userIndex);
        dest.writeString(upImgUrl);
        dest.writeString(name);
        dest.writeString(registTime);
        dest.writeString(content);
        dest.writeLong(num);
        dest.writeLong(parentNum);
        dest.writeString(artistID);
        dest.writeInt(messageType);
        dest.writeString(imageLink);
        dest.writeInt(imageIndex);
        dest.writeString(youtubeLink);
        dest.writeInt(schedulePageIndex);
        dest.writeInt(replyCount);
        dest.writeInt(likeCount);
        dest.writeInt(shareCount);
        dest.writeString(voiceLink);
        dest.writeString(artistName);
        dest.writeString(artistImageLink);
        dest.writeString(voiceContent);
        dest.writeString(voiceUploader);
        dest.writeInt(voiceTagPresetID);
        dest.writeInt(voiceIndex);
        dest.writeInt(alarmStaus);
        // Writes 1 or 0, which the reader turns back into a boolean with != 0.
        dest.writeByte((byte) (hasFrame ? 1 : 0));
        dest.writeString(star_SNS_info);
        dest.writeInt(inputType);
        dest.writeInt(countryCode);
        dest.writeLong(userID);
        dest.writeString(userName);
        dest.writeString(userImg);
        dest.writeLong(messageID);
        dest.writeInt(starID);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(starTimeRank);
        dest.writeLong(starTimeYyyyMmddHHmm);
        dest.writeIntArray(starTimeArtistTagPresetIDs);
        dest.writeString(starTimeText);
        // writeList writes each element by its runtime type, so the elements of contents must be
        // types a Parcel can write.
        dest.writeList(contents);
        dest.writeInt(contentsCountExceptText);
    }

    /** the post's first text, cut to 100 characters */
    public String getShortText() {
        // getFirstText is inherited. When it returns empty text, the plain content field is used
        // instead, provided content is not null.
        String text = getFirstText();
        if (StringUtil.isEmpty(text) && content != null)
            text = content;
        // Cuts the text to 100 characters and appends three dots, so the longest result is 103
        // characters. For example, 150 characters become the first 100 plus "...", while null or
        // text of 100 characters or fewer passes through unchanged.
        if (text != null && text.length() > 100)
            text = text.substring(0, 100) + "...";
        return text;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class, not the inherited writer fields or the
        // newer id and star-time fields.
        return "MessageDTO [imageLink=" + imageLink + ", imageIndex="
                + imageIndex + ", youtubeLink=" + youtubeLink
                + ", schedulePageIndex=" + schedulePageIndex
                + ", replyCount=" + replyCount + ", likeCount=" + likeCount
                + ", shareCount=" + shareCount + ", voiceLink=" + voiceLink
                + ", artistName=" + artistName + ", artistImageLink="
                + artistImageLink + ", voiceContent=" + voiceContent
                + ", voiceUploader=" + voiceUploader + ", voiceTagPresetID="
                + voiceTagPresetID + ", voiceIndex=" + voiceIndex + ", inputType="
                + inputType + ", alarmStaus=" + alarmStaus + ", hasFrame="
                + hasFrame + ", star_SNS_info=" + star_SNS_info + ", countryCode="
                + countryCode + "]";
    }

    /**
     * For share String
     * @param ctx context
     * @return result of share String
     */
    public String toShareString(Activity ctx) {
        String ret;
        // Joins the writer's name and the content with a newline. A null field appears as the text
        // "null" through string concatenation.
        ret = name + "\n";
        ret = ret + content;
        return ret;
    }

    /**
     * JSON 메시지 파싱
     * @param json 메시지
     * @return 값
     */
    public static MessageDTO parse(JSONObject json) {
        // Stays null if an exception is thrown before the object is created, for example on a null
        // json, so callers can receive null. An exception thrown after creation returns the partly
        // filled object.
        MessageDTO md = null;

        try
        {
            // optString, optInt, optLong and optBoolean return "", 0 or false for a missing key
            // instead of throwing.
            final String voiceLink = json.optString("voiceLink");
            final String artistName = json.optString("artistName");
            final String artistImageLink = json.optString("artistImageLink");
            final String voiceContent = json.optString("voiceContent");
            final String voiceUploader = json.optString("voiceUploader");
            final int voiceIndex = json.optInt("voiceIndex");
            final int voiceTagPresetID = json.optInt("voiceTagPresetID");
            final String artistID = json.optString("artistID");
            final String name = json.optString("name");
            final String registTime = json.optString("registTime");
            final String content = json.optString("content");
            final String imageLink = json.optString("imageLink");
            final String youtubeLink = json.optString("youtubeLink");
            final int schedulePageIndex = json.optInt("schedulePageIndex");
            final long num = json.optLong("num");
            final int likeCount = json.optInt("likeCount");
            final int replyCount = json.optInt("replyCount");
            final int shareCount = json.optInt("shareCount");
            final long parentNum = json.optLong("parentNum");
            final int userIndex = json.optInt("userIndex");
            final String upImgUrl = json.optString("upImgUrl");
            final boolean hasFrame = json.optBoolean("hasFrame");
            final int inputType = json.optInt("inputType");
            final int countryCode = json.optInt("countryCode");
            final String star_SNS_info = json.optString("star_SNS_info");


            md = new MessageDTO();
            md.hasFrame = hasFrame;
            md.schedulePageIndex = schedulePageIndex;
            md.userIndex = userIndex;
            md.name = name;
            md.registTime = registTime;
            md.content = content;
            md.inputType = inputType;
            md.voiceIndex = voiceIndex;
            md.voiceTagPresetID = voiceTagPresetID;

            // Each text field below is assigned only when StringUtil.isEmpty returns false for it;
            // otherwise it keeps its default null. name, registTime and content above are copied
            // without this check.
            if (!StringUtil.isEmpty(upImgUrl)) {
                md.upImgUrl = upImgUrl;
            }

            if (!StringUtil.isEmpty(imageLink)) {
                md.imageLink = imageLink;
            }
            if (!StringUtil.isEmpty(voiceLink)) {
                md.voiceLink = voiceLink;
            }
            if (!StringUtil.isEmpty(artistName)) {
                md.artistName = artistName;
            }
            if (!StringUtil.isEmpty(artistImageLink)) {
                md.artistImageLink = artistImageLink;
            }
            if (!StringUtil.isEmpty(voiceContent)) {
                md.voiceContent = voiceContent;
            }
            if (!StringUtil.isEmpty(voiceUploader)) {
                md.voiceUploader = voiceUploader;
            }
            if (!StringUtil.isEmpty(youtubeLink)) {
                md.youtubeLink = youtubeLink;
            }
            if (!StringUtil.isEmpty(star_SNS_info)) {
                md.star_SNS_info = star_SNS_info;
            }
            if (!StringUtil.isEmpty(artistID)) {
                md.artistID = artistID;
            }

            // Numbers are copied as they are, so a missing key leaves 0.
            md.num = num;
            md.parentNum = parentNum;
            md.replyCount = replyCount;
            md.likeCount = likeCount;
            md.shareCount = shareCount;
            md.countryCode = countryCode;

            // Newer answers carry messageID; without that key the older num is used, e.g. {"num":
            // 57} gives messageID 57.
            md.messageID = json.optLong("messageID", num);
            // The same fallback applies to the writer: userID defaults to userIndex, and userName
            // to name.
            md.userID = json.optLong("userID", userIndex);
            md.userName = json.optString("userName", name);
            // Must come after the upImgUrl check above, because md.upImgUrl is the fallback. It is
            // still null here when upImgUrl was empty, so userImg can end up null.
            md.userImg = json.optString("userImg", md.upImgUrl);

        } catch (Exception e) {
            // Errors are only printed to standard output, not rethrown.
            System.out.println("parsingJson_Message 에러 : " + e);
        }

        return md;
    }
}
