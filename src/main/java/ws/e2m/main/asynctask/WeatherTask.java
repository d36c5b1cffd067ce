/*
 * Requests the weather service's XML conditions for a "lat,lng" location. It parses the reply with
 * a SAX parser into a GoogleWeatherHandler, and the callback gets that handler, or null on any
 * failure.
 */
package ws.e2m.main.asynctask;

import android.os.AsyncTask;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GoogleWeatherHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current weather at params[0] ("lat,lng") from the weather service and hands the
 * GoogleWeatherHandler that read it to the callback (null when none came).
 */
public class WeatherTask extends AsyncTask<String, Void, GoogleWeatherHandler> {
	CompleteTask processTask;

	public WeatherTask(CompleteTask processTask) {
		this.processTask = processTask;
	}

	@Override
	protected GoogleWeatherHandler doInBackground(String... params) {
		try {
			// Spaces are stripped from the location, so "12.9, 77.6" goes into the path as
			// "12.9,77.6".
			String response = new HttpManager().sendHttpRequestURL(HttpManager.WEATHER_BASE + "/conditions/q/" + params[0].replace(" ", "") + ".xml", 0);
			if (UtilClass.isNullOrBlank(response))
				return null;
			GoogleWeatherHandler handler = new GoogleWeatherHandler();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler receives namespace-aware SAX events.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(response)), handler);
			return handler;
		} catch (Exception e) {
			// Network and parse failures alike are logged and become a null result, which
			// onPostExecute still hands to the callback.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(GoogleWeatherHandler result) {
		if (processTask != null)
			processTask.completeTask(result);
	}
}
