/*
 * Describes one camera and its time window: ids, a description, and start and end dates and times
 * held as four separate strings.
 */
package com.example.wk.bean;

public class Camera {

	private String cma_id;
	private String cma_uid;
	/**
	 * Dates and times are kept apart and unparsed, so any check that the current moment falls
	 * inside the window must join and parse them elsewhere.
	 */
	private String end_date;
	private String end_time;
	private String sca_desc;
	private String start_date;
	private String start_time;

	public String getCma_id() {
		return cma_id;
	}

	public void setCma_id(String cma_id) {
		this.cma_id = cma_id;
	}

	public void setCma_uid(String cma_uid) {
		this.cma_uid = cma_uid;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getSca_desc() {
		return sca_desc;
	}

	public void setSca_desc(String sca_desc) {
		this.sca_desc = sca_desc;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

}
