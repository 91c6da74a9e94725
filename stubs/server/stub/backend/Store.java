package stub.backend;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's data: tables of JSON rows, loaded from the seed file (one object a line, "t" the
 * table; lines starting with // are comments).
 */
public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private int nextId = 100000;

	public static Store load(String path) throws IOException {
		Store store = new Store();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("//")) {
					continue;
				}
				try {
					JSONObject row = new JSONObject(line);
					store.table((String) row.remove("t")).add(row);
				} catch (Exception e) {
					throw new IOException("seed line: " + line, e);
				}
			}
		} finally {
			in.close();
		}
		return store;
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** A new id, unique in the store. */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public synchronized JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	/** The rows whose fields equal the given key/value pairs. */
	public synchronized List<JSONObject> find(String table, String... keyValues) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			boolean match = true;
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (!row.optString(keyValues[i]).equals(keyValues[i + 1])) {
					match = false;
					break;
				}
			}
			if (match) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row that matches, or null. */
	public JSONObject one(String table, String... keyValues) {
		List<JSONObject> rows = find(table, keyValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized int remove(String table, String key, String value) {
		int n = 0;
		for (JSONObject row : new ArrayList<JSONObject>(table(table))) {
			if (row.optString(key).equals(value)) {
				table(table).remove(row);
				n++;
			}
		}
		return n;
	}
}
