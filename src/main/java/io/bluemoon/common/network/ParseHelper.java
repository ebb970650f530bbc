/*
 * Turns JSON answer text into app DTOs, with one static method per kind of answer. Each method
 * reads a named top-level array or object and appends one DTO per element to a list that the
 * caller passes in and owns. Most list methods return null, and a few return a paging or summary
 * value instead: the last image or follow index, a rank flag, a user count, a result word or a
 * next-page token. Errors are caught inside each method and printed, so a failure partway leaves
 * the entries already appended in the list. init must store a Context before getVoiceCollection,
 * getFandomList or getArtistList_v2 run, because they read strings or the locale through it.
 */
package io.bluemoon.common.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.AlbumSongDTO;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.CommunicateDTO;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.LikeUserDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.db.dto.EventUserDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;
import io.bluemoon.db.dto.StarTimeResultDTO;
import io.bluemoon.db.dto.StoreLink;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ParseHelper {

    /**
     * Held statically for the life of the process and null until init runs. getFandomList and
     * getArtistList_v2 catch any Exception, so a null here makes them add nothing.
     * getVoiceCollection catches only JSONException, so a null here reaches its caller for an
     * entry that needs the more-artists string.
     */
    private static Context context;

    /**
     * Must run before the locale- or resource-reading parsers, and a later call replaces the
     * stored Context for all of them.
     */
    public static void init(Context context) {
        ParseHelper.context = context;
    }


    /**
     * Collects only the email of each element of "userInfoDTO". A missing email becomes an empty
     * string through optString, and the entry is still added. Returns null, and a non-object
     * element ends the loop with earlier entries kept.
     */
    public static Object getUserEmailList(ArrayList<UserInfoDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("userInfoDTO");
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jsonObj = jArray.getJSONObject(i);
                String email = jsonObj.optString("email");

                UserInfoDTO dto = new UserInfoDTO();
                dto.email = email;
                arrTemp.add(dto);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // -------------------- Shared Voice -----------------------
    public static VoiceCollectionDTO getVoiceItem(String rawJson) {
        // Created before parsing, so the caller always gets an object. On a JSONException the
        // fields set so far stay and the rest keep their defaults.
        VoiceCollectionDTO dto = new VoiceCollectionDTO();
        try {
            JSONObject obj = new JSONObject(rawJson);

            JSONObject jsonObj;
            // The answer may wrap the voice in a "getVoiceItem" object or be the voice itself. The
            // test is a substring search of the raw text rather than a key lookup.
            if(rawJson.contains("getVoiceItem")) {
                jsonObj = obj.getJSONObject("getVoiceItem");
            } else {
                jsonObj = obj;
            }

            String artistName = jsonObj.optString("artistName");
            dto.imageLink = jsonObj.optString("imageLink");
            dto.audioLink = jsonObj.optString("audioLink");
            dto.content = jsonObj.optString("content");
            dto.userName = jsonObj.optString("voiceUploader");
            // "peapleCount", "voiceCollectionID" and "epending" are read with getInt, so a missing
            // one throws and leaves artistName unset.
            dto.peopleCount = jsonObj.getInt("peapleCount");
            dto.voiceCollectionID = jsonObj.getInt("voiceCollectionID");
            // The count includes the first named artist, so one is taken off to get the number of
            // others: 3 becomes 2, and the name reads as that artist plus two more.
            dto.peopleCount--;
            dto.ePending = jsonObj.getInt("epending");
            // With no others (a count of 1, or a count of 0 that drops to -1), only the name
            // passed through StringUtil.removeParenthesisAfter is shown.
            if (dto.peopleCount > 0) {
                dto
                        .artistName = StringUtil.removeParenthesisAfter(artistName) + " 외 " + dto.peopleCount + "명";
            } else {
                dto.artistName = StringUtil.removeParenthesisAfter(artistName);
            }
            // A pending voice (epending 1) shows the Constants.VOICE_ETC_BACKGROUND image in place
            // of its own.
            if (dto.ePending == 1) {
                dto.imageLink = Constants.VOICE_ETC_BACKGROUND;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Builds one VoiceCollectionDTO per element of "VoiceCollectionList" using optional reads, so
     * missing fields fall back to 0 or "" instead of ending the loop. Returns null.
     */
    public static Object getVoiceCollection(ArrayList<VoiceCollectionDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("VoiceCollectionList");
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jsonObj = null;
                try {
                    // An element that is not an object is logged and skipped, and the loop goes on
                    // with the next one.
                    jsonObj = jArray.getJSONObject(i);
                } catch (Exception e) {
                    System.out.println("parsingJson_VoiceCollectionList : jArray = " + e.toString());
                    continue;
                }
                if (jsonObj == null) continue;

                int voiceCollectionID = jsonObj.optInt("voiceCollectionID");
                String artistID = jsonObj.optString("artistID");
                int ePending = jsonObj.optInt("epending");
                String audioLink = jsonObj.optString("audioLink");
                String content = jsonObj.optString("content");
                String imageLink = jsonObj.optString("imageLink");
                String artistName = jsonObj.optString("artistName");
                String userName = jsonObj.optString("voiceUploader");

                int peapleCount = jsonObj.optInt("peapleCount");

                int tagPresetID = jsonObj.optInt("tagPresetID");
                String hashcode = jsonObj.optString("hashCode");

                VoiceCollectionDTO dto = new VoiceCollectionDTO();
                dto.voiceCollectionID = voiceCollectionID;
                dto.artistID = artistID;
                dto.audioLink = audioLink;
                dto.content = content;
                dto.ePending = ePending;
                dto.imageLink = imageLink;
                dto.hashCode = hashcode;


                // Same one-off adjustment as getVoiceItem, since the server count includes the
                // named artist. A missing count reads as 0 and becomes -1, which takes the
                // plain-name branch.
                dto.peopleCount = peapleCount - 1;

                if (dto.peopleCount > 0) {
                    // Formats the shortened name and the number of others with the
                    // voiceTwoMoreArtist resource through the stored Context, so init must have
                    // run.
                    dto.artistName = context.getString(R.string.voiceTwoMoreArtist, StringUtil.removeParenthesisAfter(artistName), dto.peopleCount);

                } else {
                    dto.artistName = StringUtil.removeParenthesisAfter(artistName);

                }

                // The search key is the content with white space removed, followed by the raw
                // artist name rather than the shortened one shown.
                String removeSpaceContent = StringUtil.removeWhiteSpace(content);
                dto.searchString = removeSpaceContent + artistName;
                dto.userName = userName;

                dto.tagPresetID = tagPresetID;


                arrTemp.add(dto);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads "fandomList" into FandomInfoDTOs. Text fields are copied only when non-empty, so empty
     * ones keep the DTO's defaults.
     */
    public static Object getFandomList(ArrayList<FandomInfoDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("fandomList");

            // Looked up once through the stored Context and stamped on every entry.
            String languageCode = LocaleUtil.getLanguageCode(context).name();

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jsonObj = null;
                try {
                    jsonObj = jArray.getJSONObject(i);
                } catch (Exception e) {
                    System.out.println("parsingJson_MessageList : jArray : " + e.toString());
                    continue;
                }

                if (jsonObj == null) {
                    continue;
                }

                String artistID = jsonObj.optString("artistID");
                String name = jsonObj.optString("teamName");
                String imageLink = jsonObj.optString("imageLink");
                String storeLink = jsonObj.optString("storeLink");
                // These are getString and getInt reads, so a missing key throws. The outer catch
                // then ends the whole loop, and only the fandoms before it stay in the list.
                String debutInfo = jsonObj.getString("debutInfo");
                String teamInfo = jsonObj.getString("teamInfo");
                int isMan = jsonObj.getInt("isMan");
                int isGroup = jsonObj.getInt("isGroup");
                String registrationDate = jsonObj.getString("registrationDate");
                int popularityRating = jsonObj.getInt("popularityRating");
                String introduceApp = jsonObj.getString("introduceApp");
                String searchKeyword = jsonObj.getString("searchKeyword");

                FandomInfoDTO dto = new FandomInfoDTO();

                if (!StringUtil.isEmpty(searchKeyword)) dto.searchKeyword = searchKeyword;

                if (!StringUtil.isEmpty(artistID)) {
                    dto.artistID = artistID;
                }
                if (!StringUtil.isEmpty(name)) {
                    dto.name = name;
                }
                if (!StringUtil.isEmpty(imageLink)) {
                    dto.imageLink = imageLink;
                }
                if (!StringUtil.isEmpty(storeLink)) {
                    // The store link is itself JSON text, which StoreLink.FromJsonString turns
                    // into a StoreLink.
                    dto.storeLink = StoreLink.FromJsonString(storeLink);
                }
                if (!StringUtil.isEmpty(debutInfo)) {
                    dto.debutInfo = debutInfo;
                }
                if (!StringUtil.isEmpty(teamInfo)) {
                    dto.teamInfo = teamInfo;
                }
                dto.languageCode = languageCode;


                // The server sends 0/1 flags, and any positive value counts as true.
                dto.isMan = isMan > 0;
                dto.isGroup = isGroup > 0;

                if (!StringUtil.isEmpty(registrationDate)) {
                    dto.registrationDate = registrationDate;
                }
                dto.popularityRating = popularityRating;


                if (!StringUtil.isEmpty(introduceApp)) {
                    dto.introduceApp = introduceApp;
                }

                // Slots 0 to 3 of daily hold the visit, message, share and like counts in that
                // order, and weekly below uses the same order. Missing counts read as 0.
                dto.daily[0] = jsonObj.optInt("dailyVisit");
                dto.daily[1] = jsonObj.optInt("dailyMessage");
                dto.daily[2] = jsonObj.optInt("dailyShare");
                dto.daily[3] = jsonObj.optInt("dailyLike");


                dto.weekly[0] = jsonObj.optInt("weeklyVisit");
                dto.weekly[1] = jsonObj.optInt("weeklyMessage");
                dto.weekly[2] = jsonObj.optInt("weeklyShare");
                dto.weekly[3] = jsonObj.optInt("weeklyLike");

                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("CurrStarDataController parseJson 에러 : " + e);
        }
        return null;
    }


    /**
     * Each element of "IDolMessageList" is handed whole to MessageDTO.parse. optJSONObject gives
     * null for an element that is not an object, and that element is skipped instead of aborting
     * the loop.
     */
    public static Object getMessageList(ArrayList<MessageDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("IDolMessageList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.optJSONObject(i);
                if (jsonObj != null) arrTemp.add(MessageDTO.parse(jsonObj));
            }
        } catch (Exception e) {
            System.out.println("getMessageList 에러 : " + e);
        }
        return null;
    }

    /**
     * Reads the same "IDolMessageList" key as getMessageList but builds CommentDTOs field by
     * field. Every key except messageType is required, so a missing one ends the loop.
     */
    public static Object getCommentList(ArrayList<CommentDTO> arrTemp, String jsonData) {
        try {
            JSONObject obj = new JSONObject(jsonData);
            JSONArray jArray = obj.getJSONArray("IDolMessageList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String upImgUrl = json_data.getString("upImgUrl");
                int userIndex = json_data.getInt("userIndex");
                String name = json_data.getString("name");
                String registTime = json_data.getString("registTime");
                String content = json_data.getString("content");
                long num = json_data.getLong("num");
                long parentNum = json_data.getLong("parentNum");
                String artistID = json_data.getString("artistID");

                CommentDTO dto = new CommentDTO();
                dto.num = num;
                dto.parentNum = parentNum;
                dto.userIndex = userIndex;
                dto.name = name;
                dto.registTime = registTime;
                dto.content = content;

                // A JSON null image reads back as the text "null". That value is left out, so
                // upImgUrl keeps its default.
                if (!upImgUrl.equals("null")) {
                    dto.upImgUrl = upImgUrl;
                }
                if (!StringUtil.isEmpty(artistID)) {
                    dto.artistID = artistID;
                }

                // what CommentHelper shows: the writer, the parent and the contents (a JSON array in the newer answers)
                dto.userID = userIndex;
                dto.userName = name;
                dto.userImg = dto.upImgUrl;
                dto.parentID = parentNum;
                dto.messageType = json_data.optInt("messageType");
                if (content.trim().startsWith("["))
                    JSonMessageUtil.parseContentsFromJson(dto, content);
                else
                    dto.addContent(new ContentMentionedText(content));

                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return null;
    }

    /** users found by name, the same answer as getFollowerList: {"resultList":[…]} */
    public static Object userSearch(String rawJson, ArrayList<FollowDTO> arrTemp) {
        // The parameters come in the other order here and are passed to getFollowerList swapped.
        // The Integer it returns is the last followID.
        return getFollowerList(arrTemp, rawJson);
    }

    /** posts with a hashtag, the same answer as getMessageList: {"IDolMessageList":[…]} */
    public static Object getHashTagPostList(ArrayList<MessageDTO> arrTemp, String rawJson) {
        return getMessageList(arrTemp, rawJson);
    }

    // -------------------- Talk -----------------------

    /** {"talkList":[{"talkID","artistID","userID","userName","userImg","title","content","anonymous","registTime","replyCount","heat","talkCategory",…}]} */
    public static Object getTalkList(ArrayList<TalkDTO> arrTemp, String rawJson) {
        // TalkDTO.getInstance builds each talk and a null result is skipped, while a non-object
        // element throws and ends the loop.
        try {
            JSONArray jArray = new JSONObject(rawJson).getJSONArray("talkList");
            for (int i = 0; i < jArray.length(); i++) {
                TalkDTO dto = TalkDTO.getInstance(jArray.getJSONObject(i));
                if (dto != null)
                    arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("getTalkList parseJson error : " + e);
        }
        return null;
    }

    /** {"result":"success","talk":{…as in getTalkList}}; null if there is none */
    public static TalkDTO getTalk(String rawJson) {
        try {
            // optJSONObject yields null when "talk" is absent or not an object. Null is then
            // returned, just as on any parse failure.
            JSONObject talk = new JSONObject(rawJson).optJSONObject("talk");
            if (talk != null)
                return TalkDTO.getInstance(talk);
        } catch (Exception e) {
            System.out.println("getTalk parseJson error : " + e);
        }
        return null;
    }

    /**
     * Reads "artistList" into ArtistDTOs, then sorts them. Every string field except starTimeText
     * is required, and tagPresetID is optional. One missing key ends the loop before the sort runs
     * and leaves the list unsorted.
     */
    public static Object getArtistList_v2(ArrayList<ArtistDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("artistList");

            String languageCode = LocaleUtil.getLanguageCode(context).name();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                String imageLink = json_data.getString("imageLink");
                String artistName = json_data.getString("name");
                String keyword_ko = json_data.getString("keyword_ko");
                int tagPresetID = json_data.optInt("tagPresetID");


                String artistID = json_data.getString("artistID");
                String artistPersonalID = json_data.getString("artistPersonalID");
                String activityInfo = json_data.getString("activityInfo");
                String groupName = json_data.getString("groupName");
                String birthDay = json_data.getString("birthDay");
                String bodyInfo = json_data.getString("bodyInfo");
                String debutInfo = json_data.getString("debutInfo");

                ArtistDTO artist = new ArtistDTO();
                artist.name = artistName;
                artist.keyword_ko = keyword_ko;
                artist.tagPresetID = tagPresetID;

                artist.artistID = artistID;
                artist.artistPersonalID = artistPersonalID;
                artist.activityInfo = activityInfo;
                artist.groupName = groupName;
                artist.birthDay = birthDay;
                artist.bodyInfo = bodyInfo;
                artist.debutInfo = debutInfo;
                // The null fallback leaves starTimeText null, not empty, when the key is absent.
                artist.starTimeText = json_data.optString("starTimeText", null);

                artist.imageLink = imageLink;

                artist.languageCode = languageCode;

                arrTemp.add(artist);

            }

            // Compares upper-cased names, so "abc" and "ABC" tie and case does not split the
            // order. Collections.sort is stable, so ties keep their order in the list.
            class ArtistDTOComparator implements Comparator<ArtistDTO> {
                @Override
                public int compare(ArtistDTO first, ArtistDTO second) {
                    return first.name.toUpperCase().compareTo(second.name.toUpperCase());
                }
            }
            // The sort covers the whole of arrTemp, including any items the caller put there
            // before this call, not only the ones just added.
            Collections.sort(arrTemp, new ArtistDTOComparator());

        } catch (Exception e) {
            System.out.println("getArtistList_v2 에러 : " + e);
        }
        return null;
    }

    /**
     * Reads "imageList" into ArtistImageDTOs and returns, as an Integer, the imageIndex of the
     * last item in arrTemp, or 0 when the list is empty.
     */
    public static Object getArtistImgaes(ArrayList<ArtistImageDTO> arrTemp, String rawJson) {

        Integer lastImageIndex = 0;

        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("imageList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                int categorizerUserIndex = json_data.optInt("categorizerUserIndex");
                String categorizerName = json_data.optString("categorizerName");
                String categorizerPfUrl = json_data.optString("categorizerPfUrl");

                int commiterUserIndex = json_data.optInt("commiterUserIndex");
                String commiterName = json_data.optString("commiterName");
                String commiterPfUrl = json_data.optString("commiterPfUrl");

                String countryCode = json_data.optString("countryCode");
                boolean hasFrame = json_data.optBoolean("hasFrame");
                int imageIndex = json_data.optInt("imageIndex");

                int likeCount = json_data.optInt("likeCount");
                int commentCount = json_data.optInt("commentCount");
                int shareCount = json_data.optInt("shareCount");


                long regdate = json_data.optLong("regdate");

                String url = json_data.optString("url");
                // urlThum and dominantColor are the only required reads in this loop, and without
                // them the loop ends early.
                String urlThum = json_data.getString("urlThum");

                String dominantColor = json_data.getString("dominantColor");

                int width = json_data.optInt("width");
                int height = json_data.optInt("height");


                ArtistImageDTO dto = new ArtistImageDTO();

                dto.categorizerUserIndex = categorizerUserIndex;
                dto.commiterUserIndex = commiterUserIndex;

                // Each name, link and color is copied only when it is not the text "null", which
                // is how a JSON null comes back from optString and getString.
                if (!categorizerName.equals("null")) dto.categorizerName = categorizerName;
                if (!categorizerPfUrl.equals("null")) dto.categorizerPfUrl = categorizerPfUrl;
                if (!commiterName.equals("null")) dto.commiterName = commiterName;
                if (!commiterPfUrl.equals("null")) dto.commiterPfUrl = commiterPfUrl;
                if (!dominantColor.equals("null")) dto.dominantColor = dominantColor;
                // The thumbnail goes through setUrlThum rather than a plain field write.
                if (!urlThum.equals("null")) dto.setUrlThum(urlThum);

                dto.countryCode = countryCode;
                dto.hasFrame = hasFrame;
                dto.imageIndex = imageIndex;

                dto.likeCount = likeCount;
                dto.commentCount = commentCount;
                dto.shareCount = shareCount;

                dto.regdate = regdate;


                dto.url = url;
                dto.width = width;
                dto.height = height;

                arrTemp.add(dto);
            }


            // Taken after the loop from the list itself, so an earlier item can supply the index
            // when nothing new was added. If the loop throws, this step is skipped and 0 is
            // returned.
            if (arrTemp.size() > 0) {
                lastImageIndex = arrTemp.get(arrTemp.size() - 1).imageIndex;
            }

        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return lastImageIndex;
    }


    /**
     * Copies the integers of "tagPresetIDList". optInt turns an element that cannot be read as a
     * number into 0, which is still added.
     */
    public static Object getTagPresetIDList(ArrayList<Integer> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("tagPresetIDList");


            for (int i = 0; i < jArray.length(); i++) {

                int tagPresetID = jArray.optInt(i);

                arrTemp.add(tagPresetID);
            }


        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return null;
    }

    /**
     * A lighter form of getArtistImgaes that reads, all optionally, only the link, index,
     * committer name and picture, country and frame flag. Returns null.
     */
    public static Object getUnCategorizedArtistImgaes(ArrayList<ArtistImageDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("imageList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String url = json_data.optString("url");
                int imageIndex = json_data.optInt("imageIndex");

                String commiterName = json_data.optString("commiterName");
                String commiterPfUrl = json_data.optString("commiterPfUrl");
                String countryCode = json_data.optString("countryCode");
                boolean hasFrame = json_data.optBoolean("hasFrame");

                ArtistImageDTO artist = new ArtistImageDTO();
                artist.url = url;
                artist.imageIndex = imageIndex;

                if (!commiterName.equals("null")) artist.commiterName = commiterName;
                if (!commiterPfUrl.equals("null")) artist.commiterPfUrl = commiterPfUrl;

                artist.countryCode = countryCode;
                artist.hasFrame = hasFrame;

                arrTemp.add(artist);
            }


        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return null;
    }

    /**
     * Returns showRank as an Integer. It is 1 only when the text is not valid JSON; otherwise it
     * is the "showRank" value, which is 0 when the key is missing.
     */
    public static Object getScheduleHistory(ArrayList<ScheduleHistoryDTO> arrTemp, String rawJson) {
        int showRank = 1;

        try {
            JSONObject obj = new JSONObject(rawJson);
            showRank = obj.optInt("showRank");

            JSONArray jArray = obj.getJSONArray("scheduleHistory");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String artistName = json_data.getString("artistName");
                String artistID = json_data.getString("artistID");
                int textIndex = json_data.getInt("textIndex");
                int pageIndex = json_data.getInt("pageIndex");

                int revisionIndex = json_data.getInt("revisionIndex");
                String title = json_data.getString("title");
                String category = json_data.getString("category");
                String status = json_data.getString("status");

                String languageCode = json_data.getString("languageCode");
                String insertTime = json_data.getString("insertTime");


                String imgUrl = json_data.getString("imgUrl");
                String reportUserName = json_data.getString("reportUserName");
                String managerUserName = json_data.getString("managerUserName");

                int reportUserIndex = json_data.getInt("reportUserIndex");
                int managerUserIndex = json_data.getInt("managerUserIndex");

                boolean editable = json_data.getBoolean("editable");

                ScheduleHistoryDTO scheduleDTO = new ScheduleHistoryDTO();
                scheduleDTO.artistName = artistName;
                scheduleDTO.pageIndex = pageIndex;
                scheduleDTO.textIndex = textIndex;
                scheduleDTO.managerUserIndex = managerUserIndex;
                scheduleDTO.reportUserIndex = reportUserIndex;

                scheduleDTO.revisionIndex = revisionIndex;
                scheduleDTO.isEditable = editable;

                if (!StringUtil.isEmpty(languageCode)) scheduleDTO.languageCode = languageCode;
                // artistID arrives as text and is parsed to an int. Non-numeric text throws
                // NumberFormatException, which ends the loop through the outer catch.
                if (!StringUtil.isEmpty(artistID))
                    scheduleDTO.artistID = Integer.parseInt(artistID);
                if (!StringUtil.isEmpty(imgUrl)) scheduleDTO.imgUrl = imgUrl;
                if (!StringUtil.isEmpty(reportUserName))
                    scheduleDTO.reportUserName = reportUserName;
                if (!StringUtil.isEmpty(managerUserName))
                    scheduleDTO.managerUserName = managerUserName;
                if (!StringUtil.isEmpty(insertTime))
                    scheduleDTO.insertTime = insertTime;
                if (!StringUtil.isEmpty(title)) scheduleDTO.title = title;
                // An unknown category name makes valueOf throw and ends the whole loop, unlike the
                // status below.
                if (!StringUtil.isEmpty(category))
                    scheduleDTO.category = ScheduleDTO.ScheduleCategory
                            .valueOf(category);
                // An unknown or missing status only sets historyStatus to null, and the entry is
                // still added.
                try {
                    scheduleDTO.historyStatus = ScheduleHistoryDTO.HistoryStatus
                            .valueOf(status);
                } catch (Exception e) {
                    scheduleDTO.historyStatus = null;
                }
                arrTemp.add(scheduleDTO);
            }

        } catch (Exception e) {
            System.out.println("parsing getScheduleHistory 에러 : " + e);
        }
        return showRank;
    }

    /**
     * Never returns null. On any failure, including a missing "schedule" object, it returns a new
     * empty ScheduleDTO, so a null check cannot tell failure from an empty schedule.
     */
    public static ScheduleDTO getSchedule(String rawJson) {
        ScheduleDTO dto = null;
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONObject json_data = obj.getJSONObject("schedule");

            dto = ScheduleDTO.parse(json_data);

        } catch (Exception e) {
            System.out.println("parsingJson_getSchedule 에러 : " + e);
            dto = new ScheduleDTO();
        }
        return dto;
    }

    /**
     * Reads "scheduleMessageList" into ScheduleMessageDTOs. Non-object elements are skipped, but a
     * missing required key ends the loop.
     */
    public static Object getScheduleMessageList(ArrayList<ScheduleMessageDTO> arrTemp,
                                                String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("scheduleMessageList");

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json_data = null;
                try {
                    json_data = jArray.getJSONObject(i);
                } catch (Exception e) {
                    System.out.println("parsingJson_MessageList : jArray : " + e.toString());
                    continue;
                }

                if (json_data == null) {
                    continue;
                }

                String upImgUrl = json_data.getString("upImgUrl");
                int pageIndex = json_data.getInt("pageIndex");
                int scheduleMsgIndex = json_data.getInt("scheduleMsgIndex");
                int userIndex = json_data.getInt("userIndex");
                String name = json_data.getString("name");
                String regDate = json_data.getString("regDate");
                String text = json_data.getString("text");

                ScheduleMessageDTO messageDTO = new ScheduleMessageDTO();

                messageDTO.scheduleMsgIndex = scheduleMsgIndex;
                messageDTO.pageIndex = pageIndex;
                messageDTO.userIndex = userIndex;
                messageDTO.name = name;
                messageDTO.regDate = regDate;
                messageDTO.text = text;

                // The "null" text comparison keeps a JSON null from being stored as the image
                // link.
                if (upImgUrl != null && !upImgUrl.equals("null")) {
                    messageDTO.upImgUrl = upImgUrl;
                }

                arrTemp.add(messageDTO);
            }
        } catch (Exception e) {
            System.out.println("parse ScheduleMessageList 에러 : " + e);
        }
        return null;
    }


    /**
     * Groups the month's entries by day into map. Each day key gets a list of categories, created
     * on first sight and appended to after that, so one day can list several categories and
     * repeats. Returns the "result" text, or "fail" when that key is missing or the text is not
     * JSON.
     */
    public static String getMonthSchedule(String rawJson,
                                          SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> map) {
        String result = "fail";
        try {
            JSONObject obj = new JSONObject(rawJson);
            result = obj.getString("result");

            JSONArray jArray = obj.getJSONArray("monthSchedule");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                int day = json_data.getInt("day");
                String category = json_data.getString("category");

                // Lists already in map from an earlier call are extended, not replaced.
                ArrayList<ScheduleDTO.ScheduleCategory> arr = map.get(day);

                if (arr == null) {
                    arr = new ArrayList<>();
                    map.put(day, arr);
                }

                // A day with an empty category still gets its list, possibly empty. An unknown
                // category name makes valueOf throw and stops the loop at that day.
                if (!StringUtil.isEmpty(category))
                    arr.add(ScheduleDTO.ScheduleCategory.valueOf(category));
            }
        } catch (Exception e) {
            System.out.println("parse getMonthSchedule 에러 : " + e);
        }
        return result;
    }

    /** getMonthSchedule's answer, whose days may also hold "imageCount": the number of images of the day's schedules */
    public static String getMonthlySchedule(String rawJson, SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> map,
                                            SparseArray<Integer> numImages) {
        // Categories go in first through getMonthSchedule. The text is then parsed again for image
        // counts, so a failure in one pass does not stop the other.
        String result = getMonthSchedule(rawJson, map);
        try {
            JSONArray jArray = new JSONObject(rawJson).getJSONArray("monthSchedule");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                int day = json_data.getInt("day");
                int count = json_data.optInt("imageCount");
                // Counts add onto what numImages already holds. A day listed twice with counts 2
                // and 1 ends with 3, plus any value left from an earlier call. Zero or missing
                // counts leave the day out.
                if (count > 0)
                    numImages.put(day, numImages.get(day, 0) + count);
            }
        } catch (Exception e) {
            System.out.println("parse getMonthlySchedule error : " + e);
        }
        return result;
    }

    /**
     * {"participant": n, "StarTimeResultList": [{"userID","userImgUrl","userName","rank","yyyyMMddHHmm","millis"}],
     * "myResult": {…}, "lastResult": {…}} (the last two only when there are such records).
     * Hands back a map with "participant" (Integer), "myResult" and "lastResult" (StarTimeResultDTO or null).
     */
    public static Object getStarTimeRseult(ArrayList<StarTimeResultDTO> arrTemp, String rawJson) {
        // Filled before the list is read, so the summary keys are present even when
        // "StarTimeResultList" is missing. If the text is not JSON, the map comes back empty.
        HashMap<String, Object> extra = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(rawJson);
            extra.put("participant", obj.optInt("participant"));
            extra.put("myResult", StarTimeResultDTO.fromJson(obj.optJSONObject("myResult")));
            extra.put("lastResult", StarTimeResultDTO.fromJson(obj.optJSONObject("lastResult")));

            JSONArray jArray = obj.getJSONArray("StarTimeResultList");
            for (int i = 0; i < jArray.length(); i++) {
                // A null from fromJson is skipped, and the other elements keep server order.
                StarTimeResultDTO dto = StarTimeResultDTO.fromJson(jArray.getJSONObject(i));
                if (dto != null)
                    arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("getStarTimeRseult parseJson error : " + e);
        }
        return extra;
    }

    /**
     * Each element goes through ScheduleDTO.parse. Returns the "result" text, or "fail" when the
     * text is not JSON or "result" is missing, in which case no entries are read. Entries added
     * before a later failure stay.
     */
    public static Object getDayScheduleList(ArrayList<ScheduleDTO> arrTemp, String rawJson) {
        String result = "fail";
        try {
            JSONObject obj = new JSONObject(rawJson);
            result = obj.getString("result");
            JSONArray jArray = obj.getJSONArray("dayScheduleList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                arrTemp.add(ScheduleDTO.parse(json_data));
            }

        } catch (Exception e) {
            System.out.println("parse getDayScheduleList 에러 : " + e);
        }
        return result;
    }

    /** the page index of the schedule that addDaySchedule_v2.do added or edited (0 when the answer has none) */
    public static int getAddedDaySchedulePageIndex(String rawJson) {
        // Any parse failure or a missing key gives 0.
        int pageIndex = 0;
        try {
            pageIndex = new JSONObject(rawJson).optInt("pageIndex");
        } catch (Exception e) {
            System.out.println("parse addDaySchedule 에러 : " + e);
        }
        return pageIndex;
    }

    // -------------------- Follow -----------------------

    public static Object getFollowerList(ArrayList<FollowDTO> arrTemp, String rawJson) {
        // Returns the followID of the last element read, as an Integer. It is 0 when the list is
        // empty or the text fails to parse.
        int lastFollowID = 0;

        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("resultList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                int followID = json_data.optInt("followID");
                int userIndex = json_data.optInt("userIndex");
                String name = json_data.optString("name");
                String imgUrl = json_data.optString("imgUrl");
                int isFollow = json_data.optInt("isFollow");

                FollowDTO dto = new FollowDTO();
                dto.userIndex = userIndex;
                dto.name = name;
                dto.imgUrl = imgUrl;
                // Only a value of exactly 1 means following. Both the boolean and the
                // FOLLOW_STATUS value are set, and the user fields repeat userIndex, name and
                // imgUrl, so code reading either set of fields sees the same data.
                dto.isFollow = isFollow == 1;
                dto.userID = userIndex;
                dto.userName = name;
                dto.userImg = imgUrl;
                dto.followStatus = isFollow == 1 ? FollowDTO.FOLLOW_STATUS.FOLLOW.value : FollowDTO.FOLLOW_STATUS.UNFOLLOW.value;

                lastFollowID = followID;
                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return Integer.valueOf(lastFollowID);
    }


    /**
     * Reads "communicateList" into CommunicateDTOs, all fields optional, and returns "userCount"
     * as a Long.
     */
    public static Object getCommunicateList(ArrayList<CommunicateDTO> arrTemp, String rawJson) {
        long userCount = 0;
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("communicateList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                long ID = json_data.optLong("communicateID");
                String artistID = json_data.optString("artistID");
                int senderDBID = json_data.optInt("senderDBID");
                String senderName = json_data.optString("senderName");
                String senderImgUrl = json_data.optString("senderImgUrl");
                String content = json_data.optString("content");
                String sendTime = json_data.optString("sendTime");
                int status = json_data.optInt("status");

                String countryCode = json_data.optString("countryCode");

                CommunicateDTO dto = new CommunicateDTO();
                dto.communicateID = ID;
                dto.artistID = artistID;
                dto.senderDBID = senderDBID;
                dto.senderName = senderName;
                dto.senderImgUrl = senderImgUrl;
                dto.content = content;
                dto.sendTime = sendTime;
                dto.status = status;

                dto.countryCode = countryCode;


                arrTemp.add(dto);
            }


            // Read after the loop, so a failure while reading the list returns 0 even when the key
            // is present.
            userCount = obj.optLong("userCount");
        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return Long.valueOf(userCount);
    }

    // ------------------------ 최애의 댓글 -----------------------------------
    public static Object getLsStarComment(ArrayList<LsStarCommentDTO> arrTemp, String rawJson) {
        // Returns "lastIndex" as an Integer. It is -1 only when the text is not JSON, and 0 when
        // the key is missing.
        int lastIndex = -1;
        try {
            JSONObject obj = new JSONObject(rawJson);
            lastIndex = obj.optInt("lastIndex");
            JSONArray jArray = obj.getJSONArray("LsStarComment");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                // start, end, dayOfWeek, target, comment and languageCode are all required, so the
                // first missing one ends the loop.
                int start = json_data.getInt("start");
                int end = json_data.getInt("end");
                int dayOfWeek = json_data.getInt("dayOfWeek");
                int target = json_data.getInt("target");
                String comment = json_data.getString("comment");
                String languageCode = json_data.getString("languageCode");

                LsStarCommentDTO dto = new LsStarCommentDTO();
                dto.start = start;
                dto.end = end;
                dto.dayOfWeek = dayOfWeek;
                dto.target = target;

                if (!StringUtil.isEmpty(comment)) {
                    dto.comment = comment;
                }

                if (!StringUtil.isEmpty(languageCode)) {
                    dto.languageCode = languageCode;
                }


                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("parsingJson_getLsStarCommentList 에러 : " + e);
        }
        return lastIndex;
    }

    // ---------------------- Album -------------------------------
    public static Object getAlbumList(ArrayList<AlbumDTO> arrTemp, String rawJson) {
        // Reads "albumList" into AlbumDTOs. All eight fields are required, so an album missing any
        // of them ends the loop.
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("albumList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String albumName = json_data.getString("albumName");
                String imageLink = json_data.getString("imageLink");
                String artistID = json_data.getString("artistID");
                String albumID = json_data.getString("albumID");
                String albumType = json_data.getString("albumType");
                String artist = json_data.getString("albumArtist");
                String releaseDate = json_data.getString("albumReleaseDate");
                String titleSong = json_data.getString("albumTitleSong");

                // Albums whose title song is a JSON null, read back as "null", are left out of the
                // list entirely.
                if (titleSong != null && !titleSong.equals("null")) {
                    AlbumDTO album = new AlbumDTO();

                    album.artistID = artistID;
                    album.albumID = albumID;
                    album.albumType = albumType;
                    album.albumName = albumName;
                    album.albumArtist = artist;
                    album.albumReleaseDate = releaseDate;
                    album.albumTitleSong = titleSong;
                    album.imageLink = imageLink;
                    arrTemp.add(album);
                }
            }
        } catch (Exception e) {
            System.out.println("parsingJson_Album 에러 : " + e);
        }
        return null;
    }

    /**
     * Reads "IDolSongList" into AlbumSongDTOs, leaving out songs whose names contain "(Inst".
     */
    public static Object getSongList(ArrayList<AlbumSongDTO> arrTemp, String rawJson) {
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("IDolSongList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String songName = json_data.getString("songName");

                // The name check runs before the other fields are read, so a skipped song need not
                // carry them.
                if (songName.contains("(Inst")) {
                    continue;
                }

                String albumID = json_data.getString("albumID");
                String songID = json_data.getString("songID");
                String singerName = json_data.getString("singerName");
                String gasa = json_data.getString("gasa");
                String youtubeLink = json_data.getString("youtubeLink");

                AlbumSongDTO dto = new AlbumSongDTO();

                dto.albumID = albumID;
                dto.songID = songID;
                dto.songName = songName;
                dto.singerName = singerName;
                dto.youtubeLink = youtubeLink;
                dto.gasa = gasa;


                AlbumSongDTO.YoutubeType youtubeType;

                // A missing or unknown youtubeType falls back to YoutubeType.DEFAULT instead of
                // ending the loop.
                try {
                    youtubeType = AlbumSongDTO.YoutubeType.valueOf(json_data.getString("youtubeType"));
                } catch (Exception e) {
                    youtubeType = AlbumSongDTO.YoutubeType.DEFAULT;
                }

                dto.youtubeType = youtubeType;

                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("parsingJson_AlbumSong 예외 : " + e);
        }


        return null;
    }

    /**
     * Reads a video feed through "feed" and then "entry", where each entry keeps its values under
     * "$t". Returns null, and any failure keeps the videos read before it.
     */
    public static Object youtubeVideo(String json, ArrayList<YoutubeVideoDTO> arrVideoList) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.getJSONObject("feed");
            JSONArray jArray = jsonObject2.getJSONArray("entry");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String strYoutubeLink = json_data.getJSONObject("id").getString("$t");

                // Only what follows the id's last '/' is kept, so "a/b/XYZ" gives "XYZ". An id
                // with no '/' is kept whole, because lastIndexOf gives -1 and substring then
                // starts at 0.
                int urlStart = strYoutubeLink.lastIndexOf('/');

                strYoutubeLink = strYoutubeLink.substring(urlStart + 1, strYoutubeLink.length());

                String strTitle = json_data.getJSONObject("title").getString("$t");

                String strPublished = json_data.getJSONObject("published").getString("$t");

                // The published text is cut down to its date part by timeFormatChange.
                strPublished = ParseHelper.timeFormatChange(strPublished);

                // The duration in seconds comes from media$group and then yt$duration, and
                // secondToHHMMSS turns it into clock text.
                int seconds = json_data.getJSONObject("media$group").getJSONObject("yt$duration")
                        .getInt("seconds");

                String playTime = ParseHelper.secondToHHMMSS(seconds);

                YoutubeVideoDTO video = new YoutubeVideoDTO();

                video.published = strPublished;
                video.playTime = playTime;
                video.titleName = strTitle;
                video.youtubeLink = strYoutubeLink;

                arrVideoList.add(video);
            }
        } catch (Exception e) {
            System.out.println("parsingJson_YoutubeVideo 에러 : " + e);
        }
        return null;
    }

    /** the entries of a video feed page; returns the start-index of the next page (the page token) */
    public static Object youtubeVideos(String json, ArrayList<YoutubeVideoDTO> arrVideoList) {
        // Entries are appended first, and the feed is then parsed again only for the paging start
        // index.
        youtubeVideo(json, arrVideoList);
        try {
            JSONObject feed = new JSONObject(json).getJSONObject("feed");
            // The start index defaults to 1 when absent. The token is that index plus the size of
            // arrVideoList after appending, so start 1 with an empty list and 25 new entries gives
            // "26". The size counts every item in the list, including items added before this
            // call.
            int startIndex = 1;
            JSONObject start = feed.optJSONObject("openSearch$startIndex");
            if (start != null)
                startIndex = start.optInt("$t", 1);
            return String.valueOf(startIndex + arrVideoList.size());
        } catch (Exception e) {
            System.out.println("parsingJson_YoutubeVideos error: " + e);
        }
        // Reached only when the feed cannot be read for paging.
        return null;
    }

    /** the videos of a playlist page, in the same feed shape; returns the next page token */
    public static Object youtubePlayListItems(String json, ArrayList<YoutubeVideoDTO> arrVideoList) {
        return youtubeVideos(json, arrVideoList);
    }

    /** fills the videos of arrVideoList with the title, time and date of their feed entries */
    public static Object youtubeDetailList(String json, ArrayList<YoutubeVideoDTO> arrVideoList) {
        // The feed is parsed into a separate list. Each video in arrVideoList then takes the
        // fields of the first detail with the same id, and videos without a match keep their old
        // values. The nested loops compare every pair, so the feed's order does not matter.
        ArrayList<YoutubeVideoDTO> details = new ArrayList<>();
        youtubeVideo(json, details);
        for (YoutubeVideoDTO video : arrVideoList) {
            for (YoutubeVideoDTO detail : details) {
                if (detail.youtubeLink.equals(video.youtubeLink)) {
                    video.titleName = detail.titleName;
                    video.playTime = detail.playTime;
                    video.published = detail.published;
                    break;
                }
            }
        }
        return null;
    }

    /** the playlist ids of a channel's playlist feed */
    public static Object getYoutubeListByChannelID(String json, ArrayList<String> arrPlayListID) {
        // Any failure ends the loop, and ids read before it stay.
        try {
            JSONArray jArray = new JSONObject(json).getJSONObject("feed").getJSONArray("entry");
            for (int i = 0; i < jArray.length(); i++) {
                arrPlayListID.add(jArray.getJSONObject(i).getJSONObject("yt$playlistId").getString("$t"));
            }
        } catch (Exception e) {
            System.out.println("parsingJson_YoutubeListByChannelID error: " + e);
        }
        return null;
    }

    /**
     * Keeps the first ten characters and turns '-' into '.', so "YYYY-MM-DDThh:mm:ss" becomes
     * "YYYY.MM.DD". Text shorter than ten characters makes substring throw.
     */
    public static String timeFormatChange(String time) {
        time = time.substring(0, 10);
        time = time.replace("-", ".");

        return time;
    }

    /**
     * Splits seconds into hours, minutes and seconds with integer division. For 3725, hh is 1, mm
     * is (3725-3600)/60 = 2 and ss is 125 % 60 = 5. Each part goes through
     * StringUtil.markToZeroForTime.
     */
    public static String secondToHHMMSS(int second) {
        StringBuilder result = new StringBuilder();
        int hh;
        int mm;
        int ss;

        hh = second / 3600;
        mm = (second - hh * 3600) / 60;
        ss = (second - hh * 3600) % 60;

        // The hour part and its colon are left out when there are no full hours, so 125 seconds
        // yields only minutes and seconds.
        if (hh != 0) {
            result.append(StringUtil.markToZeroForTime(hh));
            result.append(":");
        }

        result.append(StringUtil.markToZeroForTime(mm));
        result.append(":");
        result.append(StringUtil.markToZeroForTime(ss));

        return result.toString();
    }


    /**
     * Reads "likeUserList" into LikeUserDTOs. All four fields are required, but empty texts are
     * not copied, so the DTO defaults stay.
     */
    public static Object getLikeUserList(ArrayList<LikeUserDTO> arrTemp, String rawJson) {

        try {

            JSONObject obj = new JSONObject(rawJson);
            JSONArray jArray = obj.getJSONArray("likeUserList");


            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                int userIndex = json_data.getInt("userIndex");
                String imgUrl = json_data.getString("imgUrl");
                String name = json_data.getString("name");
                String regDate = json_data.getString("regDate");


                LikeUserDTO likeUserDTO = new LikeUserDTO();
                likeUserDTO.userIndex = userIndex;


                if (!StringUtil.isEmpty(imgUrl)) {
                    likeUserDTO.imgUrl = imgUrl;
                }
                if (!StringUtil.isEmpty(name)) {
                    likeUserDTO.name = name;
                }
                if (!StringUtil.isEmpty(regDate)) {
                    likeUserDTO.regDate = regDate;
                }


                arrTemp.add(likeUserDTO);
            }


        } catch (Exception e) {
            System.out.println("CurrStarDataController parseJson 에러 : " + e);
        }

        return null;

    }


    ////////////////////noti/////////////////////
    public static Object getNoticeList(ArrayList<NoticeDTO> arrTemp, String rawJson) {

        // Reads "IDolNoticeList" into NoticeDTOs. registTime, content and title are required,
        // while the ids, type, dates and join flag are optional.
        try {

            JSONObject obj = new JSONObject(rawJson);

            JSONArray jArray = obj.getJSONArray("IDolNoticeList");

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json_data = jArray.getJSONObject(i);
                String registTime = json_data.getString("registTime");
                String content = json_data.getString("content");
                String title = json_data.getString("title");

                NoticeDTO noticeDTO = new NoticeDTO();
                noticeDTO.registTime = registTime;
                noticeDTO.content = content;
                noticeDTO.title = title;
                noticeDTO.noticeID = json_data.optInt("noticeID");
                noticeDTO.noticeCode = json_data.optInt("noticeCode");
                noticeDTO.type = json_data.optInt("type");
                // The null fallback lets a missing date reach StringUtil.isEmpty as null rather
                // than as empty text. Only a non-empty date is read again and turned into a
                // Calendar by DateUtil.strToCalendar.
                if (!StringUtil.isEmpty(json_data.optString("start", null)))
                    noticeDTO.start = DateUtil.strToCalendar(json_data.optString("start"));
                if (!StringUtil.isEmpty(json_data.optString("end", null)))
                    noticeDTO.end = DateUtil.strToCalendar(json_data.optString("end"));
                if (!StringUtil.isEmpty(json_data.optString("event_end", null)))
                    noticeDTO.event_end = DateUtil.strToCalendar(json_data.optString("event_end"));
                noticeDTO.isJoinedEvent = json_data.optBoolean("isJoinedEvent");
                // the content is a JSON array of contents, or plain text
                if (content.trim().startsWith("["))
                    JSonMessageUtil.parseContentsFromJson(noticeDTO, content);
                else
                    noticeDTO.addContent(new ContentMentionedText(content));

                arrTemp.add(noticeDTO);

            }

        } catch (Exception e) {
            System.out.println("DC_getNoticeList parseJson 에러 : " + e);
        }

        return null;
    }

    /** the agency notices: the same answer as getNoticeList, {"IDolNoticeList":[…]} */
    public static Object getAgencyNoticeList(ArrayList<NoticeDTO> arrTemp, String rawJson) {
        // Returns null, like getNoticeList.
        return getNoticeList(arrTemp, rawJson);
    }

    /** {"eventUserList":[{"type","itemID","userID","imgUrl","name","regTime",…}]} */
    public static Object getEventJoinedUserList(ArrayList<EventUserDTO> arrTemp, String rawJson) {
        try {
            // Every element goes through EventUserDTO.parse and is added as returned, while a
            // non-object element ends the loop.
            JSONArray jArray = new JSONObject(rawJson).getJSONArray("eventUserList");
            for (int i = 0; i < jArray.length(); i++) {
                arrTemp.add(EventUserDTO.parse(jArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            System.out.println("getEventJoinedUserList parseJson error : " + e);
        }
        return null;
    }

    /** {"collectionList":[{"collectionID","userID","name","coverImage","coverCode","titleImage","numItem","isScrapped"}]} */
    public static Object getCollectionList(ArrayList<ScrapCollectionDTO> arrTemp, String rawJson) {
        try {
            // ScrapCollectionDTO.parse builds each collection, and null results are skipped.
            JSONArray jArray = new JSONObject(rawJson).getJSONArray("collectionList");
            for (int i = 0; i < jArray.length(); i++) {
                ScrapCollectionDTO dto = ScrapCollectionDTO.parse(jArray.getJSONObject(i));
                if (dto != null)
                    arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("getCollectionList parseJson error : " + e);
        }
        return null;
    }

    /** {"itemList":[{"itemID","itemType","realID","note","index","tagPresetID","content" (a post's contents) or the image's fields}]} */
    public static Object getCollectionItemList(ArrayList<ScrapItemDTO> arrTemp, String rawJson) {
        try {
            // ScrapItemDTO.parse receives the whole element whether it describes a post or an
            // image, and null results are skipped.
            JSONArray jArray = new JSONObject(rawJson).getJSONArray("itemList");
            for (int i = 0; i < jArray.length(); i++) {
                ScrapItemDTO dto = ScrapItemDTO.parse(jArray.getJSONObject(i));
                if (dto != null)
                    arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("getCollectionItemList parseJson error : " + e);
        }
        return null;
    }

    /** {"noteList":[{"noteID","artistID","senderDBID","receiverDBID","senderName","receiverName","senderImgUrl","receiverImgUrl","content","sendTime","status"}]} */
    public static Object getUnpushedNote(ArrayList<NoteDTO> arrTemp, String rawJson) {
        // noteID, senderDBID and receiverDBID are required reads, so a note missing any of them
        // ends the loop. The other fields fall back to "" or 0.
        try {
            JSONArray jArray = new JSONObject(rawJson).getJSONArray("noteList");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                NoteDTO dto = new NoteDTO();
                dto.noteID = json.getLong("noteID");
                dto.artistID = json.optString("artistID");
                dto.senderDBID = json.getInt("senderDBID");
                dto.receiverDBID = json.getInt("receiverDBID");
                dto.senderName = json.optString("senderName");
                dto.receiverName = json.optString("receiverName");
                dto.senderImgUrl = json.optString("senderImgUrl");
                dto.receiverImgUrl = json.optString("receiverImgUrl");
                dto.content = json.optString("content");
                dto.sendTime = json.optString("sendTime");
                dto.status = json.optInt("status");
                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("getUnpushedNote parseJson error : " + e);
        }
        return null;
    }

}
