/*
 * Sends the app's HTTP requests and returns each reply body as text, and also fetches URLs into
 * files or byte arrays. A caller first stores one request body with a setRequestEntity overload
 * and headers with setCustomHeader. It then calls sendHttpRequest with a path under API_BASE, or
 * sendHttpRequestURL with a full URL; both turn that stored state into an OkHttp request that
 * executeOKHttpRequest runs. After each such call, getResponseHeader returns the ResponseID,
 * AccessToken and RefreshToken headers taken from the reply. The body and header fields stay on
 * the instance and carry over to later requests until they are replaced; downloadFromUrl and
 * getByteArray use the Apache client from createHttpClient instead.
 */
package ws.e2m.main.networkhandler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * The request body, headers and captured response headers are plain instance fields with no
 * locking, so two threads sharing one instance can overwrite each other's state between the setter
 * calls and the send.
 */
public class HttpManager implements NetworkIOConstant.HttpRequestType{
	/** The service's base and the app's upload hosts, read once from e2m.api, e2m.services and e2m.uploads. */
	public static String API_BASE = System.getProperty("e2m.api", "https://api.example");
	public static String SERVICES_BASE = System.getProperty("e2m.services", "https://services.example");
	public static String UPLOADS_BASE = System.getProperty("e2m.uploads", "https://uploads.example");
	/** The assistant's webhook hosts, read once from e2m.assistant and e2m.assistant.meta. */
	public static String ASSISTANT_BASE = System.getProperty("e2m.assistant", "https://assistant.example"),
			ASSISTANT_META_BASE = System.getProperty("e2m.assistant.meta", "https://assistant-uat.example");
	/** The media host of photos and videos (e2m.media), and of the weather service (e2m.weather). */
	public static String MEDIA_BASE = System.getProperty("e2m.media", "https://media.example");
	public static String WEATHER_BASE = System.getProperty("e2m.weather", "https://weather.example");
	/** The CMS host of relative resource URLs (e2m.cms). */
	public static String CMS_BASE = System.getProperty("e2m.cms", "https://cms.example");
	/** The host of the attendee CSV files (e2m.files). */
	public static String FILES_BASE = System.getProperty("e2m.files", "https://files.conference.example");
	/** The photo wall's, survey and portal pages' and trivia hosts (e2m.photowall, e2m.survey, e2m.portal, e2m.trivia). */
	public static String PHOTOWALL_BASE = System.getProperty("e2m.photowall", "https://photowall.example");
	public static String SURVEY_BASE = System.getProperty("e2m.survey", "https://survey.example");
	public static String PORTAL_BASE = System.getProperty("e2m.portal", "https://portal.example");
	public static String TRIVIA_BASE = System.getProperty("e2m.trivia", "https://trivia.example");
	/** The other content hosts of relative image and file paths (e2m.content, e2m.eventcms, e2m.eventapp.cms, e2m.eventapp.media, e2m.csv). */
	public static String CONTENT_BASE = System.getProperty("e2m.content", "https://content.example");
	public static String EVENTCMS_BASE = System.getProperty("e2m.eventcms", "https://eventcms.example");
	public static String EVENTAPP_CMS_BASE = System.getProperty("e2m.eventapp.cms", "https://cms.eventapp.example");
	public static String EVENTAPP_MEDIA_BASE = System.getProperty("e2m.eventapp.media", "https://media.eventapp.example");
	public static String CSV_BASE = System.getProperty("e2m.csv", "https://csv-service.example");
	/** The agenda export's, paper vote page's, exhibitor gallery's, new registration's QR and SSO banners' hosts (e2m.agenda, e2m.vendor.cms, e2m.sample.cms, e2m.app.backend, e2m.cms.assets). */
	public static String AGENDA_BASE = System.getProperty("e2m.agenda", "https://agenda-services.example");
	public static String VENDOR_CMS_BASE = System.getProperty("e2m.vendor.cms", "https://cms.vendor.example");
	public static String SAMPLE_CMS_BASE = System.getProperty("e2m.sample.cms", "https://content.sample-cms.example");
	public static String APP_BACKEND_BASE = System.getProperty("e2m.app.backend", "https://app-backend.example");
	public static String CMS_ASSETS_BASE = System.getProperty("e2m.cms.assets", "https://cms-assets.example");

