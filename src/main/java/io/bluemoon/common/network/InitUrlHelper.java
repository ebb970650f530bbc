/*
 * Builds request URL strings for the app's own server endpoints and for a public YouTube video
 * feed; the code only assembles strings and sends nothing itself. Each builder starts from a fixed
 * host, sometimes adds a "/v3" prefix, then a ".do" path and query parameters. The parameters come
 * from its arguments, from DTO fields or from RequestBundle paging fields, and free text is
 * URL-encoded through StringUtil.URLEncode. Locale codes, the advertising id, the device id and
 * the push registration id are read through helpers that take the static context, so init has to
 * run before those builders are used. Some builders also read the logged-in user from the
 * MainUserCtrl singleton, and the YouTube builders share static fields that rotate the search
 * category from call to call.
 */
package io.bluemoon.common.network;

import android.annotation.SuppressLint;
import android.content.Context;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.CommunicateDTO;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.LikeUserPageDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.MessageReactionDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.db.dto.EventUserDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.db.dto.ScheduleReactionDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.gcm.GCMRegisterHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * All members are static and the class keeps no per-instance state; the only shared mutable state
 * is the stored context and the YouTube category rotation fields below.
 */
public class InitUrlHelper {

    /**
     * These are the feed categories that getYoutubeVideoListUrl picks from. Their ordinal
     * positions are what randomPos holds, so randomPos needs one entry per constant: with a fourth
     * constant, pos could reach 3 and randomPos.get(3) would throw on a three-element list.
     */
    public enum YoutubeCategory {
        Entertainment, Music, People
    }


    /**
     * Stays null until init is called; every builder that passes context to LocaleUtil, CommonUtil
     * or GCMRegisterHelper depends on it having been set first.
     */
    private static Context context;

    public static void init(Context context) {
        // The static field is overwritten on each call, so the last context passed in is the one
        // all later builders use.
        InitUrlHelper.context = context;
    }

    /**
     * Appends "&key=value" for each key, in the order given, and skips keys whose value is null or
     * missing. Neither key nor value is encoded; both go in through their string form. For
     * example, keys ("parentNum", "target") with a map holding only parentNum=5 add
     * "&parentNum=5". The map itself must not be null, since mp.get is called on it for every key.
     */
    public static void appendUrl(StringBuilder sb, HashMap<Object, Object> mp, Object... keys) {
        for (Object key : keys) {
            Object value = mp.get(key);
            if (value != null) {
                sb.append('&').append(key).append('=').append(value);
            }
        }
    }

    /**
     * Holds the category positions 0, 1 and 2, shuffled once when the class loads. The rotation
     * order therefore stays the same for the whole process but can differ from one process start
     * to the next.
     */
    static ArrayList<Integer> randomPos = new ArrayList<>();
    static {
        randomPos.add(0);
        randomPos.add(1);
        randomPos.add(2);
        Collections.shuffle(randomPos);
    }
    /**
     * Public and mutable: it keeps the category last chosen by getYoutubeVideoListUrl, and it
     * stays in force across calls until the next switch.
     */
    public static YoutubeCategory youtubeCategory = YoutubeCategory.Music;
    /**
     * The number of categories, used to wrap pos back to 0 after the last shuffled position.
     */
    static int categoryCount = YoutubeCategory.values().length;
    /**
     * The index into randomPos of the category that the next switch will use.
     */
    static int pos = 0;

    public static String getSupportArtistList() {
        // The device is identified by the advertising id from CommonUtil rather than by a user id.
        String param = "/idol/getSupportArtistList.do?" + "&uuid=" + CommonUtil.getAndroidAdId(context);
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append(param);
        return url.toString();
    }

    public static String voteSupportArtist(int eventID, String artistID) {
        // Only artistID is encoded here; eventID is an int and goes in as digits.
        String param = "/idol/voteSupportArtist.do?uuid=" + CommonUtil.getAndroidAdId(context) + "&artistID=" + StringUtil.URLEncode(artistID) + "&eventID=" + eventID;
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append(param);
        return url.toString();
    }

    public static String insertVoiceCollectionItem(VoiceCollectionDTO dto) {
        // The countryCode sent here is the value of LocaleUtil's country code, not the language
        // code that most other builders in this class send under the same parameter name.
        String param = "/idol/insertVoiceCollectionItem.do?artistID=" + dto.artistID
                + "&content="+ StringUtil.URLEncode(dto.content)
                + "&countryCode=" + LocaleUtil.getCountryCode(context).value
                + "&audioLink=" + StringUtil.URLEncode(dto.audioLink)
                + "&hashcode=" + StringUtil.URLEncode(dto.hashCode)
                + "&userID=" + dto.userID
                + "&ePending=" + dto.ePending;
        StringBuilder url = new StringBuilder();
        // This is one of the builders that inserts "/v3" between the host and the path;
        // getMessageList and most others do not.
        url.append("http://db.idolhub.example").append("/v3").append(param);
        return url.toString();
    }

    public static String getAdmPendingVoiceList(VoiceCollectionDTO dto, RequestBundle<VoiceCollectionDTO> requestBundle) {
        // Pages with startPoint and displayCount from the bundle and filters by dto.ePending, so
        // the same call can list items in any pending state the caller passes.
        String param = "/idol/getAdmPendingVoiceList.do?artistID=" + dto.artistID + "&startPoint=" + requestBundle.startPoint + "&displayCount=" + requestBundle.displayCount
                + "&countryCode=" + LocaleUtil.getCountryCode(context).value + "&ePending=" + dto.ePending;
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append("/v3").append(param);
        return url.toString();
    }

    public static String getVoiceCollectionList(VoiceCollectionDTO dto, RequestBundle<VoiceCollectionDTO> requestBundle) {
        String param = "/idol/getVoiceCollectionList.do?artistID=" + dto.artistID + "&tagPresetID=" + dto.tagPresetID + "&startPoint=" + requestBundle.startPoint
                + "&userID=" + dto.userID + "&displayCount=" + requestBundle.displayCount + "&countryCode=" + LocaleUtil.getCountryCode(context).value
                + "&ePending=" + dto.ePending;
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append("/v3").append(param);
        return url.toString();
    }

    public static String updateVoiceCollectionItem(VoiceCollectionDTO dto) {
        // ePending is always sent as 0 here, whatever the DTO holds, so an update never carries
        // the DTO's own pending state.
        String param = "/idol/updateVoiceCollectionItem.do?voiceCollectionID=" + dto.voiceCollectionID + "&content=" + StringUtil.URLEncode(dto.content)
                + "&hashcode=" + StringUtil.URLEncode(dto.hashCode) + "&ePending=" + 0;
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append("/v3").append(param);
        return url.toString();
    }

    public static String deleteVoiceCollectionItem(VoiceCollectionDTO dto) {
        // The stored audio link goes along with the item id; it is encoded because it is a full
        // URL with its own separators.
        String param = "/idol/deleteVoiceCollectionItem.do?voiceCollectionID=" + dto.voiceCollectionID + "&audioLink=" + StringUtil.URLEncode(dto.audioLink);
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append("/v3").append(param);
        return url.toString();
    }

    public static String getFandomList() {
        // The object returned by getLanguageCode goes in through its string form; other builders
        // send its value field (getInterstitialNotice) or its name() (the YouTube builders)
        // instead, so the three forms should be kept as they are per endpoint.
        String param = "/idol/getFandomList.do?countryCode=" + LocaleUtil.getLanguageCode(context);
        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example").append(param);
        return url.toString();
    }

    public static String getMessageList(String artistID, RequestBundle<MessageDTO> requestBundle) {

        StringBuilder url = new StringBuilder();

        // nativeAdOffset is always 0. The advertising id is sent with every page request alongside
        // the paging fields.
        url.append("http://db.idolhub.example")
                .append("/idol/v2/getMessageList.do?artistID=")
                .append(artistID)
                .append("&startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&nativeAdOffset=").append(0)
                .append("&androidAdId=").append(CommonUtil.getAndroidAdId(context));

        // The three optional filters come from the bundle's extra map and appear only when set.
        // The map must not be null, because appendUrl reads from it for every key.
        appendUrl(url, requestBundle.mpAdditional, "parentNum", "target", "targetUserIndex");

        // pivotTime is added only after the first page has set a pivot. The pivot must hold a
        // String, or the cast throws ClassCastException.
        if (requestBundle.pivot != null) {
            url.append("&pivotTime=").append(StringUtil.URLEncode((String) requestBundle.pivot));
        }

        return url.toString();
    }

    /**
     * This overload lists the comments of one image: eMessageType is fixed to 1 and parentNum is
     * the image id. It pages by id rather than by startPoint.
     */
    public static String getMessageList(String artistID, long imageID, RequestBundle<CommentDTO> requestBundle) {

        StringBuilder sb = new StringBuilder();

        sb.append("http://db.idolhub.example")
                .append("/idol/v2/getMessageList.do?countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&artistID=").append(artistID)
                .append("&eMessageType=").append(1)
                .append("&parentNum=").append(imageID)
                .append("&displayCount=").append(requestBundle.displayCount);
        // A lastTargetID of 0 or below leaves the parameter out and asks for the first page; a
        // positive value asks for the items after that id.
        if (requestBundle.lastTargetID > 0) {
            sb.append("&lastTargetID=").append(requestBundle.lastTargetID);
        }

        return sb.toString();
    }

    public static String insertMessage(String artistID, CommentDTO commentDTO) {

        StringBuilder sb = new StringBuilder();

        // eMessageType is fixed to 1, the same value the image-comment overload of getMessageList
        // reads with, and parentNum ties the new message to its parent.
        sb.append("http://db.idolhub.example")
                .append("/idol/insertMessage.do?artistID=").append(artistID)
                .append("&parentNum=").append(commentDTO.parentNum)
                .append("&name=").append(StringUtil.URLEncode(commentDTO.name))
                .append("&content=").append(StringUtil.URLEncode(commentDTO.content))
                .append("&eMessageType=").append(1)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return sb.toString();
    }

