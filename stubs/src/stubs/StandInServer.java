// A stand-in for the app's server and its IP cameras (a device), written for tests and runs; answers come from a data file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	public final List<String> ptzCommands = Collections.synchronizedList(new ArrayList<>());
	public volatile int versionCode;

	private final Map<String, List<String[]>> data = new HashMap<>();
	private HttpServer server;
	private ExecutorService pool;
	private String host;
	private int port;

	public static StandInServer start(int port, File dataFile) throws IOException {
		System.setProperty("java.awt.headless", "true");
		StandInServer s = new StandInServer();
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			s.data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
		}
		String[] v = s.version();
		s.versionCode = v == null ? 0 : Integer.parseInt(v[1]);
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newCachedThreadPool();
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		s.host = s.server.getAddress().getHostString();
		s.port = s.server.getAddress().getPort();
		return s;
	}

	public String url() {
		return "http://" + host + ":" + port + "/";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File file = new File(args.length > 1 ? args[1] : "stubs/data.txt");
		System.out.println(start(port, file).url());
	}

	private List<String[]> rows(String kind) {
		return data.getOrDefault(kind, List.of());
	}

	private String[] version() {
		List<String[]> v = rows("version");
		return v.isEmpty() ? null : v.get(v.size() - 1);
	}

	private boolean owns(String operId, String receId) {
		for (String[] h : rows("host")) {
			if (h[1].equals(operId) && h[2].equals(receId)) {
				return true;
			}
		}
		return false;
	}

	private String[] camera(Map<String, String> q) {
		for (String[] c : rows("camera")) {
			// Any camera row whose user and password match is accepted, whichever camera the
			// request meant, whereas a real camera checks only its own credentials.
			if (c[4].equals(q.get("user")) && c[5].equals(q.get("pwd"))) {
				return c;
			}
		}
		return null;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/photos/")) {
				photo(ex, path.substring(8));
			} else if (path.startsWith("/download/")) {
				download(ex, path.substring(10));
			} else if (path.equals("/videostream.cgi")) {
				video(ex, q);
			} else if (path.equals("/decoder_control.cgi")) {
				if (camera(q) == null) {
					send(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
				} else {
					ptzCommands.add(q.getOrDefault("command", ""));
					send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
				}
			} else {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String p = f.getOrDefault("params", "");
				JSONObject params = p.isBlank() ? new JSONObject() : new JSONObject(p);
				JSONObject answer = api(f.getOrDefault("action", ""), params, f.getOrDefault("o", ""));
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private static JSONObject answer(boolean ok, Object value) throws JSONException {
		return new JSONObject().put("status", ok ? "1" : "0").put("value", value);
	}

	private static JSONObject obj(String[] keys, String[] row, int from) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			o.put(keys[i], row[from + i]);
		}
		return o;
	}

	private JSONObject api(String action, JSONObject p, String oper) throws JSONException {
		switch (action) {
			case "000":
				for (String[] u : rows("user")) {
					if (u[1].equals(p.optString("username")) && u[2].equals(p.optString("password"))) {
						JSONArray list = new JSONArray();
						for (String[] h : rows("host")) {
							if (h[1].equals(u[3])) {
								list.put(new JSONObject().put("receId", h[2]).put("location", h[6]).put("receType", h[3])
										.put("receSerial", h[4]).put("connectStatus", "0".equals(h[5]) ? "0" : "1"));
							}
						}
						return answer(true, new JSONObject().put("operId", u[3]).put("receList", list));
					}
				}
				return answer(false, "");
			case "100": {
				String only = p.optString("q_and_eq_s_a.receId", "");
				List<String[]> set = new ArrayList<>();
				for (String[] a : rows("alarm")) {
					if (owns(oper, a[1]) && (only.isEmpty() || only.equals(a[1]))) {
						set.add(a);
					}
				}
				if (set.isEmpty()) {
					return answer(false, "0");
				}
				int size = Math.max(1, p.optInt("pageSize", 10));
				int from = (Math.max(1, p.optInt("pageNo", 1)) - 1) * size;
				String[] keys = {"alarmReportId", "alarmNam", "firstAlarmTime", "lastAlarmTime", "alarmCount", "alarmLocation"};
				JSONArray items = new JSONArray();
				for (int i = from; i < set.size() && i < from + size; i++) {
					items.put(obj(keys, set.get(i), 2));
				}
				return answer(true, new JSONObject().put("totalCount", set.size()).put("itemList", items));
			}
			case "104": {
				String id = p.optString("alarmReportId");
				boolean mine = false;
				for (String[] a : rows("alarm")) {
					mine |= a[2].equals(id) && owns(oper, a[1]);
				}
				JSONArray list = new JSONArray();
				for (String[] ph : rows("photo")) {
					if (mine && ph[1].equals(id)) {
						list.put(new JSONObject().put("time", ph[2]).put("link", url() + "photos/" + ph[3]));
					}
				}
				return list.length() == 0 ? answer(false, "") : answer(true, list);
			}
			case "105": {
				String rece = p.optString("receId");
				if (!owns(oper, rece)) {
					return answer(false, "");
				}
				JSONArray list = new JSONArray();
				for (String[] c : rows("camera")) {
					if (c[1].equals(rece)) {
						list.put(new JSONObject().put("camName", c[3]).put("camNo", c[2]).put("camIp", host)
								.put("camPort", String.valueOf(port)).put("camUsername", c[4]).put("camPassword", c[5])
								.put("camResolution", c[6]).put("camRate", c[7]));
					}
				}
				return answer(true, list);
			}
			case "106": {
				String[] v = version();
				if (v == null || versionCode <= p.optInt("verCode", 0)) {
					return answer(false, "112");
				}
				return answer(true, new JSONObject().put("verUrl", url() + "download/" + v[4]).put("verName", v[2])
						.put("verPublishTime", v[3]).put("verFeature", v[6]));
			}
			default:
				return answer(false, "");
		}
	}

	private void photo(HttpExchange ex, String name) throws IOException {
		for (String[] ph : rows("photo")) {
			if (ph[3].equals(name)) {
				// Each photo is drawn on the fly as a 320 by 240 JPEG in a colour taken from the
				// file name's hash, rather than read from storage as stored photos would be.
				send(ex, 200, "image/jpeg", jpeg(new Color(name.hashCode() | 0x404040), name, ph[2], -1));
				return;
			}
		}
		send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
	}

	private void download(HttpExchange ex, String name) throws IOException {
		String[] v = version();
		if (v == null || !v[4].equals(name)) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The body is a computed byte pattern whose length is the version row's sixth field, not
		// an installable package as a real update download would be.
		byte[] body = new byte[Integer.parseInt(v[5])];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31 + (i >> 8));
		}
		send(ex, 200, "application/vnd.android.package-archive", body);
	}

	private void video(HttpExchange ex, Map<String, String> q) throws IOException {
		String[] cam = camera(q);
		if (cam == null) {
			send(ex, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=frame");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		Color bg = new Color(cam[3].hashCode() | 0x303030);
		try {
			// The stream stops after 3000 frames, about ten minutes at one frame per 200 ms,
			// whereas a live camera keeps sending until the client disconnects.
			for (int n = 0; n < 3000; n++) {
				byte[] img = jpeg(bg, cam[1] + " cam " + cam[2] + " " + cam[3], "frame " + n, n);
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + img.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(img);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(200);
			}
		} catch (IOException | InterruptedException e) {
			// the client went away or the server is stopping
		}
	}

	private static byte[] jpeg(Color bg, String title, String line, int frame) throws IOException {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, 320, 240);
		if (frame >= 0) {
			g.setColor(Color.YELLOW);
			g.fillRect(frame * 8 % 280, 150, 40, 40);
		}
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		g.drawString(title, 12, 40);
		g.drawString(line, 12, 80);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", bytes);
		return bytes.toByteArray();
	}
}
