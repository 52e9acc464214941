package com.sylarex.thingview;

import com.sylarex.thingview.datatypes.TokenInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * A utility class to manage channels
 *
 */
public class ChannelManager {
	/**
	 * Convert a string representing JSON to a Java object using GSON
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Preconverted static types for making GSON more efficient
	 */
	private static final TypeToken<ChannelFeed> CHANNEL_FEED = new TypeToken<ChannelFeed>() {};
	private static final TypeToken<ArrayList<ThingSpeakWindow>> CHANNEL_WINDOWS = new TypeToken<ArrayList<ThingSpeakWindow>>() {};
	private static final TypeToken<ArrayList<ChannelInfo>> CHANNEL_INFO = new TypeToken<ArrayList<ChannelInfo>>() {};
	private static final TypeToken<TokenInfo> TOKEN_INFO = new TypeToken<TokenInfo>() {};

    static private String SERVER_URL = "HTTPS://DATA.SAMPLE-HOST.EXAMPLE/";

	public ChannelManager() {
		
	}

	/**
	 * This function returns the latest information on the channel
	 *
	 * @param url
	 *            This method requires that the central database URL
	 * @param id
	 *            This method requires the ID of the ThingSpeak channel to
	 *            analyze
	 * @param key
	 *            This method requires the Read API key of the ThingSpeak
	 *            channel to facilitate access to private channels
	 * @return The Java object containing all of the JSON with results and
	 *         metadata indexed by '{url}/channels/{id}/feeds.json?results=1'
	 * @throws IOException
	 */
	public ChannelFeed getInfo(String url, String id, String key) throws IOException {
		// Open a stream from ThingSpeak
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		String result = "";
		// Only the latest entry is requested (results=1), which is enough to read the channel
		// metadata. The key is appended as given.
		URL apiURL = new URL(url + "/channels/" + id + "/feeds.json?results=1&key=" + key);
		try {
			// getInputStream throws IOException for an HTTP error status, and that exception
			// reaches the caller. The finally block disconnects whether reading and parsing
			// succeed or throw.
			urlConnection = (HttpURLConnection) apiURL.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(inputStream);
			return GSON.fromJson(result, CHANNEL_FEED.getType());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * The user token is sent as the api_key query parameter. The response is parsed as a JSON
	 * array of channels.
	 */
	public ArrayList<ChannelInfo> getMyChannels(String serverUrl, String token) throws IOException {
		// Open a stream from ThingSpeak
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		String result = "";
		URL apiURL = new URL(serverUrl + "/channels.json?api_key=" + token);
		try {
			urlConnection = (HttpURLConnection) apiURL.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(inputStream);
			return GSON.fromJson(result, CHANNEL_INFO.getType());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * This method does not read windows.json. It builds one default chart window per field index
	 * of the latest feed, and each window keeps the constructor defaults (content type "chart",
	 * time scale 1).
	 */
	public ArrayList<ThingSpeakWindow> getAlternativeWindowsInfo(String url, String id, String key) throws IOException {
		// Open a stream from ThingSpeak
			InputStream inputStream = null;
			HttpURLConnection urlConnection = null;
			String result = "";
			URL fullURL = new URL(url + "/channels/" + id + "/feeds.json?results=1&key=" + key);
			try {
				urlConnection = (HttpURLConnection) fullURL.openConnection();
				inputStream = new BufferedInputStream(urlConnection.getInputStream());
				result =  readStream(inputStream);
				// Read JSON with the feed, but we're interested in Fields so we don't need the feed
				ChannelFeed feed = GSON.fromJson(result, CHANNEL_FEED.getType());
				// Create windows for every field
				ArrayList<Integer> fields = feed.getChannel().getFieldIndexes();
				ArrayList<ThingSpeakWindow> windows = new ArrayList<ThingSpeakWindow>();
				for (int i = 0; i < fields.size(); i++) {
					ThingSpeakWindow newWindow = new ThingSpeakWindow();
					// The field number is stored as a decimal string so that
					// getResultCountForField can match it by string, e.g. field 3 becomes "3".
					newWindow.setContent_id(String.valueOf(fields.get(i)));
					windows.add(newWindow);
				}
				return windows;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
	}
	/**
	 * Get the list of public windows
	 *
	 * @param url
	 *            This method requires that the central database URL
	 * @param id
	 *            This method requires the ID of the ThingSpeak channel to
	 *            analyze
	 * @param key
	 *            This method requires the Read API key of the ThingSpeak
	 *            channel to facilitate access to private channels
	 * @return this method returns a list of windows using GSON to convert from
	 *         String to a Java object
	 * @throws IOException
	 */
	public ArrayList<ThingSpeakWindow> getWindowsInfo(String url, String id, String key) throws IOException {
		// Open a stream from ThingSpeak
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		String result = "";
		URL fullURL = new URL(url + "/channels/" + id + "/windows.json?key=" + key);
		try {
			urlConnection = (HttpURLConnection) fullURL.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(inputStream);
			// Convert Hash Map to List
			result = result.replace("\"window\":{", "").replace("\"}}", "\"}");
			return GSON.fromJson(result, CHANNEL_WINDOWS.getType());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * Get the list of private windows
	 *
	 * @param url
	 *            This method requires that the central database URL
	 * @param id
	 *            This method requires the ID of the ThingSpeak channel to
	 *            analyze
	 * @param key
	 *            This method requires the Read API key of the ThingSpeak
	 *            channel to facilitate access to private channels
	 * @return this method returns a list of windows using GSON to convert from
	 *         String to a Java object
	 * @throws IOException
	 */
	public ArrayList<ThingSpeakWindow> getPrivateWindows(String url, String id, String key) throws IOException {
		// Open a stream from ThingSpeak
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		String result = "";
		URL fullURL = new URL(url + "/channels/" + id + "/private_windows.json?key=" + key);
		try {
			urlConnection = (HttpURLConnection) fullURL.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(inputStream);
			// Same flattening as in getWindowsInfo, with the same reliance on the inner object
			// ending in a string value.
			result = result.replace("\"window\":{", "").replace("\"}}", "\"}");
			return GSON.fromJson(result, CHANNEL_WINDOWS.getType());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * This function reads the channel information for a single field between
	 * two dates
	 *
	 * @param url
	 *            This method requires that the central database URL
	 * @param id
	 *            This method requires the ID of the ThingSpeak channel to
	 *            analyze
	 * @param key
	 *            This method requires the Read API key of the ThingSpeak
	 *            channel to facilitate access to private channels
	 * @param field_id
	 *            The ID of the field to read
	 * @param timeInterval
	 *            The timescale sent to the server; a value of 1 leaves it out
	 * @param dataAverage
	 *            The average parameter sent to the server, if any
	 * @param start
	 *            The value representing the start date
	 * @param end
	 *            The value representing the end value
	 * @return The JSON object is converted using GSON
	 * @throws IOException
	 */
	public ChannelFeed getSingleFieldFeedBetweenDates(String url, String id, String key, int field_id,
			String data_absolute, int timeInterval, String data_trunc, String dataAverage, String dataMedian,
			String dataSum, DateTime start, DateTime end, String dataMin, String dataMax) throws IOException {
		// Open a stream from ThingSpeak
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		String result = "";
		// The URL ends in "?", so every optional parameter starts with "&". For example, field 2
		// with timescale 10 gives ".../field/2.json?&timescale=10".
		String fullURL = url + "/channels/" + id + "/field/" + field_id + ".json?";
		// A time interval of 1 means raw data, so no timescale parameter is sent.
		if (timeInterval != 1)
			fullURL += "&timescale=" + timeInterval;
		if (!Utils.isNullOrEmpty(dataAverage))
			fullURL += "&average=" + dataAverage;
		if (!Utils.isNullOrEmpty(dataMedian))
			fullURL += "&median=" + dataMedian;
		if (!Utils.isNullOrEmpty(dataMin))
			fullURL += "&min=" + dataMin;
		if (!Utils.isNullOrEmpty(dataMax))
			fullURL += "&max=" + dataMax;
		if (!Utils.isNullOrEmpty(dataSum))
			fullURL += "&sum=" + dataSum;
		if (!Utils.isNullOrEmpty(key))
			fullURL += "&key=" + key;

		Calendar calendar = Calendar.getInstance();
		TimeZone timeZone = calendar.getTimeZone();
		// Both dates are converted to UTC before formatting. The pattern carries no zone suffix,
		// so 10:00 at +02:00 is sent as "...T08:00:00.000".
		if (start != null)
			start = start.toDateTime(DateTimeZone.UTC);
		if (end != null)
			end = end.toDateTime(DateTimeZone.UTC);
		DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
				.toFormatter();
		if (start != null)
			fullURL += "&start=" + start.toString(formatter);
		if (end != null)
			fullURL += "&end=" + end.toString(formatter);
		URL fullURLObject = new URL(fullURL);
		try {
			urlConnection = (HttpURLConnection) fullURLObject.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(inputStream);
			return GSON.fromJson(result, CHANNEL_FEED.getType());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	public ChannelFeed getSingleFieldFeed(String url, String id, String key, int field_id,
			String data_numResults, int timeInterval, String data_days, String dataAverage, String dataMedian,
			String dataSum, String dataMin, String dataMax) throws IOException {
		// Open a stream from ThingSpeak
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		String result = "";
		String fullURL = url + "/channels/" + id + "/field/" + field_id + ".json?";
		// A result count takes priority over days, and days is only used when the count is empty.
		// When both are empty, no count parameter is sent at all. Example: results "100" with
		// timescale 10 gives "field/1.json?results=100&timescale=10".
		if (!Utils.isNullOrEmpty(data_numResults)) {
			fullURL += "results=" + data_numResults;
		}
		else if (!Utils.isNullOrEmpty(data_days)){
			fullURL += "days="+ data_days;
		}
		if (timeInterval != 1)
			fullURL += "&timescale=" + timeInterval;
		if (!Utils.isNullOrEmpty(dataAverage))
			fullURL += "&average=" + dataAverage;
		if (!Utils.isNullOrEmpty(dataMedian))
			fullURL += "&median=" + dataMedian;
		if (!Utils.isNullOrEmpty(dataSum))
			fullURL += "&sum=" + dataSum;
		if (!Utils.isNullOrEmpty(dataMin))
				fullURL += "&min=" + dataMin;
		if (!Utils.isNullOrEmpty(dataMax))
				fullURL += "&max=" + dataMax;
		if (!Utils.isNullOrEmpty(key))
			fullURL += "&key=" + key;
		URL fullURLObject = new URL(fullURL);
		try {
			urlConnection = (HttpURLConnection) fullURLObject.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			result = readStream(inputStream);
			return GSON.fromJson(result, CHANNEL_FEED.getType());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Reads the inputStream and returns a string
	 *
	 * @param inputStream
	 * @return Text representation of result
	 * @throws IOException when the read fails
	 */
	private String readStream(InputStream inputStream) throws IOException {
		// Read response into a buffered stream
		ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
		int readCount = inputStream.read();
		while (readCount != -1) {
			contentStream.write(readCount);
			readCount = inputStream.read();
		}
		return contentStream.toString();
	}

}
