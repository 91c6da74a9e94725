/*
 * Keeps one YongyaoBean whose item list is edited by position. paseData rebuilds it from the
 * "items" array of a JSON string. The add, update and remove calls pass straight through to the
 * bean, so paseData or setYongyaoBean must come first.
 */
package com.code.check.mode;

import com.code.check.bean.YongyaoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailYongyaoMode implements IBaseMode {
    private static final DetailYongyaoMode ourInstance = new DetailYongyaoMode();
    YongyaoBean yongyaoBean;

    public YongyaoBean getYongyaoBean() {
        return yongyaoBean;
    }

    public void setYongyaoBean(YongyaoBean yongyaoBean) {
        this.yongyaoBean = yongyaoBean;
    }

    public static DetailYongyaoMode getInstance() {
        return ourInstance;
    }

    private DetailYongyaoMode() {
    }

    public void addEmptyItem() {
        yongyaoBean.addEmptyItem();
    }

    public void updateItem(int po, String rme_id, String rme_name, String rme_content) {
        yongyaoBean.updateItem( po,  rme_id,  rme_name,  rme_content);
    }

    public void removeItem(int po) {
        yongyaoBean.removeItem(po);
    }

    @Override
    public void paseData(String data) {
        // A fresh bean on each call, so items from an earlier parse are dropped.
        yongyaoBean=new YongyaoBean();
        try {
            JSONObject jsondata=new JSONObject(data);
            if (jsondata!=null){
                JSONArray graitems=jsondata.optJSONArray("items");
                if (graitems!=null){
                    for (int i=0;i<graitems.length();i++){
                        JSONObject jg=graitems.optJSONObject(i);
                        // Each entry contributes its id, name and content strings in array order;
                        // optString gives "" for a missing key.
                        yongyaoBean.initItem(jg.optString("rme_id")
                                ,jg.optString("rme_name")
                                ,jg.optString("rme_content"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ensures at least one row after parsing, including when the string is not valid JSON or
        // has no "items" array.
        if (yongyaoBean.getItems().size()==0)
            yongyaoBean.addEmptyItem();
    }

    public JSONArray[] getSendArray() {
        return yongyaoBean.getSendArray();
    }

    /**
     * Empties the list but keeps the bean, so later add or update calls still have a target.
     */
    public void clear() {
        if (yongyaoBean!=null){
            yongyaoBean.getItems().clear();
        }
    }
}
