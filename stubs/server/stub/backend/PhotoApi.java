/*
 * Registers album handlers on the backend, with class albums, personal albums and their photos
 * kept as rows in b.store, listed newest first by comparing their time strings, and paged by
 * Backend.page. Creating a photo reads the call's "image" upload with ImageIO to record width and
 * height, which are 0 when it can't be decoded, and moves the album's modify time forward. Class
 * albums can be changed only by a role-"2" caller of their class, personal ones only by their
 * owner, and removing an album removes its photos. Favourites are grouped per day by the first ten
 * characters of ufp_date, and like and comment counts are fixed at zero.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Albums: class albums (tables class_album, class_photo), personal albums (user_album, user_photo)
 * and favourite photos (favorite_photo). A photo's file is the upload of its create call.
 */
class PhotoApi {

	static void register(final Backend b) {
		b.on("com.api.v1.class.album.new.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> albums = call.str("cls_id").isEmpty()
						? b.store.find("class_album", "sch_id", call.str("sch_id"))
						: b.store.find("class_album", "cls_id", call.str("cls_id"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject album : newestFirst(albums, "cam_modify_time")) {
					rows.add(classAlbum(b, album));
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v2.class.album.limit.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject album : newestFirst(b.store.find("class_album", "cls_id", call.str("cls_id")), "cam_modify_time")) {
					rows.add(classAlbum(b, album));
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v1.class.album.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.store.one("user", "usr_id", call.str("cam_creator"));
				if (user == null || !user.optString("usr_role").equals("2")) {
					throw new ApiError("2", "只有老师可以创建班级相册");
				}
				JSONObject album = new JSONObject().put("cam_id", b.store.newId())
						.put("cam_name", call.require("cam_name", "请输入相册主题")).put("cam_share", call.str("cam_share"))
						.put("cam_creator", user.optString("usr_id")).put("cls_id", user.optString("cls_id"))
						.put("sch_id", user.optString("sch_id")).put("cam_lat", call.str("cam_lat"))
						.put("cam_lng", call.str("cam_lng")).put("cam_location", call.str("cam_location"))
						.put("cam_create_time", now()).put("cam_modify_time", now()).put("cam_visit_count", "0");
				b.store.insert("class_album", album);
				return new JSONObject().put("cam_id", album.optString("cam_id"));
			}
		});
		b.on("com.api.v1.class.photo.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject album = b.store.one("class_album", "cam_id", call.str("cpo_album_id"));
				if (album == null) {
					throw new ApiError("2", "相册不存在");
				}
				JSONObject photo = photo(b, call, "cpo", album.optString("cam_id"));
				b.store.insert("class_photo", photo);
				album.put("cam_modify_time", now());
				return new JSONObject().put("cpo_id", photo.optString("cpo_id"));
			}
		});
		b.on("com.api.v2.class.photo.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				if (b.store.one("class_album", "cam_id", call.str("cam_id")) == null) {
					throw new ApiError("2", "相册不存在");
				}
				return Backend.page(call, photos(b.store.find("class_photo", "cpo_album_id", call.str("cam_id"))));
			}
		});
		b.on("com.api.v2.class.photo.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				for (String id : call.list("cpo_id")) {
					JSONObject photo = b.store.one("class_photo", "cpo_id", id);
					if (photo != null) {
						classTeacher(b, call, b.store.one("class_album", "cam_id", photo.optString("cpo_album_id")));
						b.store.remove("class_photo", "cpo_id", id);
					}
				}
				return null;
			}
		});
		b.on("com.api.v2.class.album.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject album = classTeacher(b, call, b.store.one("class_album", "cam_id", call.str("cam_id")));
				album.put("cam_name", call.require("cam_name", "请输入相册名称")).put("cam_share", call.str("cam_share"))
						.put("cam_modify_time", now());
				return null;
			}
		});
		b.on("com.api.v2.class.album.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject album = classTeacher(b, call, b.store.one("class_album", "cam_id", call.str("cam_id")));
				b.store.remove("class_photo", "cpo_album_id", album.optString("cam_id"));
				b.store.remove("class_album", "cam_id", album.optString("cam_id"));
				return null;
			}
		});
		b.on("com.api.v1.user.album.new.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				boolean self = call.str("isSelf").equals("0");
				JSONObject owner = b.store.one("user", "usr_id", call.str("usr_id"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject album : newestFirst(b.store.find("user_album", "uam_user_id", call.str("usr_id")), "uam_modify_time")) {
					if (self || album.optString("uam_share").equals("0")) {
						rows.add(userAlbum(b, album, owner));
					}
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v1.user.album.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				if (b.store.one("user", "usr_id", call.str("uam_user_id")) == null) {
					throw new ApiError("2", "用户不存在");
				}
				JSONObject album = new JSONObject().put("uam_id", b.store.newId())
						.put("uam_name", call.require("uam_name", "请输入相册主题")).put("uam_share", call.str("uam_share"))
						.put("uam_user_id", call.str("uam_user_id")).put("uam_create_time", now())
						.put("uam_modify_time", now()).put("uam_visit_count", "0");
				b.store.insert("user_album", album);
				return new JSONObject().put("uam_id", album.optString("uam_id"));
			}
		});
		b.on("com.api.v1.user.photo.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject album = owned(b, call, b.store.one("user_album", "uam_id", call.str("upo_album_id")));
				JSONObject photo = photo(b, call, "upo", album.optString("uam_id"));
				b.store.insert("user_photo", photo);
				album.put("uam_modify_time", now());
				return new JSONObject().put("upo_id", photo.optString("upo_id"));
			}
		});
		b.on("com.api.v2.user.photo.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				if (b.store.one("user_album", "uam_id", call.str("uam_id")) == null) {
					throw new ApiError("2", "相册不存在");
				}
				return Backend.page(call, photos(b.store.find("user_photo", "upo_album_id", call.str("uam_id"))));
			}
		});
		b.on("com.api.v2.user.photo.delete", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				for (String id : call.list("upo_id")) {
					JSONObject photo = b.store.one("user_photo", "upo_id", id);
					if (photo != null) {
						owned(b, call, b.store.one("user_album", "uam_id", photo.optString("upo_album_id")));
						b.store.remove("user_photo", "upo_id", id);
					}
				}
				return null;
			}
		});
		b.on("com.api.v2.user.album.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject album = owned(b, call, b.store.one("user_album", "uam_id", call.str("uam_id")));
				album.put("uam_name", call.require("uam_name", "请输入相册名称")).put("uam_share", call.str("uam_share"))
						.put("uam_modify_time", now());
				return null;
			}
		});
		b.on("com.api.v1.user.album.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject album = owned(b, call, b.store.one("user_album", "uam_id", call.str("uam_id")));
				b.store.remove("user_photo", "upo_album_id", album.optString("uam_id"));
				b.store.remove("user_album", "uam_id", album.optString("uam_id"));
				return null;
			}
		});
		b.on("com.api.v1.user.favorite.photo.group.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
				for (JSONObject f : newestFirst(b.store.find("favorite_photo", "usr_id", call.userId()), "ufp_date")) {
					String day = f.optString("ufp_date").substring(0, 10);
					if (!days.containsKey(day)) {
						days.put(day, new JSONArray());
					}
					days.get(day).put(new JSONObject().put("ufp_id", f.optString("ufp_id")).put("ufp_photo", f.optString("ufp_photo"))
							.put("ufp_width", f.optInt("ufp_width")).put("ufp_height", f.optInt("ufp_height")));
				}
				List<JSONObject> groups = new ArrayList<JSONObject>();
				for (Map.Entry<String, JSONArray> e : days.entrySet()) {
					groups.add(new JSONObject().put("upg_id", e.getKey()).put("upg_date", e.getKey()).put("upg_photo_items", e.getValue()));
				}
				JSONObject page = Backend.page(call, groups);
				return page.put("count", groups.size());
			}
		});
	}

	/** The class album row as the album lists read it, with its photos and the caller's view of it. */
	private static JSONObject classAlbum(Backend b, JSONObject album) throws Exception {
		List<JSONObject> photos = b.store.find("class_photo", "cpo_album_id", album.optString("cam_id"));
		JSONObject cls = b.store.one("class", "cls_id", album.optString("cls_id"));
		JSONObject grade = cls == null ? null : b.store.one("grade", "gra_id", cls.optString("gra_id"));
		JSONObject creator = b.store.one("user", "usr_id", album.optString("cam_creator"));
		JSONObject row = new JSONObject(album.toString());
		JSONArray pho = new JSONArray();
		for (JSONObject p : photos) {
			pho.put(new JSONObject().put("cpo_id", p.optString("cpo_id")).put("cpo_photo", p.optString("cpo_photo")));
		}
		return row.put("gra_year", grade == null ? "" : grade.optString("gra_year"))
				.put("usr_name", creator == null ? "" : creator.optString("usr_name"))
				.put("usr_avatar", creator == null ? "" : creator.optString("usr_avatar")).put("sum", String.valueOf(photos.size()))
				.put("userLike", "0").put("likeCount", "0").put("last_time", album.optString("cam_modify_time"))
				.put("pho_items", pho).put("cpc_items", new JSONArray()).put("cpl_items", new JSONArray());
	}

	private static JSONObject userAlbum(Backend b, JSONObject album, JSONObject owner) throws Exception {
		List<JSONObject> photos = b.store.find("user_photo", "upo_album_id", album.optString("uam_id"));
		JSONObject row = new JSONObject(album.toString());
		JSONArray pho = new JSONArray();
		for (JSONObject p : photos) {
			pho.put(new JSONObject().put("upo_id", p.optString("upo_id")).put("upo_photo", p.optString("upo_photo")));
		}
		return row.put("gra_year", "").put("usr_name", owner.optString("usr_name")).put("usr_avatar", owner.optString("usr_avatar"))
				.put("sum", String.valueOf(photos.size())).put("userLike", "0").put("likeCount", "0")
				.put("last_time", album.optString("uam_modify_time")).put("pho_items", pho)
				.put("uat_items", new JSONArray()).put("upl_items", new JSONArray());
	}

	/** A photo row from the call's image part: its URL and the picture's size. */
	private static JSONObject photo(Backend b, Call call, String prefix, String albumId) throws Exception {
		Upload image = Backend.upload(call, "image");
		if (image == null) {
			throw new ApiError("2", "请选择图片");
		}
		BufferedImage picture = javax.imageio.ImageIO.read(new ByteArrayInputStream(image.bytes));
		return new JSONObject().put(prefix + "_id", b.store.newId())
				.put(prefix + "_album_id", albumId).put(prefix + "_photo", image.url)
				.put(prefix + "_width", picture == null ? 0 : picture.getWidth())
				.put(prefix + "_height", picture == null ? 0 : picture.getHeight()).put(prefix + "_create_time", now());
	}

	private static List<JSONObject> photos(List<JSONObject> rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : rows) {
			out.add(new JSONObject(p.toString()).put("like_user", 0).put("like_total", 0).put("comment_total", 0));
		}
		return out;
	}

	/** The album, if the caller is a teacher of its class; else a refusal. */
	private static JSONObject classTeacher(Backend b, Call call, JSONObject album) throws ApiError {
		if (album == null) {
			throw new ApiError("2", "相册不存在");
		}
		JSONObject user = b.caller(call);
		if (!user.optString("usr_role").equals("2") || !user.optString("cls_id").equals(album.optString("cls_id"))) {
			throw new ApiError("3", "没有权限");
		}
		return album;
	}

	/** The personal album, if the caller owns it; else a refusal. */
	private static JSONObject owned(Backend b, Call call, JSONObject album) throws ApiError {
		if (album == null) {
			throw new ApiError("2", "相册不存在");
		}
		if (!album.optString("uam_user_id").equals(call.userId())) {
			throw new ApiError("3", "没有权限");
		}
		return album;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, final String timeKey) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(timeKey).compareTo(a.optString(timeKey));
			}
		});
		return sorted;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
