// Stand-in for the game's leaderboard web server (a game's server is not rebuilt): a small HTTP
// server for this machine that keeps the scores in memory and answers the two calls the game
// makes. Run: java stubs/LeaderboardServer.java PORT APPLICATION_TOKEN
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LeaderboardServer {
	static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+( [A-Za-z0-9_-]+)?");
	static final long DAY = 24L * 60 * 60 * 1000;

	record Score(String name, long score, long uploaded) {
	}

	final List<Score> scores = new ArrayList<>();
	final String token;

	LeaderboardServer(String token) {
		this.token = token;
	}

	public static void main(String[] args) throws IOException {
		LeaderboardServer board = new LeaderboardServer(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String answer;
			int status = 200;
			synchronized (board) {
				if (path.equals("/"))
					answer = "online";
				else if (path.equals("/getSortedGlobalLeaderboard.php"))
					answer = board.list(fields(exchange.getRequestURI().getRawQuery()));
				else if (path.equals("/uploadGlobalScore.php") && exchange.getRequestMethod().equals("POST"))
					answer = board.upload(fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				else {
					answer = "Not found";
					status = 404;
				}
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Leaderboard stand-in listening on localhost:" + args[0]);
	}

	static Map<String, String> fields(String form) {
		Map<String, String> fields = new HashMap<>();
		if (form != null)
			for (String pair : form.split("&"))
				if (pair.contains("="))
					fields.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return fields;
	}

	/** Highest first; limit daily or weekly keeps the scores uploaded in the last day or week. */
	String list(Map<String, String> query) {
		long since = "daily".equals(query.get("limit")) ? System.currentTimeMillis() - DAY
				: "weekly".equals(query.get("limit")) ? System.currentTimeMillis() - 7 * DAY : Long.MIN_VALUE;
		List<Score> shown = sorted().stream().filter(s -> s.uploaded() >= since).toList();
		int start = Math.min(Integer.parseInt(query.getOrDefault("start", "0")), shown.size());
		int end = Math.min(start + Integer.parseInt(query.getOrDefault("length", "100")), shown.size());
		StringBuilder xml = new StringBuilder("<leaderboard state=\"valid\">");
		for (Score s : shown.subList(start, end))
			xml.append("<entry name=\"").append(s.name()).append("\" score=\"").append(s.score()).append("\"/>");
		return xml.append("</leaderboard>").toString();
	}

	/** One score, or a cached batch; answers the (best) all-time rank or the first refusal. */
	String upload(Map<String, String> form) {
		List<Map<String, String>> entries = new ArrayList<>();
		if (form.containsKey("cache")) {
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(form.get("cache").getBytes(StandardCharsets.UTF_8)))
						.getElementsByTagName("entry");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element entry = (Element) nodes.item(i);
					Map<String, String> fields = new HashMap<>();
					for (String key : new String[] { "name", "score", "uploaded", "shval" })
						fields.put(key, entry.getAttribute(key));
					entries.add(fields);
				}
			} catch (Exception e) {
				return refusal(201, "RequestError", "Invalid parameters specified", 0);
			}
		} else
			entries.add(form);
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < entries.size(); i++) {
			Map<String, String> entry = entries.get(i);
			Score score;
			try {
				score = new Score(entry.get("name"), Long.parseLong(entry.get("score")), Long.parseLong(entry.get("uploaded")));
			} catch (RuntimeException e) {
				return refusal(201, "RequestError", "Invalid parameters specified", i);
			}
			if (score.name() == null || !NAME.matcher(score.name()).matches() || score.score() <= 0)
				return refusal(201, "RequestError", "Invalid parameters specified", i);
			if (!sha1(score.score() + score.name() + score.uploaded() + token).equals(entry.get("shval")))
				return refusal(202, "ValidationError", "Certification failed", i);
			if (scores.contains(score))
				return refusal(203, "DuplicationError", "Duplications not allowed", i);
			scores.add(score);
			best = Math.min(best, sorted().indexOf(score) + 1);
		}
		return Integer.toString(best);
	}

	List<Score> sorted() {
		List<Score> sorted = new ArrayList<>(scores);
		sorted.sort((a, b) -> Long.compare(b.score(), a.score()));
		return sorted;
	}

	static String refusal(int code, String type, String message, int offset) {
		return "ErrorCode:" + code + "::ErrorType:" + type + "::ErrorMessage:" + message + ", offset " + offset;
	}

	/** SHA-1 in URL-safe Base64, as the game's NetworkAdapter.encryptSHA1 makes it. */
	static String sha1(String text) {
		try {
			return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
