package android.qjsg.net;

import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.ui.Message;
import android.qjsg.ayx.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the game server. Each send_* method posts one request on its own thread to
 * "server/command" (the address is the "server" setting of jad.properties), with the parameters
 * as "name=value&..." in the body. The reply is one text whose first line starts with the command
 * name, fields separated by '|'. With MainCanvas.NEED_ENCRYPTION both texts go through
 * Tools.getCompressString / getDecompressString. The reply is handed to MainCanvas.onFinish, which
 * passes it to every *_protocols method; each one picks out its own command.
 * While a request is out Bit.NETING is set (loading view, input blocked); a failed request sets
 * Bit.NETERROR and gives the caller a failure result.
 */
public class GameData {

	/** Player id sent with every request; QJSGActivity.IMEI when not set. */
	public static String userid;

	// 激活码兑换结果
	public static final String cdKey_Success = "0";
	public static final String cdKey_Used = "1";
	public static final String cdKey_Failed = "2";
	public static final String cdKey_Overdue = "3";
	// 领取激活码结果
	public static final String getCDKey_Success = "0";
	public static final String getCDKey_GIVED = "1";
	public static final String getCDKey_NOCODE = "2";

	/**
	 * Volatile because the request thread writes these fields and the game thread reads them.
	 */
	public static volatile String cdKey_Result = "";
	public static volatile String getCDKey_Result = "";
	public static volatile String getCDKey_CDKey = "";
	/**
	 * Set to true once cdKey_Result holds a reply or a failure. The waiting screen reads the
	 * result only after it sees this flag.
	 */
	public volatile boolean cdKey_over;
	public volatile boolean getCDKey_over;

	/** Upload result, "0" = accepted. */
	public volatile String PASS_Result2 = "1";
	/** Rows of {rank, user id, date of the best score, best score}. */
	public volatile String[][] PASS_RankList;
	public volatile String PASS_MyRankNo;
	public volatile String PASS_MyScore;

	private static final String CMD_COUNT = "getCDKeyCount";
	private static final String CMD_GETCDKEY = "getCDKey";
	private static final String CMD_CDKEY = "cdkey";
	private static final String CMD_PASS = "PASS";

	private final String server;

	public GameData() {
		// The server address is read once, when the object is built.
		server = QJSGActivity.DEFAULT_APPLICATION_PROPERTIES.getProperty("server");
	}

	public void send_getCDKeyCount() {
		// The id is URL-encoded so that an '&' or '=' in it cannot split the parameters.
		send(CMD_COUNT, "userid=" + encode(user()));
	}

	public void send_getCDKey() {
		send(CMD_GETCDKEY, "userid=" + encode(user()));
	}

	public void send_cdkey(String code) {
		send(CMD_CDKEY, "userid=" + encode(user()) + "&code=" + encode(code));
	}

	public void PASS_send(int score) {
		send(CMD_PASS, "userid=" + encode(user()) + "&score=" + score);
	}

	/** Nothing sends a "ready" request, so there is no reply to read. */
	public void ready_protocols(String protocol) {
	}

	/** cdkey|result */
	public void cdkey_protocols(String protocol) {
		String[] f = fields(protocol, CMD_CDKEY);
		if (f == null) {
			return;
		}
		cdKey_Result = f[1];
		cdKey_over = true;
	}

	/** getCDKey|result|code */
	public void getCDkey_protocols(String protocol) {
		String[] f = fields(protocol, CMD_GETCDKEY);
		if (f == null) {
			return;
		}
		// The code field is optional. A reply with only a result leaves the code empty.
		getCDKey_CDKey = f.length > 2 ? f[2] : "";
		getCDKey_Result = f[1];
		// Set last: because the flag is volatile, a reader that sees it true also sees the code
		// and result written above.
		getCDKey_over = true;
	}

	/** getCDKeyCount|keys left. No screen shows the count. */
	public void getCDkeyCount_protocols(String protocol) {
	}

