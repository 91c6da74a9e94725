/*
 * Menu entry with public fields name, content and an int res. Getters exist only for name and res.
 */
package com.example.wk.bean.menubean;

public class BaseMenuBean {

	public String name;
	public String content;
	public int res;

	public String getName() {
		return name;
	}

	public int getRes() {
		return res;
	}

}
