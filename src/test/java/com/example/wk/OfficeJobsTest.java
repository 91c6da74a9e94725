/*
 * Robolectric tests that drive the office-notice, class-notice, address-book and profile screens
 * through their views, then check both what those views show and the rows the backend store holds
 * afterwards. A test signs in, builds or sets up an activity, clicks views found by resource id,
 * and passes conditions to waitFor wherever a load or send finishes later than the click.
 * headmaster() puts a one-school list and a current school into the MainLogic singleton after
 * login, so it goes before opening any headmaster screen. chooseInDialog works on whatever dialog
 * Robolectric showed last, so it has to follow the click that opened that dialog.
 */
package com.example.wk;

import static com.example.wk.NoticeJobsTest.list;
import static com.example.wk.NoticeJobsTest.next;
import static com.example.wk.NoticeJobsTest.row;
import static com.example.wk.NoticeJobsTest.rows;
import static com.example.wk.NoticeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.activity.OAReplyActivity;
import com.example.wk.activity.OtherActivity;
import com.example.wk.activity.OtherTeacherActivity;
import com.example.wk.activity.PhoneListNewActivity;
import com.example.wk.activity.TeacherListForHeadActivity;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OfficeJobsTest extends AppTest {

	/** The headmaster's login and main screen also keep the school as the current one. */
	void headmaster() throws Exception {
		// Login comes first, so the school list and current school set below are the last values
		// written to MainLogic before a test opens a screen.
		loginAs("yuanzhang");
		// Only the id of this Schools object is filled in.
		Schools s = new Schools();
		s.setId("1");
		List<Schools> schools = new ArrayList<Schools>();
		schools.add(s);
		// The list and the current school hold the same object, so the current school is also the
		// list's only entry.
		MainLogic.getIns().setSchools(schools);
		MainLogic.getIns().setCurSchool(s);
	}

	/**
	 * Returns a panel of the activity's layout, so later lookups such as type() search only inside
	 * that panel; the compose and picker panels are separate parts of one layout.
	 */
	static View in(Activity a, int parent) {
		return a.findViewById(parent);
	}

	/**
	 * The cast throws ClassCastException if the view with this id is not an EditText.
	 */
	static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	/** Taps an entry of the dialog that is showing; returns what it started. */
	static Intent chooseInDialog(Activity a, int position) {
		// Uses Robolectric's most recently shown dialog, which is why the caller must open the
		// dialog just before this call.
		Dialog d = ShadowDialog.getLatestDialog();
		// An AlertDialog built from items exposes its own list; any other dialog must have a
		// ListView with id listView in its layout, or the cast fails.
		ListView lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : (ListView) d.findViewById(R.id.listView);
		// The row view is built from the adapter so the click listener gets a real row, and the
		// position is passed as the row id as well.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
		// the next start, or null once none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void teacherReadsOfficeNoticeAndReplies() throws Exception {
		// This account is user 1002 in the store, as the reply check below shows.
		loginAs("laoshi1");
		final OAForTeacherMainActivity main = Robolectric.setupActivity(OAForTeacherMainActivity.class);
		// One notice exists at the start; the count is polled because the list fills in after its
		// load returns.
		waitFor(() -> rows(main, R.id.listview) == 1);
		// Row index 1 holds the first notice here, and the click below uses the same position.
		View r = row(list(main, R.id.listview), 1);
		assertEquals("本周五下午三点全体教研活动。", text(r, R.id.content));
		// The count reads as the reply number followed by a suffix; one reply exists before this
		// test adds its own.
		assertEquals("1回复", text(r, R.id.count));
		// Only the started activity matters here, so the clicked view can be null; the position is
		// 1 and the id 0.
		list(main, R.id.listview).performItemClick(null, 1, 0);
		// peekNextStartedActivity leaves the intent queued, so it is still there for the next line
		// to use.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		final OAReplyActivity reply = next(main, OAReplyActivity.class);
		// The decor view lets text() search the whole reply window, not one panel.
		final View screen = reply.getWindow().getDecorView();
		// The detail has loaded once the count shows one reply, the value from before the send
		// below.
		waitFor(() -> text(screen, R.id.count).equals("1回复"));
		assertEquals("王园长", text(screen, R.id.name));
		type(screen, R.id.et, "收到");
		reply.findViewById(R.id.sendBtn).performClick();
		// The send succeeds once the count rises from one reply to two.
		waitFor(() -> text(screen, R.id.count).equals("2回复"));
		// The stored reply carries the signed-in teacher's id, 1002.
		assertEquals("1002", backend.store.one("office_notice_reply", "ony_content", "收到").optString("usr_id"));
		// This teacher did not send the notice, so the delete is refused with a toast saying that
		// only the headmaster or the sender may delete.
		reply.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> "只有园长或发送人可以删除".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void headmasterDeletesOfficeNotice() throws Exception {
		headmaster();
		// Opens the reply screen for notice 511 directly through its id extra, without going
		// through the list.
		final OAReplyActivity reply = Robolectric.buildActivity(OAReplyActivity.class, new Intent().putExtra("id", "511"))
				.setup().get();
		reply.findViewById(R.id.rightBtn).performClick();
		// For the headmaster the delete goes through, and the screen finishes afterwards.
		waitFor(() -> reply.isFinishing());
		// The notice row with id 511 is no longer in the store.
		assertNull(backend.store.one("office_notice", "one_id", "511"));
	}

	/** Sends to a colleague of the department, who then finds it in the list; refusals first. */
	@Test
	public void teacherSendsOfficeNotice() throws Exception {
		loginAs("laoshi1");
		final OAForTeacherMainActivity main = Robolectric.setupActivity(OAForTeacherMainActivity.class);
		// The send button's visibility is part of the condition, so the click below never lands on
		// a hidden button.
		waitFor(() -> rows(main, R.id.listview) == 1 && main.findViewById(R.id.send).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.send).performClick();
		// The compose panel is part of the main layout; the click shows it instead of starting an
		// activity.
		final View add = in(main, R.id.addoaforteacher);
		waitFor(() -> add.getVisibility() == View.VISIBLE);
		assertEquals("教学部", text(add, R.id.wk));
		// With no recipients the send is refused on the click itself, so the toast is read at once
		// without waiting.
		add.findViewById(R.id.noticesend).performClick();
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btnAddPersons).performClick();
		waitFor(() -> add.findViewById(R.id.addOAForTeacherView).getVisibility() == View.VISIBLE);
		// Check-all then confirm picks the department's only other teacher; the recipient field
		// shows that name followed by a space.
		add.findViewById(R.id.checkAll).performClick();
		add.findViewById(R.id.btn_sure).performClick();
		assertEquals("赵老师 ", text(add, R.id.edit_sendto));
		// Recipients are set now, so the refusal that follows is the one for empty content.
		add.findViewById(R.id.noticesend).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.content, "明天交教案");
		add.findViewById(R.id.noticesend).performClick();
		// A successful send hides the compose panel and reloads the list, which then holds two
		// notices.
		waitFor(() -> add.getVisibility() == View.GONE && rows(main, R.id.listview) == 2);
		// The receivers hold only user 1003, so the sender is not among them.
		assertEquals("[\"1003\"]", backend.store.one("office_notice", "one_content", "明天交教案").getJSONArray("receivers").toString());

		// The second teacher is user 1003, the receiver, and must find the new notice in their own
		// list.
		loginAs("laoshi2");
		final OAForTeacherMainActivity other = Robolectric.setupActivity(OAForTeacherMainActivity.class);
		waitFor(() -> rows(other, R.id.listview) == 2);
		// Row index 1 now shows the new notice, ahead of the one that was there before.
		assertEquals("明天交教案", text(row(list(other, R.id.listview), 1), R.id.content));
	}

	@Test
	public void headmasterSendsClassNotice() throws Exception {
		headmaster();
		// Type 101 opens the headmaster screen on class notices; the tests below use 100 for
		// office notices.
		final OAHeadMainActivity main = Robolectric.buildActivity(OAHeadMainActivity.class,
				new Intent().putExtra("type", 101)).setup().get();
		waitFor(() -> rows(main, R.id.listview) == 1);
		// The row line shows the latest reply as a name, a full-width colon, then the reply text.
		assertEquals("陈小刚：知道了", text(row(list(main, R.id.listview), 1), R.id.line1));
		main.findViewById(R.id.send).performClick();
		// The send click starts loading class grades; the picker is opened only after all three
		// are in MainLogic.
		waitFor(() -> MainLogic.getIns().getClassGrade().size() == 3);
		View send = in(main, R.id.sendview);
		send.findViewById(R.id.btnAddPersons).performClick();
		// The parent picker is another panel of the same layout.
		View parents = in(main, R.id.chooceparentview);
		waitFor(() -> parents.getVisibility() == View.VISIBLE);
		// Check-all picks the class's three children; this picker joins names with commas and no
		// trailing space, unlike the teacher screen's picker.
		parents.findViewById(R.id.checkAll).performClick();
		parents.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		assertEquals("张小明,刘小红,陈小刚", text(send, R.id.edit_sendto));
		type(send, R.id.content, "周一升旗");
		// The right button sends, and the screen finishes once the send returns.
		send.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> main.isFinishing());
		JSONObject n = backend.store.one("class_notice", "cne_content", "周一升旗");
		// The receivers are the three children's user ids, 1004 to 1006, in the order their names
		// were shown.
		assertEquals("[\"1004\",\"1005\",\"1006\"]", n.getJSONArray("receivers").toString());
	}

	@Test
	public void headmasterSendsOfficeNotice() throws Exception {
		headmaster();
		final OAHeadMainActivity main = Robolectric.buildActivity(OAHeadMainActivity.class,
				new Intent().putExtra("type", 100)).setup().get();
		waitFor(() -> rows(main, R.id.listview) == 1);
		assertEquals("1回复", text(row(list(main, R.id.listview), 1), R.id.count));
		main.findViewById(R.id.send).performClick();
		// The teacher picker needs both the grade groups and the department list in MainLogic
		// before it opens.
		waitFor(() -> MainLogic.getIns().getHeadGrade().size() == 2 && MainLogic.getIns().getBranchList().size() == 2);
		View send = in(main, R.id.sendview);
		send.findViewById(R.id.btnAddPersons).performClick();
		View teachers = in(main, R.id.chooceteacherview);
		waitFor(() -> teachers.getVisibility() == View.VISIBLE);
		// Child views are built straight from the expandable adapter, so no group has to be
		// expanded before its checkbox is clicked.
		ExpandableListView lv = (ExpandableListView) teachers.findViewById(R.id.listview);
		// Checks child 0 of group 0 in the grouping shown at first.
		lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.checkbox).performClick();
		// After chooseBranch, group 0 is the teaching department, as the next assertion checks.
		teachers.findViewById(R.id.chooseBranch).performClick();
		assertEquals("教学部", text(lv.getExpandableListAdapter().getGroupView(0, false, null, lv), R.id.name));
		// Checks child 1 of that department; the first check survives the switch, since both names
		// reach the recipient field.
		lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv).findViewById(R.id.checkbox).performClick();
		teachers.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		// Both teachers appear, the one checked before the switch coming first.
		assertEquals("赵老师,李老师", text(send, R.id.edit_sendto));
		type(send, R.id.content, "下午开会");
		send.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> main.isFinishing());
		String receivers = backend.store.one("office_notice", "one_content", "下午开会").getJSONArray("receivers").toString();
		// Only membership is checked, not order, for ids 1002 and 1003.
		assertTrue(receivers.contains("1002") && receivers.contains("1003"));
	}

	@Test
	public void headmasterUnchoosesATeacherBeforeSending() throws Exception {
		headmaster();
		final OAHeadMainActivity main = Robolectric.buildActivity(OAHeadMainActivity.class,
				new Intent().putExtra("type", 100)).setup().get();
		main.findViewById(R.id.send).performClick();
		// Same picker path as the test above: wait for grades and departments, check one teacher,
		// switch to departments, check a second.
		waitFor(() -> MainLogic.getIns().getHeadGrade().size() == 2 && MainLogic.getIns().getBranchList().size() == 2);
		View send = in(main, R.id.sendview);
		send.findViewById(R.id.btnAddPersons).performClick();
		View teachers = in(main, R.id.chooceteacherview);
		waitFor(() -> teachers.getVisibility() == View.VISIBLE);
		ExpandableListView lv = (ExpandableListView) teachers.findViewById(R.id.listview);
		lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.checkbox).performClick();
		teachers.findViewById(R.id.chooseBranch).performClick();
		lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv).findViewById(R.id.checkbox).performClick();
		teachers.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		// back to the list: 赵老师 is unchosen again
		send.findViewById(R.id.btnAddPersons).performClick();
		waitFor(() -> teachers.getVisibility() == View.VISIBLE);
		// In the list as now shown, child 1 of group 0 is the teacher checked first; clicking it
		// again clears that check and leaves one recipient.
		lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv).findViewById(R.id.checkbox).performClick();
		teachers.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		// Only the remaining teacher is shown, with no leftover comma.
		assertEquals("李老师", text(send, R.id.edit_sendto));
		type(send, R.id.content, "明天放假");
		send.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> main.isFinishing());
		// The stored receivers agree: only user 1002.
		assertEquals("[\"1002\"]", backend.store.one("office_notice", "one_content", "明天放假").getJSONArray("receivers").toString());
	}

	/** Leaders, the school's teachers and the class's parents; search, then call and text. */
	@Test
	public void teacherAddressBook() throws Exception {
		loginAs("laoshi1");
		final PhoneListNewActivity a = Robolectric.setupActivity(PhoneListNewActivity.class);
		final ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.buddy_expandablelistview);
		// A non-null adapter is taken as the sign that the contacts have loaded.
		waitFor(() -> groups.getExpandableListAdapter() != null);
		// A teacher sees three groups; group 2, the last, holds a class's two children.
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		View students = groups.getExpandableListAdapter().getGroupView(2, false, null, groups);
		assertEquals("学生", text(students, R.id.buddy_listview_group_name));
		assertEquals("2人", text(students, R.id.buddy_listview_group_num));
		ListView found = (ListView) a.findViewById(R.id.listView2);
		((EditText) a.findViewById(R.id.searchEt)).setText("园长");
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("王园长", text(found.getAdapter().getView(0, null, found), R.id.phone_child_nick));
		((EditText) a.findViewById(R.id.searchEt)).setText("小明");
		View r = found.getAdapter().getView(0, null, found);
		assertEquals("张小明", text(r, R.id.phone_child_nick));
		// The phone icon opens a chooser; its entry 0 starts ACTION_DIAL with a tel: URI for the
		// found contact's number.
		r.findViewById(R.id.phone_child_phone).performClick();
		Intent call = chooseInDialog(a, 0);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000004", call.getDataString());
		// The message icon opens a chooser as well, but its entry 0 starts ACTION_VIEW with the
		// number in an address extra, not in a tel: URI.
		r.findViewById(R.id.phone_child_message).performClick();
		Intent sms = chooseInDialog(a, 0);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("13900000004", sms.getStringExtra("address"));
	}

	@Test
	public void headmasterAddressBookHasEveryClass() throws Exception {
		headmaster();
		final PhoneListNewActivity a = Robolectric.setupActivity(PhoneListNewActivity.class);
		final ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.buddy_expandablelistview);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		// The headmaster's book has five groups against a teacher's three; group 0 holds the
		// leaders and group 2 is a class with two members.
		assertEquals(5, groups.getExpandableListAdapter().getGroupCount());
		View leaders = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
		assertEquals("领导", text(leaders, R.id.buddy_listview_group_name));
		View cls = groups.getExpandableListAdapter().getGroupView(2, false, null, groups);
		assertEquals("大一班", text(cls, R.id.buddy_listview_group_name));
		assertEquals("2人", text(cls, R.id.buddy_listview_group_num));
	}

	@Test
	public void headmasterFindsTeacherAndCalls() throws Exception {
		headmaster();
		final TeacherListForHeadActivity a = Robolectric.setupActivity(TeacherListForHeadActivity.class);
		// Two teachers are listed; row index 1, the first, shows the course.
		waitFor(() -> rows(a, R.id.listview) == 2);
		assertEquals("美术", text(row(list(a, R.id.listview), 1), R.id.course));
		// An empty search box is refused with a prompt toast, read right after the click.
		a.findViewById(R.id.searchback).performClick();
		assertEquals("请输入要搜索的老师姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.searchcontent)).setText("赵");
		a.findViewById(R.id.searchback).performClick();
		waitFor(() -> rows(a, R.id.listview) == 1);
		list(a, R.id.listview).performItemClick(null, 1, 0);
		final OtherTeacherActivity other = next(a, OtherTeacherActivity.class);
		final View screen = other.getWindow().getDecorView();
		// The profile fills in later; the field checked after it shows the placeholder for a value
		// that was never entered.
		waitFor(() -> text(screen, R.id.nameTv).equals("赵老师"));
		assertEquals("男", text(screen, R.id.sexTv));
		assertEquals("未填写", text(screen, R.id.tv3));
		// This chooser gives the call intent at entry 1, not entry 0 as on the address book, with
		// the teacher's number.
		other.findViewById(R.id.tv5).performClick();
		Intent call = chooseInDialog(other, 1);
		assertEquals("tel:13800000003", call.getDataString());
	}

	@Test
	public void teacherAvatarShowsOnHisProfileNotAsMine() throws Exception {
		// User 1003 gets an avatar file and URL in the store before login, so the profile has a
		// picture to fetch.
		backend.store.insert("file", new JSONObject().put("name", "avatar1003.jpg"));
		backend.store.one("user", "usr_id", "1003").put("usr_avatar", "http://photo-server.example/files/avatar1003.jpg");
		headmaster();
		// The signed-in user's own head bitmap, kept to compare by identity.
		final Bitmap mine = MainLogic.getIns().getHead();
		final OtherTeacherActivity other = Robolectric.buildActivity(OtherTeacherActivity.class,
				new Intent().putExtra("usr_id", "1003")).setup().get();
		final ImageView head = (ImageView) other.findViewById(R.id.headphoto);
		// The drawable shown before any fetch, used to detect when it changes.
		final Drawable loading = head.getDrawable();
		// Stops as soon as the profile picture changes or the user's own head is replaced, so a
		// fetch that writes to MainLogic's head is caught instead of waited past.
		waitFor(() -> head.getDrawable() != loading || MainLogic.getIns().getHead() != mine);
		// The own head must still be the same object: the fetched avatar went to the profile view
		// only.
		assertSame(mine, MainLogic.getIns().getHead());
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
	}

	/** A teacher opens a child's profile from the students list; a parent can't call from it. */
	@Test
	public void otherUserProfile() throws Exception {
		loginAs("laoshi1");
		// A teacher opens the profile of user 1004, a child, directly by user id.
		final OtherActivity a = Robolectric.buildActivity(OtherActivity.class, new Intent().putExtra("usr_id", "1004"))
				.setup().get();
		final View screen = a.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.nameTv).equals("张小明"));
		assertEquals("2020-03-15", text(screen, R.id.tv1));
		assertEquals("张伟(爸爸)", text(screen, R.id.tv3));
		assertEquals("大一班", text(screen, R.id.classTv));
		// The shop and order rows are hidden on another user's profile.
		assertEquals(View.GONE, a.findViewById(R.id.shop_rel).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.myorder_rel).getVisibility());
		// tv4 opens a chooser whose entry 0 gives the SMS intent addressed to the number also seen
		// in the address book.
		a.findViewById(R.id.tv4).performClick();
		Intent sms = chooseInDialog(a, 0);
		assertEquals("13900000004", sms.getStringExtra("address"));

		// A parent account opens the same child profile.
		loginAs("jiazhang2");
		final OtherActivity b = Robolectric.buildActivity(OtherActivity.class, new Intent().putExtra("usr_id", "1004"))
				.setup().get();
		waitFor(() -> text(b.getWindow().getDecorView(), R.id.nameTv).equals("张小明"));
		// For a parent, tv4 opens no dialog: the latest dialog is still the one from before the
		// click.
		Dialog before = ShadowDialog.getLatestDialog();
		b.findViewById(R.id.tv4).performClick();
		assertEquals(before, ShadowDialog.getLatestDialog());
	}
}
