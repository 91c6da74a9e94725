/*
 * Runs the main four-tab screen: a ViewPager of four fragments kept in step with a RadioGroup of
 * four buttons, with password-change prompts and red-dot badges on the first and third buttons. A
 * Timer posts REQ_FOR_DOT to a static Handler, which calls reqForDot; the server's unread items
 * are saved as RedPointBean rows, and initDot turns those rows into badge visibility. The static
 * Handler also lets other classes post UPDATE with a VersionEntity to show the update dialog. The
 * Handler and Timer are set up in onCreate, and the Timer is cancelled in onDestroy.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.c.util.ToastUtil;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.VersionEntity;
import com.example.wk.fragment.newf.BaseFragment;
import com.example.wk.fragment.newf.Fragment1t17;
import com.example.wk.fragment.newf.Fragment2a17;
import com.example.wk.fragment.newf.Fragment3a17;
import com.example.wk.fragment.newf.Fragment4t17;
import com.example.wk.fragment.newf.LoginFragment;
import com.example.wk.service.DownloadService;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.twcheck.choosemenu.MenuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityT17 extends BaseActivity {

    public AsyncBitmapLoader abl;
    /**
     * Message code for the Handler: obj must be a VersionEntity, which is shown in the update
     * dialog.
     */
    public static final int UPDATE = 10002;
    /**
     * Message code for the Handler: asks the server for fresh red-dot data; obj is unused.
     */
    public static final int REQ_FOR_DOT = 10001;
    private RadioGroup group;
    private RadioButton btn1;
    private RadioButton btn2;
    private ViewPager pager;
    private Intent intent;
    /**
     * Tab index read from the "page" extra; used once at the end of initView, then reset to 0.
     */
    private int page = 0;
    /**
     * Id of the last checked button, kept so the checked-change listener can reset that button's
     * text colour before colouring the new one.
     */
    private int checkId;
    /**
     * True until the first onResume, which skips the badge refresh; each later resume rebuilds the
     * badges from local rows.
     */
    private boolean firstLogin = true;
    /**
     * Always holds exactly four fragments, in the order of btn1 to btn4; the pager adapter and the
     * badge code read it by index.
     */
    private List<BaseFragment> fragmentList;

    private RadioButton btn3;
    private RadioButton btn4;

    private ImageView btn1dot;
    private ImageView btn3dot;
    /**
     * Timer for the periodic red-dot request; created in startTime and cancelled and cleared in
     * onDestroy so it stops posting once the screen is gone.
     */
    private Timer t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the new-version broadcast before the layout is set, whenever the application
        // reports a pending update.
        if (AppApplication.getIns().isUpdate()) {
            this.sendBroadcast(new Intent(MessageWKService.NEW_VERSION));
        }

        setContentView(R.layout.activity_student_main17);

        findViewById(R.id.img_qzp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored "Id" means no user is logged in, so a toast asks the user to log
                // in instead of opening MenuActivity.
                if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {
                    ToastUtil.showToast(MainActivityT17.this.getApplicationContext(), "请先登录");
                } else {
                    startActivity(new Intent(MainActivityT17.this, MenuActivity.class));
                }
            }
        });
        page = getIntent().getIntExtra("page", 0);

        abl = new AsyncBitmapLoader();

        // The Handler must exist before startTime schedules the timer, because each timer tick
        // posts through it.
        initHandler();
        initView();

        startTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code restarts the screen through loginToT, whatever the
        // result code, so the tabs are rebuilt for the current account.
        if (requestCode == AppApplication.REQUEST_CODE.FINISH) {
            loginToT();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String zero_check = ConfigApp.getConfig().getString("zero_check", "");
        String month_check = ConfigApp.getConfig().getString("month_check", "");
        // The initial-password prompt wins over the long-unchanged prompt because of the else-if,
        // and the application-wide show flag is set first, so at most one prompt appears while
        // that flag stays set.
        if (zero_check.equals("1") && !AppApplication.getIns().getShow()) {
            AppApplication.getIns().setShow(true);
            // Can be dismissed with back; the only button opens the password screen for a result,
            // which leads to the restart in onActivityResult.
            new AlertDialog.Builder(MainActivityT17.this).setTitle("修改密码提示").setMessage("尊敬的用户：您好，检测到您的密码为初始密码，为了您的账号安全请及时修改您的密码").setPositiveButton("去修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent it = new Intent(MainActivityT17.this, NewPassActivityNew.class);
                    startActivityForResult(it, AppApplication.REQUEST_CODE.FINISH);
                }
            }).setCancelable(true).show();
        } else if (month_check.equals("1") && !AppApplication.getIns().getShow()) {
            AppApplication.getIns().setShow(true);
            // Same flow as the first prompt, with an extra button that just closes the dialog.
            new AlertDialog.Builder(MainActivityT17.this).setTitle("修改密码提示").setMessage("尊敬的用户：您好，您的密码长时间未修改存在一定的安全隐患，请及时修改密码").setPositiveButton("去修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent it = new Intent(MainActivityT17.this, NewPassActivityNew.class);
                    startActivityForResult(it, AppApplication.REQUEST_CODE.FINISH);
                }
            }).setNegativeButton("知道了", null).show();
        }
        // The first resume follows onCreate, where no dots are drawn yet; the timer's first tick,
        // one second after onCreate, fills them in.
        if (firstLogin) {
            firstLogin = !firstLogin;
        } else {
            // On later resumes the first fragment and this screen both redraw their dots from the
            // rows already stored.
            fragmentList.get(0).initDot();
            initDot();
        }
    }

    /**
     * Static so that sendHandlerMessage can be called without an instance; each onCreate replaces
     * it, so messages reach the most recently created screen.
     */
    private static Handler mHandler;

    /**
     * Does nothing while no Handler exists; otherwise queues a message with the given code and
     * object for handleMessage.
     */
    public static void sendHandlerMessage(int type, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(type, obj);
            mHandler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // Built with no Looper argument inside onCreate, so messages are handled on the main
        // thread; this lets timer ticks from a background thread end up in code that touches
        // views.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE:
                        showNoticeDialog((VersionEntity) msg.obj);
                        break;
                    case REQ_FOR_DOT:
                        reqForDot();
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Starts the periodic red-dot request: first after 1000 ms, then every getCheckTime()
     * milliseconds.
     */
    private void startTime() {

        if (t == null) {
            t = new Timer();
        }
        t.schedule(new TimerTask() {

            public void run() {
                // Runs on the Timer's own thread, so it only posts a message; ticks while logged
                // out send nothing.
                if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {
                    sendHandlerMessage(REQ_FOR_DOT, null);
                }
            }
        }, 1000, AppApplication.getIns().getCheckTime());
    }


    /**
     * Forwards the activation callback to every fragment in list order; the null check covers
     * calls made before initView has built the list.
     */
    @Override
    protected void onActvie() {
        super.onActvie();
        if (fragmentList != null) {
            for (BaseFragment bf : fragmentList) {
                bf.onActive();
            }
        }
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 4 with four pages keeps every page within reach of the current one, so no tab
        // fragment is torn down while switching.
        pager.setOffscreenPageLimit(4);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn1dot = (ImageView) findViewById(R.id.btn1dot);
        btn2 = (RadioButton) findViewById(R.id.btn2);

        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn3dot = (ImageView) findViewById(R.id.btn3dot);
        btn4 = (RadioButton) findViewById(R.id.btn4);

        fragmentList = new ArrayList<BaseFragment>();
        // Logged-in users get four content fragments; logged-out users get login fragments at
        // positions 0 and 3 and the same middle two fragments.
        if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {
            Fragment1t17 fragment1 = new Fragment1t17();
            Fragment2a17 fragment2 = new Fragment2a17();
            Fragment3a17 fragment3 = new Fragment3a17();
            Fragment4t17 fragment4 = new Fragment4t17();
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            fragmentList.add(fragment3);
            fragmentList.add(fragment4);
        } else {
            LoginFragment fragment1 = new LoginFragment(1);
            Fragment2a17 fragment2 = new Fragment2a17();
            Fragment3a17 fragment3 = new Fragment3a17();
            LoginFragment fragment4 = new LoginFragment(1);
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            fragmentList.add(fragment3);
            fragmentList.add(fragment4);
        }

        group = (RadioGroup) findViewById(R.id.group);
        // Button 1 starts checked with the highlight colour, and checkId is seeded to match so the
        // first change can reset it.
        group.check(btn1.getId());
        checkId = btn1.getId();
        btn1.setTextColor(getResources().getColor(R.color.student2));
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Re-checking the same button skips the colour swap; otherwise the old button is
                // greyed and the new one highlighted.
                if (checkId != checkedId) {
                    ((RadioButton) findViewById(checkId)).setTextColor(getResources().getColor(R.color.tv_black4));
                    ((RadioButton) findViewById(checkedId)).setTextColor(getResources().getColor(R.color.student2));
                }
                checkId = checkedId;
                switch (checkId) {
                    case R.id.btn1:
                        // The guard on the current item stops a loop: a swipe calls group.check
                        // from onPageSelected, and by then the pager is already on that page, so
                        // setCurrentItem is not called again.
                        if (pager.getCurrentItem() != 0) {
                            try {
                                // getCurrentFocus can return null when nothing has focus; the
                                // catch keeps that case from stopping the page change.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(MainActivityT17.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(0);
                            // Only the first tab is told it was chosen by a tap, and only when the
                            // pager was on another page.
                            fragmentList.get(0).onCheck();
                        }
                        break;
                    case R.id.btn2:
                        if (pager.getCurrentItem() != 1) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(MainActivityT17.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(1);
                        }
                        break;
                    case R.id.btn3:
                        if (pager.getCurrentItem() != 2) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(MainActivityT17.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(2);
                        }
                        break;
                    case R.id.btn4:
                        if (pager.getCurrentItem() != 3) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(MainActivityT17.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(3);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moves the radio check to match a swiped page; positions outside 0–3 are ignored.
                switch (position) {
                    case 0:
                        group.check(R.id.btn1);
                        break;
                    case 1:
                        group.check(R.id.btn2);
                        break;
                    case 2:
                        group.check(R.id.btn3);
                        break;
                    case 3:
                        group.check(R.id.btn4);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The start page is applied only after the adapter is set; for example a "page" extra of 2
        // opens the third tab, and page then goes back to 0.
        pager.setAdapter(adapter);
        pager.setCurrentItem(page);
        page = 0;
    }

    /**
     * Switches to tab i; does nothing if called before initView has created the pager.
     */
    public void toPage(int i) {
        if (pager != null) {
            pager.setCurrentItem(i);
        }
    }

    /**
     * loginToS, loginToT and loginToH each start the named main screen and finish this one;
     * loginToT restarts this same screen so its fragments are rebuilt.
     */
    public void loginToS() {
        intent = new Intent(MainActivityT17.this.context, MainActivityS17.class);
        startActivity(intent);
        finish();
    }

    public void loginToT() {
        intent = new Intent(MainActivityT17.this.context, MainActivityT17.class);
        startActivity(intent);
        finish();
    }

    public void loginToH() {
        intent = new Intent(MainActivityT17.this.context, MainActivityH17.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the request body as {"biz": ..., "data": {user id, account id, role, token}}, sends
     * it as the single "params" form field by POST, and saves the result as badge rows.
     */
    private void reqForDot() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
            // Role is the stored "root" plus one: a stored 1 is sent as 2, and a missing value
            // (default -1) is sent as 0.
            data.put("usr_role", ConfigApp.getConfig().getInt("root", -1) + 1);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.red.dot.find");
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        NameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        HttpUtil.httpExecute("https://admin.wk.example/api", npList, "POST",
            new HttpResultCallback<String>() {

                @Override
                public String onResult(String result) {
                    // Passes the raw response text through unchanged so that onHandlerPost
                    // receives it as a string.
                    return result;
                }

                @Override
                public void onHandlerPost(String object) {
                    try {
                        JSONObject response = new JSONObject(object);
                        LogUtil.e("com.api.v1.red.dot.find" + "response:", response.toString
                            ());

                        String returnCode = response.optString("code");
                        JSONObject data = response.optJSONObject("data");
                        response.optString("message");

                        // Rows are saved only for code "0" with a data object; other codes, and
                        // JSON that does not parse, leave the stored rows and the badges as they
                        // were.
                        if (returnCode.equals("0") && data != null) {
                            JSONObject content = data.optJSONObject("content");

                            // Each of the six arrays, under keys "2000" to "2005", gives one row
                            // per element, tagged with its key; the id is read from a different
                            // field for each key, such as "office_notice_id" for 2000.
                            JSONArray C2000 = content.optJSONArray("2000");
                            if (C2000 != null && C2000.length() > 0) {
                                for (int i = 0; i < C2000.length(); i++) {
                                    JSONObject obj = C2000.optJSONObject(i);
                                    RedPointBean rpb = new RedPointBean(2000, obj.optString("office_notice_id"), null);
                                    rpb.save();
                                }
                            }

                            JSONArray C2001 = content.optJSONArray("2001");
                            if (C2001 != null && C2001.length() > 0) {
                                for (int i = 0; i < C2001.length(); i++) {
                                    JSONObject obj = C2001.optJSONObject(i);
                                    RedPointBean rpb = new RedPointBean(2001, obj.optString("usr_id"), null);
                                    rpb.save();
                                }
                            }

                            JSONArray C2002 = content.optJSONArray("2002");
                            if (C2002 != null && C2002.length() > 0) {
                                for (int i = 0; i < C2002.length(); i++) {
                                    JSONObject obj = C2002.optJSONObject(i);
                                    RedPointBean rpb = new RedPointBean(2002, obj.optString("leave_record_id"), null);
                                    rpb.save();
                                }
                            }

                            JSONArray C2003 = content.optJSONArray("2003");
                            if (C2003 != null && C2003.length() > 0) {
                                for (int i = 0; i < C2003.length(); i++) {
                                    JSONObject obj = C2003.optJSONObject(i);
                                    RedPointBean rpb = new RedPointBean(2003, obj.optString("class_forum_id"), null);
                                    rpb.save();
                                }
                            }

                            JSONArray C2004 = content.optJSONArray("2004");
                            if (C2004 != null && C2004.length() > 0) {
                                for (int i = 0; i < C2004.length(); i++) {
                                    JSONObject obj = C2004.optJSONObject(i);
                                    RedPointBean rpb = new RedPointBean(2004, obj.optString("activity_id"), null);
                                    rpb.save();
                                }
                            }

                            JSONArray C2005 = content.optJSONArray("2005");
                            if (C2005 != null && C2005.length() > 0) {
                                for (int i = 0; i < C2005.length(); i++) {
                                    JSONObject obj = C2005.optJSONObject(i);
                                    RedPointBean rpb = new RedPointBean(2005, obj.optString("punch_message_id"), null);
                                    rpb.save();
                                }
                            }

                            // After saving, both the first fragment and this screen redraw their
                            // dots from the updated rows.
                            fragmentList.get(0).initDot();
                            initDot();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String error, Exception exception) {
                    // Errors are only printed; badges stay as they were until the next timer tick.
                    exception.printStackTrace();

                }
            });
    }

    /**
     * Rebuilds both badges from local rows: stale rows are deleted first, then rows for the
     * current account are counted by model code.
     */
    private void initDot() {

        // Removes rows whose myTime is more than 48 hours old; the cutoff is compared as text, so
        // the formatted time string from DateUtil must sort the same way as the datetime() value.
        new Delete().from(RedPointBean.class)
                .where("datetime(myTime)<'" + DateUtil.getNowDateTimehoursbefore(48) + "'")
                .execute();

        // The third button's badge shows only when the current account has at least one model-2004
        // row.
        if (new Select().from(RedPointBean.class)
                .where("modelCode = ? and uacId = ?", new Object[]{2004, ConfigApp.getConfig().getString("newId", "")})
                .count() > 0) {
            if (btn3dot != null) {
                btn3dot.setVisibility(View.VISIBLE);
            }
        } else {
            if (btn3dot != null) {
                btn3dot.setVisibility(View.GONE);
            }
        }

        // The first button's badge shows if any of models 2000, 2001, 2002, 2003 or 2005 has a
        // row; for example one 2002 row and nothing else is enough.
        if (!(new Select().from(RedPointBean.class)
                .where("modelCode = ? and uacId = ?", new Object[]{2000, ConfigApp.getConfig().getString("newId", "")})
                .count() > 0
                || new Select().from(RedPointBean.class)
                .where("modelCode = ? and uacId = ?", new Object[]{2001, ConfigApp.getConfig().getString("newId", "")})
                .count() > 0
                || new Select().from(RedPointBean.class)
                .where("modelCode = ? and uacId = ?", new Object[]{2002, ConfigApp.getConfig().getString("newId", "")})
                .count() > 0
                || new Select().from(RedPointBean.class)
                .where("modelCode = ? and uacId = ?", new Object[]{2003, ConfigApp.getConfig().getString("newId", "")})
                .count() > 0
                || new Select().from(RedPointBean.class)
                .where("modelCode = ? and uacId = ?", new Object[]{2005, ConfigApp.getConfig().getString("newId", "")})
                .count() > 0)) {
            // The null checks on the badge views cover calls made before initView has found them.
            if (btn1dot != null) {
                btn1dot.setVisibility(View.GONE);
            }
        } else {
            if (btn1dot != null) {
                btn1dot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Serves pages straight from fragmentList, so the page count is always the list size and
     * position n maps to list item n.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Prints the position of each page the adapter destroys before the default handling
            // runs.
            System.out.println("position Destory" + position);
            super.destroyItem(container, position, object);
        }

    }


    /**
     * Shows the update dialog for a version sent as an UPDATE message; the download starts only
     * when the user accepts.
     */
    private void showNoticeDialog(final VersionEntity versionEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        double serverversion = versionEntity.getVersion();
        // The message joins two resource strings around the server version, then the release notes
        // with each space turned into a line break; for example notes "a b" become two lines.
        builder.setMessage(context.getString(R.string.soft_update1)
            + serverversion
            + context.getString(R.string.soft_update2)
            + "\n\n"
            + "更新内容：\n"
            + versionEntity.getContent().replace(" ", "\n"));
        // 确定按钮
        builder.setPositiveButton(R.string.soft_update_updatebtn,
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 打开新的下载服务
                    Intent it = new Intent(context, DownloadService.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The download service receives the version number and download URL as extras.
                    it.putExtra("version", versionEntity.getVersion());
                    it.putExtra("url", versionEntity.getUrl());
                    context.startService(it);
                }

            });
        // 取消按钮
        builder.setNegativeButton(R.string.soft_update_later,
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        Dialog noticeDialog = builder.create();
        // Back can dismiss the dialog, but a touch outside it does not.
        noticeDialog.setCancelable(true);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();

    }

    @Override
    protected void onDestroy() {
        // Stops future ticks so no more REQ_FOR_DOT messages are posted after this screen is
        // destroyed.
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends an exit broadcast and finishes this screen without calling
        // super.onBackPressed().
        Intent intent = new Intent();
        intent.setAction("com.tengw.exitapp");
        sendBroadcast(intent);
        super.finish();
    }
}
