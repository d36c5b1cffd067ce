/*
 * Checks that AppPreferences keeps string and boolean values across a new instance, through
 * removal and a full clear, and that the device key from EncryptionDecryptionPrefManager keeps its
 * value when the application's onCreate runs again.
 */
package ws.e2m.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Test
	public void preferencesComeBack() {
		AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());
		// A key that was never saved loads as the empty string, not null; the later asserts after
		// removal and clearing expect this same empty value.
		assertEquals("", pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()));
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "42");
		// A second instance reads the value the first one saved, so the value is not held only by
		// the first object; Storage.CS_LOGIN_ID.name() and the literal key are the same string.
		assertEquals("42", new AppPreferences(RuntimeEnvironment.getApplication()).LoadPreferences("CS_LOGIN_ID"));
		// An unset plain boolean reads false, while the filter getter reads true for an unset key,
		// and setBooleanPref writes the key that getBooleanPrefForFilters reads.
		assertFalse(pref.getBooleanPref("CS_SOCIAL_TWITTER"));
		assertTrue(pref.getBooleanPrefForFilters("Conference"));
		pref.setBooleanPref("Conference", false);
		assertFalse(pref.getBooleanPrefForFilters("Conference"));
		pref.removePreferences("CS_LOGIN_ID");
		assertEquals("", pref.LoadPreferences("CS_LOGIN_ID"));
		pref.SavePreferences("x", "y");
		pref.clearAllPreferences();
		assertEquals("", pref.LoadPreferences("x"));
	}

	@Test
	public void theDeviceKeyIsMadeOnceAndKept() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String key = new EncryptionDecryptionPrefManager(app).getKey();
		assertEquals(16, key.length());
		// Running onCreate a second time must leave the 16-character key unchanged.
		app.onCreate();
		assertEquals(key, new EncryptionDecryptionPrefManager(app).getKey());
	}
}
