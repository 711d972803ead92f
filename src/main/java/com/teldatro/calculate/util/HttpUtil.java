/*
 * Fetches a URL with a plain GET and returns the whole body as a string, decoded as UTF-8 unless
 * another charset is given. Any failure, including a connect or read that passes its 10-second
 * timeout, is printed and yields null.
 */
package com.teldatro.calculate.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static String fetch(String url) {
        return fetchWithCharset(url, "utf-8");
    }

    public static String fetchWithCharset(String url, String charset) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) targetUrl
                    .openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();

            // For an HTTP error status getInputStream throws, so those responses also return null
            // instead of the error body.
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            result = new String(bos.toByteArray(), charset);
            inputStream.close();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Being in finally, disconnect runs on both the success and the failure path.
                connection.disconnect();
            }
        }
        return result;
    }
}
