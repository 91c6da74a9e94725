/*
 * Adds nothing to CommodityBean; only its class tells it apart.
 */
package com.example.wk.bean;

public class CommodityActualBean extends CommodityBean {
}
