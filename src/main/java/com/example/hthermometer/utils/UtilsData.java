package com.example.hthermometer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilsData {

	/**
	 * Reads the whole stream, as UTF-8 text, and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int read;
			while ((read = is.read(buffer)) != -1)
				out.write(buffer, 0, read);
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * The temperature as it is shown: rounded to one decimal.
	 */
	public static float getTempVal(float temp) {
		return Math.round(temp * 10) / 10f;
	}
}
