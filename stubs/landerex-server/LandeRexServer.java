/*
 * Stand-in for the LandeRex server, which can't be had here. It serves only what the library
 * fetches itself: the invite screen's data (introduction.php), its images (/tr/introduce/) and the
 * billing report (billing.php). The media come from media.tsv beside this file.
 *
 *   java stubs/landerex-server/LandeRexServer.java PORT
 *
 * then point the library at it with -Dlanderex.server=http://127.0.0.1:PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class LandeRexServer {
	private static final Path DIR = Paths.get("stubs/landerex-server");
	/** mak -> {name, price, point, image} */
	private static final Map<String, String[]> MEDIA = new HashMap<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("media.tsv"))) {
			String[] row = line.split("\t");
			if (row.length == 5 && !line.startsWith("#")) {
				MEDIA.put(row[0], new String[] {row[1], row[2], row[3], row[4]});
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/tr/reward/introduction.php", LandeRexServer::introduction);
		server.createContext("/tr/introduce/", LandeRexServer::image);
		server.createContext("/tr/request/billing.php", LandeRexServer::billing);
		server.start();
		System.out.println("LandeRex server stand-in on http://127.0.0.1:" + args[0]);
	}

	private static void introduction(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String[] medium = MEDIA.get(q.get("mak"));
		if (medium == null) {
			reply(ex, 404, "text/plain", "unknown medium".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		String url = base + "/tr/redirect/?a=" + q.get("mak") + "&u=" + q.getOrDefault("uid", "");
		String json = "{\"img\":\"" + base + "/tr/introduce/" + medium[3] + "\",\"name\":\"" + medium[0]
				+ "\",\"price\":\"" + medium[1] + "\",\"point\":\"" + medium[2] + "\",\"url\":\"" + url + "\"}";
		reply(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/tr/introduce/".length());
		Path file = DIR.resolve(name);
		if (!name.matches("[A-Za-z0-9_]+\\.png") || !Files.isRegularFile(file)) {
			reply(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(ex, 200, "image/png", Files.readAllBytes(file));
	}

	private static void billing(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		for (String field : new String[] {"digest", "mak", "medium_user_id", "billing"}) {
			if (!q.containsKey(field)) {
				reply(ex, 400, "application/json", ("{\"error\":\"no " + field + "\"}").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		System.out.println("billing: digest=" + q.get("digest") + " mak=" + q.get("mak")
				+ " medium_user_id=" + q.get("medium_user_id") + " billing=" + q.get("billing"));
		reply(ex, 200, "application/json", "{\"result\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getRequestBody().readAllBytes();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
