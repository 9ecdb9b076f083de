/*
 * Stand-in for the FAQ robot server (www.faqrobot.org, outside, not served): a small HTTP server on
 * 127.0.0.1 that answers the robot's questions (/AQ?s=aq&ts=10&sysNum=...&question=...) from a FAQ
 * list of its own, and serves the images its answers name. The caller's URL stays as it is: the
 * JVM's HTTP proxy setting (http.proxyHost, http.proxyPort) points it at this server.
 */
package org.faqrobot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqRobotServer {
	/** Question, answer (HTML; image sources relative to the server's pages, as its answers give them). */
	private static final String[][] FAQ = {
		{ "怎么提现？", "在<a href=\"http://www.faqrobot.org/help/cash.html\">提现页面</a>填写支付宝账号即可提现。" },
		{ "提现多久到账？", "提现一般在<b>24小时</b>内到账。" },
		{ "怎么邀请好友？", "点击分享按钮<img src=\"../images/share.png\"/>把邀请码发给好友。" },
	};
	private static final String NO_ANSWER = "抱歉，我还不知道这个问题的答案，请换个说法试试。";

	private final String mSysNum;
	private HttpServer mServer;

	/** A robot for one app id (sysNum); requests for another get 404. */
	public FaqRobotServer(String sysNum) {
		mSysNum = sysNum;
	}

	/** Starts on a free port of 127.0.0.1 and returns it. */
	public int start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/AQ", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
				if (!"aq".equals(query.get("s")) || !mSysNum.equals(query.get("sysNum")) || query.get("question") == null) {
					send(exchange, 404, "text/plain", new byte[0]);
					return;
				}
				send(exchange, 200, "application/json", ascii(answer(query.get("question"))).getBytes("US-ASCII"));
			}
		});
		mServer.createContext("/images/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 32 * 32; i++) {
					image.setRGB(i % 32, i / 32, 0x3c8dd3);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, "image/png", png.toByteArray());
			}
		});
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** One match: its answer; several: the list of similar questions; none: a reply that says so. */
	static String answer(String question) {
		question = question.trim();
		List<String[]> found = new ArrayList<String[]>();
		for (String[] faq : FAQ) {
			if (faq[0].equals(question)) {
				found.clear();
				found.add(faq);
				break;
			}
			if (question.length() > 0 && faq[0].contains(question)) {
				found.add(faq);
			}
		}
		try {
			JSONObject reply = new JSONObject();
			if (found.size() == 0) {
				reply.put("isright", 0);
				reply.put("answer", NO_ANSWER);
			} else if (found.size() == 1) {
				reply.put("isright", 1);
				reply.put("answer", found.get(0)[1]);
			} else {
				JSONArray similar = new JSONArray();
				for (String[] faq : found) {
					similar.put(new JSONObject().put("answer", faq[0]));
				}
				reply.put("isright", 1);
				reply.put("answer", similar.toString());
			}
			return reply.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** JSON text with every non-ASCII character escaped, so the reader's charset does not matter. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
