/*
 * Sends GET or POST requests through the loopj async client and keeps the last response for each
 * URL and extra parameter in a file in the app cache directory. makeRequest stores its arguments
 * in static fields, names the file through SHA1 and getFileFromCache, then either starts
 * makeWebRequest when online or replays the file through the callback when offline. All state is
 * static, so each call overwrites the last call's fields, and the async handlers write
 * responseData, statusCode and headers when a response arrives.
 */
package pt.fenvenor.tpframework.services;

import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;

import pt.fenvenor.tpframework.utils.TPNetworkUtils;

public class Request {
	private static File file;
	private static String fileName;
	/**
	 * Holds the last response, the file content or an error text, and makeRequest returns it.
	 */
	private static String responseData = "No data";

	private static String url;
	private static String urlFeed;
	private static Context context;
	private static RequestParams params;
	private static AsyncHttpClient clientHttp;
	private static final int CONNECTION_TIMEOUT = 5;

	/**
	 * Come from the latest successful web response and are reused by offline replay, so they stay
	 * 0 and null if no response has arrived yet.
	 */
	private static Header[] headers;
	private static byte[] responseByte;
	private static int statusCode;

	/**
	 * httpPostGet 1 sends GET, 3 sends POST, and any other value sends nothing. The response is
	 * cached in a file named by the SHA-1 of url + '/' + extraParameter. When offline, that file
	 * is replayed through callback, or its absence reported through onFailure.
	 */
	public static String makeRequest(String getUrl, String extraParameter,
			int httpPostGet, RequestParams getParams, Context appContext,
			AsyncHttpResponseHandler callback) {
		context = appContext;
		url = getUrl;
		// Cache key: url "a" with extra "b" gives "a/b", and a null extra gives "a/null".
		urlFeed = getUrl + '/' + extraParameter;

		if (getParams == null) {
			params = new RequestParams();
		} else {
			params = getParams;
		}

		try {
			fileName = SHA1();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

			return "Error creating file.";
		}
		file = getFileFromCache();
		if (file == null) {
			// error creating file
			return "Error creating file.";
		}
		if (TPNetworkUtils.checkInternetConnectionToast(context, false, "")) {
			// The request runs async, so the string returned below is responseData as earlier work
			// left it; the new response arrives only through callback.
			makeWebRequest(callback, httpPostGet);
		} else {

			// Obtém dados da cache
			if (contentFromFile() == null) {
				// A missing or unreadable file is reported with status 0 and null headers and
				// body.
				if (callback != null) {
					callback.onFailure(0, null, null, new IOException("Error reading file."));
				}
				return "Error reading file.";
			}

			// The file text is turned back into bytes with the platform charset.
			if (callback != null) {
				// content from file success
				callback.onSuccess(statusCode, headers,
						responseData.getBytes());
			}

		}

		return responseData;
	}

	/**
	 * Reads the whole file into responseData and ends every line with \n, so a body without a
	 * final newline gains one; any exception, including a missing file, gives null.
	 */
	private static String contentFromFile() {

		try {
			FileInputStream fstream = new FileInputStream(file);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			responseData = "";
			while ((strLine = br.readLine()) != null) {
				responseData += strLine + "\n";
			}
			in.close();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
			return null;
		}
		return responseData;
	}

	protected static final int CONNECTION_ERROR_NETWORK = 2; // Nao existe ligacao
	private static String makeWebRequest(AsyncHttpResponseHandler callback,
			int httpPostGet) {
		// Each response is written to the cache file of its own request.
		final File file = Request.file;
		clientHttp = new AsyncHttpClient();
		clientHttp.setTimeout(CONNECTION_TIMEOUT);

		switch (httpPostGet) {
		case WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE:

			clientHttp.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseByte) {
					// The caller's callback runs before the cache write, and if it throws, the
					// catch stores the message and the file keeps its old content.
					try {
						String response = responseByte == null ? "" : new String(responseByte);
						if (callback != null) {
							callback.onSuccess(statusCode, headers, responseByte);
						}

						responseData = response;
						Request.statusCode = statusCode;
						Request.headers = headers;
						Request.responseByte = responseByte;

						// FileWriter truncates, so the file holds only the latest response for
						// this key.
						BufferedWriter bw = new BufferedWriter(new FileWriter(
								file));
						bw.write(responseData);
						bw.close();
					} catch (Exception e) {
						responseData = e.getMessage();
						e.printStackTrace();
					}
				};

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					// The cache file is left as it was, so the previous response can still be
					// replayed offline.
					responseData = "Catch onFailure";
					if (callback != null) {
						callback.onFailure(statusCode, headers, errorResponse, e);
					}
				}
			});
			break;
		case WebServiceRequester.WEB_SERVICE_REQUEST_POST_CACHE:
			clientHttp.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseByte) {
					try {
						String response = responseByte == null ? "" : new String(responseByte);
						if (callback != null) {
							callback.onSuccess(statusCode, headers, responseByte);
						}

						responseData = response;
						Request.statusCode = statusCode;
						Request.headers = headers;
						Request.responseByte = responseByte;

						BufferedWriter bw = new BufferedWriter(new FileWriter(
								file));
						bw.write(responseData);
						bw.close();
					} catch (Exception e) {
						responseData = e.getMessage();
						e.printStackTrace();
					}
				};

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					responseData = "Catch onFailure";
					if (callback != null) {
						callback.onFailure(statusCode, headers, errorResponse, e);
					}
				}
			});
			break;
		// Any other mode sends nothing and leaves the file unchanged.
		default:
			break;

		}
		return responseData;
	}

	/**
	 * The file goes in the internal cache directory, so external storage is not needed.
	 */
	private static File getFileFromCache() {
		// Only builds the path; nothing is created on disk until a response is written.
		return new File(context.getCacheDir(), fileName);
	}

	/**
	 * Writes two lowercase hex digits per byte, high half first: 0x3A gives "3a", and (byte) 0xF0
	 * gives "f0" because the & 0x0F drops the sign bits.
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * In ISO-8859-1 each char is one byte, so urlFeed.length() equals the byte count; the 20-byte
	 * digest becomes a 40-character name.
	 */
	private static String SHA1() throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		md.update(urlFeed.getBytes("iso-8859-1"), 0, urlFeed.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	private static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
}
