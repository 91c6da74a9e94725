/*
 * Menu entry that adds a click listener and a dot flag, false by default, to the name, content and
 * res fields it inherits from BaseMenuBean.
 */
package com.example.wk.bean.menubean;

import android.view.View;

public class F1sGridMenuBean extends BaseMenuBean {

    private View.OnClickListener litener;
    private boolean showDot = false;
    private int id;

    public F1sGridMenuBean() {
    }

    /**
     * Assigns the inherited fields directly; id is left at zero, and the no-argument constructor
     * leaves the listener null.
     */
    public F1sGridMenuBean(String name, String content, int res, View.OnClickListener listener, boolean showDots) {
        this.name = name;
        this.content = content;
        this.res = res;
        litener = listener;
        showDot = showDots;
    }

    public View.OnClickListener getLitener() {
        return litener;
    }

    public void setLitener(View.OnClickListener litener) {
        this.litener = litener;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }


}
