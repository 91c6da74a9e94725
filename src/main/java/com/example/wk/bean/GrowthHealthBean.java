/*
 * Holds five strings, height, weight, left, right and id, each with a getter and a setter; nothing
 * is parsed or converted, so numbers come back as the same text that was stored.
 */
package com.example.wk.bean;

public class GrowthHealthBean {

	private String height;
	private String id;
	private String left;
	private String right;
	private String weight;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
