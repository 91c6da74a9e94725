/*
 * Holds the student detail list for one view, parsed from JSON with Gson, plus a selected
 * position. getTital builds header lines from the bean's counters, and clearData resets the bean
 * in place.
 */
package com.code.check.mode;

import com.code.check.bean.StudenDetailItem;
import com.code.check.bean.StudentDetailBean;
import com.code.check.utils.GsonUtil;

public class RightMode implements IBaseMode {
    private static final RightMode ourInstance = new RightMode();
    StudentDetailBean studentDetailBean;

    public static RightMode getInstance() {
        return ourInstance;
    }

    public static RightMode getOurInstance() {
        return ourInstance;
    }

    int selectPosition;

    public StudentDetailBean getStudentDetailBean() {
        // Created lazily, so callers get a bean even before any parse.
        if (studentDetailBean == null) {
            studentDetailBean = new StudentDetailBean();
        }
        return studentDetailBean;
    }

    public void findByName(String name){
        studentDetailBean.getItems().clear();
    }

    @Override
    public void paseData(String data) {
        // The old bean's list is emptied before the bean is replaced, so anything still holding
        // that list sees it empty too.
        if (studentDetailBean != null) {
            studentDetailBean.getItems().clear();
        }
        studentDetailBean = GsonUtil.getGson().fromJson(data, StudentDetailBean.class);
    }

    /**
     * Returns null until a bean exists. Otherwise it returns seven entries, each a prefix before
     * "==" followed by a label and one counter.
     */
    public String[] getTital() {
        if (studentDetailBean != null) {
            String[] s = new String[]{
                    " ==\u93c8\ue102\u5f6e\u93ac\u8bb3\u6c49\u93c1\ufffd " + studentDetailBean.getStucount() + " \u6d5c\ufffd",
                    "4==\u9352\u677f\u6d2f " + studentDetailBean.getPunchRecordCount() + " \u6d5c\ufffd",
                    "2==\u5bb8\u53c9\ue5c5 " + studentDetailBean.getYijianCount() + " \u6d5c\ufffd",
                    "3==\u93c8\ue045\ue5c5 " + studentDetailBean.getWeijianCount() + " \u6d5c\ufffd",
                    "0==\u59dd\uff45\u7236 " + studentDetailBean.getZhengchangCount() + " \u6d5c\ufffd",
                    "1==\u5bee\u509a\u7236 " + studentDetailBean.getYichangCount() + " \u6d5c\ufffd",
                    "5==\u7487\u5cf0\u4ea3 " + studentDetailBean.getLeaveRecordCount() + " \u6d5c\ufffd"
            };
            return s;
        }
        return null;
    }

    public void setSelect(int select) {
        this.selectPosition = select;
    }

    /**
     * Uses the position from setSelect, read through getInstance, which is this same object. An
     * index outside the current items throws IndexOutOfBoundsException.
     */
    public StudenDetailItem getSelectItem() {
        return RightMode.getInstance().getStudentDetailBean().getItems().get(selectPosition);
    }

    /**
     * Keeps the bean and zeroes every counter, so getTital still returns its seven entries, all
     * with zero counts.
     */
    public void clearData() {
        if (studentDetailBean != null) {
            studentDetailBean.getItems().clear();
            studentDetailBean.setLeaveRecordCount(0);
            studentDetailBean.setPunchRecordCount(0);
            studentDetailBean.setStucount(0);
            studentDetailBean.setWeicount(0);
            studentDetailBean.setWeijianCount(0);
            studentDetailBean.setYichangCount(0);
            studentDetailBean.setYijianCount(0);
            studentDetailBean.setZhengchangCount(0);
        }
    }
}
