/*
 * Part of the portal stand-in (see PortalServer): the settings and about screens' methods. The
 * update check answers the newest released version (settings.json, or a newer one a test
 * releases), and a plain HTTP GET of /app/<name>.apk (its appUrl) answers the update file:
 * appFileSize bytes generated from the path, so the same path always gives the same file. The
 * feedback the app sends is kept per server instance, with who sent it and from
 * which location. A test reads what the stand-in got, and the SMS codes the accounts' part sent,
 * through of(server).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class SettingsMethods {

	private static final int APP_FILE_SIZE = PortalServer.data("settings.json").optJSONObject("update")
			.optInt("appFileSize");
	private static final Map<PortalServer, SettingsMethods> SERVERS = new WeakHashMap<PortalServer, SettingsMethods>();

	private final PortalServer server;
	private final JSONObject update;
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();

	private SettingsMethods(PortalServer server) {
		this.server = server;
		update = PortalServer.data("settings.json").optJSONObject("update");
	}

	static void register(PortalServer s) {
		SettingsMethods m = new SettingsMethods(s);
		s.register("getUpdateInfo", m::getUpdateInfo);
		s.register("feedback", m::feedback);
		s.context("/app/", SettingsMethods::app);
		synchronized (SERVERS) {
			SERVERS.put(s, m);
		}
	}

	/** The bytes of the update file at this path (e.g. "/app/phone.apk"). */
	public static byte[] appBytes(String path) {
		return PortalServer.generated(path, APP_FILE_SIZE);
	}

	static void app(HttpExchange ex) throws IOException {
		PortalServer.reply(ex, 200, "application/vnd.android.package-archive", appBytes(ex.getRequestURI().getPath()));
	}

	/** The settings part of this running stand-in. */
	public static SettingsMethods of(PortalServer s) {
		synchronized (SERVERS) {
			return SERVERS.get(s);
		}
	}

	/** The newest version; the update is forced ("1") when the installed one is below minVersionCode. */
	synchronized JSONObject getUpdateInfo(JSONObject header, JSONObject p) throws Exception {
		int installed = Integer.parseInt(p.getString("versionCode"));
		JSONObject o = new JSONObject();
		o.put("versionCode", update.getString("versionCode"));
		o.put("versionName", update.getString("versionName"));
		o.put("appUrl", StartMethods.expand(header, update.getString("appUrl")));
		o.put("flag", installed < update.getInt("minVersionCode") ? "1" : "0");
		return o;
	}

	/** parameters {content} → {}; kept with the header's user and location. */
	synchronized JSONObject feedback(JSONObject header, JSONObject p) throws Exception {
		feedback.add(new JSONObject().put("user", header.optString("user"))
				.put("location", header.optString("location")).put("content", p.getString("content")));
		return new JSONObject();
	}

	/** Releases a newer version (not forced): the next update checks offer it. */
	public synchronized void release(String versionCode, String versionName) throws Exception {
		update.put("versionCode", versionCode).put("versionName", versionName);
	}

	/** The feedback got so far, oldest first: {user, location, content}. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** The last code the stand-in sent by SMS to this phone, null when none. */
	public String smsTo(String phone) {
		return server.accounts.smsTo(phone);
	}
}
