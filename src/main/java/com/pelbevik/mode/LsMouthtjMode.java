/*
 * Keeps one shared LsmouthtjBean for the whole process. Each paseData call replaces it with a new
 * bean that Gson builds from a JSON response, and presenters read it back through getHistoryBean.
 */
package com.pelbevik.mode;

import com.code.check.mode.IBaseMode;
import com.code.check.utils.GsonUtil;
import com.pelbevik.bean.LsmouthtjBean;

public class LsMouthtjMode implements IBaseMode {
	private static final LsMouthtjMode ourInstance = new LsMouthtjMode();
	public LsmouthtjBean getHistoryBean() {
		return historyBean;
	}

	public void setHistoryBean(LsmouthtjBean historyBean) {
		this.historyBean = historyBean;
	}

	LsmouthtjBean historyBean;
	public static LsMouthtjMode getInstance() {
		return ourInstance;
	}

	private LsMouthtjMode() {
	}

	@Override
	public void paseData(String data) {
		// The old bean is dropped, not merged, so readers see only the latest response.
		historyBean = GsonUtil.getGson().fromJson(data, LsmouthtjBean.class);
	}
}
