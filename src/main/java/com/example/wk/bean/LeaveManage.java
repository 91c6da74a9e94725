/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.example.wk.bean;

public class LeaveManage {


}
