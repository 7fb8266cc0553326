package com.example.hthermometer.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandlerWeatherTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void eachServiceAnswerStoresItsCelsiusTemperature() throws Exception {
		HandlerWeather.parseGeonamesData("{\"weatherObservation\":{\"temperature\":\"12\",\"stationName\":\"Kloten\"}}", prefs);
		assertEquals(12f, prefs.getFloat("OUTSIDE_TEMPERATURE", -1), 0.001);

		HandlerWeather.parseWorldWeatherData("{\"data\":{\"current_condition\":[{\"temp_C\":\"-3\",\"temp_F\":\"27\"}]}}", prefs);
		assertEquals(-3f, prefs.getFloat("OUTSIDE_TEMPERATURE", -1), 0.001);

		HandlerWeather.parseWundergroundData("{\"current_observation\":{\"temp_c\":21.4,\"temp_f\":70.5}}", prefs);
		assertEquals(21.4f, prefs.getFloat("OUTSIDE_TEMPERATURE", -1), 0.001);
	}

	@Test
	public void errorAnswersStoreNothingAndThrow() {
		assertThrows(JSONException.class, () -> HandlerWeather.parseGeonamesData(
				"{\"status\":{\"message\":\"no observation found\",\"value\":15}}", prefs));
		assertThrows(JSONException.class, () -> HandlerWeather.parseWorldWeatherData(
				"{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location\"}]}}", prefs));
		assertThrows(JSONException.class, () -> HandlerWeather.parseWundergroundData(
				"{\"response\":{\"error\":{\"type\":\"querynotfound\",\"description\":\"No cities match\"}}}", prefs));
		assertFalse(prefs.contains("OUTSIDE_TEMPERATURE"));
	}
}
