/*
 * Robolectric tests that drive the school's message screens end to end against the in-memory
 * backend fake, checking both what each screen lists and the rows stored in `backend.store`. The
 * helpers find the message list and the compose panel, and `texts` flattens every adapter row into
 * one string. Each test follows the same order: log in, set up an activity, wait with `waitFor`
 * for the asynchronous load, click or type, then check the toast or the stored row. Most tests
 * then log in as the other side and open its screen to confirm the message arrived.
 */
package com.example.wk;

import static com.example.wk.ForumJobsTest.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.CommunicatActivity;
import com.example.wk.activity.ReceiveMainActivity;
import com.example.wk.activity.ReceiveMainActivity2;
import com.example.wk.bean.RedPointBean;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MessageJobsTest extends AppTest {

	/**
	 * Calls `getView` with a null convertView for every adapter position, so rows that are not
	 * laid out on screen are included too; the tests then look for substrings of the combined
	 * text.
	 */
	static String texts(AbsListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, list), sb);
		}
		return sb.toString();
	}

	/**
	 * The real `ListView` sits inside the pull-to-refresh wrapper in the discuss panel; the tests
	 * treat adapter index 1 as the first message.
	 */
	static ListView messages(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.discuss).findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Lookups are scoped to the compose panel because ids such as `discusssend` and `discuss`
	 * exist in both the list panel and the compose panel, and `findViewById` on the activity could
	 * return the wrong one.
	 */
	static View add(Activity a, int id) {
		return a.findViewById(R.id.discussadd).findViewById(id);
	}

	@Test
	public void teacherConfirmsThenWritesToAParent() throws Exception {
		loginAs("laoshi1");
		// Clears the static selected student so that recipients chosen in an earlier test do not
		// leak into this one.
		MainLogic.getIns().setStudent(null);
		final ReceiveMainActivity a = Robolectric.setupActivity(ReceiveMainActivity.class);
		waitFor(() -> texts(messages(a)).contains("今天由爷爷来接|确认|"));
		messages(a).getAdapter().getView(1, null, messages(a)).findViewById(R.id.confirm).performClick();
		waitFor(() -> texts(messages(a)).contains("今天由爷爷来接|已确认|"));
		// Confirming must also mark message 701 as read in the backend, not only relabel the row.
		assertEquals("1", backend.store.one("punch_message", "pmg_id", "701").getString("pmg_is_read"));
		a.findViewById(R.id.discuss).findViewById(R.id.discusssend).performClick();
		// Runs the UI work posted by opening the compose panel before any of its views are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		add(a, R.id.discusssend).performClick();
		// Sending with no recipient is refused by a toast, before any text is checked.
		assertEquals("请选择收件人!", ShadowToast.getTextOfLatestToast());
		add(a, R.id.btnAddPersons).performClick();
		waitFor(() -> a.findViewById(R.id.studentListDialogView).getVisibility() == View.VISIBLE);
		ListView students = (ListView) a.findViewById(R.id.studentListDialogView).findViewById(R.id.listview);
		students.getAdapter().getView(0, null, students).findViewById(R.id.next).performClick();
		a.findViewById(R.id.btn_sure).performClick();
		// The recipient field holds the chosen student's name followed by a trailing space.
		assertEquals("张小明 ", ((TextView) add(a, R.id.edit_sendto)).getText().toString());
		((EditText) add(a, R.id.discuss)).setText("孩子已由爷爷接走");
		add(a, R.id.discusssend).performClick();
		waitFor(() -> texts(messages(a)).contains("孩子已由爷爷接走|家长未确认|"));
		// The new message is stored with receiver id 1004, the parent of the student that was
		// picked.
		assertEquals("1004", backend.store.one("punch_message", "pmg_content", "孩子已由爷爷接走").getString("pmg_receiver_id"));

		loginAs("jiazhang1");
		final ReceiveMainActivity2 p = Robolectric.setupActivity(ReceiveMainActivity2.class);
		waitFor(() -> texts(messages(p)).contains("李老师|"));
		// On the parent's side the teacher's new message carries a confirm button, while the
		// teacher's own list showed it as not yet confirmed by the parent.
		assertTrue(texts(messages(p)).contains("孩子已由爷爷接走|确认|"));
	}

	@Test
	public void parentWritesWithPictureTeacherSeesIt() throws Exception {
		loginAs("jiazhang2");
		final ReceiveMainActivity2 p = Robolectric.setupActivity(ReceiveMainActivity2.class);
		p.findViewById(R.id.discuss).findViewById(R.id.discusssend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		add(p, R.id.discusssend).performClick();
		// Empty content is refused with a toast before anything is sent.
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		((EditText) add(p, R.id.discuss)).setText("今天妈妈来接");
		// `Bimp.drr` is a static list of picked image paths, so adding a real drawable file stands
		// in for the image picker.
		Bimp.drr.add(new File("src/main/res/drawable/f004.png").getAbsolutePath());
		// Hands the pick result to the activity with the request and result codes it listens for,
		// so the attachment is taken up before the send.
		p.onActivityResult(10002, 3, null);
		add(p, R.id.discusssend).performClick();
		waitFor(() -> texts(messages(p)).contains("今天妈妈来接|老师未确认|"));
		JSONObject row = backend.store.one("punch_message", "pmg_content", "今天妈妈来接");
		assertEquals("111", row.getString("cls_id"));
		// The parent's message is stored with class 111 and a non-empty picture field.
		assertFalse(row.getString("pmg_picture").isEmpty());

		loginAs("laoshi1");
		final ReceiveMainActivity a = Robolectric.setupActivity(ReceiveMainActivity.class);
		waitFor(() -> texts(messages(a)).contains("刘小红|"));
		View first = messages(a).getAdapter().getView(1, null, messages(a));
		// In the teacher's list, the first message row makes its image view visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.img).getVisibility());
	}

	@Test
	public void privateMessagesWithATeacher() throws Exception {
		loginAs("jiazhang1");
		new RedPointBean(1000, "1002", null).save();
		final CommunicatActivity a = Robolectric.buildActivity(CommunicatActivity.class,
				new Intent().putExtra("isNoStudent", true)).setup().get();
		final ListView contacts = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> texts(contacts).contains("李老师|"));
		// A parent's contact list shows teachers only, not other children.
		assertFalse(texts(contacts).contains("刘小红"));
		contacts.performItemClick(null, 0, 0);
		assertEquals(0, new Select().from(RedPointBean.class).where("modelCode = ?", 1000).count());
		final ListView chat = (ListView) a.findViewById(R.id.chatList);
		waitFor(() -> texts(chat).contains("明天记得带水杯"));
		a.findViewById(R.id.send).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("好的，谢谢老师");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> texts(chat).contains("张小明|"));
		// The private reply goes to the `leave_message` table with the teacher's user id 1002 as
		// receiver.
		assertEquals("1002", backend.store.one("leave_message", "lmg_content", "好的，谢谢老师").getString("lmg_receiver_id"));

		loginAs("laoshi1");
		final CommunicatActivity t = Robolectric.setupActivity(CommunicatActivity.class);
		final ListView parents = (ListView) t.findViewById(R.id.listview);
		// The teacher's contact list lists both parents' children.
		waitFor(() -> texts(parents).contains("张小明|") && texts(parents).contains("刘小红|"));
	}
}
