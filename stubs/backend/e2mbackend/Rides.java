// Stand-in for the geocoding and ride services that VARS.baseurl names (maps/api/geocode/json, v1.2/...).
package e2mbackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * Places, RideProducts and Drivers come from the seed. A product is offered where one of its drivers is
 * within SERVICE_MILES; its pickup time is the nearest driver's distance at CITY_MPH, its price the
 * product's base, mile and minute rates over the straight-line trip, at least its minimum, times its surge.
 */
class Rides {
	static final double SERVICE_MILES = 10, CITY_MPH = 20, PLACE_MILES = 1;

	static void register() {
		Backend.ROUTES.put("/maps/api/geocode/json", Rides::geocode);
		Backend.ROUTES.put("/v1.2/products", Rides::products);
		Backend.ROUTES.put("/v1.2/estimates/price", Rides::prices);
		Backend.ROUTES.put("/v1.2/estimates/time", Rides::times);
	}

	/** The places within PLACE_MILES of "lat,lng", nearest first. */
	static JSONObject geocode(Call c) {
		String[] p = c.get("latlng").split(",");
		JSONArray results = new JSONArray();
		if (p.length != 2)
			return obj("results", results, "status", "INVALID_REQUEST");
		double lat, lng;
		try {
			lat = Double.parseDouble(p[0].trim());
			lng = Double.parseDouble(p[1].trim());
		} catch (NumberFormatException e) {
			return obj("results", results, "status", "INVALID_REQUEST");
		}
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject place : c.store.rows("Places"))
			if (miles(lat, lng, place) <= PLACE_MILES)
				near.add(place);
		near.sort((a, b) -> Double.compare(miles(lat, lng, a), miles(lat, lng, b)));
		for (JSONObject place : near)
			results.put(obj("formatted_address", place.optString("Address"), "geometry",
					obj("location", obj("lat", place.optDouble("Lat"), "lng", place.optDouble("Lng")))));
		return obj("results", results, "status", near.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	/** The nearest driver of the product to the point, in miles; MAX_VALUE when it has none. */
	static double nearest(Call c, JSONObject product, double lat, double lng) {
		double best = Double.MAX_VALUE;
		for (JSONObject d : c.store.rows("Drivers", "ProductID", product.optString("ID")))
			best = Math.min(best, miles(lat, lng, d));
		return best;
	}

	static List<JSONObject> offered(Call c, double lat, double lng) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : c.store.rows("RideProducts"))
			if (nearest(c, p, lat, lng) <= SERVICE_MILES)
				l.add(p);
		return l;
	}

	static JSONObject products(Call c) {
		JSONArray a = new JSONArray();
		for (JSONObject p : offered(c, num(c, "latitude"), num(c, "longitude")))
			a.put(obj("product_id", p.optString("ID"), "display_name", p.optString("Name"), "image", p.optString("Image"),
					"capacity", p.optInt("Capacity")));
		return obj("products", a);
	}

	static JSONObject prices(Call c) {
		double lat = num(c, "start_latitude"), lng = num(c, "start_longitude");
		double trip = miles(lat, lng, num(c, "end_latitude"), num(c, "end_longitude"));
		JSONArray a = new JSONArray();
		for (JSONObject p : offered(c, lat, lng)) {
			double surge = p.optDouble("Surge", 1);
			double fare = Math.max(p.optDouble("Minimum"), p.optDouble("Base") + p.optDouble("PerMile") * trip
					+ p.optDouble("PerMinute") * trip / CITY_MPH * 60) * surge;
			JSONObject o = obj("product_id", p.optString("ID"), "distance", Math.round(trip * 100) / 100.0, "estimate",
					p.optString("Currency") + (int) Math.floor(fare) + "-" + (int) Math.ceil(fare * 1.2));
			a.put(surge == 1 ? o : put(o, "surge_multiplier", surge));
		}
		return obj("prices", a);
	}

	static JSONObject times(Call c) {
		double lat = num(c, "start_latitude"), lng = num(c, "start_longitude");
		JSONArray a = new JSONArray();
		for (JSONObject p : offered(c, lat, lng))
			a.put(obj("product_id", p.optString("ID"), "estimate", Math.max(60, Math.round(nearest(c, p, lat, lng) / CITY_MPH * 3600))));
		return obj("times", a);
	}

	static double num(Call c, String field) {
		return Double.parseDouble(c.get(field));
	}

	static double miles(double lat, double lng, JSONObject at) {
		return miles(lat, lng, at.optDouble("Lat"), at.optDouble("Lng"));
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(h));
	}
}
