/*
 * Looks up current conditions off the main thread. doInBackground puts the trimmed coordinates
 * into a conditions URL, fetches the XML through HttpManager and SAX-parses it into a handler.
 * onPostExecute then passes the handler to the callback on the UI thread.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GoogleWeatherHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current weather at one venue. params[0] is "lat,lng"; the service's XML reply is read
 * by GoogleWeatherHandler, which goes to the callback.
 */
public class MultiWeatherTask extends AsyncTask<String, Void, GoogleWeatherHandler> {
	Activity mActivity;
	CompleteTask processTask;

	public MultiWeatherTask(Activity activity, CompleteTask processTask) {
		mActivity = activity;
		this.processTask = processTask;
	}

	@Override
	protected GoogleWeatherHandler doInBackground(String... params) {
		try {
			// The coordinates sit between "/conditions/q/" and ".xml", so "12.9,77.6" requests
			// WEATHER_BASE + "/conditions/q/12.9,77.6.xml".
			String response = new HttpManager().sendHttpRequestURL(HttpManager.WEATHER_BASE + "/conditions/q/" + params[0].trim() + ".xml", 0);
			if (UtilClass.isNullOrBlank(response))
				return null;
			GoogleWeatherHandler handler = new GoogleWeatherHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response)), handler);
			return handler;
		} catch (Exception e) {
			e.printStackTrace();
			// A blank reply, a network error and a parse error all end as null, and the caller is
			// never told.
			return null;
		}
	}

	@Override
	protected void onPostExecute(GoogleWeatherHandler result) {
		if (result != null && processTask != null && !mActivity.isFinishing())
			processTask.completeTask(result);
	}
}
