package com.example.wk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wk.activity.GuideActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.Backend;

/**
 * The start (README): starts the backend stand-in, starts the launcher GuideActivity as a later run
 * (the guide was seen) with the manifest's Application, lets the splash run, and prints the texts
 * that the screen it opens shows. -Daccount=NAME starts it as if NAME (password 123456) had logged
 * in before; without it the app starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The texts of the views that are on the screen. */
	static void visibleTexts(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(' ').append(((TextView) v).getText()).append(" |");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				visibleTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start();
		try {
			AppApplication.getIns().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
			String account = System.getProperty("account", "");
			if (!account.isEmpty()) {
				ConfigApp.getConfig().edit().putString("userName", account).putString("passWord", MD5Util.toMD5("123456"))
						.commit();
			}
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity screen = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			long end = System.currentTimeMillis() + 15000;
			while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
						next).setup().get();
			}
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			StringBuilder shown = new StringBuilder();
			visibleTexts(screen.getWindow().getDecorView(), shown);
			System.out.println(screen.getClass().getSimpleName() + ":" + shown);
		} finally {
			backend.stop();
		}
	}
}
