package com.example.hthermometer.helpers;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the current temperature (in Celsius) out of a weather service's answer and stores it as
 * the outside temperature. An answer without one (an error answer) stores nothing and throws, so
 * that the next service is asked.
 */
public class HandlerWeather {

	/**
	 * geonames findNearByWeatherJSON: {"weatherObservation":{"temperature":"12",...}}
	 */
	public static void parseGeonamesData(String serverMsg, SharedPreferences prefs) throws JSONException {
		JSONObject observation = new JSONObject(serverMsg).getJSONObject("weatherObservation");
		saveTemperature(observation.getDouble("temperature"), prefs);
	}

	/**
	 * worldweatheronline weather.ashx: {"data":{"current_condition":[{"temp_C":"12",...}],...}}
	 */
	public static void parseWorldWeatherData(String serverMsg, SharedPreferences prefs) throws JSONException {
		JSONObject condition = new JSONObject(serverMsg).getJSONObject("data")
				.getJSONArray("current_condition").getJSONObject(0);
		saveTemperature(condition.getDouble("temp_C"), prefs);
	}

	/**
	 * wunderground conditions: {"current_observation":{"temp_c":12.1,...}}
	 */
	public static void parseWundergroundData(String serverMsg, SharedPreferences prefs) throws JSONException {
		JSONObject observation = new JSONObject(serverMsg).getJSONObject("current_observation");
		saveTemperature(observation.getDouble("temp_c"), prefs);
	}

	private static void saveTemperature(double temperature, SharedPreferences prefs) {
		prefs.edit().putFloat(AppPreferences.KEY_OUTSIDE_TEMPERATURE, (float) temperature).commit();
	}
}
