/*
 * Shows a set of images full screen as swipeable pages, starting at the intent's "index" extra and
 * taking the list from MainLogic's big-image entries. Each page inflates an ImageViewTouch whose
 * bitmap comes from AsyncBitmapLoader2, and the adapter keeps a position-to-view map that the
 * touch and gesture code use to find the current image. One touch listener on the pager splits
 * each event between a gesture detector (pan, single tap to close, double-tap zoom), a pinch
 * detector and the pager itself. The shared flags mOnScale and mOnPagerScoll keep these three from
 * acting on the same motion. The right button saves the current image on a worker thread and
 * reports back on the main thread.
 */
package com.example.wk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.example.wk.util.StringUtil;
import com.example.wk.view.ImageViewTouch;
import com.example.wk.view.ScaleGestureDetector;
import com.example.wk.view.ViewPager;
import com.example.wkevolve.act.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureShowActivity2New extends BaseActivity implements  View.OnClickListener{

	private ViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;
	private TextView leftBtn,rightBtn,pageCounter,content;
	private RelativeLayout top;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private static final int PAGER_MARGIN_DP = 40;
	private Context context;
	Handler handler=new Handler();
	
	
	private List<ImageEntity> mImageList;
	private int mPosition;
	private AsyncBitmapLoader2 asyncBitmapLoader=new AsyncBitmapLoader2();

	private boolean mPaused;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	/**
	 * Set by onScaleBegin and cleared 300 ms after onScaleEnd; while true, the touch listener
	 * feeds neither the gesture detector nor the ViewPager.
	 */
	private boolean mOnScale = false;
	private Bitmap bitmapsave;
	/**
	 * True while the pager is dragged or offset; while true, neither detector gets touch events,
	 * so a page swipe is not also read as a pan or pinch.
	 */
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		setContentView(R.layout.pictrue_show_layout2_new);
		
		// Defaults to page 0 when the launching intent has no "index" extra.
		this.mPosition=getIntent().getIntExtra("index",0);
		

		leftBtn=(TextView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn=(TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		top=(RelativeLayout) findViewById(R.id.top);
		pageCounter=(TextView) findViewById(R.id.wk);
		content=(TextView) findViewById(R.id.content);
		// initPictureShow must run before refreshView, which uses mViewPager and replaces the
		// adapter created there.
		initPictureShow();
		showControls();
		MainLogic.getIns().getBigImageEntites();
		refreshView(mPosition,MainLogic.getIns().getBigImageEntites());
	}
	
	/**
	 * Installs a new adapter so every page is rebuilt from the given list, then jumps to index
	 * without animation and updates the counter and caption.
	 */
	public void refreshView(int index,List<ImageEntity> mImageList){
		this.mImageList=mImageList;
		
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(index, false);
		
		
		
		
		// The counter is 1-based: index 2 in a 5-image list shows "3/5".
		pageCounter.setText((index+1)+"/"+mImageList.size());
		// Guards get(index) against an empty list; the caption is shown only when that entry has
		// non-empty text.
		if(mImageList.size()>0){
			if(!StringUtil.isStringEmpty(mImageList.get(index).getText())){
				mImageList.get(index).getText();
				content.setVisibility(View.VISIBLE);
				content.setText(mImageList.get(index).getText());
			}else{
				content.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The adapter set here sees a null list, so getCount returns 0 until refreshView installs one
	 * with data.
	 */
	public void initPictureShow() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		float density = getResources().getDisplayMetrics().density;
		
		// Adding 0.5 before truncating rounds to the nearest pixel: density 2.0 gives 40*2+0.5 =
		// 80.5, so 80 px; density 1.5 gives 60.5, so 60 px.
		int margin = (int) (PAGER_MARGIN_DP * density + 0.5f);
		mViewPager.setPageMargin(margin);
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));

		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(mPageChangeListener);

		setupOnTouchListeners(mViewPager);
		
		hideControls();
	}
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position,int prePosition) {
			// prePosition is the page being left; its view may already be gone from the adapter's
			// map, hence the null check. Its own bitmap goes back through setImageBitmapResetBase,
			// the call used when a page first loads.
			ImageViewTouch image = mPagerAdapter.views.get(prePosition);
			if (image != null && image.mBitmapDisplayed.getBitmap() != null) {
				bitmapsave=image.mBitmapDisplayed.getBitmap();
				image.setImageBitmapResetBase(bitmapsave, true);
			}
			// mPosition is also read by the save button's worker thread.
			mPosition = position;
			pageCounter.setText((mPosition+1)+"/"+mImageList.size());
			if(!StringUtil.isStringEmpty(mImageList.get(mPosition).getText())){
				content.setVisibility(View.VISIBLE);
				content.setText(mImageList.get(mPosition).getText());
			}else{
				content.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any nonzero pixel offset counts as scrolling, even before onPageScrollStateChanged
			// reports a state.
			if (positionOffsetPixels != 0) {
				mOnPagerScoll = true;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only state 1 sets the flag; state 2 and every other value clear it.
			if (state == 1) {
				mOnPagerScoll = true;
			} else if(state == 2) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}

		}

	};
	
	private void showControls() {
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setFillAfter(true);
		anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mControlsShow = true;
	}

	private void hideControls() {
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setFillAfter(true);
		anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mControlsShow = false;
	}
	
	private void setupOnTouchListeners(View root) {
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(context,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(context,
				new MyGestureListener());

		// Routes each event: gesture detector only when neither pinching nor paging, pinch
		// detector whenever not paging, and the pager only when the image is not wider than the
		// view on both sides.
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mOnScale) {
					if (!mOnPagerScoll) {
						mGestureDetector.onTouchEvent(event);
					}
				}

				// The pinch detector is fed even while mOnScale is set, so an ongoing pinch keeps
				// receiving its events.
				if (Build.VERSION.SDK_INT >= 7) {
					if (!mOnPagerScoll) {
						mScaleGestureDetector.onTouchEvent(event);
					}
				}

				ImageViewTouch image = getCurrentImageView();


				if (image != null) {
					// 不在缩放中时处理页面切换
					if (!mOnScale) {
						// Maps the bitmap's bounds through the view matrix to get its on-screen
						// rectangle: at 1080 px view width, a zoomed image mapped to left -200,
						// right 1500 overflows both sides, so the drag pans it instead of turning
						// the page.
						Matrix m = image.getImageViewMatrix();
						Bitmap bitmap = image.mBitmapDisplayed.getBitmap();
						if(bitmap != null){
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							RectF rect = new RectF(0, 0, width, height);
							m.mapRect(rect);
							// 图片没有同时超出左右边界时，交给ViewPager执行切换行为
							if (!((rect.right > image.getWidth() + 0.1) && (rect.left < -0.1))) {

								try {
									// Exceptions of this type from the pager's own touch handling
									// are swallowed and the event is dropped.
									mViewPager.onTouchEvent(event);
								} catch (ArrayIndexOutOfBoundsException e) {
								}
							}
						}else{
							// With no bitmap yet, the event goes straight to the pager so the user
							// can still swipe away from a loading page.
							mViewPager.onTouchEvent(event);
						}
					}
				}
				// Returning true consumes the event, so the pager sees only what this listener
				// forwards to it.
				return true;
			}
		};
		root.setOnTouchListener(listener);
	}

	/**
	 * Returns null when the current page's view has not been instantiated or was already
	 * destroyed.
	 */
	private ImageViewTouch getCurrentImageView() {
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			HttpUtil.showProgress(this, "",
					"正在保存…");
			// The save runs off the main thread; it reads mPosition when it runs, so it saves
			// whichever page is current then.
			new Thread(new Runnable(){
				@Override
				public void run() {
					final boolean b= AsyncBitmapLoader2.save(mImageList.get(mPosition).getImg());
					// handler was created with the activity on the main thread, so dismissing the
					// dialog and showing the toast happen there.
					handler.post(new Runnable(){
						@Override
						public void run() {
							HttpUtil.disProgress();
							if(b){
								HttpUtil.showToast(context,"保存成功");
							}else{
								HttpUtil.showToast(context,"保存失败");
							}
						}});
				}
			}).start();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog in case a save is still running when the activity goes
		// away.
		HttpUtil.disProgress();
		super.onDestroy();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Filled by instantiateItem and emptied by destroyItem, so it holds only pages the pager
		 * currently keeps alive.
		 */
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return mImageList == null ? 0 : mImageList.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.image_show_item, null);
			final ImageViewTouch imageView = (ImageViewTouch) v.findViewById(R.id.imageViewTouch);
			TextView t_comment=(TextView) v.findViewById(R.id.t_comment);
			final ProgressBar bar=(ProgressBar) v.findViewById(R.id.progressBar);
			LinearLayout layout_comment=(LinearLayout) v.findViewById(R.id.layout_comment);
			layout_comment.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);

			imageView.setBackgroundColor(Color.BLACK);
			imageView.setFocusableInTouchMode(true);
			mImageList.get(position).getImg();
			

			// Handles both outcomes of loadBitmap: a bitmap returned here is shown at once, and
			// one delivered later through the callback is shown then.
			Bitmap b=asyncBitmapLoader.loadBitmap(imageView, mImageList.get(position).getImg(),new AsyncBitmapLoader2.ImageCallBack(){
				@Override
				public void imageLoad(ImageView image, Bitmap bitmap) {
					if(bitmap!=null){
						imageView.setImageBitmapResetBase(bitmap, true);
						// The progress bar is hidden only when a bitmap arrives; a null result
						// leaves it visible over an empty image.
						bar.setVisibility(View.GONE);
					}else{
						imageView.setImageBitmapResetBase(null, true);
					}
					
				}});
			if(b!=null){
				imageView.setImageBitmapResetBase(b, true);
				bar.setVisibility(View.GONE);
			}else{
				imageView.setImageBitmapResetBase(null, true);
			}
			t_comment.setVisibility(View.GONE);
			((ViewPager) container).addView(v);
			// Registered so the touch, gesture and page-change code can find this page's image by
			// position.
			views.put(position, imageView);

			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View v=(View) object;
			ImageViewTouch image = (ImageViewTouch) v.findViewById(R.id.imageViewTouch);
			ProgressBar bar=(ProgressBar) v.findViewById(R.id.progressBar);
			bar.setVisibility(View.VISIBLE);
			// The displayed bitmap is recycled before the view is detached, and the map entry is
			// dropped so getCurrentImageView cannot return this view afterwards.
			image.mBitmapDisplayed.recycle();
			image.clear();
			((ViewPager) container).removeView(v);
			views.remove(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated root view itself, so identity comparison
			// matches page to key.
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no pager state is kept across recreation.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}
	

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// During a pinch the scroll is consumed without panning.
			if (mOnScale) {
				return true;
			}
			if (mPaused) {
				return false;
			}

			ImageViewTouch image = getCurrentImageView();
			if (image != null) {
				// Scroll distances are previous minus current position, so they are negated to
				// move the image with the finger, then center is applied on both axes.
				image.panBy(-distanceX, -distanceY);
				image.center(true, true);
				image.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Confirmed only once the tap cannot become a double tap, so double-tap zoom does not
			// close the screen.
			finish();
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (mPaused) {
				return false;
			}
			ImageViewTouch image = getCurrentImageView();
			if (image != null) {
				// Double tap toggles zoom: with base zoom below 1, scale 1.5 zooms to 3 at the tap
				// point and scale 2.5 returns to 1; otherwise any scale above 1 returns to 1, else
				// it zooms to mMaxZoom.
				if (image.mBaseZoom < 1f) {
					if (image.getScale() > 2F) {
						image.zoomTo(1f);
					} else {
						image.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (image.getScale() > (float) 1) {
						image.zoomTo(1f);
					} else {
						image.zoomToPoint(image.mMaxZoom, e.getX(), e.getY());
					}
				}
			}
			return true;
		}

	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Latest target scale and focus point computed by onScale, kept for onScaleEnd to settle
		 * on.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch image = getCurrentImageView();

			if (image != null) {

				// Overshoot past the maximum is animated back: with mMaxZoom 3 and currentScale 4,
				// the animation runs from 4/3 to 1.0, then the scale is fixed at 3.
				if (currentScale > image.mMaxZoom) {//长度放大中大于最大限度部分应该有一个回缩动画
					
					image.zoomToNoCenterWithAni(
							currentScale/image.mMaxZoom, (float) 1.0,
							currentMiddleX, currentMiddleY);
					currentScale = image.mMaxZoom;
					image.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
					
				}else if (currentScale < 1.0f){
					
					// A pinch ending below 1, say at 0.6, animates from 0.6 back to 1.0 and then
					// fixes the scale at 1.
					image.zoomToNoCenterWithAni(currentScale,
							(float) 1.0, currentMiddleX, currentMiddleY);
					currentScale = 1.0f;
					image.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
					
					
				}else{
					image.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
				image.center(true, true);
				//延迟停止缩放标识
				image.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);

			}
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;// 当前已经处于缩放状态
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float middleX, float middleY)
		{
			ImageViewTouch image = getCurrentImageView();

			if (image != null) {

				// The target is relative to the current scale: 2.0 times a factor of 1.1 gives
				// 2.2.
				float scaleValue = image.getScale() * detector.getScaleFactor();
				currentScale = scaleValue;
				currentMiddleX = middleX;
				currentMiddleY = middleY;
				// The zoom is applied only while the detector reports a gesture in progress, but
				// the recorded values always update for onScaleEnd.
				if (detector.isInProgress()) {
					image.zoomToNoCenter(scaleValue, middleX, middleY);
				}
			}

			return true;
		}
	}
	
}
