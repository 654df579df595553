/*
 * Downloads one archive from a URL on an AsyncTask background thread into Constant.APP_LOCATION +
 * folder + fileName, unzips it with FileUtils, then deletes the archive. The DownloadListener
 * hears onStart(0, 100) before the work, onQueue with each percent, and then onSuccess or onFail
 * followed by onFinish from onPostExecute. doInBackground returns the folder path on success and
 * the sentinel "0" on any exception, and onPostExecute uses that value to choose the branch. An
 * optional horizontal ProgressDialog mirrors the percent; cancelling it sets isStop, cancels the
 * task and calls onDownloadCancel.
 */
package vn.lanvetra.speak.loadData.loadFile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.utils.FileUtils;

public class DownloadPractice extends AsyncTask<Void, Integer, String> {
	private String filePath, folder, fileName;
	private Context context;
	private DownloadListener listener;
	private ProgressDialog progressDialog;
	private static final int REQUEST_ID_READ_PERMISSION = 100;
	private static final int REQUEST_ID_WRITE_PERMISSION = 200;
	/**
	 * isStop is set on the UI thread by the dialog's cancel listener and read by the download loop
	 * on the background thread.
	 */
	private boolean isStop, isShowProgressDialog;

	public DownloadPractice(final Context context, String filePath, String fileName, String folder, boolean isVisibleDialog, final DownloadListener listener) {
		this.context = context;
		this.filePath = filePath;
		this.fileName = fileName;
		this.listener = listener;
		this.folder = folder;
		isStop = false;
		isShowProgressDialog = isVisibleDialog;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getResources().getString(R.string.message_dialog_download));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Cancelling the dialog (touch outside is turned off) sets isStop so the loop stops, and
		// cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, so the listener
		// gets onDownloadCancel in place of onSuccess, onFail and onFinish.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isStop = true;
				DownloadPractice.this.cancel(true);
				listener.onDownloadCancel();
			}
		});
		if (isShowProgressDialog) {
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();
		}
	}

	/**
	 * Only raises the flag, so later progress updates and dismissal use the dialog; the dialog
	 * itself is shown only by the constructor.
	 */
	public void showDialogProgress() {
		isShowProgressDialog = true;
	}

	public void download(String filePath) throws Exception {

		FileUtils.makeAppFolderIfNotExist(folder);
		int count;
		byte data[] = new byte[1024];
		URL url = new URL(filePath);
		URLConnection urlConnection = url.openConnection();
		urlConnection.connect();

		int contentLength = urlConnection.getContentLength();
		// The length comes from urlConnection, while the bytes are read through a second stream
		// from url.openStream(), buffered at 10240 bytes.
		InputStream inputStream = new BufferedInputStream(url.openStream(), 10240);
		// An older file of the same name is removed before the new one is written.
		if (FileUtils.isValid(fileName, folder)) FileUtils.deleteFile(fileName, folder);
		OutputStream outputStream = new FileOutputStream(Constant.APP_LOCATION + folder + fileName);
		long total = 0;
		// The streams are closed on an error and on a stop too.
		try {
			while ((count = inputStream.read(data)) != -1) {
				total += count;
				// Percent of the reported content length, e.g. 51200 of 102400 bytes gives 50. A
				// server that sends no length (-1) gets no progress.
				if (contentLength > 0) publishProgress((int) (total * 100 / contentLength));
				outputStream.write(data, 0, count);
				// The stop flag is checked after each chunk is written, so a cancel ends the loop
				// within one more 1024-byte read; the thrown exception reaches doInBackground,
				// which deletes the partial archive.
				if (isStop) {
					outputStream.flush();
					throw new Exception("Terminal download");
				}
			}
			outputStream.flush();
		} finally {
			outputStream.close();
			inputStream.close();
		}
		// Reached only after the whole stream was read, so only a complete archive is unzipped;
		// the archive file is deleted afterwards.
		FileUtils.unzip(fileName, folder);
		FileUtils.deleteFile(fileName, folder);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onStart(0, 100);
	}

	@Override
	protected String doInBackground(Void... voids) {
		try {
			download(filePath);
			// The folder path, not the file path, is the result that onSuccess gets as its second
			// argument.
			return Constant.APP_LOCATION + folder;
		} catch (Exception e) {
			// Any failure, including a stop, deletes whatever archive was written and returns the
			// "0" sentinel.
			FileUtils.deleteFile(fileName, folder);
			Log.e("error", "-------");
			return "0";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onQueue(values[0]);
		if (isShowProgressDialog) progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// The dialog is dismissed only when it is in use and still on screen.
			if (isShowProgressDialog && progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (!result.equals("0")) {
				listener.onSuccess(Constant.APP_LOCATION + folder + fileName, result);
			} else {
				listener.onFail();
				Toast.makeText(context, context.getString(R.string.notification_download_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			listener.onFail();
			Toast.makeText(context, context.getString(R.string.notification_download_error), Toast.LENGTH_SHORT).show();
		}
		// onFinish follows either branch.
		listener.onFinish();
	}

	/**
	 * Removes the archive by its name in folder, for callers that need to discard it.
	 */
	public void deleteFile() {
		FileUtils.deleteFile(fileName, folder);
	}
}
