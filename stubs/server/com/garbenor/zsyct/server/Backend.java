// Backend replacement: a small in-process HTTP server on 127.0.0.1 standing in for the app's backend.
package com.garbenor.zsyct.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

import cn.sinata.util.DES;

import com.garbenor.zsyct.api.URLs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the app's requests on a random loopback port from in-memory state, which reset()
 * rebuilds from the seed JSON files under stubs/server/seed. Changes therefore last only until the
 * next reset or until the JVM exits. Every handler runs under this object's lock, so requests are
 * served one at a time rather than concurrently.
 */
public final class Backend {
	private static Backend instance;
	/** Seed file of each area, in the order of the areas list. */
	private static final String[] SEEDS = { "home", "accounts", "orders", "sales", "wallet", "merchants" };

	public final State state = new State();
	/** The server's address, e.g. http://127.0.0.1:40123 (also System property zsyct.host). */
	public final String host;
	private final HttpServer server;
	private final List<Area> areas;
	private final Map<String, Api> routes = new ConcurrentHashMap<String, Api>();
	private final Map<String, Function<String, String>> pages = new ConcurrentHashMap<String, Function<String, String>>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, String> failures = new ConcurrentHashMap<String, String>();
	private final Map<String, JSONObject> seeds = new HashMap<String, JSONObject>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();

	/** Starts the one server of this JVM (of this class loader) and points zsyct.host at it. */
	public static synchronized Backend start() {
		if (instance == null) {
			try {
				instance = new Backend();
			} catch (IOException e) {
				throw new IllegalStateException("backend replacement did not start", e);
			}
			if (!URLs.SERVER_ADDRESS.startsWith(instance.host))
				throw new IllegalStateException("URLs was loaded before Backend.start(): " + URLs.SERVER_ADDRESS);
		}
		return instance;
	}

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("zsyct.host", host);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		areas = Arrays.asList(new HomeApi(), new AccountApi(), new OrderApi(), new SaleApi(), new WalletApi(),
				new MerchantApi());
		for (Area a : areas)
			a.register(this);
		reset();
		System.out.println("[backend] listening on " + host);
	}

	/** Puts the state of every area back to its seed. */
	public synchronized void reset() {
		state.reset(seed("users"));
		smsCodes.clear();
		failures.clear();
		for (int i = 0; i < areas.size(); i++)
			areas.get(i).reset(seed(SEEDS[i]));
	}

	/** endpoint as the app names it, with or without leading/trailing '/', e.g. "app/userinfo/login". */
	public void route(String endpoint, Api api) {
		routes.put(strip(endpoint), api);
	}

	public <T extends Area> T area(Class<T> c) {
		for (Area a : areas)
			if (c.isInstance(a))
				return c.cast(a);
		throw new IllegalArgumentException("no area " + c.getName());
	}

	/** HTML pages for GET requests whose path starts with pathPrefix (e.g. "/shop/"); html gets the path and
	 *  query and answers null for no such page. */
	public void page(String pathPrefix, Function<String, String> html) {
		pages.put(pathPrefix, html);
	}

	/** Draws a six-digit code for phone and code type, keeps it and prints it (the SMS service). */
	public String sendSms(String phone, String type) {
		// The code is never sent to the phone as a text message. It is only stored and printed to
		// standard output, and can be read back with smsCode.
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(phone.trim() + "/" + type, code);
		System.out.println("[backend] SMS to " + phone + " (codetype " + type + "): " + code);
		return code;
	}

	/** The last code drawn for phone and code type, or null. */
	public String smsCode(String phone, String type) {
		return smsCodes.get(phone.trim() + "/" + type);
	}

	/** Whether code is the last code drawn for phone and code type. */
	public boolean checkSms(String phone, String type, String code) {
		return phone != null && code != null && code.trim().equals(smsCode(phone, type));
	}

	/** The next call of endpoint answers code 1 with message, as a failing server does (set by a test). */
	public void failNext(String endpoint, String message) {
		failures.put(strip(endpoint), message);
	}

	/** Requests being handled now. */
	public int inFlight() {
		return inFlight.get();
	}

	/** Answers one request of the app as the gateway or endpoint would, e.g. from a test. */
	public JSONObject call(String endpoint, Map<String, String> p) {
		String ep = strip(endpoint);
		Api api = routes.get(ep);
		JSONObject r;
		String failure = failures.remove(ep);
		if (failure != null)
			r = Json.fail(failure);
		else if (api == null)
			r = Json.fail("未知接口: " + ep);
		else
			try {
				synchronized (this) {
					r = api.handle(p);
				}
				if (r == null)
					r = Json.fail("接口无应答: " + ep);
			} catch (Exception e) {
				e.printStackTrace();
				r = Json.fail(e.getMessage() == null ? e.toString() : e.getMessage());
			}
		String line = "[backend] " + ep + " " + p + " -> " + r;
		System.out.println(line.length() > 400 ? line.substring(0, 400) + "…" : line);
		return r;
	}

	private void serve(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			boolean get = "GET".equals(ex.getRequestMethod());
			String base = URI.create(URLs.SERVER_ADDRESS).getPath();
			if (get && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
					|| lower.endsWith(".gif"))) {
				byte[] upload = path.startsWith(base) ? area(AccountApi.class).headimage(path.substring(base.length()))
						: null;
				// A GET for any .png, .jpg, .jpeg or .gif path that is not a stored head image
				// still gets status 200 with a generated 48x48 PNG, rather than a stored file or a
				// not-found reply.
				send(ex, 200, "image/png", upload != null ? upload : png(path));
				return;
			}
			if (get) {
				String best = null;
				for (String prefix : pages.keySet())
					if (path.startsWith(prefix) && (best == null || prefix.length() > best.length()))
						best = prefix;
				String html = best == null ? null : pages.get(best).apply(ex.getRequestURI().toString());
				if (html != null) {
					send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			String endpoint = null;
			if (path.equals(base + URLs.SERVER_ADDRESS_INTERFACE) && p.containsKey("des")) {
				Map<String, String> q = new LinkedHashMap<String, String>();
				parse(DES.decryptDES(p.get("des")), q);
				p = q;
				endpoint = p.get("server");
			} else if (path.startsWith(base))
				endpoint = path.substring(base.length());
			if (endpoint == null) {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json;charset=UTF-8", call(endpoint, p).toString()
					.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			inFlight.decrementAndGet();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** k=v&k=v, URL-decoded (UTF-8), into p. */
	static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			if (!k.isEmpty())
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A small solid PNG whose colour follows the path, so that different images look different. */
	static byte[] png(String path) throws IOException {
		int w = 48, h = 48, rgb = 0x406080 ^ (path.hashCode() & 0x3f3f3f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private JSONObject seed(String name) {
		synchronized (seeds) {
			JSONObject s = seeds.get(name);
			if (s == null) {
				Path f = Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed", name + ".json");
				try {
					s = Files.exists(f) ? new JSONObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8))
							: new JSONObject();
				} catch (Exception e) {
					throw new IllegalStateException("bad seed " + f, e);
				}
				seeds.put(name, s);
			}
			return Json.copy(s);
		}
	}

	private static String strip(String endpoint) {
		String s = endpoint.trim();
		while (s.startsWith("/"))
			s = s.substring(1);
		while (s.endsWith("/"))
			s = s.substring(0, s.length() - 1);
		return s;
	}
}
