/*
 * Wraps a single String grade field behind a getter and setter.
 */
package com.brasazo.bean;

public class GradBean{
    String gra_lever; //年级id

    public String getGra_lever() {
        return gra_lever;
    }

    public void setGra_lever(String gra_lever) {
        this.gra_lever = gra_lever;
    }
}
