/*
 * Overlay that lists the shared MainLogic staff items with a select-all checkbox and reports
 * confirm or cancel to its owner through CallBack. Each time it is shown it attaches its tap
 * listeners, syncs the select-all box and builds a new adapter. Toggling a row calls updateState,
 * and toggling select-all marks every item and refreshes the rows. Only the live checked flag
 * changes here; the owner's callbacks decide whether those changes are kept.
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

import com.example.wk.adapter.AddOADialogListAdapter;
import com.example.wk.bean.BuMengstfItem;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 控制OA写通知界面收件人列表
 * 
 */
public class AddOAListDialogView extends RelativeLayout implements
		View.OnClickListener {
	private Context ctx;
	private RelativeLayout allLayout;
	private LinearLayout listLayout;
	private ListView list;
	private CheckBox checkAll;
	private CheckBox checkOp;
	private AddOADialogListAdapter adapter;

	Button btn_cancle;
	Button btn_sure;
	/**
	 * Must be set before any button or background tap, because onClick calls it without a null
	 * check.
	 */
	private CallBack back;

	public CallBack getBack() {
		return back;
	}

	public void setBack(CallBack back) {
		this.back = back;
	}

	public AddOAListDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.addoadialoglist, this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		allLayout = (RelativeLayout) findViewById(R.id.allLayout);
		listLayout = (LinearLayout) findViewById(R.id.listLayout);
		list = (ListView) findViewById(R.id.listview);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the background acts as cancel. listLayout also gets this listener but has no
		// case here, so taps on it do nothing and do not close the overlay.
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

	/**
	 * Returns false when there is no list or it is empty. It returns true only if every item is
	 * checked.
	 */
	public boolean isAll() {
		if (MainLogic.getIns().getBuMengsList() == null
				|| (MainLogic.getIns().getBuMengsList().getBuMengstfItems()
				.size()) == 0) {
			return false;
		}
		for (int i = 0; i < MainLogic.getIns().getBuMengsList().getBuMengstfItems()
				.size(); i++) {
			if ((MainLogic.getIns().getBuMengsList().getBuMengstfItems().get(i))
					.isChecked() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Changes only checked, not checkedSure, so a bulk change is undone if the dialog is
	 * cancelled.
	 */
	public void setAll(boolean b) {
		for (int i = 0; i < MainLogic.getIns().getBuMengsList().getBuMengstfItems()
				.size(); i++) {
			(MainLogic.getIns().getBuMengsList().getBuMengstfItems().get(i))
					.setChecked(b);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// A new adapter is built on each show so the rows reflect the current shared list.
		if (visibility == View.VISIBLE) {
			listLayout.setOnClickListener(this);
			allLayout.setOnClickListener(this);
			// Runs before the new adapter is set. Its listener uses adapter only on a later user
			// toggle, by which time the adapter exists.
			updateState();
			adapter = new AddOADialogListAdapter(ctx,
					new AddOADialogListAdapter.CallBack() {

						@Override
						public void onSelectItem(int position) {
							updateState();
						}
					});
			list.setAdapter(adapter);
		}
	}

	/**
	 * Sets the select-all label, colour and checked state from isAll. The listener is detached
	 * while setChecked runs so that this sync does not trigger setAll.
	 */
	public void updateState() {
		boolean b = isAll();
		checkAll.setOnCheckedChangeListener(null);// 去除掉listener
		if (b) {
			checkAll.setText("取消全部");
			checkAll.setChecked(true);// 直接写这个就会引发onCheckedChanged()
			checkAll.setTextColor(getResources().getColor(R.color.red));
		} else {
			checkAll.setText("全选");
			checkAll.setChecked(false);
			checkAll.setTextColor(getResources().getColor(R.color.blue1));
		}
		// 一定要在最后添加这个监听，上述代码会总是走这个方法
		checkAll
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							setAll(isChecked);
							checkAll.setText("取消全部");
							checkAll.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							setAll(isChecked);
							checkAll.setText("全选");
							checkAll.setTextColor(getResources().getColor(
									R.color.blue1));
						}
						// Redraws the rows after the bulk change so each row checkbox matches its
						// item.
						adapter.notifyDataSetChanged();
					}
				});
	}

	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public interface CallBack {
		void onResult();

		void onCancle();
	}
}
