/*
 * Holds one entry's string metadata (ids, type, times, size, name, description, paths, dates,
 * length) plus a selection flag. isAfter orders two entries by creation date, treating a missing
 * date as earliest.
 */
package com.example.wk.bean;

import com.example.wk.util.DateUtil;
import com.example.wk.util.StringUtil;

public class WenjianBean {
    String tvId;
    String tv_directory_id;
    String tvType;
    String tvUptime;
    String tvSize;
    String tvName;
    String tvDesc;
    String tvPhotoPath;
    String tvPath;
    String tvCreateDate;
    String tvModifyDate;
    String tvLength;
    /**
     * Selection state starts false and is set only through setSelected, not from any of the string
     * fields.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTvPhotoPath() {
        return tvPhotoPath;
    }

    public void setTvPhotoPath(String tvPhotoPath) {
        this.tvPhotoPath = tvPhotoPath;
    }

    public String getTvPath() {
        return tvPath;
    }

    public void setTvPath(String tvPath) {
        this.tvPath = tvPath;
    }

    public String getTvType() {
        return tvType;
    }

    public void setTvType(String tvType) {
        this.tvType = tvType;
    }

    public String getTvLength() {
        return tvLength;
    }

    public void setTvLength(String tvLength) {
        this.tvLength = tvLength;
    }

    public String getTvUptime() {
        return tvUptime;
    }

    public void setTvUptime(String tvUptime) {
        this.tvUptime = tvUptime;
    }


    public String getTvDesc() {
        return tvDesc;
    }

    public void setTvDesc(String tvDesc) {
        this.tvDesc = tvDesc;
    }

    public String getTv_directory_id() {
        return tv_directory_id;
    }

    public void setTv_directory_id(String tv_directory_id) {
        this.tv_directory_id = tv_directory_id;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public String getTvSize() {
        return tvSize;
    }

    public void setTvSize(String tvSize) {
        this.tvSize = tvSize;
    }

    //判断是否在这个时间之后
    public static boolean isAfter(WenjianBean lmNew, WenjianBean lmOld) {
        // An empty creation date on the new bean returns false at once, so two beans with empty
        // dates are never after each other in either order; a null argument throws
        // NullPointerException here.
        if (StringUtil.isStringEmpty(lmNew.getTvCreateDate())) {
            return false;
        }
        // With the new date present, an empty old date counts as earlier, so the result is true
        // without any parsing.
        if (StringUtil.isStringEmpty(lmOld.getTvCreateDate())) {
            return true;
        }
        // Both strings are handed to DateUtil.after with the pattern yyyy-MM-dd HH:mm, so they are
        // expected in that form for the comparison to be meaningful.
        return DateUtil.after(lmNew.getTvCreateDate(), lmOld.getTvCreateDate(), "yyyy-MM-dd HH:mm");
    }

    public String getTvCreateDate() {
        return tvCreateDate;
    }

    public void setTvCreateDate(String tvCreateDate) {
        this.tvCreateDate = tvCreateDate;
    }

    public String getTvModifyDate() {
        return tvModifyDate;
    }

    public void setTvModifyDate(String tvModifyDate) {
        this.tvModifyDate = tvModifyDate;
    }
}
