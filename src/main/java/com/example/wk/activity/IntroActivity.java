/*
 * Shows three full-screen guide pages in a ViewPager; the pages are built once in onCreate and
 * kept in views.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's introduction (About, item1): the three pages of the first-run guide; the last page's
 * button closes it.
 */
public class IntroActivity extends BaseActivity {

	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Inflated without a parent, because the adapter adds each page to the pager and removes
		// it itself.
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		views.get(0).setBackgroundResource(R.drawable.guide1);
		views.get(1).setBackgroundResource(R.drawable.guide2);
		views.get(2).setBackgroundResource(R.drawable.guide3);
		// Only the third page's img closes the guide; the other pages are left by swiping.
		views.get(2).findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page View itself as its key, so an identity check is
				// the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view stays in views, so the pager can add it again when that page comes back
				// into range.
				container.removeView(views.get(position));
			}
		});
	}
}
