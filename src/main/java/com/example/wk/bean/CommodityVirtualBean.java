/*
 * Adds nothing to CommodityBean; the subclass itself is the only difference.
 */
package com.example.wk.bean;

public class CommodityVirtualBean extends CommodityBean {
}
