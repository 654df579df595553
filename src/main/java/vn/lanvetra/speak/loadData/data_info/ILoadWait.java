/*
 * A pair of callbacks: a no-argument loadSQLite hook and updateList, which receives a list of
 * Simple items.
 */
package vn.lanvetra.speak.loadData.data_info;

import java.util.List;

public interface ILoadWait {
	void loadSQLite();

	void updateList(List<Simple> list);
}