    public static String insertMessage(String artistID, MessageDTO messageDTO) {

        // The author name comes from the logged-in user, not from the DTO. When no user info is
        // loaded, name stays null and StringBuilder writes it as the four letters null.
        String name = null;
        if (MainUserCtrl.getInstance().userInfo != null) {
            name = StringUtil.URLEncode(MainUserCtrl.getInstance().userInfo.name);
        }

        StringBuilder url = new StringBuilder();
        url.append("http://db.idolhub.example")
                .append("/idol/insertMessage.do?artistID=").append(artistID)
                .append("&name=").append(name)
                .append("&content=").append(StringUtil.URLEncode(messageDTO.content))
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&parentNum=").append(messageDTO.parentNum)
                .append("&hasFrame=").append(messageDTO.hasFrame)
                .append("&imageIndex=").append(messageDTO.imageIndex)
                .append("&inputType=").append(messageDTO.inputType)
                .append("&voiceIndex=").append(messageDTO.voiceIndex)
                .append("&voiceTagPresetID=").append(messageDTO.voiceTagPresetID);
        // Each optional attachment field is added only when non-empty, and the links are encoded
        // because they are full URLs. For example, a text-only message with no image or voice
        // produces none of these parameters.
        if (!StringUtil.isEmpty(messageDTO.imageLink)) url.append("&imageLink=").append(StringUtil.URLEncode(messageDTO.imageLink));
        if (!StringUtil.isEmpty(messageDTO.voiceLink))  url.append("&voiceLink=").append(StringUtil.URLEncode(messageDTO.voiceLink));
        if (!StringUtil.isEmpty(messageDTO.artistImageLink))  url.append("&artistImageLink=").append(StringUtil.URLEncode(messageDTO.artistImageLink));
        if (!StringUtil.isEmpty(messageDTO.artistName))  url.append("&artistName=").append(StringUtil.URLEncode(messageDTO.artistName));
        if (!StringUtil.isEmpty(messageDTO.voiceUploader))  url.append("&voiceUploader=").append(StringUtil.URLEncode(messageDTO.voiceUploader));
        if (!StringUtil.isEmpty(messageDTO.voiceContent))  url.append("&voiceContent=").append(StringUtil.URLEncode(messageDTO.voiceContent));
        if (!StringUtil.isEmpty(messageDTO.youtubeLink))  url.append("&youtubeLink=").append(messageDTO.youtubeLink);
        // 0 is treated as "no schedule page", so only a real page index is sent.
        if (messageDTO.schedulePageIndex != 0)  url.append("&schedulePageIndex=").append(messageDTO.schedulePageIndex);

        return url.toString();
    }

