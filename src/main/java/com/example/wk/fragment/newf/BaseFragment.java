package com.example.wk.fragment.newf;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the main screens' tabs: the host activity as context, and the hooks that the main screens
 * call on their tabs.
 */
public class BaseFragment extends Fragment {

	protected Context context;

	public BaseFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public String getResString(int resId) {
		return context.getResources().getString(resId);
	}

	/** Reloads the tab's data (the main screen's onActvie). */
	public void onActive() {
	}

	/** The tab's button was tapped again. */
	public void onCheck() {
	}

	/** Shows the red dots. */
	public void initDot() {
	}
}
