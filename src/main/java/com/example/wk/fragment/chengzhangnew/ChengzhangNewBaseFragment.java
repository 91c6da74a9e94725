/*
 * Base class for the growth-record pages. It caches the host activity as context in onCreate, so
 * context is null before that call. It also holds a page index, offers a confirm dialog for
 * discarding edits, and defines goToEdit and getEdit hooks that subclasses override; getEdit
 * returns false by default.
 */
package com.example.wk.fragment.chengzhangnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

public class ChengzhangNewBaseFragment extends Fragment {
	public int page;
	private LinearLayout baseLayout;
	protected Context context;
	protected boolean enableflag = false;
	protected boolean editflag = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * The callback runs only when 确定 is pressed; 取消 just closes the dialog.
	 */
	protected void showCancelDialog(Context activity, CancelCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("取消编辑")
				.setMessage("将失去所有编辑内容")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								callback.callback();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		builder.create().show();
	}

	interface CancelCallback {
		void callback();
	}

	public void goToEdit() {
	}

	public boolean getEdit() {
		return false;
	}
}
