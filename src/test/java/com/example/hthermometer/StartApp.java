package com.example.hthermometer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brirodex.app.R;
import com.example.hthermometer.helpers.ThermometerImageView;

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

			ThermometerImageView thermometer = activity.findViewById(R.id.imgViewThermomemter);
			int height = thermometer.getHeight();
			thermometer.draw(new Canvas(Bitmap.createBitmap(thermometer.getWidth(), height, Bitmap.Config.ARGB_8888)));
			float slot = (int) (height * 0.7699f) - (int) (height * 0.075f);
			System.out.printf("Bars:        outside (green) %.0f %%, phone (red) %.0f %%%n",
					100 * thermometer.leftDraw.getBounds().height() / slot, 100 * thermometer.rightDraw.getBounds().height() / slot);
		} finally {
			services.stop();
		}
	}
}
