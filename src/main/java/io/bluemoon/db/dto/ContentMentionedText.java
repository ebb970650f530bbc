/*
 * Models formatted text as an ordered list of spans, each plain text or a user mention, plus an
 * alignment style. addText and addMention build the list, keeping adjacent plain text merged in
 * one span; getText flattens it to a string. The class converts to and from a parcel and a JSON
 * object of type fmtext, and fromContentTextJson lifts a plain-text JSON object into a single
 * span.
 */
package io.bluemoon.db.dto;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class ContentMentionedText implements Parcelable, Content{
	
	/**
	 * Alignment codes kept in style; TEXT_ALIGN_LEFT is the default on construction and when JSON
	 * has no style.
	 */
	public static final int TEXT_ALIGN_CENTER = 1;
	public static final int TEXT_ALIGN_LEFT = 2;
	public static final int TEXT_ALIGN_RIGHT = 4;
	
	protected ContentMentionedText(Parcel in) {
		// Field initialisers run before this body, so spans already exists when readList fills it;
		// reads follow the order of writeToParcel.
		in.readList(spans, CMTContent.class.getClassLoader());
		style = in.readInt();
	}

	public static final Creator<ContentMentionedText> CREATOR = new Creator<ContentMentionedText>() {
        @Override
        public ContentMentionedText createFromParcel(Parcel in) {
            return new ContentMentionedText(in);
        }

        @Override
        public ContentMentionedText[] newArray(int size) {
            return new ContentMentionedText[size];
        }
    };
	
	public int 						style 	= TEXT_ALIGN_LEFT;
	public ArrayList<CMTContent> 	spans 	= new ArrayList<CMTContent>();
	
	public ContentMentionedText(){}
	
	/** 
	 * @return 멘션은 "@userName" 형태로 이어 붙인 텍스트를 리턴합니다. 
	 **/
	public String getText(){
		// Example: spans [plain "see ", mention with userName "user1"] give "see @user1"; any
		// other span type adds nothing.
		String text = "";
		for(CMTContent c : spans){
			if(c instanceof PlainText){
				text+=((PlainText) c).text;
			}else if(c instanceof Mention){
				text+="@"+((Mention) c).userName;
			}
		}
		return text;
	}
	
	public ContentMentionedText(String str) {
		addText(str);
	}
	
	public void addText(String txt){
		// Appending to a trailing plain span keeps plain text in one span: addText("a") then
		// addText("b") leaves one span "ab", while a mention in between forces a new span.
		if(spans.size()>0 && (spans.get(spans.size()-1) instanceof PlainText)){
			PlainText text = (PlainText) spans.get(spans.size()-1);
			text.text+=txt;
		}else{
			spans.add(new PlainText(txt));
		}
	}
	
	public void addMention(Mention m){
		spans.add(m);
	}
	
	public boolean hasMention(){
		for(CMTContent c : spans){
			if(c instanceof Mention) return true;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(spans);
		dest.writeInt(style);
	}

	@Override
	public JSONObject toJSONObject() {
		try {
			JSONObject ret = new JSONObject();
			JSONArray arr = new JSONArray();
			
			// Each span becomes one object, with plain text under text and a mention under
			// userName, userID, userImg and artistID; any other span gives an empty object.
			for(Object o : spans){
				JSONObject obj = new JSONObject();
				if(o instanceof PlainText){
					obj.put("text",((PlainText) o).text);
				}
				if(o instanceof Mention){
					Mention dto = (Mention)o;
					obj.put("userName",dto.userName)
						.put("userID",dto.userID)
						.put("userImg",dto.userImg)
						.put("artistID",dto.artistID);
				}
				arr.put(obj);
			}
			ret.put("type","fmtext")
				.put("spans",arr)
				.put("style",style);
			return ret;
		} catch (JSONException e) {
			L.p("toJsonObj : "+e);
			// Returns null rather than throwing when a value cannot be put.
			return null;
		}
	}
	
	public static ContentMentionedText fromJson(JSONObject json) {
		ContentMentionedText c = new ContentMentionedText();
		try {		
			c.style = json.optInt("style", TEXT_ALIGN_LEFT);
			
			// A missing spans array throws here, so the result keeps its style but has no spans.
			JSONArray arr = json.getJSONArray("spans");
			
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);
				// A span is read as text if it has a text key, else as a mention if it has userID,
				// and is skipped otherwise; a bad field ends parsing with the spans read so far.
				if(obj.has("text")) {
					String txt = obj.getString("text");
					PlainText plainText = new PlainText();
					plainText.text = txt;
					c.spans.add(plainText);
				}else if(obj.has("userID")) {
					Mention mention = new Mention();
					mention.userName = obj.getString("userName");
					mention.userID = obj.getLong("userID");
					mention.userImg = obj.getString("userImg");
					mention.artistID = obj.getInt("artistID");
					c.spans.add(mention);
				}
			}
		} catch (JSONException e) {
			L.p("fromJson : "+e);
			
		}
		return c;
	}
	
	public static ContentMentionedText fromContentTextJson(JSONObject json){
		ContentMentionedText c = new ContentMentionedText();
		c.style = json.optInt("style", TEXT_ALIGN_LEFT);
		// A missing text key gives an empty string, which still adds one empty plain span.
		c.addText(json.optString("text"));
		return c;
	}
	
	@Override
	public int getViewType() {
		return 207;
	}
	
	@Override
	public String toString() {
		return "ContentMentionedText{" +
				"style=" + style +
				", spans=" + spans +
				'}';
	}

}
