package com.example.wk.fragment.chengzhangnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

/**
 * 封底: the back cover of the growth book, with the school's name (from the chosen school for the
 * headmaster, as on the cover).
 */
public class ChengzhangF20 extends ChengzhangNewBaseFragment {
	private TextView schoolTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp20, null);
		schoolTv = (TextView) view.findViewById(R.id.schoolTv);
		if (ConfigApp.getConfig().getInt("root", -1) == 0) {
			schoolTv.setText(MainLogic.getIns().getCurSchool().getName());
		} else {
			schoolTv.setText(ConfigApp.getConfig().getString("schoolName", ""));
		}
		return view;
	}
}