	/**
	 * The form pairs are sent as a urlencoded body for POST and PUT, and as the URL's query for GET
	 * and DELETE.
	 */
	public void setRequestEntity(List<NameValuePair> nameValuePairs) {
		// Each overload keeps one body kind by nulling the other two, so the last call decides the
		// body. Passing null here leaves all three null, and the request then goes without a body
		// or query.
		this.nameValuePairs = nameValuePairs;
		jsonArray = null;
		jsonObject = null;
	}

	/**
	 * A JSON array is used only by POST and PUT; GET and DELETE read nothing but the form pairs.
	 */
	public void setRequestEntity(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		this.jsonObject = null;
		this.nameValuePairs = null;
	}

	/**
	 * The other two fields are cleared before the print, so a null argument still clears them and
	 * then throws NullPointerException at toString.
	 */
	public void setRequestEntity(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
		this.jsonArray = null;
		this.nameValuePairs = null;
		System.out.println("-----------JSON OBJECT----" + jsonObject.toString());
	}

	public void setCustomHeader(HashMap<String, String> customHeader) {
		if (customHeader != null) {
			// Writes into the caller's own map, overwriting any value the caller gave under these
			// six keys.
			customHeader.put("projectName", UtilClass.PROJECT_NAME);
			customHeader.put("currentVersion", UtilClass.CURRENT_VERSION);
			customHeader.put("currentBuildVersion",UtilClass.CURRENT_BUILD_VERSION);
			customHeader.put("os", UtilClass.OS_TYPE);
			customHeader.put("screenX", UtilClass.SCREEN_X);
			customHeader.put("screenY", UtilClass.SCREEN_Y);
			// The check is case-sensitive, so a map holding only "Authorization" also gets a
			// lowercase authorization entry, and both are sent.
			if (!customHeader.containsKey("authorization")) {
				customHeader.put("authorization","YOUR_AUTHORIZATION_TOKEN");
			}
		}
		this.customHeader = customHeader;
		// Logs only the header names, not their values.
		System.out.println("-----------CUSTOM HEADER----" + (customHeader == null ? null : customHeader.keySet().toString()));
	}

	public HashMap<String, String> getResponseHeader() {
		// Null before the first request; each OkHttp call replaces the map rather than merging
		// into it.
		return responseHeader;
	}

