/*
 * Holds one user's id and name as strings behind plain getters and setters; both stay null until
 * set.
 */
package com.example.wk.bean;

public class ZanItem {
    String cpl_user_id;
    String cpl_user_name;

    public String getCpl_user_id() {
        return cpl_user_id;
    }

    public void setCpl_user_id(String cpl_user_id) {
        this.cpl_user_id = cpl_user_id;
    }

    public String getCpl_user_name() {
        return cpl_user_name;
    }

    public void setCpl_user_name(String cpl_user_name) {
        this.cpl_user_name = cpl_user_name;
    }
}
