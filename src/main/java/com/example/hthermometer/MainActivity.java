/*
 * Shows two temperatures on one thermometer view: the phone's own reading, from a temperature
 * sensor or from the battery broadcast when there is none, and an outside temperature fetched over
 * HTTP. Every value passes through the default SharedPreferences. The sensor listener, battery
 * receiver and background refresh thread write keys such as PHONE_TEMPERATURE, LAT/LNG,
 * ALTERNATE_CITY and OUTSIDE_TEMPERATURE, and showTempPhone and showTempOutside read them back to
 * set the text and the thermometer's right and left levels. refresh decides whether to start a
 * background thread that finds a location, a locality name and the weather, then posts the display
 * update back to the UI thread.
 */
package com.example.hthermometer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.hthermometer.helpers.AppPreferences;
import com.example.hthermometer.helpers.AutoResizeTextView;
import com.example.hthermometer.helpers.HandlerCellResponse;
import com.example.hthermometer.helpers.HandlerWeather;
import com.example.hthermometer.helpers.ThermometerImageView;
import com.example.hthermometer.utils.UtilsData;
import com.calmedex.newapp.dialog.CustomNewAppUtils;
import com.my.online.ads.CustomAdsActivity;
import com.my.online.ads.R;
import com.my.online.ads.dialog.AdDialogFragment;
import com.my.online.ads.dialog.CustomAdsUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class MainActivity extends CustomAdsActivity implements SensorEventListener,View.OnClickListener {
	
	private SensorManager sensorManager;
	private SharedPreferences prefs;
	private BroadcastReceiver batInfoReceiver;
	private LocationManager locManager;
	private AutoResizeTextView textViewOutsideTemp,textViewPhoneTemp,textViewLocation,textViewRefreshing;
    private ThermometerImageView imgViewThermometer;
	private GsmCellLocation gsmCellLocation;
	private CdmaCellLocation cdmaCellLocation;
	/**
	 * Set by the refresh button so the next refresh ignores the time limit; cleared once a refresh
	 * thread has been started.
	 */
	private boolean isRefreshPressed;

    private ImageView  imgViewSettings,imgViewRefresh;
	private Handler handlerPhoneTemp;
	private Runnable runnablePhoneTemp;
	/**
	 * The most recently started refresh thread; onPause interrupts it if it is still running.
	 */
	private Thread threadConn;
	/**
	 * True from the refresh thread's first UI post until its final one; onClick uses it to refuse
	 * a second manual refresh while one is running.
	 */
	private volatile boolean isRefreshing;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        initialize();
        
        CustomAdsUtils.showAdd(this,AdDialogFragment.DIALOG_OPEN,"http://www.studio-apps.example/apps/th/2.html","Thermometer",10,1);
        
        CustomAdsUtils.showAdd(this,AdDialogFragment.DIALOG_WELCOME,"http://www.studio-apps.example/apps/th/1.html","Thermometer",0,1);
    }
    
    @Override
    public void onBackPressed(){
      // showAdd reports whether it showed a closing dialog; the activity only goes back when it
      // did not.
      boolean res = CustomAdsUtils.showAdd(this,AdDialogFragment.DIALOG_CLOSE,"http://www.studio-apps.example/apps/th/3.html","Thermometer",1,1);
      if (!res)	super.onBackPressed();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    	CustomNewAppUtils.showAddwC(this,1,"http://www.studio-apps.example/apps/th/newappad.xml",getSupportFragmentManager());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        CustomNewAppUtils.setParentInFront(true);       
    }


    
    /**
     * Runs on both gaining and losing focus, so every focus change restarts the phone-temperature
     * loop and calls refresh, which limits itself through LAST_REFRESH.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	refreshPhoneTemp(true);
    	refresh();
    }
    
    @Override
	protected void onPause() {
    	// The indicator is hidden here at once; if the thread still reaches its final UI post,
    	// that post hides it again and clears isRefreshing.
    	if (threadConn != null && (threadConn.isAlive() || isRefreshing)){
    		threadConn.interrupt();
    		textViewRefreshing.setVisibility(View.INVISIBLE);
    	}
    	// Stops the periodic phone-temperature redraw while the activity is not in front.
    	refreshPhoneTemp(false);
		super.onPause();
	    CustomNewAppUtils.setParentInFront(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Only one of the sensor listener or the battery receiver was registered, and
			// unregisterReceiver throws for a receiver that never was, so the exception is
			// swallowed.
			sensorManager.unregisterListener(this);
			unregisterReceiver(batInfoReceiver); 
		} catch (Exception e) {}	
	}
    
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Writes the same key the battery receiver uses; the screen picks it up on the next
		// handler tick, not at once.
		prefs.edit().putFloat("PHONE_TEMPERATURE", event.values[0]).commit();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	public void logMessage(String msg){
		Log.e("MAIN", msg);
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        
            case com.brirodex.app.R.id.imgViewRefresh:
            	isRefreshPressed = true;
            	// A press during a refresh only shows the toast, but isRefreshPressed stays true,
            	// so the next refresh call bypasses the time limit.
            	if (isRefreshing)
            		Toast.makeText(getApplicationContext(), "Refreshing in progress please wait...", Toast.LENGTH_LONG).show();
            	else refresh();
                break;

            case com.brirodex.app.R.id.imgViewSettings:
            	startActivity(new Intent(this,SettingsActivity.class));
                break;
        }
	}

	/**
	 * Takes the URL, method, connect and read timeouts in milliseconds and, for POST only, a
	 * request body. It returns the trimmed body when the response is HTTP 200, and an empty string
	 * on any other status or an I/O error. A non-numeric timeout throws before the try block and
	 * reaches the caller.
	 */
	public String httpConn(String... params) {
	    String urlAddress = params[0];
	    String method = params[1];
	    Integer timeoutConn = Integer.valueOf(params[2]);
	    Integer timeoutRead =  Integer.valueOf(params[3]);
	    String data = null;
	    String serverMsg = "";
	    
	    if (method.equals("POST")){
	    	data = params[4];
	    }
	    HttpURLConnection connection = null;
	    try {
	    	URL url = new URL(urlAddress);
	    	connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutConn);
	    	connection.setReadTimeout(timeoutRead);
	    	connection.setDoOutput(data != null);
	    	connection.setRequestMethod(method);
	    	if (data != null) {
	    		connection.getOutputStream().write(data.getBytes());
	    		connection.getOutputStream().flush();
	    		connection.getOutputStream().close();
	    	}

	    	if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
	    	   serverMsg = UtilsData.convertStreamToString(connection.getInputStream()); 
	    }catch (MalformedURLException e) {
	    	e.printStackTrace();
	    }catch (IOException e) {
	    	e.printStackTrace();
	    }finally {
	    	// Runs on success and failure alike, so every opened connection is released.
	    	if (connection != null) connection.disconnect();
	    }
	    return serverMsg.trim();
    }

	@SuppressLint("InlinedApi")
	public void initialize(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    	batInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // battery temperature is reported in tenths of a degree
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // For example, an extra of 312 becomes 31.2 degrees Celsius.
                float tempPhone = temp / 10f;
                prefs.edit().putFloat("PHONE_TEMPERATURE", tempPhone).commit();
                // Battery-changed is a sticky broadcast, so registering the receiver delivers the
                // current value at once and the screen fills in right away.
                refreshPhoneTemp(true);
                refresh();
            }
    	};
    	List <Sensor> listSensor;
    	// API 14 and later use the ambient temperature sensor; older versions use the older
    	// temperature sensor type.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      	   listSensor  = sensorManager.getSensorList(Sensor.TYPE_AMBIENT_TEMPERATURE);
    	else listSensor = sensorManager.getSensorList(Sensor.TYPE_TEMPERATURE);
    	
    	// without a temperature sensor the battery temperature is used instead
    	if (listSensor != null && listSensor.isEmpty()){
    		registerReceiver(batInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }else sensorManager.registerListener(this,listSensor.get(0),SensorManager.SENSOR_DELAY_UI);
    	
    	imgViewSettings = (ImageView) findViewById(com.brirodex.app.R.id.imgViewSettings);
    	imgViewRefresh = (ImageView) findViewById(com.brirodex.app.R.id.imgViewRefresh);
    	imgViewThermometer  = (ThermometerImageView) findViewById(com.brirodex.app.R.id.imgViewThermomemter);
    	imgViewRefresh.setOnClickListener(this);
    	imgViewSettings.setOnClickListener(this); 
    	textViewRefreshing = (AutoResizeTextView) findViewById(com.brirodex.app.R.id.textViewRefreshing);
    	textViewLocation =(AutoResizeTextView) findViewById(com.brirodex.app.R.id.textViewLocation);
    	textViewOutsideTemp = (AutoResizeTextView) findViewById(com.brirodex.app.R.id.textViewOutsideTemp);
    	textViewPhoneTemp = (AutoResizeTextView) findViewById(com.brirodex.app.R.id.textViewPhoneTemp);
    	textViewRefreshing.setVisibility(View.INVISIBLE);
    	
    	// Created on the UI thread, so the runnable and the views it updates run there.
    	handlerPhoneTemp = new Handler();
        runnablePhoneTemp = new Runnable() {
            @Override
           public void run() {
            	showTempPhone();
            	// The runnable reschedules itself, so one run starts a loop that continues until
            	// removeCallbacks is called in refreshPhoneTemp.
            	handlerPhoneTemp.postDelayed(runnablePhoneTemp, AppPreferences.TIMEOUT_REFRESH_PHONE_TEMP);
           }
        };
	}
	
	/**
	 * -1 in PHONE_TEMPERATURE means no reading yet and shows "-.-". A missing TEMP_TYPE defaults
	 * to 2 (Fahrenheit); for example, 25 degrees Celsius becomes 32 + 9*25/5 = 77. For any other
	 * TEMP_TYPE value the text is left as it was.
	 */
	public void showTempPhone(){
		String temp ="-.-";
		float tempPhone  = prefs.getFloat("PHONE_TEMPERATURE", -1);
        int tempType = prefs.getInt("TEMP_TYPE", 2);
        if (tempType == 1){
       	   if (tempPhone != -1)
       		   temp = String.valueOf(UtilsData.getTempVal(tempPhone)) +" \u2103";
       	   textViewPhoneTemp.setText(temp);
        }else if (tempType == 2){
         	 float tempFarenheit = 32+(9*tempPhone/5);
        	 if (tempPhone != -1)
          		temp = String.valueOf(UtilsData.getTempVal(tempFarenheit)) +" \u2109";
             textViewPhoneTemp.setText(temp);
        }
        
        // The bar position always uses the Celsius value, clamped to 0..100 between
        // TEMPERATURE_MIN and TEMPERATURE_MAX; a reading exactly halfway between them gives 50.
        int positionTemp=0;
	    if (tempPhone < AppPreferences.TEMPERATURE_MIN)  positionTemp = 0;
		else if (tempPhone > AppPreferences.TEMPERATURE_MAX) positionTemp = 100;
		else positionTemp =(int)(100*(tempPhone-AppPreferences.TEMPERATURE_MIN)/(AppPreferences.TEMPERATURE_MAX-AppPreferences.TEMPERATURE_MIN)); 
		
    	imgViewThermometer.setRightPerc(positionTemp);
    	// Clearing the bounds flag and invalidating make the thermometer view redraw with the new
    	// percentage.
    	imgViewThermometer.setBoundsCalc(false);
    	imgViewThermometer.invalidate();
    	logMessage("Updating: phone temp");
	}
	
	/**
	 * Same conversion and scaling as showTempPhone, but drives the thermometer's left side and
	 * also shows the stored locality name.
	 */
	public void showTempOutside(){
		String temp ="-.-";
		float tempOutside  = prefs.getFloat("OUTSIDE_TEMPERATURE", -1);
        String city = prefs.getString("ALTERNATE_CITY", "");
        int tempType = prefs.getInt("TEMP_TYPE", 2);
        if (tempType == 1){
       	   if (tempOutside != -1)
       		   temp = String.valueOf(UtilsData.getTempVal(tempOutside)) +" \u2103";
       	   textViewOutsideTemp.setText(temp);
        }else if (tempType == 2){
         	 float tempFarenheit = 32+(9*tempOutside/5);
        	 if (tempOutside != -1)
          		temp = String.valueOf(UtilsData.getTempVal(tempFarenheit)) +" \u2109";
             textViewOutsideTemp.setText(temp);
        }
        
        int positionTemp=0;
	    if (tempOutside < AppPreferences.TEMPERATURE_MIN)  positionTemp = 0;
		else if (tempOutside > AppPreferences.TEMPERATURE_MAX) positionTemp = 100;
		else positionTemp =(int)(100*(tempOutside-AppPreferences.TEMPERATURE_MIN)/(AppPreferences.TEMPERATURE_MAX-AppPreferences.TEMPERATURE_MIN)); 
		
    	imgViewThermometer.setLeftPerc(positionTemp);
    	imgViewThermometer.setBoundsCalc(false);
    	imgViewThermometer.invalidate();
    
    	textViewLocation.setText(city);
	}
	
	/**
	 * Stores coordinates as strings, because the other methods test for their presence with
	 * getString; a null location changes nothing.
	 */
	public void saveLocation(Location location){
		if (location != null){
	    	double latitude = location.getLatitude();
	    	double longitude = location.getLongitude();
	    	prefs.edit().putString("LAT",String.valueOf(latitude)).commit();
	    	prefs.edit().putString("LNG",String.valueOf(longitude)).commit();
	    }
	}
	
	// tries the weather services one after another until one answers
	public void getWeather(){
		// Nothing is fetched without saved coordinates. Each later service is tried only when the
		// one before returned an empty body or its parser threw. The parsers are given prefs to
		// store what they read, and showTempOutside later reads OUTSIDE_TEMPERATURE.
		String lat = prefs.getString("LAT", null);
		String lng =prefs.getString("LNG", null);
	    
		if (lat != null){
	    	logMessage("Weather: trying geonames");
	    	String serverMsg = httpConn("http://ws.geonames.org/findNearByWeatherJSON?lat="+lat+"&lng="+lng,
		    		"GET",String.valueOf(AppPreferences.TIMEOUT_WEATHER_CONN),
		    		String.valueOf(AppPreferences.TIMEOUT_WEATHER_READ));
	    				
	    	if (serverMsg.trim().length() != 0){
		    	try{
		    		 HandlerWeather.parseGeonamesData(serverMsg, prefs);
		    		 return;
		    	}catch(Exception e){logMessage("Weather: error worldweather");}
	    	}
	    	// "lat,lng" is the query format used by the second and third services.
	    	String urlAdd = lat+","+lng;    	
	    	logMessage("Weather: trying worldweather");
	    	serverMsg = httpConn("http://api.worldweatheronline.com/free/v1/weather.ashx?format=json&num_of_days=1&includelocation=yes&key=YOUR_WORLDWEATHERONLINE_KEY&q="+urlAdd,
	    			"GET",String.valueOf(AppPreferences.TIMEOUT_WEATHER_CONN),
	    			String.valueOf(AppPreferences.TIMEOUT_WEATHER_READ));
	    	
	    	if (serverMsg.trim().length() != 0){
	    		try{
	    			HandlerWeather.parseWorldWeatherData(serverMsg, prefs);
	    			logMessage("Weather: ok worldweather");
	    			return;
	    		}catch(Exception e){logMessage("Weather: error worldweather");}
	    	}	
	    	
	    	logMessage("Weather: trying wunderground");
	    	serverMsg =        httpConn("http://api.wunderground.com/api/YOUR_WUNDERGROUND_KEY/conditions/q/"+urlAdd+".json",
		    			"GET",String.valueOf(AppPreferences.TIMEOUT_WEATHER_CONN),
		    			String.valueOf(AppPreferences.TIMEOUT_WEATHER_READ));

	    	if (serverMsg.trim().length() != 0){
	    		try{
	    			HandlerWeather.parseWundergroundData(serverMsg, prefs);
	    			logMessage("Weather: ok wunderground");
	    		}catch(Exception e){logMessage("Weather: error wunderground");}
	    	}
	    }
	}
	
	/**
	 * Returns the trimmed body of the IP lookup, or an empty string on failure.
	 */
	private String getPhoneIPAdreess(){
		String ipAddress = httpConn("http://api.externalip.net/ip","GET",String.valueOf(AppPreferences.TIMEOUT_LOC_CONN),
				                    String.valueOf(AppPreferences.TIMEOUT_LOC_READ));
		return ipAddress;
	}
	
	/**
	 * Runs on the refresh thread, since it makes blocking HTTP calls. GSM phones send cell id,
	 * area code and network codes to a lookup service whose response handler gets prefs. CDMA
	 * phones read the base station's coordinates directly.
	 */
	private void getCellLocation(){
		logMessage("Location: using opencellid");
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    switch (telephonyManager.getPhoneType()) {
	       case TelephonyManager.PHONE_TYPE_GSM:
	    	   gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
	           int cid=0,lac=0,mcc=0,mnc=0;
	    	   
	           if (gsmCellLocation != null){
	    		   cid = gsmCellLocation.getCid();
	    		   lac = gsmCellLocation.getLac();
	    	       // Saved MCC/MNC codes take priority. When both are 0, the operator string is
	    	       // split: its first three digits are the MCC and the rest is the MNC, so
	    	       // "310260" gives 310 and 260.
	    	       mcc = prefs.getInt("MCC_CODE", 0);
	    	       mnc = prefs.getInt("MNC_CODE", 0);
	    	       if (mcc == 0 && mnc == 0){
	    	    	   String networkOperator = telephonyManager.getNetworkOperator();
	                   if (networkOperator != null && networkOperator.trim().length() > 0) {
	                      mcc = Integer.parseInt(networkOperator.substring(0, 3));
	                      mnc = Integer.parseInt(networkOperator.substring(3));
	                   }
	    	       }		   
	           }
	               
	    	   // Without a cell location, all four values are still 0 when the request is sent.
	    	   String serverMsg = httpConn("http://www.opencellid.org/cell/get?key=YOUR_OPENCELLID_KEY&mnc="+mnc+"&mcc="+mcc+"&lac="+lac+"&cellid="+cid,
	    			                 "GET",String.valueOf(AppPreferences.TIMEOUT_LOC_CONN),
	    			                 String.valueOf(AppPreferences.TIMEOUT_LOC_READ));
	    	   try{
	    		   HandlerCellResponse.handleOpenCellIDResponse(serverMsg, prefs);
	    	   }catch(Exception e){ 
	    		   logMessage("Error: parse cellid");
	    	   }
	    	   break;
	       case TelephonyManager.PHONE_TYPE_CDMA:
	    	    cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
	    	    if (cdmaCellLocation != null){
	    	        // CDMA base-station coordinates are in quarter-seconds of arc, 14400 per
	    	        // degree; for example, 576000 becomes 40.0.
	    	        double lat = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
	                double lng = cdmaCellLocation.getBaseStationLongitude() / 14400.0;
	                // Existing coordinates are never overwritten here.
	                if (prefs.getString("LAT","").equals("") && prefs.getString("LNG","").equals("")){
	                	     prefs.edit().putString("LAT", String.valueOf(lat)).commit();
	                	     prefs.edit().putString("LNG", String.valueOf(lng)).commit();
	                }
	    		}
	    	     break;
	    }
	    // last resort: locate the phone by its public IP address
	    if (prefs.getString("LAT","").equals("") && prefs.getString("LNG","").equals("")){
	    	logMessage("Location: using ipaddress");
	    	String ipAddress = getPhoneIPAdreess();
	    	String serverMsg = httpConn("http://api.netimpact.com/qv1.php?key=YOUR_NETIMPACT_KEY&qt=geoip&d=json&q="+ipAddress,
	    				"GET",String.valueOf(AppPreferences.TIMEOUT_LOC_CONN),
	    				String.valueOf(AppPreferences.TIMEOUT_LOC_READ));
	    	try{
	    		 HandlerCellResponse.handleIPAddressAPI(serverMsg, prefs);	    		
	    	}catch(Exception e){logMessage("Error: parse netimpact");}
	    }
	}
	
	/**
	 * Reverse-geocodes the saved coordinates and stores the first result's locality as
	 * ALTERNATE_CITY. It does blocking I/O, so it is called from the refresh thread. Bad numbers,
	 * I/O errors and out-of-range coordinates are only printed.
	 */
	private void tryGettingAddress(){
		String lat = prefs.getString("LAT", null);
		String lng =prefs.getString("LNG", null);
		
		if (lat !=  null){
			try{
				Geocoder gcd = new Geocoder(this,Locale.getDefault());
			    List < Address > addresses = gcd.getFromLocation(Double.parseDouble(lat),
			    		Double.parseDouble(lng), 1);
			    if(addresses.size() > 0) 
			    	prefs.edit().putString("ALTERNATE_CITY", addresses.get(0).getLocality()).commit();
			}catch(NumberFormatException e){e.printStackTrace();
			}catch(IOException e){e.printStackTrace();
			}catch(IllegalArgumentException e){e.printStackTrace();}
		}
	}	
	
	/**
	 * Body of the refresh thread. UI changes go through runOnUiThread. Steps run in a fixed order:
	 * a last known location from the network, GPS, then passive provider, with cell or IP lookup
	 * only when none has a fix. Then come the locality lookup and the weather fetch, and finally
	 * the display update.
	 */
	protected void initializeNewLocation(){
    	runOnUiThread(new Runnable() {
            public void run() {
            	// isRefreshing becomes true only when this post runs on the UI thread, not when
            	// the thread starts.
            	textViewRefreshing.setVisibility(View.VISIBLE);
            	isRefreshing = true;
            }
    	});
        Location location;
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
         
        boolean locAvail = false;
        if (location == null) {
       	    logMessage("Location: no network provider");
            location = 	locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
           	if (location != null) {
           		logMessage("Location: ok gps provider");
           		saveLocation(location);
           		locAvail = true;
           	}else{
           		logMessage("Location: no gps provider");
           		location = 	locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
           	}
            if (location != null) {
            	logMessage("Location: ok passive provider");
            	saveLocation(location);
            	locAvail = true;
            }else logMessage("Location: no passive provider");
        }else{
      	    logMessage("Location: ok network provider");
      	    locAvail = true;
      	    saveLocation(location);
        }  
             
        // With no last known fix, getCellLocation falls back to cell data and then to the public
        // IP.
        if (!locAvail){
      	    logMessage("Location: ok network provider");
            getCellLocation();
        }
        // Both calls use whatever LAT/LNG prefs hold, which may be coordinates saved by an earlier
        // run.
        tryGettingAddress();
        getWeather();
             
        // Always posted after the weather step, whether or not any fetch succeeded, so the
        // indicator is always hidden again.
        runOnUiThread(new Runnable() {
              public void run() {
            	  logMessage("Weather: showing outside weather");
            	  showTempOutside();
            	  textViewRefreshing.setVisibility(View.INVISIBLE);
            	  isRefreshing = false;
              }
        });
    }
	
	/**
	 * Returns true as soon as any network reports CONNECTED.
	 */
	public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null){
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                  for (int i = 0; i < info.length; i++)
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                          return true;
          }
          return false;
    }
	
	/**
	 * When ok is true, any pending tick is removed before running one at once. That run reposts
	 * itself, so only one loop is ever queued.
	 */
	public void refreshPhoneTemp(boolean ok){
		if (ok){
    		handlerPhoneTemp.removeCallbacks(runnablePhoneTemp);
			runnablePhoneTemp.run();
    	}else handlerPhoneTemp.removeCallbacks(runnablePhoneTemp);
	}
	
	/**
	 * Without connectivity, OUTSIDE_TEMPERATURE is reset to -1 so the screen shows "-.-" rather
	 * than an old value.
	 */
	public void refresh(){
    	final boolean internetConn = isConnectingToInternet();
    	
        if (!internetConn)
 	       prefs.edit().putFloat("OUTSIDE_TEMPERATURE", -1).commit();
        
        showTempOutside();    
        // When LAST_REFRESH was never stored, the default is the current time, so the difference
        // is usually 0, which the check below treats as a first run.
        long timeoutRefresh = System.currentTimeMillis() - prefs.getLong("LAST_REFRESH", System.currentTimeMillis());
    	refreshPhoneTemp(true);
        	
        // A fetch starts only with connectivity, and then only on a first run, once
        // TIMEOUT_REFRESH_OUTSIDE_TEMP has passed, or after a refresh-button press.
        if (internetConn && (timeoutRefresh == 0 || (timeoutRefresh >= AppPreferences.TIMEOUT_REFRESH_OUTSIDE_TEMP || isRefreshPressed)) ){
           // The timestamp is written before the thread starts, so focus changes during the fetch
           // do not start another thread unless the button was pressed.
           prefs.edit().putLong("LAST_REFRESH", System.currentTimeMillis()).commit();

           threadConn= new Thread(new Runnable(){
              @Override
              public void run() {
        	    initializeNewLocation();
              }
           });
           threadConn.start();
           isRefreshPressed = false;
        }	
    }
}