	public OkHttpClient createOkHttpClient(){
		// Each call builds a new client with its own connection pool; connect, write and read each
		// allow five minutes.
		return new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.MINUTES)
				.writeTimeout(5, TimeUnit.MINUTES)
				.readTimeout(5, TimeUnit.MINUTES)
				.build();
	}


	public static OkHttpClient.Builder getUnsafeOkHttpClient() {
		// Uses the platform's default certificate and hostname checks.
		return new OkHttpClient.Builder();
	}

	private DefaultHttpClient createHttpClient() throws CS_Exception {
		// Plain sockets are registered on port 80 and the default SSL factory on 443 so that both
		// URL schemes resolve.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams httpparams = new BasicHttpParams();
		// Up to 30 pooled connections in total and 30 per route, so one host may take the whole
		// pool.
		httpparams.setParameter("http.conn-manager.max-total", 30);
		httpparams.setParameter("http.conn-manager.max-per-route",new ConnPerRouteBean(30));
		// The value 500000 ms, about 8.3 minutes, is used for waiting on a pooled connection, for
		// reads and for connecting.
		httpparams.setParameter("http.conn-manager.timeout", 500000L);
		// Turns off Expect: 100-continue, so bodies are sent without waiting for an interim reply.
		httpparams.setParameter("http.protocol.expect-continue", false);
		HttpConnectionParams.setSoTimeout(httpparams, 500000);
		HttpConnectionParams.setConnectionTimeout(httpparams, 500000);
		HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
		// The thread-safe manager lets one client serve requests from several threads.
		ThreadSafeClientConnManager tcm = new ThreadSafeClientConnManager(httpparams, schemeRegistry);
		return new DefaultHttpClient(tcm, httpparams);
	}

	/** Encodes the form pairs as a urlencoded OkHttp body. */
	private RequestBody formBody(List<NameValuePair> pairs) {
		// For example, the pairs (a, 1) and (b, x y) become the body a=1&b=x+y.
		return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
				URLEncodedUtils.format(pairs, "UTF-8"));
	}

	/**
	 * After any setRequestEntity call, at most one of these three body fields is non-null.
	 */
	private List<NameValuePair> nameValuePairs = null;
	private JSONArray jsonArray = null;
	private JSONObject jsonObject = null;
	/**
	 * These headers already hold the fields added by setCustomHeader; null means only the default
	 * authorization header is sent.
	 */
	private HashMap<String, String> customHeader = null;
	private HashMap<String, String> responseHeader = null;

	// requestType: 0 = GET, 1 = POST, 2 = PUT, 3 = DELETE
	public String sendHttpRequest(String uri, int requestType) throws CS_Exception {
		HttpUriRequest mHttpUriRequest = null;
		// The OkHttp request is built here and run at the end. Its default method is GET, so
		// requestType 0 needs no method call, and a value outside 0 to 3 also goes out as a GET
		// with no body.
		Request.Builder builder = new Request.Builder();
		builder.url(API_BASE+uri);
		if (requestType == 0) {
			mHttpUriRequest = new HttpGet(API_BASE+uri);
			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.size(); i++) {
					mHttpUriRequest.setParams(new BasicHttpParams()
							.setParameter(nameValuePairs.get(i).getName(),
									nameValuePairs.get(i).getValue()));
				}
				// Adds the form pairs as a query, joining with & when uri already has one: /items
				// with (a, 1) becomes /items?a=1, and /items?x=1 becomes /items?x=1&a=1.
				builder.url(API_BASE + uri + (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
			}
		} else if (requestType == 1) {
			mHttpUriRequest = new HttpPost(API_BASE+uri);
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					mHttpUriRequest.setHeader(keyvalue.getKey(),
							keyvalue.getValue());
				}
			}
			// For POST, a JSON object is used first, then a JSON array, then form pairs.
			if (jsonObject != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				// addHeader appends rather than replaces, so a Content-type key in customHeader
				// would add a second such header when the custom headers are applied below.
				builder.addHeader("Content-type", "application/json");
				try {
					((HttpPost) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonObject.toString().getBytes("UTF8")));
					builder.method("POST",RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString()));

				} catch (UnsupportedEncodingException e1) {
					// Encoding failures get CS_Exception 1025, the same code as network failures.
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else if (jsonArray != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				builder.addHeader("Content-type", "application/json");
				try {
					((HttpPost) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonArray.toString().getBytes("UTF8")));
					// This body has no media type, so the Content-type header added above is what
					// marks it as JSON.
					builder.method("POST",RequestBody.create(null,jsonArray.toString().getBytes("UTF8")));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else if (nameValuePairs != null) {
				try {
					((HttpPost) mHttpUriRequest)
							.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// For POST, the form pairs travel in the body as a=1&b=2, not in the URL.
					builder.method("POST", formBody(nameValuePairs));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else {
				mHttpUriRequest.setHeader("Content-type",
						"application/x-www-form-urlencoded");
			}

		} else if (requestType == 2) {
			mHttpUriRequest = new HttpPut(API_BASE+uri);
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					mHttpUriRequest.setHeader(keyvalue.getKey(),
							keyvalue.getValue());
				}
			}
			// PUT checks the JSON array first, then form pairs, then the JSON object, an order
			// unlike POST's; because only one field is set, the result is the same.
			if (jsonArray != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				builder.addHeader("Content-type", "application/json");
				try {
					((HttpPut) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonArray.toString().getBytes("UTF8")));
					builder.method("PUT", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString()));
				} catch (UnsupportedEncodingException e) {
					throw new CS_Exception(1025, "", e.getMessage(), e);
				}
			} else if (nameValuePairs != null) {
				mHttpUriRequest.setHeader("Content-type", "application/x-www-form-urlencoded");
				builder.addHeader("Content-type", "application/x-www-form-urlencoded");
				try {
					((HttpPut) mHttpUriRequest).setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
					builder.method("PUT", formBody(nameValuePairs));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else if (jsonObject != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				builder.addHeader("Content-type", "application/json");

				try {
					((HttpPut) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonObject.toString().getBytes("UTF8")));
					builder.method("PUT", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else {
				mHttpUriRequest.setHeader("Content-type",
						"application/x-www-form-urlencoded");
				builder.addHeader("Content-type", "application/x-www-form-urlencoded");
				// OkHttp rejects a PUT without a request body, so an empty body is sent when none
				// is set.
				builder.method("PUT", RequestBody.create(null, new byte[0]));
			}
		} else if (requestType == 3) {
			mHttpUriRequest = new HttpDelete(API_BASE+uri);
			// DELETE goes without a body; like GET, its form pairs are appended to the query.
			builder.delete();
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					mHttpUriRequest.setHeader(keyvalue.getKey(),
							keyvalue.getValue());
				}
			}
			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.size(); i++) {
					mHttpUriRequest.setParams(new BasicHttpParams()
							.setParameter(nameValuePairs.get(i).getName(),
									nameValuePairs.get(i).getValue()));
				}
				builder.url(API_BASE + uri + (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
			}
		}
		try {
			// Custom headers are added here for every method, GET included, with keys and values
			// trimmed; a null value in the map would throw NullPointerException at trim.
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					builder.addHeader(keyvalue.getKey().trim(),keyvalue.getValue().trim());
				}
			}else {
				// Reached only when setCustomHeader was never called or was given null, because a
				// non-null map always holds the six entries it adds.
				builder.addHeader("authorization", "YOUR_AUTHORIZATION_TOKEN");
			}

			// Also replaces responseHeader as a side effect.
			String response = executeOKHttpRequest(builder.build());

			// Prints the whole response body to standard output.
			System.out.println("-----" + uri + ":-------" + response);

			return response;
		} catch (CS_Exception e) {
			e.printStackTrace();
			// Rethrown unchanged after printing, so the caller still gets the original code.
			throw e;
		}
	}

	// requestType: 0 = GET, 1 = POST, 2 = PUT, 3 = DELETE
	public String sendHttpRequestURL(String uri, int requestType) throws CS_Exception {
		HttpUriRequest mHttpUriRequest = null;
		Request.Builder builder = new Request.Builder();
		// Works like sendHttpRequest, except that uri is a complete URL used as given rather than
		// a path under API_BASE.
		builder.url(uri);
		if (requestType == 0) {
			mHttpUriRequest = new HttpGet(uri);
			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.size(); i++) {
					mHttpUriRequest.setParams(new BasicHttpParams()
							.setParameter(nameValuePairs.get(i).getName(),
									nameValuePairs.get(i).getValue()));
				}
				builder.url(uri + (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
			}
		} else if (requestType == 1) {
			mHttpUriRequest = new HttpPost(uri);
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					mHttpUriRequest.setHeader(keyvalue.getKey(),
							keyvalue.getValue());
				}
			}
			if (jsonObject != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				builder.addHeader("Content-type", "application/json");
				try {
					((HttpPost) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonObject.toString().getBytes("UTF8")));
					builder.method("POST",RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString()));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else if (jsonArray != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				builder.addHeader("Content-type", "application/json");
				try {
					((HttpPost) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonArray.toString().getBytes("UTF8")));
					builder.method("POST",RequestBody.create(null,jsonArray.toString().getBytes("UTF8")));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else if (nameValuePairs != null) {
				try {
					((HttpPost) mHttpUriRequest)
							.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					builder.method("POST", formBody(nameValuePairs));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else {
				// With no body set, POST here adds a form Content-type header to the OkHttp
				// request, which sendHttpRequest does not.
				builder.addHeader("Content-type", "application/x-www-form-urlencoded");
			}

		} else if (requestType == 2) {
			mHttpUriRequest = new HttpPut(uri);
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					mHttpUriRequest.setHeader(keyvalue.getKey(),
							keyvalue.getValue());
				}
			}
			if (jsonArray != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				try {
					((HttpPut) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonArray.toString().getBytes("UTF8")));
					// No Content-type header is added for PUT here; OkHttp takes it from the
					// body's media type instead.
					builder.method("PUT", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString()));
				} catch (UnsupportedEncodingException e) {
					throw new CS_Exception(1025, "", e.getMessage(), e);
				}
			} else if (nameValuePairs != null) {
				mHttpUriRequest.setHeader("Content-type",
						"application/x-www-form-urlencoded");
				try {
					((HttpPut) mHttpUriRequest).setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
					builder.method("PUT", formBody(nameValuePairs));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else if (jsonObject != null) {
				mHttpUriRequest.setHeader("Content-type", "application/json");
				try {
					((HttpPut) mHttpUriRequest).setEntity(new ByteArrayEntity(
							jsonObject.toString().getBytes("UTF8")));
					builder.method("PUT", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
				} catch (UnsupportedEncodingException e1) {
					throw new CS_Exception(1025, "", e1.getMessage(), e1);
				}
			} else {
				mHttpUriRequest.setHeader("Content-type",
						"application/x-www-form-urlencoded");
				// The empty PUT body carries the form media type, which OkHttp sends as its
				// Content-Type.
				builder.method("PUT", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), new byte[0]));
			}
		} else if (requestType == 3) {
			mHttpUriRequest = new HttpDelete(uri);
			builder.delete();
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					mHttpUriRequest.setHeader(keyvalue.getKey(),
							keyvalue.getValue());
				}
			}
			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.size(); i++) {
					mHttpUriRequest.setParams(new BasicHttpParams()
							.setParameter(nameValuePairs.get(i).getName(),
									nameValuePairs.get(i).getValue()));
				}
				builder.url(uri + (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
			}
		}
		try {
			if (customHeader != null && !customHeader.isEmpty()) {
				Iterator<Entry<String, String>> headerIterator = customHeader
						.entrySet().iterator();
				while (headerIterator.hasNext()) {
					Entry<String, String> keyvalue = headerIterator.next();
					// Only the keys are trimmed here; values are sent as stored.
					builder.addHeader(keyvalue.getKey().trim(),keyvalue.getValue());
				}
			}else {
				builder.addHeader("authorization", "YOUR_AUTHORIZATION_TOKEN");
			}

			String response = executeOKHttpRequest(builder.build());

			System.out.println("-----" + uri + ":-------" + response);
			return response;
		} catch (CS_Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Reads an Apache response body as text line by line in the platform's default charset and
	 * ends every line with \n, so CRLF endings become \n and any non-empty body gains a final
	 * newline. If the stream cannot be opened, CS_Exception 1028 is thrown; a read error is only
	 * printed, and the text read so far is returned.
	 */
	private String getHttpResponseStream(HttpResponse mHttpResponse) throws CS_Exception {
		InputStream inputStream = null;
		try {
			inputStream = mHttpResponse.getEntity().getContent();
		} catch (IllegalStateException e) {
			throw new CS_Exception(1028, "", e.getMessage(), e);
		} catch (IOException e) {
			throw new CS_Exception(1028, "", e.getMessage(), e);
		}
		StringBuilder total = new StringBuilder();
		BufferedReader r;
		try {
			r = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return total.toString();
	}

	/**
	 * Runs the request with a new client and blocks the calling thread until the whole body has
	 * arrived. The body is returned for any status code, because the status is not examined. An
	 * I/O failure becomes CS_Exception 1025 carrying only the message. responseHeader is then
	 * rebuilt from the three headers matched below.
	 */
	private String executeOKHttpRequest(Request request) throws CS_Exception {
		Response mHttpResponse = null;
		String  response = null;
		OkHttpClient client = createOkHttpClient();
		try {
			mHttpResponse = client.newCall(request).execute();
			// string() reads the entire body into memory and closes it.
			response = mHttpResponse.body().string();
		} catch (IOException e) {
			throw new CS_Exception(1025, "", e.getMessage());
		}
		Headers responseHeaders = mHttpResponse.headers();
		responseHeader = new HashMap<String,String>();
		// Header names are matched case-insensitively but stored under these exact spellings; if a
		// header repeats, its last value wins.
		for (int i = 0; i < responseHeaders.size(); i++) {
			if(responseHeaders.name(i).equalsIgnoreCase("ResponseID")){
				responseHeader.put("ResponseID", responseHeaders.value(i));
			}else if(responseHeaders.name(i).equalsIgnoreCase("AccessToken")){
				responseHeader.put("AccessToken", responseHeaders.value(i));
			}else if(responseHeaders.name(i).equalsIgnoreCase("RefreshToken")){
				responseHeader.put("RefreshToken", responseHeaders.value(i));
			}
		}

		return response;
	}

	/**
	 * Runs an Apache request and returns its body text for status 200, 201 or 204; for 204 it
	 * returns null, since no body is read. Any other status throws CS_Exception 1026 carrying the
	 * status code as text and the reason phrase. Protocol errors throw 1025 with their own
	 * message, and other I/O errors throw 1025 with a fixed network message.
	 */
	private String executeRequest(HttpUriRequest mHttpUriRequest)
			throws CS_Exception {

		DefaultHttpClient mHttpClient = createHttpClient();
		HttpResponse mHttpResponse = null;
		try {
			mHttpResponse = mHttpClient.execute(mHttpUriRequest);

		} catch (ClientProtocolException e) {
			throw new CS_Exception(1025, "", e.getMessage());
		} catch (IOException e) {
			throw new CS_Exception(1025, "",
					"Network Error.Please check your connection");
		}

		String response = null;
		if (mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT) {
			response = getHttpResponseStream(mHttpResponse);
		}

		if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
				|| mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT) {
			Header[] headers = mHttpResponse.getAllHeaders();
			if (headers != null && headers.length > 0) {
				// responseHeader is replaced only on success when the reply has headers; otherwise
				// the previous request's map stays.
				responseHeader = new HashMap<String,String>();
				for (int i = 0; i < headers.length; i++) {
					if(headers[i].getName().equalsIgnoreCase("ResponseID")){
						responseHeader.put("ResponseID", headers[i].getValue());
					}else if(headers[i].getName().equalsIgnoreCase("AccessToken")){
						responseHeader.put("AccessToken", headers[i].getValue());
					}else if(headers[i].getName().equalsIgnoreCase("RefreshToken")){
						responseHeader.put("RefreshToken", headers[i].getValue());
					}
				}
			}

			return response;
		} else {
			String code = mHttpResponse.getStatusLine().getStatusCode() + "";
			String message = mHttpResponse.getStatusLine()
					.getReasonPhrase();

			throw new CS_Exception(1026, code + "", message);
		}
	}

	/**
	 * Fetches url and writes it to downldFileName inside downdPath, returning the file's absolute
	 * path; the directory must already exist, since FileOutputStream does not create it. Every
	 * status except 204 is written, error pages included. A 204 returns an empty string without
	 * creating a file, and any exception is logged and also returns an empty string.
	 */
	public String downloadFromUrl(String url, String downdPath,
			String downldFileName) {
		BufferedInputStream isr = null;
		FileOutputStream os = null;

		File file = null;
		try {
			file = new File(downdPath, downldFileName);

			DefaultHttpClient mHttpClient = createHttpClient();
			HttpResponse mHttpResponse = null;

			HttpGet mHttpUriRequest = new HttpGet(url);

			mHttpResponse = mHttpClient.execute(mHttpUriRequest);
			InputStream is = null;
			if (mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT) {
				is = mHttpResponse.getEntity().getContent();
			}

			if (is != null) {
				isr = new BufferedInputStream(is);

				// The whole body is held in memory, starting from 1024 bytes and growing, before
				// the file is opened and written in a single call.
				ByteArrayBuffer decodedBytes = new ByteArrayBuffer(1024);

				int current = 0;

				while ((current = isr.read()) != -1) {
					decodedBytes.append((byte) current);
				}

				is.close();
				is = null;

				os = new FileOutputStream(file);

				os.write(decodedBytes.toByteArray());
				os.close();
				os = null;

				isr.close();
				mHttpClient.getConnectionManager().shutdown();
				return file.getAbsolutePath();
			} else {
				mHttpClient.getConnectionManager().shutdown();
				return "";
			}

		} catch (Exception e) {
			Log.d("DownloadFromUrl", "Error: " + e);
			try {
				if (isr != null)
					isr.close();
				if (os != null)
					os.close();
			} catch (Exception e2) {

			}
			// Removes a partly written or empty file so that the caller does not find a partial
			// download.
			if (file != null && file.exists()) {
				file.delete();
			}
			return "";
		}
	}

	/**
	 * Returns the whole body of url as bytes. It returns null when url is null or blank, when the
	 * reply is 204, or when any exception occurs; an exception is only logged.
	 */
	public byte[] getByteArray(String url) {
		byte[] b = null;
		BufferedInputStream isr = null;
		ByteArrayOutputStream os = null;
		try {
			try {
				if (url != null && url.trim().length() > 0) {
					DefaultHttpClient mHttpClient = createHttpClient();
					HttpResponse mHttpResponse = null;

					HttpGet mHttpUriRequest = new HttpGet(url);

					mHttpResponse = mHttpClient.execute(mHttpUriRequest);
					InputStream is = null;
					if (mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT) {
						is = mHttpResponse.getEntity().getContent();
					}

					if (is != null) {
						isr = new BufferedInputStream(is);
						os = new ByteArrayOutputStream();

						int byteRead = -1;
						// Copies one byte at a time; the buffered stream keeps this from becoming
						// one socket read per byte.
						while ((byteRead = isr.read()) != -1) {
							os.write(byteRead);
						}
						os.flush();

						b = os.toByteArray();
						is.close();
						is = null;

					}
					mHttpClient.getConnectionManager().shutdown();
				}

			} catch (Exception e) {
				Log.d("DownloadFromUrl", "Error: " + e);
			}
		} finally {

			// Closes the streams whether or not the fetch succeeded, and ignores any error from
			// closing.
			try {
				if (isr != null) {
					isr.close();
					isr = null;
				}
				if (os != null) {
					os.close();
					os = null;
				}

			} catch (Exception e2) {

			}
		}
		return b;
	}
}
