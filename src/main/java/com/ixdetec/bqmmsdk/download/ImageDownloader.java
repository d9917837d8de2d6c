/*
 * Downloads one URL into a file with HttpURLConnection and returns whether any try succeeded. A
 * non-200 response or any exception leads to a recursive retry, at most two extra tries per path.
 * Retry counts live in a static Hashtable keyed by the path string and are shared by all callers.
 */
package com.ixdetec.bqmmsdk.download;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class ImageDownloader {
	private static Hashtable<String, Integer> retryCounts = new Hashtable<String, Integer>();
	public static boolean downloadImage(String path, File directory,
			String fileName) {
		Boolean success = false;
		Boolean needTry = false;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection connection = null;
		// The first call for a path starts its count at 0.
		if (!retryCounts.containsKey(path)) {
			retryCounts.put(path, 0);
		}
		File file = new File(directory, fileName);
		try {
			// The path is decoded with StringUtils.decodestr before it is parsed as a URL.
			String urlContent = StringUtils.decodestr(path);
			URL url = new URL(urlContent);
			connection = (HttpURLConnection) url.openConnection();
			// Allows 20 seconds to connect and 10 seconds between reads.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(10000);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			// Any status other than 200 counts as a failure and is retried.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				needTry = true;
			} else {
				is = connection.getInputStream();
				fos = new FileOutputStream(file);

				int bytesRead = -1;
				byte[] buffer = new byte[4096];
				while((bytesRead = is.read(buffer)) != -1){
					fos.write(buffer, 0, bytesRead);
				}
				// Success clears the count, so a later call for the same path starts afresh.
				retryCounts.remove(path);
				success = true;
			}
		} catch (Exception e) {

			KJLoger.debug(e.getMessage() + "download fail --" + path);
			needTry = true;

		} finally {
			// Streams and the connection are closed before any retry, so a retry opens a new
			// connection.
			try {
				if (null != is) {
					is.close();
				}
				if (null != fos) {
					fos.close();
				}
				if (null != connection) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Count 0 retries with 1, count 1 retries with 2, and count 2 stops, so there are at most
		// three tries. After a final failure the entry stays at 2, so later calls for that path
		// get no retries.
		if(needTry && (retryCounts.get(path) != null)){
			int count = retryCounts.get(path);
			if (count < 2) {
				KJLoger.debug(BQMMConstant.IMAGEDOWNLOADER_LOG + "Re-download " + path + ":" + count);
				retryCounts.put(path, ++count);
				success = ImageDownloader.downloadImage(path, directory, fileName);
			}
		}
		return success;
	}
}