	/**
	 * PASS|result|my rank|my best score, then one line per ranked player:
	 * rank|user id|date|score. The result is shown in MainCanvas.msg; closing it lets MainGame
	 * go on (MainGame.isUploadOK).
	 */
	public void PASS_protocols(String protocol) {
		String[] lines = protocol.split("\n");
		String[] f = fields(lines[0], CMD_PASS);
		if (f == null) {
			return;
		}
		// A success header must carry four fields, because f[2] and f[3] are read only here.
		if (f[1].equals("0")) {
			// One row per line after the header. A header alone gives an empty list, not null.
			String[][] list = new String[lines.length - 1][];
			for (int i = 1; i < lines.length; i++) {
				// The -1 limit keeps trailing empty fields, so a row with an empty score still has
				// four entries.
				list[i - 1] = lines[i].split("\\|", -1);
			}
			// The list is filled before it is published through the volatile field, so readers
			// never see it half built.
			PASS_RankList = list;
			PASS_MyRankNo = f[2];
			PASS_MyScore = f[3];
			PASS_Result2 = f[1];
			showMsg("成绩上传成功!\n我的排名: " + f[2] + "  最高分: " + f[3]);
		} else {
			PASS_Result2 = f[1];
			showMsg("成绩上传失败!");
		}
	}

	/** Nothing asks for the ranking alone: it comes with the PASS reply. */
	public void See_protocols(String protocol) {
	}

	private String user() {
		// An empty id counts as unset.
		if (userid == null || userid.equals("")) {
			return QJSGActivity.IMEI;
		}
		return userid;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** The reply's '|' fields when its first line names the command, else null. */
	private static String[] fields(String protocol, String command) {
		// Only the first line counts. With -1, "cdkey|" gives two fields, the second one empty.
		String[] f = protocol.split("\n")[0].split("\\|", -1);
		// Fewer than two fields means there is no result field, which is handled like a different
		// command.
		if (f.length < 2 || !f[0].equals(command)) {
			return null;
		}
		return f;
	}

	private void showMsg(String text) {
		MainCanvas.mc.msg.setMsg(text, Message.TYPE_TIPS, (byte) 0);
		MainCanvas.mc.msg.showMsg();
	}

	private void send(final String command, final String params) {
		// Runs on the calling thread before the request thread starts.
		MainCanvas.loadView.init();
		new Thread() {
			public void run() {
				String reply = request(command, params);
				// A reply whose header names another command counts as a failure, so the waiting
				// screen still gets a result.
				if (reply != null && fields(reply, command) != null) {
					MainCanvas.mc.onFinish(reply);
				} else {
					Bit.NETERROR = true;
					failed(command);
				}
				// Cleared after the results or failure values are stored, so anything waiting for
				// NETING to drop sees them.
				Bit.NETING = false;
			}
		}.start();
	}

	/** Gives the waiting screen a failure result when no usable reply came. */
	private void failed(String command) {
		// getCDKeyCount has no waiting screen, so only NETERROR marks its failure.
		if (command.equals(CMD_CDKEY)) {
			cdKey_Result = cdKey_Failed;
			cdKey_over = true;
		} else if (command.equals(CMD_GETCDKEY)) {
			getCDKey_CDKey = "";
			getCDKey_Result = "";
			getCDKey_over = true;
		} else if (command.equals(CMD_PASS)) {
			PASS_Result2 = "1";
			showMsg("网络连接失败,成绩未能上传!");
		}
	}

	/** Posts params to server/command and returns the decoded reply, or null on any failure. */
	private String request(String command, String params) {
		HttpURLConnection conn = null;
		try {
			String body = MainCanvas.NEED_ENCRYPTION ? Tools.getCompressString(params) : params;
			conn = (HttpURLConnection) new URL(server + "/" + command).openConnection();
			// With 5 s to connect and 10 s per read, a silent server ends in failure instead of a
			// thread that never returns.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// Sent as UTF-8 to match the declared charset.
			out.write(body.getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			String reply = new String(buf.toByteArray(), "utf-8");
			// The whole body is decoded as one text before it is decompressed.
			return MainCanvas.NEED_ENCRYPTION ? Tools.getDecompressString(reply) : reply;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
