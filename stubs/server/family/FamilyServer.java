/*
 * Stand-in for the family server, which cannot be had here: a small HTTP server on 127.0.0.1 that keeps
 * its state in memory, seeded from stubs/server/family.txt, and answers the app's services from it.
 * Replies are JSON with "result" (0 done, 1 refused, with "msg"). Run from the project's root:
 *   java stubs/server/family/FamilyServer.java [port]      (port 8090 by default)
 */
package family;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class FamilyServer {

	/** The family's users by usercode, the parent first; each a map of its fields. */
	public static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	/** Each child's apps: usercode, package, name, icon, type, time (of the last change). */
	public static final List<Map<String, String>> apps = new ArrayList<>();
	/** The JSON text of each posted message. */
	public static final List<String> messages = new ArrayList<>();
	/** Downloadable files by "type/key": 0 heads, 1 icons, 2 uploads, 3 updates. */
	public static final Map<String, byte[]> files = new HashMap<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("family server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Seeds the state afresh and serves on 127.0.0.1:port (0 picks a free port) once; returns the port. */
	public static synchronized int start(int port) throws IOException {
		users.clear();
		apps.clear();
		messages.clear();
		files.clear();
		for (String line : Files.readAllLines(Paths.get("stubs/server/family.txt"))) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Map<String, String> record = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				record.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
			}
			if (parts[0].equals("app")) {
				record.put("time", "1");
				apps.add(record);
				files.put("1/" + record.get("icon"), image(record.get("icon")));
			} else if (parts[0].equals("file")) {
				byte[] data = new byte[Integer.parseInt(record.get("size"))];
				for (int i = 0; i < data.length; i++) {
					data[i] = (byte) (i * 31 + 7);
				}
				files.put("3/" + record.get("name"), data);
			} else {
				record.put("role", parts[0]);
				users.put(record.get("usercode"), record);
				files.put("0/" + record.get("headerimg"), image(record.get("headerimg")));
			}
		}
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", FamilyServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** A plain square in a colour of its own for each name. */
	static byte[] image(String name) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int i = 0; i < 256; i++) {
			image.setRGB(i % 16, i / 16, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] reply;
		synchronized (FamilyServer.class) {
			if (path.equals("/service/filedownload.do") || path.startsWith("/download/")) {
				reply = path.startsWith("/download/") ? files.get("3/" + path.substring(10))
						: files.get(params.get("type") + "/" + params.get("key"));
			} else if (path.startsWith("/service/") && path.endsWith(".do")) {
				reply = answer(path.substring(9, path.length() - 3), params, body).getBytes(StandardCharsets.UTF_8);
			} else {
				reply = null;
			}
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		}
		exchange.close();
	}

	/** The answer to one operation. */
	static String answer(String operation, Map<String, String> params, byte[] body) {
		if (operation.equals("sendmessage")) {
			messages.add(new String(body, StandardCharsets.UTF_8));
			return ok("");
		}
		if (operation.equals("fileupload")) {
			String name = "v" + (files.size() + 1);
			files.put(params.get("type") + "/" + name, body);
			return ok(",\"name\":" + quote(name));
		}
		params.putAll(form(new String(body, StandardCharsets.UTF_8)));
		if (operation.equals("findpassword")) {
			for (Map<String, String> user : users.values()) {
				if (user.get("role").equals("parent") && user.get("cellphone").equals(params.get("cellphone"))) {
					return ok(",\"msg\":\"密码已发送到手机" + user.get("cellphone") + "\"");
				}
			}
			return refuse("此手机号没有注册家庭账号");
		}
		Map<String, String> parent = null;
		for (Map<String, String> user : users.values()) {
			if (user.get("role").equals("parent") && user.get("userkey").equals(params.get("userkey"))) {
				parent = user;
			}
		}
		Map<String, String> child = users.get(params.get("usercode"));
		if (child != null && !child.get("role").equals("child")) {
			child = null;
		}
		if (operation.equals("poll")) {
			StringBuilder list = new StringBuilder();
			Pattern field = Pattern.compile("\"(from|dt)\"\\s*:\\s*\"?([^\",}]*)");
			for (String message : messages) {
				Map<String, String> fields = new HashMap<>();
				for (Matcher m = field.matcher(message); m.find();) {
					fields.put(m.group(1), m.group(2));
				}
				if (!params.get("usercode").equals(fields.get("from"))
						&& Long.parseLong(fields.get("dt")) > Long.parseLong(params.get("since"))) {
					list.append(list.length() == 0 ? "" : ",").append(message);
				}
			}
			return ok(",\"messages\":[" + list + "]");
		}
		if (parent == null) {
			return refuse("没有这个家庭账号");
		}
		switch (operation) {
		case "alias":
			parent.put("alias", params.get("alias"));
			if (!params.get("headerimg").isEmpty()) {
				parent.put("headerimg", params.get("headerimg"));
			}
			return ok("");
		case "setpassword":
			parent.put("password", params.get("password"));
			return ok("");
		case "exitlogin":
			parent.put("login", "0");
			return ok("");
		case "logoff":
			users.clear();
			apps.clear();
			return ok("");
		case "members": {
			StringBuilder list = new StringBuilder();
			for (Map<String, String> user : users.values()) {
				if (user.get("role").equals("child")) {
					list.append(list.length() == 0 ? "" : ",").append(json(user, "userkey", "usercode", "alias", "headerimg", "cellphone"));
				}
			}
			return ok(",\"users\":[" + list + "]");
		}
		}
		if (child == null) {
			return refuse("没有这个家庭成员");
		}
		switch (operation) {
		case "delmember":
			String code = child.get("usercode");
			users.remove(code);
			apps.removeIf(app -> app.get("usercode").equals(code));
			return ok("");
		case "appadd":
		case "appdel":
			for (Map<String, String> app : apps) {
				if (app.get("usercode").equals(child.get("usercode")) && app.get("package").equals(params.get("package"))) {
					app.put("type", operation.equals("appadd") ? "1" : "2");
					app.put("time", String.valueOf(System.currentTimeMillis()));
					return ok("");
				}
			}
			return refuse("没有这个应用");
		case "settings":
			return ok(",\"settings\":" + quote(child.get("settings")));
		case "applist": {
			long since = Long.parseLong(params.get("time"));
			long time = since;
			StringBuilder list = new StringBuilder();
			for (Map<String, String> app : apps) {
				long changed = Long.parseLong(app.get("time"));
				if (app.get("usercode").equals(child.get("usercode")) && changed > since) {
					list.append(list.length() == 0 ? "" : ",").append(json(app, "usercode", "package", "name", "icon", "type"));
					time = Math.max(time, changed);
				}
			}
			return ok(",\"time\":" + time + ",\"apps\":[" + list + "]");
		}
		}
		return refuse("未知的操作 " + operation);
	}

	static String ok(String fields) {
		return "{\"result\":0" + fields + "}";
	}

	static String refuse(String msg) {
		return "{\"result\":1,\"msg\":" + quote(msg) + "}";
	}

	static String json(Map<String, String> record, String... keys) {
		StringBuilder out = new StringBuilder("{");
		for (String key : keys) {
			out.append(out.length() == 1 ? "" : ",").append(quote(key)).append(':').append(quote(record.get(key)));
		}
		return out.append('}').toString();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
