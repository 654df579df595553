/*
 * Callbacks for the online loaders: onStart fires before sending, then onSuccess or onFail
 * follows.
 */
package vn.lanvetra.speak.loadData;

public interface RequestListener {
	void onStart();

	void onSuccess(Object object, boolean isSave);

	void onFail();
}
