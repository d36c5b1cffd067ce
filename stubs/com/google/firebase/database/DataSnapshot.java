// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of one node of the tree.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {

	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	public DataSnapshot child(String path) {
		Object node = value;
		for (String key : path.split("/")) {
			if (key.length() == 0)
				continue;
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return new DataSnapshot(node);
	}

	// A node with children reads as a Map<String, Object>, a leaf as its value, a missing node as null.
	public Object getValue() {
		return copy(value);
	}

	static Object copy(Object value) {
		if (!(value instanceof Map))
			return value;
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
			if (e.getValue() != null)
				map.put(String.valueOf(e.getKey()), copy(e.getValue()));
		return map.isEmpty() ? null : map;
	}
}
