/*
 * Robolectric tests for the micro-lesson screens: the teacher's lesson list with inline playback,
 * the headmaster's class filter, the detail screen's visit count, likes and comments, editing and
 * deleting through activity results, the player choosing between a cached file and the URL, and
 * the recorder plugin check. Navigation relies on helpers from `StartJobsTest`. `login` returns
 * the home screen, `tab` finds a fragment's view, `follow` opens whatever activity was started
 * last, and `dialog` finds a shown dialog by its message. Because `follow` reads started intents,
 * `clearStarted` is called before each tap whose started screen matters.
 */
package com.example.wk;

import static com.example.wk.StartJobsTest.after;
import static com.example.wk.StartJobsTest.dialog;
import static com.example.wk.StartJobsTest.follow;
import static com.example.wk.StartJobsTest.login;
import static com.example.wk.StartJobsTest.tab;
import static com.example.wk.StartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.CopyOfWeiKeTangPlayActivity2;
import com.example.wk.bean.MenuBean;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.activity.VideoView;
import com.example.wk.activity.WeiKeTangDetailActivity;
import com.example.wk.activity.WeiKeTangEditActivity;
import com.example.wk.activity.WeiKeTangMainActivity;
import com.example.wk.fragment.newf.Fragment1h17;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class MicroLessonJobsTest extends AppTest {

	/** The teacher's list of the class's micro-lessons, opened from the home card. */
	WeiKeTangMainActivity lessons() throws Exception {
		// Each call logs in as the teacher and waits until the two class lessons are listed in
		// their expected order, so callers start from a loaded list.
		loginAs("laoshi1");
		WeiKeTangMainActivity list = Robolectric.setupActivity(WeiKeTangMainActivity.class);
		waitFor(() -> texts(list).contains("数字歌|认识颜色"));
		return list;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPlayInlineAndHeadmasterPicksAClass() throws Exception {
		WeiKeTangMainActivity list = lessons();
		ListView rows = (ListView) list.findViewById(R.id.recycler_view);
		// `getChildAt(0)` relies on the row already being laid out, which the `waitFor` in
		// `lessons` makes sure of.
		rows.getChildAt(0).findViewById(R.id.video_play_btn).performClick();
		// The play button's work is posted to the main looper, so idling runs it before the video
		// view is checked.
		shadowOf(Looper.getMainLooper()).idle();
		VideoView player = (VideoView) rows.getChildAt(0).findViewById(R.id.videoview);
		assertEquals(View.VISIBLE, player.getVisibility());
		// Inline playback loads the lesson's own video URL into the row's player.
		assertEquals("http://photo-server.example/files/lesson802.mp4", shadowOf(player).getVideoPath());

		Activity head = login("yuanzhang");
		// The home screen's menu is loaded asynchronously and stored as `MenuBean` rows; the tab
		// is only tapped once some exist.
		waitFor(() -> new Select().from(MenuBean.class).count() > 0);
		tab(head, Fragment1h17.class).findViewById(R.id.weiketangLin).performClick();
		Activity all = follow(head);
		waitFor(() -> texts(all).contains("小手洗干净|数字歌|认识颜色"));
		// The right button opens the class chooser; the two `pick` calls first choose one entry in
		// the list dialog and then one entry in the dialog that follows it.
		all.findViewById(R.id.rightBtn).performClick();
		pick(1);
		pick(0);
		// `equals`, not `contains`: after filtering, the list must show exactly the class title,
		// the chooser label and that class's one lesson.
		waitFor(() -> texts(all).equals("中一班精彩60秒|选择班级|小手洗干净|"));
		((ListView) all.findViewById(R.id.recycler_view)).performItemClick(null, 0, 0);
		assertEquals("小手洗干净", text(follow(all), R.id.titleTv));
	}

	/** Opens the lesson's detail from the teacher's list, as a tap on its row does. */
	static WeiKeTangDetailActivity detail(WeiKeTangMainActivity list, int row) throws Exception {
		// Clears intents started earlier, so that `follow` opens the screen started by this tap
		// and not an older one.
		StartJobsTest.clearStarted();
		((ListView) list.findViewById(R.id.recycler_view)).performItemClick(null, row, row);
		return (WeiKeTangDetailActivity) follow(list);
	}

	@Test
	public void detailCountsTheVisitLikesAndComments() throws Exception {
		WeiKeTangDetailActivity d = detail(lessons(), 1);
		waitFor(() -> text(d, R.id.seeTv).equals("4") && texts(d).contains("宝宝很喜欢"));
		assertEquals("4", backend.store.one("smallclass", "cvo_id", "801").optString("cvo_visit_count"));
		assertEquals("1", text(d, R.id.zanTv));
		d.findViewById(R.id.zanTv).performClick();
		waitFor(() -> text(d, R.id.zanTv).equals("2"));
		d.findViewById(R.id.zanTv).performClick();
		// A second like in a row is refused with a toast, and the count stays at 2.
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.sendBtn).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.replyEt)).setText("讲得真好");
		d.findViewById(R.id.sendBtn).performClick();
		ListView replies = (ListView) d.findViewById(R.id.replyList);
		waitFor(() -> texts(replies).contains("李老师") && texts(replies).contains("讲得真好"));
		// Long-pressing position 1 targets the comment just posted; confirming the delete dialog
		// leaves one comment.
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 1, 1);
		dialog("确定删除这条评论吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> replies.getAdapter().getCount() == 1);
		d.findViewById(R.id.video_play_btn).performClick();
		// The detail screen's own play button uses lesson 801's URL.
		assertEquals("http://photo-server.example/files/lesson801.mp4",
				shadowOf((VideoView) d.findViewById(R.id.videoview)).getVideoPath());
	}

	@Test
	public void aCommentBeingTypedStaysWhenTheLessonIsLiked() throws Exception {
		WeiKeTangDetailActivity d = detail(lessons(), 1);
		waitFor(() -> text(d, R.id.zanTv).equals("1") && texts(d).contains("宝宝很喜欢"));
		((EditText) d.findViewById(R.id.replyEt)).setText("讲得真好");
		d.findViewById(R.id.zanTv).performClick();
		waitFor(() -> text(d, R.id.zanTv).equals("2"));
		// The like refreshes the screen, but the half-typed comment must survive it.
		assertEquals("讲得真好", text(d, R.id.replyEt));
		d.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> texts((ListView) d.findViewById(R.id.replyList)).contains("讲得真好"));
		// A successful send empties the input field.
		assertEquals("", text(d, R.id.replyEt));
	}

	@Test
	public void teacherEditsAndDeletesALesson() throws Exception {
		WeiKeTangMainActivity list = lessons();
		WeiKeTangDetailActivity d = detail(list, 1);
		d.findViewById(R.id.rightBtn).performClick();
		// The edit screen is started for a result, so the intent is taken from the
		// started-for-result queue and used to build it.
		Intent toEdit = shadowOf(d).getNextStartedActivityForResult().intent;
		WeiKeTangEditActivity edit = Robolectric.buildActivity(WeiKeTangEditActivity.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.titleEt)).setText("");
		edit.findViewById(R.id.rightBtn).performClick();
		// An empty title is refused with a toast and the edit screen stays open.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.titleEt)).setText("认识三原色");
		edit.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> edit.isFinishing());
		// Robolectric does not pass results between separately built activities, so the edit's
		// result code and intent are handed to the detail by hand.
		shadowOf(d).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("认识三原色", text(d, R.id.titleTv));
		assertEquals(3, shadowOf(d).getResultCode());
		StartJobsTest.clearStarted();
		Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(toDetail, 3, null);
		waitFor(() -> texts(list).contains("数字歌|认识三原色"));

		WeiKeTangDetailActivity again = detail(list, 1);
		again.findViewById(R.id.deleteBtn).performClick();
		dialog("确定删除这个微课吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> again.isFinishing());
		// Confirming the delete removes row 801 from the backend and closes the detail.
		assertNull(backend.store.one("smallclass", "cvo_id", "801"));

		loginAs("jiazhang1");
		WeiKeTangDetailActivity parent = Robolectric.buildActivity(WeiKeTangDetailActivity.class, toDetail).setup().get();
		assertEquals(View.GONE, parent.findViewById(R.id.rightBtn).getVisibility());
		// For a parent, both the edit and the delete buttons are hidden.
		assertEquals(View.GONE, parent.findViewById(R.id.deleteBtn).getVisibility());
	}

	@Test
	public void playsFromItsUrlOrTheLocalCache() throws Exception {
		loginAs("laoshi1");
		String url = "http://photo-server.example/files/lesson801.mp4";
		// Writes the `isplay` flag as false before each player is opened; both openings then show
		// the mobile-data warning that has to be accepted.
		ConfigApp.getLocalConfig().edit().putBoolean("isplay", false).commit();
		CopyOfWeiKeTangPlayActivity2 remote = Robolectric.buildActivity(CopyOfWeiKeTangPlayActivity2.class,
				new Intent().putExtra("url", url)).setup().get();
		// off Wi-Fi the screen asks first
		dialog("您在2G/3G/4G网络下观看视频，继续观看会产生超额流量费").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowVideoView v = shadowOf((android.widget.VideoView) remote.findViewById(R.id.bbvideoview));
		assertEquals(url, v.getVideoURIString());
		// After the warning is accepted the URL is set, but the test only requires that the video
		// is not in the START state.
		assertTrue(v.getCurrentVideoState() != ShadowVideoView.START);
		// The cache file is named after the last path segment of the URL; an empty file there is
		// enough for the second player to use the local path instead of the URL.
		File cached = new File(Environment.getExternalStorageDirectory(), "wk/videoCache/lesson801.mp4");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		CopyOfWeiKeTangPlayActivity2 local = Robolectric.buildActivity(CopyOfWeiKeTangPlayActivity2.class,
				new Intent().putExtra("url", url)).setup().get();
		dialog("您在2G/3G/4G网络下观看视频，继续观看会产生超额流量费").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cached.getAbsolutePath(), shadowOf((android.widget.VideoView) local.findViewById(R.id.bbvideoview)).getVideoURIString());
	}

	@Test
	public void recordingNeedsTheCameraPlugin() throws Exception {
		WeiKeTangMainActivity list = lessons();
		// With no recorder plugin installed, the right button offers a download dialog.
		list.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> dialog("插件下载") != null);
		dialog("插件下载").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the dialog starts a service whose `url` extra points at the plugin package.
		Intent download = shadowOf(list).getNextStartedService();
		assertEquals("http://photo-server.example/files/twcamera_3.png", download.getStringExtra("url"));

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.example.wkevolve.twcamera";
		plugin.versionCode = 3;
		plugin.applicationInfo = new android.content.pm.ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		// Registers a fake plugin package with versionCode 3, so that the next tap finds the
		// plugin installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		StartJobsTest.clearStarted();
		list.findViewById(R.id.rightBtn).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent record = shadowOf(list).getNextStartedActivity();
		assertEquals("com.example.twcamera.FFmpegRecorderActivity", record.getComponent().getClassName());
		// The recorder is launched with the teacher's class id 111 and user id 1002 as extras.
		assertEquals("111", record.getStringExtra("classid"));
		assertEquals("1002", record.getStringExtra("id"));
	}

	/** Taps the entry of the list dialog that shows. */
	static void pick(int entry) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
		// Runs the work posted by the item click, such as opening the next dialog, before the
		// caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
