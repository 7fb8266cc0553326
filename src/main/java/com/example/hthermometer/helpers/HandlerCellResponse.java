package com.example.hthermometer.helpers;

import android.content.SharedPreferences;
import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Stores the position that a location service answers, as the strings LAT and LNG.
 */
public class HandlerCellResponse {

	/**
	 * OpenCellID cell/get: {@code <rsp stat="ok"><cell lat="47.37" lon="8.54" .../></rsp>}; a
	 * failure answer ({@code <rsp stat="fail">}) stores nothing.
	 */
	public static void handleOpenCellIDResponse(String serverMsg, SharedPreferences prefs)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(serverMsg));
		boolean ok = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) continue;
			if (parser.getName().equals("rsp"))
				ok = "ok".equals(parser.getAttributeValue(null, "stat"));
			else if (ok && parser.getName().equals("cell")) {
				saveLocation(Double.parseDouble(parser.getAttributeValue(null, "lat")),
						Double.parseDouble(parser.getAttributeValue(null, "lon")), prefs);
				return;
			}
		}
	}

	/**
	 * netimpact geoip, d=json. Its layout is taken as {"ip":"127.0.0.1","latitude":47.37,"longitude":8.54}
	 * (what the web stand-in serves); an answer without a position stores nothing.
	 */
	public static void handleIPAddressAPI(String serverMsg, SharedPreferences prefs) throws JSONException {
		JSONObject answer = new JSONObject(serverMsg);
		saveLocation(answer.getDouble("latitude"), answer.getDouble("longitude"), prefs);
	}

	private static void saveLocation(double latitude, double longitude, SharedPreferences prefs) {
		prefs.edit().putString(AppPreferences.KEY_LAT, String.valueOf(latitude))
				.putString(AppPreferences.KEY_LNG, String.valueOf(longitude)).commit();
	}
}
