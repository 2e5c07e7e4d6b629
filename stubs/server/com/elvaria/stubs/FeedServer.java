/*
 * Stand-in for the app's feeds server (the host behind WatchApplication.getConfigUrl() and every URL in
 * the app config's feeds[]), which cannot be reached here. It is a small HTTP server on this machine,
 * plain JDK only (com.sun.net.httpserver), that serves the JSON feed documents and placeholder images
 * kept under stubs/feeds/ at http://localhost:18080/<path> (the config's feed URLs point back at it).
 *
 *   GET /<path>          the file stubs/feeds/<path>, 404 when it is missing; with the query tags=<tag>, a JSON
 *                        document holds only the items of its "articles" or "media" list whose "tags" hold <tag>
 *   GET /status/<code>   answers HTTP <code> with an empty body (for tests of error paths)
 *
 * Start it from the project folder with `java stubs/server/com/elvaria/stubs/FeedServer.java`, or from a
 * test with FeedServer.start(). The folder served is stubs/feeds under the working directory (or one of
 * its parents), or the one the system property feedserver.root names.
 */
package com.elvaria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FeedServer {

	public static final int PORT = 18080;
	public static final String BASE_URL = "http://localhost:" + PORT + "/";

	private static final String ID_HEADER = "X-Stub-Server";
	private static final String ID_VALUE = "elvaria-feedserver";

	/** The running server is kept JVM-wide, so that each class-loader copy of this class (one per Robolectric
	 * sandbox) sees and stops the same one. */
	private static final String INSTANCE = "feedserver.instance";

	private FeedServer() {
	}

	/**
	 * Starts the server once. When the port is already held by another FeedServer (another process, or
	 * a copy of this class in another class loader) that one is used; any other holder is an error.
	 */
	public static synchronized void start() {
		if (System.getProperties().get(INSTANCE) != null || isFeedServerRunning()) {
			return;
		}
		final Path root = findRoot();
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			if (isFeedServerRunning()) {
				return;
			}
			throw new IllegalStateException("port " + PORT + " is taken by something other than a FeedServer", e);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the feed server", e);
		}
		s.createContext("/", exchange -> handle(exchange, root));
		ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "FeedServer");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(executor);
		s.start();
		System.getProperties().put(INSTANCE, s);
	}

	/** Stops the server this JVM started; a server of another process is left alone. */
	public static synchronized void stop() {
		HttpServer s = (HttpServer) System.getProperties().remove(INSTANCE);
		if (s != null) {
			s.stop(0);
			((ExecutorService) s.getExecutor()).shutdownNow();
		}
	}

	public static void main(String[] args) {
		start();
		if (System.getProperties().get(INSTANCE) == null) {
			System.out.println("A feed server already answers at " + BASE_URL);
		} else {
			System.out.println("Feed server at " + BASE_URL + " serving " + findRoot() + " (Ctrl-C stops it)");
		}
	}

	private static void handle(HttpExchange exchange, Path root) throws IOException {
		try {
			exchange.getResponseHeaders().set(ID_HEADER, ID_VALUE);
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/status/")) {
				int code;
				try {
					code = Integer.parseInt(path.substring("/status/".length()));
				} catch (NumberFormatException e) {
					code = 400;
				}
				exchange.sendResponseHeaders(code >= 200 && code <= 599 ? code : 400, -1);
				return;
			}
			Path file = root.resolve(path.substring(1)).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file);
			String tag = queryValue(exchange.getRequestURI().getRawQuery(), "tags");
			if (tag != null && file.toString().endsWith(".json")) {
				body = withTag(body, tag);
			}
			exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	private static String queryValue(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The document with only those items of its "articles" and "media" lists whose own "tags" list holds the tag. */
	private static byte[] withTag(byte[] body, String tag) {
		Object document = new Json(new String(body, StandardCharsets.UTF_8)).value();
		for (String list : new String[] {"articles", "media"}) {
			Object items = document instanceof Map ? ((Map<?, ?>) document).get(list) : null;
			if (items instanceof List) {
				((List<?>) items).removeIf(item -> {
					Object tags = item instanceof Map ? ((Map<?, ?>) item).get("tags") : null;
					return !(tags instanceof List && ((List<?>) tags).contains(tag));
				});
			}
		}
		return Json.write(document).getBytes(StandardCharsets.UTF_8);
	}

	/** Just enough JSON for the feed documents: objects, arrays, strings, numbers, true, false and null. */
	private static final class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				for (at++; next() != '}'; ) {
					String key = (String) value();
					next();
					at++; // the colon
					map.put(key, value());
					if (next() == ',') at++;
				}
				at++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				for (at++; next() != ']'; ) {
					list.add(value());
					if (next() == ',') at++;
				}
				at++;
				return list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (at++; text.charAt(at) != '"'; at++) {
					char d = text.charAt(at);
					if (d == '\\') {
						d = text.charAt(++at);
						if (d == 'u') {
							d = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
							at += 4;
						} else if ("bfnrt".indexOf(d) >= 0) {
							d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
						}
					}
					b.append(d);
				}
				at++;
				return b.toString();
			}
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) at++;
			String word = text.substring(start, at);
			return "null".equals(word) ? null : "true".equals(word) || "false".equals(word) ? Boolean.valueOf(word) : new BigDecimal(word);
		}

		/** The next character that is not white space. */
		private char next() {
			while (Character.isWhitespace(text.charAt(at))) at++;
			return text.charAt(at);
		}

		static String write(Object value) {
			if (value instanceof Map) {
				StringJoiner members = new StringJoiner(",", "{", "}");
				((Map<?, ?>) value).forEach((k, v) -> members.add(write(k) + ":" + write(v)));
				return members.toString();
			}
			if (value instanceof List) {
				StringJoiner items = new StringJoiner(",", "[", "]");
				((List<?>) value).forEach(v -> items.add(write(v)));
				return items.toString();
			}
			if (value instanceof String) {
				StringBuilder b = new StringBuilder("\"");
				for (char c : ((String) value).toCharArray()) {
					b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				}
				return b.append('"').toString();
			}
			return String.valueOf(value);
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".json")) return "application/json; charset=utf-8";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		return "application/octet-stream";
	}

	private static Path findRoot() {
		String configured = System.getProperty("feedserver.root");
		if (configured != null) {
			return new File(configured).toPath().toAbsolutePath().normalize();
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			File feeds = new File(d, "stubs/feeds");
			if (feeds.isDirectory()) {
				return feeds.toPath().normalize();
			}
		}
		return new File(dir, "stubs/feeds").toPath().normalize();
	}

	/** True when a FeedServer answers on the port (it marks every answer with its header). */
	private static boolean isFeedServerRunning() {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(BASE_URL + "status/204").openConnection();
			c.setConnectTimeout(1000);
			c.setReadTimeout(2000);
			c.getResponseCode();
			return ID_VALUE.equals(c.getHeaderField(ID_HEADER));
		} catch (IOException e) {
			return false;
		} finally {
			if (c != null) c.disconnect();
		}
	}
}
