// Stand-in for Firebase Realtime Database's DatabaseReference: child paths and writes into the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

	DatabaseReference(FirebaseDatabase db, String[] path) {
		super(db, path);
	}

	public DatabaseReference child(String pathString) {
		List<String> keys = new ArrayList<String>(Arrays.asList(path));
		for (String key : pathString.split("/"))
			if (key.length() > 0)
				keys.add(key);
		return new DatabaseReference(db, keys.toArray(new String[0]));
	}

	// Writes the value (a Map becomes a subtree, null removes the node) and lets waiting listeners read it.
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		synchronized (db) {
			Object copy = DataSnapshot.copy(value);
			if (path.length == 0) {
				db.root.clear();
				if (copy instanceof Map)
					db.root.putAll((Map<String, Object>) copy);
			} else {
				Map<String, Object> node = db.root;
				for (int i = 0; i < path.length - 1; i++) {
					Object next = node.get(path[i]);
					if (!(next instanceof Map)) {
						if (copy == null)
							return;
						next = new HashMap<String, Object>();
						node.put(path[i], next);
					}
					node = (Map<String, Object>) next;
				}
				if (copy == null)
					node.remove(path[path.length - 1]);
				else
					node.put(path[path.length - 1], copy);
			}
			db.deliver();
		}
	}
}
