/*
 * Holds one shared CheckMtgBean for the check screen. paseData builds it from JSON with Gson, and
 * paseData2 then copies a saved record's id, result, tag buffer, remark and selected tags onto it.
 * changeCheck toggles items by position, and getMrd_jsonarray collects the checked ids. paseData
 * must run first, because every other method dereferences checkMtgBean.
 */
package com.code.check.mode;

import com.c.util.StringUtil;
import com.code.check.bean.CheckMtgBean;
import com.code.check.utils.GsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayCheckMode implements IBaseMode {
    private static final TodayCheckMode ourInstance = new TodayCheckMode();
    CheckMtgBean checkMtgBean;
    private JSONArray mrd_jsonarray;
    int[] selectId;
    public CheckMtgBean getCheckMtgBean() {
        return checkMtgBean;
    }

    public static TodayCheckMode getInstance() {
        return ourInstance;
    }

    private TodayCheckMode() {
    }

    @Override
    public void paseData(String data) {
        checkMtgBean= GsonUtil.getGson().fromJson(data,CheckMtgBean.class);
    }

    public void paseData2(String data) {
        HashMap<String,Integer> selectMap=new HashMap<>();
        // The remark is cleared up front, so unparsable input leaves it empty; in that case
        // initItemsCHeck is not called and the check flags stay as they were.
        checkMtgBean.setMrd_remark("");
        try {
            selectMap.clear();
            JSONObject jsondata=new JSONObject(data);
            if (jsondata!=null){
                selectMap.clear();
                String mrd_tag=jsondata.optString("mrd_tag");
                String mrd_id=jsondata.optString("mrd_id");
                String mrd_result=jsondata.optString("mrd_result");
                String mrd_tag_buf=jsondata.optString("mrd_tag_buf");
                // The result and tag buffer are stored as raw strings; a missing key stores "".
                checkMtgBean.setMrd_result(mrd_result);
                checkMtgBean.setMrd_tag_buf(mrd_tag_buf);
                checkMtgBean.setMrd_id(mrd_id);
                if (!StringUtil.isStringEmpty(mrd_tag)) {
                    // Splits on commas into a text-to-number map; for example, "2,5" gives {"2"=2,
                    // "5"=5}. A non-integer tag throws NumberFormatException, which the
                    // JSONException catch does not handle.
                    String[] ids = jsondata.optString("mrd_tag").split(",");
                    if (ids!=null){
                        for (String s:ids){
                            selectMap.put(s,Integer.valueOf(s));
                        }
                    }
                }
                checkMtgBean.setMrd_remark(jsondata.optString("mrd_remark"));
            }
            // Called with an empty map when no tags were saved.
            checkMtgBean.initItemsCHeck(selectMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeCheck(int position){
        CheckMtgBean.MtgItem itme=checkMtgBean.getItems().get(position);
        itme.setCheck(!itme.isCheck());
    }

    /**
     * Returns a new array of the checked items' mtg_id values as integers, in list order. For
     * example, ids "1", "4" and "9" with 4 and 9 checked give [4,9].
     */
    public JSONArray getMrd_jsonarray() {
        JSONArray mrd_jsonarray=new JSONArray();
        for (CheckMtgBean.MtgItem itme:checkMtgBean.getItems()){
            if (itme.isCheck()) mrd_jsonarray.put(Integer.valueOf(itme.getMtg_id()));
        }
        return mrd_jsonarray;
    }

    /**
     * Clears items, remark and tag buffer but keeps the bean and its result and id.
     */
    public void clear() {
        if (checkMtgBean!=null){
            checkMtgBean.getItems().clear();
            checkMtgBean.setMrd_remark("");
            checkMtgBean.setMrd_tag_buf("");
        }
    }
}
