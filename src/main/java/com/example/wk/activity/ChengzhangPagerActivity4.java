/*
 * Shows a paged growth book, one fragment at a time, in the fragment container. On create the
 * cover fragment is shown, then the school's enabled item ids are fetched and initPage builds two
 * lists: pageMenus, the ordered page sequence, and dialogMenus, the entries of the jump menu. The
 * arrow buttons, left and right flings on the background and menu picks all replace the fragment
 * and keep currentPage, the shown fragment f, the edit button and the arrow colours in step.
 * onDestroy clears the growth data held in MainLogic and drops the static handler.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ChengZhangMenuAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wk.bean.ChengzhangMenuBean2;
import com.example.wk.fragment.chengzhangnew.ChengzhangF0;
import com.example.wk.fragment.chengzhangnew.ChengzhangF1;
import com.example.wk.fragment.chengzhangnew.ChengzhangF10;
import com.example.wk.fragment.chengzhangnew.ChengzhangF11;
import com.example.wk.fragment.chengzhangnew.ChengzhangF12;
import com.example.wk.fragment.chengzhangnew.ChengzhangF13;
import com.example.wk.fragment.chengzhangnew.ChengzhangF14;
import com.example.wk.fragment.chengzhangnew.ChengzhangF15;
import com.example.wk.fragment.chengzhangnew.ChengzhangF18;
import com.example.wk.fragment.chengzhangnew.ChengzhangF19;
import com.example.wk.fragment.chengzhangnew.ChengzhangF1New;
import com.example.wk.fragment.chengzhangnew.ChengzhangF2;
import com.example.wk.fragment.chengzhangnew.ChengzhangF20;
import com.example.wk.fragment.chengzhangnew.ChengzhangF21;
import com.example.wk.fragment.chengzhangnew.ChengzhangF22;
import com.example.wk.fragment.chengzhangnew.ChengzhangF23;
import com.example.wk.fragment.chengzhangnew.ChengzhangF24;
import com.example.wk.fragment.chengzhangnew.ChengzhangF25;
import com.example.wk.fragment.chengzhangnew.ChengzhangF26;
import com.example.wk.fragment.chengzhangnew.ChengzhangF3;
import com.example.wk.fragment.chengzhangnew.ChengzhangF4;
import com.example.wk.fragment.chengzhangnew.ChengzhangF6;
import com.example.wk.fragment.chengzhangnew.ChengzhangF7;
import com.example.wk.fragment.chengzhangnew.ChengzhangF8;
import com.example.wk.fragment.chengzhangnew.ChengzhangF9;
import com.example.wk.fragment.chengzhangnew.ChengzhangF9New;
import com.example.wk.fragment.chengzhangnew.ChengzhangFme;
import com.example.wk.fragment.chengzhangnew.ChengzhangNewBaseFragment;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, gesture and touch listener. Touches on the background container go
 * through onTouch to the GestureDetector, which calls back into onFling and onSingleTapUp here.
 */
public class ChengzhangPagerActivity4 extends BaseActivity implements View.OnClickListener,GestureDetector.OnGestureListener,View.OnTouchListener{
	
	//Title
	private FragmentManager fm;
	/**
	 * Each navigation begins a new transaction and stores it here; a committed transaction is not
	 * reused.
	 */
	private FragmentTransaction ft;
	private RelativeLayout bt1;
	private TextView bt3;
	private ImageButton bt4;
	private RelativeLayout dialogLayout;
	private LinearLayout mContainer;
	//bottom
	private TextView btnLeft;
	private TextView btnRight;
	private RelativeLayout bottom;
	/**
	 * The page sequence in reading order. Each bean's last constructor argument is its own index
	 * in this list, because it is taken from pageMenus.size() just before the add.
	 */
	private List<ChengzhangMenuBean2> pageMenus = new ArrayList<ChengzhangMenuBean2>();
	/**
	 * Entries of the jump menu, a subset of pageMenus. Each entry's pagePosition is the index of
	 * its page in pageMenus, so a pick can set currentPage directly.
	 */
	private List<ChengzhangMenuBean2> dialogMenus = new ArrayList<ChengzhangMenuBean2>();
	/**
	 * Index into pageMenus of the page on screen. It starts at 0 because the cover is shown before
	 * the menu has loaded.
	 */
	private int currentPage = 0;
	
