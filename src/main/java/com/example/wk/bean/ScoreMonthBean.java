/*
 * Holds one entry of score, content and time strings with a check flag.
 */
package com.example.wk.bean;

public class ScoreMonthBean {

	/**
	 * Starts false and changes only through setCheck.
	 */
	private boolean check;
	private String content;
	/**
	 * score is text, so comparisons or sums need parsing first.
	 */
	private String score;
	private String time;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
