/*
 * Callback with a single onComplete method that takes no arguments.
 */
package vn.lanvetra.speak.loadData.loadFile;

public interface IPermission {
	void onComplete();
}
