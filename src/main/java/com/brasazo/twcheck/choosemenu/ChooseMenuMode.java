/*
 * Holds the module list for the term menu in a singleton created on first use, and fills it from
 * two API calls. One call finds the user's current term, the other fetches a chosen term by
 * number. Both parse the response's "module" array into ModuleBean entries in the shared list,
 * then pass the purchase state and method to the callback. The fragment later reads this same list
 * object to draw tiles and open their URLs. The first call also stores curr_term_number and
 * gra_level; the second call sends gra_level, isGetSdudent compares against curr_term_number, and
 * init resets both along with the list.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Context;

import com.example.wk.util.ConfigApp;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;
import com.brasazo.bean.ModuleBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMenuMode implements ChooseMenuContract.IPageMode{
    static ChooseMenuMode ins;
     /**
      * Cleared and refilled in place by each successful response, so anyone holding the result of
      * getList sees the latest data. setList replaces the object instead.
      */
     ArrayList<ModuleBean> list=new ArrayList<>();

    public ArrayList<ModuleBean> getList() {
        return list;
    }

    public void setList(ArrayList<ModuleBean> list) {
        this.list = list;
    }

    /**
     * Created on first access and then reused, so every caller shares one list and one set of
     * stored term values.
     */
    public static ChooseMenuMode getIns(){
        if(ins==null){
            ins=new ChooseMenuMode();
        }
        return ins;
    }

    /**
     * -1 and "2" are the values held before any current-term response and after init.
     */
    int curr_term_number=-1;
    String gra_level="2";
    @Override
    public void requestResult(Context context, String gra_leval,
                              final ChooseMenuContract.IPageResultCallBack cllback) {
        int user_role=ConfigApp.getConfig().getInt("root", -1);

        CheckParams checkParams = new CheckParams(context, "com.api.parentchildren.find");
                checkParams.addData("usr_id", ConfigApp.getConfig().getString("Id", ""));
                checkParams.addData("sch_id",ConfigApp.getConfig().getString("schoolId","")+"");
                // Evaluated left to right, so the role and 1 are added as ints before
                // concatenation. Role 2 sends "3", and the default -1 sends "0".
                checkParams.addData("usr_role",user_role+1+"");
                ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, String data) {
                // Cleared before parsing. If the body has no "module" array, the exception is
                // caught, the callback is never called, and the list stays empty.
                list.clear();
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    JSONArray jsonArray=jsonObject.getJSONArray("module");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject modulejson=jsonArray.optJSONObject(i);
                        ModuleBean moduleBean=new ModuleBean();
                        moduleBean.setId(modulejson.optString("id"));
                        moduleBean.setMonth(modulejson.optString("month"));
                        moduleBean.setName(modulejson.optString("name"));
                        moduleBean.setPicture(modulejson.optString("picture"));
                        moduleBean.setSemester(modulejson.optString("semester"));
                        moduleBean.setUrl(modulejson.optString("url"));
                        list.add(moduleBean);
                    }
                    // A buystate above 0 counts as bought. optInt gives 0 when the key is absent,
                    // which reads as not bought.
                    int buystate=jsonObject.optInt("buystate");
                    gra_level=jsonObject.optString("gra_level");
                    curr_term_number=jsonObject.optInt("curr_term_number");
                    int buy_method=jsonObject.optInt("buy_method");
                    // The stored current term is reported as the term index, which the caller can
                    // use to pick the tab.
                    cllback.onResult(curr_term_number,list,buystate>0,buy_method);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFaild(int code, String Mgs) {
                cllback.onFaied();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public boolean isGetSdudent(int gra_leval) {
        // True only when the given term matches the term from the last current-term response.
        // After init it matches only -1.
        return curr_term_number==gra_leval;
    }

    @Override
    public void requestResultT(Context context, String gra_leval,
                               final ChooseMenuContract.IPageResultCallBack cllback) {
        CheckParams checkParams = new CheckParams(context, "com.api.parentchildren.find.bygradeid");
                checkParams.addData("usr_id", ConfigApp.getConfig().getString("Id", ""));
                // term_number is the requested term. gra_level is the value stored by the last
                // requestResult, or "2" if none has arrived.
                checkParams.addData("term_number", gra_leval + "");
                checkParams.addData("gra_level", gra_level + "");
                ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, String data) {

                list.clear();
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    JSONArray jsonArray=jsonObject.getJSONArray("module");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject modulejson=jsonArray.optJSONObject(i);
                        ModuleBean moduleBean=new ModuleBean();
                        moduleBean.setPicture(modulejson.optString("picture"));
                        moduleBean.setId(modulejson.optString("id"));
                        moduleBean.setMonth(modulejson.optString("month"));
                        moduleBean.setName(modulejson.optString("name"));
                        moduleBean.setPicture(modulejson.optString("picture"));
                        moduleBean.setSemester(modulejson.optString("semester"));
                        moduleBean.setUrl(modulejson.optString("url"));
                        list.add(moduleBean);
                    }
                    int buystate=jsonObject.optInt("buystate");
                    int buy_method=jsonObject.optInt("buy_method");
                    // Reports -1 as the term index, unlike requestResult, which reports the stored
                    // current term.
                    cllback.onResult(-1,list,buystate>0,buy_method);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int code, String Mgs) {
                cllback.onFaied();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void init() {
        // Restores the values held before any response and empties the shared list in place, so
        // anyone holding the list sees it empty.
        curr_term_number=-1;
        gra_level="2";
        list.clear();
    }
}
