/*
 * Stand-in for the remote licence and report service, which can't be had here. It is not that
 * service: its licence check always refuses, and the reports POSTed to it are only kept in memory
 * and printed. Start it with `java stubs/ReportServer.java [port]`; the default port is the one in
 * config.properties. Every reply is {"statusCode":…,"message":…} with HTTP 200, as AppUtility reads
 * the status from the body.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportServer {

	/** Every report body accepted, in the order received. */
	public static final List<String> reports = new CopyOnWriteArrayList<>();

	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/license", exchange -> reply(exchange, 403,
				"License refused: the stand-in service accepts no license key"));
		server.createContext("/report", ReportServer::addReport);
		server.start();
		System.out.println("Report service stand-in on http://localhost:" + port);
		return server;
	}

	private static void addReport(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object report;
		try {
			int[] pos = { 0 };
			report = parse(body, pos);
			if (peek(body, pos) != 0) {
				throw new IllegalArgumentException("text after the JSON value at " + pos[0]);
			}
		} catch (RuntimeException e) {
			reply(exchange, 400, "Report refused: the body is not JSON (" + e.getMessage() + ")");
			return;
		}
		if (!(report instanceof Map)) {
			reply(exchange, 400, "Report refused: the body is not a JSON object");
			return;
		}
		Object name = ((Map<?, ?>) report).get("name");
		if (!(name instanceof String) || ((String) name).isEmpty()) {
			reply(exchange, 400, "Report refused: the report has no name");
			return;
		}
		reports.add(body);
		System.out.println("Report received: " + body);
		reply(exchange, 200, "Report added");
	}

	private static void reply(HttpExchange exchange, int statusCode, String message) throws IOException {
		String json = "{\"statusCode\":" + statusCode + ",\"message\":\""
				+ message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads one JSON value at pos[0] into maps, lists, strings, numbers, booleans and null. */
	private static Object parse(String s, int[] pos) {
		char c = peek(s, pos);
		if (c == '{' || c == '[') {
			char close = c == '{' ? '}' : ']';
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			pos[0]++;
			if (peek(s, pos) == close) {
				pos[0]++;
			} else {
				boolean more = true;
				while (more) {
					if (c == '[') {
						list.add(parse(s, pos));
					} else if (peek(s, pos) == '"') {
						String key = (String) parse(s, pos);
						expect(s, pos, ':');
						map.put(key, parse(s, pos));
					} else {
						throw new IllegalArgumentException("expected a key at " + pos[0]);
					}
					more = peek(s, pos) == ',';
					if (more) {
						pos[0]++;
					}
				}
				expect(s, pos, close);
			}
			return c == '{' ? map : list;
		}
		if (c == '"') {
			StringBuilder text = new StringBuilder();
			pos[0]++;
			while (pos[0] < s.length() && s.charAt(pos[0]) != '"') {
				char ch = s.charAt(pos[0]++);
				if (ch == '\\') {
					char esc = s.charAt(pos[0]++);
					if (esc == 'u') {
						ch = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
						pos[0] += 4;
					} else {
						ch = switch (esc) {
						case 'b' -> '\b';
						case 'f' -> '\f';
						case 'n' -> '\n';
						case 'r' -> '\r';
						case 't' -> '\t';
						case '"', '\\', '/' -> esc;
						default -> throw new IllegalArgumentException("bad escape at " + pos[0]);
						};
					}
				}
				text.append(ch);
			}
			expect(s, pos, '"');
			return text.toString();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, pos[0])) {
				pos[0] += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		Matcher number = NUMBER.matcher(s).region(pos[0], s.length());
		if (!number.lookingAt()) {
			throw new IllegalArgumentException("unexpected text at " + pos[0]);
		}
		pos[0] = number.end();
		return Double.valueOf(number.group());
	}

	/** Skips white space and returns the next character, or 0 at the end. */
	private static char peek(String s, int[] pos) {
		while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
			pos[0]++;
		}
		return pos[0] < s.length() ? s.charAt(pos[0]) : 0;
	}

	private static void expect(String s, int[] pos, char c) {
		if (peek(s, pos) != c) {
			throw new IllegalArgumentException("expected '" + c + "' at " + pos[0]);
		}
		pos[0]++;
	}
}
