/*
 * Holds the game id and key and turns them into a Base64-encoded JSON payload; any failure while
 * building yields an empty string.
 */
package com.galvarel.sdk.promotion;

import com.galvarel.promotion.web.ViewUtils;

import org.json.JSONObject;

public class YolooPromotionConfig {
	public String gameId;
	public String gameKey;

	public String toJsonPayload() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", gameId);
			jsonObject.put("gameKey", gameKey);

			return ViewUtils.base64Encode(jsonObject.toString());
		} catch (Exception e) {
		}

		return "";
	}
}
