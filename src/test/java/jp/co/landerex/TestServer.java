/*
 * The server runs in-process for the tests. Each path answers with the status and body registered
 * through reply, or with an empty 404. The method and raw URI of each request, query included, are
 * appended to requests after the reply is sent. idleUntil lets a test wait for work that ends with
 * a post to the main looper.
 */
package jp.co.landerex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A small HTTP server at the landerex.server address: set replies by path, read the requests it got. */
public class TestServer {
	/**
	 * Written from the server's thread and read from the test thread, hence a copy-on-write list.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Keyed by path without the query; each value is {Integer status, byte[] body}.
	 */
	private final Map<String, Object[]> replies = new ConcurrentHashMap<String, Object[]>();
	private final HttpServer server;

	public TestServer() throws IOException {
		URI uri = URI.create(System.getProperty("landerex.server"));
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", exchange -> {
			// Drains any request body, such as a POST's, before replying.
			exchange.getRequestBody().readAllBytes();
			Object[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, new byte[0]});
			byte[] body = (byte[]) reply[1];
			// A length of 0, as with the empty 404, makes HttpServer send a chunked reply with no
			// data.
			exchange.sendResponseHeaders((Integer) reply[0], body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			// Added only after the body is written, so a client can hold its reply before the
			// request shows up here.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		});
		server.start();
	}

	public void reply(String path, int status, String body) {
		// Encodes the body with the platform's default charset.
		reply(path, status, body.getBytes());
	}

	public void reply(String path, int status, byte[] body) {
		replies.put(path, new Object[] {status, body});
	}

	public void stop() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	public static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image has all pixels 0, so this is a black 4x4 PNG.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Runs the main looper, where loaders and tasks post their results, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Allows ten seconds; fail throws an AssertionError, which ends the loop.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The pause gives background threads time to finish and post their results.
			Thread.sleep(20);
		}
	}
}
