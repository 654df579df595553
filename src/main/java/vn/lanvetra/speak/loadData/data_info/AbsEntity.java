/*
 * Common fields for entities. The full constructor leaves dayView at 0, and the name-only one
 * leaves every other field at 0 or null.
 */
package vn.lanvetra.speak.loadData.data_info;

/**
 * Fields shared by Dialog and Paragraph.
 */
public class AbsEntity {
	protected int id;
	protected String name;
	protected String time;
	protected int ordering;
	protected int dayView;

	public AbsEntity(int id, String name, String time, int ordering) {
		this.id = id;
		this.name = name;
		this.time = time;
		this.ordering = ordering;
	}

	public AbsEntity(String name) {
		this.name = name;
	}

	public AbsEntity() {
	}
}
