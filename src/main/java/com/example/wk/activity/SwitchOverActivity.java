/*
 * Lists the accounts saved in the local UserBean table and lets the user switch to, add or delete
 * one. The table is reread on every resume, and a footer row sits after the accounts. Tapping the
 * footer opens AddUserActivity unless three accounts are already stored. Outside edit mode,
 * tapping an account other than the one whose id matches the "newId" setting calls
 * reqForUnBinding. That method posts a session-remove request and, whatever the reply, resets push
 * and settings, stores that account's name and password, returns SWITCH_USER_SUCCESS and finishes.
 * The right button toggles edit mode, in which taps delete accounts instead.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.adapter.UserAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.UserBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchOverActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private List<UserBean> list = new ArrayList<UserBean>();
	private UserAdapter adapter;
	private ProgressDialog pd;
	private Context context;
	private ImageButton leftBtn;
	private TextView rightBtn;
	/**
	 * Edit mode flag; the item click handler reads it to choose between switching and deleting,
	 * and the adapter receives it through setList.
	 */
	private boolean delete = false;
	private RelativeLayout top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switchoverlayout);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate makes an account saved by AddUserActivity show up
		// on return; the delete flag is not reset, so edit mode survives the round trip.
		list = new Select().from(UserBean.class).execute();
		adapter = new UserAdapter(context, list);
		listView.setAdapter(adapter);
		super.onResume();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		// Values 0, 1 and 2 all apply the same header drawables; any other value keeps the
		// drawables from the layout.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		default:
			break;
		}
		listView = (ListView) findViewById(R.id.listview);
		View view = LayoutInflater.from(context).inflate(
				R.layout.user_footer, null);
		// The footer is added in onCreate, before onResume first calls setAdapter, which older
		// ListView versions require; it becomes the row just after the last account.
		listView.addFooterView(view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (delete) {
					// The footer's position equals the account count: with two accounts, rows 0
					// and 1 are accounts and row 2 is the footer.
					if (position == list.size()) {
						// footer row: nothing to delete
					} else {
						// The account matching the stored "newId" is the one in use, so it gets a
						// dialog whose confirm also signs out.
						if (list.get(position).getNewuserId()
								.equals(ConfigApp.getConfig().getString("newId", ""))) {
							showDeleteThisDialog(position);
						}else {
							showDeleteDialog(position);
						}
					}
				} else {
					// the footer row adds a new account
					if (position == list.size()) {
						// Three stored accounts is the cap; the limit dialog offers edit mode
						// instead of the add screen.
						if(list.size()>=3){
							showLimitDialog();
						}else{
							Intent intent = new Intent(SwitchOverActivity.this,
									AddUserActivity.class);
							startActivity(intent);
						}
					} else {
						// Tapping the account already in use only shows a toast; any other account
						// starts the switch.
						if(list.get(position).getNewuserId().equals(ConfigApp.getConfig().getString("newId", ""))){
							Toast.makeText(context, getString(R.string.ninyidenglugaizhanghao), Toast.LENGTH_LONG).show();
						}else{
							reqForUnBinding(list.get(position));
						}
					}
				}
			}

		});
	}
	
	private void reqForUnBinding(final UserBean user) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		// Shown before the body is built; both response callbacks dismiss it, while onfinish does
		// nothing.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		try {
			// The body names the session to remove by the current user id, account id, token and
			// this device's ANDROID_ID. A JSONException is only printed, and the request is still
			// posted.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("scl_acc_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			String deviceid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			data.put("scl_device_code", deviceid);
			param.put("biz", "com.api.v2.user.session.control.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {
					
					@Override
					public void onResponse(JSONObject response) {
						// The alias is read before clearSharePreferences runs, since it comes from
						// the same settings.
						String alia = ConfigApp.getConfig().getString("Id", "");
						MiPushClient.unsetAlias(
								SwitchOverActivity.this,alia , null);
						ConfigApp.clearSharePreferences();
						MiPushClient.pausePush(SwitchOverActivity.this, null);
						setResult(AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS);
						// The chosen account's credentials are written after the clear call, so
						// they are set whatever that call removed; commit writes synchronously
						// before finish.
						ConfigApp.getConfig().edit()
								.putString("userName", user.getUsername())
								.commit();
						ConfigApp.getConfig().edit()
								.putString("passWord", user.getPassWord())
								.commit();
						// Cached head and background images of the previous account are dropped.
						MainLogic.getIns().setHead(null);
						MainLogic.getIns().setBg(null);
						pd.dismiss();
						finish();
					}
					
					@Override
					public void onfinish() {
					}
					
					@Override
					public void onErrorResponse() {
						// Same steps as onResponse, so the local switch completes whether or not
						// the server call succeeds.
						String alia = ConfigApp.getConfig().getString("Id", "");
						MiPushClient.unsetAlias(
								SwitchOverActivity.this,alia , null);
						ConfigApp.clearSharePreferences();
						MiPushClient.pausePush(SwitchOverActivity.this, null);
						setResult(AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS);
						ConfigApp.getConfig().edit()
								.putString("userName", user.getUsername())
								.commit();
						ConfigApp.getConfig().edit()
								.putString("passWord", user.getPassWord())
								.commit();
						MainLogic.getIns().setHead(null);
						MainLogic.getIns().setBg(null);
						pd.dismiss();
						finish();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// Each press flips edit mode and relabels the button, and the adapter is handed the
			// same list with the new flag.
			delete = !delete;
			if (delete) {
				rightBtn.setText(getString(R.string.wancheng));
			} else {
				rightBtn.setText(getString(R.string.bianji));
			}
			adapter.setList(list, delete);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public void showDeleteDialog(final int position) {
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.shanchuyonghu))
				.setMessage(getString(R.string.shanchuyonghu_label))
				.setPositiveButton(getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The row is deleted from the table and then removed at the same
								// index from the in-memory list. This keeps the list size equal to
								// the footer's position for the click handler.
								new Delete().from(UserBean.class)
										.where("newuserId = ?",
												list.get(position).getNewuserId())
										.execute();
								list.remove(position);
								adapter.setList(list);
								adapter.notifyDataSetChanged();

							}
						})
				.setNegativeButton(getString(R.string.qvxiao),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}
	
	public void showLimitDialog() {
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.tianjiayonghutishi))
				.setMessage(getString(R.string.tianjiayonghutishi_label))
				.setPositiveButton(getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming enters edit mode directly, as a right-button press
								// would, so an account can be deleted to make room.
								delete = true;
								rightBtn.setText(getString(R.string.wancheng));
								adapter.setList(list, delete);
								adapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(getString(R.string.qvxiao),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}
	public void showDeleteThisDialog(final int position) {
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.shanchuyonghu))
				.setMessage(getString(R.string.shanchuyonghu_label2))
				.setPositiveButton(getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The current account's row is deleted, then reqForUnBinding runs
								// with a blank UserBean, so empty strings are stored as username
								// and password. The in-memory list is left as is because the
								// activity finishes once the request returns.
								new Delete().from(UserBean.class)
										.where("newuserId = ?",
												list.get(position).getNewuserId())
										.execute();
								UserBean user = new UserBean();
								user.setUsername("");
								user.setPassWord("");
								reqForUnBinding(user);
							}
						})
				.setNegativeButton(getString(R.string.qvxiao),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}
	
}
