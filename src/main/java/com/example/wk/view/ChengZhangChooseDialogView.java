/*
 * Lets the user pick one term of the growth book by first picking a school year. The chosen flags
 * live on the beans in MainLogic's grade and term lists, which the caller fills before calling
 * setAdapter. terms holds only the chosen year's terms and is rebuilt by showTerms after each year
 * tap. The term tapped last is kept in cztb for the caller to read in onResult, while the outside
 * area and cancel both hide the view and report onCancle.
 */
package com.example.wk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.bean.ChengZhangGradeBean;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The growth book's term chooser: the school years on the left, the terms of the chosen year on the
 * right. A tapped term becomes cztb; sure hands it to the caller, cancel or a tap outside closes.
 */
public class ChengZhangChooseDialogView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Stays null until a term is tapped, and is not cleared when another year is picked.
	 */
	public ChengZhangTermBean cztb;
	private Button btn_cancle, btn_sure;
	private RelativeLayout allLayout;
	private LinearLayout listLayout;
	private ListView gradeList, termList;
	private ChooseAdapter gradeAdapter, termAdapter;
	/**
	 * The chosen year's terms in MainLogic's order; the term list's adapter reads its positions
	 * from here.
	 */
	private List<ChengZhangTermBean> terms = new ArrayList<ChengZhangTermBean>();
	private CallBack back;

	public interface CallBack {
		void onResult();

		void onCancle();
	}

	public void setBack(CallBack back) {
		this.back = back;
	}

	public ChengZhangChooseDialogView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.chengzhangchoosedialog, this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		allLayout = (RelativeLayout) findViewById(R.id.allLayout);
		allLayout.setOnClickListener(this);
		listLayout = (LinearLayout) findViewById(R.id.listLayout);
		listLayout.setOnClickListener(this);
		gradeList = (ListView) findViewById(R.id.gradeList);
		termList = (ListView) findViewById(R.id.termList);
		// These listeners call showTerms and the adapters, so setAdapter must have run before the
		// first tap.
		gradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every year before marking the tapped one keeps a single year chosen.
				for (ChengZhangGradeBean grade : MainLogic.getGradebean()) {
					grade.isChoose = false;
				}
				MainLogic.getGradebean().get(position).isChoose = true;
				showTerms();
			}
		});
		termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the flag on the terms of all years, not only the shown ones, so one term
				// in MainLogic stays chosen.
				for (ChengZhangTermBean term : MainLogic.getIns().getTermbean()) {
					term.isChoose = false;
				}
				cztb = terms.get(position);
				cztb.isChoose = true;
				termAdapter.notifyDataSetChanged();
			}
		});
	}

	/** Fills both lists from the years and terms the caller has put into MainLogic. */
	public void setAdapter() {
		gradeAdapter = new ChooseAdapter(true);
		gradeList.setAdapter(gradeAdapter);
		termAdapter = new ChooseAdapter(false);
		termList.setAdapter(termAdapter);
		showTerms();
	}

	private void showTerms() {
		// If no year is chosen, year stays null, no term matches and the term list is empty; if
		// several are chosen, the last one in the list wins.
		String year = null;
		for (ChengZhangGradeBean grade : MainLogic.getGradebean()) {
			if (grade.isChoose) {
				year = grade.year;
			}
		}
		terms.clear();
		for (ChengZhangTermBean term : MainLogic.getIns().getTermbean()) {
			if (term.year != null && term.year.equals(year)) {
				terms.add(term);
			}
		}
		// Both lists are refreshed because a year tap changes the year highlights as well as the
		// term rows.
		gradeAdapter.notifyDataSetChanged();
		termAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// listLayout also has this listener but no case, so a tap inside the panel is taken by it
		// and does nothing instead of reaching allLayout and closing the view.
		case R.id.allLayout:
		case R.id.btn_cancle:
			setVisibility(View.GONE);
			back.onCancle();
			break;
		case R.id.btn_sure:
			// Unlike cancel, sure leaves the view visible; hiding it is up to the callback.
			back.onResult();
			break;
		}
	}

	private class ChooseAdapter extends BaseAdapter {
		/**
		 * True for the year list, which reads MainLogic's grades directly; false for the term
		 * list, which reads the filtered terms.
		 */
		private boolean years;

		ChooseAdapter(boolean years) {
			this.years = years;
		}

		@Override
		public int getCount() {
			return years ? MainLogic.getGradebean().size() : terms.size();
		}

		@Override
		public Object getItem(int position) {
			return years ? MainLogic.getGradebean().get(position) : terms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.chengzhangchoose_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			boolean chosen;
			if (years) {
				tv.setText(MainLogic.getGradebean().get(position).year);
				chosen = MainLogic.getGradebean().get(position).isChoose;
			} else {
				tv.setText(terms.get(position).term_content);
				chosen = terms.get(position).isChoose;
			}
			// The chosen year or term is drawn in the highlight colour and every other row in
			// grey.
			tv.setTextColor(chosen ? Color.parseColor("#ff4493") : Color.parseColor("#666666"));
			return convertView;
		}
	}
}
