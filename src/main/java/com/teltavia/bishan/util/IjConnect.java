/*
 * Blocking HTTP helpers that fetch a url with GET or with a form-encoded POST and hand the UTF-8
 * response text to the DataClass for parsing. Both paths share read, so parsing starts only after
 * the whole body has arrived. Network and HTTP errors reach the caller as IOException, and Android
 * forbids these calls on the main thread.
 */
package com.teltavia.bishan.util;

import com.teltavia.bishan.dataclass.DataClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 同步网络请求，返回的 JSON 填入 DataClass
 */
public class IjConnect {

	public static void doRequest(String url, DataClass dc) throws IOException {
		// The default method is GET; the response is read and parsed without setting any request
		// options.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		dc.getDataClassFromStr(read(connection));
	}

	public static void doRequestpost(String url, DataClass dc, List<NameValuePair> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined as name=value with & between them, each URL-encoded in UTF-8, and a
		// null value is sent as empty, e.g. name "a b" with a null value becomes a+b=.
		for (NameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		// setDoOutput must come before getOutputStream so that the connection accepts a request
		// body.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		// The body is fully written and closed before read asks for the response.
		out.close();
		dc.getDataClassFromStr(read(connection));
	}

	private static String read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies the stream in 4 KB chunks into memory.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the server declares.
		return bytes.toString("UTF-8");
	}
}
