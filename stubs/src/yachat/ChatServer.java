/*
 * Stand-in for the chat server (YAChatManage: clientAPI and resources over HTTPS on port 443), which
 * can't be had here. Its state is read from a JSON file (stubs/state.json is the sample) and kept in
 * memory; every answer is computed from that state and the request, as ../shared/SERVER.md describes.
 * NanoHTTPD parses the forms and the multipart uploads; TLS uses the certificate in stubs/server.p12.
 */
package yachat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;

public class ChatServer extends NanoHTTPD {
	private static final String API = "/YAChatManage/clientAPI/", RESOURCES = "/YAChatManage/resources/";
	private static final char[] KEY_PASSWORD = "changeit".toCharArray();
	public final JSONObject state;
	private final File resources;
	/** userIdx:groupIdx to the last group message that the user cleared. */
	private final Map<String, Long> cleared = new HashMap<String, Long>();

	public ChatServer(File stateFile, File resources) throws IOException, GeneralSecurityException {
		super("127.0.0.1", 443);
		secure(this);
		state = JSON.parseObject(new String(Files.readAllBytes(stateFile.toPath()), "UTF-8"));
		this.resources = resources;
	}

	/** Has the server speak TLS with the certificate of the app's server hosts (stubs/server.p12). */
	public static void secure(NanoHTTPD server) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
			keys.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, KEY_PASSWORD);
		server.makeSecure(NanoHTTPD.makeSSLSocketFactory(keys, managers), null);
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		try {
			String uri = session.getUri();
			if (uri.startsWith(RESOURCES)) {
				File file = new File(resources, uri.substring(RESOURCES.length()));
				if (!file.isFile())
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
				return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
						new FileInputStream(file), file.length());
			}
			Map<String, String> files = new HashMap<String, String>();
			session.parseBody(files);
			Map<String, String> parms = new HashMap<String, String>(session.getParms());
			for (Map.Entry<String, String> part : files.entrySet())
				if (parms.get(part.getKey()) == null) // a text part that came with a Content-Type of its own
					parms.put(part.getKey(), new String(Files.readAllBytes(new File(part.getValue()).toPath()), "UTF-8"));
			JSONObject answer = uri.startsWith(API)
					? answer(uri.substring(API.length()), parms, files)
					: error("-1", "no such API");
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", answer.toJSONString());
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
		}
	}

	private JSONObject answer(String name, Map<String, String> p, Map<String, String> files) throws IOException {
		if (name.equals("uploadMsgFile"))
			return upload(p, files);
		JSONObject user = find("users", "userToken", p.get("userToken"));
		if (user == null)
			return error("-103", "unknown userToken");
		long me = user.getLongValue("userIdx");
		String[] needed = NEEDED.get(name);
		if (needed == null)
			return error("-1", "no such API");
		for (String field : needed)
			if (p.get(field) == null)
				return error("-1", "missing " + field);
		if (name.equals("getPlatformMsgInfo")) {
			JSONObject msg = find("platformMessages", "msgIdx", p.get("msgIdx"));
			return msg == null ? error("-1", "no such message") : ok("msgInfo", msg);
		}
		if (name.equals("getNewsInfo")) {
			JSONArray articles = new JSONArray();
			for (Object o : list("newsArticles"))
				if (((JSONObject) o).getString("newsIdx").equals(p.get("newsIdx")))
					articles.add(o);
			return articles.isEmpty() ? error("-1", "no such news") : ok("newsInfo", articles);
		}
		if (name.equals("getFriendChatInfo")) {
			JSONObject msg = find("friendMessages", "msgIdx", p.get("msgIdx"));
			if (msg == null || (msg.getLongValue("senderIdx") != me && msg.getLongValue("receiverIdx") != me))
				return error("-1", "no such message");
			JSONObject info = (JSONObject) msg.clone();
			info.put("senderName", find("users", "userIdx", msg.getString("senderIdx")).getString("userName"));
			return ok("msgInfo", info);
		}
		JSONObject group = find("groups", "groupIdx", p.get("groupIdx"));
		JSONArray members = group == null ? new JSONArray() : group.getJSONArray("members");
		int at = -1;
		for (int i = 0; i < members.size(); i++)
			if (members.getLongValue(i) == me)
				at = i;
		if (at < 0)
			return error("-1", "not a member of that group");
		String key = me + ":" + group.getLongValue("groupIdx");
		if (name.equals("getGroupChatInfo")) {
			JSONObject msg = find("groupMessages", "msgIdx", p.get("msgIdx"));
			Long clearedTo = cleared.get(key);
			if (msg == null || !msg.getString("groupIdx").equals(p.get("groupIdx"))
					|| (clearedTo != null && msg.getLongValue("msgIdx") <= clearedTo))
				return error("-1", "no such message");
			JSONObject info = (JSONObject) msg.clone();
			info.put("groupName", group.getString("groupName"));
			return ok("msgInfo", info);
		}
		if (name.equals("outGroup")) {
			members.remove(at);
		} else if (name.equals("dissolveGroup")) {
			if (group.getLongValue("makerIdx") != me)
				return error("-1", "only the maker dissolves a group");
			list("groups").remove(group);
		} else if (name.equals("setGroupChatNoAll")) {
			long last = 0;
			for (Object o : list("groupMessages"))
				if (((JSONObject) o).getLongValue("groupIdx") == group.getLongValue("groupIdx"))
					last = Math.max(last, ((JSONObject) o).getLongValue("msgIdx"));
			cleared.put(key, last);
		} else if (name.equals("setGroupReport")) {
			if (p.get("content").trim().isEmpty())
				return error("-1", "empty report");
			JSONObject report = new JSONObject();
			report.put("userIdx", me);
			report.put("groupIdx", group.getLongValue("groupIdx"));
			report.put("content", p.get("content"));
			list("reports").add(report);
			System.out.println("chat server: report " + report);
		}
		return ok(null, null);
	}

	private JSONObject upload(Map<String, String> p, Map<String, String> files) throws IOException {
		String fileName = p.get("fileName"), owner = p.get("actionIndex");
		if (files.get("file") == null || empty(fileName) || empty(owner))
			return error("-1", "missing file, fileName or actionIndex");
		String path = "uploads/msg/" + owner + "/" + new File(fileName).getName();
		File target = new File(resources, path);
		target.getParentFile().mkdirs();
		Files.copy(new File(files.get("file")).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return ok("filePath", path);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static final Map<String, String[]> NEEDED = new HashMap<String, String[]>();
	static {
		NEEDED.put("getFriendChatInfo", new String[] { "msgIdx", "chatType" });
		NEEDED.put("getGroupChatInfo", new String[] { "msgIdx", "groupIdx", "chatType" });
		NEEDED.put("getPlatformMsgInfo", new String[] { "msgIdx", "platformId" });
		NEEDED.put("getNewsInfo", new String[] { "newsIdx" });
		NEEDED.put("outGroup", new String[] { "groupIdx", "chatType" });
		NEEDED.put("dissolveGroup", new String[] { "groupIdx", "chatType" });
		NEEDED.put("setGroupChatNoAll", new String[] { "groupIdx", "chatType" });
		NEEDED.put("setGroupReport", new String[] { "groupIdx", "chatType", "content" });
	}

	private JSONArray list(String name) {
		if (state.getJSONArray(name) == null)
			state.put(name, new JSONArray());
		return state.getJSONArray(name);
	}

	private JSONObject find(String list, String field, String value) {
		for (Object o : list(list))
			if (String.valueOf(((JSONObject) o).get(field)).equals(value))
				return (JSONObject) o;
		return null;
	}

	private static JSONObject ok(String field, Object value) {
		JSONObject answer = new JSONObject();
		answer.put("result", "1");
		if (field != null)
			answer.put(field, value);
		return answer;
	}

	private static JSONObject error(String result, String msg) {
		JSONObject answer = new JSONObject();
		answer.put("result", result);
		answer.put("msg", msg);
		return answer;
	}
}
