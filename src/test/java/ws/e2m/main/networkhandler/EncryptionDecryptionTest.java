/*
 * Exercises EncryptionDecryption's string cipher: RandomString's key length, round trips of
 * accented and empty text, and one key wrapped under "default". It also covers the two ways a
 * wrong key fails, where decryptString throws IllegalArgumentException and decryptemailString
 * returns null. The last test shows that text that is not cipher text comes back unchanged, and
 * null comes back as null.
 */
package ws.e2m.main.networkhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EncryptionDecryptionTest {

	@Test
	public void fieldsComeBackUnderTheirKey() {
		// RandomString(16) must give exactly 16 characters.
		String key = EncryptionDecryption.RandomString(16);
		assertEquals(16, key.length());
		String cipher = EncryptionDecryption.encryptString("Ann Smith, café", key);
		assertNotEquals("Ann Smith, café", cipher);
		assertEquals("Ann Smith, café", EncryptionDecryption.decryptString(cipher, key));
		// An empty string round-trips to an empty string.
		assertEquals("", EncryptionDecryption.decryptString(EncryptionDecryption.encryptString("", key), key));
		// A request key travels encrypted with "default".
		assertEquals(key, EncryptionDecryption.decryptString(EncryptionDecryption.encryptString(key, "default"), "default"));
	}

	@Test
	public void anotherKeyIsRefused() {
		String cipher = EncryptionDecryption.encryptString("secret", "key-one");
		try {
			EncryptionDecryption.decryptString(cipher, "key-two");
			fail("decrypted with the wrong key");
		} catch (IllegalArgumentException expected) {
		}
		// The same cipher under the wrong key gives null here rather than an exception.
		assertNull(EncryptionDecryption.decryptemailString(cipher, "key-two"));
	}

	@Test
	public void plainTextIsNotCipherText() {
		// "Default" is not cipher text and is returned as given.
		assertEquals("Default", EncryptionDecryption.decryptString("Default", "default"));
		assertNull(EncryptionDecryption.decryptString(null, "default"));
	}
}
