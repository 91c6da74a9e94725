/*
 * Holds one received notice as pmg-prefixed strings for id, sender id and name, type, read state,
 * content, picture and creation time, plus a top string and a display flag. All accessors only
 * read or assign a field; none parses or validates.
 */
package com.example.wk.bean;

/**
 * 接收消息通知
 *
 */
public class ReceiveNotice {
    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    private  String  top;
    /**
     * Starts false for each new instance and is changed only through setShow; the boolean accessor
     * pair is isShow/setShow.
     */
    private  boolean  isShow=false;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    private String pmg_id;
    private String pmg_sender_id;
    private String pmg_type;
    /**
     * Read state is kept as text rather than a boolean, so callers compare strings; nothing here
     * limits which values it holds.
     */
    private String pmg_is_read;
    private String pmg_content;
    private String pmg_picture;
    /**
     * Kept as the unparsed string it was set to.
     */
    private String pmg_create_time;

    public String getPmg_id() {
        return pmg_id;
    }

    public void setPmg_id(String pmg_id) {
        this.pmg_id = pmg_id;
    }

    public String getPmg_sender_id() {
        return pmg_sender_id;
    }

    public void setPmg_sender_id(String pmg_sender_id) {
        this.pmg_sender_id = pmg_sender_id;
    }

    public String getPmg_type() {
        return pmg_type;
    }

    public void setPmg_type(String pmg_type) {
        this.pmg_type = pmg_type;
    }

    public String getPmg_sender_name() {
        return pmg_sender_name;
    }

    public void setPmg_sender_name(String pmg_sender_name) {
        this.pmg_sender_name = pmg_sender_name;
    }

    private String pmg_sender_name;


    public String getPmg_is_read() {
        return pmg_is_read;
    }

    public void setPmg_is_read(String pmg_is_read) {
        this.pmg_is_read = pmg_is_read;
    }

    public String getPmg_content() {
        return pmg_content;
    }

    public void setPmg_content(String pmg_content) {
        this.pmg_content = pmg_content;
    }

    public String getPmg_picture() {
        return pmg_picture;
    }

    public void setPmg_picture(String pmg_picture) {
        this.pmg_picture = pmg_picture;
    }

    public String getPmg_create_time() {
        return pmg_create_time;
    }

    public void setPmg_create_time(String pmg_create_time) {
        this.pmg_create_time = pmg_create_time;
    }
}
