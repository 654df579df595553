/*
 * A dialog entry built on AbsEntity, adding a dialog id and a gender string to the shared name,
 * time and ordering. Different constructors fill different parts of it. DialogListTitle gives a
 * named list type for collections of these entries.
 */
package vn.lanvetra.speak.loadData.data_info;

import java.io.Serializable;
import java.util.ArrayList;

public class Dialog extends AbsEntity implements Serializable {
	private int dialog_id;
	private String gender;

	public Dialog(int _id, int idDialog, String time, String name,
			String gender, int ordering) {
		super(_id, name, time, ordering);
		this.dialog_id = idDialog;
		this.gender = gender;
		this.ordering = ordering;
	}

	/**
	 * Only the dialog id is set. gender stays null, and the inherited fields keep whatever the
	 * no-argument AbsEntity constructor leaves.
	 */
	public Dialog(int idDialog) {
		this.dialog_id = idDialog;
	}

	public Dialog() {
	}

	/**
	 * Sets only the name through AbsEntity and the dialog id, so gender stays null.
	 */
	public Dialog(int idDialog, String dlgName) {
		super(dlgName);
		this.dialog_id = idDialog;
	}

	public int getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(int dialog_id) {
		this.dialog_id = dialog_id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		// Shows just the dialog id and name, for example "[7 : Greeting]". Gender and ordering are
		// omitted.
		return "[" + dialog_id + " : " + name + "]";
	}

	public static class DialogListTitle extends ArrayList<Dialog> {
	}
}
