package io.bluemoon.fileuploader;

import org.json.JSONObject;

public abstract class FileUploaderListener {

	public void OnFailed() {return;}

	public void OnOverSize() {return;}

	public abstract void OnCompleted(int imageIndex, String path, boolean hasFrame);

	public void OnFormatError(Integer stringId) {return;}

	public void OnConfirm(JSONObject voiceDTO, int imageIndex,
			String content, String savedPath) {
		return;
		
	}

	public void OnNotConfirm(int imageIndex, String content, String savedPath) {
		return;
		
	}

}
