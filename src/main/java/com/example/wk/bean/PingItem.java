/*
 * Plain data holder for one item linking a sender and a receiver: a string id and content plus,
 * for each side, a user id, an account id and a user name. Every field has a getter and setter
 * that only read or assign it, with no checks, so a field never set stays null.
 */
package com.example.wk.bean;

public class PingItem {
    /**
     * Fields have package access, so other classes in com.example.wk.bean can read and write them
     * directly, bypassing the accessors.
     */
    String cpc_id;
    String cpc_send_user_id;
    String cpc_recv_user_id;
    String cpc_send_acc_id;
    String cpc_recv_acc_id;
    String cpc_content;

    public String getCpc_id() {
        return cpc_id;
    }

    public void setCpc_id(String cpc_id) {
        this.cpc_id = cpc_id;
    }

    public String getCpc_send_user_id() {
        return cpc_send_user_id;
    }

    public void setCpc_send_user_id(String cpc_send_user_id) {
        this.cpc_send_user_id = cpc_send_user_id;
    }

    public String getCpc_recv_user_id() {
        return cpc_recv_user_id;
    }

    public void setCpc_recv_user_id(String cpc_recv_user_id) {
        this.cpc_recv_user_id = cpc_recv_user_id;
    }


    public String getCpc_send_acc_id() {
        return cpc_send_acc_id;
    }

    public void setCpc_send_acc_id(String cpc_send_acc_id) {
        this.cpc_send_acc_id = cpc_send_acc_id;
    }

    public String getCpc_recv_acc_id() {
        return cpc_recv_acc_id;
    }

    public void setCpc_recv_acc_id(String cpc_recv_acc_id) {
        this.cpc_recv_acc_id = cpc_recv_acc_id;
    }

    public String getCpc_content() {
        return cpc_content;
    }

    public void setCpc_content(String cpc_content) {
        this.cpc_content = cpc_content;
    }

    /**
     * Its backing field and the receiver's name field are declared at the end of the class.
     */
    public String getCpc_send_user_name() {
        return cpc_send_user_name;
    }

    public void setCpc_send_user_name(String cpc_send_user_name) {
        this.cpc_send_user_name = cpc_send_user_name;
    }

    public String getCpc_recv_user_name() {
        return cpc_recv_user_name;
    }

    public void setCpc_recv_user_name(String cpc_recv_user_name) {
        this.cpc_recv_user_name = cpc_recv_user_name;
    }

    String cpc_send_user_name;
    String cpc_recv_user_name;
}
