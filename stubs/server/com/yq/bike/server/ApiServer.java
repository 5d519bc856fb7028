// 替身：应用自己的HTTP接口服务器（Dom.UserApi）。真正的服务器拿不到，这里用com.sun.net.httpserver
// 在本机端口上按JSON数据文件做真实的查找、过滤、算距离和修改状态；数据只在内存中修改。
// GET /api?cmd=...&logintoken=... 返回JSON；其他路径返回头像等文件（先找上传的，再找数据文件旁边的）。
package com.yq.bike.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
	private static final String[] INFO = { "UserFace", "AppMoney", "YJMoney", "YJOrderNumber",
			"YJPayType", "AppProfit", "AppHadProfit", "UserAlipay", "UserAlipayName", "UserTrueName",
			"UserIDCard" };
	public final JSONObject data;
	private final File dir;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final HttpServer server;

	public ApiServer(int port, String dataFile) throws Exception {
		File file = new File(dataFile);
		dir = file.getAbsoluteFile().getParentFile();
		data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			byte[] reply;
			if (path.equals("/api")) {
				synchronized (this) {
					reply = command(query(ex.getRequestURI().getRawQuery()), body).toString().getBytes("UTF-8");
				}
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else {
				reply = uploads.get(path.substring(1));
				File f = new File(dir, path.substring(1));
				if (reply == null && f.isFile()) {
					reply = Files.readAllBytes(f.toPath());
				}
			}
			ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
			if (reply != null) {
				ex.getResponseBody().write(reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.close();
	}

	private JSONObject command(Map<String, String> p, byte[] body) throws Exception {
		String cmd = String.valueOf(p.get("cmd"));
		if (cmd.equals("getconfig")) {
			return ok().put("config", data.getJSONObject("config"));
		}
		if (cmd.equals("areabike")) {
			return ok().put("data", areaBikes(Double.parseDouble(p.get("lat")),
					Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("dist"))));
		}
		JSONArray users = data.getJSONArray("users");
		if (cmd.equals("login")) {
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (u.getString("Phone").equals(p.get("phone")) && u.getString("Password").equals(p.get("password"))) {
					return ok().put("data", new JSONObject().put("UserID", u.getString("UserID"))
							.put("UserName", u.getString("UserName")).put("UserToKen", u.getString("UserToKen")));
				}
			}
			return fail("手机号或密码错误");
		}
		JSONObject user = null;
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("UserToKen").equals(p.get("logintoken"))) {
				user = users.getJSONObject(i);
			}
		}
		if (user == null) {
			return fail("登录已失效，请重新登录");
		}
		JSONArray ridings = user.getJSONArray("ridings");
		switch (cmd) {
		case "getinfo":
			return ok().put("data", new JSONObject(user, INFO));
		case "chargedetail":
			return ok().put("data", user.getJSONArray("charges"));
		case "buybikedetial":
			return ok().put("data", user.getJSONArray("buybikes"));
		case "getriding":
			for (int i = ridings.length() - 1; i >= 0; i--) {
				if (ridings.getJSONObject(i).getString("DeviceId").equals(p.get("deviceid"))) {
					return ok().put("riding", ridings.getJSONObject(i));
				}
			}
			return fail("没有骑行记录");
		case "noticeshow":
			for (int i = 0; i < ridings.length(); i++) {
				if (ridings.getJSONObject(i).getString("RidingId").equals(p.get("ridingid"))) {
					ridings.getJSONObject(i).put("IsShow", "1");
					return ok();
				}
			}
			return fail("没有骑行记录");
		case "getdevices":
			String count = String.valueOf(p.get("count"));
			return count.matches("0*[1-9][0-9]{0,8}") ? freeBikes(Integer.parseInt(count)) : fail("请输入认购数量");
		case "saveface":
			String name = "upload/face" + user.getString("UserID") + "_" + System.currentTimeMillis() + ".jpg";
			uploads.put(name, filePart(body));
			user.put("UserFace", name);
			return ok();
		}
		return fail("未知命令");
	}

	// 距离(lat, lng)不超过dist公里的车辆
	private JSONArray areaBikes(double lat, double lng, double dist) throws Exception {
		JSONArray bikes = data.getJSONArray("bikes"), near = new JSONArray();
		for (int i = 0; i < bikes.length(); i++) {
			JSONObject b = bikes.getJSONObject(i);
			double la = Math.toRadians(b.getDouble("devlat")), a = Math.toRadians(lat);
			double h = Math.sin((la - a) / 2) * Math.sin((la - a) / 2) + Math.cos(la) * Math.cos(a)
					* Math.pow(Math.sin(Math.toRadians(b.getDouble("devlng") - lng) / 2), 2);
			double km = 12742 * Math.asin(Math.sqrt(h));
			if (km <= dist) {
				near.put(new JSONObject(b.toString()).put("dist", String.format("%.3f", km)));
			}
		}
		return near;
	}

	// 没有被任何用户认购的车辆中取count辆
	private JSONObject freeBikes(int count) throws Exception {
		Set<String> taken = new HashSet<String>();
		JSONArray users = data.getJSONArray("users"), bikes = data.getJSONArray("bikes");
		for (int i = 0; i < users.length(); i++) {
			JSONArray buy = users.getJSONObject(i).getJSONArray("buybikes");
			for (int j = 0; j < buy.length(); j++) {
				taken.add(buy.getJSONObject(j).getString("Deviceid"));
			}
		}
		List<String> free = new ArrayList<String>();
		for (int i = 0; i < bikes.length() && free.size() < count; i++) {
			if (!taken.contains(bikes.getJSONObject(i).getString("devid"))) {
				free.add(bikes.getJSONObject(i).getString("devid"));
			}
		}
		return free.size() < count ? fail("可认购的车辆不足") : ok().put("list", "[" + String.join(",", free) + "]");
	}

	// multipart/form-data中第一个文件的内容
	private static byte[] filePart(byte[] body) throws Exception {
		String text = new String(body, "ISO-8859-1");
		int start = text.indexOf("\r\n\r\n") + 4;
		String boundary = text.substring(0, text.indexOf("\r\n"));
		return text.substring(start, text.indexOf("\r\n" + boundary, start)).getBytes("ISO-8859-1");
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : String.valueOf(raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("success", "true");
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("success", "false").put("msg", msg);
	}
}
