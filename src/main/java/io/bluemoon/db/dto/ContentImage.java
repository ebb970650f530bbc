/*
 * Wraps an ImageInfoDTO as one kind of post content, so an image can be parcelled and converted to
 * and from JSON through JSonMessageUtil. Instances come from the empty constructor, a copy of an
 * ImageInfoDTO, an ArtistImageDTO, a parcel or fromJson, and each path ends with the image data in
 * the single imageInfoDTO field.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentImage implements Parcelable, Content {
	public static final String CLASS_NAME = ContentImage.class.getName();
	/**
	 * Starts as an empty ImageInfoDTO, so the copying constructor and fromArtistImageDTO can
	 * assign fields without creating one.
	 */
	public ImageInfoDTO imageInfoDTO = new ImageInfoDTO();
	
	public ContentImage() {}
    protected ContentImage(Parcel in) {
    	// writeValue in writeToParcel tags the value with its class, so readValue needs
    	// ImageInfoDTO's class loader to rebuild it.
    	imageInfoDTO = (ImageInfoDTO) in.readValue(ImageInfoDTO.class.getClassLoader());
    }

    /**
     * Copies six fields into this instance's own ImageInfoDTO, so later edits to dto do not reach
     * it; tag is not copied, and a null dto leaves an empty image.
     */
    public ContentImage(ImageInfoDTO dto) {
        if(dto!=null){
        	imageInfoDTO.imageIndex			= dto.imageIndex;
        	imageInfoDTO.url				= dto.url;
        	imageInfoDTO.hasFrame			= dto.hasFrame;
        	imageInfoDTO.dominateColor_HexStr= dto.dominateColor_HexStr;
        	imageInfoDTO.width 				= dto.width;
        	imageInfoDTO.height 			= dto.height;
        }
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(imageInfoDTO);
	}

	public static final Creator<ContentImage> CREATOR = new Creator<ContentImage>() {
        @Override
        public ContentImage createFromParcel(Parcel in) {
            return new ContentImage(in);
        }

        @Override
        public ContentImage[] newArray(int size) {
            return new ContentImage[size];
        }
    };
	
	@Override
	public JSONObject toJSONObject() {
		return JSonMessageUtil.toImageJson(imageInfoDTO);
	}
	
	public static Content fromJson(JSONObject content) throws JSONException{
		ContentImage c = new ContentImage();
		c.imageInfoDTO = JSonMessageUtil.fromImageJson(content);
		return c;
	}

	@Override
	public int getViewType() {
		return 202;
	}
	
	/**
	 * Maps artist image fields onto image fields one by one; dominantColor lands in
	 * dominateColor_HexStr.
	 */
	public static ContentImage fromArtistImageDTO(ArtistImageDTO dto) {
		ContentImage _return = new ContentImage();
		if(_return.imageInfoDTO!=null){
			_return.imageInfoDTO.imageIndex			= dto.imageIndex;
			_return.imageInfoDTO.url				= dto.url;
			_return.imageInfoDTO.hasFrame			= dto.hasFrame;
			_return.imageInfoDTO.dominateColor_HexStr= dto.dominantColor;
			_return.imageInfoDTO.width 				= dto.width;
			_return.imageInfoDTO.height 			= dto.height;
		}
		return _return;
	}
	
}
