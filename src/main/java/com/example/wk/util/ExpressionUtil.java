package com.example.wk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.example.wkevolve.act.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face codes in a text (f001 to f085, matched by the caller's pattern) as their pictures.
 * A code without a picture stays as text.
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String text, String zhengze) {
		SpannableString spannableString = new SpannableString(text);
		Matcher matcher = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(spannableString);
		while (matcher.find()) {
			try {
				int resId = Integer.parseInt(R.drawable.class.getDeclaredField(matcher.group()).get(null).toString());
				Drawable drawable = context.getResources().getDrawable(resId);
				int size = DensityUtil.dip2px(context, 20);
				drawable.setBounds(0, 0, size, size);
				spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (NoSuchFieldException e) {
				// no picture for this code: it stays as text
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return spannableString;
	}
}
