/*
 * Holds an entry's string id, name, size, and creation and modification dates plus a selection
 * flag that starts false. isAfter applies the same rule as WenjianBean.isAfter: an empty new date
 * gives false, else an empty old date gives true, else DateUtil.after compares both with the
 * pattern yyyy-MM-dd HH:mm.
 */
package com.example.wk.bean;

import com.example.wk.util.DateUtil;
import com.example.wk.util.StringUtil;

public class WenjianjiaBean {
    String tvId;
    String tvName;
    String tvSize;
    String tvCreateDate;
    String tvModifyDate;
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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
    public static boolean isAfter(WenjianjiaBean lmNew, WenjianjiaBean lmOld) {
        // Checking the new date first means two empty dates give false in both argument orders; a
        // null bean throws NullPointerException.
        if (StringUtil.isStringEmpty(lmNew.getTvCreateDate())) {
            return false;
        }
        if (StringUtil.isStringEmpty(lmOld.getTvCreateDate())) {
            return true;
        }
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
