/*
 * Shows a list of images full screen in a swipeable pager, where each page can be pinched, panned
 * and double-tapped to zoom. The list comes from MainLogic, and the page to open first comes from
 * the "index" extra. A single touch listener on the pager feeds each event to a gesture detector
 * (pan, taps), a scale detector (pinch) and the pager itself. The flags mOnScale and mOnPagerScoll
 * keep these from acting on the same touch. The adapter keeps a position-to-ImageViewTouch map
 * that every gesture handler uses to find the current image. The save button stores the current
 * image on a worker thread and reports back on the main thread.
 */
package com.example.wk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.adapter.PagerAdapter;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader2;
import com.example.wk.util.HttpUtil;
import com.example.wk.view.ImageViewTouch;
import com.example.wk.view.ScaleGestureDetector;
import com.example.wk.view.ViewPager;
import com.example.wkevolve.act.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureShowActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager					mViewPager;
	private boolean						mPaused;
	private ImagePagerAdapter			mPagerAdapter;
	private List<ImageEntity>			mImageList;
	private int							mPosition;
	private ScaleGestureDetector		mScaleGestureDetector;
	private GestureDetector				mGestureDetector;
	private static final int			SHOW_HIDE_CONTROL_ANIMATION_TIME	= 500;
	private static final int			PAGER_MARGIN_DP						= 40;
	/**
	 * True from onScaleBegin until 300 ms after onScaleEnd; while set, the gesture detector and
	 * the pager hand-off are skipped.
	 */
	private boolean						mOnScale							= false;
	/**
	 * While true, touch events reach neither the gesture detector nor the scale detector.
	 */
	private boolean						mOnPagerScoll						= false;
	/**
	 * Read by onSingleTapConfirmed to decide whether a tap hides or shows the controls.
	 */
	private boolean						mControlsShow						= false;
	private TextView					saveBtn;
	private ImageButton					leftBtn;
	private Context						context;
	private RelativeLayout				top;
	/**
	 * Created on the thread that builds the activity, so runnables posted from the save thread run
	 * there.
	 */
	Handler								handler								= new Handler();

	private AsyncBitmapLoader2	asyncBitmapLoader					= new AsyncBitmapLoader2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.pictrue_show_layout);
		mPosition = getIntent().getIntExtra("index", 0);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		saveBtn = (TextView) findViewById(R.id.save);
		saveBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundResource(R.drawable.bg_top);
		saveBtn.setBackgroundResource(R.drawable.topbtn_red);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		// initPictureShow must run before refreshView, because it looks up mViewPager.
		initPictureShow();
		showControls();
		// Replaces the empty adapter set up in initPictureShow with one over the loaded list;
		// false jumps straight to the page without a smooth scroll.
		refreshView(mPosition, MainLogic.getIns().getBigImageEntites());
	}

	public void refreshView(int index, List<ImageEntity> mImageList) {
		this.mImageList = mImageList;
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(index, false);
	}

	public void initPictureShow() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounding to nearest. Example: density 1.5 gives 40 × 1.5 + 0.5 =
		// 60.5, which becomes 60; density 2.75 gives 110.5, which becomes 110.
		final int pagerMarginPixels = (int) (PictureShowActivity.PAGER_MARGIN_DP * scale + 0.5f);
		mViewPager.setPageMargin(pagerMarginPixels);
		mViewPager.setPageMarginDrawable(new ColorDrawable(0xFF000000));
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		setupOnTouchListeners(mViewPager);
		hideControls();
	}

	private Bitmap								bitmapsave;
	ViewPager.OnPageChangeListener	mPageChangeListener	= new ViewPager.OnPageChangeListener() {

																@Override
																public void onPageSelected(int position, int prePosition) {
																	// The page being left may already have been
																	// destroyed, in which case the map returns null and
																	// nothing is reset.
																	final ImageViewTouch preImageView = mPagerAdapter.views.get(prePosition);
																	if (preImageView != null) {
																		if (preImageView.mBitmapDisplayed.getBitmap() != null) {
																			PictureShowActivity.this.bitmapsave = preImageView.mBitmapDisplayed.getBitmap();
																			// Passes the previous page's current bitmap back in
																			// through setImageBitmapResetBase(…, true).
																			preImageView.setImageBitmapResetBase(bitmapsave, true);
																		}
																	}
																	// mPosition decides which image the save button
																	// stores.
																	mPosition = position;
																}

																@Override
																public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
																	// A scroll with an offset marks the pager as scrolling.
																	// Only onPageScrollStateChanged clears the flag.
																	if (positionOffsetPixels != 0) {
																		mOnPagerScoll = true;
																	}
																}

																@Override
																public void onPageScrollStateChanged(int state) {
																	// State 1 marks the pager as scrolling; every other
																	// state clears the flag.
																	if (state == 1) {
																		mOnPagerScoll = true;
																	} else if (state == 2) {
																		mOnPagerScoll = false;
																	} else {
																		mOnPagerScoll = false;
																	}
																}
															};

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds only the pages that currently exist: instantiateItem adds each one and destroyItem
		 * removes it. As a result, getCurrentImageView returns null for a position with no live
		 * page.
		 */
		public Map<Integer, ImageViewTouch>	views	= new HashMap<Integer, ImageViewTouch>();

		public int getCount() {
			// Reports zero pages until refreshView supplies a list.
			return mImageList == null ? 0 : mImageList.size();
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.image_show_item, null);
			final ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.imageViewTouch);
			TextView comment = (TextView) view.findViewById(R.id.t_comment);
			final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
			LinearLayout layout_comment = (LinearLayout) view.findViewById(R.id.layout_comment);
			layout_comment.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			imageView.setBackgroundColor(0xFF000000);
			imageView.setFocusableInTouchMode(true);
			// Handles both outcomes of loadBitmap: a bitmap returned at once, or one delivered
			// later to the callback. In both paths the progress bar is hidden only when a non-null
			// bitmap arrives.
			Bitmap b = asyncBitmapLoader.loadBitmap(imageView, mImageList.get(position).getImg(), new AsyncBitmapLoader2.ImageCallBack() {

				@Override
				public void imageLoad(ImageView image, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmapResetBase(bitmap, true);
						bar.setVisibility(View.GONE);
					} else {
						imageView.setImageBitmapResetBase(null, true);
					}
				}
			});
			if (b != null) {
				imageView.setImageBitmapResetBase(b, true);
				bar.setVisibility(View.GONE);
			} else {
				imageView.setImageBitmapResetBase(null, true);
			}
			comment.setVisibility(View.GONE);
			((ViewPager) container).addView(view);
			// Registered under its adapter position so the touch and gesture code can find it.
			views.put(position, imageView);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			final ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.imageViewTouch);
			final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
			bar.setVisibility(View.VISIBLE);
			// The displayed bitmap is recycled and the view cleared before the page leaves the
			// pager.
			imageView.mBitmapDisplayed.recycle();
			imageView.clear();
			((ViewPager) container).removeView(view);
			views.remove(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter has no saved state to restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
	}

	private void showControls() {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setFillAfter(true);
		animation.setDuration(500);
		// Marks the controls as shown, so the next single tap takes the hide branch.
		mControlsShow = true;
	}

	private void hideControls() {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setFillAfter(true);
		animation.setDuration(500);
		mControlsShow = false;
	}

	private void setupOnTouchListeners(View rootView) {

		// Setup onTouch listeners
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(context, new MyOnScaleGestureListener());
		}

		mGestureDetector = new GestureDetector(context, new MyGestureListener());

		View.OnTouchListener mRootOnTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mOnScale && !mOnPagerScoll)
					mGestureDetector.onTouchEvent(event);
				if (Build.VERSION.SDK_INT >= 7) {
					if (!mOnPagerScoll)
						mScaleGestureDetector.onTouchEvent(event);
				}

				// pass the event to the pager unless the image overflows the view on both sides
				final ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null && !mOnScale) {
					final Matrix m = imageView.getImageViewMatrix();
					final Bitmap bitmap = imageView.mBitmapDisplayed.getBitmap();
					if (bitmap != null) {
						final int w = bitmap.getWidth();
						final int h = bitmap.getHeight();
						final RectF rect = new RectF(0, 0, w, h);
						final float threshold = 0.1f;
						m.mapRect(rect);
						if (!(rect.right > imageView.getWidth() + threshold && rect.left < -threshold)) {
							try {
								// An ArrayIndexOutOfBoundsException from the pager is caught and
								// ignored.
								mViewPager.onTouchEvent(event);
							} catch (ArrayIndexOutOfBoundsException e) {
							}
						}
					} else {
						// While no bitmap is loaded there is nothing to pan, so the pager always
						// gets the event.
						mViewPager.onTouchEvent(event);
					}
				}
				// Always consumes the event, so only this listener's routing decides who sees it.
				return true;
			}
		};
		rootView.setOnTouchListener(mRootOnTouchListener);
	}

	private ImageViewTouch getCurrentImageView() {
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}

	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		float	currentScale;
		float	currentMiddleX;
		float	currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			final ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// An overshoot past mMaxZoom animates back and then pins the scale. Example: max 3
				// and a pinch to 4.5 animates from 4.5 / 3 = 1.5 to 1, then sets the scale to 3. A
				// pinch below 1 animates from that scale back to 1.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale / imageView.mMaxZoom, 1f, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else if (currentScale < 1f) {
					imageView.zoomToNoCenterWithAni(currentScale, 1f, currentMiddleX, currentMiddleY);
					currentScale = 1f;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
				// After centering, mOnScale stays set for 300 ms so the touch events that end the
				// pinch do not pan or turn the page.
				imageView.center(true, true);
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnScale = false;
					}

				}, 300);
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			final ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The new scale is the current scale times the detector's factor; it and the focus
				// point are kept for onScaleEnd.
				float ns = imageView.getScale() * detector.getScaleFactor();
				currentScale = ns;
				currentMiddleX = mx;
				currentMiddleY = my;
				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(ns, mx, my);
				}
			}
			return true;
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// During a pinch, scrolls are consumed without panning.
			if (mOnScale) {
				return true;
			}
			if (mPaused) {
				return false;
			}
			final ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// GestureDetector reports distances as previous minus current position, so
				// negating them makes the image follow the finger.
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
				imageView.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mControlsShow) {
				hideControls();
			} else {
				showControls();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(android.view.MotionEvent e) {
			if (mPaused) {
				return false;
			}
			final ImageViewTouch imageView = getCurrentImageView();

			if (imageView != null) {
				// Double-tap toggles zoom. When mBaseZoom is below 1, a scale above 2 resets to 1,
				// otherwise it zooms to 3 at the tap point. In all other cases, a scale above 1
				// resets to 1, otherwise it zooms to mMaxZoom at the tap.
				if (imageView.mBaseZoom < 1f) {
					if (imageView.getScale() > 2f) {
						imageView.zoomTo(1f);
					} else {
						imageView.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (imageView.getScale() > 1f) {
						imageView.zoomTo(1f);
					} else {
						imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
					}
				}
			}
			return true;
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.save:
			HttpUtil.showProgress(this, "", "正在保存…");
			// The save runs off the main thread. The progress dismissal and the result toast are
			// posted back through `handler`. The image saved is the one at mPosition when the
			// worker thread reads it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean b = AsyncBitmapLoader2.save(mImageList.get(mPosition).getImg());
					handler.post(new Runnable() {
						@Override
						public void run() {
							HttpUtil.disProgress();
							if (b) {
								HttpUtil.showToast(context, "保存成功");
							} else {
								HttpUtil.showToast(context, "保存失败");
							}
						}
					});
				}
			}).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog left by a save still in flight before the activity goes
		// away.
		HttpUtil.disProgress();
		super.onDestroy();
	}
}
