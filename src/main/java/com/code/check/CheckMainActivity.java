/*
 * Screen with two tab pages in a ViewPager, a name header and a save button, driven by intent
 * extras for the user id, date, name, title and history-button visibility. Saving passes the user
 * id and date to EditPresent, which reports back through the IEditView callbacks: progress show
 * and hide, then onsaveSuccess, which sets the result and closes the screen. The history button
 * adds a HistoryFragment over R.id.parent, at most once at a time.
 */
package com.code.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.util.StringUtil;
import com.c.util.ToastUtil;
import com.code.check.mode.LoginMode;
import com.code.check.present.EditPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IEditView;
import com.example.wkevolve.act.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class CheckMainActivity extends BaseProgressActivity implements IEditView {
    ImageView img_close;
    LinearLayout btn_save;
    TabPageIndicator mIndicator;
    TestFragmentAdapter mAdapter;
    ViewPager mPager;
    EditPresent editPresent;

    YongyaoFragment yongyaoFragment;

    TodayCheckFragment todayCheckFragment;
    HistoryFragment historyFragment;

    String uid, name;
    String date;
    TextView wk;
    TextView right;
    TextView t_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        right = (TextView) findViewById(R.id.right);
        wk = (TextView) findViewById(R.id.wk);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHis();
            }
        });
        // The extra defaults to true, so the history button is hidden only when the caller passes
        // false.
        if (!getIntent().getBooleanExtra("showr",true)) {
            right.setVisibility(View.GONE);
        }
        uid = getIntent().getStringExtra("usr_id");
        date = getIntent().getStringExtra("date");
        // A missing date falls back to TimeUtils.getNoDate; this date is both the header text and
        // the key sent on save.
        if (StringUtil.isStringEmpty(date)) {
            date = TimeUtils.getNoDate(CheckMainActivity.this);
        }
        name = getIntent().getStringExtra("name");
        // Without a name extra, the logged-in user's name is shown and later passed to the history
        // view.
        if (StringUtil.isStringEmpty(name)) {
            name = LoginMode.getIns().getUserBean().getName();
        }
        String title = getIntent().getStringExtra("title");
        // A non-empty title extra replaces the date in the header.
        wk.setText(StringUtil.isStringEmpty(title) ? date : title);
        editPresent = new EditPresent(this);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save = (LinearLayout) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the uid and date captured in onCreate; uid is null when the launching
                // intent had no usr_id extra.
                editPresent.save(CheckMainActivity.this, uid, date);
            }
        });
        mAdapter = new TestFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // A limit of 3 covers both pages, so neither fragment is torn down when the user swipes
        // between tabs.
        mPager.setOffscreenPageLimit(3);
        t_name = (TextView) findViewById(R.id.t_name);
        // t_name must be looked up first, since showName writes into it.
        showName(name);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // Every callback is empty, so page changes trigger no work here.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    class TestFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        protected final String[] CONTENT = new String[]{"今日体检", "用药托付"};
        /**
         * Fixed at the number of titles, two, which also caps the positions getItem sees.
         */
        private int mCount = CONTENT.length;

        public TestFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet, so these fields are assigned only when a page is first created.
            if (position == 0) {
                todayCheckFragment = TodayCheckFragment.getInstance();
                return todayCheckFragment;
            } else {
                yongyaoFragment = YongyaoFragment.getInstance();
                return yongyaoFragment;
            }
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range, so position 3 would map to title 1.
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getIconResId(int index) {
            // Returning 0 gives no icon for any tab.
            return 0;
        }

    }

    //显示历史
    public void showHis() {
        // The tag lookup stops repeated clicks from stacking several history fragments; the back
        // stack entry lets the back key remove it.
        if (getSupportFragmentManager().findFragmentByTag(HistoryFragment.class.getName()) == null) {
            historyFragment = new HistoryFragment();
            historyFragment.setUid(uid);
            historyFragment.setName(name);
            historyFragment.setTitle("晨检历史");
            getSupportFragmentManager().beginTransaction().add(R.id.parent, historyFragment,
                    HistoryFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void showName(String name) {
        t_name.setText(name);
    }

    @Override
    public void showProgress(String message) {
        showDialog(message);
    }

    @Override
    public void hideProgress() {
        missDialog();
    }

    @Override
    public void onsaveSuccess() {
        ToastUtil.showToast(CheckMainActivity.this, "提交成功！");
        // The result code 123321 is what the starting activity receives in onActivityResult to
        // detect a completed submission.
        setResult(123321);
        finish();

    }
}
