/*
 * One category row with an id, name, image and lesson count. Because it is Serializable, it can be
 * put into an Intent or Bundle as a single value.
 */
package vn.lanvetra.speak.loadData.data_info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of lessons; num is its lesson count. Field names are the server's JSON keys.
 */
public class Category implements Serializable {
	private int id;
	private String name;
	private String image;
	private int num;

	public Category() {
	}

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * A concrete list type, so the element type Category stays readable at runtime from its
	 * generic superclass.
	 */
	public static class SumCategory extends ArrayList<Category> {
	}
}
