/*
 * Carries a camera's channal, cma_id, cma_uid, sca_desc and view_url strings, each with a getter
 * and setter. Values are stored as given, and all start null.
 */
package com.example.wk.bean;

public class CameraRq {

	private String channal;
	private String cma_id;
	private String cma_uid;
	private String sca_desc;
	/**
	 * Stored as plain text; nothing here checks that it forms a URL.
	 */
	private String view_url;

	public String getChannal() {
		return channal;
	}

	public void setChannal(String channal) {
		this.channal = channal;
	}

	public String getCma_id() {
		return cma_id;
	}

	public void setCma_id(String cma_id) {
		this.cma_id = cma_id;
	}

	public String getCma_uid() {
		return cma_uid;
	}

	public void setCma_uid(String cma_uid) {
		this.cma_uid = cma_uid;
	}

	public String getSca_desc() {
		return sca_desc;
	}

	public void setSca_desc(String sca_desc) {
		this.sca_desc = sca_desc;
	}

	public String getView_url() {
		return view_url;
	}

	public void setView_url(String view_url) {
		this.view_url = view_url;
	}

}
