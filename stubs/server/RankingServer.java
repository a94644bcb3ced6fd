// Stand-in for the maker's net ranking and notice server: keeps the scores and comments sent to it per mode in memory and answers in Shift_JIS plain text.
package jp.ralrerel.kabu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers on the loopback address what GameView asks (its server_url string resource points here):
 * <ul>
 * <li>{@code GET /kabu/notice?ver=V} (update check and title notices): "1", then pairs of lines, a
 * notice (a line break written as &lt;br&gt;) and its address; an update notice comes
 * first when V is below {@link #LATEST_VERSION}.</li>
 * <li>{@code GET /kabu/rank?mode=M&code=C&reg=R}: the net ranking of mode M (0-4); C is the score
 * as GameView.makeCode codes it, registered when R is 1. Nine lines, one number each: status (1 the
 * score's place follows, 0 no valid score sent or, for R 0, no entry holds that score), place,
 * 1 when the place is "1000 or lower", place among the newest 100 entries (these three 0 with
 * status 0), number of entries, the top three scores (0 where none), and the score's entry number
 * (the new entry, or for R 0 the newest entry with that score; 0 if none). A bad mode gives "-1".</li>
 * <li>{@code GET /kabu/comment?mode=M&id=I&code=C&comment=T}: T (URL-encoded Shift_JIS) becomes the
 * comment of entry I of mode M when C codes that entry's score: "1", else "0".</li>
 * </ul>
 * Run it with {@code java stubs/server/RankingServer.java [port]}; tests use {@link #start(int)},
 * {@link #requests()} and {@link #stop()}.
 */
public class RankingServer {
	public static final int DEFAULT_PORT = 18080;
	public static final int LATEST_VERSION = 18;

	private static final class Entry {
		final int id;
		final int score;
		String comment = "";

		Entry(int id, int score) {
			this.id = id;
			this.score = score;
		}
	}

	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<List<Entry>> modes = new ArrayList<List<Entry>>();
	private int nextId = 1;

	private RankingServer(int port) throws IOException {
		for (int mode = 0; mode < 5; mode++) {
			modes.add(new ArrayList<Entry>());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/kabu/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** Starts a server on the loopback address at port. */
	public static RankingServer start(int port) throws IOException {
		return new RankingServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** The path and query of every request received so far, oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("RankingServer: http://localhost:" + port + "/kabu/");
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().getRawPath() + (query != null ? "?" + query : ""));
		Map<String, String> params = parse(query);
		String reply;
		if (path.equals("/kabu/notice")) {
			reply = notice(number(params.get("ver"), 0));
		} else if (path.equals("/kabu/rank")) {
			reply = rank(number(params.get("mode"), -1), decode(params.get("code")), "1".equals(params.get("reg")));
		} else if (path.equals("/kabu/comment")) {
			reply = comment(number(params.get("mode"), -1), number(params.get("id"), 0), decode(params.get("code")), params.get("comment"));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.getBytes("Shift_JIS");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=Shift_JIS");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String notice(int version) {
		StringBuilder reply = new StringBuilder("1\n");
		if (version < LATEST_VERSION) {
			reply.append("\u65b0\u3057\u3044\u30d0\u30fc\u30b8\u30e7\u30f3\u304c<br>\u3042\u308a\u307e\u3059\u3002\n").append("http://studio.example/\n");
		}
		reply.append("\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0<br>\u958b\u50ac\u4e2d\uff01\n").append("http://studio.example/\n");
		return reply.toString();
	}

	private synchronized String rank(int mode, Integer score, boolean register) {
		if (mode < 0 || mode >= modes.size()) {
			return "-1\n";
		}
		List<Entry> entries = modes.get(mode);
		int id = 0;
		if (score != null && register) {
			Entry entry = new Entry(nextId++, score);
			entries.add(entry);
			id = entry.id;
		} else if (score != null) {
			for (int i = entries.size() - 1; i >= 0 && id == 0; i--) {
				if (entries.get(i).score == score) {
					id = entries.get(i).id;
				}
			}
		}
		List<Integer> scores = new ArrayList<Integer>();
		for (Entry entry : entries) {
			scores.add(entry.score);
		}
		Collections.sort(scores, Collections.reverseOrder());
		int place = 0;
		int lower = 0;
		int recent = 0;
		if (score != null && id == 0) {
			// reg 0: a score that no entry holds has no place
			score = null;
		}
		if (score != null) {
			place = 1 + higher(entries, 0, score);
			if (place > 1000) {
				place = 1000;
				lower = 1;
			}
			recent = 1 + higher(entries, Math.max(0, entries.size() - 100), score);
		}
		StringBuilder reply = new StringBuilder();
		reply.append(score != null ? 1 : 0).append('\n').append(place).append('\n').append(lower).append('\n');
		reply.append(recent).append('\n').append(entries.size()).append('\n');
		for (int i = 0; i < 3; i++) {
			reply.append(i < scores.size() ? scores.get(i) : 0).append('\n');
		}
		reply.append(id).append('\n');
		return reply.toString();
	}

	// How many entries from index from on score more than score.
	private static int higher(List<Entry> entries, int from, int score) {
		int count = 0;
		for (int i = from; i < entries.size(); i++) {
			if (entries.get(i).score > score) {
				count++;
			}
		}
		return count;
	}

	private synchronized String comment(int mode, int id, Integer score, String comment) {
		if (mode < 0 || mode >= modes.size() || score == null || comment == null) {
			return "0\n";
		}
		for (Entry entry : modes.get(mode)) {
			if (entry.id == id && entry.score == score) {
				entry.comment = comment;
				return "1\n";
			}
		}
		return "0\n";
	}

	/**
	 * The score in a code of GameView.makeCode: d "DY" s "XU" e, where s is one digit, a1 (1-9),
	 * a1 * (a2 + 2 * score), a2 (two digits) and one digit, and d and e are the last digit and the
	 * rest of the digit sum of s. null when the code does not add up.
	 */
	static Integer decode(String code) {
		if (code == null) {
			return null;
		}
		int start = code.indexOf("DY");
		int end = code.lastIndexOf("XU");
		if (start < 0 || end < start + 2 + 5) {
			return null;
		}
		String s = code.substring(start + 2, end);
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {
			sum += s.charAt(i) - '0';
		}
		if (!code.substring(0, start).equals(String.valueOf(sum % 10)) || !code.substring(end + 2).equals(String.valueOf(sum / 10))) {
			return null;
		}
		try {
			int a1 = s.charAt(1) - '0';
			int a2 = Integer.parseInt(s.substring(s.length() - 3, s.length() - 1));
			long product = Long.parseLong(s.substring(2, s.length() - 3));
			if (a1 < 1 || a1 > 9 || product % a1 != 0 || (product / a1 - a2) % 2 != 0) {
				return null;
			}
			return (int) ((product / a1 - a2) / 2);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "Shift_JIS"));
			}
		}
		return params;
	}
}
