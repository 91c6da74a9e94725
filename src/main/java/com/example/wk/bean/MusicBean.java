package com.example.wk.bean;

/** What the player service plays: the address of an audio item. */
public class MusicBean {
	private String url;

	public MusicBean(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
