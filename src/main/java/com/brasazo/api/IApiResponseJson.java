/*
 * Callbacks for postHttpJson: parsed reply or error, then onfinish.
 */
package com.brasazo.api;

import org.json.JSONObject;

public interface IApiResponseJson {

	public void onResponse(JSONObject response);

	public void onErrorResponse();
	public void onfinish();

}
