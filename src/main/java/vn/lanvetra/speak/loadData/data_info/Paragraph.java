/*
 * A paragraph entry built on AbsEntity, adding paragraph_id to the inherited fields.
 * ParagraphListTitle gives a named list type for collections of these entries.
 */
package vn.lanvetra.speak.loadData.data_info;

import java.io.Serializable;
import java.util.ArrayList;

public class Paragraph extends AbsEntity implements Serializable {
	private int paragraph_id;

	public Paragraph(int _id, int paragraph_id, String time, String name,
			int ordering) {
		super(_id, name, time, ordering);
		this.paragraph_id = paragraph_id;
		this.ordering = ordering;
	}

	/**
	 * Sets only the name through AbsEntity plus the paragraph id. Time and ordering are left to
	 * AbsEntity's defaults.
	 */
	public Paragraph(int paragraphId, String pgName) {
		super(pgName);
		this.paragraph_id = paragraphId;
	}

	public Paragraph() {
	}

	public int getparagraph_id() {
		return paragraph_id;
	}

	public void setparagraph_id(int paragraph_id) {
		this.paragraph_id = paragraph_id;
	}

	@Override
	public String toString() {
		// Prints name, the inherited id, paragraph_id and dayView in that order, for example "[
		// Intro : 2 : 9 : null ]" when dayView was never set.
		return "[ " + name + " : " + id + " : " + paragraph_id + " : "
				+ dayView + " ]";
	}

	public static class ParagraphListTitle extends ArrayList<Paragraph> {
	}
}
