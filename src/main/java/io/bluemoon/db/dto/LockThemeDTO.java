/*
 * Describes a lock-screen theme: background and button images, clock and balloon settings, and
 * owner and artist data, all Serializable so a theme can be stored or passed whole. The copy
 * constructor makes a deep copy, building new ImageStyle, ClockStyle and BalloonStyle objects so
 * edits to the copy leave the source untouched. getImages picks one of the two image lists by
 * type, and the nested style classes render themselves as JSON text in toString.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class LockThemeDTO implements IViewType, Serializable {

    public int lockID;
    public long userID;
    /**
     * String fields start as empty text, and the lists and style objects start non-null, so the
     * copy constructor, which dereferences them, also works on a theme made with the no-argument
     * constructor.
     */
    public String title = "";
    public boolean isAuth;
    public String createDate = "";
    public String updateDate = "";
    public ArrayList<ImageStyle> bgImages = new ArrayList<ImageStyle>();
    public ArrayList<ImageStyle> buttonImages = new ArrayList<ImageStyle>();
    public String starProfile = "";
    public int artistID;
    public ClockStyle clockStyle = new ClockStyle();
    public BalloonStyle balloonStyle = new BalloonStyle();
    public boolean isRemove;
    public String artistName = "";
    public int download;
    public int dbIndex;
    public int mode = 0;

    public LockThemeDTO() {}

    /**
     * Copies every field. Strings are shared because they are immutable, while each image and
     * style object is rebuilt. The source's lists, clockStyle and balloonStyle must be non-null,
     * or this throws NullPointerException.
     */
    public LockThemeDTO(LockThemeDTO dto) {
        this.lockID = dto.lockID;
        this.userID = dto.userID;
        this.title = dto.title;
        this.createDate = dto.createDate;
        this.updateDate = dto.updateDate;
        for(ImageStyle v : dto.bgImages) {
            ImageStyle temp = new ImageStyle(v.filename, v.isSelect);
            this.bgImages.add(temp);
        }

        for(ImageStyle v : dto.buttonImages) {
            ImageStyle temp = new ImageStyle(v.filename, v.isSelect);
            this.buttonImages.add(temp);
        }
        this.starProfile = dto.starProfile;
        // Fresh ClockStyle and BalloonStyle objects are built from the source's values, so the two
        // themes never share style objects.
        this.clockStyle = new ClockStyle(dto.clockStyle.type, dto.clockStyle.pos);
        this.balloonStyle = new BalloonStyle(dto.balloonStyle.isShow, dto.balloonStyle.callMyName, dto.balloonStyle.callStarName, dto.balloonStyle.type, dto.balloonStyle.gender);

        this.download = dto.download;
        this.dbIndex = dto.dbIndex;
        this.artistID = dto.artistID;
        this.artistName = dto.artistName;
        this.isAuth = dto.isAuth;
        this.isRemove = dto.isRemove;
        this.mode = dto.mode;
    }

    public String toString() {
        String str = "";
        str += "LockThemeDTO [ ";
        str += "lockID=" + lockID;
        str += ", userID=" + userID;
        str += ", title=" + title;
        str += ", createDate=" + createDate;
        str += ", updateDate=" + updateDate;
        str += ", bgImages=" + bgImages;
        str += ", buttonImages=" + buttonImages;
        str += ", starProfile=" + starProfile;
        str += ", clockStyle=" + clockStyle;
        str += ", clockStyle=" + clockStyle;
        str += ", balloonStyle=" + balloonStyle;
        str += ", download=" + download + "]";

        return str;
    }

    /**
     * Returns the live list, not a copy: BG gives bgImages, and any other value, null included,
     * gives buttonImages.
     */
    public ArrayList<ImageStyle> getImages(LockScreenImgDTO.LsImgType lsImgType) {
        return lsImgType == LockScreenImgDTO.LsImgType.BG ? bgImages : buttonImages;
    }

    public static class ImageStyle implements IViewType, Serializable {
        public String filename;
        /**
         * New images are selected by default, and the one-argument constructor keeps that default.
         */
        public boolean isSelect = true;

        public ImageStyle() {}

        public ImageStyle(String filename) {
            this.filename = filename;
        }

        public ImageStyle(String filename, boolean isSelect) {
            this.filename = filename;
            this.isSelect = isSelect;
        }

        /**
         * If a put fails, the stack trace is printed and whatever was added so far is returned as
         * JSON.
         */
        public String toString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("filename", filename);
                obj.put("isSelect", isSelect);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        @Override
        public int getViewType() {
            // View type 14 tells image items apart from whole themes, which report 12.
            return 14;
        }
    }

    public static class ClockStyle implements Serializable {
        /**
         * Type and position both default to 0.
         */
        public int type = 0;
        public int pos = 0;

        public ClockStyle() {}

        public ClockStyle(int type, int pos) {
            this.type = type;
            this.pos = pos;
        }

        public String toString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", type);
                obj.put("pos", pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    public static class BalloonStyle implements Serializable {
        public boolean isShow = true;
        public String callMyName = "";
        public String callStarName = "";
        public int type = 0;
        /**
         * A default balloon is shown, has gender true and has empty name strings.
         */
        public boolean gender = true;

        public BalloonStyle() {}

        public BalloonStyle(boolean isShow, String callMyName, String callStarName, int type, boolean gender) {
            this.isShow = isShow;
            this.callMyName = callMyName;
            this.callStarName = callStarName;
            this.type = type;
            this.gender = gender;
        }

        public String toString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("isShow", isShow);
                obj.put("callMyName", callMyName);
                obj.put("callStarName", callStarName);
                obj.put("type", type);
                obj.put("gender", gender);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    @Override
    public int getViewType() {
        return 12;
    }
}
