/*
 * Describes the logged-in user and school, mixing two sources. The getters for token, uac id,
 * avatar, usr name, name, usr id and class id read ConfigApp's config on each call with "" as the
 * fallback, and getSch_id consults MainLogic first; the other getters return the fields their
 * setters fill. Setting one of the config-backed values therefore doesn't change what its getter
 * returns; the stored config decides.
 */
package com.code.check.bean;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;

public class UserBean {

	/**
	 * Reads the "userToken" key on every call, so a token saved to config elsewhere is seen at
	 * once without rebuilding this bean.
	 */
	public String getUsr_token() {
		return ConfigApp.getConfig().getString("userToken","");
		
	}
	public void setUsr_token(String usr_token) {
		this.usr_token = usr_token;
	}
	
	public String getUac_fee_stt() {
		return uac_fee_stt;
	}
	public void setUac_fee_stt(String uac_fee_stt) {
		this.uac_fee_stt = uac_fee_stt;
	}
	/**
	 * Reads the "newId" key, not the uac_id field.
	 */
	public String getUac_id() {
		return ConfigApp.getConfig().getString("newId","");
	}
	public void setUac_id(String uac_id) {
		this.uac_id = uac_id;
	}
	public String getRemind_time() {
		return remind_time;
	}
	public void setRemind_time(String remind_time) {
		this.remind_time = remind_time;
	}
	public String getMonth_check() {
		return month_check;
	}
	public void setMonth_check(String month_check) {
		this.month_check = month_check;
	}
	/**
	 * Reads the "avatar" key.
	 */
	public String getUsr_avatar() {
		return ConfigApp.getConfig().getString("avatar","");
	}
	public void setUsr_avatar(String usr_avatar) {
		this.usr_avatar = usr_avatar;
	}
	public String getAbandon_time() {
		return abandon_time;
	}
	public void setAbandon_time(String abandon_time) {
		this.abandon_time = abandon_time;
	}
	/**
	 * Reads the "Name" key, while getName reads "userName"; the two keys differ, so mixing up
	 * these getters gives a different value.
	 */
	public String getUsr_name() {
		return ConfigApp.getConfig().getString("Name","");
	}
	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}
	public String getSch_fee() {
		return sch_fee;
	}
	public void setSch_fee(String sch_fee) {
		this.sch_fee = sch_fee;
	}
	public String getSdn_url() {
		return sdn_url;
	}
	public void setSdn_url(String sdn_url) {
		this.sdn_url = sdn_url;
	}
	public String getSch_punch_image_switch() {
		return sch_punch_image_switch;
	}
	public void setSch_punch_image_switch(String sch_punch_image_switch) {
		this.sch_punch_image_switch = sch_punch_image_switch;
	}
	public String getSch_logo() {
		return sch_logo;
	}
	public void setSch_logo(String sch_logo) {
		this.sch_logo = sch_logo;
	}
	public String getSch_fee_type() {
		return sch_fee_type;
	}
	public void setSch_fee_type(String sch_fee_type) {
		this.sch_fee_type = sch_fee_type;
	}
	public String getSch_name() {
		return sch_name;
	}
	public void setSch_name(String sch_name) {
		this.sch_name = sch_name;
	}
	public String getSch_short_name() {
		return sch_short_name;
	}
	public void setSch_short_name(String sch_short_name) {
		this.sch_short_name = sch_short_name;
	}
	public String getSch_fee_way() {
		return sch_fee_way;
	}
	public void setSch_fee_way(String sch_fee_way) {
		this.sch_fee_way = sch_fee_way;
	}
	public String getSch_effect_time() {
		return sch_effect_time;
	}
	public void setSch_effect_time(String sch_effect_time) {
		this.sch_effect_time = sch_effect_time;
	}
	public String getUac_mobile() {
		return uac_mobile;
	}
	public void setUac_mobile(String uac_mobile) {
		this.uac_mobile = uac_mobile;
	}
	public String getSch_source() {
		return sch_source;
	}
	public void setSch_source(String sch_source) {
		this.sch_source = sch_source;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getName() {
		return ConfigApp.getConfig().getString("userName","");
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSch_level() {
		return sch_level;
	}
	public void setSch_level(String sch_level) {
		this.sch_level = sch_level;
	}
	/**
	 * Reads the "Id" key, separate from the "newId" key used by getUac_id.
	 */
	public String getUsr_id() {
		return ConfigApp.getConfig().getString("Id","");
	}
	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}
	public String getZero_check() {
		return zero_check;
	}
	public void setZero_check(String zero_check) {
		this.zero_check = zero_check;
	}
	/**
	 * With more than one school in MainLogic, the id comes from its current school; with one or
	 * none, the stored "schoolId" key is used. Example: two schools return getCurSchool().getId(),
	 * one school returns the config value. getSchools() must not be null, since its size is read
	 * first.
	 */
	public String getSch_id() {
		if(MainLogic.getIns().getSchools().size()>1){
			return MainLogic.getIns().getCurSchool().getId();
		}
		return ConfigApp.getConfig().getString("schoolId","");
	}
	/**
	 * Reads the "classId" key; no field or setter backs this getter.
	 */
	public String getcls_id(){
		return ConfigApp.getConfig().getString("classId","");
	}
	public void setSch_id(String sch_id) {
		this.sch_id = sch_id;
	}
	public String getUsr_backgroud() {
		return usr_backgroud;
	}
	public void setUsr_backgroud(String usr_backgroud) {
		this.usr_backgroud = usr_backgroud;
	}
	public String getSch_expire_time() {
		return sch_expire_time;
	}
	public void setSch_expire_time(String sch_expire_time) {
		this.sch_expire_time = sch_expire_time;
	}
	public String getScg_msauth() {
		return scg_msauth;
	}
	public void setScg_msauth(String scg_msauth) {
		this.scg_msauth = scg_msauth;
	}
	public String getUsr_role() {
		return usr_role;
	}
	public void setUsr_role(String usr_role) {
		this.usr_role = usr_role;
	}
	/**
	 * Plain storage for all values; only fields whose getters don't go to ConfigApp or MainLogic
	 * are returned as set.
	 */
	String name;
	String passWord ;
	String usr_token;
	String uac_fee_stt;
	String uac_mobile;
	String sch_source;
	String sch_level;
	String uac_id;
	String zero_check;
	String scg_msauth;
	String month_check ;
	String remind_time;
	String usr_avatar;
	String abandon_time;
	String usr_name;
	String sch_fee;
	String usr_backgroud;
	String sch_expire_time;
	String sdn_url;
	String sch_id;
	String usr_id;
	String usr_role;
	String sch_punch_image_switch;
	String sch_logo;
	String sch_fee_type;
	String sch_name;
	String sch_short_name;
	String sch_fee_way;
	String sch_effect_time;
	
}
