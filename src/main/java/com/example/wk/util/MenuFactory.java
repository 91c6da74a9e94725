/*
 * Sorts the list in place by ascending position and returns the same list; equal positions keep
 * their order, as Collections.sort is stable.
 */
package com.example.wk.util;

import com.example.wk.bean.MenuBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuFactory {

	/** The school's modules in their order (ame_order). */
	public static List<MenuBean> orderMenu(List<MenuBean> list) {
		Collections.sort(list, new Comparator<MenuBean>() {
			@Override
			public int compare(MenuBean a, MenuBean b) {
				return a.position - b.position;
			}
		});
		return list;
	}
}
