/*
 * Keeps one shared XstjBean for the whole process. Each paseData call replaces it with a new bean
 * that Gson builds from a JSON response, and XstjPresent's adapter reads it back.
 */
package com.pelbevik.mode;

import com.code.check.mode.IBaseMode;
import com.code.check.utils.GsonUtil;
import com.pelbevik.bean.XstjBean;

public class XstjMode implements IBaseMode {
	private static final XstjMode ourInstance = new XstjMode();
	public XstjBean getHistoryBean() {
		return historyBean;
	}

	public void setHistoryBean(XstjBean historyBean) {
		this.historyBean = historyBean;
	}

	XstjBean historyBean;
	public static XstjMode getInstance() {
		return ourInstance;
	}

	private XstjMode() {
	}

	@Override
	public void paseData(String data) {
		// The old bean is dropped, not merged, so readers see only the latest response.
		historyBean = GsonUtil.getGson().fromJson(data, XstjBean.class);
	}
}
