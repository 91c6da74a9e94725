/*
 * Tests the course menu and its web pages: choosing a term and its module tiles, loading a module
 * page and going back through its history, buying a term with school payment or Alipay, and
 * opening the product page. openMenu logs in and waits for the first tile title. tap clicks a view
 * and returns the intent the app recorded, and the tests build WebActivity or WebProActivity from
 * that intent themselves. The PaidAlipay shadow applies only to the test whose @Config names it,
 * so PayTask.pay answers as paid only there.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brasazo.twcheck.choosemenu.MenuActivity;
import com.brasazo.twcheck.web.WebActivity;
import com.brasazo.twcheck.web.WebProActivity;
import com.example.wkevolve.act.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends AppTest {

	/** Test code only: Alipay answering that the order was paid. */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		@Implementation
		public String pay(String payInfo) {
			// The answer has the resultStatus, memo and result fields, with payInfo echoed back
			// and success="true" appended.
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
	}

	/** The menu's intro plays a sound: the player stands in for the device's. */
	@Before
	public void sound() {
		// Every media source reports a 1000 ms duration and no preparation delay, so the intro
		// sound can prepare and play without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The course menu as the main screens' img_qzp opens it, after its first answer. */
	private MenuActivity openMenu(String account, final String firstModule) throws Exception {
		loginAs(account);
		final MenuActivity a = Robolectric.setupActivity(MenuActivity.class);
		// Waiting for the first tile title shows that the menu's first answer has arrived and that
		// the account's first module is drawn.
		waitFor(() -> firstModule.equals(text(a, R.id.t_title_item1)));
		return a;
	}

	/** Taps a view and returns the screen it starts. */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Starts are read from the application's shadow, so an activity started through any
		// context is seen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private WebActivity openTerm(int tab, String firstModule) throws Exception {
		MenuActivity menu = openMenu("jiazhang1", "认识冬天");
		// A term tab is chosen, and its first module must be shown before tile 1 is tapped and its
		// WebActivity is built.
		menu.findViewById(tab).performClick();
		waitFor(() -> firstModule.equals(text(menu, R.id.t_title_item1)));
		return Robolectric.buildActivity(WebActivity.class, tap(menu, R.id.img_item1)).setup().get();
	}

	@Test
	public void parentChoosesATermAndSeesItsModules() throws Exception {
		MenuActivity a = openMenu("jiazhang1", "认识冬天");
		assertEquals("欢度新年", text(a, R.id.t_title_item2));
		assertEquals("1月", text(a, R.id.t_item2));
		// The selected term's tab carries a background, and choosing another term moves the
		// selection.
		assertNotNull(a.findViewById(R.id.t_class5).getBackground());
		a.findViewById(R.id.t_class6).performClick();
		waitFor(() -> "春天来了".equals(text(a, R.id.t_title_item1)));
		assertNotNull(a.findViewById(R.id.t_class6).getBackground());
		// the term has one module: the tile of the term before (欢度新年) is no longer there to tap
		assertTrue(a.findViewById(R.id.img_item1).isShown());
		assertFalse(a.findViewById(R.id.img_item2).isShown());
		assertFalse(a.findViewById(R.id.t_title_item2).isShown());
		// A teacher's menu opens on another first module, 我上幼儿园.
		openMenu("laoshi1", "我上幼儿园");
	}

	@Test
	public void modulePageLoadsAndBackGoesBack() throws Exception {
		Intent intent = tap(openMenu("jiazhang1", "认识冬天"), R.id.img_item2);
		// The module tile passes the term name in the content extra, and the page shows that name
		// as its title.
		assertEquals("大班上学期", intent.getStringExtra("content"));
		WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.web);
		String page = "http://admin.course-app.example/course/42.html", link = "http://admin.course-app.example/course/42-2.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("大班上学期", text(a, R.id.t_title));
		// Links followed inside the page are loaded in the same WebView, so the last loaded URL
		// becomes the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// the web engine's history of the two pages (Robolectric's WebView keeps none itself)
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory(link);
		// The first back key goes back to the module page, and the second, with no history left,
		// finishes the activity.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(page, web.getUrl());
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void schoolPaidTermIsBought() throws Exception {
		final WebActivity a = openTerm(R.id.t_class6, "春天来了");
		a.findViewById(R.id.l_checkpay).performClick();
		waitFor(() -> a.findViewById(R.id.l_pay).getVisibility() == View.VISIBLE);
		// A school-paid term shows 20.00元, and confirming must show the success panel and record a
		// pcp_buy row for term 5.
		assertEquals("20.00元", text(a, R.id.t_pairce));
		a.findViewById(R.id.img_ok).performClick();
		waitFor(() -> a.findViewById(R.id.l_pay_su).getVisibility() == View.VISIBLE);
		assertNotNull(backend.store.one("pcp_buy", "usr_id", "1004", "term_number", "5"));
	}

	private WebActivity payByAlipay() throws Exception {
		final WebActivity a = Robolectric.buildActivity(WebActivity.class, tap(openMenu("jiazhang1", "认识冬天"), R.id.img_item1))
				.setup().get();
		a.findViewById(R.id.l_checkpay).performClick();
		// The Alipay term is priced at 30.00元. Any toast after confirming marks the end of the
		// payment attempt.
		waitFor(() -> "30.00元".equals(text(a, R.id.t_pairce)));
		a.findViewById(R.id.img_ok).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void alipayTermStaysUnpaid() throws Exception {
		final WebActivity a = payByAlipay();
		// Without the shadow, the payment fails: the success panel stays hidden, no pcp_buy row
		// exists for term 4, and the Alipay order keeps status 0.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertEquals(View.GONE, a.findViewById(R.id.l_pay_su).getVisibility());
		assertNull(backend.store.one("pcp_buy", "usr_id", "1004", "term_number", "4"));
		assertEquals("0", backend.store.one("alipay", "usr_id", "1004").optString("status"));
	}

	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
	public void alipayPaidAnswerBuysTheTerm() throws Exception {
		final WebActivity a = payByAlipay();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> a.findViewById(R.id.l_pay_su).getVisibility() == View.VISIBLE);
		// With the paid answer, term 4 is bought, with buy_method 1 recorded.
		assertEquals("1", backend.store.one("pcp_buy", "usr_id", "1004", "term_number", "4").optString("buy_method"));
	}

	@Test
	public void termThatCannotBeBought() throws Exception {
		WebActivity a = openTerm(R.id.t_class1, "我上幼儿园");
		a.findViewById(R.id.l_checkpay).performClick();
		// The refusal toast is read right after the click, so the term is refused before any
		// payment screen opens.
		assertEquals("您无法购买该学期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productPage() throws Exception {
		Intent intent = tap(openMenu("jiazhang1", "认识冬天"), R.id.t_prod);
		WebProActivity a = Robolectric.buildActivity(WebProActivity.class, intent).setup().get();
		// The product tile opens WebProActivity, which loads the fixed product page.
		assertEquals("http://admin.course-app.example/product.html", shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
