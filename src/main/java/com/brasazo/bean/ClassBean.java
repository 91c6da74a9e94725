/*
 * Holds a class id and class name as two independent Strings with plain getters and setters; both
 * stay null until set.
 */
package com.brasazo.bean;

public class ClassBean {
    String cls_id;    //班级id
    String cls_name;    //班级名

    public String getCls_name() {
        return cls_name;
    }

    public void setCls_name(String cls_name) {
        this.cls_name = cls_name;
    }

    public String getCls_id() {
        return cls_id;
    }

    public void setCls_id(String cls_id) {
        this.cls_id = cls_id;
    }
}
