/*
 * Singleton holder for one YongyaoBean of medicine items. The bean is filled from the "items"
 * array of a JSON response and then edited by position through the delegate methods. Presenters
 * call paseData with a server response before the edit screen opens. EditPresent later reads
 * getisEmpty and getSendArray when submitting. paseData replaces the shared bean, while clear
 * empties its item list in place.
 */
package com.code.check.mode;

import com.c.util.StringUtil;
import com.code.check.bean.YongyaoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YongyaoMode implements IBaseMode {
    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
     */
    private static final YongyaoMode ourInstance = new YongyaoMode();
    /**
     * Null until paseData or setYongyaoBean runs, so the add, update, remove and getSendArray
     * delegates rely on one of those having been called first.
     */
    YongyaoBean yongyaoBean;

    public YongyaoBean getYongyaoBean() {
        return yongyaoBean;
    }

    public void setYongyaoBean(YongyaoBean yongyaoBean) {
        this.yongyaoBean = yongyaoBean;
    }

    public static YongyaoMode getInstance() {
        return ourInstance;
    }

    private YongyaoMode() {
    }

    public void addEmptyItem() {
        yongyaoBean.addEmptyItem();
    }

    public void updateItem(int po, String rme_id, String rme_name, String rme_content) {
        yongyaoBean.updateItem(po, rme_id, rme_name, rme_content);
    }

    public void removeItem(int po) {
        yongyaoBean.removeItem(po);
    }

    @Override
    public void paseData(String data) {
        // A new bean on each call, so items from an earlier parse never carry over into this one.
        yongyaoBean = new YongyaoBean();
        JSONObject jsondata = null;
        try {
            jsondata = new JSONObject(data);
            if (jsondata != null) {
                JSONArray graitems = jsondata.optJSONArray("items");
                if (graitems != null) {
                    JSONObject jg = null;
                    for (int i = 0; i < graitems.length(); i++) {
                        jg = graitems.optJSONObject(i);
                        yongyaoBean.initItem(jg.optString("rme_id"), jg.optString("rme_name"), jg.optString("rme_content"));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed body is only logged, and the bean keeps whatever items were added before
            // the failure.
            e.printStackTrace();
        }
        // Guarantees at least one row: when there is no "items" array, the array is empty, or
        // parsing failed, one empty item is added for the user to fill in.
        if (yongyaoBean.getItems().size() == 0) {
            yongyaoBean.addEmptyItem();
        }
    }


    public JSONArray[] getSendArray() {
        return yongyaoBean.getSendArray();
    }

    public void clear() {
        if (yongyaoBean != null) {
            yongyaoBean.getItems().clear();
        }
    }

    /**
     * Joins each item's name followed by two spaces, so names A and B give "A  B  " with a
     * trailing separator; with no bean the result is "".
     */
    public CharSequence getYongyaobuf() {
        if (yongyaoBean != null) {
            String s = "";
            for (YongyaoBean.Item item : yongyaoBean.getItems()) {
                s += item.getRme_name() + "  ";
            }
            return s;
        }
        return "";
    }



    /** True if any item has no medicine name. */
    public boolean getisEmpty2() {
        if (yongyaoBean != null) {
            for (YongyaoBean.Item item : yongyaoBean.getItems()) {
                if (StringUtil.isStringEmpty(item.getRme_name())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True if any item has content but no medicine name. */
    public boolean getisEmpty() {
        if (yongyaoBean != null) {
            for (YongyaoBean.Item item : yongyaoBean.getItems()) {
                // A row with both name and content empty is not counted, so untouched blank rows
                // do not block saving, unlike in getisEmpty2.
                if (StringUtil.isStringEmpty(item.getRme_name()) && !StringUtil.isStringEmpty(item.getRme_content())) {
                    return true;
                }
            }
        }
        return false;
    }
}
