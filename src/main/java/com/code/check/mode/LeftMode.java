/*
 * Parses a JSON list of grades into two views of the same classes: a flat list of every class, and
 * a list of grades that each hold their own classes.
 */
package com.code.check.mode;

import com.code.check.bean.ClassBean;
import com.code.check.bean.GradBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftMode implements IBaseMode {
    private static final LeftMode ourInstance = new LeftMode();
    ArrayList<ClassBean> items=new ArrayList<>();
    ArrayList<GradBean> itemsgrads=new ArrayList<>();

    public static LeftMode getInstance() {
        return ourInstance;
    }

    private LeftMode() {
    }

    public ArrayList<GradBean> getItemsgrads() {
        return itemsgrads;
    }

    public void setItemsgrads(ArrayList<GradBean> itemsgrads) {
        this.itemsgrads = itemsgrads;
    }

    public ArrayList<ClassBean> getItems() {
        return items;
    }

    @Override
    public void paseData(String data) {
        // Both lists are cleared before parsing, so invalid JSON leaves them empty rather than
        // stale.
        items.clear();
        itemsgrads.clear();
        try {
            JSONObject jsondata=new JSONObject(data);
            if (jsondata!=null){
                JSONArray graitems=jsondata.optJSONArray("items");
                if (graitems!=null){
                    for (int i=0;i<graitems.length();i++){
                        JSONObject jg=graitems.optJSONObject(i);
                        GradBean g=new GradBean();
                        g.setGra_id(jg.optString("gra_id"));
                        g.setGra_name(jg.optString("gra_name"));
                        JSONArray classitems=jg.optJSONArray("cls_items");
                        if (classitems!=null){
                            for (int j=0;j<classitems.length();j++){
                                JSONObject classjson=classitems.optJSONObject(j);
                                if (classjson!=null){
                                    // The same ClassBean object goes into both lists, so a change
                                    // made through one is seen in the other. For example, two
                                    // grades with three and two classes give five items and two
                                    // grades.
                                    ClassBean classbean=new ClassBean();
                                    classbean.setCls_id(classjson.optString("cls_id"));
                                    classbean.setCls_name(classjson.optString("cls_name"));
                                    items.add(classbean);
                                    g.getCls_items().add(classbean);
                                }
                            }
                        }
                        // A grade without "cls_items" is still added, with no classes.
                        itemsgrads.add(g);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
