/*
 * onCreate reads the product from the intent and fills the views once. onClick handles back, the
 * cart screen, the picture viewer and the quantity stepper. addToCart merges the chosen quantity
 * into the local cart table through Select and Model.save, then closes the screen with a SUCCESS
 * result.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.CommodityBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面 -- 商品详情: name, price, description, time of validity and pictures of a product (extra
 * "cb"), with the count of an order (extra "count"); from the shop (extra "isShowbottom") a
 * quantity goes into the cart.
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {
	private CommodityBean cb;
	private TextView numTv;
	/**
	 * The quantity to add; the stepper keeps it at 1 or more.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_detail_layout);
		// The intent must carry extras, with "cb" holding a CommodityBean.
		cb = (CommodityBean) getIntent().getExtras().getSerializable("cb");
		initView();
	}

	private void initView() {
		((ImageButton) findViewById(R.id.leftBtn)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.rightBtn)).setOnClickListener(this);
		ImageView img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);
		// An empty or "null" image url is passed as null, so Picasso makes no request and shows
		// the placeholder.
		Picasso.with(context).load(StringUtil.isStringEmpty(cb.getShowImg()) ? null : cb.getShowImg())
				.placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img);
		((TextView) findViewById(R.id.name)).setText(cb.getName());
		((TextView) findViewById(R.id.price)).setText(getString(R.string.rmb) + cb.getPrice());
		((TextView) findViewById(R.id.content)).setText(cb.getContent());
		((TextView) findViewById(R.id.time)).setText(cb.isState() && !StringUtil.isStringEmpty(cb.getExpireTime())
				? "有效期：" + cb.getEffectTime() + " 至 " + cb.getExpireTime() : "");
		TextView count = (TextView) findViewById(R.id.count);
		// Visible only when the launcher passed "count"; the 0 default is never shown.
		count.setText("数量：" + getIntent().getIntExtra("count", 0));
		count.setVisibility(getIntent().hasExtra("count") ? View.VISIBLE : View.GONE);
		((LinearLayout) findViewById(R.id.bottom))
				.setVisibility(getIntent().getBooleanExtra("isShowbottom", false) ? View.VISIBLE : View.GONE);
		numTv = (TextView) findViewById(R.id.num);
		findViewById(R.id.minus).setOnClickListener(this);
		findViewById(R.id.plus).setOnClickListener(this);
		findViewById(R.id.addBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			startActivity(new Intent(context, ShopCartActivity.class));
			break;
		case R.id.img:
			List<ImageEntity> list = new ArrayList<ImageEntity>();
			// Each image url becomes an ImageEntity; PictureShowActivity takes the list from
			// MainLogic, so it is stored before the viewer starts.
			for (String url : cb.getImgs()) {
				list.add(new ImageEntity(url));
			}
			// With no images, a tap on the picture does nothing.
			if (list.size() > 0) {
				MainLogic.getIns().setBigImageEntites(list);
				startActivity(new Intent(context, PictureShowActivity.class));
			}
			break;
		case R.id.minus:
			// Floors at 1: from 3 it goes to 2, and from 1 it stays at 1.
			num = num > 1 ? num - 1 : 1;
			numTv.setText(String.valueOf(num));
			break;
		case R.id.plus:
			num++;
			numTv.setText(String.valueOf(num));
			break;
		case R.id.addBtn:
			addToCart();
			break;
		default:
			break;
		}
	}

	/** Adds the quantity to the user's cart row of this product, made when there is none. */
	private void addToCart() {
		// The user's id from the config, or "" when none is stored.
		String userId = ConfigApp.getConfig().getString("Id", "");
		// Looks up this user's row for the product, so that repeated adds raise one row's count
		// instead of adding new rows.
		ShopCartBean scb = new Select().from(ShopCartBean.class)
				.where("userId = ? and comId = ?", userId, cb.getId()).executeSingle();
		// A new row copies the product's details so that the cart can show it without the
		// CommodityBean.
		if (scb == null) {
			scb = new ShopCartBean();
			scb.setUserId(userId);
			scb.setComId(cb.getId());
			scb.setName(cb.getName());
			scb.setPrice(cb.getPrice());
			scb.setContent(cb.getContent());
			scb.setEffectTime(cb.getEffectTime());
			scb.setExpireTime(cb.getExpireTime());
			scb.setShowImg(cb.getShowImg());
			scb.setState(cb.isState());
			scb.setType(cb.getType());
		}
		// Adds to any quantity already in the cart; for example, 2 in the cart plus num 3 gives 5.
		// save updates a loaded row, since it has an id, and inserts a new one.
		scb.setCount(scb.getCount() + num);
		scb.save();
		Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
		// Tells the screen that opened this one that the cart changed.
		setResult(AppApplication.RESULT_CODE.SUCCESS);
		finish();
	}
}
