package com.example.hthermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.brirodex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import webstub.WebServicesStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.TownGeocoder.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private WebServicesStandIn services;

	@Before
	public void startServices() throws Exception {
		services = WebServicesStandIn.startAsProxy();
		Phone.TownGeocoder.town = null;
	}

	@After
	public void stopServices() {
		services.stop();
	}

	@Test
	public void mainScreenKeepsScreenOnAndShowsBatteryTemperatureInFahrenheit() throws Exception {
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("86.0 \u2109", Phone.text(activity, R.id.textViewPhoneTemp));
		float[] bars = Phone.drawnBarPercents(activity);
		assertArrayEquals(bars, Phone.drawnBarPercents(activity), 0f);
	}

	@Test
	public void ambientSensorIsReadWhereThePhoneHasOneAndShownEvery30Seconds() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		sensors.addSensor(sensor);
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 25f }).build());
		assertEquals("-.-", Phone.text(activity, R.id.textViewPhoneTemp));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("77.0 \u2109", Phone.text(activity, R.id.textViewPhoneTemp));
	}

	@Test
	public void settingsSavesCelsiusAndTheMainScreenThenShowsBothInCelsius() throws Exception {
		ActivityController<MainActivity> main = Phone.launch(300);
		MainActivity activity = main.get();
		Phone.waitForOutsideRefresh(activity);

		activity.findViewById(R.id.imgViewSettings).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		main.pause();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		CheckBox celsius = settings.findViewById(R.id.celsiusCheckBox);
		CheckBox fahrenheit = settings.findViewById(R.id.farenheitCheckBox);
		assertTrue(fahrenheit.isChecked());
		celsius.performClick();
		assertTrue(celsius.isChecked());
		assertFalse(fahrenheit.isChecked());
		settings.findViewById(R.id.imgViewBack).performClick();
		assertTrue(settings.isFinishing());

		main.resume().windowFocusChanged(true);
		assertEquals("30.0 \u2103", Phone.text(activity, R.id.textViewPhoneTemp));
		assertEquals("11.5 \u2103", Phone.text(activity, R.id.textViewOutsideTemp));
	}

	@Test
	public void backClosesTheAppWhereNoAdShows() throws Exception {
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void positionFixShowsTheNearestPlacesTemperatureAndTown() throws Exception {
		Phone.setLastKnownLocation(59.95, 10.7);
		Phone.TownGeocoder.town = "Oslo";
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);

		assertEquals("24.8 \u2109", Phone.text(activity, R.id.textViewOutsideTemp));
		assertEquals("Oslo", Phone.text(activity, R.id.textViewLocation));
		assertEquals(List.of("ws.geonames.org/findNearByWeatherJSON?lat=59.95&lng=10.7"), services.requests());
	}

	@Test
	public void withoutFixTheAddressLookupPlacesThePhone() throws Exception {
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);

		assertEquals("52.7 \u2109", Phone.text(activity, R.id.textViewOutsideTemp));
		List<String> asked = services.requests();
		assertTrue(asked.toString(), asked.contains("api.externalip.net/ip?null"));
		assertTrue(asked.toString(), asked.stream().anyMatch(r -> r.startsWith("api.netimpact.com/") && r.endsWith("&q=127.0.0.1")));
	}

	@Test
	public void offlineShowsNoOutsideTemperatureAndAsksNoService() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo())
			shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);

		assertEquals("-.-", Phone.text(activity, R.id.textViewOutsideTemp));
		assertTrue(services.requests().isEmpty());
	}

	@Test
	public void refreshForcesANewReadingAndAsksToWaitWhileOneRuns() throws Exception {
		MainActivity activity = Phone.launch(300).get();
		Phone.waitForOutsideRefresh(activity);
		int asked = services.requests().size();

		activity.findViewById(R.id.imgViewRefresh).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		View refreshing = activity.findViewById(R.id.textViewRefreshing);
		for (long end = System.currentTimeMillis() + 10_000; refreshing.getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end;) {
			if (looper.isIdle()) Thread.sleep(1);
			else looper.runOneTask();
		}
		activity.findViewById(R.id.imgViewRefresh).performClick();
		assertEquals("Refreshing in progress please wait...", ShadowToast.getTextOfLatestToast());

		Phone.waitForOutsideRefresh(activity);
		assertTrue(services.requests().size() > asked);
		assertEquals(View.INVISIBLE, refreshing.getVisibility());
	}

	@Test
	public void batteryTenthsBarsFromTheScaleMinimumAndCdmaBaseStationInDegrees() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("TEMP_TYPE", 1).commit();
		Phone.setCdmaBaseStation(59.9139, 10.7522);
		MainActivity activity = Phone.launch(374).get();
		Phone.waitForOutsideRefresh(activity);

		assertEquals("37.4 \u2103", Phone.text(activity, R.id.textViewPhoneTemp));
		assertEquals(59.9139, Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LAT", "")), 0.001);
		assertEquals("-4.0 \u2103", Phone.text(activity, R.id.textViewOutsideTemp));

		Phone.sendBatteryTemperature(-200);
		assertEquals(0f, Phone.drawnBarPercents(activity)[1], 0f);
		Phone.sendBatteryTemperature(500);
		assertEquals(100f, Phone.drawnBarPercents(activity)[1], 0f);
	}
}
