package com.example.wk.bean;

import java.util.List;

public class VideoCondition {

	private int position;
	private List<VideoConditionParent> list;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<VideoConditionParent> getList() {
		return list;
	}

}
