/*
 * Posts one file as a multipart/form-data body to the api, with the saved login token in the
 * query. It then reads the whole reply and parses it as JSON. The call blocks on the network, so
 * it must run off the main thread.
 */
package com.andhan.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 上传头像
 */
public class FileImageUpload {
	/**
	 * Fixed once per class load; the same string frames the part header and the closing line, and
	 * it must not occur inside the file bytes.
	 */
	private static final String BOUNDARY = "----andhan" + System.currentTimeMillis();

	/**
	 * 以multipart/form-data方式上传图片，返回服务器的JSON结果
	 */
	public static JSONObject saveFace(File file) throws Exception {
		String path = Dom.UserApi + "?cmd=saveface&logintoken=" + Dom.UserToKen;
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		out.write(StreamTool.read(new FileInputStream(file)));
		// A closing delimiter is the boundary followed by two dashes, which ends the multipart
		// body after the single file part.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		byte[] data = StreamTool.read(conn.getInputStream());
		return new JSONObject(new String(data, "UTF-8"));
	}
}
