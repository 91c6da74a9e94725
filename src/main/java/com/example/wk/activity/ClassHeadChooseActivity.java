/*
 * Shows a two-pane grade and class picker built from MainLogic's school grade list, then opens a
 * follow-up screen for the chosen class. initData turns that list into GradeInfo and ClassInfo
 * objects keyed by list index and stores them back in MainLogic for the two adapters. Tapping a
 * grade marks it, collects the classes whose grade id equals its index and refreshes the class
 * pane. Tapping a class stores it as MainLogic's current class and starts the screen picked by the
 * "type" extra. Leaving through back clears the grade and class data kept in MainLogic.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.adapter.ClassHeadChooseAdapter;
import com.example.wk.adapter.GradeHeadChooseAdapter;
import com.example.wk.bean.ClassInfo;
import com.example.wk.bean.GradeInfo;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择
 *
 */
public class ClassHeadChooseActivity extends BaseActivity implements View.OnClickListener{

	/** 年级Adapter**/
	private GradeHeadChooseAdapter gradeHeadChooseAdapter;
	/** 班级Adapter**/
	private ClassHeadChooseAdapter classHeadChooseAdapter;
	/** 年级**/
	private ListView gradeListview;
	/** 班级**/
	private ListView classListview;
	/** 左按钮 **/
	private ImageButton leftBtn;
	/** 班级集合**/
	private List<ClassInfo> clist;
	/** 当前班级的集合**/
	List<ClassInfo> curClassList;
	/** 跳转意图**/
	private Intent intent;
	/** 进入班级选择的类型**/
	private int type;
	private TextView wk;
	/**
	 * Read from the "isChengzhang" extra and passed on only to the student list screen.
	 */
	private boolean isChengzhang;
	private String selectGradename;
	private Context context;
	private int grandePosition;

	/**
	 * handleMessage is empty, so messages sent to this handler have no effect.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Values of the "type" extra that choose which screen a class tap opens; any other value opens
	 * nothing.
	 */
	public static final int NOTICE=1000;
	public static final int STUDENTINFO=1001;
	public static final int COURSE=1002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classheadchoose);
		// Set before initData, which builds the adapters with it.
		context=this;
		gradeListview=(ListView) findViewById(R.id.gragelistview);
		classListview=(ListView) findViewById(R.id.classlistview);
		gradeHeadChooseAdapter=new GradeHeadChooseAdapter(this);
		classHeadChooseAdapter=new ClassHeadChooseAdapter(this);
		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		wk=(TextView) findViewById(R.id.wk);
		type=getIntent().getIntExtra("type", 0);
		isChengzhang = getIntent().getBooleanExtra("isChengzhang",false);
		initData();
		gradeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type 0 goes to the tapped grade and 1 to every other grade, so exactly one grade
				// is marked at a time.
				MainLogic.getIns().getGradeInfo()[position].setType(0);
				selectGradename=MainLogic.getIns().getGradeInfo()[position].getName();
				for (int i = 0; i < MainLogic.getIns().getGradeInfo().length; i++) {
					if(i!=position){
						MainLogic.getIns().getGradeInfo()[i].setType(1);
					}
				}
				gradeHeadChooseAdapter.notifyDataSetChanged();
				// A fresh list on each tap, so the class click handler below indexes the classes
				// of the latest grade.
				curClassList=new ArrayList<ClassInfo>();
				for (int i = 0; i < clist.size(); i++) {
					// Grade ids are list indices stored as strings. For example, position 2
					// matches classes with grade id "2".
					if(clist.get(i).getGradeId().equals(position+"")){
						clist.get(i).setGrandeName(selectGradename);
						curClassList.add(clist.get(i));
					}

				}
				classHeadChooseAdapter.setClassinfo(curClassList);
				classHeadChooseAdapter.notifyDataSetChanged();
			}
		});
		classListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (type) {
				case NOTICE://班级公告点击事件
					MainLogic.getIns().setCurClass(curClassList.get(position));
					intent=new Intent(ClassHeadChooseActivity.this,ClassNoticeMainActivity.class);
					startActivity(intent);
					break;
				case STUDENTINFO://学生信息点击事件
					MainLogic.getIns().setCurClass(curClassList.get(position));
					intent=new Intent(ClassHeadChooseActivity.this,StudentListActivity.class);
					intent.putExtra("isChengzhang",isChengzhang);
					startActivity(intent);
					break;
				case COURSE://课程管理
					MainLogic.getIns().setCurClass(curClassList.get(position));
                    intent = new Intent(ClassHeadChooseActivity.this, CourseNewActivity.class);
                    startActivity(intent);
					break;
				default:
					break;
				}
			}

		});
		// Simulates a tap on the first grade so its classes show on entry; the length check keeps
		// an empty grade array from being clicked.
		if(MainLogic.getIns().getGradeInfo().length > 0) gradeListview.performItemClick(null,0,0);
	}
	private void initData(){
		gradeHeadChooseAdapter=new GradeHeadChooseAdapter(context);
		classHeadChooseAdapter=new ClassHeadChooseAdapter(context);
		GradeInfo[] gradeList=null;
		if(MainLogic.getIns().getSglist().size()!=0){
			// The array holds one fewer grade than getSglist has entries, so the last entry yields
			// no grade and none of its classes. For example, 4 entries give grades 0 to 2.
			gradeList=new GradeInfo[MainLogic.getIns().getSglist().size()-1];
		}else{
			gradeList=new GradeInfo[0];
		}
		clist=new ArrayList<ClassInfo>();

		for (int i = 0; i < gradeList.length; i++) {
			GradeInfo g=new GradeInfo();
			g.setName(MainLogic.getIns().getSglist().get(i).getName());
			// The loop index becomes the id, which the grade click handler relies on for matching.
			g.setId(i+"");
			g.setType(1);
			gradeList[i]=g;
			for (int j = 0; j < MainLogic.getIns().getSglist().get(i).getClassList().size(); j++) {
				ClassInfo classInfo=new ClassInfo();
				classInfo.setClassName(MainLogic.getIns().getSglist().get(i).getClassList().get(j).getClassName());
				classInfo.setId(MainLogic.getIns().getSglist().get(i).getClassList().get(j).getClassId());
				classInfo.setGradeId(i+"");
				clist.add(classInfo);
			}
		}
		// Stored in MainLogic because the grade click handler reads grades back from there rather
		// than from gradeList.
		MainLogic.getIns().setGradeInfo(gradeList);
		MainLogic.getIns().setClassInfos(clist);
		gradeListview.setAdapter(gradeHeadChooseAdapter);
		classListview.setAdapter(classHeadChooseAdapter);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Clears the shared grade and class state so a later visit rebuilds it in initData.
		MainLogic.getIns().setGradeInfo(null);
		MainLogic.getIns().setClassInfo(null);
		MainLogic.getIns().getClassInfos().clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Routes the toolbar back button through the same cleanup as the system back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
