/*
 * An Activity that only shows the acticity_qzp layout when created.
 */
package com.tw.zentavio.view;

import android.app.Activity;
import android.os.Bundle;

import com.example.wkevolve.act.R;

public class QzpActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_qzp);
		
	}

}
