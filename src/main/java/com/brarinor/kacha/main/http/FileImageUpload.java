/*
 * Uploads a header image as multipart/form-data over HttpURLConnection. uploadFile writes the
 * userId and type text parts through writeField, then the file part, then the closing boundary. It
 * then reads the JSON reply and returns the SUCCESS or FAILURE string. Non-200 HTTP status, I/O
 * errors and unparsable replies all end in FAILURE, and the connection is disconnected on every
 * path.
 */
package com.brarinor.kacha.main.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 头像上传：multipart/form-data 提交 userId、type 和图片文件(userHeaderImage)
 */
public class FileImageUpload {

	private static final String CHARSET = "utf-8";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * The value is 30 × 1000 = 30000 ms, applied separately to connecting and to reading.
	 */
	private static final int TIME_OUT = 30 * 1000;

	/**
	 * These are plain strings rather than a boolean; callers compare against these two constants.
	 */
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";

	/**
	 * 上传图片，服务器返回 error_code 200 时返回 "1"，否则返回 "0"
	 */
	public static String uploadFile(String userId, String type, File file, String requestURL) {
		// A fresh random boundary per upload keeps the delimiter from matching text inside the
		// parts.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			// The header carries the bare boundary. Each delimiter in the body adds the "--"
			// PREFIX in front of it.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			writeField(dos, boundary, "userId", userId);
			writeField(dos, boundary, "type", type);

			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			// userHeaderImage is the form field name for the image. The filename sent is the local
			// file's name only, not its path.
			sb.append("Content-Disposition: form-data; name=\"userHeaderImage\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			// The file is copied in 1024-byte chunks. Only len bytes are written, because the last
			// read is usually shorter.
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// A CRLF ends the file data. Then "--" + boundary + "--" + CRLF closes the body; no
			// part may follow it.
			dos.write(LINE_END.getBytes(CHARSET));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();

			// Any HTTP status other than 200 returns FAILURE without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILURE;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), CHARSET));
			StringBuilder response = new StringBuilder();
			String line;
			// Lines are joined without newlines, which leaves the JSON text parseable.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
			JSONObject json = new JSONObject(response.toString());
			// optInt returns 0 when error_code is missing or not a number, so such a reply counts
			// as FAILURE.
			if (json.optInt("error_code") == 200) {
				return SUCCESS;
			}
			return FAILURE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILURE;
		} catch (JSONException e) {
			e.printStackTrace();
			return FAILURE;
		} finally {
			// The finally block runs on every return above, including the early FAILURE ones.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * For boundary B and name "type", this writes: --B, CRLF, the Content-Disposition line, the
	 * text/plain utf-8 line, an empty line, then the value and CRLF. A null value is written as
	 * the text null.
	 */
	private static void writeField(DataOutputStream dos, String boundary, String name, String value)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX).append(boundary).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END);
		sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
		sb.append(LINE_END);
		sb.append(value).append(LINE_END);
		dos.write(sb.toString().getBytes(CHARSET));
	}
}
