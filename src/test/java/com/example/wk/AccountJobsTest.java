/*
 * Drives the account screens under Robolectric against backend, whose store rows and sms texts the
 * tests both seed and read. Each flow is checked by the toast it shows, the activity's result
 * code, and what ends up in the store, in the local UserBean table or in ConfigApp.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.AddUserActivity;
import com.example.wk.activity.FeedBackActivity;
import com.example.wk.activity.ForgetActivity;
import com.example.wk.activity.ForgetChangePasswordActivity;
import com.example.wk.activity.ModifyPhoneActivity;
import com.example.wk.activity.NewPassActivity;
import com.example.wk.activity.NewPassActivityNew;
import com.example.wk.activity.SwitchOverActivity;
import com.example.wk.bean.UserBean;
import com.example.wk.fragment.ChooseYonghuFragment;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.MD5Util;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

	@Test
	public void addAccount() throws Exception {
		// A successful add saves a local UserBean row under the new account's id, 2004 for
		// jiazhang1, the id saveAccount also uses for it.
		loginAs("laoshi1");
		assertEquals("添加成功", addAccount("jiazhang1", "123456"));
		UserBean row = new Select().from(UserBean.class).where("newuserId = ?", "2004").executeSingle();
		assertNotNull(row);
	}

	@Test
	public void addAccountRefusals() throws Exception {
		loginAs("laoshi1");
		// Refusals in turn: the account already logged in, an empty password, and a wrong
		// password; none of them may leave a UserBean row.
		assertEquals("该用户已登录", addAccount("laoshi1", "123456"));
		assertEquals("用户名和密码不能为空", addAccount("jiazhang1", ""));
		assertEquals("密码错误", addAccount("jiazhang1", "654321"));
		assertEquals(0, new Select().from(UserBean.class).count());
	}

	@Test
	public void changePassword() throws Exception {
		loginAs("laoshi1");
		final Activity a = Robolectric.setupActivity(NewPassActivity.class);
		// A change logs the user out: the screen finishes with result 1 and clears the saved Id.
		changePassword(a, "123456", "abcdef", "abcdef");
		waitFor(() -> a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", ConfigApp.getConfig().getString("Id", ""));
		// After the logout, the add-account screen shows which password the backend now accepts.
		assertEquals("添加成功", addAccount("laoshi1", "abcdef"));
		assertEquals("密码错误", addAccount("laoshi1", "123456"));
	}

	@Test
	public void changePasswordFromPromptRefusals() throws Exception {
		loginAs("laoshi1");
		final Activity a = Robolectric.setupActivity(NewPassActivityNew.class);
		// The first two refusals are asserted right after the click without waiting, so they come
		// from local checks made before any request; the wrong old password needs the backend's
		// answer, hence waitFor.
		changePassword(a, "123456", "abc", "abc");
		assertEquals("新密码不能少于6个字符", ShadowToast.getTextOfLatestToast());
		changePassword(a, "123456", "abcdef", "abcdeg");
		assertEquals("两次输入的新密码不相同，请重新输入", ShadowToast.getTextOfLatestToast());
		changePassword(a, "111111", "abcdef", "abcdef");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		changePassword(a, "123456", "abcdef", "abcdef");
		waitFor(() -> a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		// The backend stores the MD5 of the password, so the test compares hashes.
		assertEquals(MD5Util.toMD5("abcdef"), user("laoshi1").optString("password"));
	}

	@Test
	public void forgotPassword() throws Exception {
		final ForgetActivity a = Robolectric.setupActivity(ForgetActivity.class);
		type(a, R.id.edit_name, "13900000004");
		a.findViewById(R.id.t_num).performClick();
		// Requesting a code disables its button; the test waits for that before reading the code
		// the backend recorded for the mobile.
		waitFor(() -> !a.findViewById(R.id.t_num).isEnabled());
		type(a, R.id.edit_num, lastCode("13900000004"));
		a.findViewById(R.id.t_getuser).performClick();
		// Looking up the mobile brings up the account chooser, whose second row is jiazhang2.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(ChooseYonghuFragment.class.getName()) != null);
		ListView accounts = (ListView) a.getSupportFragmentManager()
				.findFragmentByTag(ChooseYonghuFragment.class.getName()).getView().findViewById(R.id.listview);
		TextView second = (TextView) accounts.getAdapter().getView(1, null, accounts).findViewById(R.id.tvUid);
		assertEquals("账号  jiazhang2", second.getText().toString());
		// Picking that row starts the reset screen for a result, carrying the chosen user name.
		accounts.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("jiazhang2", next.getStringExtra("usr_username"));

		final ForgetChangePasswordActivity c = Robolectric
				.buildActivity(ForgetChangePasswordActivity.class, next).setup().get();
		c.findViewById(R.id.t_num).performClick();
		// The reset screen sends a second code, so the one it expects is the latest of the two
		// texts.
		waitFor(() -> backend.sms.size() == 2);
		String code = lastCode("13900000004");
		// Changes only the sixth character, 0 to 1 and anything else to 0, so the code is always
		// wrong; for example 123456 becomes 123450. The code must have at least six characters.
		type(c, R.id.edit_num, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		type(c, R.id.newpass, "abcd1234");
		type(c, R.id.newpass2, "abcd1234");
		c.findViewById(R.id.getNum).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(c, R.id.edit_num, code);
		c.findViewById(R.id.getNum).performClick();
		waitFor(() -> c.isFinishing());
		assertEquals("重置密码成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MD5Util.toMD5("abcd1234"), user("jiazhang2").optString("password"));
		// The reset screen's result code is passed back to the forgot screen, which then finishes
		// too.
		shadowOf(a).receiveResult(next, shadowOf(c).getResultCode(), null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void changeMobile() throws Exception {
		loginAs("jiazhang1");
		final Activity a = Robolectric.setupActivity(ModifyPhoneActivity.class);
		// Ten digits fail the format check locally; the eleven-digit number below passes and goes
		// to the backend.
		type(a, R.id.phone_et, "1371234567");
		a.findViewById(R.id.getCode).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.phone_et, "13712345678");
		a.findViewById(R.id.getCode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Three digits fail the code-format check before any request is made.
		type(a, R.id.code_et, "123");
		a.findViewById(R.id.getNum).performClick();
		assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.code_et, lastCode("13712345678"));
		a.findViewById(R.id.getNum).performClick();
		waitFor(() -> a.isFinishing());
		// Result 3 and the new mobile in the user row show that the change reached the backend.
		assertEquals(3, shadowOf(a).getResultCode());
		assertEquals("13712345678", user("jiazhang1").optString("uac_mobile"));
	}

	@Test
	public void feedback() throws Exception {
		loginAs("laoshi1");
		final Activity a = Robolectric.setupActivity(FeedBackActivity.class);
		a.findViewById(R.id.rightBtn).performClick();
		// Empty content is refused locally.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et, "希望增加夜间模式");
		a.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The stored row is looked up by laoshi1's user id, 1002.
		JSONObject row = backend.store.one("feedback", "usr_id", "1002");
		assertEquals("希望增加夜间模式", row.optString("afk_content"));
	}

	@Test
	public void switchAccount() throws Exception {
		loginAs("laoshi1");
		saveAccount("laoshi1", "1002", "2002");
		saveAccount("jiazhang1", "1004", "2004");
		String device = Settings.Secure.getString(
				RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Session row for the current login on this device's ANDROID_ID, or an empty string when
		// none is set.
		backend.store.insert("session", new JSONObject().put("usr_id", "1002").put("scl_acc_id", "2002")
				.put("scl_device_code", device == null ? "" : device));
		final Activity a = Robolectric.setupActivity(SwitchOverActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Two saved accounts give three rows, so the list has one row past the accounts.
		assertEquals(3, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.nameTv);
		assertEquals("张小明", name.getText().toString());
		// Row 0 is the account already logged in and is refused; row 1 switches to jiazhang1.
		list.performItemClick(null, 0, 0);
		assertEquals("您已登录该账号", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		waitFor(() -> a.isFinishing());
		// A switch finishes with result 5, stores the new account's name and saved hash in
		// ConfigApp, and removes the old login's session row.
		assertEquals(5, shadowOf(a).getResultCode());
		assertEquals("jiazhang1", ConfigApp.getConfig().getString("userName", ""));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", ConfigApp.getConfig().getString("passWord", ""));
		assertEquals(0, backend.store.table("session").size());
	}

	@Test
	public void switchAccountLimitAndDelete() throws Exception {
		loginAs("laoshi1");
		saveAccount("laoshi1", "1002", "2002");
		saveAccount("jiazhang1", "1004", "2004");
		saveAccount("jiazhang2", "1005", "2005");
		Activity a = Robolectric.setupActivity(SwitchOverActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// With three accounts saved, the row past them shows the add-user limit prompt instead of
		// opening the add screen.
		list.performItemClick(null, 3, 3);
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("添加用户提示", shadowOf(limit).getTitle().toString());
		confirm(limit);
		// Tapping row 1 and confirming removes jiazhang1's saved row (id 2004), leaving three
		// rows.
		list.performItemClick(null, 1, 1);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(new Select().from(UserBean.class).where("newuserId = ?", "2004").executeSingle());
		assertEquals(3, list.getAdapter().getCount());
		a.findViewById(R.id.rightBtn).performClick();
		// After rightBtn, row 2, the row past the two remaining accounts, opens the add-user
		// screen.
		list.performItemClick(null, 2, 2);
		assertEquals(AddUserActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Adds an account through the add-account screen and returns the toast it ends with. */
	private String addAccount(String name, String password) throws Exception {
		// Reset so that the wait below sees only this screen's toast, not one left over from an
		// earlier call.
		ShadowToast.reset();
		final AddUserActivity a = Robolectric.setupActivity(AddUserActivity.class);
		type(a, R.id.uname, name);
		type(a, R.id.password, password);
		a.findViewById(R.id.loginin).performClick();
		// Returns the first toast shown, whether success or refusal.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void changePassword(Activity a, String old, String newPassword, String repeat) {
		type(a, R.id.oldpass, old);
		type(a, R.id.newpass, newPassword);
		type(a, R.id.newpass2, repeat);
		a.findViewById(R.id.rightBtn).performClick();
	}

	/** A saved account row, as login and the add-account screen store it. */
	private void saveAccount(String name, String usrId, String uacId) {
		UserBean ub = new UserBean();
		ub.setUsername(name);
		// The same hash that the switch test expects in ConfigApp after switching.
		ub.setPassWord("e14fcd72fc01736928c70c08a0328de5");
		// The display name comes from the backend's user row for that account.
		ub.setName(user(name).optString("usr_name"));
		ub.setUserId(usrId);
		ub.setNewuserId(uacId);
		ub.save();
	}

	/** Taps the dialog's positive button (its listener runs through the main looper). */
	private static void confirm(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	/** The last code "sent by SMS" to the mobile. */
	private String lastCode(String mobile) {
		String code = null;
		// Scans every text so the last match wins; returns null if nothing was sent to that
		// mobile.
		for (JSONObject text : backend.sms) {
			if (text.optString("mobile").equals(mobile)) {
				code = text.optString("code");
			}
		}
		return code;
	}

	private JSONObject user(String account) {
		// The backend's user row for that account name.
		return backend.store.one("user", "uac_accname", account);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
