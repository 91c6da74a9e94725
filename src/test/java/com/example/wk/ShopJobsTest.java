package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.CommodityActivity;
import com.example.wk.activity.CommodityDetailActivity;
import com.example.wk.activity.OrderActivity;
import com.example.wk.activity.OrderAddressActivity;
import com.example.wk.activity.OrderDetailActivity;
import com.example.wk.activity.PayActivity;
import com.example.wk.activity.PayCommodityActivity;
import com.example.wk.activity.ScoreHistoryActivity;
import com.example.wk.activity.ScoreMainActivity;
import com.example.wk.activity.ScoreRoleActivity;
import com.example.wk.activity.ShopCartActivity;
import com.example.wk.activity.ShopCartCheckActivity;
import com.example.wk.bean.CommodityBean;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.fragment.newf.Fragment4s17;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

public class ShopJobsTest extends AppTest {

	/**
	 * Reads the TextView with this id anywhere in the activity's window; a missing id fails with a
	 * NullPointerException and a view of another type with a ClassCastException, never with null.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist and its startup code has run when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the last tap started. */
	private static Intent started() {
		// getNextStartedActivity removes the intent it returns, so a second call gives the next
		// start or null; tests that poll for a start keep the result instead of calling again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ShopCartBean cartRow(String comId) {
		// Looks up the local cart row of user 1004, the id fillCart writes for jiazhang1;
		// executeSingle gives null when the product has no row, which is how deletion and checkout
		// are checked.
		return new Select().from(ShopCartBean.class).where("userId = ? and comId = ?", "1004", comId).executeSingle();
	}

	/** The list row that shows the product. */
	private static View row(ListView list, String name) {
		// populateItems makes the ListView create and lay out its rows so getChildAt has something
		// to search; only rows that become children are searched.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// No row showing the name fails the test, with the name as the message.
		throw new AssertionError(name);
	}

	/** Two products in the parent's cart, as the detail screen leaves them. */
	private void fillCart() throws Exception {
		// Writes the rows straight into the local table, one of each product with count 1, so the
		// cart tests start from a known sum.
		loginAs("jiazhang1");
		for (String id : new String[] { "7001", "7101" }) {
			ShopCartBean scb = new ShopCartBean();
			scb.setUserId("1004");
			scb.setComId(id);
			scb.setCount(1);
			scb.save();
		}
	}

