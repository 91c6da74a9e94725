/*
 * Converts every key and value of a flat JSON object into string items of a new TongJiBean.
 */
package com.code.check.mode;

import com.code.check.bean.TongJiBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongJiMode implements IBaseMode {
    private static final TongJiMode ourInstance = new TongJiMode();
    TongJiBean tongJiBean;

    public static TongJiMode getOurInstance() {
        return ourInstance;
    }

    public TongJiBean getTongJiBean() {
        return tongJiBean;
    }

    public void setTongJiBean(TongJiBean tongJiBean) {
        this.tongJiBean = tongJiBean;
    }

    public static TongJiMode getInstance() {
        return ourInstance;
    }

    private TongJiMode() {
    }

    @Override
    public void paseData(String data) {
        // A new bean on each parse, so invalid JSON leaves it empty rather than null.
        tongJiBean=new TongJiBean();
        try {
            JSONObject ob=new JSONObject(data);
            // names() returns null for an empty object, which leaves the bean with no items.
            JSONArray ar=ob.names();
            if (ar!=null){
                // add every key/value pair, last name first
                for (int i=ar.length()-1;i>=0;i--){
                    String name=ar.optString(i);
                    tongJiBean.addItem(name,ob.optString(name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bean to null, so getTongJiBean returns null until the next parse.
     */
    public void clear() {
        if (tongJiBean!=null){
            tongJiBean.getItems().clear();
            tongJiBean=null;
        }
    }
}
