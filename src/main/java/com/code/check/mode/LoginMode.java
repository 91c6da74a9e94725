/*
 * Stores the login response and credentials in ConfigApp's preferences and rebuilds a UserBean
 * from them on request.
 */
package com.code.check.mode;

import com.c.util.StringUtil;
import com.code.check.bean.UserBean;
import com.code.check.utils.GsonUtil;
import com.example.wk.util.ConfigApp;

public class LoginMode {
    private static LoginMode ins = new LoginMode();

    public static LoginMode getIns() {
        return ins;
    }

    /**
     * Each value gets its own edit and commit, so three separate writes happen in sequence.
     */
    public void saveMode(String data, String name, String password) {
        ConfigApp.getConfig().edit().putString("userBean", data).commit();
        ConfigApp.getConfig().edit().putString("name", name).commit();
        ConfigApp.getConfig().edit().putString("password", password).commit();
    }

    public UserBean getUserBean() {
        String data = ConfigApp.getConfig().getString("userBean", "");
        UserBean u;
        // With nothing saved, a blank UserBean is used so the name and password can still be set
        // on it.
        if (StringUtil.isStringEmpty(data))
            u = new UserBean();
        else
            u = GsonUtil.getGson().fromJson(data, UserBean.class);
        String name=ConfigApp.getConfig().getString("name", "");
        String password=ConfigApp.getConfig().getString("password", "");
        u.setName(name);
        u.setPassWord(password);
        return u;
    }

    /**
     * The name is kept, so getUserBean after clear returns a blank bean that still carries the
     * last name.
     */
    public void clear() {
        ConfigApp.getConfig().edit().putString("userBean", "").commit();
        ConfigApp.getConfig().edit().putString("password", "").commit();
    }
}
