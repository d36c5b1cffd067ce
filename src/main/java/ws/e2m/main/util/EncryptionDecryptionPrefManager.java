package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's own key, which encrypts data at rest (UtilClass.dataEncryption).
 */
public class EncryptionDecryptionPrefManager {

	private final SharedPreferences prefs;

	public EncryptionDecryptionPrefManager(Context context) {
		prefs = context.getSharedPreferences("E2MEncryption", Context.MODE_PRIVATE);
	}

	/** The stored key, or null when none is stored. */
	public String getKey() {
		return prefs.getString("key", null);
	}

	public void saveEncryptionDecryptionKey(String key) {
		prefs.edit().putString("key", key).commit();
	}
}
