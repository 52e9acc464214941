// Stand-in for the ThingSpeak-style IoT server the app talks to (none can be reached here); serves channels.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike the real service, which keeps the readings posted to it, this server has no write
 * endpoint and builds each reading on request from the fixed value lists in channels.json, over a
 * time span set once when the server starts.
 */
public class StubServer {
	// Shapes of channels.json
	static class Key { String api_key; boolean write_flag; }
	static class Field { String name; List<String> values; }
	static class Win { String content_type; String window_type; String content_id; boolean private_window; String options; String html; }
	static class User { String api_key; List<Long> channels; }
	static class Data { List<User> users; List<Chan> channels; }
	static class Chan {
		long id; String name; String description; boolean public_flag; int interval_minutes; int days;
		List<Key> api_keys; TreeMap<Integer, Field> fields; List<Win> windows;
		transient long first, step; transient int count;
	}

	// One reading (idx >= 0) or one bucket (idx = -1); v is the value of the asked field, if any
	static class Row {
		final long t; final int id; final int idx; final String v;
		Row(long t, int id, int idx, String v) { this.t = t; this.id = id; this.idx = idx; this.v = v; }
	}

	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final long MINUTE = 60000L;
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
	static final Pattern CHANNEL_PATH = Pattern.compile("/channels/(\\d+)/(feeds|windows|private_windows|field/(\\d+))\\.json");
	static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	static final String[] AGGREGATES = {"average", "median", "sum", "timescale"};

	private final Data data;
	private final HttpServer server;
	private final ExecutorService pool;

