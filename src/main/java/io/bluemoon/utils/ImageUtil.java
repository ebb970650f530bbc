/*
 * Builds star profile image URLs from a preset id and a size.
 */
package io.bluemoon.utils;

public class ImageUtil {
	public enum IMAGE_SIZE {
		_200x200,
		_300x300,
		_400x400,
		_800x500,
		_400x250
	}
	
	public static String getStarPfImageLink(int tagPresetID,IMAGE_SIZE imageSize) {
		// The enum name is appended directly, so id 12 with _200x200 ends in
		// "12_200x200_0000.png".
		return	"http://img.photohub.example/i/common/apf/247/" + tagPresetID + imageSize.name()+  "_0000.png";
	}
}
