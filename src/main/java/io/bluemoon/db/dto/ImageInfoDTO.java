/*
 * Describes one image by index, address, frame flag, dominant colour as a hex string and pixel
 * size, and can be parcelled. toString lists every field except tag.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoDTO implements Parcelable {
	public static final String NAME = ImageInfoDTO.class.getName();
	
	public int 		imageIndex;
	public String 	url;
	public boolean 	hasFrame;
	
	public String dominateColor_HexStr;
	public int width;
	public int height;
	
	/** parcel에는 포함되지 않는다. **/
	public String tag;
	
	public ImageInfoDTO() {}
	
	public ImageInfoDTO(int index, String url, boolean hasFrame,
			String dominateColor_HexStr, int w, int h) {
		super();
		this.imageIndex = index;
		this.url = url;
		this.hasFrame = hasFrame;
		this.dominateColor_HexStr = dominateColor_HexStr;
		this.width = w;
		this.height = h;
	}
	
	/**
	 * Sets only colour and size; index stays 0, url null and hasFrame false.
	 */
	public ImageInfoDTO(String dominant, int w, int h) {
		dominateColor_HexStr = dominant;
		width = w;
		height = h;
	}
	
	/**
	 * Fields are read in the order writeToParcel writes them, with hasFrame stored as one byte, 1
	 * for true.
	 */
	protected ImageInfoDTO(Parcel in) {
    	imageIndex = in.readInt();
    	url = in.readString();
    	hasFrame = in.readByte() != 0;
    	dominateColor_HexStr = in.readString();
    	width = in.readInt();
    	height = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageIndex);
		dest.writeString(url);
		dest.writeByte((byte) (hasFrame ? 1 : 0));
		dest.writeString(dominateColor_HexStr);
		dest.writeInt(width);
		dest.writeInt(height);
	}
	
	public static final Creator<ImageInfoDTO> CREATOR = new Creator<ImageInfoDTO>() {
        @Override
        public ImageInfoDTO createFromParcel(Parcel in) {
            return new ImageInfoDTO(in);
        }

        @Override
        public ImageInfoDTO[] newArray(int size) {
            return new ImageInfoDTO[size];
        }
    };

	@Override
	public String toString() {
		return "ImageInfoDTO [imageIndex=" + imageIndex + ", url=" + url
				+ ", hasFrame=" + hasFrame + ", dominateColor_HexStr="
				+ dominateColor_HexStr + ", width=" + width + ", height="
				+ height + "]";
	}
	
}
