// Stand-in for Firebase Realtime Database: one in-memory tree per database URL.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

	/**
	 * Each database is only an in-memory map, empty at start and shared with no other process or
	 * device.
	 */
	private static final Map<String, FirebaseDatabase> instances = new HashMap<String, FirebaseDatabase>();

	final Map<String, Object> root = new HashMap<String, Object>();
	private final List<Query.Pending> pending = new ArrayList<Query.Pending>();
	private boolean online = true;

	public static FirebaseDatabase getInstance() {
		return getInstance("");
	}

	public static synchronized FirebaseDatabase getInstance(String url) {
		FirebaseDatabase db = instances.get(url);
		if (db == null) {
			db = new FirebaseDatabase();
			instances.put(url, db);
		}
		return db;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(this, new String[0]);
	}

	public synchronized void goOnline() {
		online = true;
		deliver();
	}

	public synchronized void goOffline() {
		online = false;
	}

	synchronized void listen(Query.Pending p) {
		pending.add(p);
		deliver();
	}

	// Single-value listeners wait while offline; once online each gets the current value, on the main thread.
	synchronized void deliver() {
		if (!online || pending.isEmpty())
			return;
		final List<Query.Pending> due = new ArrayList<Query.Pending>(pending);
		pending.clear();
		for (final Query.Pending p : due) {
			final DataSnapshot snapshot = new DataSnapshot(DataSnapshot.copy(p.query.read()));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					p.listener.onDataChange(snapshot);
				}
			});
		}
	}
}
