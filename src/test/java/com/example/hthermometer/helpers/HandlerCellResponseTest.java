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
public class HandlerCellResponseTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void openCellIdStoresTheCellsPositionOnlyWhenFound() throws Exception {
		HandlerCellResponse.handleOpenCellIDResponse("<rsp stat=\"fail\"><err info=\"cell not found\" code=\"1\"/></rsp>", prefs);
		assertFalse(prefs.contains("LAT") || prefs.contains("LNG"));

		HandlerCellResponse.handleOpenCellIDResponse(
				"<rsp stat=\"ok\"><cell lat=\"47.37\" lon=\"8.54\" mcc=\"228\" mnc=\"1\" lac=\"1001\" cellid=\"4711\"/></rsp>", prefs);
		assertEquals("47.37", prefs.getString("LAT", null));
		assertEquals("8.54", prefs.getString("LNG", null));
	}

	@Test
	public void ipAddressLookupStoresItsPositionOnlyWhenFound() throws Exception {
		assertThrows(JSONException.class,
				() -> HandlerCellResponse.handleIPAddressAPI("{\"error\":\"address not found\"}", prefs));
		assertFalse(prefs.contains("LAT") || prefs.contains("LNG"));

		HandlerCellResponse.handleIPAddressAPI("{\"ip\":\"127.0.0.1\",\"latitude\":59.91,\"longitude\":-10.75}", prefs);
		assertEquals("59.91", prefs.getString("LAT", null));
		assertEquals("-10.75", prefs.getString("LNG", null));
	}
}
