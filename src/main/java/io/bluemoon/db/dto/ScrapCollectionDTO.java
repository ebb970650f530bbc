/*
 * Represents one scrap collection, built from JSON by parse or from a Parcel, and maps its cover
 * code to drawable and color resources. parse fills fields with org.json's opt getters, so missing
 * keys become 0, false or empty text instead of errors. writeToParcel and the Parcel constructor
 * must handle the nine fields in the same order, with the boolean stored as one byte.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerview.IViewType;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

public class ScrapCollectionDTO implements Parcelable, IViewType {

    public static final String NAME = ScrapCollectionDTO.class.getName();
    public long collectionID;
    public long userID;
    public String name;
    public String coverImage;
    public int coverCode;
    public String titleImage;
    public int index;
    public int numItem;
    public boolean isScrapped;

    @Override
    public String toString() {
        return "ScrapCollectionDTO{" +
                "collectionID=" + collectionID +
                ", userID=" + userID +
                ", name='" + name + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", coverCode=" + coverCode +
                ", titleImage='" + titleImage + '\'' +
                ", index=" + index +
                ", numItem=" + numItem +
                ", isScrapped=" + isScrapped +
                '}';
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a byte of 0 means false and
     * any other value means true.
     */
    protected ScrapCollectionDTO(Parcel in) {
        collectionID = in.readLong();
        userID = in.readLong();
        name = in.readString();
        coverImage = in.readString();
        coverCode = in.readInt();
        titleImage = in.readString();
        index = in.readInt();
        numItem = in.readInt();
        isScrapped = in.readByte() != 0;
    }

    public ScrapCollectionDTO() {}

    /**
     * The object is created before any JSON access, so if json is null the exception is swallowed
     * and an object with default fields comes back rather than null. index is not read from the
     * JSON and stays 0.
     */
    public static ScrapCollectionDTO parse(JSONObject json) {
        ScrapCollectionDTO dto = null;
        try {
            dto = new ScrapCollectionDTO();
            dto.collectionID = json.optLong("collectionID");
            dto.userID = json.optLong("userID");
            // optString returns empty text for a missing key, so name, coverImage and titleImage
            // are never null after a parse that completes.
            dto.name = json.optString("name");
            dto.coverImage = json.optString("coverImage");
            dto.coverCode = json.optInt("coverCode");
            dto.titleImage = json.optString("titleImage");
            dto.numItem = json.optInt("numItem");
            int isScrapped = json.optInt("isScrapped", 0);
            // Any positive number means scrapped; 0, a negative value or a missing key means not
            // scrapped.
            dto.isScrapped = isScrapped > 0 ? true : false;
        } catch (Exception e) {
        }
        return dto;
    }


    /**
     * Codes 1 to 9 pick the matching cover image, and every other code falls back to image 09.
     * That includes the 0 a missing coverCode parses to. For example, coverCode 3 gives
     * bg_collection_03 and 12 gives bg_collection_09.
     */
    public int getCoverDrawableID() {
        int coverDrawableId = 0;
        switch(coverCode) {
            case 1:
                coverDrawableId = R.drawable.bg_collection_01;
                break;
            case 2:
                coverDrawableId = R.drawable.bg_collection_02;
                break;
            case 3:
                coverDrawableId = R.drawable.bg_collection_03;
                break;
            case 4:
                coverDrawableId = R.drawable.bg_collection_04;
                break;
            case 5:
                coverDrawableId = R.drawable.bg_collection_05;
                break;
            case 6:
                coverDrawableId = R.drawable.bg_collection_06;
                break;
            case 7:
                coverDrawableId = R.drawable.bg_collection_07;
                break;
            case 8:
                coverDrawableId = R.drawable.bg_collection_08;
                break;
            case 9:
                coverDrawableId = R.drawable.bg_collection_09;
                break;
            default:
                coverDrawableId = R.drawable.bg_collection_09;
        }
        return coverDrawableId;
    }

    /**
     * Uses the same code ranges as getCoverDrawableID so image and color stay paired: 1 to 9 map
     * to cover1 to cover9, and anything else maps to cover9.
     */
    public int getCoverColorID() {
        int coverColorId = 0;
        switch(coverCode) {
            case 1:
                coverColorId = R.color.collection_cover1;
                break;
            case 2:
                coverColorId = R.color.collection_cover2;
                break;
            case 3:
                coverColorId = R.color.collection_cover3;
                break;
            case 4:
                coverColorId = R.color.collection_cover4;
                break;
            case 5:
                coverColorId = R.color.collection_cover5;
                break;
            case 6:
                coverColorId = R.color.collection_cover6;
                break;
            case 7:
                coverColorId = R.color.collection_cover7;
                break;
            case 8:
                coverColorId = R.color.collection_cover8;
                break;
            case 9:
                coverColorId = R.color.collection_cover9;
                break;
            default:
                coverColorId = R.color.collection_cover9;

        }
        return coverColorId;
    }


    @Override
    public int getViewType() {
        // Constant view type 501 identifies collection items.
        return 501;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(collectionID);
        dest.writeLong(userID);
        dest.writeString(name);
        dest.writeString(coverImage);
        dest.writeInt(coverCode);
        dest.writeString(titleImage);
        dest.writeInt(index);
        dest.writeInt(numItem);
        // The flag goes out as byte 1 or 0, which matches the != 0 check when it is read back.
        dest.writeByte((byte) (isScrapped ? 1 : 0));
    }

    public static final Parcelable.Creator<ScrapCollectionDTO> CREATOR = new Parcelable.Creator<ScrapCollectionDTO>() {
        public ScrapCollectionDTO createFromParcel(Parcel in) {
            return new ScrapCollectionDTO(in);
        }

        public ScrapCollectionDTO[] newArray(int size) {
            return new ScrapCollectionDTO[size];
        }
    };
}
