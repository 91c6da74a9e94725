/*
 * Holds a detail bean parsed from JSON by Gson plus one selected item. getInstance and
 * getOurInstance both return the same singleton.
 */
package com.code.check.mode;

import com.code.check.bean.HuizongDetailBean;
import com.code.check.utils.GsonUtil;

public class HuizongDetailMode implements IBaseMode {
    private static final HuizongDetailMode ourInstance = new HuizongDetailMode();
    HuizongDetailBean huizongBean;

    public static HuizongDetailMode getOurInstance() {
        return ourInstance;
    }

    HuizongDetailBean.Item selectitem;

    public HuizongDetailBean.Item getSelectitem() {
        return selectitem;
    }

    public void setSelectitem(HuizongDetailBean.Item selectitem) {
        this.selectitem = selectitem;
    }

    public static HuizongDetailMode getInstance() {
        return ourInstance;
    }

    public HuizongDetailBean getHuizongBean() {
        return huizongBean;
    }

    public void setHuizongBean(HuizongDetailBean huizongBean) {
        this.huizongBean = huizongBean;
    }

    private HuizongDetailMode() {
    }

    @Override
    public void paseData(String data) {
        // Replaces the previous bean entirely; selectitem is not reset, so it can still refer to
        // an item from the earlier bean.
        huizongBean=GsonUtil.getGson().fromJson(data,HuizongDetailBean.class);
    }
}
