/* Stand-in for the app's HTTP backend: its in-memory state. Named lists of rows (Map<String,Object>)
 * and named maps, seeded from every stubs/standin/data*.json (top-level key → array: a list; object:
 * a map; whole numbers become Long). */
package standin;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class Store {
	private final Map<String, List<Object>> lists = new HashMap<String, List<Object>>();
	private final Map<String, Map<String, Object>> maps = new HashMap<String, Map<String, Object>>();
	private final Map<String, Long> ids = new HashMap<String, Long>();
	private final File dir;

	Store(File dir) {
		this.dir = dir;
		load();
	}

	/** back to the seed data; the lists and maps handed out stay the same objects */
	synchronized void reset() {
		for (List<Object> l : lists.values()) {
			l.clear();
		}
		for (Map<String, Object> m : maps.values()) {
			m.clear();
		}
		ids.clear();
		load();
	}

	private void load() {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String n = f.getName();
			if (n.startsWith("data") && n.endsWith(".json")) {
				try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
					seed(JsonParser.parseReader(r).getAsJsonObject());
				} catch (Exception e) {
					System.err.println("standin: cannot read " + f + ": " + e);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void seed(JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			Object v = plain(e.getValue());
			if (v instanceof List) {
				list(e.getKey()).addAll((List<Object>) v);
			} else if (v instanceof Map) {
				map(e.getKey()).putAll((Map<String, Object>) v);
			}
		}
	}

	/** JSON → plain Java values (Map, List, String, Long, Double, Boolean, null). */
	public static Object plain(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				m.put(x.getKey(), plain(x.getValue()));
			}
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : (JsonArray) e) {
				l.add(plain(x));
			}
			return l;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			double d = p.getAsDouble();
			if (d == Math.rint(d) && Math.abs(d) < 9e15 && !p.getAsString().contains(".")) {
				return p.getAsLong();
			}
			return d;
		}
		return p.getAsString();
	}

	/** a named mutable list (of Map<String,Object> rows), created empty when new */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> list(String name) {
		List<Object> l = lists.get(name);
		if (l == null) {
			l = java.util.Collections.synchronizedList(new ArrayList<Object>());
			lists.put(name, l);
		}
		return (List<T>) l;
	}

	/** a named mutable map, created empty when new */
	public synchronized Map<String, Object> map(String name) {
		Map<String, Object> m = maps.get(name);
		if (m == null) {
			m = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Object>());
			maps.put(name, m);
		}
		return m;
	}

	/** the next id of a list: one more than the largest "id" of its rows or of the ids given before */
	@SuppressWarnings("unchecked")
	public synchronized long nextId(String name) {
		long max = ids.containsKey(name) ? ids.get(name) : 0;
		List<Object> l = lists.get(name);
		if (l != null) {
			synchronized (l) {
				for (Object row : l) {
					if (row instanceof Map) {
						Object id = ((Map<String, Object>) row).get("id");
						try {
							max = Math.max(max, Long.parseLong(String.valueOf(id)));
						} catch (NumberFormatException ignored) {
						}
					}
				}
			}
		}
		ids.put(name, max + 1);
		return max + 1;
	}
}
