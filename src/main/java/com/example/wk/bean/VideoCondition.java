package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoCondition {

	private int position;
	private List<VideoConditionParent> list = new ArrayList<VideoConditionParent>();

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<VideoConditionParent> getList() {
		return list;
	}

	/** Back to the first type and the first sub-type of every type. */
	public void refresh() {
		position = 0;
		for (VideoConditionParent parent : list) {
			parent.setPosition(0);
		}
	}

}
