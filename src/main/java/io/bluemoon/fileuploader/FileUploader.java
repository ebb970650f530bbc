/*
 * Lets a user pick an image from the camera or gallery, or pick a voice file, optionally crop the
 * image, and upload it as a multipart POST. Results go to a FileUploaderListener on the handler's
 * thread. An upload call stores the type, crop flag, aspect and listener in fields and opens a
 * picker. The host activity must then pass its results to onActivityResult, which sends each one
 * to cropping or to startFileUploadThread. That thread resizes the file, checks its size and the
 * network, and asks the server for a duplicate. If there is none, it sends the file through
 * sendFile, whose ProgressOutputStream drives the shared progress dialog. Each call overwrites the
 * fields, so only one pick-and-upload flow is tracked at a time; multiLockThemeImgUpload instead
 * uploads a given list of URIs in sequence.
 */
package io.bluemoon.fileuploader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.helper.ThreadPoolManager;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.FileUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.UriUtil;
import io.bluemoon.utils.VoiceUtil;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

	/**
	 * Replaced by every upload call and read later by callbacks posted from the worker, so the
	 * most recent caller receives the results.
	 */
	private FileUploaderListener 	listener;
	/**
	 * Read in onActivityResult to choose between launching the cropper (result code 2) and
	 * uploading at once.
	 */
	private boolean isCrop = false;
	private UploadImgType uploadImgType;
	private ProgressDialog progressDlg;

	/**
	 * Passed unchanged to FileCroper.doCrop when isCrop is set.
	 */
	private int[] aspect;
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, and
	 * every listener callback and dialog update below is posted to it.
	 */
	private static Handler handler = new Handler();
	/**
	 * totalSize and progressSize are shared between sendFile, which resets them per request, and
	 * ProgressOutputStream, which advances them as bytes are written.
	 */
	private int totalSize = 0;
	private int progressSize = 0;
	/**
	 * Byte limit set by checkFileSize; the oversize toast reads it later on the handler's thread.
	 */
	private int fileSize = 0;
	/**
	 * Used in getUploadUrl for the Default and UserProfile endpoints; upload calls with a null
	 * artistID leave it as it is.
	 */
	private String artistID = "179917";
	/**
	 * Selects the endpoint, the resize bounds, the size limit, and whether duplicate and frame
	 * checks run.
	 */
	public enum UploadImgType {
		Default,
		UserProfile,
		UserPageBg,
		VoiceFile
	};

	/**
	 * volatile makes the double-checked locking in get() publish a fully built instance to other
	 * threads.
	 */
	private static volatile FileUploader instance;
	public static FileUploader get() {		
		if (instance == null) {  
			synchronized(FileUploader.class)
			{  
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if(instance == null) {  
					instance = new FileUploader();  
				}  
			}  
		}  
		return instance;
	}

	/**
	 * The voice path skips the camera/gallery dialog and leaves isCrop and aspect at earlier
	 * values; request code 4 never reads them.
	 */
	public synchronized void upload(final Activity activity, String artistID,final UploadImgType uploadType, FileUploaderListener listener) {

		if (uploadType == UploadImgType.VoiceFile) {
			this.listener = listener;
			if (artistID != null) this.artistID = artistID;
			this.uploadImgType = uploadType;
			// request code 4: voice file pick
			FilePicker.getInstance().pickFromVoice(activity, 4);

		} else {
			// Image types go through the picker dialog with cropping off.
			upload(activity, artistID, uploadType, false, null, listener);
		}
	}

	/** isMultiSelect: more than one picture may be picked; the picker gives one, so it is one upload */
	public synchronized void upload(final Activity activity, String artistID, final UploadImgType uploadType, boolean isCrop, boolean isMultiSelect, int[] aspect, FileUploaderListener listener) {
		upload(activity, artistID, uploadType, isCrop, aspect, listener);
	}

	public synchronized void upload(final Activity activity, String artistID,final UploadImgType uploadType, boolean isCrop,int[] aspect, FileUploaderListener listener) {

		// Every field is stored before the picker opens, because onActivityResult and the worker
		// read them once the picked file returns.
		if (artistID != null) this.artistID = artistID;
		this.isCrop = isCrop;
		this.aspect = aspect;
		this.uploadImgType = uploadType;
		this.listener = listener;

		// The millisecond timestamp gives each camera shot its own file name under the external
		// storage root.
		String cameraFileSavename = Environment.getExternalStorageDirectory() + "/fandom_selfTake_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";

		// request codes: 1 = camera, 3 = gallery
		FilePicker.getInstance().showPickerDialog(activity, cameraFileSavename, 1, 3);

	}

	/** uploads the pictures of a lock theme one after the other; listener.OnCompleted(ImageInfoDTO[]) gets their urls in the same order */
	public void multiLockThemeImgUpload(final FandomBaseActivity activity, final ArrayList<Uri> uris, final FileUploaderListener listener) {
		// The artist ID comes from the activity, not from the field, and is not stored.
		final String artistID = activity.getArtistID();
		progressDlg = DialogUtil.getInstance().showProgressBarDialog(activity, R.string.uploading);
		final Context context = activity.getApplicationContext();

		// Uploads run off the calling thread; the dialog dismissal and the listener call are
		// posted back through handler.
		ThreadPoolManager.submit(new Runnable() {
			@Override
			public void run() {
				// Slot i holds the reply for uris.get(i), so the order matches the input; slots
				// after a failure stay null, but only the success path hands the array on.
				final ImageInfoDTO[] imageInfos = new ImageInfoDTO[uris.size()];
				boolean isSuccess = NetworkUtil.isConnected(context);

				// The loop stops at the first failure and never starts when offline. For example,
				// with three URIs where the second fails, the third is never sent and OnFailed
				// fires even though the first is already stored.
				for (int i = 0; isSuccess && i < uris.size(); i++) {
					String path = UriUtil.getPath(context, uris.get(i));
					if (path == null || !new File(path).exists()) {
						isSuccess = false;
						break;
					}
					String url = "https://db.uploads.example/idol/lockThemeImgUpload.do?artistID=" + artistID
							+ "&countryCode=" + LocaleUtil.getLanguageCode(context).value;
					try {
						// sendFile returns null on any error, and parsing null throws; the catch
						// below counts that as a failure.
						JSONObject obj = new JSONObject(sendFile(context, url, path));
						// Any result starting with "fail" fails the batch; otherwise imageIndex (0
						// if absent, via optInt) and savedPath fill the slot.
						if (obj.getString("result").startsWith("fail")) {
							isSuccess = false;
						} else {
							imageInfos[i] = new ImageInfoDTO(obj.optInt("imageIndex"), obj.getString("savedPath"), false, null, 0, 0);
						}
					} catch (Exception e) {
						isSuccess = false;
					}
				}

				final boolean success = isSuccess;
				handler.post(new Runnable() { @Override public void run() {
					// Exceptions from dismiss are swallowed so that the listener is still called.
					try {
						if (progressDlg != null)
							progressDlg.dismiss();
					} catch (Exception e) {}

					if (success) {
						if (listener != null) listener.OnCompleted(imageInfos);
					} else {
						if (listener != null) listener.OnFailed();
						DialogUtil.getInstance().showToast(context, R.string.uploadFail);
					}
				}});
			}
		});
	}

	/**
	 * Returns a builder rather than a String so the worker can append metadata parameters later;
	 * it returns null only when no type was set. Default and UserProfile use the artistID field,
	 * and both the language and country codes come from LocaleUtil.
	 */
	private StringBuilder getUploadUrl(Context context,UploadImgType type) {

		if (type == null) return null;
		StringBuilder sb = new StringBuilder();

		switch(type)
		{
		case Default:
			sb.append("https://db.uploads.example/idol/v2/imgUpload.do").append("?artistID=").append(artistID).append("&countryCode=")
					.append(LocaleUtil.getLanguageCode(context).value);
			break;
		case UserProfile:
			// The profile endpoint also gets the current user's image URL from MainUserCtrl.
			sb.append("https://db.uploads.example/idol/upImgUpload.do").append("?artistID=").append(artistID).append("&countryCode=")
					.append(LocaleUtil.getLanguageCode(context).value).append("&imgUrl=").append(MainUserCtrl.getInstance().userInfo.imgUrl);
			break;
		case UserPageBg:
			// The page-background endpoint always sends artistID 0, whatever the field holds.
			sb.append("https://db.uploads.example/idol/upMainBgUpload.do").append("?artistID=0").append("&countryCode=")
					.append(LocaleUtil.getLanguageCode(context).value);
			break;
		case VoiceFile:
			// The voice endpoint takes a country code instead of a language code and no artistID.
			sb.append("https://db.uploads.example/v3/idol/voiceUpload.do").append("?").append("countryCode=" 
					+  LocaleUtil.getCountryCode(context).value);
			break;
		}

		return sb;
	}

	private void startFileUploadThread(Context context, Uri fileUri, boolean selfTake) {
		// The dialog is shown on the caller's thread before the worker starts, so the worker can
		// update and dismiss it.
		progressDlg = DialogUtil.getInstance().showProgressBarDialog(context, R.string.uploading);

		StringBuilder url = getUploadUrl(context,uploadImgType);
		if (url != null) {
			ThreadPoolManager.submit_onlyOne(
					new FileUploadThread(context, fileUri, url, selfTake)
					);
		}
	}

	/**
	 * One pass of the pipeline: null check, resize or locate, size limit, network, duplicate
	 * lookup, then either the voice or the image upload. Every exit dismisses the dialog, and any
	 * resized copy is deleted before returning.
	 */
	private class FileUploadThread extends Thread {

		private Uri fileUri;
		private Context context;
		private String savePath;
		private StringBuilder url;
		/**
		 * Set true when ResizeImage wrote a new file under external storage; only then is
		 * uploadFile deleted afterwards, so the user's original is never removed.
		 */
		private boolean isBigger = false;
		private boolean selfTake;

		public FileUploadThread(Context context, Uri fileUri, StringBuilder url, boolean selfTake) {
			this.fileUri = fileUri;
			this.context = context;
			this.selfTake = selfTake;
			this.url = url;
		}

		@Override
		public void run() {

			if (!checkFile(fileUri)) {
				dismissProgress();
				return;
			}

			String filename = getFileName(fileUri);
			File uploadFile = ResizeImage(filename);
			if (uploadFile == null) {
				dismissProgress();
				return;
			}

			// Oversize: the resized copy, if any, is removed before returning.
			if (!checkFileSize(uploadFile)) {
				dismissProgress();
				handler.post(new Runnable() { @Override public void run() {
					if (listener != null) listener.OnOverSize();
				}});
				if (isBigger) uploadFile.delete();
				return;
			}

			if (!checkNetwork()) {
				dismissProgress();
				if (isBigger) uploadFile.delete();
				return;
			}

			// Both values are taken before any upload so they describe the picked or resized file,
			// not the compressed one sent later.
			final boolean hasFrame = getHasFrame();
			// When the server already holds a file with the same size and hash, its URL is
			// reported as completed with index 0 and nothing is uploaded.
			final String dupUrl = getDupUrl(uploadFile);

			if (dupUrl != null) {

				final String resultUrl = dupUrl;
				handler.post(new Runnable() { @Override public void run() {
					if (listener != null) listener.OnCompleted(0, resultUrl, hasFrame);
				}});

			} else  if(uploadImgType == UploadImgType.VoiceFile){ 

				// Voice files whose codec VoiceUtil rejects get OnFormatError and are not sent.
				if (!VoiceUtil.isUseAudioCodec(uploadFile.toString())) {
					dismissProgress();
					handler.post(new Runnable() { @Override public void run() {
						if (listener != null) listener.OnFormatError(R.string.voiceUploadFormatError);
					}});
				} else {

					if (!checkFileSize(uploadFile)) {
						dismissProgress();
						handler.post(new Runnable() { @Override public void run() {
							if (listener != null) listener.OnOverSize();
						}});
						if (isBigger) uploadFile.delete();
						return;
					}

					String json = sendFile(context, url.toString(), uploadFile.getAbsolutePath());
					try {
						JSONObject obj = new JSONObject(json);
						JSONObject tObj = null;

						// getVoiceItem is optional; OnConfirm receives null when it is absent or
						// JSON null.
						if(!obj.isNull("getVoiceItem")){
							tObj = obj.getJSONObject("getVoiceItem");
						}
						final JSONObject voiceDTO = tObj;
						// getString throws when result, savedPath or content is missing, and that
						// ends in the catch and OnFailed.
						final String result = obj.getString("result");
						final String savedPath = obj.getString("savedPath");
						final String content = obj.getString("content");

						final int imageIndex = obj.optInt("imageIndex");

						handler.post(new Runnable() { @Override public void run() {
							// Dispatch is by prefix: "confirm…" goes to OnConfirm, "notconfirm…"
							// to OnNotConfirm (it does not start with "confirm", so the order is
							// safe), "fail…" to OnFailed with a toast, and anything else to
							// OnCompleted.
							if(result.startsWith("confirm")) {
								if(listener != null)
									listener.OnConfirm(voiceDTO, imageIndex, content, savedPath);
							} else if (result.startsWith("notconfirm")) {
								if(listener != null)
									listener.OnNotConfirm(imageIndex, content, content);
							} else if (result.startsWith("fail")) {
								if(listener != null) listener.OnFailed();
								DialogUtil.getInstance().showToast(context, R.string.uploadFail);
							} else {
								if (listener != null) listener.OnCompleted(imageIndex, savedPath, hasFrame);
							}
						}});

					} catch (Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() { @Override public void run() {
							if(listener != null) listener.OnFailed();
							DialogUtil.getInstance().showToast(context, R.string.uploadFail);
						}});
					}
				}

			} else {

				// The file is replaced by FileUtil.compressImage's result, and size and hash are
				// read from that file, so they describe the bytes actually sent.
				uploadFile = FileUtil.compressImage(uploadFile);

				final long fileSize = uploadFile.length();
				final String hashCode = FileUtil.generateHash(uploadFile);

				// Expected as comma-separated fields: the first three are sent as dominantColor,
				// width and height.
				String imageInfo = ImageInfo.getImageInfo(context, Uri.fromFile(uploadFile));
				if (imageInfo != null) {
					url.append("&dominantColor=").append(imageInfo.split(",")[0]);
					url.append("&width=").append(imageInfo.split(",")[1]);
					url.append("&height=").append(imageInfo.split(",")[2]);
				}
				url.append("&fileSize=").append(fileSize);
				url.append("&hashcode=").append(hashCode);
				// hasFrame and selfTake are appended only when true; the server sees no parameter
				// rather than false.
				if (hasFrame) url.append("&hasFrame=").append(hasFrame);
				if (selfTake) url.append("&selfTake=").append(selfTake);

				String json = sendFile(context, url.toString(), uploadFile.getAbsolutePath());
				try {
					JSONObject obj = new JSONObject(json);
					final String result = obj.getString("result");
					final String savedPath = obj.getString("savedPath");
					final int imageIndex = obj.optInt("imageIndex");

					handler.post(new Runnable() { @Override public void run() {
						if(result.startsWith("fail")) {
							if(listener != null) listener.OnFailed();
							DialogUtil.getInstance().showToast(context, R.string.uploadFail);
						} else {
							if (listener != null) listener.OnCompleted(imageIndex, savedPath, hasFrame);
						}
					}});

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() { @Override public void run() {
						if(listener != null) listener.OnFailed();
						DialogUtil.getInstance().showToast(context, R.string.uploadFail);
					}});
				}
			}

			// Shared exit for the duplicate, voice and image paths.
			if (isBigger) uploadFile.delete();
			dismissProgress();
		}

		private void dismissProgress() {

			// The dismissal runs 200 ms later and reads progressDlg at that moment, so it closes
			// whatever dialog the field then holds.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (progressDlg != null)
							progressDlg.dismiss();
					} catch (Exception e) {}
				}
			}, 200);
		}

		private boolean checkNetwork() {
			boolean ok = true;
			// Offline: a toast, and the dialog is closed on the handler's thread.
			if (!NetworkUtil.isConnected(context)) {
				ok = false;
				handler.post(new Runnable() { @Override public void run() {
					DialogUtil.getInstance().showToast(context, R.string.NeedInternet);
					progressDlg.dismiss();
				}});
			}
			return ok;
		}

		private boolean checkFile(Uri fileUri) {
			boolean ok = true;
			// Only null is rejected here; a URI that resolves to no file is caught in ResizeImage.
			if (fileUri == null) {
				ok = false;
				handler.post(new Runnable() { @Override public void run() {
					DialogUtil.getInstance().showToast(context, R.string.uploadFail);
					if (progressDlg != null)
						progressDlg.dismiss();
				}});
			}
			return ok;
		}

		private String getFileName(Uri fileUri) {
			// A null or empty URI path falls back to temp.jpg. A name from StringUtil.getFilename
			// with no dot gets ".jpg", for example "photo" becomes "photo.jpg", which ResizeImage
			// then treats as JPEG.
			String filename = "temp.jpg";
			if (fileUri != null && fileUri.getPath().length() > 0) {
				filename = StringUtil.getFilename(fileUri.getEncodedPath());
				if (filename.indexOf(".") == -1) {
					filename += ".jpg";
				}
			}
			return filename;
		}

		private File ResizeImage(String filename) {
			// The bounds are 300×300 for profiles and voice. For Default and UserPageBg they are
			// 900×1200 when the name contains "jpg" or "jpeg" and 600×800 otherwise.
			// BitmapUtil.isBiggerThen decides whether the file is resized.
			int mWidth = 300;
			int mHeight = 300;

			if (uploadImgType == UploadImgType.Default ||
					uploadImgType == UploadImgType.UserPageBg) {
				if (filename.contains("jpg") || filename.contains("jpeg")) {
					mWidth = 900;
					mHeight = 1200;
				} else {
					mWidth = 600;
					mHeight = 800;
				}
			}
			isBigger = BitmapUtil.isBiggerThen(context, fileUri, mWidth, mHeight);

			// Profile pictures are always re-encoded, even when already within 300×300.
			if (uploadImgType == UploadImgType.UserProfile) isBigger = true;

			Bitmap bm;
			File uploadFile;
			// A resized copy is saved under the external storage root with the picked file's name;
			// otherwise the resolved path of the original is uploaded as is.
			if (isBigger) {
				bm = BitmapUtil.resizeBitmap(context, fileUri, mWidth, mHeight);
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filename;
				uploadFile = new File(savePath);
				try {
					if (bm != null && savePath != null)
						BitmapUtil.SaveBitmapToFileCache(bm, uploadFile);
				} catch(Throwable e) {}
			} else { 
				savePath = UriUtil.getPath(context, fileUri);
				uploadFile = new File(savePath);
			}

			// Failure toast and dialog dismissal are posted here, so run() only has to return.
			if (savePath == null || !uploadFile.exists()) {
				handler.post(new Runnable() { @Override public void run() {
					DialogUtil.getInstance().showToast(context, R.string.uploadFail);
					if (progressDlg != null)
						progressDlg.dismiss();
				}});
				if (isBigger) uploadFile.delete();
				return null;
			}

			return uploadFile;
		}

		private boolean checkFileSize(File uploadFile) {
			
			// The limits are 1,048,576 bytes for voice and 5,242,880 for images. The toast shows
			// fileSize/1048576 in integer division, for example 5242880/1048576 = 5.
			if (uploadImgType == UploadImgType.VoiceFile) {
				fileSize = 1048576;
			} else {
				fileSize = 5242880;
			}
			
			boolean ok = true;
			// Only strictly larger files fail; a file of exactly 5,242,880 bytes passes.
			if (uploadFile.length() > fileSize) {
				ok = false;
				handler.post(new Runnable() { @Override public void run() {
					if (listener != null) listener.OnOverSize();
					String str = context.getString(R.string.doNotUploadOverSize, fileSize/1048576);
					DialogUtil.getInstance().showToast(context, str);
				}});
			}
			return ok;
		}

		private boolean getHasFrame() {
			// Profile uploads never report a frame; other types ask BitmapUtil.hasFrameGif about
			// the picked URI.
			if (uploadImgType == UploadImgType.UserProfile)
				return false;
			return BitmapUtil.hasFrameGif(context, fileUri);
		}

		/**
		 * Profiles are never deduplicated. A "none" result or any error, including an unparsable
		 * or null reply, gives null so the normal upload goes ahead; any other result string is
		 * taken as the existing URL.
		 */
		private String getDupUrl(File uploadFile) {
			String dupUrl = null;
			if (uploadImgType == UploadImgType.UserProfile)
				return null;

			long fileSize = uploadFile.length();
			String hashCode = FileUtil.generateHash(uploadFile);
			String json = DownloadHtml.get(context, "https://db.uploads.example/idol/getDuplicateUploadImgaeUrl.do?" +
					"fileSize="+fileSize+"&hashCode="+hashCode);
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.getString("result").equals("none")) {
					dupUrl = null;
				} else {
					dupUrl = obj.getString("result");
				}
			} catch (Exception e) {
				System.out.println("getDuplicateUploadImgaeUrl Error : " + e);
			}
			return dupUrl;
		}
	}


	/* ****************************************************************************************
	 * Network Method
	 * ****************************************************************************************/

	private String sendFile(Context context, String urlServer, String fileName) {

		// Returns the response body, or null when the request threw or carried no entity; callers
		// treat null as a failed parse.
		String reponseStr = null;
		try {
			File file = new File(fileName);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlServer);

			ContentBody cbFile = new FileBody(file);

			// When no session ID is stored, the literal string "null" is sent as the header value.
			String sessionID = (String) CommonUtil.getSharedPreferences(
					context, "UserInfo", "sessionID", "null");

			httppost.addHeader("sessionID", sessionID);
			// Reuses DownloadHtml's server session as a cookie so the upload belongs to the same
			// session.
			httppost.addHeader("Cookie", "JSESSIONID=" + DownloadHtml.getSessionID());
			httppost.addHeader("artistID", "179917");
			httppost.addHeader("coutnryCode",
					LocaleUtil.getLanguageCode(context).name());

			// Counters are reset per request. totalSize counts only the file, while the multipart
			// body also carries part headers, which is why ProgressOutputStream clamps to it.
			progressSize = 0;
			totalSize = (int) file.length();
			// Overriding writeTo wraps the real output stream, so each write made while
			// serialising the body passes through ProgressOutputStream.
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8")) {

				@Override
				public void writeTo(final OutputStream outstream)
						throws IOException {
					super.writeTo(new ProgressOutputStream(outstream));
				}
			};

			// The server reads the file from the multipart field named "file".
			mpEntity.addPart("file", cbFile);

			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);

			if (response != null) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					reponseStr = EntityUtils.toString(resEntity);
				}
			} else {
				System.out.println("::::: sendFile Response Null :: ");
			}

		} catch (Exception e) {
			System.out.println("::::: sendFile Response Error :: " + e);
		}

		return reponseStr;
	}

	/**
	 * All three write overloads are overridden because FilterOutputStream's default array writes
	 * fall back to one-byte writes; here arrays go straight to out in one call.
	 */
	private class ProgressOutputStream extends FilterOutputStream {

		ProgressOutputStream(final OutputStream out) {
			super(out);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			progressSize += 4;
			// Clamping keeps the bar at full. For example, a 1,000-byte file sent in a 1,200-byte
			// body stops at 1,000 of 1,000.
			if (progressSize > totalSize) {
				progressSize = totalSize;
			}
			if (progressDlg != null) {
				progressDlg.setMax(totalSize);
				progressDlg.setProgress(progressSize);
			}

		}

		@Override
		public void write(byte[] buffer) throws IOException {
			out.write(buffer);
			progressSize += buffer.length;
			if (progressSize > totalSize) {
				progressSize = totalSize;
			}
			if (progressDlg != null) {
				progressDlg.setMax(totalSize);
				progressDlg.setProgress(progressSize);
			}

		}

		@Override
		public void write(byte[] buffer, int offset, int len)
				throws IOException {
			out.write(buffer, offset, len);
			progressSize += len;
			if (progressSize > totalSize) {
				progressSize = totalSize;
			}
			if (progressDlg != null) {
				progressDlg.setMax(totalSize);
				progressDlg.setProgress(progressSize);
			}

		}
	}

	/**
	 * The host activity must forward its results here. A non-OK result, such as a cancelled
	 * picker, ends the flow with no listener callback.
	 */
	public void onActivityResult(final FragmentActivity activity, int requestCode,int resultCode, Intent data) {
		
		if (resultCode != Activity.RESULT_OK) {
			System.out.println("Upload resultCode is not OK : "+resultCode);
			return;
		}
		Uri imageCaptureUri;
		switch (requestCode) {
		case 3: // gallery

			imageCaptureUri = FilePicker.getInstance().onActivityResultFromFile(resultCode, data);
			// With cropping on, the upload waits for the cropper's result under request code 2.
			if (isCrop) {
				FileCroper.doCrop(activity, imageCaptureUri,
						2, aspect);
				return;

			} else {

				// selfTake is false for gallery picks and true only on the direct camera path.
				startFileUploadThread(activity, imageCaptureUri, false);

			}
			break;

		case 1: // camera

			imageCaptureUri = FilePicker.getInstance().onActivityResultFromCamera(resultCode);

			if (imageCaptureUri == null) {
				DialogUtil.getInstance().showSingleDialog(activity, 0, R.string.unKnownErr, false, null);
				return;
			}

			// BitmapUtil.cameraDegreeRevision may return a different URI, for a copy adjusted to
			// the photo's orientation; that URI is then used.
			Uri exifAdjustUri = BitmapUtil.cameraDegreeRevision(activity, imageCaptureUri);
			if (!imageCaptureUri.equals(exifAdjustUri)) {
				imageCaptureUri = exifAdjustUri;
			}

			if (isCrop) {

				FileCroper.doCrop(activity, imageCaptureUri,
						2, aspect);
				return;

			} else {
				startFileUploadThread(activity, imageCaptureUri, true);
			}

			break;

		case 2: // crop result

			// A null crop output is still passed on; checkFile then shows the failure toast.
			Uri outputFile = FileCroper.onActivityResult(resultCode);
			
			// Cropped results are always sent with selfTake false, even when the photo came from
			// the camera.
			startFileUploadThread(activity, outputFile, false);

			break;

		case 4 : // voice file

			Uri voiceUri = FilePicker.getInstance().onActivityResultFromFile(resultCode, data);
			// A null voice URI ends the flow without a dialog or callback.
			if (voiceUri != null) {
				startFileUploadThread(activity, voiceUri, false);
			}

			break;
		}
	}

	
}
