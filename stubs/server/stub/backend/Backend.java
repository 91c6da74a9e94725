/*
 * Stand-in for the app's backend, which can't be had here: one server behind all the placeholder
 * host names that the code writes in its URLs (stubs/hosts maps them to this machine). It listens on
 * 127.0.0.1:80 and :443 (TLS, with the certificate the build makes), reads the form field "params"
 * = {"biz": ..., "data": {...}} (form-encoded, multipart with image/voice/video parts, or a GET
 * query), and answers {"code": "0", "message": "", "data": {...}} computed from its data, or a
 * non-zero code with a message. Its data is loaded from stubs/server/seed.jsonl at each start and
 * kept in memory; uploaded files are kept and served back by URL, and the web pages of its "page"
 * table at their paths. Each area's biz names are in its own *Api class.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {

	/** Answers one biz name: returns the reply's data (a JSONObject, or null for none). */
	public interface Api {
		Object handle(Call call) throws Exception;
	}

	public static final String FILES = "http://photo-server.example/files/";

	public final Store store;
	/** The texts "sent by SMS" (the phone is outside the app), newest last: {mobile, code}. */
	public final List<JSONObject> sms = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The API calls that came over plain HTTP, as "host params". */
	public final List<String> plain = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Map<String, Upload> files = Collections.synchronizedMap(new HashMap<String, Upload>());
	private HttpServer http;
	private HttpsServer https;

	public Backend() throws IOException {
		store = Store.load(new File(root(), "stubs/server/seed.jsonl").getPath());
		AccountApi.register(this);
		ForumApi.register(this);
		MessageApi.register(this);
		CheckApi.register(this);
		MenuApi.register(this);
		ShopApi.register(this);
		PhotoApi.register(this);
		LeaveApi.register(this);
		AttendanceApi.register(this);
		SchoolApi.register(this);
		CourseApi.register(this);
		NoticeApi.register(this);
		OfficeApi.register(this);
		StartApi.register(this);
		CloudApi.register(this);
		CameraApi.register(this);
		AttendanceStatApi.register(this);
		GrowthApi.register(this);
		RecreationApi.register(this);
	}

	/** Starts a stand-in with fresh seed data on 127.0.0.1:80 and :443. */
	public static Backend start() throws Exception {
		Backend b = new Backend();
		b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		b.http.createContext("/", b);
		b.http.setExecutor(Executors.newCachedThreadPool());
		b.http.start();
		b.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		b.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		b.https.createContext("/", b);
		b.https.setExecutor(Executors.newCachedThreadPool());
		b.https.start();
		return b;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public void on(String biz, Api api) {
		routes.put(biz, api);
	}

	private static File root() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null && !new File(dir, "stubs/server/seed.jsonl").exists()) {
			dir = dir.getParentFile();
		}
		return dir;
	}

	private static SSLContext tls() throws Exception {
		File store = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "server.p12");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			ks.load(in, "changeit".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			JSONObject page = store.one("page", "path", path);
			if (page != null) {
				send(ex, 200, "text/html; charset=utf-8", page.optString("html").getBytes("UTF-8"));
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> headers = new HashMap<String, String>();
			for (String h : ex.getRequestHeaders().keySet()) {
				headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
			}
			String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
			Map<String, String> form = new HashMap<String, String>();
			List<Upload> uploads = new ArrayList<Upload>();
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), form, uploads);
			} else {
				parseForm(new String(body, "UTF-8"), form);
			}
			if (ex.getRequestURI().getRawQuery() != null) {
				parseForm(ex.getRequestURI().getRawQuery(), form);
			}
			if (!(ex instanceof HttpsExchange)) {
				plain.add(headers.get("host") + " " + form.get("params"));
			}
			JSONObject reply = answer(form.get("params"), headers, uploads);
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private JSONObject answer(String params, Map<String, String> headers, List<Upload> uploads) throws Exception {
		JSONObject reply = new JSONObject();
		if (params == null) {
			return reply.put("code", "1").put("message", "缺少参数");
		}
		Call call = new Call(new JSONObject(params), headers);
		for (Upload u : uploads) {
			files.put(u.url.substring(FILES.length()), u);
			call.uploads.add(u);
		}
		Api api = routes.get(call.biz);
		if (api == null) {
			return reply.put("code", "404").put("message", "未知接口：" + call.biz);
		}
		try {
			Object data;
			synchronized (store) {
				data = api.handle(call);
			}
			reply.put("code", "0").put("message", "");
			if (data != null) {
				reply.put("data", data);
			}
		} catch (ApiError e) {
			reply.put("code", e.code).put("message", e.getMessage());
		}
		return reply;
	}

	/** The page of rows that the call's page (from 1) and limit ask for, as {items, total}. */
	public static JSONObject page(Call call, List<JSONObject> rows) throws Exception {
		int limit = call.num("limit", rows.size() == 0 ? 1 : rows.size());
		int page = call.num("page", 1);
		JSONArray items = new JSONArray();
		for (int i = Math.max(0, (page - 1) * limit); i < rows.size() && i < page * limit; i++) {
			items.put(rows.get(i));
		}
		return new JSONObject().put("items", items).put("total", rows.size());
	}

	/** The whole list as {items, total}. */
	public static JSONObject items(List<JSONObject> rows) throws Exception {
		return new JSONObject().put("items", new JSONArray(rows)).put("total", rows.size());
	}

	/**
	 * Logs the account in as com.api.v2.user.login does and adds its class (what login and
	 * com.api.v1.class.find hand the app), for tests that start behind the login.
	 */
	public JSONObject session(String account) throws Exception {
		JSONObject user = store.one("user", "uac_accname", account);
		user.put("usr_token", java.util.UUID.randomUUID().toString());
		JSONObject data = AccountApi.login(this, user);
		JSONObject cls = store.one("class", "cls_id", user.optString("cls_id"));
		if (cls != null) {
			JSONObject grade = store.one("grade", "gra_id", cls.optString("gra_id"));
			data.put("cls_id", cls.optString("cls_id")).put("cls_name", cls.optString("cls_name"))
					.put("gra_id", grade.optString("gra_id")).put("gra_name", grade.optString("gra_name"))
					.put("gra_year", grade.optString("gra_year"));
		}
		return data;
	}

	/** The user row of the caller, or a refusal. */
	public JSONObject caller(Call call) throws ApiError {
		JSONObject user = store.one("user", "usr_id", call.userId());
		if (user == null) {
			throw new ApiError("2", "用户不存在");
		}
		return user;
	}

	/** The uploaded file with the given part name, or null. */
	public static Upload upload(Call call, String part) {
		for (Upload u : call.uploads) {
			if (u.part.equals(part)) {
				return u;
			}
		}
		return null;
	}

	public byte[] file(String url) {
		Upload u = files.get(url.substring(url.lastIndexOf('/') + 1));
		return u == null ? null : u.bytes;
	}

	/**
	 * An uploaded file (its thumbnail, <id>1.<ext>, is the file itself), or one that the seed lists
	 * in its "file" table: a seeded picture (.png, .jpg) is a small solid image, a seeded sound
	 * (.wav, .mp3) a short tone, any other the sample file of its type in stubs/server/files.
	 */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		Upload u = files.get(name);
		int dot = name.lastIndexOf('.');
		File sample = new File(root(), "stubs/server/files/sample" + name.substring(Math.max(dot, 0)));
		if (u == null && dot > 0 && name.charAt(dot - 1) == '1') {
			u = files.get(name.substring(0, dot - 1) + "0" + name.substring(dot));
		}
		if (u != null) {
			send(ex, 200, "application/octet-stream", u.bytes);
		} else if (store.one("file", "name", name) != null && name.matches(".*\\.(png|jpg)")) {
			send(ex, 200, "image/png", Media.picture(name));
		} else if (store.one("file", "name", name) != null && name.matches(".*\\.(wav|mp3)")) {
			send(ex, 200, "audio/wav", Media.tone());
		} else if (store.one("file", "name", name) != null && sample.exists()) {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(sample.toPath()));
		} else {
			send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
		}
	}

	private static void parseForm(String s, Map<String, String> form) throws IOException {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary, Map<String, String> form, List<Upload> uploads)
			throws IOException {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, headerEnd - start, "UTF-8");
			byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName == null) {
				form.put(name, new String(content, "UTF-8"));
			} else {
				// stored as <id>0.<ext>; the lists ask for the thumbnail <id>1.<ext>
				String stored = store.newId() + "0" + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
				uploads.add(new Upload(name, fileName, FILES + stored, content));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
