/*
 * Maps a persisted row of the MenuBean table and reports whether a given item is enabled for the
 * school id currently saved in the app configuration.
 */
package com.example.wk.bean;

import com.example.wk.activeandroid.Model;
import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.util.ConfigApp;

/**
 * A module of the school (com.api.v2.app.module.find): itemId is its ame_id, enable 1 when the school
 * has it.
 */
@Table(name = "MenuBean")
public class MenuBean extends Model {

	@Column(name = "itemId")
	public int itemId;
	@Column(name = "position")
	public int position;
	@Column(name = "enable")
	public int enable;
	@Column(name = "role")
	public int role;
	@Column(name = "schoolId")
	public String schoolId;
	public boolean isdot;

	/**
	 * Counts rows whose schoolId matches the configured one (the default passed to getString
	 * applies when none is stored), whose itemId matches and whose enable is 1. Any match gives
	 * true; for example, a row with itemId 5 and enable 0 makes isEnable(5) return false.
	 */
	public static boolean isEnable(int itemId) {
		return new Select().from(MenuBean.class)
				.where("schoolId = ? and itemId = ? and enable = ?",
						ConfigApp.getConfig().getString("schoolId", ""), itemId, 1)
				.count() > 0;
	}
}
