/*
 * Holds one decoded server payload. Each constructor fills only its own fields, so the rest stay
 * null or 0 and callers must read the getter that matches how the object was built.
 */
package vn.lanvetra.speak.loadData.data_info;

import java.util.ArrayList;

public class DataJI {
	private int show_ad;
	private int data_version;
	private SumSimple.SumSimpleA sumSimple;
	private Simple.SimpleList lesson;
	private Category.SumCategory category;
	private Practice.ListPractice list100;
	


	/**
	 * Carries only the ad flag and the data version. Every list getter returns null for this form.
	 */
	public DataJI(int show_ad, int data_version) {
		super();
		this.show_ad = show_ad;
		this.data_version = data_version;
	}

	/**
	 * Combines a version number with the practice list. show_ad stays 0.
	 */
	public DataJI(int data_version, Practice.ListPractice list100) {
		this.data_version = data_version;
		this.list100 = list100;
	}

	/**
	 * Passing a bare null to a one-argument constructor will not compile, because three of them
	 * take different reference types. A typed variable or a cast is needed.
	 */
	public DataJI(Practice.ListPractice list100) {
		super();
		this.list100 = list100;
	}

	public DataJI(Category.SumCategory category) {
		super();
		this.category = category;
	}

	public Category.SumCategory getSumCategory() {
		return category;
	}

	public void setSumCategory(Category.SumCategory category) {
		this.category = category;
	}

	
	public Simple.SimpleList getSimple() {
		return lesson;
	}

	public DataJI(Simple.SimpleList lesson) {
		super();
		this.lesson = lesson;
	}
	

	public int getShow_ad() {
		return show_ad;
	}

	public void setShow_ad(int show_ad) {
		this.show_ad = show_ad;
	}

	public int getData_version() {
		return data_version;
	}

	public void setData_version(int data_version) {
		this.data_version = data_version;
	}

	public SumSimple.SumSimpleA getSumSimple() {
		return sumSimple;
	}

	public Practice.ListPractice getList100() {
		return list100;
	}

	/**
	 * Wraps a single string. SumSimpleA gives a named concrete list type for a collection of these
	 * wrappers.
	 */
	public static class SumSimple {
		String sumSimple;

		public SumSimple(String sumSimple) {
			super();
			this.sumSimple = sumSimple;
		}

		public String getSumSimple() {
			return sumSimple;
		}

		public static class SumSimpleA extends ArrayList<SumSimple> {
		}

	}


}
