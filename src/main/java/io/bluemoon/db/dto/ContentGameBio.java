/*
 * Game bio card content with a profile image, names, a score, a description, four rank slots and
 * added image URLs. It turns into JSON and back through JSonMessageUtil and passes between
 * components as a Parcelable. Its view type 209 is the code that
 * ContentBaseDTO.getFirstContentImageLink uses to return the profile.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentGameBio extends ContentGame implements Parcelable {
    public static final Creator<ContentGameBio> CREATOR = new Creator<ContentGameBio>() {
        @Override
        public ContentGameBio createFromParcel(Parcel in) {
            return new ContentGameBio(in);
        }

        @Override
        public ContentGameBio[] newArray(int size) {
            return new ContentGameBio[size];
        }
    };
    public static String PROFILE_DEFAULT_IMGSTR = "btn_add.png";
    /**
     * Holds four rank labels, matching the four slots that the constructor allocates for rank.
     */
    public static String[] RANK_STR = new String[]{"신체", "감성", "지성", "센스"};
    public String profile;
    public String name;
    public String artistName;
    public int score;
    public String desc;
    public String rank[];
    public ArrayList<String> addedImages;

    public ContentGameBio() {
        super();
        profile = "";
        name = "";
        artistName = "";
        score = 0;
        desc = "";
        super.kind = "";
        rank = new String[4];
        addedImages = new ArrayList<>();
    }

    /**
     * Ignores a null argument. rank is assigned by reference, so both objects share one array
     * afterward. addedImages is cleared and refilled, so this object keeps its own list.
     */
    public void copyFrom(ContentGameBio contentGame) {
        if (contentGame != null) {
            this.profile = contentGame.profile;
            this.name = contentGame.name;
            this.artistName = contentGame.artistName;
            this.score = contentGame.score;
            this.desc = contentGame.desc;
            this.kind = contentGame.kind;
            this.rank = contentGame.rank;
            this.addedImages.clear();
            this.addedImages.addAll(contentGame.addedImages);
        }
    }

    /**
     * Reads in the same order writeToParcel writes, including the inherited kind. The defaults
     * from the no-argument constructor are not applied here.
     */
    protected ContentGameBio(Parcel in) {
        profile = in.readString();
        name = in.readString();
        artistName = in.readString();
        score = in.readInt();
        desc = in.readString();
        kind = in.readString();
        rank = in.createStringArray();
        addedImages = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profile);
        dest.writeString(name);
        dest.writeString(artistName);
        dest.writeInt(score);
        dest.writeString(desc);
        dest.writeString(kind);
        dest.writeStringArray(rank);
        dest.writeStringList(addedImages);
    }

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toGameBioJson(this);
    }

    public static Content fromJson(JSONObject content) throws JSONException {
        return JSonMessageUtil.fromGameBioJson(content);
    }

    @Override
    public int getViewType() {
        return 209;
    }
}