	@Test
	public void shopFromTheMeTabDetailAndAddToCart() throws Exception {
		Activity main = StartJobsTest.login("jiazhang1");
		// Drops starts left over from login so follow opens the screen the shop tap starts.
		StartJobsTest.clearStarted();
		StartJobsTest.tab(main, Fragment4s17.class).findViewById(R.id.shop_rel).performClick();
		final CommodityActivity a = (CommodityActivity) StartJobsTest.follow(main);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.listview))
				.getRefreshableView();
		// The list fills asynchronously; the item tap waits until MainLogic holds both physical
		// products.
		waitFor(() -> MainLogic.getIns().getActualList().size() == 2);
		// Position 1 opens the detail of 绘本套装, product 7001, as the assertions below show.
		list.performItemClick(null, 1, 0);
		CommodityDetailActivity d = open(CommodityDetailActivity.class, started());
		assertEquals("绘本套装", text(d, R.id.name));
		assertEquals("十本经典绘本", text(d, R.id.content));
		// One plus before adding makes the stored count 2 rather than 1, which the cart row and
		// the later x2 label both check.
		d.findViewById(R.id.plus).performClick();
		d.findViewById(R.id.addBtn).performClick();
		assertTrue(d.isFinishing());
		assertEquals(2, cartRow("7001").getCount());
		// The virtual button switches the same list to MainLogic's virtual products, so adapter
		// item 1 becomes a different product.
		a.findViewById(R.id.virtual).performClick();
		assertEquals(1, MainLogic.getIns().getVirtualList().size());
		assertEquals("成长视频服务", ((CommodityBean) list.getAdapter().getItem(1)).getName());
		a.findViewById(R.id.rightBtn).performClick();
		final ShopCartActivity cart = open(ShopCartActivity.class, started());
		final ListView rows = (ListView) cart.findViewById(R.id.listView);
		// One cart row is expected: the single product 7001, with count 2.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("x2", text(row(rows, "绘本套装"), R.id.count));
	}

	@Test
	public void cartTickEditDeleteAndSum() throws Exception {
		fillCart();
		final ShopCartActivity a = open(ShopCartActivity.class, new Intent());
		final ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Ticking every row puts both prices into the sum; the assertions imply 7001 costs 25.5
		// and 7101 costs 30.0, so 25.5 + 30.0 = 55.5 and the buy button counts 2.
		a.findViewById(R.id.allCheck).performClick();
		assertEquals("￥55.5", text(a.findViewById(R.id.bottom), R.id.price));
		assertEquals("结算(2)", text(a, R.id.buyBtn));
		// The right button is tapped before the rows' plus and delete controls are used.
		a.findViewById(R.id.rightBtn).performClick();
		// Plus writes the new count to the local row at once and updates the sum: 2 × 25.5 + 30.0
		// = 81.0.
		row(list, "绘本套装").findViewById(R.id.plus).performClick();
		assertEquals(2, cartRow("7001").getCount());
		assertEquals("￥81.0", text(a.findViewById(R.id.bottom), R.id.price));
		// Delete removes 7101's local row, leaving 2 × 25.5 = 51.0.
		row(list, "成长视频服务").findViewById(R.id.delete).performClick();
		assertEquals(null, cartRow("7101"));
		assertEquals("￥51.0", text(a.findViewById(R.id.bottom), R.id.price));
	}

	@Test
	public void networkErrorKeepsTheCart() throws Exception {
		fillCart();
		backend.stop();
		try {
			open(ShopCartActivity.class, new Intent());
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
			assertNotNull(cartRow("7101"));
			assertNotNull(cartRow("7001"));
		} finally {
			backend = Backend.start();
		}
	}

	@Test
	public void checkoutNeedsAddressAndStaysUnpaid() throws Exception {
		fillCart();
		final ShopCartActivity cart = open(ShopCartActivity.class, new Intent());
		final ListView list = (ListView) cart.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		cart.findViewById(R.id.allCheck).performClick();
		cart.findViewById(R.id.buyBtn).performClick();
		final ShopCartCheckActivity check = open(ShopCartCheckActivity.class, started());
		// Waits for HttpUtil.progressDialog to be cleared so the tap does not land while the
		// screen's opening request runs.
		waitFor(() -> HttpUtil.progressDialog == null);
		check.findViewById(R.id.buyBtn).performClick();
		assertEquals("请输入完整的地址信息", ShadowToast.getTextOfLatestToast());
		check.findViewById(R.id.addressRel).performClick();
		// Kept so the address result can be delivered to the check screen for this same intent.
		Intent edit = started();
		final OrderAddressActivity address = open(OrderAddressActivity.class, edit);
		// Saving with empty fields is refused with a toast asking for the address.
		address.findViewById(R.id.rightBtn).performClick();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.addressEt)).setText("阳光路1号");
		((EditText) address.findViewById(R.id.nameEt)).setText("张爸爸");
		((EditText) address.findViewById(R.id.phoneEt)).setText("13900000004");
		((EditText) address.findViewById(R.id.cityNoEt)).setText("100000");
		address.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> address.isFinishing());
		// The address screen was built by its own controller, so finishing it links no result
		// back; receiveResult hands the check screen result code 3 for the edit intent, after
		// which it shows the new address.
		shadowOf(check).receiveResult(edit, 3, null);
		waitFor(() -> text(check, R.id.addressTv).equals("阳光路1号"));
		check.findViewById(R.id.buyBtn).performClick();
		final Intent[] pay = new Intent[1];
		// started() pops the intent, so the lambda stores it in the one-element array, which an
		// effectively final lambda can still write to.
		waitFor(() -> (pay[0] = started()) != null);
		// The pay screen gets the order number in WIDout_trade_no; placing the order also removed
		// the bought product from the local cart, as the next line checks.
		assertEquals("SO", pay[0].getStringExtra("WIDout_trade_no").substring(0, 2));
		assertEquals(null, cartRow("7001"));
		final PayCommodityActivity p = open(PayCommodityActivity.class, pay[0]);
		p.findViewById(R.id.payBtn).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.store.one("store_order", "sor_order_no", pay[0].getStringExtra("WIDout_trade_no"))
				.optInt("sor_order_status"));
	}

	@Test
	public void ordersDetailPayAgainAndCancel() throws Exception {
		loginAs("jiazhang1");
		final OrderActivity a = open(OrderActivity.class, new Intent());
		final ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		// The first order in the list is order 8001, awaiting payment.
		list.performItemClick(null, 0, 0);
		final OrderDetailActivity d = open(OrderDetailActivity.class, started());
		assertEquals("等待付款订单", text(d, R.id.wk));
		assertEquals("订单号：SO8001", text(d, R.id.tradeNo));
		// Paying again starts the pay screen with the same order number.
		d.findViewById(R.id.buyBtn).performClick();
		assertEquals("SO8001", started().getStringExtra("WIDout_trade_no"));
		d.findViewById(R.id.cancelBtn).performClick();
		waitFor(() -> d.isFinishing());
		assertEquals("订单取消成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, backend.store.one("store_order", "sor_id", "8001").optInt("sor_order_status"));
	}

	@Test
	public void softwareFeeStaysUnpaid() throws Exception {
		loginAs("jiazhang1");
		final PayActivity a = open(PayActivity.class, new Intent());
		assertEquals("费用：100元/学期", text(a, R.id.fee));
		a.findViewById(R.id.payBtn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ConfigApp.getConfig().getString("uac_fee_stt", ""));
		assertEquals("1", backend.store.one("user", "usr_id", "1004").optString("uac_fee_stt"));
		assertEquals("0", backend.store.one("alipay", "usr_id", "1004").optString("status"));
	}

	@Test
	public void feeOfDashClosesWithError() throws Exception {
		loginAs("jiazhang1");
		// A fee of "-" instead of a number makes the pay tap show the system error toast and close
		// the screen.
		ConfigApp.getConfig().edit().putString("sch_fee", "-").commit();
		PayActivity a = open(PayActivity.class, new Intent());
		a.findViewById(R.id.payBtn).performClick();
		assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void teacherPointsHistoryAndRules() throws Exception {
		loginAs("laoshi1");
		final ScoreMainActivity a = open(ScoreMainActivity.class, new Intent().putExtra("jifen", "63"));
		waitFor(() -> text(a, R.id.score_lastTv).equals("上月积分：28分"));
		assertEquals("当前积分：63分", text(a, R.id.jifen));
		a.findViewById(R.id.score_history).performClick();
		final ScoreHistoryActivity h = open(ScoreHistoryActivity.class, started());
		final ListView list = (ListView) h.findViewById(R.id.listView);
		// populateItems runs inside the wait because the rows are rebuilt when the history
		// arrives; the first row's content must be non-empty.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().length() > 0;
		});
		assertEquals("发布班级通知：5\n上传班级相册：10",
				((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
		// The second row has no content lines, so its content view is gone.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.content).getVisibility());
		a.findViewById(R.id.score_role).performClick();
		final ScoreRoleActivity r = open(ScoreRoleActivity.class, started());
		final WebView web = (WebView) r.findViewById(R.id.webView);
		// The rules page is loaded as data through loadDataWithBaseURL, which the WebView shadow
		// records.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("发布班级通知得5分"));
	}
}
