package com.example.hthermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.widget.TextView;

import com.brirodex.app.R;
import com.example.hthermometer.helpers.ThermometerImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The host's part: what the phone does for the app under Robolectric. */
public final class Phone {

	/**
	 * Launches MainActivity as a phone does: the battery's broadcast (sticky on a phone) reaches it
	 * right after it registers for it, then its window gets focus.
	 */
	static ActivityController<MainActivity> launch(int batteryTenthsOfDegree) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		sendBatteryTemperature(batteryTenthsOfDegree);
		controller.windowFocusChanged(true);
		return controller;
	}

	/** The battery's broadcast, in tenths of a degree. */
	static void sendBatteryTemperature(int tenthsOfDegree) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setLastKnownLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** Makes the phone a CDMA phone whose base station stands at that position. */
	static void setCdmaBaseStation(double latitude, double longitude) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		CdmaCellLocation cell = new CdmaCellLocation();
		// CDMA gives the base station's position in quarter seconds
		cell.setCellLocationData(7, (int) Math.round(latitude * 14400), (int) Math.round(longitude * 14400), 1, 1);
		shadowOf(telephony).setCellLocation(cell);
	}

	/** The phone's Geocoder: it names one town, set by a test or the start, for any position. */
	@Implements(Geocoder.class)
	public static class TownGeocoder {
		static String town;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (town == null) return Collections.emptyList();
			Address address = new Address(Locale.getDefault());
			address.setLocality(town);
			return Collections.singletonList(address);
		}
	}

	/** Lets the main looper run until the outside refresh thread is done and its results show. */
	static void waitForOutsideRefresh(MainActivity activity) throws Exception {
		Field field = MainActivity.class.getDeclaredField("threadConn");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(activity);
		while (thread != null && thread.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			thread.join(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How high the green (outside) and the red (phone) bar stand as drawn, in percent of their slot. */
	static float[] drawnBarPercents(Activity activity) {
		ThermometerImageView thermometer = activity.findViewById(R.id.imgViewThermomemter);
		int height = thermometer.getHeight();
		thermometer.draw(new Canvas(Bitmap.createBitmap(thermometer.getWidth(), height, Bitmap.Config.ARGB_8888)));
		float slot = (int) (height * 0.7699f) - (int) (height * 0.075f);
		return new float[] { 100 * thermometer.leftDraw.getBounds().height() / slot,
				100 * thermometer.rightDraw.getBounds().height() / slot };
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
