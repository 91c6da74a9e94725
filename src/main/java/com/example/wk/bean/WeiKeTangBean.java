/*
 * Table-mapped record with title, content, creation time, user id and name, vid, url, photo and
 * file paths, a time length and an upload flag, also Serializable so an instance can travel as one
 * serialized object.
 */
package com.example.wk.bean;

import com.example.wk.activeandroid.Model;
import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "WeiKeTangBean")
public class WeiKeTangBean extends Model implements Serializable {

    @Column(name = "title")
    public String title;
    @Column(name = "content")
    public String content;
    @Column(name = "create_time")
    public String create_time;
    @Column(name = "user_id")
    public String user_id;
    @Column(name = "user_name")
    public String user_name;
    @Column(name = "vid")
    public String vid;

    @Column(name = "url")
    public String url;
    @Column(name = "photo_url")
    public String photo_url;
    @Column(name = "photo_path")
    public String photo_path;
    @Column(name = "file_path")
    public String file_path;
    @Column(name = "time_length")
    public int time_length;
    @Column(name = "is_upload")
    public boolean is_upload;
    /**
     * Unlike every other field here, seeCount has no Column annotation.
     */
    public String seeCount;


}
