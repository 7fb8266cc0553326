package com.example.hthermometer;

import com.brirodex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import webstub.WebServicesStandIn;

/**
 * The start: runs the app on a Robolectric phone, with the web stand-in as its internet, and prints
 * the main screen. Run by `mvn -q test -Dtest=StartApp`; properties: -Dbattery (tenths of a degree,
 * default 312), -Dlat and -Dlng (the phone's last known position; none without them), -Dcdma=LAT,LNG
 * (a CDMA phone's base station), -Dtown (the town the Geocoder names).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.TownGeocoder.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebServicesStandIn services = WebServicesStandIn.startAsProxy();
		try {
			if (System.getProperty("lat") != null)
				Phone.setLastKnownLocation(Double.parseDouble(System.getProperty("lat")),
						Double.parseDouble(System.getProperty("lng")));
			if (System.getProperty("cdma") != null) {
				String[] station = System.getProperty("cdma").split(",");
				Phone.setCdmaBaseStation(Double.parseDouble(station[0]), Double.parseDouble(station[1]));
			}
			if (System.getProperty("town") != null) Phone.TownGeocoder.town = System.getProperty("town");

			MainActivity activity = Phone.launch(Integer.getInteger("battery", 312)).get();
			Phone.waitForOutsideRefresh(activity);

			System.out.println("Refreshing:  " + Phone.text(activity, R.id.textViewRefreshing)
					+ (activity.findViewById(R.id.textViewRefreshing).isShown() ? "" : " (hidden)"));
			System.out.println("Town:        " + Phone.text(activity, R.id.textViewLocation));
			System.out.println("Outside:     " + Phone.text(activity, R.id.textViewOutsideTemp));
			System.out.println("Phone:       " + Phone.text(activity, R.id.textViewPhoneTemp));

			float[] bars = Phone.drawnBarPercents(activity);
			System.out.printf("Bars:        outside (green) %.0f %%, phone (red) %.0f %%%n", bars[0], bars[1]);
		} finally {
			services.stop();
		}
	}
}
