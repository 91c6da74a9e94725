/*
 * Shows the same pick-students panel as StudentListDialogView, but inflates studentdialoglist2 and
 * lists rows through StudentDialogListAdapter2. Selection is stored as the checked flag on each
 * student in MainLogic's shared array, and the adapter and checkboxes all work on that one array.
 * Showing the view sets up click listeners, resyncs the select-all box and attaches a newly built
 * adapter. Hiding it through a button or a background tap notifies the CallBack from setBack,
 * which has to be set first because onClick uses it directly.
 */
package com.example.wk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.wk.adapter.StudentDialogListAdapter2;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

public class StudentListDialogView2 extends RelativeLayout implements
		View.OnClickListener {
	Button btn_cancle, btn_sure;
	private Context ctx;
	private RelativeLayout allLayout;
	private LinearLayout listLayout;
	private ListView list;
	private StudentDialogListAdapter2 adapter;
	private CheckBox checkAll,checkOp;
	
	public CallBack getBack() {
		return back;
	}
	public void setBack(CallBack back) {
		this.back = back;
	}
	/**
	 * Gets onResult after a confirm and onCancle after a cancel or background tap.
	 */
	private CallBack back;
	
	/**
	 * The handler's handleMessage is empty, so messages posted to it have no effect.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	
	/**
	 * Wires only the two buttons; the two layout listeners are added each time the view becomes
	 * visible.
	 */
	public StudentListDialogView2(Context context,AttributeSet attr) {
		super(context,attr);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.studentdialoglist2, this);
		btn_cancle=(Button) findViewById(R.id.btn_cancle);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		allLayout=(RelativeLayout) findViewById(R.id.allLayout);
		listLayout=(LinearLayout) findViewById(R.id.listLayout);
		
		list=(ListView) findViewById(R.id.listview);
		checkAll=(CheckBox) findViewById(R.id.checkAll);
		checkOp=(CheckBox) findViewById(R.id.checkOp);
		
	}
	

	/**
	 * Every branch hides the view before calling back. allLayout taps behave like cancel, and
	 * listLayout taps reach no case and are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.allLayout:
			setVisibility(View.GONE);
			back.onCancle();
			break;
		case R.id.btn_cancle:
			setVisibility(View.GONE);
			back.onCancle();
			break;
		case R.id.btn_sure:
			setVisibility(View.GONE);
			back.onResult();
			break;
		}
	}

	// 判断是否全选
	public boolean isAll() {
		// Returns false for a null or zero-length array; otherwise returns true only when no
		// student is unchecked, leaving the loop at the first unchecked one.
		if (MainLogic.getIns().getStudent() != null
				&& MainLogic.getIns().getStudent().length != 0) {
			for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
				if (!MainLogic.getIns().getStudent()[i].isChecked())
				{
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets every student's flag to check and needs the shared array to exist.
	 */
	public void setAll(boolean check) {
		for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
			MainLogic.getIns().getStudent()[i].setChecked(check);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only VISIBLE triggers setup, and each show replaces the adapter, so rows are built again
		// from the current shared array.
		if (visibility == View.VISIBLE) {
			listLayout.setOnClickListener(this);
			allLayout.setOnClickListener(this);
			updateState();
			adapter = new StudentDialogListAdapter2(ctx,new StudentDialogListAdapter2.CallBack() {
				
				@Override
				public void onSelectItem(int position) {
					// After one row changes, bitmap loading is paused during the redraw and
					// resumed afterwards, with updateState resyncing the select-all box in
					// between.
					adapter.setLoadBitmap(false);
					adapter.notifyDataSetChanged();
					updateState();
					adapter.setLoadBitmap(true);
				}
			});
			list.setAdapter(adapter);
		}
	}
	
	public void updateState()
	{
		boolean isChecked = isAll();
		// With the listener removed, setting the box from isAll does not feed back into setAll;
		// otherwise a partial selection of two out of three would be wiped to none when the box is
		// set unchecked.
		checkAll.setOnCheckedChangeListener(null);
		if (isChecked) {
			checkAll.setText("取消全部");
			checkAll.setChecked(true);
			checkAll.setTextColor(getResources().getColor(R.color.red));
		} else {
			checkAll.setText("全选");
			checkAll.setChecked(false);
			checkAll.setTextColor(getResources().getColor(R.color.blue1));
		}

		// When the user toggles select-all, the new state is copied to all students and the list
		// is redrawn.
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setAll(isChecked);
					checkAll.setText("取消全部");
					checkAll.setTextColor(getResources().getColor(R.color.red));
				} else {
					setAll(isChecked);
					checkAll.setText("全选");
					checkAll.setTextColor(getResources().getColor(R.color.blue1));
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		checkOp.setText("反选");
		checkOp.setTextColor(getResources().getColor(R.color.blue1));
		// Any toggle of this box inverts every student's flag regardless of the box's own state,
		// then calls updateState, which replaces both listeners with new ones.
		checkOp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
					if (MainLogic.getIns().getStudent()[i].isChecked()) {
						MainLogic.getIns().getStudent()[i].setChecked(false);
					} else {
						MainLogic.getIns().getStudent()[i].setChecked(true);
					}
				}
				adapter.notifyDataSetChanged();
				updateState();
			}
		});
	}
	/**
	 * onResult is for confirm; onCancle is for the cancel button and background taps.
	 */
	public interface CallBack{
		void onResult();
		void onCancle();
	}
}
