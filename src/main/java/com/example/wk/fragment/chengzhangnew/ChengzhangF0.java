/*
 * Shows a header card for the chosen term: class, term, grade, student name, school and a
 * round-cornered avatar, all filled once when the view is inflated. onCreate stores the host
 * activity as context, and onCreateView inflates cznp0 and passes it to initView, which reads the
 * chosen term and student from MainLogic and stored values from ConfigApp. The integer stored
 * under "root" decides where grade, name, school and the avatar URL come from. Every avatar bitmap
 * shown, loaded or placeholder, is scaled to 250 by 250 and passed through
 * BitmapCuter.toRoundCorner.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activity.ChengzhangPagerActivity4;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.BitmapCuter;
import com.example.wk.util.BitmapUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wk.util.WindowUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * For root values 0, 1 and 2, initView casts getActivity() to ChengzhangPagerActivity4 to reach
 * its abl loader, so any other host activity throws ClassCastException.
 */
public class ChengzhangF0 extends ChengzhangNewBaseFragment
		implements View.OnClickListener {
	/**
	 * Set in onCreate, so it is null before then; initView and setPhoto depend on it.
	 */
	private Context context;
	private TextView schoolTv;
	private TextView classTv;
	private TextView gradeTv;
	private TextView nameTv;
	private TextView timeTv;
	private ImageView headImg;
	private ImageView headkuang;

	private Bitmap icon_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a null parent, nothing is attached here and the layout params of cznp0 are not
		// resolved against container; the fragment system adds the returned view.
		View view = inflater.inflate(R.layout.cznp0, null);
		this.initView(view);
		return view;
	}

	private void initView(View view) {
		// Decoded before any avatar request so that every fallback branch below, including those
		// inside the loader callbacks, can scale it.
		icon_loading = BitmapUtil.getBitmapById(context,
				R.drawable.icon_loading, -1,
				WindowUtil.getScreenSize(getActivity()));
		headImg = (ImageView) view.findViewById(R.id.headImg);
		classTv = (TextView) view.findViewById(R.id.classTv);
		// Class and term text are set outside the switch, so they appear for every root value,
		// including the -1 default.
		classTv.setText(MainLogic.getIns().getChooseTerm().cls_name);
		gradeTv = (TextView) view.findViewById(R.id.gradeTv);
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		schoolTv = (TextView) view.findViewById(R.id.schoolTv);
		timeTv = (TextView) view.findViewById(R.id.timeTv);
		// Adding "" makes this string concatenation, joining year and term text with no separator.
		timeTv.setText(MainLogic.getIns().getChooseTerm().year + ""
				+ MainLogic.getIns().getChooseTerm().term_content);
		// 0 takes everything from MainLogic, 1 takes the school name from stored schoolName
		// instead, and 2 reads grade, name, school and avatar URL from stored config, each
		// defaulting to an empty string.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			gradeTv.setText(MainLogic.getIns().getChooseTerm().grade_name);
			nameTv.setText(MainLogic.getIns().getGrowthCurStudent().getName());
			schoolTv.setText(MainLogic.getIns().getCurSchool().getName());
			// The loader returns a bitmap directly and may also pass one to the callback; both
			// paths scale to 250x250 and round with half the width, 125, as the corner argument.
			Bitmap head = ((ChengzhangPagerActivity4) getActivity()).abl
					.loadBitmap(
							headImg,
							MainLogic.getIns().getGrowthCurStudent()
									.getGravatar(), new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										Bitmap bit = Bitmap
												.createScaledBitmap(bitmap,
														250, 250, true);
										bit = BitmapCuter.toRoundCorner(bit,
												bit.getWidth() / 2);
										headImg.setImageBitmap(bit);
									} else {
										try {
											Bitmap bit = Bitmap
													.createScaledBitmap(
															icon_loading, 250,
															250, true);
											bit = BitmapCuter.toRoundCorner(bit,
													bit.getWidth() / 2);
											imageView.setImageBitmap(bit);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});

			// A null return shows the placeholder right away instead of leaving the view empty.
			if (head != null) {
				Bitmap bit = Bitmap.createScaledBitmap(head, 250, 250, true);
				bit = BitmapCuter.toRoundCorner(bit, bit.getWidth() / 2);
				headImg.setImageBitmap(bit);
			} else {
				try {
					Bitmap bit = Bitmap.createScaledBitmap(icon_loading, 250,
							250, true);
					bit = BitmapCuter.toRoundCorner(bit, bit.getWidth() / 2);
					headImg.setImageBitmap(bit);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		// Avatar handling matches case 0; only the school name source differs.
		case 1:
			gradeTv.setText(MainLogic.getIns().getChooseTerm().grade_name);
			nameTv.setText(MainLogic.getIns().getGrowthCurStudent().getName());
			schoolTv.setText(ConfigApp.getConfig().getString(
					"schoolName", ""));
			Bitmap head1 = ((ChengzhangPagerActivity4) getActivity()).abl
					.loadBitmap(
							headImg,
							MainLogic.getIns().getGrowthCurStudent()
									.getGravatar(), new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										Bitmap bit = Bitmap
												.createScaledBitmap(bitmap,
														250, 250, true);
										bit = BitmapCuter.toRoundCorner(bit,
												bit.getWidth() / 2);
										headImg.setImageBitmap(bit);
									} else {
										try {
											Bitmap bit = Bitmap
													.createScaledBitmap(
															icon_loading, 250,
															250, true);
											bit = BitmapCuter.toRoundCorner(bit,
													bit.getWidth() / 2);
											imageView.setImageBitmap(bit);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});

			if (head1 != null) {
				Bitmap bit = Bitmap.createScaledBitmap(head1, 250, 250, true);
				bit = BitmapCuter.toRoundCorner(bit, bit.getWidth() / 2);
				headImg.setImageBitmap(bit);
			} else {
				try {
					Bitmap bit = Bitmap.createScaledBitmap(icon_loading, 250,
							250, true);
					bit = BitmapCuter.toRoundCorner(bit, bit.getWidth() / 2);
					headImg.setImageBitmap(bit);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 2:
			gradeTv.setText(ConfigApp.getConfig().getString("gradeName", ""));
			nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
			schoolTv.setText(ConfigApp.getConfig().getString(
					"schoolName", ""));
			Bitmap head2 = ((ChengzhangPagerActivity4) getActivity()).abl
					.loadBitmap(
							headImg,
							ConfigApp.getConfig().getString("avatar", ""),
							new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										Bitmap bit = Bitmap
												.createScaledBitmap(bitmap,
														250, 250, true);
										bit = BitmapCuter.toRoundCorner(bit,
												bit.getWidth() / 2);
										headImg.setImageBitmap(bit);
									} else {
										try {
											Bitmap bit = Bitmap
													.createScaledBitmap(
															icon_loading, 250,
															250, true);
											bit = BitmapCuter.toRoundCorner(bit,
													bit.getWidth() / 2);
											imageView.setImageBitmap(bit);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});

			if (head2 != null) {
				Bitmap bit = Bitmap.createScaledBitmap(head2, 250, 250, true);
				bit = BitmapCuter.toRoundCorner(bit, bit.getWidth() / 2);
				headImg.setImageBitmap(bit);
			} else {
				try {
					Bitmap bit = Bitmap.createScaledBitmap(icon_loading, 250,
							250, true);
					bit = BitmapCuter.toRoundCorner(bit, bit.getWidth() / 2);
					headImg.setImageBitmap(bit);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		// Any other value leaves grade, name, school and avatar as the layout defines them.
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * An empty path shows the loading drawable directly; otherwise Picasso shows it while loading
	 * and again if the load fails.
	 */
	private void setPhoto(String imgPath) {
		if (StringUtil.isStringEmpty(imgPath)) {
			Picasso.with(context).load(R.drawable.icon_loading).into(headImg);
		} else {
			Picasso.with(context) // Context
					.load(imgPath) // 图片URL地址
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(headImg); // 显示图片的ImageView
		}

	}
}
