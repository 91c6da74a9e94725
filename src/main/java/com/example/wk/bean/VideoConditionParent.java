/*
 * One filter type: an id, a name, its VideoConditionKid sub-types, and position, the index of the
 * chosen sub-type. VideoCondition.refresh sets position back to 0.
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoConditionParent {

	private String id;
	private String name;
	private int position;
	/**
	 * Created empty and never replaced: getList returns this same instance, so callers fill it in
	 * place.
	 */
	private List<VideoConditionKid> list = new ArrayList<VideoConditionKid>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<VideoConditionKid> getList() {
		return list;
	}

}
