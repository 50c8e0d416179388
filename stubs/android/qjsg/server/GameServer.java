package android.qjsg.server;

import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.utils.Tools;
import android.qjsg.net.GameData;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's server: a plain JDK HttpServer on this machine, started by the start
 * command (Play) and by tests on the address named by the "server" setting of
 * assets/properties/jad.properties (e.g. http://127.0.0.1:18088/qjsg). It keeps its records in
 * memory for as long as it runs.
 *
 * Protocol (the one android.qjsg.net.GameData speaks): POST to "path/command" with
 * "name=value&..." (URL-encoded values) as the body; the reply's first line is
 * "command|field|...". With MainCanvas.NEED_ENCRYPTION both bodies are
 * Tools.getCompressString texts.
 *   getCDKeyCount  userid          -> getCDKeyCount|keys left to hand out
 *   getCDKey       userid          -> getCDKey|result|code   (GameData.getCDKey_*)
 *   cdkey          userid, code    -> cdkey|result           (GameData.cdKey_*)
 *   PASS           userid, score   -> PASS|0|my rank|my best score, then up to 30 lines
 *                                     rank|userid|date of the best score|best score;
 *                                     PASS|1 when the score is not a number
 */
public class GameServer implements HttpHandler {

	private static final int KEY_STOCK = 3;
	private static final int KEY_LENGTH = 20;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int RANK_ROWS = 30;

	private static class Key {
		String code;
		long expires;
		String givenTo;
		boolean used;
	}

	private static class Score {
		String user;
		int score;
		long time;
	}

	private final HttpServer http;
	private final Map<String, Key> keys = new LinkedHashMap<String, Key>();
	private final Map<String, Score> scores = new HashMap<String, Score>();

	private GameServer(String host, int port, String path) throws IOException {
		Random r = new Random();
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		for (int i = 0; i < KEY_STOCK; i++) {
			Key k = new Key();
			StringBuilder sb = new StringBuilder();
			while (sb.length() < KEY_LENGTH) {
				sb.append(chars.charAt(r.nextInt(chars.length())));
			}
			k.code = sb.toString();
			k.expires = System.currentTimeMillis() + 30 * DAY;
			keys.put(k.code, k);
		}
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext(path, this);
		http.start();
	}

	/** Starts the server on the address of the "server" setting, e.g. http://127.0.0.1:18088/qjsg. */
	public static GameServer start(String url) throws IOException {
		URI u = URI.create(url);
		return new GameServer(u.getHost(), u.getPort(), u.getPath());
	}

	public static GameServer start(int port) throws IOException {
		return start("http://127.0.0.1:" + port + "/qjsg");
	}

	public void stop() {
		http.stop(0);
	}

	/** Makes a key past its date, so redeeming it answers overdue. */
	public synchronized void expire(String code) {
		Key k = keys.get(code);
		if (k != null) {
			k.expires = System.currentTimeMillis() - DAY;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String command = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(readAll(ex.getRequestBody()), "utf-8");
		if (MainCanvas.NEED_ENCRYPTION) {
			body = Tools.getDecompressString(body);
		}
		String reply = null;
		if (body != null) {
			Map<String, String> p = params(body);
			String user = p.get("userid");
			if (command.equals("getCDKeyCount")) {
				reply = "getCDKeyCount|" + keyCount();
			} else if (command.equals("getCDKey")) {
				reply = "getCDKey|" + giveKey(user);
			} else if (command.equals("cdkey")) {
				reply = "cdkey|" + redeem(p.get("code"));
			} else if (command.equals("PASS")) {
				reply = pass(user, p.get("score"));
			}
		}
		int status = 200;
		if (reply == null) {
			status = body == null ? 400 : 404;
			reply = "";
		} else if (MainCanvas.NEED_ENCRYPTION) {
			reply = Tools.getCompressString(reply);
		}
		byte[] out = reply.getBytes("utf-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized int keyCount() {
		int n = 0;
		long now = System.currentTimeMillis();
		for (Key k : keys.values()) {
			if (k.givenTo == null && !k.used && k.expires > now) {
				n++;
			}
		}
		return n;
	}

	/** result|code: one key per user while the stock lasts. */
	private synchronized String giveKey(String user) {
		long now = System.currentTimeMillis();
		for (Key k : keys.values()) {
			if (user.equals(k.givenTo)) {
				return GameData.getCDKey_GIVED + "|" + k.code;
			}
		}
		for (Key k : keys.values()) {
			if (k.givenTo == null && !k.used && k.expires > now) {
				k.givenTo = user;
				return GameData.getCDKey_Success + "|" + k.code;
			}
		}
		return GameData.getCDKey_NOCODE + "|";
	}

	private synchronized String redeem(String code) {
		Key k = code == null ? null : keys.get(code.trim());
		if (k == null) {
			return GameData.cdKey_Failed;
		}
		if (k.used) {
			return GameData.cdKey_Used;
		}
		if (k.expires <= System.currentTimeMillis()) {
			return GameData.cdKey_Overdue;
		}
		k.used = true;
		return GameData.cdKey_Success;
	}

	/** Keeps the user's best score and answers the ranking, best first. */
	private synchronized String pass(String user, String score) {
		int value;
		try {
			value = Integer.parseInt(score.trim());
		} catch (Exception e) {
			return "PASS|1";
		}
		Score s = scores.get(user);
		if (s == null) {
			s = new Score();
			s.user = user;
			s.score = value;
			s.time = System.currentTimeMillis();
			scores.put(user, s);
		} else if (value > s.score) {
			s.score = value;
			s.time = System.currentTimeMillis();
		}
		List<Score> list = new ArrayList<Score>(scores.values());
		Collections.sort(list, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				if (a.score != b.score) {
					return b.score > a.score ? 1 : -1;
				}
				return Long.compare(a.time, b.time);
			}
		});
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		sb.append("PASS|0|").append(list.indexOf(s) + 1).append('|').append(s.score);
		for (int i = 0; i < list.size() && i < RANK_ROWS; i++) {
			Score r = list.get(i);
			sb.append('\n').append(i + 1).append('|').append(r.user).append('|')
					.append(date.format(new Date(r.time))).append('|').append(r.score);
		}
		return sb.toString();
	}

	private static Map<String, String> params(String body) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
