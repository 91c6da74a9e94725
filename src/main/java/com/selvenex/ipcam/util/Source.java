/*
 * Models camera sources, turning JSON arrays into Video entries and splitting a video's ddns
 * string into its parts for FullVideo. Item carries the title and type shared by all entries, and
 * Video adds connection fields with defaults that apply when the JSON leaves them out.
 * getListFromJson builds Video objects from JSON, and FullVideo is built later from one of them to
 * expose uid, server and camera id separately.
 */
package com.selvenex.ipcam.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Source {
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title = "";
		public int type;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	public static class Video extends Item {
		private static final long serialVersionUID = 1L;
		public String ddns;
		public String username = "admin";
		public String password = "123456";

		public int status;
		/**
		 * Channel 1 is used unless the JSON gives a channelId.
		 */
		public int channelId = 1;
		public int turnFlag = 0;

		public Video(String ddns, String title, int turnFlag) {
			this.ddns = ddns;
			this.title = title;
			setType(0);
			this.turnFlag = turnFlag;
		}

		/**
		 * Copies every Video field from v through setVideo, so the copy does not depend on Item's
		 * default title.
		 */
		public Video(Video v) {
			setVideo(v);
		}

		public void setVideo(Video v) {
			this.ddns = v.ddns;
			this.title = v.title;
			// Type is forced to 0 rather than copied, so any Video or subclass always reports the
			// video type.
			setType(0);
			this.username = v.username;
			this.password = v.password;
			this.status = v.status;
			this.channelId = v.channelId;
			this.turnFlag = v.turnFlag;
		}

		public String getDdns() {
			return ddns;
		}

		public void setDdns(String ddns) {
			this.ddns = ddns;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getChannelId() {
			return channelId;
		}

		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public int getTurnFlag() {
			return turnFlag;
		}

		public void setTurnFlag(int turnFlag) {
			this.turnFlag = turnFlag;
		}
	}

	public static class FullVideo extends Video {
		private static final long serialVersionUID = 1L;
		public String uid;
		public String ddnsServer = "ddns.example";
		public int cameraId;

		public FullVideo(Video video) {
			super(video);
			// ddns is "uid[:server[:cameraId]]"
			String[] ddnsArr = video.ddns.split(":");
			// For example, "abc:srv:7" gives uid "abc", server "srv" and cameraId 7, while "abc"
			// alone keeps the default server and cameraId 0.
			uid = ddnsArr[0];
			if (ddnsArr.length > 1)
				ddnsServer = ddnsArr[1];
			// A non-numeric third part makes parseInt throw NumberFormatException out of the
			// constructor.
			if (ddnsArr.length > 2)
				cameraId = Integer.parseInt(ddnsArr[2]);
		}

	}

	/**
	 * Only entries with type 0 become Video items and all others are skipped, so the list can be
	 * shorter than the array. A missing type, ddns, title or turnFlag key throws JSONException and
	 * aborts the whole parse.
	 */
	public static List<Item> getListFromJson(JSONArray jArr) throws JSONException {
		List<Item> itemList = new ArrayList<Item>();
		int i = 0;
		int type;
		while (i < jArr.length()) {
			JSONObject obj = jArr.getJSONObject(i);
			type = obj.getInt("type");
			if (type == 0) {
				Video video = new Video(obj.getString("ddns"), obj.getString("title"), obj.getInt("turnFlag"));
				try {
					// Each optional field falls back to the constructor's default when absent, so
					// partial entries still produce a usable Video.
					video.channelId = obj.optInt("channelId", video.channelId);
					video.username = obj.optString("username", video.username);
					video.password = obj.optString("password", video.password);
				} catch (Exception e) {
				}
				itemList.add(video);
			}
			i++;
		}
		return itemList;
	}
}
