// Stand-in for the event platform's web service: one request as the app's HttpManager sends it, and the reply's headers.
package e2mbackend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * The request key K is the CorrelationID header (or an encrypted requestID in the body) decrypted with
 * "default"; body fields and the AuthToken, Location and AccessToken headers are encrypted with K.
 */
public class Call {
	public final Store store;
	public final String path;
	public final JSONObject body;
	public final String key;
	private final Headers in;
	final Map<String, String> out = new LinkedHashMap<String, String>();

	Call(Store store, String path, Headers in, JSONObject body) {
		this.store = store;
		this.path = path;
		this.in = in;
		this.body = body;
		String k = plain(in.getFirst("CorrelationID"), "default");
		if (k == null || k.isEmpty() || k.equals(in.getFirst("CorrelationID")))
			k = plain(body.optString("requestID"), "default");
		key = k == null || k.isEmpty() || k.equals(body.optString("requestID")) ? null : k;
	}

	/** A text encrypted with key (or plain), or null when it is under another key. */
	static String plain(String text, String key) {
		return text == null ? null : EncryptionDecryption.decryptemailString(text, key);
	}

	/** A body field decrypted with K; "" when it is missing or can't be read. */
	public String get(String field) {
		String v = plain(body.optString(field), key == null ? "" : key);
		return v == null ? "" : v.trim();
	}

	public String header(String name) {
		String v = plain(in.getFirst(name), key == null ? "" : key);
		return v == null ? "" : v.trim();
	}

	/** A reply {TEXT: text} is sent as the text itself (XML, an encrypted body). */
	public static final String TEXT = "_text";

	/** The host and port the request was sent to. */
	public String host() {
		return in.getFirst("Host");
	}

	/** The email that the AuthToken header carries. */
	public String email() {
		return header("AuthToken");
	}

	public static String enc(String text, String key) {
		return EncryptionDecryption.encryptString(text == null ? "" : text, key);
	}

	/** The reply's fields are under key: ResponseID tells it, encrypted with "default". */
	public void replyKey(String key) {
		out.put("ResponseID", enc(key, "default"));
	}

	public void header(String name, String value) {
		out.put(name, value);
	}

	/** A number field; 0 when it is missing or not a number. */
	public int num(String field) {
		try {
			return Integer.parseInt(get(field));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The revision number a data request carries. */
	public int since() {
		return num("revisionNo");
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A copy of a stored row without the store's own "_" fields. */
	public static JSONObject clean(JSONObject row) {
		JSONObject o = new JSONObject();
		try {
			for (Iterator<String> it = row.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.startsWith("_"))
					o.put(k, row.get(k));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Adds the parameters of a GET's query string to o as fields. */
	static JSONObject query(JSONObject o, String rawQuery) throws java.io.UnsupportedEncodingException {
		for (String p : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = p.split("=", 2);
			put(o, java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return o;
	}

	/**
	 * The fields of a multipart/form-data body: text parts as strings, file parts as
	 * {"FileName", "Size", "Data" (base64)}; other bodies give an empty object.
	 */
	static JSONObject form(byte[] raw, String contentType) {
		JSONObject o = new JSONObject();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			return o;
		String body = new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()))) {
			int end = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (end < 0 || !m.find() || m.start() > end)
				continue;
			byte[] data = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			put(o, m.group(1), m.group(3) == null ? new String(data, Backend.UTF8)
					: obj("FileName", m.group(3), "Size", data.length, "Data", java.util.Base64.getEncoder().encodeToString(data)));
		}
		return o;
	}

	/** An object of name/value pairs, e.g. obj("StatusCode", "1", "Message", "ok"). */
	public static JSONObject obj(Object... nv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < nv.length; i += 2)
				o.put((String) nv[i], nv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Like obj, with every value encrypted with key. */
	public static JSONObject encObj(String key, String... nv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < nv.length; i += 2)
			if (nv[i + 1] != null)
				put(o, nv[i], enc(nv[i + 1], key));
		return o;
	}

	public static JSONObject put(JSONObject o, String name, Object value) {
		try {
			return o.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
