/*
 * Holds one scrapped item of a collection, wrapping either a message or an artist image as data.
 * Items come from a source object through the one-argument constructor or from server JSON through
 * parse, which also builds the wrapped data object. isMessage and isImage test the type, and can
 * also test that the attached data matches it. A Parcel carries only itemID, itemType and realID,
 * so data, note, index, tagPresetID and parentCollectionID come back at their defaults after
 * parcelling.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerview.IViewType;

import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.L;

import java.util.HashMap;

import org.json.JSONObject;

public class ScrapItemDTO implements Parcelable, IViewType {

    public static final String NAME = ScrapItemDTO.class.getName();

    public static enum ItemType {
        MESSAGE(1),
        IMAGE(2);

        /**
         * Built once from values() and keyed by each constant's numeric code, so valueOf(int) is a
         * single lookup; an unknown code such as 3 returns null.
         */
        private static HashMap<Integer, ItemType> map = new HashMap<Integer, ItemType>();

        static {
            for (ItemType groupType : ItemType.values()) {
                map.put(groupType.value, groupType);
            }
        }

        public static ItemType valueOf(int type) {
            return (ItemType) map.get(type);
        }

        public int value;

        ItemType(int value) {
            this.value = value;
        }
    }

    public long parentCollectionID;
    public long itemID;
    public ItemType itemType;
    public long realID;
    public Object data;
    public String note;
    public int tagPresetID;
    public int index;

    public ScrapItemDTO() {
    }

    /**
     * Only MessageDTO and ArtistImageDTO are recognised; any other object, or null, leaves
     * itemType, realID and data at their defaults.
     */
    public ScrapItemDTO(Object obj) {
        if (obj instanceof MessageDTO) {
            this.itemType = ItemType.MESSAGE;
            this.realID = ((MessageDTO) obj).messageID;
            this.data = obj;
        } else if (obj instanceof ArtistImageDTO) {
            this.itemType = ItemType.IMAGE;
            // For images, realID takes the image index rather than a message ID.
            this.realID = ((ArtistImageDTO) obj).imageIndex;
            this.data = obj;
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them: long, int, long.
     */
    protected ScrapItemDTO(Parcel in) {
        itemID = in.readLong();
        itemType = ItemType.valueOf(in.readInt());
        realID = in.readLong();
    }

    public static final Creator<ScrapItemDTO> CREATOR = new Creator<ScrapItemDTO>() {
        @Override
        public ScrapItemDTO createFromParcel(Parcel in) {
            return new ScrapItemDTO(in);
        }

        @Override
        public ScrapItemDTO[] newArray(int size) {
            return new ScrapItemDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemID);
        dest.writeInt(itemType.value);
        dest.writeLong(realID);
    }

    /**
     * Missing keys fall back to optXxx defaults (0 or empty string). An exception is logged and
     * the partly filled object is returned, not null.
     */
    public static ScrapItemDTO parse(JSONObject json) {
        ScrapItemDTO obj = null;
        try {
            obj = new ScrapItemDTO();
            obj.itemID = json.optLong("itemID");
            obj.itemType = ItemType.valueOf(json.optInt("itemType"));
            obj.realID = json.optLong("realID");
            obj.note = json.optString("note");
            obj.index = json.optInt("index");
            obj.tagPresetID = json.optInt("tagPresetID");

            if (obj.itemType == ItemType.MESSAGE) {
                // The "null" default makes both an absent key and a JSON null skip building the
                // message, which leaves data null so isMessage(true) is false.
                String str = json.optString("content", "null");
                if (!str.equals("null")) {
                    MessageDTO messageDTO = new MessageDTO();
                    messageDTO.messageID = obj.realID;
                    JSonMessageUtil.parseContentsFromJson(messageDTO, json.optString("content"));
                    obj.data = messageDTO;
                }
            } else if (obj.itemType == ItemType.IMAGE) {
                ArtistImageDTO dto = ArtistImageDTO.parse(json);
                // realID goes through a string to an int; a value beyond int range throws, is
                // caught below, and leaves data unset.
                dto.imageIndex = Integer.valueOf(obj.realID + "");
                obj.data = dto;
            }
        } catch (Exception e) {
            L.p("ScrapItemDTO.parse error" + e.toString());
        }
        return obj;
    }

    @Override
    public int getViewType() {
        return 505;
    }

    /**
     * With deepCheck the data object must also be a MessageDTO, not just the type code.
     */
    public boolean isMessage(boolean deepCheck) {
        if (itemType == ItemType.MESSAGE) {
            if (deepCheck) {
                return data instanceof MessageDTO;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isImage(boolean deepCheck) {
        if (itemType == ItemType.IMAGE) {
            if (deepCheck) {
                return data instanceof ArtistImageDTO;
            } else {
                return true;
            }
        }
        return false;
    }
}
