/*
 * Accumulates paged history results in one HistoryBean. Page 1 replaces the bean and later pages
 * append their items to it. hasNextPage compares the loaded count with the total the server
 * reported.
 */
package com.code.check.mode;

import com.c.util.StringUtil;
import com.code.check.bean.HistoryBean;
import com.code.check.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMode implements IBaseMode {
    private static final HistoryMode ourInstance = new HistoryMode();
    HistoryBean historyBean;

    public HistoryBean getHistoryBean() {
        return historyBean;
    }

    public void setHistoryBean(HistoryBean historyBean) {
        this.historyBean = historyBean;
    }

    public static HistoryMode getInstance() {
        return ourInstance;
    }

    private HistoryMode() {
    }

    @Override
    public void paseData(String data) {

    }
    /**
     * Later pages add onto the existing bean, so page 1 must be loaded before any other page.
     */
    public void paseData(String data,int page) {
        if (page==1){
            clear();
            historyBean=GsonUtil.getGson().fromJson(data,HistoryBean.class);
        }else {
            HistoryBean historyBeans=GsonUtil.getGson().fromJson(data,HistoryBean.class);
            historyBean.getItems().addAll(historyBeans.getItems());
        }
    }

    /**
     * True before any load, or while fewer items are loaded than the total. For example, a total
     * of 25 with 20 loaded gives true, and with 25 loaded gives false.
     */
    public boolean hasNextPage() {
        if(historyBean==null||historyBean.getTotal()>historyBean.getItems().size())
        return true;
        return false;
    }

    /**
     * Sets the bean to null, so hasNextPage returns true again until page 1 is reloaded.
     */
    public void clear() {
        if (historyBean!=null){
            historyBean.getItems().clear();
            historyBean=null;
        }
    }

    /**
     * Returns false only when "mrd_result" is exactly "1"; any other value, a missing key or
     * unparsable JSON returns true.
     */
    public boolean paseData2(String data) {
        try {
            JSONObject jsondata=new JSONObject(data);
            if (jsondata!=null){
                jsondata.optString("mrd_tag");
                jsondata.optString("mrd_id");
                String mrd_result=jsondata.optString("mrd_result");
                if (!StringUtil.isStringEmpty(mrd_result)&&mrd_result.equals("1"))
                    return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