    public static String getArtistList_v2(String artistID) {

        StringBuilder url = new StringBuilder();

        // countryCode here is the language code, appended through its string form.
        url.append("http://db.idolhub.example")
                .append("/idol/getArtistList_v2.do?artistID=").append(artistID)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    public static String deleteMessage(String artistID, MessageBaseDTO messageDTO) {

        StringBuilder url = new StringBuilder();

        // messageType and parentNum come from the DTO, so the same builder removes both top-level
        // posts and replies of any message type.
        url.append("http://db.idolhub.example")
                .append("/idol/deleteMessage.do?num=").append(messageDTO.num)
                .append("&artistID=").append(artistID)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&eMessageType=").append(messageDTO.messageType)
                .append("&parentNum=").append(messageDTO.parentNum)
        ;

        return url.toString();
    }

    public static String insertMessageReaction(MessageReactionDTO reactionDTO) {
        StringBuilder sb = new StringBuilder();

        // The reaction type goes in as its numeric value and the category as its enum name. The
        // reporting device is identified by the advertising id.
        sb.append("http://db.idolhub.example")
                .append("/idol/v2/insertMessageReaction.do?messageIndex=").append(reactionDTO.messageIndex)
                .append("&parentIndex=").append(reactionDTO.parentIndex)
                .append("&messageReactionType=").append(reactionDTO.messageReactionType.value)
                .append("&targetUserIndex=").append(reactionDTO.targetUserIndex)
                .append("&reactionCategory=").append(reactionDTO.reactionCategory.name())
                .append("&reportUserUuid=").append(CommonUtil.getAndroidAdId(context))
                .append("&artistID=").append(reactionDTO.artistID);

        return sb.toString();
    }

    public static String insertDailyScoreMessage(MessageDTO messageDTO) {
        StringBuilder url = new StringBuilder();


        // The whole message record goes up under "/v3", counters included (reply, like and share
        // counts). countryCode is taken from the DTO rather than from the current locale, so the
        // record keeps the country it was written in.
        url.append("http://db.idolhub.example")
                .append("/v3")
                .append("/idol/insertDailyScoreMessage.do?artistID=").append(messageDTO.artistID)
                .append("&registTime=").append(StringUtil.URLEncode(messageDTO.registTime))
                .append("&replyCount=").append(messageDTO.replyCount)
                .append("&userIndex=").append(messageDTO.userIndex)
                .append("&hasFrame=").append(messageDTO.hasFrame)
                .append("&num=").append(messageDTO.num)
                .append("&upImgUrl=").append(StringUtil.URLEncode(messageDTO.upImgUrl))
                .append("&likeCount=").append(messageDTO.likeCount)
                .append("&shareCount=").append(messageDTO.shareCount)
                .append("&name=").append(StringUtil.URLEncode(messageDTO.name))
                .append("&content=").append(StringUtil.URLEncode(messageDTO.content))
                .append("&countryCode=").append(messageDTO.countryCode)
                .append("&parentNum=").append(messageDTO.parentNum)
                .append("&imageIndex=").append(messageDTO.imageIndex)
                .append("&inputType=").append(messageDTO.inputType)
                .append("&voiceIndex=").append(messageDTO.voiceIndex)
                .append("&voiceTagPresetID=").append(messageDTO.voiceTagPresetID)
        ;
        // The optional attachments follow the same rule as in insertMessage: each is added only
        // when non-empty, and schedulePageIndex only when non-zero.
        if (!StringUtil.isEmpty(messageDTO.imageLink)) url.append("&imageLink=").append(StringUtil.URLEncode(messageDTO.imageLink));
        if (!StringUtil.isEmpty(messageDTO.voiceLink))  url.append("&voiceLink=").append(StringUtil.URLEncode(messageDTO.voiceLink));
        if (!StringUtil.isEmpty(messageDTO.artistImageLink))  url.append("&artistImageLink=").append(StringUtil.URLEncode(messageDTO.artistImageLink));
        if (!StringUtil.isEmpty(messageDTO.artistName))  url.append("&artistName=").append(StringUtil.URLEncode(messageDTO.artistName));
        if (!StringUtil.isEmpty(messageDTO.voiceUploader))  url.append("&voiceUploader=").append(StringUtil.URLEncode(messageDTO.voiceUploader));
        if (!StringUtil.isEmpty(messageDTO.voiceContent))  url.append("&voiceContent=").append(StringUtil.URLEncode(messageDTO.voiceContent));
        if (!StringUtil.isEmpty(messageDTO.youtubeLink))  url.append("&youtubeLink=").append(messageDTO.youtubeLink);
        if (messageDTO.schedulePageIndex != 0)  url.append("&schedulePageIndex=").append(messageDTO.schedulePageIndex);

        return url.toString();
    }

    public static String getUnpushedNote(String lastTime) {

        // lastTime is encoded because a time string can contain spaces and separators that would
        // break the query.
        String param = "/idol/getUnpushedNote.do?lastTime=" + StringUtil.URLEncode(lastTime);

        return "http://db.idolhub.example" + param;
    }

    public static String insertPitureReaction(ReportDTO reportDTO) {
        StringBuilder sb = new StringBuilder();

        // The reported item's id comes from num and the reaction from its numeric value.
        sb.append("http://db.idolhub.example")
                .append("/idol/insertPitureReaction.do?targetIndex=").append(reportDTO.num)
                .append("&eReaction=").append(reportDTO.reaction.value)
                .append("&artistID=").append(reportDTO.artistID);
        // The parent and the offending user are optional; a 0 in either field leaves that
        // parameter out.
        if (reportDTO.parentNum != 0) {
            sb.append("&targetParentIndex=").append(reportDTO.parentNum);
        }
        if (reportDTO.badUserIndex != 0) {
            sb.append("&targetUserIndex=").append(reportDTO.badUserIndex);
        }

        return sb.toString();
    }

    public static String follow(int targetUserID) {
        StringBuilder sb = new StringBuilder();

        // Sends no followStatus, unlike the two-argument overload below.
        sb.append("http://db.idolhub.example")
                .append("/user/follow.do?targetUserID=").append(targetUserID);

        return sb.toString();
    }

    /** follow (followStatus FollowDTO.FOLLOW_STATUS.FOLLOW) or unfollow a user; the result is the new status's name */
    public static String follow(long targetUserID, int followStatus) {
        // Returns only the request URL. followStatus goes in as the raw int the caller passes.
        StringBuilder sb = new StringBuilder();

        sb.append("http://db.idolhub.example")
                .append("/user/follow.do?targetUserID=").append(targetUserID)
                .append("&followStatus=").append(followStatus);

        return sb.toString();
    }

    public static String getMessage(String artistID, long num) {
        StringBuilder sb = new StringBuilder();

        // Fetches one message by its number within the artist's list, localised by the language
        // code.
        sb.append("http://db.idolhub.example")
                .append("/idol/getMessage.do?artistID=").append(artistID)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&num=").append(num);

        return sb.toString();
    }

    public static String withdrawUser() {
        StringBuilder sb = new StringBuilder();

        // Uses the https host. It reads the logged-in user's email, so a user must be loaded in
        // MainUserCtrl, or userInfo.email throws NullPointerException.
        sb.append("https://sec.idolhub.example")
                .append("/idol/withdrawUser.do?email=").append(StringUtil.URLEncode(MainUserCtrl.getInstance().userInfo.email));

        return sb.toString();
    }

    public static String changePassword(String newPassword, String oldPassword) {
        StringBuilder sb = new StringBuilder();

        // The new password comes first in the argument list and goes out as newPasswd, while the
        // current one goes out as password; both are encoded.
        sb.append("https://sec.idolhub.example")
                .append("/idol/changePassword.do?")

                .append("newPasswd=").append(StringUtil.URLEncode(newPassword))
                .append("&password=").append(StringUtil.URLEncode(oldPassword))
        ;

        return sb.toString();
    }

    public static String updateUserNickName(String name, boolean useItem) {
        StringBuilder sb = new StringBuilder();

        // useItem goes in as the text true or false.
        sb.append("https://sec.idolhub.example")
                .append("/idol/updateUserNickName.do?")

                .append("name=").append(StringUtil.URLEncode(name))
                .append("&useItem=").append(useItem)
        ;

        return sb.toString();
    }

    public static String findPasswd(String email) {
        StringBuilder sb = new StringBuilder();

        // Unlike the other account calls this uses the plain http host. The address parameter is
        // spelled ToEmail, with a capital T.
        sb.append("http://db.idolhub.example")
                .append("/idol/resetPasswd/findPasswd.do?")

                .append("ToEmail=").append(StringUtil.URLEncode(email))
                .append("&languageCode=").append(LocaleUtil.getLanguageCode(context))
        ;

        return sb.toString();
    }

    public static String findEmail(String nickName) {
        StringBuilder sb = new StringBuilder();

        // The nickname is encoded, and countryCode is the country code's value rather than the
        // language code.
        sb.append("http://db.idolhub.example")
                .append("/user/findEmail.do?")

                .append("name=").append(StringUtil.URLEncode(nickName))
                .append("&countryCode=").append(LocaleUtil.getCountryCode(context).value)
        ;

        return sb.toString();
    }

    public static String login(UserInfoDTO dto) {
        StringBuilder sb = new StringBuilder();

        // getArtistIDAndCountryCodeParam returns its pair with no leading separator, so it sits
        // right after the '?' and every later parameter starts with '&'.
        sb.append("https://sec.idolhub.example")
                .append("/idol/login.do?")

                .append(getArtistIDAndCountryCodeParam(context))

                .append("&email=").append(StringUtil.URLEncode(dto.email))
                .append("&password=").append(StringUtil.URLEncode(dto.password))
                .append("&gcmID=").append(GCMRegisterHelper.getInstance().getRegistrationId(context))
        ;

        // The device id is optional: when CommonUtil returns null, the uuid parameter is left out
        // entirely instead of being sent empty.
        String uuid = CommonUtil.getUniqueID(context);
        if (uuid != null) sb.append("&uuid=").append(uuid);

        return sb.toString();
    }

    public static String insertUserWith(UserInfoDTO userInfo) {
        // Each branch ends its prefix inside the query string, either after a value or after
        // "?fbAccessToken=" plus the token, so the shared suffix below can always start with "&".
        String prefixUrl;
        if (userInfo.loginType == UserInfoDTO.LoginType.Facebook) {
            prefixUrl = "https://sec.idolhub.example" + "/idol/insertUserWithFacebook.do?fbAccessToken=";
            prefixUrl += userInfo.fbAccessToken;
        } else if (userInfo.loginType == UserInfoDTO.LoginType.GooglePlus) {
            prefixUrl = StringUtil.concat(
                    "https://sec.idolhub.example",
                    "/idol/insertUserWithGooglePlus.do?email=", StringUtil.URLEncode(userInfo.email),
                    "&name=", StringUtil.URLEncode(userInfo.name),
                    "&imgUrl=", StringUtil.URLEncode(userInfo.imgUrl)
            );
        }
        else if (userInfo.loginType == UserInfoDTO.LoginType.Kakao) {
            prefixUrl = StringUtil.concat(
                    "https://sec.idolhub.example",
                    "/idol/insertUserWithKakao.do?email=", StringUtil.URLEncode(userInfo.email),
                    "&name=", StringUtil.URLEncode(userInfo.name),
                    "&imgUrl=", StringUtil.URLEncode(userInfo.imgUrl)
            );
        }
        else {
            // Any login type other than the three named ones falls through to this
            // email-and-password sign-up, which is the only branch that sends a password.
            prefixUrl = StringUtil.concat(
                    "https://sec.idolhub.example",
                    "/idol/insertUser_v2.do?email=", StringUtil.URLEncode(userInfo.email),
                    "&password=", StringUtil.URLEncode(userInfo.password),
                    "&name=", StringUtil.URLEncode(userInfo.name)
            );
        }

        // Builds the shared suffix. For example, a LoginType.Kakao user gets
        // ".../insertUserWithKakao.do?email=…&name=…&imgUrl=…&artistID=179917&countryCode=…&loginType=Kakao&gcmID=…",
        // because loginType is sent as the enum name.
        String url = StringUtil.concat(
                prefixUrl,
                "&", getArtistIDAndCountryCodeParam(context),
                "&loginType=", userInfo.loginType.name(),

        "&gcmID=", GCMRegisterHelper.getInstance().getRegistrationId(context)
        );

        String uuid = CommonUtil.getUniqueID(context);
        // As in login, the device id is appended only when one is available.
        if (uuid != null) url += "&uuid=" + uuid;

        return url;
    }

    public static String autoLogin() {
        StringBuilder sb = new StringBuilder();

        // Carries no credentials: only the fixed artist and country pair, the push registration id
        // and, when present, the device id.
        sb.append("https://sec.idolhub.example")
                .append("/idol/autoLogin.do?")

                .append(getArtistIDAndCountryCodeParam(context))

                .append("&gcmID=").append(GCMRegisterHelper.getInstance().getRegistrationId(context))
        ;

        String uuid = CommonUtil.getUniqueID(context);
        if (uuid != null) sb.append("&uuid=").append(uuid);

        return sb.toString();
    }

    public static String logout() {
        StringBuilder sb = new StringBuilder();

        // Takes no parameters at all; the request carries only the path.
        sb.append("https://sec.idolhub.example")
                .append("/idol/logout.do");

        return sb.toString();
    }

    public static String insertPictureReaction(String artistID, long imageIndex, Reaction reaction) {
        StringBuilder sb = new StringBuilder();

        // Uses the same endpoint as insertPitureReaction but never sends a parent or a target
        // user.
        sb.append("http://db.idolhub.example")
                .append("/idol/insertPitureReaction.do?targetIndex=").append(imageIndex)
                .append("&eReaction=").append(reaction.value)
                .append("&artistID=").append(artistID);

        return sb.toString();
    }

    public static String categorizeArtistImgae(int imageID, String tagPresetIDList) {
        StringBuilder sb = new StringBuilder();

        // tagPresetIDList is appended as given, not encoded, so callers pass a string whose
        // characters are already valid in a query.
        sb.append("http://db.idolhub.example")
                .append("/idol/categorizeArtistImgae.do?tagPresetIDList=").append(tagPresetIDList)
                .append("&imageIndex=").append(imageID);

        return sb.toString();
    }

    public static String categorizeArtistAndVoiceGetItem(int voiceID, String tagPresetIDList, String artistID, boolean fromMessage) {
        StringBuilder sb = new StringBuilder();

        // This goes through the "/v3" prefix. fromMessage goes in as true or false, and
        // countryCode is the country code's value.
        sb.append("http://db.idolhub.example")
                .append("/v3")
                .append("/idol/categorizeArtistAndVoiceGetItem.do?tagPresetIDList=").append(tagPresetIDList)
                .append("&voiceID=").append(voiceID)
                .append("&artistID=").append(artistID)
                .append("&fromMessage=").append(fromMessage)
                .append("&countryCode=").append(LocaleUtil.getCountryCode(context).value)
        ;

        return sb.toString();
    }

    public static String getArtistImgaes(String artistID, int tagPresetID, long lastImageIndex) {
        StringBuilder sb = new StringBuilder();

        // The page size is fixed at 30, and the page is chosen by the last image id already shown.
        sb.append("http://db.idolhub.example").append("/idol/getArtistImgaes.do?displayCount=").append(30)
                .append("&lastImageID=").append(lastImageIndex);

        // A tagPresetID of 0 filters by artist; any other value filters by that tag preset alone
        // and leaves artistID out. For example, (artist "A", 0, 0) asks for the artist's first 30
        // images.
        if (tagPresetID == 0) sb.append("&artistID=").append(artistID);
        else sb.append("&tagPresetID=").append(tagPresetID);

        return sb.toString();
    }

    public static String getTagPresetIDList(int imageID) {
        StringBuilder sb = new StringBuilder();

        sb.append("http://db.idolhub.example").append("/idol/getTagPresetIDList.do?imageID=").append(imageID);

        return sb.toString();
    }

    public static String getUnCategorizedArtistImgaes(String artistID, RequestBundle<ArtistImageDTO> requestBundle) {
        StringBuilder sb = new StringBuilder();

        // The page size is fixed at 30, as in getArtistImgaes.
        sb.append("http://db.idolhub.example")
                .append("/idol/getUnCategorizedArtistImgaes.do?displayCount=").append(30)
                .append("&artistID=").append(artistID);

        // The last shown id goes out under the name pivotTime, and only when it is non-zero; with
        // 0 the first page is asked for.
        if (requestBundle.lastTargetID != 0) {
            sb.append("&pivotTime=").append(requestBundle.lastTargetID);
        }

        return sb.toString();
    }

    public static String getScheduleHistory(SchedulePageDTO dto, RequestBundle<ScheduleHistoryDTO> requestBundle, String languageCode) {
        StringBuilder sb = new StringBuilder();

        // languageCode is passed in by the caller rather than read from the context. filter goes
        // in through its string form.
        sb.append("http://db.idolhub.example")
                .append("/idol/getScheduleHistory.do?languageCode=").append(languageCode)
                .append("&artistID=").append(dto.artistID)
                .append("&pageIndex=").append(dto.pageIndex)
                .append("&startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount)
                .append("&filter=").append(dto.filter);

        // pivotTime is added only once the first page has fixed one, and it is encoded because it
        // is a time string.
        if (dto.pivotTime != null) sb.append("&pivotTime=").append(StringUtil.URLEncode(dto.pivotTime));


        return sb.toString();
    }

    public static String getSchedule(int textIndex) {
        // The path is the _v2 version of getSchedule, and only the text index is sent.
        String url = "http://db.idolhub.example"
                + "/idol/getSchedule_v2.do?textIndex=" + textIndex;
        return url;
    }

    public static String getDaySchedule(int pageIndex) {
        // This is the only builder that uses the api.app-server.example host instead of the db
        // host.
        return "http://api.app-server.example" + "/idol/getDaySchedule.do?pageIndex=" + pageIndex;
    }

    public static String getScheduleMessageList(int pageIndex, RequestBundle<ScheduleMessageDTO> requestBundle) {
        StringBuilder sb = new StringBuilder();

        // Pages with startPoint and displayCount from the bundle, for one schedule page.
        sb.append("http://db.idolhub.example")
                .append("/idol/getScheduleMessageList.do?")
                .append("startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount)
                .append("&pageIndex=").append(pageIndex)
        ;

        // The pivot must be a String, because of the cast; it is added only after the first page
        // has set one.
        if (requestBundle.pivot != null) sb.append("&pivotTime=").append(StringUtil.URLEncode((String)requestBundle.pivot));

        System.out.println(sb.toString());
        return sb.toString();
    }

    public static String getMonthSchedule(SchedulePageDTO schedulePageDTO, String languageCode) {
        StringBuilder sb = new StringBuilder();

        // The pattern has the fixed digits 01 where a day field would be, so, read as a date
        // pattern, every date in one month gives the same first-of-month value.
        sb.append("http://db.idolhub.example")
                .append("/idol/getMonthSchedule.do?languageCode=").append(languageCode)
                .append("&date=").append(DateUtil.calenderToStr(schedulePageDTO.datetime, "yyyyMM01"))
                .append("&artistID=").append(schedulePageDTO.artistID)
        ;

        return sb.toString();
    }

    public static String deleteScheduleMessage(ScheduleMessageDTO dto) {
        StringBuilder sb = new StringBuilder();

        // Both the page index and the message index are sent, so the message is identified within
        // its page.
        sb.append("http://db.idolhub.example")
                .append("/idol/deleteScheduleMessage.do?pageIndex=").append(dto.pageIndex)
                .append("&scheduleMsgIndex=").append(dto.scheduleMsgIndex)
        ;

        return sb.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String addDaySchedule(ScheduleDTO scheduleDTO, String languageCode, boolean needConfirm) {
        // A new formatter is made on each call because SimpleDateFormat keeps internal state and
        // is not safe to share between threads. It formats in the device's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        // Each of the three values stays null when its DTO field is null, and that null is what
        // makes the matching parameter be left out further down.
        String strCategory = null, startTime = null, endTime = null;
        if (scheduleDTO.category != null) strCategory =  scheduleDTO.category.name();
        if (scheduleDTO.startTime != null) startTime = sf.format(scheduleDTO.startTime.getTime());
        if (scheduleDTO.endTime != null) endTime = sf.format(scheduleDTO.endTime.getTime());

        StringBuilder sb = new StringBuilder();

        // timeType must be set, since getTypeNum() is called on it. needConfirm goes in as true or
        // false.
        sb.append("http://db.idolhub.example")
                .append("/idol/addDaySchedule_v2.do?")
                .append("languageCode=").append(languageCode)
                .append("&artistID=").append(scheduleDTO.artistID)
                .append("&title=").append(StringUtil.URLEncode(scheduleDTO.title))
                .append("&pageIndex=").append(scheduleDTO.pageIndex)
                .append("&revisionIndex=").append(scheduleDTO.revisionIndex)
                .append("&timeType=").append(scheduleDTO.timeType.getTypeNum())
                .append("&needConfirm=").append(needConfirm)
        ;

        // Each optional text is added only when non-empty. The times are encoded because
        // "yyyy/MM/dd HH:mm" holds slashes, a space and a colon.
        if (!StringUtil.isEmpty(scheduleDTO.attendMems))
            sb.append("&attendMems=").append(StringUtil.URLEncode(scheduleDTO.attendMems));
        if (!StringUtil.isEmpty(scheduleDTO.description))
            sb.append("&description=").append(StringUtil.URLEncode(scheduleDTO.description));
        if (!StringUtil.isEmpty(scheduleDTO.place))
            sb.append("&place=").append(StringUtil.URLEncode(scheduleDTO.place));
        if (!StringUtil.isEmpty(strCategory))
            sb.append("&category=").append(StringUtil.URLEncode(strCategory));
        if (!StringUtil.isEmpty(startTime))
            sb.append("&startTime=").append(StringUtil.URLEncode(startTime));
        if (!StringUtil.isEmpty(endTime))
            sb.append("&endTime=").append(StringUtil.URLEncode(endTime));

        return sb.toString();
    }

    public static String insertScheduleReaction(ScheduleReactionDTO dto) {
        StringBuilder sb = new StringBuilder();

        // The reaction type goes in as its numeric value.
        sb.append("http://db.idolhub.example")
                .append("/idol/insertScheduleReaction.do?revisionIndex=").append(dto.revisionIndex)
                .append("&scheduleReactionType=").append(dto.scheduleReactionType.value)
                .append("&artistID=").append(dto.artistID)
        ;

        return sb.toString();
    }

    public static String deleteSchedule(ScheduleDTO dto) {
        StringBuilder sb = new StringBuilder();

        // Sends the revision together with the user index and the DTO's value field, all as they
        // are in the DTO.
        sb.append("http://db.idolhub.example")
                .append("/idol/deleteSchedule.do?revisionIndex=").append(dto.revisionIndex)
                .append("&userIndex=").append(dto.userIndex)
                .append("&value=").append(dto.value)
                .append("&artistID=").append(dto.artistID)
        ;

        return sb.toString();
    }

    public static String registerToPendingSchedule(ScheduleDTO dto) {
        StringBuilder sb = new StringBuilder();

        // The DTO's userIndex goes out under the name reportUserIndex.
        sb.append("http://db.idolhub.example")
                .append("/idol/registeToPendingSchedule.do?revisionIndex=").append(dto.revisionIndex)
                .append("&reportUserIndex=").append(dto.userIndex)
        ;

        // An artistID of 0 means no artist, so the parameter is left out.
        if (dto.artistID != 0) sb.append("&artistID=").append(dto.artistID);

        return sb.toString();
    }

    public static String insertScheduleMessage(ScheduleMessageDTO dto) {
        StringBuilder sb = new StringBuilder();

        // Only the message text is encoded; the page index and artistID go in as they are.
        sb.append("http://db.idolhub.example")
                .append("/idol/insertScheduleMessage.do?pageIndex=").append(dto.pageIndex)
                .append("&text=").append(StringUtil.URLEncode(dto.text))
                .append("&artistID=").append(dto.artistID)
        ;

        return sb.toString();
    }

    public static String getDayScheduleList(SchedulePageDTO dto) {
        StringBuilder sb = new StringBuilder();

        // The date is the full day, "yyyyMMdd", and the language code comes from the DTO.
        sb.append("http://db.idolhub.example")
                .append("/idol/getDayScheduleList.do?languageCode=").append(dto.languageCode)
                .append("&date=").append(DateUtil.calenderToStr(dto.datetime, "yyyyMMdd"))
        ;

        // As in registerToPendingSchedule, an artistID of 0 leaves the parameter out.
        if (dto.artistID != 0) sb.append("&artistID=").append(dto.artistID);



        return sb.toString();
    }

    public static String getFollowerList(int userID, RequestBundle<FollowDTO> bundle) {
        StringBuilder sb = new StringBuilder();

        sb.append("http://db.idolhub.example");

        // The list type is read from the bundle's extras and unboxed to int, so the bundle must
        // hold an Integer under "type".
        int type = (Integer) bundle.get("type");
        // Type 0 lists the user's followers, sending the id as userID; type 1 lists whom the user
        // follows, sending the same id as targetUserID.
        if (type == 0) {
            sb.append("/user/getFollowerList.do?userID=").append(userID);
        } else if (type == 1) {
            sb.append("/user/getFollowingList.do?targetUserID=").append(userID);
        }

        sb.append("&displayCount=").append(bundle.displayCount);
        // Reads the logged-in user's index, so a user must be loaded in MainUserCtrl.
        sb.append("&myUserID=").append(MainUserCtrl.getInstance().userInfo.userIndex);

        // The list pages by the last follow id shown; 0 asks for the first page.
        if (bundle.lastTargetID != 0) {
            sb.append("&lastFollowID=").append(bundle.lastTargetID);
        }

        return sb.toString();
    }

    public static String registerAddicted(String artistID) {
        StringBuilder sb = new StringBuilder();

        // Uses the /cf path group, as does withDrawAddicted below; artistID goes in unencoded.
        sb.append("http://db.idolhub.example")
                .append("/cf/registerAddicted.do?artistID=").append(artistID);


        return sb.toString();
    }

    public static String withDrawAddicted(String artistID) {
        StringBuilder sb = new StringBuilder();

        sb.append("http://db.idolhub.example")
                .append("/cf/withDrawAddicted.do?artistID=").append(artistID);


        return sb.toString();
    }

    public static String registerToCommunicate(String artistID, String countryCode, boolean isRegister, String gcmID) {
        StringBuilder sb = new StringBuilder();

        // The caller supplies countryCode and gcmID here instead of reading them from the context,
        // so this call does not depend on init.
        sb.append("http://db.idolhub.example")
                .append("/idol/registerToCommunicate.do?isRegister=").append(isRegister)
                .append("&gcmID=").append(gcmID)
                .append("&artistID=").append(artistID)
                .append("&countryCode=").append(countryCode);

        return sb.toString();
    }

    public static String reportCommunicate(String artistID, String countryCode, int targetIndex) {
        StringBuilder sb = new StringBuilder();

        // Reports by target index; the country code is passed in by the caller.
        sb.append("http://db.idolhub.example")
                .append("/idol/reportCommunicate.do?targetIndex=").append(targetIndex)
                .append("&artistID=").append(artistID)
                .append("&countryCode=").append(countryCode);

        return sb.toString();
    }

    public static String communicate(String artistID, String countryCode, CommunicateDTO dto) {
        StringBuilder sb = new StringBuilder();

        // The sender's name, image URL and content are encoded; the ids and the status go in as
        // they are.
        sb.append("http://db.idolhub.example")
                .append("/idol/communicate.do?communicateID=").append(dto.communicateID)
                .append("&senderDBID=").append(dto.senderDBID)
                .append("&senderName=").append(StringUtil.URLEncode(dto.senderName))
                .append("&senderImgUrl=").append(StringUtil.URLEncode(dto.senderImgUrl))
                .append("&content=").append(StringUtil.URLEncode(dto.content))
                .append("&status=").append(dto.status)
                .append("&artistID=").append(artistID)
                .append("&countryCode=").append(countryCode);

        return sb.toString();
    }

    public static String getCommunicateList(String artistID, String countryCode, String firstTime) {
        StringBuilder sb = new StringBuilder();

        // firstTime is encoded because it is a time string.
        sb.append("http://db.idolhub.example")
                .append("/idol/getCommunicateList.do?firstTime=").append(StringUtil.URLEncode(firstTime))
                .append("&artistID=").append(artistID)
                .append("&countryCode=").append(countryCode);

        return sb.toString();
    }

    /*

    쪽지

    IN : artistID , senderDBID , receiverDBID , senderName , receiverName , content , sendTime
    */
    public static String sendNote(NoteDTO noteDTO){

        StringBuilder sb = new StringBuilder();

        // The names, the content and the send time are encoded; both user ids go in as they are.
        sb.append("http://db.idolhub.example")

                //api 네임
                .append("/idol/sendNote.do?artistID=").append(noteDTO.artistID)
                .append("&senderDBID=").append(noteDTO.senderDBID)
                .append("&receiverDBID=").append(noteDTO.receiverDBID)
                .append("&senderName=").append(StringUtil.URLEncode(noteDTO.senderName))
                .append("&receiverName=").append(StringUtil.URLEncode(noteDTO.receiverName))
                .append("&content=").append(StringUtil.URLEncode(noteDTO.content))
                .append("&sendTime=").append(StringUtil.URLEncode(noteDTO.sendTime))
        ;

        return sb.toString();
    }


    /*

     쪽지리스트
     */
    public static String getNoteList(int partnerID, String lastTime)
    {
        StringBuilder sb = new StringBuilder();

        // Each parameter is joined with + inside append, which gives the same text as chained
        // appends. lastTime is encoded.
        sb.append("http://db.idolhub.example")

                //api 네임
                .append("/idol/getNoteList.do?")

                .append("partnerID=" + partnerID)
                .append("&lastTime=" + StringUtil.URLEncode(lastTime));

        return sb.toString();

    }
    //쪽지리스트 삭제

    public static String deleteNoteList(String artistID, int partnerID){

        StringBuilder sb = new StringBuilder();

        // Removes the whole conversation with one partner for the given artist.
        sb.append("http://db.idolhub.example")

                .append("/idol/deleteNoteList.do?partnerID=").append(partnerID)
                .append("&artistID=").append(artistID);
        return sb.toString();

    }

    /**
     * The context parameter shadows the static field, so this builder works without init. It asks
     * for up to 500 comments after the last index LockScreenHelper has stored, which fetches only
     * what is new.
     */
    public static String getLsStarComment(Context context) {
        StringBuilder url = new StringBuilder();

        url.append("http://db.idolhub.example")
                .append("/idol/getLsStarComment.do?target=").append(LockScreenHelper.getStarTarget())
                .append("&lastIndex=").append(LockScreenHelper.getLastStarCommentIndex(context))
                .append("&count=").append(500);
        return url.toString();
    }

    /** a page (from 1) of the shared lock themes of a fandom (artistID 0: of all fandoms), approved (isAuth) or waiting; downloadSort: most downloaded first, else newest first */
    public static String getLockTheme(String artistID, boolean isAuth, int pageIndex, int displayCount, boolean downloadSort) {
        // The booleans go in as true or false, and artistID goes in unencoded.
        StringBuilder url = new StringBuilder();

        url.append("http://db.idolhub.example")
                .append("/idol/getLockTheme.do?artistID=").append(artistID)
                .append("&isAuth=").append(isAuth)
                .append("&pageIndex=").append(pageIndex)
                .append("&displayCount=").append(displayCount)
                .append("&downloadSort=").append(downloadSort);

        return url.toString();
    }

    public static String getLockTheme(int artistID, boolean isAuth, int pageIndex, int displayCount, boolean downloadSort) {
        // Turns the int into its decimal text and reuses the String version, so both overloads
        // build the same URL; for example, 0 becomes "0".
        return getLockTheme(String.valueOf(artistID), isAuth, pageIndex, displayCount, downloadSort);
    }

    /** a page (from 1) of the removed lock themes of a fandom (artistID 0: of all fandoms) */
    public static String getRemovedLockTheme(int artistID, int pageIndex, int displayCount) {
        // The page is chosen by pageIndex and displayCount, as in getLockTheme.
        StringBuilder url = new StringBuilder();

        url.append("http://db.idolhub.example")
                .append("/idol/getRemovedLockTheme.do?artistID=").append(artistID)
                .append("&pageIndex=").append(pageIndex)
                .append("&displayCount=").append(displayCount);

        return url.toString();
    }

    /** shares a lock theme whose images are already uploaded (their urls in filename and starProfile); it waits for approval */
    public static String createLockTheme(LockThemeDTO dto, String artistID) {
        StringBuilder url = new StringBuilder();

        // The image lists and the two styles are sent as their toString() forms, encoded, so they
        // must not be null. Both dates are encoded as given.
        url.append("http://db.idolhub.example")
                .append("/idol/createLockTheme.do?artistID=").append(artistID)
                .append("&userID=").append(dto.userID)
                .append("&title=").append(StringUtil.URLEncode(dto.title))
                .append("&createDate=").append(StringUtil.URLEncode(dto.createDate))
                .append("&updateDate=").append(StringUtil.URLEncode(dto.updateDate))
                .append("&bgImages=").append(StringUtil.URLEncode(dto.bgImages.toString()))
                .append("&buttonImages=").append(StringUtil.URLEncode(dto.buttonImages.toString()))
                .append("&starProfile=").append(StringUtil.URLEncode(dto.starProfile))
                .append("&clockStyle=").append(StringUtil.URLEncode(dto.clockStyle.toString()))
                .append("&balloonStyle=").append(StringUtil.URLEncode(dto.balloonStyle.toString()));

        return url.toString();
    }

    /** approves (isAuth) or holds back a shared lock theme */
    public static String authLockTheme(int lockID, boolean isAuth, String artistID) {
        StringBuilder url = new StringBuilder();

        // isAuth goes in as true or false for the theme's id.
        url.append("http://db.idolhub.example")
                .append("/idol/authLockTheme.do?lockID=").append(lockID)
                .append("&isAuth=").append(isAuth)
                .append("&artistID=").append(artistID);

        return url.toString();
    }

    /** moves a shared lock theme to the removed ones */
    public static String removeLockTheme(int lockID, String artistID) {
        StringBuilder url = new StringBuilder();

        // Needs only the theme id and artistID.
        url.append("http://db.idolhub.example")
                .append("/idol/removeLockTheme.do?lockID=").append(lockID)
                .append("&artistID=").append(artistID);

        return url.toString();
    }

    /** one shared lock theme, counted as a download */
    public static String downloadLockTheme(int lockID) {
        StringBuilder url = new StringBuilder();

        // Only the theme id is sent.
        url.append("http://db.idolhub.example")
                .append("/idol/downloadLockTheme.do?lockID=").append(lockID);

        return url.toString();
    }

    public static String getAlbumList(String artistID) {
        StringBuilder url = new StringBuilder();

        // Albums are listed for the artist, localised by the language code.
        url.append("http://db.idolhub.example")
                .append("/idol/getAlbumList.do?artistID=").append(artistID)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    public static String getSongList(String albumID) {
        StringBuilder url = new StringBuilder();

        // Songs are listed for one album; albumID goes in unencoded.
        url.append("http://db.idolhub.example")
                .append("/idol/getSongList.do?albumID=").append(albumID)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    public static String updateRatingCount(String artistID, String countryCode) {
        StringBuilder url = new StringBuilder();

        // The category is fixed at "visitCount", so this builder only ever updates that one
        // counter.
        url.append("http://db.idolhub.example")
                .append("/idol/updateRatingCount.do?artistID=").append(artistID)
                .append("&countryCode=").append(countryCode)
                .append("&category=").append("visitCount");

        return url.toString();
    }

    public static String getYoutubeVideoListUrl(int startIndex, int displayCount, String searchTarget, boolean isMusic) {
        // Music searches always use the Music category and never advance pos, so the shuffled
        // rotation resumes where it left off on the next non-music search.
        if (isMusic) {
            youtubeCategory = YoutubeCategory.Music;
        } else {
            // switch to the next shuffled category at the start of every 100 results
            if (startIndex % 100 == 1) {
                // Only an index of the form 100k+1 switches. With displayCount 25, pages start at
                // 1, 26, 51, 76 and 101, so the category changes at 1 and at 101 and stays the
                // same on the pages in between.
                youtubeCategory = YoutubeCategory.values()[randomPos.get(pos)];
                // pos wraps to 0 after the last shuffled position, so the three categories repeat
                // in the same shuffled order.
                if (++pos == categoryCount) pos = 0;
            }
        }
        // UTF-8 is a charset every Java platform must support, so this catch block is not reached
        // in practice.
        try {
            searchTarget = URLEncoder.encode(searchTarget, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        StringBuilder sb = new StringBuilder();
        // lang is the language code's enum name(), not its value field. youtubeCategory is read
        // after the switch above, so this request already uses any new category.
        sb.append("http://gdata.youtube.com/feeds/api/videos?category=").append(youtubeCategory.name())
                .append("&alt=json")
                .append("&q=").append(searchTarget)
                .append("&start-index=").append(startIndex)
                .append("&max-results=").append(displayCount)
                .append("&lang=").append(LocaleUtil.getLanguageCode(context).name());
        return sb.toString();

    }

    /** the same video feed, searched by words; pageToken is the start-index of the page (empty: the first page) */
    public static String getYoutubeListByKeywordSearch(int displayCount, String searchTarget, String pageToken) {
        // The search words are encoded the same way as in getYoutubeVideoListUrl.
        try {
            searchTarget = URLEncoder.encode(searchTarget, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        StringBuilder sb = new StringBuilder();
        // This feed request sends no category, so the shared rotation state is neither read nor
        // changed here.
        sb.append("http://gdata.youtube.com/feeds/api/videos?alt=json")
                .append("&q=").append(searchTarget)
                .append("&start-index=").append(StringUtil.isEmpty(pageToken) ? "1" : pageToken)
                .append("&max-results=").append(displayCount);
        return sb.toString();
    }

    /** the feed entries of these videos (comma-separated ids) */
    public static String getYoutubeVideos(ArrayList<YoutubeVideoDTO> videos) {
        // Joins the video ids with commas, with no comma before the first. For example, ids "a"
        // and "b" give "a,b", and an empty list gives an empty id value.
        StringBuilder ids = new StringBuilder();
        for (YoutubeVideoDTO video : videos) {
            if (ids.length() > 0) ids.append(',');
            ids.append(video.youtubeLink);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("http://gdata.youtube.com/feeds/api/videos?alt=json")
                .append("&id=").append(ids)
                .append("&max-results=").append(videos.size());
        return sb.toString();
    }

    /** the playlists of a channel; displayCount < 0: all of them */
    public static String getYoutubeListByChannelID(String channelID, int displayCount) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://gdata.youtube.com/feeds/api/users/").append(channelID).append("/playlists?alt=json");
        // Only a positive count limits the list, so 0 also asks for all playlists.
        if (displayCount > 0)
            sb.append("&max-results=").append(displayCount);
        return sb.toString();
    }

    /** the videos of the first of these playlists */
    public static String getPlayListItems(ArrayList<String> playListIDs) {
        StringBuilder sb = new StringBuilder();
        // Only element 0 is used. The list must hold at least one id, or get(0) throws
        // IndexOutOfBoundsException.
        sb.append("http://gdata.youtube.com/feeds/api/playlists/").append(playListIDs.get(0)).append("?alt=json");
        return sb.toString();
    }

    public static String isDuplicateAddictedUserName(String userName) {
        StringBuilder url = new StringBuilder();

        // This goes through the "/v3" prefix. userName is appended as given, without encoding.
        url.append("http://db.idolhub.example")
                .append("/v3")
                .append("/user/isDuplicateAddictedUserName.do")
                .append("?userName=").append(userName);

        return url.toString();
    }

    public static String getInterstitialNotice(Context context) {
        StringBuilder sb = new StringBuilder();
        // Takes its own context, so it works without init. It sends the language code's value, the
        // device's time-zone offset from DateUtil and the fixed artistID "179917".
        sb.append("http://db.idolhub.example")
                .append("/v3")
                .append("/idol/getInterstitialNotice.do?countryCode=").append(LocaleUtil.getLanguageCode(context).value)
                .append("&time_zone=").append(DateUtil.getTimeZoneOffset())
                .append("&artistID=").append("179917");
        return sb.toString();
    }

    public static String getStoreLink() {
        // The path takes no parameters.
        return "http://db.idolhub.example"
                + "/idol/getStoreLink.do";
    }

    public static String registerUserGCM(boolean isRegister) {
        StringBuilder sb = new StringBuilder();

        // The device is identified by the advertising id, and the push registration id comes from
        // GCMRegisterHelper.
        sb.append("http://db.idolhub.example")
                .append("/idol/registerUserGCM.do?isRegister=").append(isRegister)
                .append("&adid=").append(CommonUtil.getAndroidAdId(context))
                .append("&gcmID=").append(GCMRegisterHelper.getInstance().getRegistrationId(context))
        ;
        return sb.toString();
    }

    public static String getArtistIDAndCountryCodeParam(Context context) {
        // Has no leading '?' or '&'. login and autoLogin place it right after '?', while
        // insertUserWith puts a '&' in front of it. The artistID is fixed and the language code is
        // appended through its string form.
        return "artistID=179917&countryCode=" + LocaleUtil.getLanguageCode(context);
    }

    public static String getSettingInfo(String lastSettingCheck) {
        StringBuilder sb = new StringBuilder();

        // countryCode is the country code object's string form, not its value field as in
        // findEmail. lastSettingCheck is encoded.
        sb.append("http://db.idolhub.example")
                .append("/idol/getSettingInfo.do?artistID=").append("179917")
                .append("&lastSettingCheck=").append(StringUtil.URLEncode(lastSettingCheck))
                .append("&countryCode=").append(LocaleUtil.getCountryCode(context))
        ;
        return sb.toString();
    }

    public static String getLikeUserList(LikeUserPageDTO likeUserPageDTO) {
        StringBuilder url = new StringBuilder();

        // The category goes in as its enum name. pivotTime is always sent and encoded, even on the
        // first page.
        url.append("http://db.idolhub.example")
                .append("/idol/getLikeUserList.do?index=").append(likeUserPageDTO.index)
                .append("&category=").append(likeUserPageDTO.category.name())
                .append("&startPoint=").append(likeUserPageDTO.startPoint)
                .append("&displayCount=").append(likeUserPageDTO.displayCount)
                .append("&pivotTime=").append(StringUtil.URLEncode(likeUserPageDTO.pivotTime));

        return url.toString();
    }

    public static String getNoticeList() {
        StringBuilder url = new StringBuilder();

        // This overload sends no type and no paging, only the language code and the fixed
        // artistID.
        url.append("http://db.idolhub.example")
                .append("/idol/getNoticeList.do?countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&artistID=").append("179917");

        return url.toString();
    }

    /** notices of a type (1: pop-up notices, 5: the fandom's notice board), startPoint / displayCount for paging */
    public static String getNoticeList(String artistID, int noticeType, int startPoint, int displayCount) {
        StringBuilder url = new StringBuilder();

        // Unlike the no-argument overload, the caller chooses the artist.
        url.append("http://db.idolhub.example")
                .append("/idol/getNoticeList.do?countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&artistID=").append(artistID)
                .append("&noticeType=").append(noticeType)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(displayCount);

        return url.toString();
    }

    /** the agency's notices of a fandom, startPoint / displayCount for paging */
    public static String getAgencyNoticeList(String artistID, int startPoint, int displayCount) {
        StringBuilder url = new StringBuilder();

        // Paging follows the same startPoint and displayCount scheme as getNoticeList.
        url.append("http://db.idolhub.example")
                .append("/idol/getAgencyNoticeList.do?countryCode=").append(LocaleUtil.getLanguageCode(context))
                .append("&artistID=").append(artistID)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(displayCount);

        return url.toString();
    }

    public static String deleteAgencyNotice(int noticeID, String artistID) {
        StringBuilder url = new StringBuilder();

        // Identifies the notice by its id together with the artist.
        url.append("http://db.idolhub.example")
                .append("/idol/deleteAgencyNotice.do?noticeID=").append(noticeID)
                .append("&artistID=").append(artistID);

        return url.toString();
    }

    /** writes a notice (noticeID 0) or changes one; type NoticeDTO.TYPE_FANDOM or TYPE_AGENCY; an event_end makes it an event */
    public static String insertOrModifyNotice(String artistID, NoticeDTO dto) {
        StringBuilder url = new StringBuilder();

        // A noticeID of 0 selects insertion; any other id changes that notice. The title and
        // content are encoded.
        url.append("http://db.idolhub.example")
                .append("/idol/insertOrModifyNotice.do?noticeID=").append(dto.noticeID)
                .append("&artistID=").append(artistID)
                .append("&type=").append(dto.type)
                .append("&title=").append(StringUtil.URLEncode(dto.title))
                .append("&content=").append(StringUtil.URLEncode(dto.content))
                .append("&event_end=");
        // The event_end key is always present; with no end date its value stays empty. When set,
        // the "yyyy-MM-dd HH:mm:ss" text is encoded because it contains a space and colons.
        if (dto.event_end != null)
            url.append(StringUtil.URLEncode(DateUtil.calendarToStr(dto.event_end, "yyyy-MM-dd HH:mm:ss")));

        return url.toString();
    }

    /** whether the user joined an event (type 1: a notice's event, itemID its noticeCode) */
    public static String getEventInfo(int type, int itemID) {
        StringBuilder url = new StringBuilder();

        // Both values go in as plain ints.
        url.append("http://db.idolhub.example")
                .append("/idol/getEventInfo.do?type=").append(type)
                .append("&itemID=").append(itemID);

        return url.toString();
    }

    public static String joinEvent(EventUserDTO dto) {
        StringBuilder url = new StringBuilder();

        // The personal fields (real name, phone number and birthday) are each encoded.
        url.append("http://db.idolhub.example")
                .append("/idol/joinEvent.do?type=").append(dto.type)
                .append("&itemID=").append(dto.itemID)
                .append("&realName=").append(StringUtil.URLEncode(dto.realName))
                .append("&cellPhone=").append(StringUtil.URLEncode(dto.cellPhone))
                .append("&birthDay=").append(StringUtil.URLEncode(dto.birthDay));

        return url.toString();
    }

    public static String getEventJoinedUserList(int type, int itemID, String artistID, int startPoint, int displayCount) {
        StringBuilder url = new StringBuilder();

        // Lists the users who joined one event item, paged by startPoint and displayCount.
        url.append("http://db.idolhub.example")
                .append("/idol/getEventJoinedUserList.do?type=").append(type)
                .append("&itemID=").append(itemID)
                .append("&artistID=").append(artistID)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(displayCount);

        return url.toString();
    }

    /** a user's scrap collections; with an item (itemType, realID; 0 for none) each tells whether it holds the item */
    public static String getCollectionList(long userID, int itemType, long realID, int startPoint, int displayCount) {
        StringBuilder url = new StringBuilder();

        // With itemType and realID both 0, no item is being checked and only the collections are
        // listed.
        url.append("http://db.idolhub.example")
                .append("/user/getCollectionList.do?userID=").append(userID)
                .append("&itemType=").append(itemType)
                .append("&realID=").append(realID)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(displayCount);

        return url.toString();
    }

    /** makes a collection of the user (collectionID 0 or less) or changes its name and cover */
    public static String insertOrModifyCollection(ScrapCollectionDTO dto) {
        StringBuilder url = new StringBuilder();

        // A null cover image becomes an empty value rather than the text null; a set one is
        // encoded.
        url.append("http://db.idolhub.example")
                .append("/user/insertOrModifyCollection.do?collectionID=").append(dto.collectionID)
                .append("&name=").append(StringUtil.URLEncode(dto.name))
                .append("&coverImage=").append(dto.coverImage == null ? "" : StringUtil.URLEncode(dto.coverImage));

        return url.toString();
    }

    /** the user's collections in their new order (ids joined by commas) */
    public static String reorderCollection(ArrayList<ScrapCollectionDTO> collections) {
        // Joins the ids in list order with no leading comma. For example, collections with ids 3,
        // 1 and 2 give "collectionIDs=3,1,2", and an empty list gives an empty value.
        StringBuilder ids = new StringBuilder();
        for (ScrapCollectionDTO dto : collections) {
            if (ids.length() > 0) ids.append(',');
            ids.append(dto.collectionID);
        }

        return "http://db.idolhub.example" + "/user/reorderCollection.do?collectionIDs=" + ids;
    }

    public static String deleteCollection(ScrapCollectionDTO dto) {
        // Needs only the collection's id.
        return "http://db.idolhub.example" + "/user/deleteCollection.do?collectionID=" + dto.collectionID;
    }

    public static String getCollectionItemList(long collectionID, int startPoint, int displayCount) {
        StringBuilder url = new StringBuilder();

        // The items of one collection are paged by startPoint and displayCount.
        url.append("http://db.idolhub.example")
                .append("/user/getCollectionItemList.do?collectionID=").append(collectionID)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(displayCount);

        return url.toString();
    }

    /** puts a post (itemType 1) or a picture (itemType 2, with its url) into a collection */
    public static String insertItemToCollection(long collectionID, ScrapItemDTO dto, String imageUrl) {
        StringBuilder url = new StringBuilder();

        // The item type goes in as its numeric value. A null imageUrl becomes an empty value,
        // which is the case for posts.
        url.append("http://db.idolhub.example")
                .append("/user/insertItemToCollection.do?collectionID=").append(collectionID)
                .append("&itemType=").append(dto.itemType.value)
                .append("&realID=").append(dto.realID)
                .append("&url=").append(imageUrl == null ? "" : StringUtil.URLEncode(imageUrl));

        return url.toString();
    }

    /** the items of a collection in their new order (ids joined by commas) */
    public static String reorderItemInCollection(long collectionID, ArrayList<ScrapItemDTO> items) {
        // The item ids are joined the same way as in reorderCollection, in list order.
        StringBuilder ids = new StringBuilder();
        for (ScrapItemDTO dto : items) {
            if (ids.length() > 0) ids.append(',');
            ids.append(dto.itemID);
        }

        return "http://db.idolhub.example" + "/user/reorderItemInCollection.do?collectionID=" + collectionID + "&itemIDs=" + ids;
    }

    public static String deleteItemFromCollection(long collectionID, long itemID) {
        // Identifies the item by both the collection id and the item id.
        return "http://db.idolhub.example" + "/user/deleteItemFromCollection.do?collectionID=" + collectionID + "&itemID=" + itemID;
    }

    // -------------------- Talk board -----------------------

    /** talks of a fandom; orderType 1: newest first, 2: hottest first */
    public static String getTalkList(String artistID, int orderType, int startPoint, int displayCount) {
        StringBuilder url = new StringBuilder();

        // Pages with startPoint and displayCount; countryCode here is the language code.
        url.append("http://db.idolhub.example")
                .append("/idol/getTalkList.do?artistID=").append(artistID)
                .append("&orderType=").append(orderType)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(displayCount)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    /** whether the logged-in user may write a talk now (one a day) */
    public static String isAbleToWriteTalk() {
        // Takes no parameters, so the server decides from the session alone.
        return "http://db.idolhub.example" + "/idol/isAbleToWriteTalk.do";
    }

    /** the logged-in user's talks (and with includeReply those they commented on), between startTime and endTime (GMT yyyy-MM-dd-HH-mm-ss) if usePeriod */
    public static String searchTalk(String artistID, RequestBundle<TalkDTO> requestBundle, boolean includeReply, boolean usePeriod, String startTime, String endTime) {
        StringBuilder url = new StringBuilder();

        // startTime and endTime are always sent and encoded, even when usePeriod is false; only
        // the flag tells the server whether to apply them.
        url.append("http://db.idolhub.example")
                .append("/idol/searchTalk.do?artistID=").append(artistID)
                .append("&startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount)
                .append("&includeReply=").append(includeReply)
                .append("&usePeriod=").append(usePeriod)
                .append("&startTime=").append(StringUtil.URLEncode(startTime))
                .append("&endTime=").append(StringUtil.URLEncode(endTime));

        return url.toString();
    }

    public static String getTalk(long talkID) {
        // Only the talk id is sent.
        return "http://db.idolhub.example" + "/idol/getTalk.do?talkID=" + talkID;
    }

    public static String insertTalk(TalkDTO talkDTO) {
        StringBuilder url = new StringBuilder();

        // The contents are first turned into JSON by JSonMessageUtil and then encoded, so the
        // whole array fits in one parameter. The category goes in as its numeric value.
        url.append("http://db.idolhub.example")
                .append("/idol/insertTalk.do?artistID=").append(talkDTO.artistID)
                .append("&title=").append(StringUtil.URLEncode(talkDTO.title))
                .append("&content=").append(StringUtil.URLEncode(JSonMessageUtil.toJson(talkDTO.getContents())))
                .append("&anonymous=").append(talkDTO.anonymous)
                .append("&talkCategory=").append(talkDTO.talkCategory.value)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    public static String updateTalk(TalkDTO talkDTO) {
        StringBuilder url = new StringBuilder();

        // Sends no artistID or countryCode, unlike insertTalk; the talk is identified by its id
        // alone.
        url.append("http://db.idolhub.example")
                .append("/idol/updateTalk.do?talkID=").append(talkDTO.talkID)
                .append("&title=").append(StringUtil.URLEncode(talkDTO.title))
                .append("&content=").append(StringUtil.URLEncode(JSonMessageUtil.toJson(talkDTO.getContents())))
                .append("&anonymous=").append(talkDTO.anonymous)
                .append("&talkCategory=").append(talkDTO.talkCategory.value);

        return url.toString();
    }

    public static String deleteTalk(TalkDTO talkDTO) {
        // Identifies the talk by its id together with its artistID.
        return "http://db.idolhub.example" + "/idol/deleteTalk.do?talkID=" + talkDTO.talkID + "&artistID=" + talkDTO.artistID;
    }

    // -------------------- Comments of posts, talks, pictures -----------------------

    /** comments of a post, talk or picture (messageType), oldest first; pivotTime keeps the pages of one list together */
    public static String getCommentList(String artistID, CommentDTO.MessageType messageType, long parentID, RequestBundle<CommentDTO> requestBundle) {
        StringBuilder url = new StringBuilder();

        // The message type goes in as its numeric value, with paging by startPoint and
        // displayCount.
        url.append("http://db.idolhub.example")
                .append("/idol/getCommentList.do?artistID=").append(artistID)
                .append("&messageType=").append(messageType.value)
                .append("&parentID=").append(parentID)
                .append("&startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount);

        // The pivot must be a String and is added only after the first page has set one.
        if (requestBundle.pivot != null) {
            url.append("&pivotTime=").append(StringUtil.URLEncode((String) requestBundle.pivot));
        }

        return url.toString();
    }

    /** the comment's contents go as a JSON array (JSonMessageUtil.toJson) */
    public static String insertComment(String artistID, CommentDTO commentDTO) {
        StringBuilder url = new StringBuilder();

        // messageType goes in through its string form, and parentID links the comment to the post,
        // talk or picture it belongs to.
        url.append("http://db.idolhub.example")
                .append("/idol/insertComment.do?artistID=").append(artistID)
                .append("&messageType=").append(commentDTO.messageType)
                .append("&parentID=").append(commentDTO.parentID)
                .append("&content=").append(StringUtil.URLEncode(JSonMessageUtil.toJson(commentDTO.getContents())))
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    public static String deleteComment(CommentDTO commentDTO) {
        StringBuilder url = new StringBuilder();

        // The comment's id comes from the DTO's num field.
        url.append("http://db.idolhub.example")
                .append("/idol/deleteComment.do?commentID=").append(commentDTO.num)
                .append("&messageType=").append(commentDTO.messageType)
                .append("&parentID=").append(commentDTO.parentID);

        return url.toString();
    }

    /** users whose name contains searchTarget (for @mentions) */
    public static String userSearch(String searchTarget, RequestBundle<FollowDTO> requestBundle) {
        StringBuilder url = new StringBuilder();

        // The search text is encoded, and the results page by startPoint and displayCount.
        url.append("http://db.idolhub.example")
                .append("/user/userSearch.do?searchTarget=").append(StringUtil.URLEncode(searchTarget))
                .append("&startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount);

        return url.toString();
    }

    // -------------------- Reactions and reports -----------------------

    /** like or share (ReactionDTO.ReactionType) a post, picture or schedule; liking twice takes the like back */
    public static String insertReaction(ReactionDTO reactionDTO) {
        StringBuilder url = new StringBuilder();

        // The target kind, the reaction type and both ids go in as they are in the DTO.
        url.append("http://db.idolhub.example")
                .append("/idol/insertReaction.do?artistID=").append(reactionDTO.artistID)
                .append("&reactionTarget=").append(reactionDTO.reactionTarget)
                .append("&reactionType=").append(reactionDTO.reactionType)
                .append("&targetID=").append(reactionDTO.targetID)
                .append("&targetUserID=").append(reactionDTO.targetUserID);

        return url.toString();
    }

    public static String insertReport(ReportDTO reportDTO) {
        StringBuilder url = new StringBuilder();

        // The reporter is sent both as a device id (encoded) and as a user id.
        url.append("http://db.idolhub.example")
                .append("/idol/insertReport.do?artistID=").append(reportDTO.artistID)
                .append("&reportTarget=").append(reportDTO.reportTarget)
                .append("&reportType=").append(reportDTO.reportType)
                .append("&targetID=").append(reportDTO.targetID)
                .append("&targetUserID=").append(reportDTO.targetUserID)
                .append("&reportUserUUID=").append(StringUtil.URLEncode(reportDTO.reportUserUUID))
                .append("&reportUserID=").append(reportDTO.reportUserID);

        return url.toString();
    }

    public static String deleteReport(ReportDTO reportDTO) {
        StringBuilder url = new StringBuilder();

        // Identifies the report by its target and its reporter, so no report id is needed.
        url.append("http://db.idolhub.example")
                .append("/idol/deleteReport.do?artistID=").append(reportDTO.artistID)
                .append("&reportTarget=").append(reportDTO.reportTarget)
                .append("&targetID=").append(reportDTO.targetID)
                .append("&reportUserUUID=").append(StringUtil.URLEncode(reportDTO.reportUserUUID))
                .append("&reportUserID=").append(reportDTO.reportUserID);

        return url.toString();
    }

    // -------------------- Hashtags, board copy, help -----------------------

    /** posts with a hashtag; orderBy 0: most liked first, 1: newest first */
    public static String getHashTagPostList(RequestBundle<MessageDTO> requestBundle, String artistID, int orderBy, HashTagDTO hashTagDTO) {
        StringBuilder url = new StringBuilder();

        // The hashtag is encoded, since it can hold '#' and non-ASCII letters.
        url.append("http://db.idolhub.example")
                .append("/idol/getHashTagPostList.do?artistID=").append(artistID)
                .append("&hashTag=").append(StringUtil.URLEncode(hashTagDTO.hashTag))
                .append("&orderBy=").append(orderBy)
                .append("&startPoint=").append(requestBundle.startPoint)
                .append("&displayCount=").append(requestBundle.displayCount)
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        // The pivot must be a String and is added only after the first page.
        if (requestBundle.pivot != null) {
            url.append("&pivotTime=").append(StringUtil.URLEncode((String) requestBundle.pivot));
        }

        return url.toString();
    }

    /** copies a timeline post to a board (target 201: the fandom's board, 200: the common board) */
    public static String copyTimelineToBoard(long messageID, int target) {
        // Both values go in as plain numbers.
        return "http://db.idolhub.example" + "/idol/copyTimelineToBoard.do?messageID=" + messageID + "&target=" + target;
    }

    /** the help page of a screen (helpType 1: the talk board) */
    public static String getHelp(Context context, int helpType) {
        StringBuilder url = new StringBuilder();

        // Takes its own context, so it works without init; the artistID is the same fixed value
        // used in getArtistIDAndCountryCodeParam.
        url.append("http://db.idolhub.example")
                .append("/idol/getHelp.do?helpType=").append(helpType)
                .append("&artistID=").append("179917")
                .append("&countryCode=").append(LocaleUtil.getLanguageCode(context));

        return url.toString();
    }

    // -------------------- Star time, home data hub, points, native ads -----------------------

    /** the records of a star time (yyyyMMddHHmm) of a member, best first, 30 from startPoint on */
    public static String getStarTimeResult(long yyyyMMddHHmm, int artistPersonalID, int startPoint) {
        StringBuilder url = new StringBuilder();

        // The time is sent as the digits of the yyyyMMddHHmm number, and the page size is fixed at
        // 30.
        url.append("http://db.idolhub.example")
                .append("/idol/getStarTimeResult.do?yyyyMMddHHmm=").append(yyyyMMddHHmm)
                .append("&artistPersonalID=").append(artistPersonalID)
                .append("&startPoint=").append(startPoint)
                .append("&displayCount=").append(30);

        return url.toString();
    }

    /** whether the fandom has its own fan fiction / fan art board, and its board table */
    public static String ownboard(String artistID) {
        // artistID goes in unencoded.
        return "http://db.idolhub.example" + "/idol/ownboard.do?artistID=" + artistID;
    }

    /** reports a reward video watched to its end (event "sv2016", platform "UnityAds") */
    public static String showVideo(String event, String platform, int userID, String artistID, String deviceID) {
        StringBuilder url = new StringBuilder();

        // The event, the platform and the device id are encoded; the user id and artistID are not.
        url.append("http://db.idolhub.example")
                .append("/idol/showVideo.do?event=").append(StringUtil.URLEncode(event))
                .append("&platform=").append(StringUtil.URLEncode(platform))
                .append("&userID=").append(userID)
                .append("&artistID=").append(artistID)
                .append("&deviceID=").append(StringUtil.URLEncode(deviceID));

        return url.toString();
    }

    /** the schedule categories of each day of a month (the month of datetime) */
    public static String getMonthlySchedule(SchedulePageDTO schedulePageDTO) {
        StringBuilder url = new StringBuilder();

        // This uses DateUtil.calendarToStr with the same first-of-month pattern as
        // getMonthSchedule, and the language code comes from the DTO.
        url.append("http://db.idolhub.example")
                .append("/idol/getMonthlySchedule.do?date=").append(DateUtil.calendarToStr(schedulePageDTO.datetime, "yyyyMM01"))
                .append("&artistID=").append(schedulePageDTO.artistID)
                .append("&languageCode=").append(schedulePageDTO.languageCode);

        return url.toString();
    }

    /** the user's notes, newest first, 30 from startPoint on */
    public static String getNoteLists(int startPoint) {
        // Only the start point varies; the page size is fixed at 30.
        return "http://db.idolhub.example" + "/idol/getNoteLists.do?startPoint=" + startPoint + "&displayCount=30";
    }

    public static String clickNativeAd(String uuid, long userID, int adId, int artistID) {
        // Takes the same four values as viewNativeAds and differs only in the path; the uuid is
        // encoded.
        return "http://db.idolhub.example" + "/idol/clickNativeAd.do?uuid=" + StringUtil.URLEncode(uuid)
                + "&userID=" + userID + "&adId=" + adId + "&artistID=" + artistID;
    }

    public static String viewNativeAds(String uuid, long userID, int adId, int artistID) {
        // This is the view counterpart of clickNativeAd, with the same parameters.
        return "http://db.idolhub.example" + "/idol/viewNativeAds.do?uuid=" + StringUtil.URLEncode(uuid)
                + "&userID=" + userID + "&adId=" + adId + "&artistID=" + artistID;
    }

    // -------------------- Schedule answers -----------------------

    /** an answer to a schedule's question; the contents go as a JSON array */
    public static String insertScheduleAnswer(long qID, long pageID, String content) {
        StringBuilder url = new StringBuilder();

        // The content string is encoded as given; any JSON wrapping happens before the call.
        url.append("http://db.idolhub.example")
                .append("/idol/insertScheduleAnswer.do?qID=").append(qID)
                .append("&pageID=").append(pageID)
                .append("&content=").append(StringUtil.URLEncode(content));

        return url.toString();
    }

    public static String updateScheduleAnswer(long aID, String content) {
        StringBuilder url = new StringBuilder();

        // The answer is identified by its id alone, and the new content is encoded.
        url.append("http://db.idolhub.example")
                .append("/idol/updateScheduleAnswer.do?aID=").append(aID)
                .append("&content=").append(StringUtil.URLEncode(content));

        return url.toString();
    }

    public static String getUserPageInfo(int userIndex) {
        StringBuilder sb = new StringBuilder();

        // Sends the viewer's own index next to the page owner's, so a user must be loaded in
        // MainUserCtrl.
        sb.append("http://db.idolhub.example")
                .append("/user/getUserPageInfo.do?userID=").append(userIndex)
                .append("&myUserID=").append(MainUserCtrl.getInstance().userInfo.userIndex);


        return sb.toString();
    }
}
