/*
 * Every public entry point goes through show, which reads the grade list at call time and chains
 * two AlertDialogs. The old-style callback receives the class id and name. The new-style callback
 * receives the grade id, class id and class name, and gets empty ids for a grade without classes.
 */
package com.example.wk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.wk.bean.SchoolClassBean;
import com.example.wk.bean.SchoolGradeBean;
import com.example.wk.logic.MainLogic;

import java.util.List;

/**
 * Picks a class of the school (the grades and classes in MainLogic.getSglist(), loaded by the
 * headmaster's home): first a grade, then one of its classes. The grade without classes at the end
 * of the list is the whole school: picking it hands back its name as the class.
 */
public class ClassPickerUtil {

	public interface ClassPickerCallBack {
		void callback(String classId, String className);
	}

	public interface ClassPickerCallBackNew {
		void callback(String gradeId, String classId, String name);
	}

	public static void showClassPicker(Context context, Object grade, Object cls, Object all,
			final ClassPickerCallBack callBack) {
		// Null for the new-style callback, so the old-style one is the one used.
		show(context, callBack, null);
	}

	public static void showClassPickerWithAll(Context context, Object grade, Object cls, Object all,
			final ClassPickerCallBack callBack) {
		show(context, callBack, null);
	}

	public static void showClassPickerNew(Context context, ClassPickerCallBackNew callBack) {
		show(context, null, callBack);
	}

	private static void show(final Context context, final ClassPickerCallBack callBack,
			final ClassPickerCallBackNew callBackNew) {
		// Read each time show runs, so the dialog reflects the list MainLogic holds at that
		// moment.
		final List<SchoolGradeBean> grades = MainLogic.getIns().getSglist();
		String[] names = new String[grades.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = grades.get(i).getName();
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final SchoolGradeBean grade = grades.get(which);
				final List<SchoolClassBean> classes = grade.getClassList();
				// A grade whose class list is null or empty ends the pick at once. For a grade
				// named X, old-style callers get callback(X, X), and new-style callers get
				// callback("", "", X).
				if (classes == null || classes.isEmpty()) {
					// The old-style callback is used whenever it is set; otherwise the new-style
					// one is called.
					if (callBack != null) {
						callBack.callback(grade.getName(), grade.getName());
					} else {
						callBackNew.callback("", "", grade.getName());
					}
					return;
				}
				String[] classNames = new String[classes.size()];
				for (int i = 0; i < classNames.length; i++) {
					classNames[i] = classes.get(i).getClassName();
				}
				// The second dialog opens from the first dialog's item click, which has already
				// closed the first, so only one list is on screen at a time.
				new AlertDialog.Builder(context).setItems(classNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes classes in the same order classNames was built, so the
						// reported class is the one whose label was tapped.
						SchoolClassBean c = classes.get(which);
						if (callBack != null) {
							callBack.callback(c.getClassId(), c.getClassName());
						} else {
							callBackNew.callback(grade.getId(), c.getClassId(), c.getClassName());
						}
					}
				}).show();
			}
		}).show();
	}
}
