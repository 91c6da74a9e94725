/*
 * Carries an int action code, fixed at construction, and a fragment that is set afterwards and
 * stays null until then, so the action and the fragment it concerns can be passed together.
 */
package com.brasazo.bean;

public class FragmentEvent {

	private com.brasazo.twcheck.commom.baseview.BaseFragment fragment;
	private int action;

	public FragmentEvent(int action) {
		this.action = action;
	}

	public com.brasazo.twcheck.commom.baseview.BaseFragment getFragment() {
		return fragment;
	}

	public void setFragment(com.brasazo.twcheck.commom.baseview.BaseFragment fragment) {
		this.fragment = fragment;
	}

	public int getAction() {
		return action;
	}

}
