package vn.lanvetra.speak.loadData.data_info;

import java.util.ArrayList;

/**
 * One practice word. id, word and id_quizlet come from the server (JSON keys); number counts the
 * rounds it was in, score is its last score, and average orders words when a round is built.
 */
public class Practice {
	private int id;
	private String word;
	private String id_quizlet;
	private int number;
	private int score;
	private double average;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getId_quizlet() {
		return id_quizlet;
	}

	public void setId_quizlet(String id_quizlet) {
		this.id_quizlet = id_quizlet;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public double getAverage() {
		return average;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public static class ListPractice extends ArrayList<Practice> {
	}
}
