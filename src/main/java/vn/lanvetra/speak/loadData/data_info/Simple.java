/*
 * A single text item tagged with a string id, a category number and a lesson number, plus a
 * checkTrue integer. SimpleList gives a named list type for collections of these items.
 */
package vn.lanvetra.speak.loadData.data_info;

import java.util.ArrayList;

public class Simple {
	private String id;
	private int id_category;
	private int lesson;
	private String text;
	/**
	 * No constructor sets this, so it is 0 until setCheckTrue is called.
	 */
	private int checkTrue;

	/**
	 * The string id is stored as given with no checks. None of the values are validated.
	 */
	public Simple(String idSentence, int id_category, int lesson, String text) {
		this.id = idSentence;
		this.id_category = id_category;
		this.lesson = lesson;
		this.text = text;
	}

	public Simple() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns id_category. The accessor pair is named getCategory and setCategory even though the
	 * field is id_category.
	 */
	public int getCategory() {
		return id_category;
	}

	public void setCategory(int id_category) {
		this.id_category = id_category;
	}

	public int getLesson() {
		return lesson;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCheckTrue() {
		return checkTrue;
	}

	public void setCheckTrue(int checkTrue) {
		this.checkTrue = checkTrue;
	}

	public static class SimpleList extends ArrayList<Simple> {
	}
}
