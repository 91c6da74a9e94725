/*
 * Robolectric tests for class notices, their approval and the system notices. The class-notice
 * tests cover teachers composing and sending, the SMS path that waits for approval, parents
 * reading and replying, and who may delete. For the headmaster they cover approving or rejecting
 * pending items and choosing a grade and class before opening a class screen. The small helpers
 * find the wrapped list views, count data rows, read row texts, type into fields and open the
 * activity that a screen started. `openCompose` and `chooseAll` set up the compose screen with all
 * students selected, which several tests share. `@Before` resets the static selected-student
 * state, so each test starts with no receivers.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activity.AddClassNoticeActivity;
import com.example.wk.activity.CheckOAActivity;
import com.example.wk.activity.ClassHeadChooseActivity;
import com.example.wk.activity.ClassNoticeMainActivity;
import com.example.wk.activity.ClassNoticeReplyActivity;
import com.example.wk.activity.CourseNewActivity;
import com.example.wk.activity.StudentListActivity;
import com.example.wk.activity.SystemNoticeMainActivity;
import com.example.wk.bean.SchoolClassBean;
import com.example.wk.bean.SchoolGradeBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NoticeJobsTest extends AppTest {

	/** The chosen receivers live in a static list, as in a freshly started app. */
	@Before
	public void freshStudents() {
		MainLogic.getIns().setStudent(null);
	}

	/** The list of a pull-to-refresh list view (row 0 is its header). */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The data rows a list shows (without its header and footer). */
	static int rows(Activity a, int id) {
		ListView lv = list(a, id);
		// Returns 0 while the adapter is still null, before the first load ends, so `waitFor` can
		// poll this safely; header and footer views are subtracted so the count is data rows only.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int position) {
		// Inflates a fresh view for any position, even one that is not on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screen that the activity started, as Android would open it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the queue and checks that it targets the expected
		// class before building that screen from it; a wrong target fails here instead of later.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Activity[] openCompose() throws Exception {
		final ClassNoticeMainActivity main = Robolectric.setupActivity(ClassNoticeMainActivity.class);
		// Waits for the two seeded notices to be listed before tapping send, so the list is
		// loaded.
		waitFor(() -> rows(main, R.id.listview) == 2);
		main.findViewById(R.id.noticesend).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return new Activity[] { main, next(main, AddClassNoticeActivity.class) };
	}

	static void chooseAll(final AddClassNoticeActivity add) throws Exception {
		add.findViewById(R.id.btnAddPersons).performClick();
		// The student picker is an in-page view that becomes visible, not a new activity.
		waitFor(() -> add.findViewById(R.id.studentListDialogView).getVisibility() == View.VISIBLE);
		add.findViewById(R.id.checkAll).performClick();
		add.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void teacherPostsClassNotice() throws Exception {
		loginAs("laoshi1");
		Activity[] screens = openCompose();
		final ClassNoticeMainActivity main = (ClassNoticeMainActivity) screens[0];
		final AddClassNoticeActivity add = (AddClassNoticeActivity) screens[1];
		chooseAll(add);
		// Both students of the class are selected, and the count label reflects it.
		assertEquals("已选2人", text(add.getWindow().getDecorView(), R.id.t_count));
		type(add, R.id.content, "周三带水彩笔");
		add.findViewById(R.id.noticesend).performClick();
		waitFor(() -> add.isFinishing());
		// A plain notice is stored at once, and the compose screen finishes with result code 3.
		assertEquals(3, shadowOf(add).getResultCode());
		JSONObject n = backend.store.one("class_notice", "cne_content", "周三带水彩笔");
		// The receivers are stored as the two parents' user ids, and no SMS is sent.
		assertEquals("[\"1004\",\"1005\"]", n.getJSONArray("receivers").toString());
		assertTrue(backend.sms.isEmpty());
		// Passing result 3 back makes the main list reload; the new notice appears at position 1,
		// at the top.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 3, null);
		waitFor(() -> rows(main, R.id.listview) == 3);
		assertEquals("周三带水彩笔", text(row(list(main, R.id.listview), 1), R.id.content));
	}

	@Test
	public void noticeSentAsSmsWaitsForApproval() throws Exception {
		loginAs("laoshi1");
		final AddClassNoticeActivity add = (AddClassNoticeActivity) openCompose()[1];
		chooseAll(add);
		((CheckBox) add.findViewById(R.id.checkBox_isMs)).setChecked(true);
		type(add, R.id.content, "周三带水彩笔");
		add.findViewById(R.id.noticesend).performClick();
		waitFor(() -> add.isFinishing());
		assertNull(backend.store.one("class_notice", "cne_content", "周三带水彩笔"));
		assertNotNull(backend.store.one("notice_prepare", "cnp_content", "周三带水彩笔", "cnp_stt", "0"));
	}

	@Test
	public void composeRefusesNoReceiverEmptyOrLongText() throws Exception {
		loginAs("laoshi1");
		final AddClassNoticeActivity add = (AddClassNoticeActivity) openCompose()[1];
		type(add, R.id.content, "周三带水彩笔");
		add.findViewById(R.id.noticesend).performClick();
		// Recipients are checked first, so this toast appears even though the content is valid.
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		chooseAll(add);
		type(add, R.id.content, " ");
		add.findViewById(R.id.noticesend).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// 71 copies of one character, one over the 70-character limit; the hint shows while typing
		// and the send is refused.
		type(add, R.id.content, new String(new char[71]).replace('\0', '字'));
		assertEquals(View.VISIBLE, add.findViewById(R.id.hintTv).getVisibility());
		add.findViewById(R.id.noticesend).performClick();
		assertEquals("输入字数超过70字，信息无法发送", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// `class_notice` still holds its 3 seeded rows, proving that none of the refused sends
		// stored anything.
		assertEquals(3, backend.store.table("class_notice").size());
	}

	/** The parent's list (its own class, notices sent to it); open one, read the replies, reply. */
	@Test
	public void parentReadsAndReplies() throws Exception {
		loginAs("jiazhang1");
		final ClassNoticeMainActivity main = Robolectric.setupActivity(ClassNoticeMainActivity.class);
		waitFor(() -> rows(main, R.id.listview) == 2);
		// Parents cannot compose, so the send button is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.noticesend).getVisibility());
		assertEquals("张小明：收到，谢谢老师", text(row(list(main, R.id.listview), 1), R.id.line1));
		// Position 1 is the first data row, because position 0 is the list header.
		list(main, R.id.listview).performItemClick(null, 1, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		final ClassNoticeReplyActivity reply = next(main, ClassNoticeReplyActivity.class);
		waitFor(() -> text(reply.getWindow().getDecorView(), R.id.count).equals("1回复"));
		assertEquals("明天春游，请给孩子穿运动鞋。", text(reply.getWindow().getDecorView(), R.id.content));
		type(reply, R.id.et, "好的");
		reply.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> text(reply.getWindow().getDecorView(), R.id.count).equals("2回复"));
		// The reply is stored under the parent's user id 1004.
		assertEquals("1004", backend.store.one("class_notice_reply", "cny_content", "好的").optString("usr_id"));
		reply.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> "只有园长或发送人可以删除".equals(ShadowToast.getTextOfLatestToast()));
		// The parent's delete attempt is refused with a toast, and notice 501 stays in the
		// backend.
		assertNotNull(backend.store.one("class_notice", "cne_id", "501"));
	}

	@Test
	public void senderDeletesNotice() throws Exception {
		loginAs("laoshi1");
		final ClassNoticeReplyActivity reply = Robolectric.buildActivity(ClassNoticeReplyActivity.class,
				new Intent().putExtra("id", "501").putExtra("isSelf", true)).setup().get();
		reply.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> reply.isFinishing());
		assertNull(backend.store.one("class_notice", "cne_id", "501"));
	}

	@Test
	public void headmasterApprovesAndRejects() throws Exception {
		loginAs("yuanzhang");
		final CheckOAActivity check = Robolectric.setupActivity(CheckOAActivity.class);
		waitFor(() -> rows(check, R.id.listview) == 2);
		assertEquals("OA", text(row(list(check, R.id.listview), 1), R.id.top));
		// Position 2 is the pending class notice; approving it is expected to shrink the list to
		// one row.
		View r = row(list(check, R.id.listview), 2);
		assertEquals("班级通知", text(r, R.id.top));
		assertEquals("下周一体检，请空腹来园。", text(r, R.id.content));
		r.findViewById(R.id.t_yes).performClick();
		waitFor(() -> rows(check, R.id.listview) == 1);
		assertEquals(2, backend.store.one("class_notice", "cne_id", "503").getJSONArray("receivers").length());
		// Approval gives notice 503 its two receivers and sends one SMS to each.
		assertEquals(2, backend.sms.size());
		row(list(check, R.id.listview), 1).findViewById(R.id.t_no).performClick();
		waitFor(() -> rows(check, R.id.listview) == 0);
		assertNull(backend.store.one("office_notice", "one_id", "513"));
		// Rejecting the remaining item removes office notice 513 and sets prepared notice 703 to
		// status "2".
		assertEquals("2", backend.store.one("notice_prepare", "cnp_id", "703").optString("cnp_stt"));
		check.findViewById(R.id.leftBtn).performClick();
		waitFor(() -> check.isFinishing());
	}

	/** The headmaster picks a grade and a class, then opens its notices, its students or its plan. */
	@Test
	public void headmasterPicksClass() throws Exception {
		loginAs("yuanzhang");
		List<SchoolGradeBean> grades = new ArrayList<SchoolGradeBean>();
		// Builds the grade and class beans from the backend's grades for school 1, the data the
		// chooser reads from `MainLogic`.
		for (JSONObject g : backend.store.find("grade", "sch_id", "1")) {
			SchoolGradeBean grade = new SchoolGradeBean();
			grade.setName(g.optString("gra_name"));
			List<SchoolClassBean> classes = new ArrayList<SchoolClassBean>();
			for (JSONObject c : backend.store.find("class", "gra_id", g.optString("gra_id"))) {
				SchoolClassBean cls = new SchoolClassBean();
				cls.setClassId(c.optString("cls_id"));
				cls.setClassName(c.optString("cls_name"));
				classes.add(cls);
			}
			grade.setClassList(classes);
			grades.add(grade);
		}
		// An extra empty grade is added after the real ones; the chooser is still expected to list
		// 2 entries.
		grades.add(new SchoolGradeBean());
		MainLogic.getIns().setSglist(grades);
		// Parallel arrays: the type at each index must open the activity at the same index.
		int[] types = { ClassHeadChooseActivity.NOTICE, ClassHeadChooseActivity.STUDENTINFO, ClassHeadChooseActivity.COURSE };
		Class<?>[] opens = { ClassNoticeMainActivity.class, StudentListActivity.class, CourseNewActivity.class };
		for (int i = 0; i < 3; i++) {
			ClassHeadChooseActivity a = Robolectric.buildActivity(ClassHeadChooseActivity.class,
					new Intent().putExtra("type", types[i]).putExtra("isChengzhang", true)).setup().get();
			ListView gradeList = (ListView) a.findViewById(R.id.gragelistview);
			ListView classList = (ListView) a.findViewById(R.id.classlistview);
			assertEquals(2, gradeList.getAdapter().getCount());
			gradeList.performItemClick(null, 1, 1);
			assertEquals(1, classList.getAdapter().getCount());
			assertEquals("中一班", text(row(classList, 0), R.id.name));
			classList.performItemClick(null, 0, 0);
			// Choosing class row 0 in grade 1 makes class 121 the current class before the target
			// screen starts.
			assertEquals("121", MainLogic.getIns().getCurClass().getId());
			assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void systemNoticesAndDetail() throws Exception {
		loginAs("jiazhang1");
		final SystemNoticeMainActivity a = Robolectric.setupActivity(SystemNoticeMainActivity.class);
		waitFor(() -> rows(a, R.id.listview) == 2);
		assertEquals("家长使用指南", text(row(list(a, R.id.listview), 1), R.id.title));
		// Position 2 is the second data row; clicking it swaps the list view for the in-page
		// detail view.
		list(a, R.id.listview).performItemClick(null, 2, 0);
		waitFor(() -> a.findViewById(R.id.systemNoticeDetailView).getVisibility() == View.VISIBLE);
		assertEquals("系统升级通知", text(a.findViewById(R.id.systemNoticeDetailView), R.id.title));
		a.findViewById(R.id.systemNoticeDetailView).findViewById(R.id.leftBtn).performClick();
		// The detail's back button returns to the list view within the same activity.
		waitFor(() -> a.findViewById(R.id.systemNoticeListView).getVisibility() == View.VISIBLE);
	}
}
