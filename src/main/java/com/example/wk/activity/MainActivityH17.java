/*
 * Runs the main screen: a ViewPager of four fragments kept in step with a RadioGroup of tab
 * buttons, with the fragment set chosen by whether a stored "Id" is present. A Timer started in
 * onCreate posts REQ_FOR_DOT through the static handler, so reqForDot runs on the main thread.
 * reqForDot posts a request, stores each returned entry as a RedPointBean row, and then initDot
 * shows or hides the badges on the first and third tabs from local row counts. Other code can post
 * UPDATE through sendHandlerMessage to open the version dialog, and onResume may prompt once for a
 * password change.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.example.wk.bean.Schools;
import com.example.wk.bean.VersionEntity;
import com.example.wk.fragment.newf.BaseFragment;
import com.example.wk.fragment.newf.Fragment1h17;
import com.example.wk.fragment.newf.Fragment2a17;
import com.example.wk.fragment.newf.Fragment3a17;
import com.example.wk.fragment.newf.Fragment4h17;
import com.example.wk.fragment.newf.LoginFragment;
import com.example.wk.logic.MainLogic;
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

public class MainActivityH17 extends BaseActivity {

    /**
     * Message codes for mHandler; an UPDATE message must carry a VersionEntity in obj, while
     * REQ_FOR_DOT carries no payload.
     */
    public static final int UPDATE = 10002;
    public static final int REQ_FOR_DOT = 10001;

    public AsyncBitmapLoader abl;
    /**
     * Static so sendHandlerMessage works without an instance; each initHandler call replaces it,
     * so messages reach the handler of the most recently created instance.
     */
    private static Handler mHandler;
    MyAdapter adapter;
    private RadioGroup group;
    private ViewPager pager;
    private List<BaseFragment> fragmentList;
    private RadioButton btn1, btn2, btn3, btn4;
    private ImageView btn1dot, btn3dot;
    private Intent intent;
    /**
     * Id of the currently highlighted tab button, kept so the listener can restore its colour when
     * another button is checked.
     */
    private int checkId;
    private Timer t;
    /**
     * Start tab taken from the "page" extra; initView resets it to 0 after using it, so a rebuild
     * through chooseSchool opens on the first tab.
     */
    private int page = 0;
    /**
     * Lets the first onResume after onCreate skip the badge refresh, since the fragments were only
     * just built.
     */
    private boolean firstLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppApplication.getIns().isUpdate())
            sendBroadcast(new Intent(MessageWKService.NEW_VERSION));
        setContentView(R.layout.activity_student_main17);
        findViewById(R.id.img_qzp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored "Id" means no logged-in user, so a toast is shown and the menu
                // screen is not opened.
                if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {
                    ToastUtil.showToast(getApplicationContext(), "请先登录");
                } else {
                    startActivity(new Intent(MainActivityH17.this, MenuActivity.class));
                }

            }
        });
        // Must be read before initView, which applies this value to the pager and then clears it.
        page = getIntent().getIntExtra("page", 0);

        abl = new AsyncBitmapLoader();
        initHandler();
        // Position 0 selects the first entry in the school list as the current school.
        initView(0);
        // Started after initHandler so the first timer tick already has a handler to post to.
        startTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the password screen under the FINISH request code restarts this activity
        // through loginToH, whatever the result code.
        if (requestCode == AppApplication.REQUEST_CODE.FINISH) {
            loginToH();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags are read as strings, and only the exact value "1" triggers a prompt.
        String zero_check = ConfigApp.getConfig().getString("zero_check", "");
        String month_check = ConfigApp.getConfig().getString("month_check", "");

        // zero_check is tested first, so at most one of the two prompts appears; the
        // application-wide show flag is set before showing, so later resumes skip both while it
        // stays true.
        if (zero_check.equals("1") && !AppApplication.getIns().getShow()){
            AppApplication.getIns().setShow(true);
            new AlertDialog.Builder(this)
                    .setTitle("修改密码提示")
                    .setMessage("尊敬的用户：您好，检测到您的密码为初始密码，为了您的账号安全请及时修改您的密码")
                    .setPositiveButton("去修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivityH17.this, NewPassActivityNew.class);
                            startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
                        }
                    }).setCancelable(true).show();
        }else if (month_check.equals("1") && !AppApplication.getIns().getShow()){
            AppApplication.getIns().setShow(true);
            new AlertDialog.Builder(this)
                    .setTitle("修改密码提示")
                    .setMessage("尊敬的用户：您好，您的密码长时间未修改存在一定的安全隐患，请及时修改密码")
                    .setPositiveButton("去修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivityH17.this, NewPassActivityNew.class);
                            startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
                        }
                    }).setNegativeButton("知道了", null).show();
        }
        // The first pass only clears the flag; every later resume refreshes the first fragment's
        // badges and then this screen's tab badges.
        if (firstLogin) {
            firstLogin = firstLogin ? false : true;
        } else {
            fragmentList.get(0).initDot();
            initDot();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further REQ_FOR_DOT posts once the screen is gone.
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActvie() {
        super.onActvie();
        // Forwards the activation callback to every fragment; the null check covers a call that
        // arrives before initView has built the list.
        if (fragmentList != null) {
            for (BaseFragment bf : fragmentList) {
                bf.onActive();
            }
        }
    }

    /**
     * Messages are dropped silently when no handler exists yet; obtainMessage stores what and
     * object in a Message taken from the shared pool.
     */
    public static void sendHandlerMessage(int what, Object object) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what, object);
            mHandler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // Created during onCreate on the UI thread, so the Handler binds to the main looper and
        // handleMessage runs on the UI thread even when the post comes from the Timer thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REQ_FOR_DOT:
                        reqForDot();
                        break;
                    case UPDATE:
                        showNoticeDialog((VersionEntity) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * The first run comes after 1000 ms, and then one run every getCheckTime() milliseconds; the
     * task runs on the Timer's own thread, so it only posts a message.
     */
    private void startTime() {
        if (t == null)
            t = new Timer();
        t.schedule(new TimerTask() {

            @Override
            public void run() {
                // While no user is logged in, the tick sends nothing.
                if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", "")))
                    sendHandlerMessage(REQ_FOR_DOT, null);
            }
        }, 1000, AppApplication.getIns().getCheckTime());
    }

    /**
     * choosePosition indexes the school list; if the lookup throws, for example on an empty list,
     * the error is printed and the view is still built with the previous current school.
     */
    private void initView(int choosePosition) {
        try {
            MainLogic.getIns().setCurSchool(MainLogic.getIns().getSchools().get(choosePosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 4 keeps every other page of the four alive, so switching tabs does not
        // rebuild fragment views.
        pager.setOffscreenPageLimit(4);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn1dot = (ImageView) findViewById(R.id.btn1dot);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn3dot = (ImageView) findViewById(R.id.btn3dot);
        btn4 = (RadioButton) findViewById(R.id.btn4);
        fragmentList = new ArrayList<BaseFragment>();
        // A logged-in user gets four content fragments; otherwise positions 0 and 3 become
        // LoginFragment instances and the middle two stay the same, so the list always has four
        // entries.
        if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {
            Fragment1h17 fragment1 = new Fragment1h17();
            Fragment2a17 fragment2 = new Fragment2a17();
            Fragment3a17 fragment3 = new Fragment3a17();
            Fragment4h17 fragment4 = new Fragment4h17();
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            fragmentList.add(fragment3);
            fragmentList.add(fragment4);
        } else {
            LoginFragment fragment1 = new LoginFragment(0);
            Fragment2a17 fragment2 = new Fragment2a17();
            Fragment3a17 fragment3 = new Fragment3a17();
            LoginFragment fragment4 = new LoginFragment(0);
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            fragmentList.add(fragment3);
            fragmentList.add(fragment4);
        }

        group = (RadioGroup) findViewById(R.id.group);
        // The button is checked before the listener is attached, so no change callback fires here
        // and the highlight colour is set by hand.
        group.check(btn1.getId());
        checkId = btn1.getId();
        btn1.setTextColor(getResources().getColor(R.color.student2));
        adapter = new MyAdapter(getSupportFragmentManager());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Only when the selection really changes do the old button go back to the plain
                // colour and the new one take the highlight.
                if (checkId != arg1) {
                    ((RadioButton) findViewById(checkId)).setTextColor(getResources().getColor(
                            R.color.tv_black4));
                    ((RadioButton) findViewById(arg1)).setTextColor(getResources().getColor(
                            R.color.student2));
                }
                checkId = arg1;
                // Each case hides the soft keyboard before switching; when no view has focus, the
                // resulting exception is caught and printed and the page still changes.
                switch (checkId) {
                    case R.id.btn1:
                        if (pager.getCurrentItem() != 0) {
                            try {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(0);
                            // Only the first tab notifies its fragment through onCheck after
                            // switching.
                            fragmentList.get(0).onCheck();
                        }
                        break;
                    case R.id.btn2:
                        if (pager.getCurrentItem() != 1) {
                            try {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(1);
                        }
                        break;
                    case R.id.btn3:
                        if (pager.getCurrentItem() != 2) {
                            try {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(2);
                        }
                        break;
                    case R.id.btn4:
                        if (pager.getCurrentItem() != 3) {
                            try {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pager.setCurrentItem(3);
                        }
                        break;
                }
            }
        });


        // Keeps the buttons in step with swipes; group.check fires the listener above, which finds
        // the pager already on that page and so does not call setCurrentItem again, ending the
        // loop.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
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
                    case 4:
                        group.check(R.id.btn5);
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
        // With page 2 from the launch intent, the pager opens the third page, onPageSelected
        // checks btn3, and page is then reset to 0.
        pager.setAdapter(adapter);
        pager.setCurrentItem(page);
        page = 0;
    }

    /**
     * Does nothing until initView has created the pager.
     */
    public void toPage(int page) {
        if (pager != null) {
            pager.setCurrentItem(page);
        }
    }

    /**
     * Rebuilds the fragment list, adapter and listeners from scratch with the chosen school.
     */
    public void chooseSchool(int choosePosition) {
        initView(choosePosition);
    }

    /**
     * Each loginTo method starts the target main screen and finishes this one, so only one main
     * screen stays on the back stack.
     */
    public void loginToS() {
        intent = new Intent(context, MainActivityS17.class);
        startActivity(intent);
        finish();
    }

    public void loginToT() {
        intent = new Intent(context, MainActivityT17.class);
        startActivity(intent);
        finish();
    }

    public void loginToH() {
        intent = new Intent(context, MainActivityH17.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the user fields nested under "data", next to a "biz" key, as one JSON string in a
     * single "params" form field.
     */
    private void reqForDot() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
            // The role sent is the stored "root" value plus one, so a stored 0 sends 1 and a
            // missing value sends -1 + 1 = 0.
            data.put("usr_role", ConfigApp.getConfig().getInt("root", -1) + 1);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.red.dot.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {

            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String object) {
                try {
                    JSONObject response = new JSONObject(object);
                    LogUtil.e("com.api.v1.red.dot.find" + "response:", response.toString());
                    String returnCode = response.optString("code");
                    response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    // Entries are saved only when code is "0" and a data object is present;
                    // otherwise nothing is stored and the badges are left as they are.
                    if (returnCode.equals("0") && data != null) {
                        JSONObject content = data.optJSONObject("content");
                        // Each array key becomes the modelCode of its rows with a different id
                        // field per key, for example every item under "3001" is saved with code
                        // 3001 and its class_notice_id.
                        JSONArray C3000 = content.optJSONArray("3000");
                        if (C3000 != null && C3000.length() > 0) {
                            for (int i = 0; i < C3000.length(); i++) {
                                JSONObject obj = C3000.optJSONObject(i);
                                RedPointBean rpb = new RedPointBean(3000, obj.optString("office_notice_id"), null, obj.optString("sch_id"));
                                rpb.save();
                            }
                        }
                        JSONArray C3001 = content.optJSONArray("3001");
                        if (C3001 != null && C3001.length() > 0) {
                            for (int i = 0; i < C3001.length(); i++) {
                                JSONObject obj = C3001.optJSONObject(i);
                                RedPointBean rpb = new RedPointBean(3001, obj.optString("class_notice_id"), null, obj.optString("sch_id"));
                                rpb.save();
                            }
                        }
                        JSONArray C3002 = content.optJSONArray("3002");
                        if (C3002 != null && C3002.length() > 0) {
                            for (int i = 0; i < C3002.length(); i++) {
                                JSONObject obj = C3002.optJSONObject(i);
                                RedPointBean rpb = new RedPointBean(3002, obj.optString("class_album_id"), null, obj.optString("sch_id"));
                                rpb.save();
                            }
                        }
                        JSONArray C3003 = content.optJSONArray("3003");
                        if (C3003 != null && C3003.length() > 0) {
                            for (int i = 0; i < C3003.length(); i++) {
                                JSONObject obj = C3003.optJSONObject(i);
                                RedPointBean rpb = new RedPointBean(3003, obj.optString("small_class_id"), null, obj.optString("sch_id"));
                                rpb.save();
                            }
                        }
                        JSONArray C3004 = content.optJSONArray("3004");
                        if (C3004 != null && C3004.length() > 0) {
                            for (int i = 0; i < C3004.length(); i++) {
                                JSONObject obj = C3004.optJSONObject(i);
                                // Rows with code 3004 are saved without a school id, matching
                                // initDot, which counts them across all schools.
                                RedPointBean rpb = new RedPointBean(3004, obj.optString("activity_id"), null);
                                rpb.save();
                            }
                        }
                        // Once the new rows are stored, the badges are recomputed from the local
                        // table.
                        fragmentList.get(0).initDot();
                        initDot();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage, Exception e) {
                // Failures are only printed, so the badges keep their last state until the next
                // tick.
                e.printStackTrace();
            }
        });
    }

    /**
     * Rows whose myTime is more than 48 hours old are deleted before counting, so a badge
     * disappears by itself after two days even if the item was never opened.
     */
    private void initDot() {
        new Delete().from(RedPointBean.class)
                .where("datetime(myTime)<'" + DateUtil.getNowDateTimehoursbefore(48) + "'").execute();
        // The third-tab badge depends only on 3004 rows for the current "newId", whatever the
        // school.
        if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 3004,
                ConfigApp.getConfig().getString("newId", "")).count() > 0) {
            if (btn3dot != null)
                btn3dot.setVisibility(ImageView.VISIBLE);
        } else {
            if (btn3dot != null)
                btn3dot.setVisibility(ImageView.GONE);
        }
        // The first-tab badge is shown when any row with code 3000, 3001, 3002 or 3003 matches the
        // current "newId" and the current school; for example, one 3001 row saved an hour ago for
        // this school makes it visible.
        if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3000,
                ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0
                || new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3001,
                ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0
                || new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3002,
                ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0
                || new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3003,
                ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0) {
            if (btn1dot != null)
                btn1dot.setVisibility(ImageView.VISIBLE);
        } else {
            if (btn1dot != null)
                btn1dot.setVisibility(ImageView.GONE);
        }
    }

    private void showNoticeDialog(final VersionEntity versionEntity) {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        // The message puts the server version between two string resources and turns each space in
        // the content into a line break, so "a b" is shown on two lines.
        double serverversion = versionEntity.getVersion();
        builder.setMessage(context.getString(R.string.soft_update1) + serverversion
                + context.getString(R.string.soft_update2) + "\n\n" + "更新内容：\n"
                + versionEntity.getContent().replace(" ", "\n"));
        // 更新
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 启动服务下载软件
                Intent it = new Intent(context, DownloadService.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("version", versionEntity.getVersion());
                it.putExtra("url", versionEntity.getUrl());
                context.startService(it);
            }
        });
        // 稍后更新
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        // The back key can close the dialog, but a touch outside it cannot.
        noticeDialog.setCancelable(true);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * Back sends the "com.tengw.exitapp" broadcast before finishing, so every receiver registered
     * for that action is notified as the screen closes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("com.tengw.exitapp");
        sendBroadcast(intent);
        super.finish();
    }

    /**
     * Serves fragments straight from fragmentList, so getCount and getItem always reflect the list
     * that initView built last.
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
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("position Destory"+""+position);
            super.destroyItem(container, position, object);
        }
    }
}
