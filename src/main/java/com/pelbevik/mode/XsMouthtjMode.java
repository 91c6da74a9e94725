/*
 * Keeps one shared XsmouthtjBean for the whole process. Each paseData call replaces it with a new
 * bean that Gson builds from a JSON response, and presenters read it back through getHistoryBean.
 */
package com.pelbevik.mode;

import com.code.check.mode.IBaseMode;
import com.code.check.utils.GsonUtil;
import com.pelbevik.bean.XsmouthtjBean;

public class XsMouthtjMode implements IBaseMode {
	private static final XsMouthtjMode ourInstance = new XsMouthtjMode();
	public XsmouthtjBean getHistoryBean() {
		return historyBean;
	}

	public void setHistoryBean(XsmouthtjBean historyBean) {
		this.historyBean = historyBean;
	}

	XsmouthtjBean historyBean;
	public static XsMouthtjMode getInstance() {
		return ourInstance;
	}

	private XsMouthtjMode() {
	}

	@Override
	public void paseData(String data) {
		// The old bean is dropped, not merged, so readers see only the latest response.
		historyBean = GsonUtil.getGson().fromJson(data, XsmouthtjBean.class);
	}
}
