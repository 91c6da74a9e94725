package com.example.wk.fragment.chengzhangnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.wk.adapter.ChengZhangBaseAdapter3New;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 我的老师: the class's teachers of the chosen term (loaded before the book opens), with avatar,
 * name and sign.
 */
public class ChengzhangF3 extends ChengzhangNewBaseFragment {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp3, null);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ChengZhangBaseAdapter3New(context, MainLogic.getIns().getGrowthTeachers()));
		return view;
	}
}
