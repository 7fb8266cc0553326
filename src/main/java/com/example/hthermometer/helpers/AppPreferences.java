package com.example.hthermometer.helpers;

/**
 * App-wide constants. Timeouts are in milliseconds: 30*60*1000L = 1,800,000 ms (30 min) between
 * outside refreshes, and 30,000 ms for the phone reading. The L suffix is required because an int
 * product cannot be boxed into a Long.
 */
public class AppPreferences {

	/**
	 * As a static final boolean, code guarded by this flag is dropped at compile time when it is
	 * false.
	 */
	public static final boolean LOG = true;
	
	public static final String APIKEY = "YOUR_API_KEY";
	
	public static final String APISECRET = "YOUR_API_SECRET";

	public static final String API_KEY_WORLD_WEATHER_ONLINE = "YOUR_WORLD_WEATHER_ONLINE_API_KEY";
	
	public static final String API_KEY_WUNDERGROUND = "YOUR_WUNDERGROUND_API_KEY";
	
	public static final String API_KEY_NETIMPACT = "YOUR_NETIMPACT_API_KEY";
	
	public static final String API_KEY_OPEN_CELL = "YOUR_OPEN_CELL_API_KEY";
	
	/**
	 * Maximum Temperature reading
	 */
	public static final Integer TEMPERATURE_MAX = 50;
	
	/**
	 * Minimum Temperature reading
	 */
	public static final Integer TEMPERATURE_MIN = -20;
	
	/**
	 * Timeout (msec) to connect to location server
	 */
	public static final Integer TIMEOUT_LOC_CONN = 5000;
		
	/**
	 * Timeout (msec) to read location from server
	 */
	public static final Integer TIMEOUT_LOC_READ = 5000;
	
	/**
	 * Timeout (msec) to connect to weather server
	 */
	public static final Integer TIMEOUT_WEATHER_CONN = 10*1000;
		
	/**
	 * Timeout (msec) to read weather from server
	 */
	public static final Integer TIMEOUT_WEATHER_READ = 10*1000;
	
	/**
	 * Timeout (msec) to refresh outside temperature
	 */
	public static final Long TIMEOUT_REFRESH_OUTSIDE_TEMP = 30*60*1000L;
	
	/**
	 * Timeout (msec) to refresh phone temperature
	 */
	public static final Long TIMEOUT_REFRESH_PHONE_TEMP = 30*1000L;
	
	/**
	 * Key for Last refresh (outside weather update)
	 */
	public static final String KEY_LAST_REFRESH = "LAST_REFRESH";
			
	/**
	 * Key for Latitude 
	 */
	public static final String KEY_LAT = "LAT";
	
	/**
	 * Key for Longitude 
	 */
	public static final String KEY_LNG = "LNG";
	
	/**
	 * Key for Mobile Country Code (MCC) 
	 */
	public static final String KEY_MCC_CODE = "MCC_CODE";
	
	/**
	 * Key for Mobile Network Code (MNC) 
	 */
	public static final String KEY_MNC_CODE = "MNC_CODE";
	
	/**
	 * Keys for temperature units (Celsius or Farenheit)
	 */
	public static final String KEY_TEMP_TYPE = "TEMP_TYPE";
	
	/**
	 * Key for current outside temperature from internet
	 */
	public static final String KEY_OUTSIDE_TEMPERATURE = "OUTSIDE_TEMPERATURE";
	
	/**
	 * Key for current phone temperature reading
	 */
	public static final String KEY_PHONE_TEMPERATURE = "PHONE_TEMPERATURE";
	
	/**
	 * Every key string must stay distinct, since two equal keys would read and write the same
	 * stored value.
	 */
	public static final String KEY_COUNTRY = "COUNTRY";
	
	public static final String KEY_ALTERNATE_CITY = "ALTERNATE_CITY";
	
	//Weather Condition Code
	public static final String CONDITIONCODE = "CONDITIONCODE";
	
	//Weather Condition Value
	public static final String CONDITIONVALUE = "CONDITIONVALUE";
}
