/*
 * Registers edutainment handlers: listing types and items, with each item flagged if the caller
 * stored it; a detail call that increments etm_visite_count; and creating, listing and removing
 * the caller's favourites.
 */
package stub.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Edutainment (寓教于乐): the types (edu_type), their stories and audio items (edu_item, etm_voice
 * an audio file the stand-in serves) and each user's favourites of them (favorite, ufe_source "0").
 */
class RecreationApi {

	static void register(final Backend b) {
		b.on("com.api.v1.edutainment.type.find", call -> Backend.items(b.store.table("edu_type")));
		b.on("com.api.v1.edutainment.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : b.store.find("edu_item", "etm_type", call.str("etm_type"))) {
				boolean stored = b.store.one("favorite", "usr_id", call.userId(), "ufe_source_id", item.optString("etm_id")) != null;
				rows.add(new JSONObject(item.toString()).put("is_stored", stored ? 1 : 0));
			}
			return Backend.page(call, rows);
		});
		b.on("com.api.v1.edutainment.detail", call -> {
			JSONObject item = b.store.one("edu_item", "etm_id", call.str("etm_id"));
			if (item == null) {
				throw new ApiError("2", "该内容已下架");
			}
			item.put("etm_visite_count", item.optInt("etm_visite_count") + 1);
			return new JSONObject().put("etm_title", item.optString("etm_title")).put("etm_content", item.optString("etm_content"));
		});
		b.on("com.api.v1.user.favorite.create", call -> {
			String id = call.require("ufe_source_id", "请选择收藏的内容");
			if (b.store.one("favorite", "usr_id", call.userId(), "ufe_source_id", id) != null) {
				throw new ApiError("2", "该收藏已存在");
			}
			b.store.insert("favorite", new JSONObject().put("ufe_id", b.store.newId()).put("usr_id", call.userId())
					.put("ufe_source", call.str("ufe_source")).put("ufe_source_id", id));
			return null;
		});
		b.on("com.api.v1.user.favorite.edutainment.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : b.store.find("favorite", "usr_id", call.userId(), "ufe_source", "0")) {
				JSONObject item = b.store.one("edu_item", "etm_id", f.optString("ufe_source_id"));
				if (item != null) {
					rows.add(new JSONObject(item.toString()).put("ufe_id", f.optString("ufe_id")));
				}
			}
			return Backend.page(call, rows);
		});
		b.on("com.api.v1.user.favorite.remove", call -> {
			if (b.store.find("favorite", "usr_id", call.userId(), "ufe_id", call.str("ufe_id")).isEmpty()) {
				throw new ApiError("2", "收藏不存在");
			}
			b.store.remove("favorite", "ufe_id", call.str("ufe_id"));
			return null;
		});
	}
}
