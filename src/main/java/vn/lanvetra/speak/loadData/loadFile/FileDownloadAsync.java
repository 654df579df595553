/*
 * Downloads an .mp3 for each Simple in the list, one after another on an AsyncTask background
 * thread, into Constant.APP_LOCATION + folder, naming each file by the item's id. Items whose id +
 * ".mp3" already passes FileUtils.isValid are skipped, so a rerun only fetches the missing ones;
 * with three items of which two are on disk, one request is made. Progress is reported per file
 * through onQueue. The listener gets onStart first, then onSuccess or onFail and finally onFinish,
 * chosen by the "0" sentinel that doInBackground returns on an exception.
 */
package vn.lanvetra.speak.loadData.loadFile;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.utils.FileUtils;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.loadData.data_info.Simple;

public class FileDownloadAsync extends AsyncTask<Void, Integer, String> {
	private String filePath, folder;
	private List<Simple> fileName;
	private Context context;
	private DownloadListener listener;
	private static final int REQUEST_ID_READ_PERMISSION = 100;
	private static final int REQUEST_ID_WRITE_PERMISSION = 200;

	public FileDownloadAsync(Context context, List<Simple> fileName, String folder, final DownloadListener listener) {
		this.context = context;
		this.fileName = fileName;
		this.listener = listener;
		this.folder = folder;
	}

	public void download() throws Exception {

		FileUtils.makeAppFolderIfNotExist(folder);
		int count;
		byte data[] = new byte[1024];
		// The first failing item throws out of the loop, so later items are not tried; files
		// already finished stay on disk.
		for (Simple s : fileName) {
			if (!FileUtils.isValid(s.getId() + ".mp3", folder)) {
				// The URL is the value Util.getString gives for url_download with the id and .mp3
				// appended; filePath is overwritten for each item.
				filePath = Util.getString(context, "url_download") + s.getId() + ".mp3";
				URL url = new URL(filePath);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();

				int contentLength = urlConnection.getContentLength();
				InputStream inputStream = new BufferedInputStream(url.openStream(), 10240);
				if (FileUtils.isValid(s.getId(), folder)) FileUtils.deleteFile(s.getId(), folder);
				OutputStream outputStream = new FileOutputStream(Constant.APP_LOCATION + folder + s.getId() + ".mp3");
				// Each file counts its own bytes, so its progress runs from 0 to 100.
				long total = 0;
				// The streams are closed on an error too.
				try {
					while ((count = inputStream.read(data)) != -1) {
						total += count;
						// A server that sends no length (-1) gets no progress.
						if (contentLength > 0) publishProgress((int) (total * 100 / contentLength));
						outputStream.write(data, 0, count);
					}
					outputStream.flush();
				} catch (Exception e) {
					// A partial file would pass the check above on every later run.
					FileUtils.deleteFile(s.getId() + ".mp3", folder);
					throw e;
				} finally {
					outputStream.close();
					inputStream.close();
				}
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onStart(0, 100);
	}

	@Override
	protected String doInBackground(Void... voids) {
		try {
			download();
			// Returns the folder path on success, including when every file was already present
			// and nothing was fetched.
			return Constant.APP_LOCATION + folder;
		} catch (Exception e) {
			FileUtils.deleteFile("", folder);
			Log.e("error", "-------");
			return "0";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// There is no dialog here; progress goes only to the listener and restarts at 0 for each
		// file.
		listener.onQueue(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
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
		listener.onFinish();
	}

	public void deleteFile() {
		FileUtils.deleteFile("", folder);
	}
}
