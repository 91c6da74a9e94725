/*
 * Persisted row, via Model and its Table and Column annotations, tying a module code and ids to
 * the current account and a creation time.
 */
package com.example.wk.bean;

import com.example.wk.activeandroid.Model;
import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;

/**
 * 他的id  用于标示   modelCode 模块的标签id
 *
 */
@Table(name = "RedPointBean")
public class RedPointBean extends Model {
    @Column(name = "modelId")
    public String modelId;
    @Column(name = "modelCode")
    public int modelCode;
    @Column(name = "uacId")
    public String uacId;
    @Column(name = "modelPId")
    public String modelPId;
    @Column(name = "myTime")
    public String myTime;
    /**
     * Field shcoolId maps to the column schoolId, the name queries on the table must use.
     */
    @Column(name = "schoolId")
    public String shcoolId;

    public RedPointBean() {

    }

    /**
     * Both argument constructors take uacId from the config key newId, empty if absent, and stamp
     * myTime with the current time at construction; this one leaves shcoolId null.
     */
    public RedPointBean(int modelCodes, String id, String pids) {
        modelCode = modelCodes;
        modelId = id;
        modelPId = pids;
        uacId = ConfigApp.getConfig().getString("newId", "");
        myTime = DateUtil.getNowDateTime();
    }

    public RedPointBean(int modelCodes, String id, String pids, String schoolIds) {
        modelCode = modelCodes;
        modelId = id;
        modelPId = pids;
        uacId = ConfigApp.getConfig().getString("newId", "");
        shcoolId = schoolIds;
        myTime = DateUtil.getNowDateTime();
    }

}
