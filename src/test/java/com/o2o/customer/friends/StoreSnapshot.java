package com.o2o.customer.friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * The friends and chat state of the backend stand-in as it was before a test: the test puts it
 * back afterwards, so tests (of every part) do not see each other's friends, requests and groups.
 */
public final class StoreSnapshot {

	private static final String[] LISTS = { "users", "friendships", "friendRequests", "managerBindings", "groups",
			"signRequests", "chatUploads" };

	private final Store store;
	private final Map<String, List<Object>> saved = new HashMap<String, List<Object>>();

	public StoreSnapshot(Store store) {
		this.store = store;
		synchronized (store) {
			for (String name : LISTS) {
				saved.put(name, copy(store.<Object> list(name)));
			}
		}
	}

	public void restore() {
		synchronized (store) {
			for (String name : LISTS) {
				List<Object> l = store.list(name);
				l.clear();
				l.addAll(copy(saved.get(name)));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> copy(List<Object> rows) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : rows) {
			l.add(copyValue(o));
		}
		return l;
	}

	@SuppressWarnings("unchecked")
	private static Object copyValue(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				m.put(e.getKey(), copyValue(e.getValue()));
			}
			return m;
		}
		if (o instanceof List) {
			return copy((List<Object>) o);
		}
		return o;
	}
}
