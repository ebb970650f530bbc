/*
 * Callback base for upload results. Each method defaults to doing nothing except the
 * three-argument OnCompleted, which wraps its values in an ImageInfoDTO and forwards them to the
 * single-DTO overload. Subclasses override only the events they need.
 */
package io.bluemoon.fileuploader;

import io.bluemoon.db.dto.ImageInfoDTO;

import org.json.JSONObject;

public abstract class FileUploaderListener {

	public void OnFailed() {return;}

	public void OnOverSize() {return;}

	/** an upload is done: by default handed on as an ImageInfoDTO */
	public void OnCompleted(int imageIndex, String path, boolean hasFrame) {
		OnCompleted(new ImageInfoDTO(imageIndex, path, hasFrame, null, 0, 0));
	}

	public void OnCompleted(ImageInfoDTO imageInfoDTO) {return;}

	public void OnCompleted(ImageInfoDTO[] imageInfoDTOs) {return;}

	public void OnFormatError(Integer stringId) {return;}

	public void OnConfirm(JSONObject voiceDTO, int imageIndex,
			String content, String savedPath) {
		return;
		
	}

	public void OnNotConfirm(int imageIndex, String content, String savedPath) {
		return;
		
	}

}
