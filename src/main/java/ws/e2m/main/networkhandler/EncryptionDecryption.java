package ws.e2m.main.networkhandler;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The field encryption of the backend protocol, used alike by the app and the backend. SHA-256 of
 * the key gives an AES-128 key (first half) and an HMAC-SHA256 key (second half); a ciphertext is
 * random IV | AES/CBC/PKCS5 ciphertext | HMAC of both, written as hex. A text that is not in that
 * form (such as the fixed key names "Default" or "abcd") is plain and decrypts to itself; a
 * ciphertext under another key is refused.
 */
public class EncryptionDecryption {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int IV = 16, TAG = 32;

	/** A random key of letters and digits. */
	public static String RandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return sb.toString();
	}

	public static String encryptString(String text, String key) {
		if (text == null)
			return null;
		try {
			return toHex(AES_Encode(text.getBytes(UTF8), key.getBytes(UTF8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Throws IllegalArgumentException when text was encrypted under another key.
	 */
	public static String decryptString(String text, String key) {
		byte[] data = fromHex(text);
		if (data == null)
			return text;
		try {
			return new String(AES_Decode(data, key.getBytes(UTF8)), UTF8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("not encrypted with this key", e);
		}
	}

	/** Like decryptString, but a text under another key gives null. */
	public static String decryptemailString(String text, String key) {
		try {
			return decryptString(text, key);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static byte[] AES_Encode(byte[] data, byte[] key) throws GeneralSecurityException {
		byte[][] keys = keys(key);
		byte[] iv = new byte[IV];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys[0], "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(data);
		byte[] out = new byte[IV + body.length + TAG];
		System.arraycopy(iv, 0, out, 0, IV);
		System.arraycopy(body, 0, out, IV, body.length);
		System.arraycopy(mac(keys[1], out, IV + body.length), 0, out, IV + body.length, TAG);
		return out;
	}

	public static byte[] AES_Decode(byte[] data, byte[] key) throws GeneralSecurityException {
		if (data.length < IV + 16 + TAG)
			throw new GeneralSecurityException("too short");
		byte[][] keys = keys(key);
		int end = data.length - TAG;
		if (!MessageDigest.isEqual(mac(keys[1], data, end), Arrays.copyOfRange(data, end, data.length)))
			throw new GeneralSecurityException("wrong key");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys[0], "AES"), new IvParameterSpec(data, 0, IV));
		return cipher.doFinal(data, IV, end - IV);
	}

	private static byte[][] keys(byte[] key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
		return new byte[][] { Arrays.copyOfRange(hash, 0, 16), Arrays.copyOfRange(hash, 16, 32) };
	}

	private static byte[] mac(byte[] key, byte[] data, int length) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		mac.update(data, 0, length);
		return mac.doFinal();
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b)
			sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
		return sb.toString().toUpperCase();
	}

	/** The bytes of a ciphertext, or null when text does not have a ciphertext's form. */
	private static byte[] fromHex(String text) {
		if (text == null || text.length() % 2 != 0 || text.length() < 2 * (IV + 16 + TAG))
			return null;
		byte[] b = new byte[text.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(text.charAt(2 * i), 16), lo = Character.digit(text.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return null;
			b[i] = (byte) (hi * 16 + lo);
		}
		return b;
	}
}
