/*
 * Turns one summary JSON object into four titled HuizongBean groups kept in a shared list. It also
 * remembers the abnormal and medicine counts as raw strings. setselect records which group, class,
 * date and item were picked, so another caller can read them back through the getters.
 */
package com.code.check.mode;

import com.code.check.bean.HuizongBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiZongMode implements IBaseMode {
    private static final HuiZongMode ourInstance = new HuiZongMode();
    /**
     * Filled by paseData in a fixed order: person counts, check results, per-item abnormal counts,
     * then medicine.
     */
    ArrayList<HuizongBean> arrayList = new ArrayList();
    String sgid;
    String scls_id;
    String sdate;
    HuizongBean.Item sitem;

    public String getDaiyao() {
        return daiyao;
    }

    public void setDaiyao(String daiyao) {
        this.daiyao = daiyao;
    }

    public String getYichang() {
        return yichang;
    }

    public void setYichang(String yichang) {
        this.yichang = yichang;
    }

    /**
     * Both start as "0" and are overwritten by each successful paseData with the raw "abnormal"
     * and "medicine" strings. optString yields "" if a key is missing.
     */
    String daiyao = "0";
    String yichang = "0";

    public static HuiZongMode getInstance() {
        return ourInstance;
    }

    public ArrayList<HuizongBean> getArrayList() {
        return arrayList;
    }

    private HuiZongMode() {
    }

    @Override
    public void paseData(String data) {
        try {
            // Parsed before the list is cleared, so input that is not JSON leaves the previous
            // groups in place.
            JSONObject dataj = new JSONObject(data);
            arrayList.clear();
            HuizongBean huizongBean = new HuizongBean();
            huizongBean.setTitle("晨检人数统计");

            // Each item is built from a label, a count string, an id and a code string. The code
            // is empty on some rows and a digit on others.
            huizongBean.getList().add(huizongBean.newItem("总人数", dataj.optString("totalNumber"), "", ""));
            huizongBean.getList().add(huizongBean.newItem("已检", dataj.optString("checked"), "", ""));
            huizongBean.getList().add(huizongBean.newItem("未检", dataj.optString("Unghecded"), "", "1"));
            huizongBean.getList().add(huizongBean.newItem("请假", dataj.optString("leaveRecordCount"), "", "2"));
            huizongBean.getList().add(huizongBean.newItem("未知", dataj.optString("unknown"), "", "3"));
            arrayList.add(huizongBean);

            HuizongBean huizongBean1 = new HuizongBean();
            huizongBean1.setTitle("晨检结果统计");
            yichang = dataj.optString("abnormal");
            huizongBean1.getList().add(huizongBean1.newItem("正常", dataj.optString("normal"), "", ""));
            huizongBean1.getList().add(huizongBean1.newItem("异常", dataj.optString("abnormal"), "", "4"));
            arrayList.add(huizongBean1);

            HuizongBean huizongBean2 = new HuizongBean();
            huizongBean2.setTitle("异常结果统计");
            // One item per entry, with its id taken from "mtg_id" and every item sharing the code
            // "6". A missing array still adds this group, with no items.
            JSONArray jj = dataj.optJSONArray("mtg_items");
            if (jj != null) {
                for (int i = 0; i < jj.length(); i++) {
                    JSONObject s = jj.optJSONObject(i);
                    huizongBean2.getList().add(huizongBean2.newItem(s.optString("mtg_name"), s.optString("count"), s.optString("mtg_id"), "6"));
                }
            }
            arrayList.add(huizongBean2);

            HuizongBean huizongBean3 = new HuizongBean();
            huizongBean3.setTitle("带药结果统计");
            // The same "medicine" string is stored in daiyao and shown as the group's only item.
            daiyao = dataj.optString("medicine");
            huizongBean3.getList().add(huizongBean3.newItem("带药", dataj.optString("medicine"), "", "5"));
            arrayList.add(huizongBean3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setArrayList(ArrayList<HuizongBean> arrayList) {
        this.arrayList = arrayList;
    }

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getScls_id() {
        return scls_id;
    }

    public void setScls_id(String scls_id) {
        this.scls_id = scls_id;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public HuizongBean.Item getSitem() {
        return sitem;
    }

    public void setSitem(HuizongBean.Item sitem) {
        this.sitem = sitem;
    }

    /**
     * Stores all four values at once; they stay until the next call.
     */
    public void setselect(String gid, String cls_id, String date, HuizongBean.Item item) {
        setSgid(gid);
        setScls_id(cls_id);
        setSdate(date);
        setSitem(item);
    }

    /**
     * Leaves daiyao, yichang and the stored selection unchanged.
     */
    public void clearData() {
        arrayList.clear();
    }
}
