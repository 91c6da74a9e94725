package com.example.wk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.Backend;

/**
 * Base of the job tests: the backend stand-in runs with fresh seed data during each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// MainLogic's state lives as long as the process: each test starts as a new process does
		for (Field f : MainLogic.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() != MainLogic.class) {
				f.setAccessible(true);
				Object v = f.get(null);
				if (f.getType().isPrimitive()) {
					f.set(null, f.getType() == boolean.class ? (Object) false : (Object) 0);
				} else {
					Object fresh = null;
					if (v != null && !(v instanceof String)) {
						try {
							fresh = v.getClass().getDeclaredConstructor().newInstance();
						} catch (NoSuchMethodException e) {
							// a picture or an array: a new process has none
						}
					}
					f.set(null, fresh);
				}
			}
		}
		backend = Backend.start();
	}

	@After
	public void stopBackend() throws Exception {
		// the answers still on their way arrive within this test, not in the next one
		waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().startsWith("com.example.wk.util.HttpUtil")
							|| e.getClassName().startsWith("com.example.wk.util.AsyncBitmapLoader")
							|| e.getClassName().startsWith("com.squareup.picasso.BitmapHunter")
							|| e.getClassName().startsWith("org.xutils.http.HttpTask")) {
						return false;
					}
				}
			}
			return true;
		});
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		backend.stop();
		// the API goes over HTTPS, save the fee check's login and the fee's payment, which stay as given
		for (String call : backend.plain) {
			assertTrue(call, call.startsWith("admin.service.example ") && call.contains("\"com.api.v2.user.login\"")
					|| call.startsWith("server.example ") && call.contains("\"com.api.v1.alipay."));
		}
	}

	/**
	 * Stores what login stores for the account (GuideActivity's login and class calls), as if the
	 * user had logged in with password 123456.
	 */
	protected JSONObject loginAs(String account) throws Exception {
		JSONObject d = backend.session(account);
		ConfigApp.getConfig().edit().putString("userName", account)
				.putString("passWord", "e10adc3949ba59abbe56e057f20f883e")
				.putInt("root", Integer.parseInt(d.optString("usr_role")) - 1).putString("Id", d.optString("usr_id"))
				.putString("newId", d.optString("uac_id")).putString("userToken", d.optString("usr_token"))
				.putString("Name", d.optString("usr_name")).putString("schoolId", d.optString("sch_id"))
				.putString("schoolName", d.optString("sch_name")).putString("schoolLv", d.optString("sch_level"))
				.putString("avatar", d.optString("usr_avatar")).putString("mobile", d.optString("uac_mobile"))
				.putInt("att_image_switch", d.optInt("sch_punch_image_switch"))
				.putString("sch_fee", d.optString("sch_fee")).putInt("sch_fee_way", d.optInt("sch_fee_way"))
				.putString("uac_fee_stt", d.optString("uac_fee_stt")).putString("zero_check", d.optString("zero_check"))
				.putString("month_check", d.optString("month_check")).putString("scg_msauth", d.optString("scg_msauth"))
				.putString("gradeId", d.optString("gra_id")).putString("gradeName", d.optString("gra_name"))
				.putString("classId", d.optString("cls_id")).putString("className", d.optString("cls_name"))
				.putString("gra_year", d.optString("gra_year")).putInt("is_graduate", 1).commit();
		return d;
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
