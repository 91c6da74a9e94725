/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.example.wk.bean;

public class UMEOXInfoBean {


}
