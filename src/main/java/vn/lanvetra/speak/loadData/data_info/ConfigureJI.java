package vn.lanvetra.speak.loadData.data_info;

/**
 * A server answer, {"data": {...}}.
 */
public class ConfigureJI {
	private DataJI data;

	public DataJI getData() {
		return data;
	}
}
