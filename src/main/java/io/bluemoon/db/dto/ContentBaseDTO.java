/*
 * Keeps an ordered list of Content items and offers lookups over it. addContent drops null items,
 * and on API 13 or lower it also drops schedule and voice items. While adding, it counts the items
 * that are not plain, mentioned or edited text. The lookups scan in insertion order. Several of
 * them return a new empty object instead of null when nothing matches. getViewType maps the first
 * non-text item to a small row-type number.
 */
package io.bluemoon.db.dto;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerview.IViewType;

import io.bluemoon.helper.HashTagHelper;
import io.bluemoon.utils.JSonMessageUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentBaseDTO implements IViewType {

    /**
     * Subclasses may replace this list, as the AgencyNoticeDTO Parcel constructor does.
     */
    protected ArrayList<Content> contents = new ArrayList<Content>();
    /**
     * Changed only by addContent and clearContents. Edits made through the list from getContents,
     * or a replaced list, leave it unchanged.
     */
    public int contentsCountExceptText = 0;

    /**
     * 해시태그 리스트를 Get
     *
     * @return 해시태그 리스트 in Set
     */
    public HashSet<String> getHashTagList() {
        // Returns null when there are no items at all, and otherwise a set that may be empty. Tags
        // from every mentioned-text and plain-text item are merged, and the set drops duplicates
        // across items.
        HashSet<String> arrHashTagList;
        HashSet<String> partialArrHashTagList;

        if (contents.size() == 0) {
            arrHashTagList = null;
        } else {
            arrHashTagList = new HashSet<>();

            for (Content c : contents) {
                if (c instanceof ContentMentionedText) {
                    partialArrHashTagList = HashTagHelper.getHashTagList(((ContentMentionedText) c).getText());
                    if (partialArrHashTagList != null)
                        arrHashTagList.addAll(partialArrHashTagList);
                } else if (c instanceof ContentText) {
                    partialArrHashTagList = HashTagHelper.getHashTagList(((ContentText) c).text);
                    if (partialArrHashTagList != null)
                        arrHashTagList.addAll(partialArrHashTagList);
                }
            }
        }

        return arrHashTagList;
    }

    /**
     * Never returns null. When no image exists, it returns a new empty ContentImage, so callers
     * must check its fields to detect absence. getFirstLink and getFirstGameBio below follow the
     * same rule.
     */
    public ContentImage getFirstImage() {
        for (Content c : contents) {
            if (c instanceof ContentImage) {
                return (ContentImage) c;
            }
        }
        return new ContentImage();
    }

    public ContentLink getFirstLink() {
        for (Content c : contents) {
            if (c instanceof ContentLink) {
                return (ContentLink) c;
            }
        }
        return new ContentLink();
    }

    public ContentGameBio getFirstGameBio() {
        for (Content c : contents) {
            if (c instanceof ContentGameBio) {
                return (ContentGameBio) c;
            }
        }
        return new ContentGameBio();
    }

    @Deprecated
    public ContentSchedule getFirstSchedule() {
        for (Content c : contents) {
            if (c instanceof ContentSchedule) {
                return (ContentSchedule) c;
            }
        }
        return new ContentSchedule();
    }

    @Deprecated
    public ContentYoutube getFirstYoutube() {
        for (Content c : contents) {
            if (c instanceof ContentYoutube) {
                return (ContentYoutube) c;
            }
        }
        return new ContentYoutube();
    }

    /**
     * Skips plain, mentioned and edited text and returns the first other item. Returns null when
     * only those types are present or the list is empty.
     */
    public Content getFirstContentExceptText() {
        for (Content content : contents) {
            if (!isExceptTextOrEdtied(content)) {
                return content;
            }
        }
        return null;
    }

    /**
     * Each case casts to the type whose view type matches the code; for example, ContentGameBio
     * reports 209 and yields its profile. Codes without a case, or no non-text item at all, return
     * null.
     */
    public String getFirstContentImageLink() {
        String link = null;
        Content content = getFirstContentExceptText();

        if (content != null) {
            switch (content.getViewType()) {
                case 202:
                    link = ((ContentImage) content).imageInfoDTO.url;
                    break;
                case 205:
                    link = ((ContentVoice) content).artistImage;
                    break;
                case 206:
                    link = ((ContentYoutube) content).thumLink;
                    break;
                case 208:
                    link = ((ContentLink) content).imgUrl;
                    break;
                case 209:
                    link = ((ContentGameBio) content).profile;
                    break;
            }
        }

        return link;

    }

    /**
     * Goes through addContent so that the null filter, the API filter and the counter all apply.
     * arr itself must not be null.
     */
    public void addAllContents(ArrayList<Content> arr) {
        for (Content content : arr) {
            addContent(content);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Content> getContents() {
        return contents;
    }

    public void addContent(Content c) {
        if (c == null) return;
        //API 13 and below does not support schedule and voice
        if (Build.VERSION.SDK_INT <= 13 && (c instanceof ContentSchedule || c instanceof ContentVoice))
            return;

        // Counts before adding so that the counter and the list change together.
        if (!isExceptTextOrEdtied(c)) contentsCountExceptText++;
        contents.add(c);
    }

    /**
     * Only these three types are treated as text or edit markers for counting and for
     * first-non-text lookups.
     */
    private boolean isExceptTextOrEdtied(Content c) {
        return c instanceof ContentEdited || c instanceof ContentMentionedText || c instanceof ContentText;
    }

    /**
     * Resets the counter together with the list so that the two stay consistent.
     */
    public void clearContents() {
        contents.clear();
        contentsCountExceptText = 0;
    }

    /**
     * Prefers the first mentioned text anywhere in the list over any plain text. For example,
     * [ContentText "a", mentioned "b"] gives "b". Returns an empty string when neither type
     * exists, and returns null when the chosen ContentText has null text.
     */
    public String getFirstText() {
        String text = "";
        ContentMentionedText cmt = getFirstContentMentionedText();
        if (cmt != null) {
            text = getFirstContentMentionedText().getText();
        } else {
            ContentText ct = getFirstContentText();
            if (ct != null) text = ct.text;
        }
        return text;
    }

    private ContentText getFirstContentText() {
        for (Content c : contents) {
            if (c instanceof ContentText) {
                return (ContentText) c;
            }
        }
        return null;
    }

    /**
     * Unlike getFirstLink, this returns null when no link exists.
     */
    private ContentLink getFirstContentLink() {
        for (Content c : contents) {
            if (c instanceof ContentLink) {
                return (ContentLink) c;
            }
        }
        return null;
    }

    public ContentMentionedText getFirstContentMentionedText() {
        for (Content c : contents) {
            if (c instanceof ContentMentionedText) {
                return (ContentMentionedText) c;
            }
        }
        return null;
    }

    //멘션이 없는 ContentMentionedText를 ContentText로 변환
    public void convertCMT() {
        for (int i = 0; i < contents.size(); i++) {
            Content c = contents.get(i);
            if (c instanceof ContentMentionedText) {
                ContentMentionedText cmt = (ContentMentionedText) c;
                if (!cmt.hasMention()) {
                    contents.set(i, new ContentText(cmt));
                }
            }
        }
    }

    @Override
    public int getViewType() {
        int viewType = 0;
        Content content = getFirstContentExceptText();
        if (!(content instanceof ContentImage) && !(content instanceof ContentYoutube)) {
            if (content instanceof ContentSchedule) {
                viewType = 3;
            } else if (content instanceof ContentVoice) {
                viewType = 2;
            } else if (content instanceof ContentLink) {
                viewType = 6;
            } else if (content instanceof ContentGameBio) {
                viewType = 8;
            }
        }
        return viewType;
    }

    /**
     * Plain text item whose view type is -1. Its Parcel order is text, then style. A new instance
     * has style 2 by default.
     */
    public static class ContentText implements Parcelable, Content {
        public static final Creator<ContentText> CREATOR = new Creator<ContentText>() {
            @Override
            public ContentText createFromParcel(Parcel in) {
                return new ContentText(in);
            }

            @Override
            public ContentText[] newArray(int size) {
                return new ContentText[size];
            }
        };

        public String text;
        public int style = 2;

        protected ContentText(Parcel in) {
            text = in.readString();
            style = in.readInt();
        }

        public ContentText() {
        }

        /**
         * Copies the text and style of a mentioned-text item. convertCMT uses it to swap a
         * mention-free item in place.
         */
        public ContentText(ContentMentionedText cmt) {
            this.text = cmt.getText();
            this.style = cmt.style;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(style);
        }

        @Override
        public JSONObject toJSONObject() {
            return JSonMessageUtil.toTextJson(text, style);
        }

        /**
         * A missing style key gives 0, not the field default of 2. A missing text key gives an
         * empty string.
         */
        public static ContentText fromJson(JSONObject json) throws JSONException {
            ContentText c = new ContentText();
            c.text = json.optString("text");
            c.style = json.optInt("style");
            return c;
        }

        @Override
        public int getViewType() {
            return -1;
        }

        @Override
        public String toString() {
            return "ContentText [text=" + text + ", style=" + style + "]";
        }
    }

}
