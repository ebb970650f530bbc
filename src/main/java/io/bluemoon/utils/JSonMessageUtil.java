/*
 * Converts messages between MessageDTO, which holds parsed Content objects, and ServerMessageDTO,
 * which carries those contents as a single JSON array string. convertMsg serializes contents
 * through toJson, and convertServerMsg rebuilds them through parseContentsFromJson. toContent
 * chooses a Content subclass for each array element from its "type" string. Each to*Json builder
 * writes the keys its from*Json reader expects, so a key change must be made on both sides.
 * Builders return null when construction fails, and toJson drops those nulls.
 */
package io.bluemoon.utils;

import android.util.Log;

import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentBaseDTO;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentGameBio;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ServerMessageDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonMessageUtil {

	/**
	 * Declared as Object but holds a String, so equals in toContent still compares by text and put
	 * stores it as a string value.
	 */
	public static final Object FANDOM_EDITED_TAG = "fedited";
	
	public static ServerMessageDTO convertMsg(MessageDTO dto) {
		ServerMessageDTO ret = new ServerMessageDTO();

		try {
			// A null or non-numeric artistID makes parseInt throw, and the catch substitutes a
			// fixed ID instead of failing the conversion.
			ret.artistID = Integer.parseInt(dto.artistID);
		} catch (Exception e) {
			ret.artistID = 179917;
		}

		ret.content = JSonMessageUtil.toJson(dto.getContents());

		ret.countryCode = dto.countryCode;

		ret.inputType = dto.inputType;

		ret.likeCount = dto.likeCount;

		ret.messageID = dto.messageID;

		ret.registTime = dto.registTime;

		ret.replyCount = dto.replyCount;

		ret.shareCount = dto.shareCount;

		ret.starID = dto.starID;

		ret.userID = dto.userID;

		ret.userImg = dto.userImg;

		ret.userName = dto.userName;
		
		ret.starTimeRank = dto.starTimeRank;
		ret.isLiked = dto.isLiked;
		
		ret.starTimeYyyyMmddHHmm = dto.starTimeYyyyMmddHHmm;
		
		// The tag-ID array is copied only when present, so the two DTOs never share the same
		// array; a null source leaves the field as the new DTO set it.
		if( dto.starTimeArtistTagPresetIDs != null )
			ret.starTimeArtistTagPresetIDs = Arrays.copyOf( dto.starTimeArtistTagPresetIDs , dto.starTimeArtistTagPresetIDs.length );
		
		ret.starTimeText = dto.starTimeText;
		
		return ret;
	}

	/**
	 * Each Content serializes itself, and null results are skipped, so an empty list, or one whose
	 * items all fail, yields "[]".
	 */
	public static String toJson(ArrayList<Content> contents) {
		JSONArray array = new JSONArray();

		for (Content content : contents) {
			JSONObject obj = content.toJSONObject();
			if (obj != null)
				array.put(obj);
		}
		return array.toString();
	}

	public static MessageDTO convertServerMsg(ServerMessageDTO dto) {
		MessageDTO ret = new MessageDTO();

		ret.artistID = String.valueOf(dto.artistID);
		// Contents are appended to ret rather than returned, so a null or empty content string
		// adds nothing.
		parseContentsFromJson(ret, dto.content);

		ret.countryCode = dto.countryCode;

		ret.inputType = dto.inputType;

		ret.likeCount = dto.likeCount;

		ret.userName = dto.userName;

		ret.messageID = dto.messageID;

		ret.registTime = dto.registTime;

		ret.replyCount = dto.replyCount;

		ret.shareCount = dto.shareCount;

		ret.userImg = dto.userImg;

		ret.userID = dto.userID;

		ret.starID = dto.starID;
		
		ret.starTimeRank = dto.starTimeRank;
		ret.isLiked = dto.isLiked;
		
		ret.starTimeYyyyMmddHHmm = dto.starTimeYyyyMmddHHmm;
		
		if( dto.starTimeArtistTagPresetIDs != null )
			ret.starTimeArtistTagPresetIDs = Arrays.copyOf( dto.starTimeArtistTagPresetIDs , dto.starTimeArtistTagPresetIDs.length );
		
		ret.starTimeText = dto.starTimeText;
		
		return ret;
	}

	/**
	 * Parses the string as a JSON array and appends each element that toContent recognises to dto,
	 * in array order. Empty input is skipped. Malformed JSON or a non-object element throws
	 * JSONException, which is logged together with the raw string. Elements added before the
	 * failure stay in dto, and the rest are dropped.
	 */
	public static void parseContentsFromJson(ContentBaseDTO dto, String serverMessageContent) {
		if (!StringUtil.isEmpty(serverMessageContent)) {
			try {
				JSONArray arrContens = new JSONArray(serverMessageContent);
				int i = 0;
				JSONObject jsonObj = null;

				for (i = 0; i < arrContens.length(); i++) {
					jsonObj = arrContens.getJSONObject(i);
					if (jsonObj != null) {
						Content c = toContent(jsonObj);
						if (c != null) {
							dto.addContent(c);
						}
					}
				}
			} catch (JSONException e) {
				L.p("parseContentsFromJson 에러 : " + e);
				L.p(serverMessageContent);
			}
		}
	}

	/**
	 * Dispatches on the "type" field to the matching factory. An unknown type returns null, and a
	 * missing "type" makes getString throw, which is logged and also yields null. Both "ftext" and
	 * "fmtext" produce ContentMentionedText, but through different factory methods.
	 */
	public static Content toContent(JSONObject content) {
		Content content1 = null;
		if (content != null) {
			try {
				String type = content.getString("type");
				if ("ftext".equals(type)) {
					content1 = ContentMentionedText.fromContentTextJson(content);
				} else if ("fimg".equals(type)) {
					content1 = ContentImage.fromJson(content);
				} else if ("fytube".equals(type)) {
					content1 = ContentYoutube.fromJson(content);
				} else if ("fspage".equals(type)) {
					content1 = ContentSchedule.fromJson(content);
				} else if ("fvoice".equals(type)) {
					content1 = ContentVoice.fromJson(content);
				} else if (FANDOM_EDITED_TAG.equals(type)) {
					content1 = ContentEdited.fromJson(content);
				} else if ("fmtext".equals(type)) {
					content1 = ContentMentionedText.fromJson(content);
				} else if ("fmlink".equals(type)) {
					content1 = ContentLink.fromJson(content);
				} else if("fgame".equals(type)) {
					content1 = ContentGameBio.fromJson(content);
				}
			} catch (JSONException e) {
				L.p("toContent 에러 : " + e);
			}
		}
		return content1;
	}

	/**
	 * Like the other builders, returns null if put throws, so callers must handle null.
	 */
	public static JSONObject toTextJson(String text, int style) {
		JSONObject object = null;
		try {
			object = new JSONObject().put("type", "ftext").put("text", text).put("style", style);
		} catch (JSONException e) {
		}
		return object;
	}

	public static JSONObject toEditJson(String time) {
		JSONObject object = null;
		try {
			object = new JSONObject().put("type", FANDOM_EDITED_TAG).put("time", time);
		} catch (JSONException e) {
		}
		return object;
	}

	public static String fromEditJson(JSONObject content) {
		return content.optString("time");
	}

	public static JSONObject toImageJson(ImageInfoDTO imageInfoDTO) {
		JSONObject object = null;
		try {
			object = new JSONObject().put("type", "fimg").put("url", imageInfoDTO.url).put("index", imageInfoDTO.imageIndex)
					.put("frame", imageInfoDTO.hasFrame).put("dominantColor", imageInfoDTO.dominateColor_HexStr)
					.put("width", imageInfoDTO.width)
					.put("height", imageInfoDTO.height);
		} catch (JSONException e) {
		}
		return object;
	}

	/**
	 * Missing keys fall back to the opt* defaults: 0 for index, width and height, "" for url and
	 * dominantColor, and false for frame. For example, {"url":"a.jpg"} gives index 0, size 0x0 and
	 * no frame.
	 */
	public static ImageInfoDTO fromImageJson(JSONObject content) {
		ImageInfoDTO imageInfoDTO = new ImageInfoDTO();
		imageInfoDTO.imageIndex = content.optInt("index");
		imageInfoDTO.url = content.optString("url");
		imageInfoDTO.hasFrame = content.optBoolean("frame");
		imageInfoDTO.dominateColor_HexStr = content.optString("dominantColor");
		imageInfoDTO.width = content.optInt("width");
		imageInfoDTO.height = content.optInt("height");

		return imageInfoDTO;
	}

	public static JSONObject toScheduleJson(int pageID) {
		JSONObject object = null;
		try {
			object = new JSONObject().put("type", "fspage").put("index", pageID);
		} catch (JSONException e) {
		}
		return object;
	}

	public static int fromScheduleJson(JSONObject content) {
		return content.optInt("index");
	}

	public static JSONObject toVoiceJson(ContentVoice contentVoice) {
		JSONObject object = null;
		try {
			// Any exception, including one from reading fields of a null contentVoice, is caught.
			// The assignment happens only after the whole chain succeeds, so a failure leaves the
			// result null.
			object = new JSONObject().put("type", "fvoice").put("url", contentVoice.url).put("artistName", contentVoice.artistName)
					.put("artistImage", contentVoice.artistImage).put("voiceContent", contentVoice.voiceContent)
					.put("voiceUploader", contentVoice.voiceUploader).put("voiceTagPresetID", contentVoice.voiceTagPresetID)
					.put("voiceIndex", contentVoice.voiceIndex);
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return object;
	}

	public static JSONObject toLinkJson(ContentLink contentLink) {
		JSONObject object = null;
		try {
			// The object exists before the chained puts, so both catches reset it to null rather
			// than return a half-filled object.
			object = new JSONObject();
			object.put("type", "fmlink").put("url", contentLink.url).put("title", contentLink.title).put("desc", contentLink.desc)
					.put("imageUrl", contentLink.imgUrl);
		} catch (JSONException e) {
			object = null;
		} catch (Exception e) {
			object = null;
		}
		return object;
	}

	public static JSONObject toYoutubeJson(String youtubeLink) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("type", "fytube").put("url", youtubeLink);
		} catch (JSONException e) {
			object = null;
		}
		return object;
	}

	public static String fromYoutubeJson(JSONObject content) {
		return content.optString("url");
	}

	public static JSONObject toGameBioJson(ContentGameBio dto) {
		JSONObject object = null;
		try {
			object = new JSONObject();

			// dto.rank must hold at least four entries, and exactly the first four are written at
			// positions 0 to 3. Only JSONException is caught in this method.
			JSONArray rankArr = new JSONArray();
			for(int i = 0 ; i < 4 ; i++){
				rankArr.put(i , dto.rank[i]);
			}

			object.put("type", "fgame")
					.put("profile", dto.profile)
					.put("name", dto.name)
					.put("artistName", dto.artistName)
					.put("score", dto.score)
					.put("desc", dto.desc)
					.put("kind", dto.kind)
					.put("rank", rankArr);

			// Both branches store the array, so "addedImages" is always present and is [] when the
			// list is null or empty.
			JSONArray addedImageArr = new JSONArray();
			if(dto.addedImages != null && !dto.addedImages.isEmpty()){
				for(int i = 0 ; i < dto.addedImages.size() ; i++){
					addedImageArr.put(i , dto.addedImages.get(i));
				}

				object.put("addedImages", addedImageArr);
			} else {
				object.put("addedImages", addedImageArr);
			}
		} catch (JSONException e) {
			Log.e("JSON", "error : " + e.getMessage());
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * Rebuilds a ContentGameBio from the keys toGameBioJson writes, and returns null on any
	 * exception. A missing "rank" makes optJSONArray return null, and the length() call then
	 * throws. So "rank" is required, while "addedImages" is optional.
	 */
	public static ContentGameBio fromGameBioJson(JSONObject content) {
		ContentGameBio bio;
		try {
			bio = new ContentGameBio();

			bio.profile = content.optString("profile");
			bio.name = content.optString("name");
			bio.artistName = content.optString("artistName");
			bio.score = content.optInt("score");
			bio.desc = content.optString("desc");
			bio.kind = content.optString("kind");

			JSONArray rankArr = content.optJSONArray("rank");

			// At most four rank entries are copied. A six-entry array fills rank[0] to rank[3] and
			// ignores the rest; a shorter one leaves the remaining slots as the constructor set
			// them.
			for(int i = 0 ; i < rankArr.length() ; i++){
				if(i == 4){
					break;
				}
				bio.rank[i] = rankArr.getString(i);
			}

			JSONArray arr = content.optJSONArray("addedImages");
			if(arr != null){
				for(int i=0; i < arr.length(); i++){
					bio.addedImages.add(arr.getString(i));
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return bio;
	}
}
