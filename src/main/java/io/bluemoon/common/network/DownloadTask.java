package io.bluemoon.common.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import io.bluemoon.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL (execute(url)) into a file, with a progress dialog, and tells a DownloadListener.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	public interface DownloadListener {
		void onSuccess(File file);

		void onError(String result);
	}

	private Context context;
	private File file;
	private int msgResId;
	private boolean isShowProgress;
	private ProgressDialog progressDialog;
	private DownloadListener listener;

	public DownloadTask(Context context, File file, int msgResId, boolean isShowProgress) {
		this.context = context;
		this.file = file;
		this.msgResId = msgResId;
		this.isShowProgress = isShowProgress;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// a progress dialog needs an activity window
		if (isShowProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(msgResId));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "HTTP " + conn.getResponseCode();

			int total = conn.getContentLength();
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long count = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (isCancelled())
					return "cancelled";
				out.write(buf, 0, n);
				count += n;
				if (total > 0)
					publishProgress((int) (count * 100 / total));
			}
			return null;
		} catch (Exception e) {
			L.p("DownloadTask error : " + e);
			return e.toString();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressDialog != null)
			progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onCancelled(String error) {
		onPostExecute(error != null ? error : "cancelled");
	}

	@Override
	protected void onPostExecute(String error) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		if (listener == null)
			return;
		if (error == null) {
			listener.onSuccess(file);
		} else {
			if (file.exists())
				file.delete();
			listener.onError(error);
		}
	}
}
