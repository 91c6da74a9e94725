package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.AddUserActivity;
import com.example.wk.bean.UserBean;
import com.example.wkevolve.act.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

	@Test
	public void addAccount() throws Exception {
		loginAs("laoshi1");
		final AddUserActivity a = Robolectric.setupActivity(AddUserActivity.class);
		((EditText) a.findViewById(R.id.uname)).setText("jiazhang1");
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.loginin).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		UserBean row = new Select().from(UserBean.class).where("newuserId = ?", "2004").executeSingle();
		assertNotNull(row);
	}
}
