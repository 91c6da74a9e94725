/*
 * Keeps one shared XstjlistBean for the whole process. Each paseData call replaces it with a new
 * bean that Gson builds from a JSON response, and XstjtjlistPresent's adapter reads it back.
 */
package com.pelbevik.mode;

import com.code.check.mode.IBaseMode;
import com.code.check.utils.GsonUtil;
import com.pelbevik.bean.XstjlistBean;

public class XstjlistMode implements IBaseMode {
	private static final XstjlistMode ourInstance = new XstjlistMode();
	public XstjlistBean getHistoryBean() {
		return historyBean;
	}

	public void setHistoryBean(XstjlistBean historyBean) {
		this.historyBean = historyBean;
	}

	XstjlistBean historyBean;
	public static XstjlistMode getInstance() {
		return ourInstance;
	}

	private XstjlistMode() {}

	@Override
	public void paseData(String data) {
		// The old bean is dropped, not merged, so readers see only the latest response.
		historyBean = GsonUtil.getGson().fromJson(data, XstjlistBean.class);
	}
}
