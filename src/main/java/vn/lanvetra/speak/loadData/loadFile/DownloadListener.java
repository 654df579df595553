/*
 * Callbacks through which the download tasks here report start, progress percent, result and
 * cancel.
 */
package vn.lanvetra.speak.loadData.loadFile;

public interface DownloadListener {
	void onStart(int min, int max);

	void onSuccess(String filePath, String fileName);

	void onQueue(int progress);

	void onFail();

	void onFinish();

	void onDownloadCancel();
}
