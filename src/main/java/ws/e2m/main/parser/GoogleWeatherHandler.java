/*
 * Collects the text of each XML element through SAX callbacks and copies it into the matching
 * WeatherDetails field: startElement empties the buffer, characters appends to it, and endElement
 * trims it, stores it by element name and empties it again. Elements with other names are ignored,
 * and one details object is kept, so parsing a second document overwrites its fields.
 */
package ws.e2m.main.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a weather service's current conditions (XML: weather, temp_c, temp_f, wind_kph, wind_dir,
 * relative_humidity, local_time_rfc822, local_tz_short, icon, icon_url) into WeatherDetails.
 */
public class GoogleWeatherHandler extends DefaultHandler {

	public static class WeatherDetails {
		/**
		 * Fields default to "", so an element missing from the document reads back as an empty
		 * string.
		 */
		String weather = "", tempCelcius = "", tempFahrenheit = "", windSpeedKm = "", windDirection = "", humidity = "", localTime = "",
				timeZone = "", icon = "", iconURL = "";

		public String getWeather() {
			return weather;
		}

		public String getTempCelcius() {
			return tempCelcius;
		}

		public String getTempFahrenheit() {
			return tempFahrenheit;
		}

		public String getWindSpeedKm() {
			return windSpeedKm;
		}

		public String getWindDirection() {
			return windDirection;
		}

		public String getHumidity() {
			return humidity;
		}

		public String getLocalTime() {
			return localTime;
		}

		public String getTimeZone() {
			return timeZone;
		}

		public String getIcon() {
			return icon;
		}

		public String getIconURL() {
			return iconURL;
		}
	}

	private final WeatherDetails details = new WeatherDetails();
	private final StringBuilder text = new StringBuilder();

	public WeatherDetails getWeatherDetails() {
		return details;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A SAX parser may deliver one element's text in several chunks, so they are appended
		// rather than assigned.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		// localName is empty when the parser is not namespace-aware, so the qualified name is
		// used; <temp_c> 21 </temp_c> stores "21" in tempCelcius.
		switch (localName.isEmpty() ? qName : localName) {
		case "weather": details.weather = value; break;
		case "temp_c": details.tempCelcius = value; break;
		case "temp_f": details.tempFahrenheit = value; break;
		case "wind_kph": details.windSpeedKm = value; break;
		case "wind_dir": details.windDirection = value; break;
		case "relative_humidity": details.humidity = value; break;
		case "local_time_rfc822": details.localTime = value; break;
		case "local_tz_short": details.timeZone = value; break;
		case "icon": details.icon = value; break;
		case "icon_url": details.iconURL = value; break;
		}
		// Emptied so an enclosing element ends with only the text after its last child, not the
		// child's value.
		text.setLength(0);
	}
}