	private StubServer(int port) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("channels.json");
		if (in == null) throw new IOException("channels.json not found next to StubServer.class");
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = GSON.fromJson(r, Data.class);
		}
		// Readings end at load time (floored to the interval) and go back `days` days
		long now = System.currentTimeMillis();
		for (Chan c : data.channels) {
			c.step = c.interval_minutes * MINUTE;
			c.count = (int) (c.days * 1440L / c.interval_minutes);
			c.first = Math.floorDiv(now, c.step) * c.step - (c.count - 1) * c.step;
		}
		// Binds to the loopback address only, so unlike the public service it cannot be reached
		// from another machine.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	private void handle(HttpExchange ex) {
		try {
			int code = 200;
			String body;
			try {
				body = GSON.toJson(route(ex.getRequestURI().getPath(), parseQuery(ex.getRequestURI().getRawQuery())));
			} catch (Fail f) {
				code = f.code;
				body = error(code, f.getMessage());
			} catch (RuntimeException e) {
				code = 500;
				body = error(code, String.valueOf(e));
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (IOException ignored) {
			// client went away
		} finally {
			ex.close();
		}
	}

	private static String error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", code);
		o.addProperty("error", msg);
		return GSON.toJson(o);
	}

	private JsonElement route(String path, Map<String, String> q) {
		if (path.equals("/channels.json")) return myChannels(q.get("api_key"));
		Matcher m = CHANNEL_PATH.matcher(path);
		if (!m.matches()) throw new Fail(404, "no such path: " + path);
		Chan c = channel(m.group(1));
		String what = m.group(2);
		if (what.equals("windows")) return windows(c, false);
		if (what.equals("private_windows")) {
			User owner = owner(c);
			if (owner == null || !owner.api_key.equals(q.get("key"))) throw new Fail(401, "key is not the owner's user key");
			return windows(c, true);
		}
		if (!c.public_flag && !readKey(c).equals(q.get("key"))) throw new Fail(401, "private channel needs its read key");
		if (what.equals("feeds")) return feed(c, null, q);
		int n = parseInt(m.group(3), "field");
		if (n < 1 || n > 8) throw new Fail(404, "no field " + n);
		return feed(c, n, q);
	}

	private Chan channel(String id) {
		for (Chan c : data.channels) if (String.valueOf(c.id).equals(id)) return c;
		throw new Fail(404, "no channel " + id);
	}

	private User owner(Chan c) {
		for (User u : data.users) if (u.channels.contains(c.id)) return u;
		return null;
	}

	private static String readKey(Chan c) {
		for (Key k : c.api_keys) if (!k.write_flag) return k.api_key;
		return "";
	}

	private JsonArray myChannels(String userKey) {
		User user = null;
		for (User u : data.users) if (u.api_key.equals(userKey)) user = u;
		if (user == null) throw new Fail(404, "unknown user key");
		JsonArray a = new JsonArray();
		for (Long id : user.channels) {
			Chan c = channel(String.valueOf(id));
			JsonObject o = new JsonObject();
			o.addProperty("id", c.id);
			o.addProperty("name", c.name);
			o.addProperty("description", c.description);
			o.addProperty("public_flag", c.public_flag);
			JsonArray keys = new JsonArray();
			for (Key k : c.api_keys) {
				JsonObject ko = new JsonObject();
				ko.addProperty("api_key", k.api_key);
				ko.addProperty("write_flag", k.write_flag);
				keys.add(ko);
			}
			o.add("api_keys", keys);
			a.add(o);
		}
		return a;
	}

	// [{"window":{content_type, window_type, content_id, options, html}}]; html last, so the text ends in "}}
	private static JsonArray windows(Chan c, boolean withPrivate) {
		JsonArray a = new JsonArray();
		if (c.windows == null || (!withPrivate && !c.public_flag)) return a;
		for (Win w : c.windows) {
			if (w.private_window && !withPrivate) continue;
			JsonObject o = new JsonObject();
			o.addProperty("content_type", w.content_type == null ? "chart" : w.content_type);
			o.addProperty("window_type", w.window_type == null ? "chart" : w.window_type);
			o.addProperty("content_id", w.content_id);
			o.addProperty("options", w.options == null ? "" : w.options);
			o.addProperty("html", w.html == null ? "" : w.html);
			JsonObject wrap = new JsonObject();
			wrap.add("window", o);
			a.add(wrap);
		}
		return a;
	}

	private static String value(Chan c, int field, int idx) {
		Field f = c.fields.get(field);
		// Values repeat through the configured list by reading index rather than coming from
		// stored data. For example, with three listed values, index 4 gives 4 % 3 = 1, the second
		// value.
		return f == null || f.values.isEmpty() ? null : f.values.get(idx % f.values.size());
	}

	// feeds.json when field is null, field/{n}.json otherwise
	private static JsonObject feed(Chan c, Integer field, Map<String, String> q) {
		// No reading is added after load, because first and count are fixed in the constructor. A
		// window taken back from the current time, such as days=1, therefore holds fewer readings
		// the longer the server runs, unlike the live service.
		long now = System.currentTimeMillis();
		long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
		if (q.containsKey("days")) from = now - (long) (parseDouble(q.get("days"), "days") * 86400000L);
		if (q.containsKey("start")) from = Math.max(from, parseTime(q.get("start")));
		if (q.containsKey("end")) to = parseTime(q.get("end"));
		Double min = q.containsKey("min") ? parseDouble(q.get("min"), "min") : null;
		Double max = q.containsKey("max") ? parseDouble(q.get("max"), "max") : null;

		List<Row> rows = new ArrayList<>();
		for (int i = 0; i < c.count; i++) {
			long t = c.first + i * c.step;
			if (t < from || t >= to) continue;
			String v = field == null ? null : value(c, field, i);
			if (field != null && (min != null || max != null)) {
				Double d = number(v);
				if (d == null || (min != null && d < min) || (max != null && d > max)) continue;
			}
			rows.add(new Row(t, i + 1, i, v));
		}
		if (field != null) {
			for (String how : AGGREGATES) {
				if (q.containsKey(how)) {
					rows = aggregate(rows, how, bucketMinutes(q.get(how), how));
					break;
				}
			}
		}
		int results = -1;
		if (q.containsKey("results")) results = parseInt(q.get("results"), "results");
		else if (!q.containsKey("days") && !q.containsKey("start")) results = 100;
		if (results >= 0 && rows.size() > results) rows = rows.subList(rows.size() - results, rows.size());

		JsonObject ch = new JsonObject();
		ch.addProperty("id", c.id);
		ch.addProperty("name", c.name);
		ch.addProperty("description", c.description);
		for (Map.Entry<Integer, Field> f : c.fields.entrySet()) ch.addProperty("field" + f.getKey(), f.getValue().name);
		JsonArray feeds = new JsonArray();
		for (Row r : rows) {
			JsonObject e = new JsonObject();
			e.addProperty("created_at", ISO.format(Instant.ofEpochMilli(r.t)));
			e.addProperty("entry_id", r.id);
			if (field == null) {
				for (Integer n : c.fields.keySet()) e.addProperty("field" + n, value(c, n, r.idx));
			} else if (r.v != null) {
				e.addProperty("field" + field, r.v);
			}
			feeds.add(e);
		}
		JsonObject o = new JsonObject();
		o.add("channel", ch);
		o.add("feeds", feeds);
		return o;
	}

	// Epoch-aligned buckets; non-number values are skipped, buckets without numbers are left out
	private static List<Row> aggregate(List<Row> rows, String how, int minutes) {
		long size = minutes * MINUTE;
		List<Row> out = new ArrayList<>();
		int i = 0;
		while (i < rows.size()) {
			long start = Math.floorDiv(rows.get(i).t, size) * size;
			List<Double> nums = new ArrayList<>();
			String first = null;
			int lastId = 0;
			for (; i < rows.size() && rows.get(i).t < start + size; i++) {
				Row r = rows.get(i);
				lastId = r.id;
				Double d = number(r.v);
				if (d == null) continue;
				if (first == null) first = r.v;
				nums.add(d);
			}
			if (nums.isEmpty()) continue;
			String v;
			if (how.equals("timescale")) {
				v = first;
			} else {
				double sum = 0;
				for (double d : nums) sum += d;
				if (how.equals("sum")) {
					v = format(sum);
				} else if (how.equals("average")) {
					v = format(sum / nums.size());
				} else {
					Collections.sort(nums);
					int k = nums.size();
					v = format(k % 2 == 1 ? nums.get(k / 2) : (nums.get(k / 2 - 1) + nums.get(k / 2)) / 2);
				}
			}
			out.add(new Row(start, lastId, -1, v));
		}
		return out;
	}

	private static String format(double d) {
		String s = BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		return s.contains(".") ? s : s + ".0";
	}

	private static Double number(String s) {
		if (s == null || !NUMBER.matcher(s.trim()).matches()) return null;
		return Double.valueOf(s.trim());
	}

	private static int bucketMinutes(String s, String name) {
		int n = parseInt(s, name);
		if (n <= 0) throw new Fail(400, name + " must be positive");
		return n;
	}

	private static int parseInt(String s, String name) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail(400, "bad " + name + ": " + s);
		}
	}

	private static double parseDouble(String s, String name) {
		Double d = number(s);
		if (d == null) throw new Fail(400, "bad " + name + ": " + s);
		return d;
	}

	// "yyyy-MM-dd'T'HH:mm:ss.SSS" in UTC
	private static long parseTime(String s) {
		try {
			return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
		} catch (RuntimeException e) {
			throw new Fail(400, "bad date: " + s);
		}
	}

	// Lenient: split on &, skip empty parts and empty values, URL-decode
	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) return m;
		for (String part : raw.split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String k = decode(eq < 0 ? part : part.substring(0, eq));
			String v = eq < 0 ? "" : decode(part.substring(eq + 1));
			if (!k.isEmpty() && !v.isEmpty()) m.put(k, v);
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException | IllegalArgumentException e) {
			throw new Fail(400, "bad query part: " + s);
		}
	}
}
