// Stand-in for Firebase Realtime Database's Query: a path in the in-memory tree.
package com.google.firebase.database;

import java.util.Map;

/**
 * Offers only single-value reads, with no ordering, limits or ongoing listeners, unlike Firebase's
 * Query.
 */
public class Query {

	final FirebaseDatabase db;
	final String[] path;

	Query(FirebaseDatabase db, String[] path) {
		this.db = db;
		this.path = path;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		db.listen(new Pending(this, listener));
	}

	Object read() {
		synchronized (db) {
			Object node = db.root;
			for (String key : path) {
				if (!(node instanceof Map))
					return null;
				node = ((Map<?, ?>) node).get(key);
			}
			return node;
		}
	}

	static class Pending {
		final Query query;
		final ValueEventListener listener;

		Pending(Query query, ValueEventListener listener) {
			this.query = query;
			this.listener = listener;
		}
	}
}
