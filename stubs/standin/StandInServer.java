/*
 * Stand-in for the servers the app talks to (deal feed, store pages, cross promotion server), so that runs and
 * tests work on this machine alone. Serves the files under its data folder on 127.0.0.1:
 *   GET  /feed/Deals.xml            data/deals.xml, each <timeLeft> (seconds) turned into an <endTime> (epoch seconds)
 *   GET  /store/apps/details?id=X   data/store/X.html, or 404
 *   GET  /crosspromo/products.xml   data/promo/products.xml
 *   GET  /img/..., *.png, *.jpg     a small PNG
 *   POST /api/rest                  the form is kept (received()) and answered with a <Result> made from it
 * In every file served, {base} stands for the server's base URL.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer implements HttpHandler {
	private final File dataDir;
	private final HttpServer server;
	private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private StandInServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
	}

	public static StandInServer start(File dataDir) throws IOException {
		StandInServer standIn = new StandInServer(dataDir);
		standIn.server.start();
		return standIn;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public List<Map<String, String>> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		try {
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/rest")) {
				Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				received.add(form);
				reply(exchange, 200, "text/xml", ("<response><Result>" + result(form) + "</Result></response>").getBytes("UTF-8"));
			} else if (path.equals("/feed/Deals.xml")) {
				reply(exchange, 200, "text/xml", feed(read("deals.xml")).getBytes("UTF-8"));
			} else if (path.equals("/store/apps/details")) {
				String id = query == null ? null : parseForm(query).get("id");
				File page = new File(dataDir, "store/" + id + ".html");
				if (id == null || id.contains("/") || !page.isFile()) {
					reply(exchange, 404, "text/html", "<html><body>Not Found</body></html>".getBytes("UTF-8"));
				} else {
					reply(exchange, 200, "text/html", read("store/" + id + ".html").getBytes("UTF-8"));
				}
			} else if (path.equals("/crosspromo/products.xml")) {
				reply(exchange, 200, "text/xml", read("promo/products.xml").getBytes("UTF-8"));
			} else if (path.startsWith("/img/") || path.endsWith(".png") || path.endsWith(".jpg")) {
				reply(exchange, 200, "image/png", png(path.hashCode()));
			} else {
				reply(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), "UTF-8").replace("{base}", baseUrl());
	}

	/** Turns each deal's time left into the end time the feed carries, in seconds since the epoch. */
	static String feed(String xml) {
		Matcher m = Pattern.compile("<timeLeft>\\s*(-?\\d+)\\s*</timeLeft>").matcher(xml);
		StringBuffer out = new StringBuffer();
		long now = System.currentTimeMillis() / 1000;
		while (m.find()) {
			m.appendReplacement(out, "<endTime>" + (now + Long.parseLong(m.group(1))) + "</endTime>");
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String result(Map<String, String> form) {
		if ("subscribe".equals(form.get("method"))) {
			return "Thank you! " + form.get("emailId") + " is subscribed to " + form.get("appName") + " news.";
		} else if ("support".equals(form.get("method"))) {
			return "Thank you " + form.get("name") + ", we will answer " + form.get("emailId") + " soon.";
		}
		return "Unknown method " + form.get("method");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 32x32 PNG of one colour, taken from the path so that different images look different. */
	static byte[] png(int seed) throws IOException {
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (seed >> 16);
				raw[i++] = (byte) (seed >> 8);
				raw[i++] = (byte) seed;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		int len = deflater.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] head = type.getBytes("US-ASCII");
		out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		out.write(head);
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
