/*
 * Builds a plain list of school names from MainLogic's school list, in order, so a tapped position
 * is the same index in that list.
 */
package com.example.wk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the headmaster's schools; tapping one hands its position to the callback and
 * closes the dialog.
 */
public class SchoolChooseDialog extends Dialog {
	private Context context;
	private SchoolChooseCallBack callback;

	public interface SchoolChooseCallBack {
		void onItemClick(int position);
	}

	public SchoolChooseDialog(Context context, SchoolChooseCallBack callback) {
		super(context, R.style.mydialog);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(context);
		setContentView(listView);
		// Names are read once, in onCreate, so schools loaded afterwards appear only in a dialog
		// created later.
		List<String> names = new ArrayList<String>();
		for (Schools s : MainLogic.getIns().getSchools()) {
			names.add(s.getName());
		}
		// Each row inflates head_school_item and puts the name into its name TextView.
		listView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.head_school_item, R.id.name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback runs before dismiss and is called without a null check, so it must
				// be supplied.
				callback.onItemClick(position);
				dismiss();
			}
		});
	}
}
