/*
 * Carries one user's account, profile and school settings as a mutable bag of String fields, each
 * with its own getter and setter. No method touches more than one field, so fields may be filled
 * in any order, and each stays null until it is set. Fees, times, day counts and switches all stay
 * unparsed text, which leaves conversion and validation to whoever reads them. Without its own
 * equals or hashCode, two beans holding the same values still compare by identity.
 */
package com.brasazo.bean;

public class UserBean {
    /**
     * Fields are package-private, so other classes in com.brasazo.bean can change them without
     * going through the setters.
     */
    String month_check; //月签到
    String usr_avatar;  //头像
    String sch_fee;     //运营费
    String abandon_time;    //不签到时间
    /**
     * This field and the others without a comment take any String, including null, since no setter
     * checks or trims its argument.
     */
    String usr_name;
    /**
     * uac_id and usr_id are separate fields; setting one leaves the other unchanged.
     */
    String uac_id;
    String uac_fee_stt;    //费用状态到期的剩余天数
    String zero_check;  //零点签到
    String usr_backgroud;   //照明图
    String uac_mobile;  //手机号
    String sdn_url;     //服务器地址
    String sch_expire_time; //到期时间
    String usr_id;    //人员id
    String sch_id;  //学校id
    String sch_logo;    //是否有门禁
    String sch_punch_image_switch;  //是否要拍照签到
    String sch_short_name; //学校短名
    String scg_msauth;
    String sch_name;
    String usr_role;
    String sch_level;
    String sch_effect_time;
    String sch_source;
    String sch_fee_type;
    String remind_time;
    /**
     * The password is kept as an ordinary String for the bean's lifetime; getPassWord returns the
     * stored reference and no method here clears it.
     */
    String passWord;
    /**
     * name is independent of usr_name: neither setter writes the other field.
     */
    String name;
    String sch_fee_way;
    /**
     * The token is stored as given; no method here checks it or tracks when it stops being valid.
     */
    String usr_token;

    /**
     * Accessors follow a different order from the field list; each getter returns its field as
     * last set, or null if it was never set.
     */
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsr_token() {
        return usr_token;
    }

    public void setUsr_token(String usr_token) {
        this.usr_token = usr_token;
    }

    /**
     * Although its field comment describes a day count, the value is kept as text, so a caller
     * needing arithmetic must parse it, e.g. "30" to 30, and handle null or non-numeric input
     * itself.
     */
    public String getUac_fee_stt() {
        return uac_fee_stt;
    }

    public void setUac_fee_stt(String uac_fee_stt) {
        this.uac_fee_stt = uac_fee_stt;
    }

    public String getUac_id() {
        return uac_id;
    }

    public void setUac_id(String uac_id) {
        this.uac_id = uac_id;
    }

    /**
     * The reminder time is not parsed, so its format is whatever the setter was given.
     */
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

    public String getUsr_avatar() {
        return usr_avatar;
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

    public String getUsr_name() {
        return usr_name;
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

    /**
     * This switch is a String rather than a boolean, so readers must compare by text and treat
     * null as its own case.
     */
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

    public String getSch_level() {
        return sch_level;
    }

    public void setSch_level(String sch_level) {
        this.sch_level = sch_level;
    }

    public String getUsr_id() {
        return usr_id;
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

    public String getSch_id() {
        return sch_id;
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

    /**
     * sch_expire_time and sch_effect_time are set separately, and nothing checks that one comes
     * after the other.
     */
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

    /**
     * Any role string is accepted; no list of allowed roles is enforced here.
     */
    public void setUsr_role(String usr_role) {
        this.usr_role = usr_role;
    }
}
