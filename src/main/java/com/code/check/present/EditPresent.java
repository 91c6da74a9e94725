/*
 * Submits the edited medicine items and check tags for one user and date as an "abnormal" record
 * insert. Validation comes first through YongyaoMode.getisEmpty. The request is then built from
 * the login user, TodayCheckMode's bean and tag array, and YongyaoMode's send arrays. isrun keeps
 * a second submit from starting while one is pending, and success is reported to the view through
 * onsaveSuccess.
 */
package com.code.check.present;

import android.content.Context;

import com.c.util.StringUtil;
import com.c.util.ToastUtil;
import com.code.check.mode.LoginMode;
import com.code.check.mode.RightMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.mode.YongyaoMode;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IEditView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

import org.json.JSONArray;

public class EditPresent {
    IEditView iEditView;
    boolean isrun;

    public EditPresent(IEditView iEditView) {
        this.iEditView = iEditView;
    }

    /**
     * A thin alias that forwards to reqOk.
     */
    public void save(Context activity,String uid,String date){
        reqOk(activity,uid,date);
    }


    public void reqOk(final Context context,  String usr_id,  String date) {

        // When any item has content but no medicine name, the user gets a toast asking for the
        // name and no request is made.
        if (YongyaoMode.getInstance().getisEmpty()) {
            ToastUtil.showToast(context, "请输入药品名称！");
        } else {
            if (!isrun) {
                isrun = true;
                CheckParams checkParams = new CheckParams(context, "com.api.v1.school.mckrecord.insertmck");

                checkParams.addData("uac_id", LoginMode.getIns().getUserBean().getUac_id());
                checkParams.addData("usr_token", LoginMode.getIns().getUserBean().getUsr_token());
                // An empty usr_id falls back to the user selected in RightMode, and an empty date
                // falls back to TimeUtils.getNoDate.
                String s = StringUtil.isStringEmpty(usr_id) ? RightMode.getInstance().getSelectItem().getUsr_id() : usr_id;
                String s1 = StringUtil.isStringEmpty(date) ? TimeUtils.getNoDate(context) : date;

                checkParams.addData("usr_id", s);
                checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
                checkParams.addData("mck_date", s1);
                checkParams.addData("operation", "abnormal");
                checkParams.addData("mrd_idarr", "");
                checkParams.addData("mrd_id", TodayCheckMode.getInstance().getCheckMtgBean().getMrd_id());
                checkParams.addData("rdd_tag_id_val", "");
                checkParams.addData("rdd_tag_id_key", "");
                checkParams.addData("rdd_id", "");
                // Indexes 0 to 2 are sent as JSON arrays of ids, names and contents, while index 3
                // is flattened into a plain string below.
                JSONArray[] send = YongyaoMode.getInstance().getSendArray();
                checkParams.addData("rme_id", send[0]);
                checkParams.addData("rme_name", send[1]);
                checkParams.addData("rme_content", send[2]);
                // Brackets are stripped from the tag array's string form, so [1,2] is sent as
                // "1,2", a comma list rather than JSON.
                checkParams.addData("mrd_tag", TodayCheckMode.getInstance().getMrd_jsonarray().toString().replace("[", "").replace("]", ""));
                checkParams.addData("mrd_remark", TodayCheckMode.getInstance().getCheckMtgBean().getMrd_remark());
                // Brackets and quotes are both stripped, so ["a","b"] is sent as a,b.
                checkParams.addData("del_rme_id",send[3].toString().replace("[", "").replace("]", "").replace("\"", ""));
                checkParams.addData("create_user_id", LoginMode.getIns().getUserBean().getUsr_id());
                ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
                    @Override
                    public void onStart() {
                        iEditView.showProgress("正在提交...");
                    }

                    @Override
                    public void onSuccess(int code, String data) {
                        iEditView.hideProgress();
                        iEditView.onsaveSuccess();


                        isrun = false;
                    }

                    @Override
                    public void onFaild(int code, String Mgs) {
                        // Progress is hidden and isrun reset in both onSuccess and onFaild,
                        // because onFinish does nothing.
                        iEditView.hideProgress();
                        isrun = false;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }


}