	//Menu
	private ListView listView;
	private ChengZhangMenuAdapter adapter;
	
	public AsyncBitmapLoader abl;
	
	/**
	 * The fragment on screen. Every navigation path replaces it; bt4 and onActivityResult act on
	 * it.
	 */
	private ChengzhangNewBaseFragment f;
	
	/**
	 * Static, so sendHandlerMessage can reach it without an instance; it is null before
	 * initHandler and after onDestroy.
	 */
	private static Handler handler;
	
	//Other
	private static final String TAG = "ChengzhangPagerActivity4";
	private GestureDetector gestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhangpagerlayout4);
		HttpUtil.disProgress();
		context = this;
		AppApplication.getIns().setHead(false);
		abl = new AsyncBitmapLoader();
		// This activity is the listener, so detected gestures arrive in onFling and onSingleTapUp.
		gestureDetector = new GestureDetector(context,this);
		// The handler must exist before initView, because a menu pick schedules its fragment swap
		// on it.
		initHandler();
		initView();
	}
	
	private void initView(){
		findViewById(R.id.fragment).setOnClickListener(this);
		fm = getSupportFragmentManager();
		// The cover is committed at once, before the server has said which pages are enabled;
		// initPage may replace it later.
		ft = fm.beginTransaction();
		// F0 - 封面
		ChengzhangF0 f0 = new ChengzhangF0();
		ft.replace(R.id.fragment, f0, f0.getTag());
		f = f0;
		bt1 = (RelativeLayout) findViewById(R.id.bt1);
		bt1.setOnClickListener(this);
		bt3 = (TextView) findViewById(R.id.bt3);
		bt3.setOnClickListener(this);
		bt4 = (ImageButton) findViewById(R.id.bt4);
		bt4.setOnClickListener(this);
		mContainer = (LinearLayout) findViewById(R.id.bg);
		mContainer.setOnTouchListener(this);
		// bt4, the edit button, is shown only when the fragment on screen says it is editable;
		// each later navigation repeats this check.
		if(f0.getEdit()){
			bt4.setVisibility(View.VISIBLE);
		} else {
			bt4.setVisibility(View.GONE);
		}
		ft.commit();
		
		btnLeft = (TextView) findViewById(R.id.btLeft);
		btnLeft.setOnClickListener(this);
		btnRight = (TextView) findViewById(R.id.btRight);
		btnRight.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.menuList);

		// The adapter is built on dialogMenus while it is still empty; initPage fills the list and
		// notifies the adapter.
		adapter = new ChengZhangMenuAdapter(context, dialogMenus);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		dialogLayout = (RelativeLayout) findViewById(R.id.dialogLayout);
		dialogLayout.setOnClickListener(this);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		bottom.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				dialogLayout.setVisibility(View.GONE);
				// The menu is hidden first and the fragment swap runs 300 ms later on the static
				// handler, so a pending swap is dropped if onDestroy clears the handler first.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ChengzhangMenuBean2 bean = dialogMenus.get(position);
						Class classType = bean.getFclass();
						try {
							// Page -1 marks an entry that takes no page value. Any other value is
							// passed through setPage, such as the period index, or 1 or 2 for the
							// two F4 entries. Only the default branch fades.
							switch (bean.getPage()) {
							case -1:
								ft = fm.beginTransaction();
								f = (ChengzhangNewBaseFragment) classType.newInstance();
								// The tag here is the menu position, while the arrows and flings
								// tag with the page index.
								ft.replace(R.id.fragment, f, position+"");
								ft.commit();
								if(f.getEdit()){
									bt4.setVisibility(View.VISIBLE);
								} else {
									bt4.setVisibility(View.GONE);
								}
								// Jumping sets currentPage to the page's place in pageMenus, so
								// the arrows then step from there. For example, a menu entry with
								// pagePosition 4 makes the next right arrow load index 5.
								currentPage = bean.getPagePosition();
								refreshBottom();
								break;
							default:
								ft = fm.beginTransaction();
								f = (ChengzhangNewBaseFragment) classType.newInstance();
								f.setPage(bean.getPage());
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.replace(R.id.fragment, f, position+"");
								ft.commit();
								if(f.getEdit()){
									bt4.setVisibility(View.VISIBLE);
								} else {
									bt4.setVisibility(View.GONE);
								}
								currentPage = bean.getPagePosition();
								refreshBottom();
								break;
							}
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}, 300);
			}
		});
		
		// The request runs asynchronously; until its reply reaches initPage, both lists are empty
		// and the arrows do nothing.
		reqForMenuBean();
	}
	
	/**
	 * Turns the enabled item ids from the server into pages in a fixed order, however the ids are
	 * ordered in the list. An id that is not checked here adds nothing. For example, with ids {1,
	 * 12, 7, 8} and two periods, pageMenus is cover, F9, F10, F13, F9, F10, F13 (indices 0 to 6),
	 * and dialogMenus is cover plus F9 and F13 for each period, with pagePositions 0, 1, 3, 4 and
	 * 6.
	 */
	private void initPage(List<Integer> list){
		//F0 - 封面
		//Fme - 这就是我
		//F1 - 我的幼儿园
		//F2 - 园长寄语
		//F3 - 我的老师
		//F4 - 班级活动 / 班级作品
		//F6 - 我的同学录
		//F7 - 我们一家人
		//F8 - 生日祝福
		//F9,F10,F11,F12 - 第N期 我在学校
		//F13,F14,F15 - 第N期 我在家里
		//F18 - 假期嘱咐
		//F19 - 假期安排
		//F20 - 封底
		//F1New - 美丽的园区
		//F9New - 第N期 我在学校
		//F21 - 期末总评
		//F22 - 健康档案
		//F23 - 我长大了
		//F24 - 班级荣誉
		//F25 - 毕业留影
		//F26 - 期末评语

		if (list.contains(1)){
			// Fixed pages before the period loop use page -1; only the F4 entries carry a page
			// value.
			pageMenus.add(new ChengzhangMenuBean2(0, "封面", ChengzhangF0.class, -1, pageMenus.size()));
		}
		if (list.contains(25)){
			pageMenus.add(new ChengzhangMenuBean2(0, "这就是我", ChengzhangFme.class, -1, pageMenus.size()));
		}
		if (list.contains(6)){
			pageMenus.add(new ChengzhangMenuBean2(0, "我们一家人", ChengzhangF7.class, -1, pageMenus.size()));
		} 
		if (list.contains(2)){
			// Id 2 adds two consecutive pages.
			pageMenus.add(new ChengzhangMenuBean2(0, "美丽的园区", ChengzhangF1New.class, -1, pageMenus.size()));
			pageMenus.add(new ChengzhangMenuBean2(0, "我的幼儿园", ChengzhangF1.class, -1, pageMenus.size()));
		}
		if (list.contains(3)){
			pageMenus.add(new ChengzhangMenuBean2(0, "园长寄语", ChengzhangF2.class, -1, pageMenus.size()));
		} 
		if (list.contains(24)){
			pageMenus.add(new ChengzhangMenuBean2(0, "我的老师", ChengzhangF3.class, -1, pageMenus.size()));
		}
		if (list.contains(5)){
			pageMenus.add(new ChengzhangMenuBean2(0, "我的同学录", ChengzhangF6.class, -1, pageMenus.size()));
		}
		if (list.contains(4)){
			// Ids 4 and 16 open the same fragment class, told apart by page 1 or 2.
			pageMenus.add(new ChengzhangMenuBean2(0, "班级活动", ChengzhangF4.class, 1, pageMenus.size()));
		}
		if (list.contains(16)){
			pageMenus.add(new ChengzhangMenuBean2(0, "班级作品", ChengzhangF4.class, 2, pageMenus.size()));
		}
		if (list.contains(13)){
			pageMenus.add(new ChengzhangMenuBean2(0, "生日祝福", ChengzhangF8.class, -1, pageMenus.size()));
		}
		// Every fixed page so far gets a menu entry; from here on, each menu entry is added right
		// after its page and points at it with pageMenus.size()-1.
		dialogMenus.addAll(pageMenus);
		// One block of school pages and home pages per period, with the period index i as the page
		// value. With gtm_number 0 no period pages are added.
		for (int i = 0; i < MainLogic.getIns().getChooseTerm().gtm_number; i++) {
			if (list.contains(12)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF9.class, i, pageMenus.size()));
				// This entry points at the page just added. Ids 12 and 26 always get menu entries;
				// the later school pages only get one when no earlier one in the chain is enabled.
				dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF9.class, i, pageMenus.size()-1));
			}
			if (list.contains(26)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF9New.class, i, pageMenus.size()));
				dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF9New.class, i, pageMenus.size()-1));
			}
			if (list.contains(7)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF10.class, i, pageMenus.size()));
				// For each period, only the first enabled of ids 7, 18 and 19 gets a menu entry,
				// and only when 12 is off. The others are still in pageMenus and are reached with
				// the arrows.
				if(!list.contains(12)){
					dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF10.class, i, pageMenus.size()-1));
				}
			}
			if (list.contains(18)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF11.class, i, pageMenus.size()));
				if(!list.contains(7) && !list.contains(12)){
					dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF11.class, i, pageMenus.size()-1));
				}
			}
			if (list.contains(19)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF12.class, i, pageMenus.size()));
				if(!list.contains(7) && !list.contains(12) && !list.contains(18)){
					dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在学校", ChengzhangF12.class, i, pageMenus.size()-1));
				}
			}
			if (list.contains(8)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在家里", ChengzhangF13.class, i, pageMenus.size()));
				// The home pages follow the same rule: 8 always gets a menu entry, 20 only without
				// 8, and 21 only without 8 and 20.
				dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在家里", ChengzhangF13.class, i, pageMenus.size()-1));
			}
			if (list.contains(20)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在家里", ChengzhangF14.class, i, pageMenus.size()));
				if(!list.contains(8)){
					dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在家里", ChengzhangF14.class, i, pageMenus.size()-1));
				}
			}
			if (list.contains(21)){
				pageMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在家里", ChengzhangF15.class, i, pageMenus.size()));
				if(!list.contains(8) & !list.contains(20)){
					dialogMenus.add(new ChengzhangMenuBean2(0, "第" + (i+1) + "期 我在家里", ChengzhangF15.class, i, pageMenus.size()-1));
				}
			}
		}
		
		// Id 27 adds three pages but only the first gets a menu entry; the other two are reached
		// by paging on from it.
		if (list.contains(27)){
			pageMenus.add(new ChengzhangMenuBean2(0, "期末总评", ChengzhangF21.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "期末总评", ChengzhangF21.class, -1, pageMenus.size()-1));
			pageMenus.add(new ChengzhangMenuBean2(0, "健康档案", ChengzhangF22.class, -1, pageMenus.size()));
			pageMenus.add(new ChengzhangMenuBean2(0, "我长大了", ChengzhangF23.class, -1, pageMenus.size()));
		}
		if (list.contains(30)){
			pageMenus.add(new ChengzhangMenuBean2(0, "期末评语", ChengzhangF26.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "期末评语", ChengzhangF26.class, -1, pageMenus.size()-1));
		}
		if (list.contains(28)){
			pageMenus.add(new ChengzhangMenuBean2(0, "班级荣誉", ChengzhangF24.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "班级荣誉", ChengzhangF24.class, -1, pageMenus.size()-1));
		}
		if (list.contains(29)){
			pageMenus.add(new ChengzhangMenuBean2(0, "毕业留影", ChengzhangF25.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "毕业留影", ChengzhangF25.class, -1, pageMenus.size()-1));
		}
		if (list.contains(10)){
			pageMenus.add(new ChengzhangMenuBean2(0, "假期嘱咐", ChengzhangF18.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "假期嘱咐", ChengzhangF18.class, -1, pageMenus.size()-1));
		}
		if (list.contains(17)){
			pageMenus.add(new ChengzhangMenuBean2(0, "假期安排", ChengzhangF19.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "假期安排", ChengzhangF19.class, -1, pageMenus.size()-1));
		}
		if (list.contains(11)){
			pageMenus.add(new ChengzhangMenuBean2(0, "封底", ChengzhangF20.class, -1, pageMenus.size()));
			dialogMenus.add(new ChengzhangMenuBean2(0, "封底", ChengzhangF20.class, -1, pageMenus.size()-1));
		}
		// The cover is shown at start; when the school turned it off, the first enabled page
		// replaces it, so that page 0 is the one on screen.
		if (!list.contains(1) && pageMenus.size() > 0) {
			currentPage = -1;
			onClick(btnRight);
		}
		// Runs after both lists are filled, so the menu shows the final set of entries.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Resets the growth state kept on MainLogic so the next opening starts empty.
		super.onDestroy();
		MainLogic.getIns().setGrowthCurStudent(null);
		MainLogic.getIns().setGrowthFamilyInfo(null);
		// Only when the stored root value is 2 is the chosen term replaced with an empty bean.
		if(ConfigApp.getConfig().getInt("root",-1)==2){
			MainLogic.getIns().setChooseTerm(new ChengZhangTermBean());
		}
		MainLogic.getIns().getGrowthStudents().clear();
		MainLogic.getIns().getGrowthTeachers().clear();
		MainLogic.getIns().setAtHomeList(null);
		MainLogic.getIns().setAtSchoolList(null);
		MainLogic.getIns().setGrowthHealth(null);
		MainLogic.getIns().setGrowthHoliday(null);
		MainLogic.getIns().setGrowthHolidayPlan(null);
		MainLogic.getIns().setGrowthHolidayWish(null);
		MainLogic.getIns().setGrowthSign(null);
		MainLogic.getIns().setGrowthCurStudent(null);
		MainLogic.getIns().setGrowthSchoolInfo(null);
		// Removing callbacks drops any menu swap still waiting out its 300 ms delay; nulling the
		// field makes sendHandlerMessage a no-op.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		pageMenus.clear();
		System.gc();
	}

	/**
	 * Also called directly by initPage with btnRight to load page 0 when the cover is disabled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt1:
			onBackPressed();
			break;
		case R.id.bt3:
			dialogLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.bt4:
			if (f != null) {
				f.goToEdit();
			}
			break;
		case R.id.dialogLayout:
			dialogLayout.setVisibility(View.GONE);
			break;
		case R.id.btLeft:
			// The arrow is disabled while its step runs and enabled again after refreshBottom.
			btnLeft.setEnabled(false);
			// At index 0 nothing loads, but the colours are still refreshed. For example, from
			// currentPage 3 this loads pageMenus[2] with tag "2" and sets currentPage to 2.
			if (currentPage > 0) {
				ChengzhangMenuBean2 bean = pageMenus.get(currentPage - 1);
				Class classType = bean.getFclass();
				try {
					switch (bean.getPage()) {
					case -1:
						ft = fm.beginTransaction();
						f = (ChengzhangNewBaseFragment) classType.newInstance();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.replace(R.id.fragment, f, (currentPage-1)+"");
						ft.commit();
						if(f.getEdit()){
							bt4.setVisibility(View.VISIBLE);
						} else {
							bt4.setVisibility(View.GONE);
						}
						// currentPage changes only after the commit; if the new instance cannot be
						// created, the exception is printed and the index stays put.
						currentPage--;
						break;
					default:
						ft = fm.beginTransaction();
						f = (ChengzhangNewBaseFragment) classType.newInstance();
						f.setPage(bean.getPage());
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.replace(R.id.fragment, f, (currentPage-1)+"");
						ft.commit();
						if(f.getEdit()){
							bt4.setVisibility(View.VISIBLE);
						} else {
							bt4.setVisibility(View.GONE);
						}
						currentPage--;
						break;
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			refreshBottom();
			btnLeft.setEnabled(true);
			break;
		case R.id.btRight:
			btnRight.setEnabled(false);
			// The upper bound is size-1. When initPage sets currentPage to -1, this check passes
			// for any non-empty list and loads index 0.
			if (currentPage < pageMenus.size() - 1) {
				ChengzhangMenuBean2 bean = pageMenus.get(currentPage + 1);
				Class classType = bean.getFclass();
				try {
					switch (bean.getPage()) {
					case -1:
						ft = fm.beginTransaction();
						f = (ChengzhangNewBaseFragment) classType.newInstance();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.replace(R.id.fragment, f, (currentPage+1)+"");
						ft.commit();
						if(f.getEdit()){
							bt4.setVisibility(View.VISIBLE);
						} else {
							bt4.setVisibility(View.GONE);
						}
						currentPage++;
						break;
					default:
						ft = fm.beginTransaction();
						f = (ChengzhangNewBaseFragment) classType.newInstance();
						f.setPage(bean.getPage());
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.replace(R.id.fragment, f, (currentPage+1)+"");
						ft.commit();
						if(f.getEdit()){
							bt4.setVisibility(View.VISIBLE);
						} else {
							bt4.setVisibility(View.GONE);
						}
						currentPage++;
						break;
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			refreshBottom();
			btnRight.setEnabled(true);
			break;

		default:
			break;
		}
	}
	
	// ************************ Handler
	
	public static void sendHandlerMessage(int what, Object object){
		// Safe to call at any time; messages sent before initHandler or after onDestroy are
		// dropped.
		if(handler != null){
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The handler only reads msg.what; its real use in this class is running the delayed menu
	 * swap.
	 */
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
			}
		};
	}
	
	/**
	 * Builds the request body as one JSON string in a form field named params, naming the business
	 * method, the school, the chosen term and the grade.
	 */
	private void reqForMenuBean() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// When the stored root value is 0, the school id comes from the current school in
			// MainLogic. Any other value, including the -1 default, uses the stored schoolId, or
			// an empty string if none is stored.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			param.put("biz", "com.api.v6.grow.item.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://server.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try{
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					// Code "0" is success. Any other code shows the server's message as a toast
					// and builds no pages.
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")){
						if (data != null){
							JSONArray array = data.optJSONArray("items");
							List<Integer> list = new ArrayList<Integer>();
							// An item is kept only when its sgi_stt is 0; its gim_id is the id
							// that initPage checks. A missing items array gives an empty list,
							// which still reaches initPage.
							for (int i = 0; array != null && i < array.length(); i++) {
								JSONObject jobj = array.optJSONObject(i);
								if(jobj.optInt("sgi_stt") == 0){
									list.add(jobj.optInt("gim_id"));
								}
							}
							// If data is absent on success, initPage is never called and the book
							// stays on the cover with empty menus.
							initPage(list);
						}
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				if (exception != null) {
					exception.printStackTrace();
				}
				// The network-unreachable error text gets the network error string; any other
				// failure gets the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}

		});
	}
	
	/**
	 * Results go to the fragment on screen, so a result that arrives after paging reaches the new
	 * page, not the one that started the request.
	 */
	@Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	f.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * An arrow is grey (#666666) at its end of the sequence and pink (#ff4493) otherwise. For
	 * example, with 7 pages, index 0 greys the left arrow and index 6 greys the right one.
	 */
	private void refreshBottom() {
		if (currentPage == 0) {
			btnLeft.setTextColor(Color.parseColor("#666666"));
		} else {
			btnLeft.setTextColor(Color.parseColor("#ff4493"));
		}
		if (currentPage == pageMenus.size() - 1) {
			btnRight.setTextColor(Color.parseColor("#666666"));
		} else {
			btnRight.setTextColor(Color.parseColor("#ff4493"));
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/**
	 * A single tap on the background shows or hides the bottom arrow bar.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(bottom.getVisibility() == View.VISIBLE){
			bottom.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Needs more than 100 px of horizontal travel. A swipe from x=400 to x=250 (150 px leftward)
	 * calls flingRight to go to the next page; the reverse direction goes back. Shorter swipes
	 * change nothing but still refresh the colours.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(e1.getX()-e2.getX()>100){
			flingRight();
		} else if(e2.getX()-e1.getX()>100){
			flingLeft();
		}
		refreshBottom();
		return false;
	}
	
	/**
	 * This is the same move as the left arrow, with slide animations instead of a fade. It does
	 * not call refreshBottom itself; onFling repaints the arrow colours afterwards.
	 */
	private void flingLeft(){
		// Same bounds as the left arrow: at index 0 nothing loads.
		if (currentPage > 0) {
			ChengzhangMenuBean2 bean = pageMenus.get(currentPage - 1);
			Class classType = bean.getFclass();
			try {
				switch (bean.getPage()) {
				case -1:
					ft = fm.beginTransaction();
					f = (ChengzhangNewBaseFragment) classType.newInstance();
					// The animation order is enter, exit, pop enter, pop exit: the new page slides
					// in from the left while the old one slides out to the right.
					ft.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					ft.replace(R.id.fragment, f, (currentPage-1)+"");
					ft.commit();
					if(f.getEdit()){
						bt4.setVisibility(View.VISIBLE);
					} else {
						bt4.setVisibility(View.GONE);
					}
					currentPage--;
					break;
				default:
					ft = fm.beginTransaction();
					f = (ChengzhangNewBaseFragment) classType.newInstance();
					f.setPage(bean.getPage());
					ft.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					ft.replace(R.id.fragment, f, (currentPage-1)+"");
					ft.commit();
					if(f.getEdit()){
						bt4.setVisibility(View.VISIBLE);
					} else {
						bt4.setVisibility(View.GONE);
					}
					currentPage--;
					break;
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirrors flingLeft: it loads pageMenus[currentPage+1] with slide animations and leaves colour
	 * refreshing to onFling.
	 */
	private void flingRight(){
		if (currentPage < pageMenus.size() - 1) {
			ChengzhangMenuBean2 bean = pageMenus.get(currentPage + 1);
			Class classType = bean.getFclass();
			try {
				switch (bean.getPage()) {
				case -1:
					ft = fm.beginTransaction();
					f = (ChengzhangNewBaseFragment) classType.newInstance();
					// The new page enters from the right and the old one leaves to the left,
					// matching a leftward swipe.
					ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
					ft.replace(R.id.fragment, f, (currentPage+1)+"");
					ft.commit();
					if(f.getEdit()){
						bt4.setVisibility(View.VISIBLE);
					} else {
						bt4.setVisibility(View.GONE);
					}
					currentPage++;
					break;
				default:
					ft = fm.beginTransaction();
					f = (ChengzhangNewBaseFragment) classType.newInstance();
					f.setPage(bean.getPage());
					ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
					ft.replace(R.id.fragment, f, (currentPage+1)+"");
					ft.commit();
					if(f.getEdit()){
						bt4.setVisibility(View.VISIBLE);
					} else {
						bt4.setVisibility(View.GONE);
					}
					currentPage++;
					break;
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each event goes to the detector, and returning false lets the container's normal touch
	 * handling run as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}
	
}
