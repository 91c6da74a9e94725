/*
 * Builds the classmates page of the growth book. It inflates cznp6 and fills its BaseGridView with
 * a ClassGridAdapter2 over MainLogic's growth students, using the inherited context field.
 */
package com.example.wk.fragment.chengzhangnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wk.adapter.ClassGridAdapter2;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

/**
 * 我的同学录: the classmates of the chosen term (loaded before the book opens), with avatar and name.
 */
public class ChengzhangF6 extends ChengzhangNewBaseFragment {
	private BaseGridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class's onCreateView runs first; its return value is ignored, and this page
		// returns its own layout instead.
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root's layout_ attributes get no container to apply
		// to.
		View view = inflater.inflate(R.layout.cznp6, null);
		gridView = (BaseGridView) view.findViewById(R.id.gridView);
		// The student list is read once, when the view is created.
		gridView.setAdapter(new ClassGridAdapter2(context, MainLogic.getIns().getGrowthStudents()));
		return view;
	}
}
