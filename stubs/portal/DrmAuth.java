/*
 * Part of the portal stand-in (see PortalServer): the operator's DRM/AAA server, the purchase check the
 * players ask before they play (not the real server). The app POSTs to the config's drmUrl (key "4",
 * {base}/drm/auth) with ?token=&userid=&platform=&channelid=|programid=&deviceid=, and reads a
 * query-string answer "{url}?errorcode=..&..". A right is held only where a test's own call granted it
 * (grant); without one the answer is "not bought" with a preview, the code's preview-then-buy path.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DrmAuth implements HttpHandler {

	/** Seconds a programme or channel may be watched before it must be bought. */
	static final int PREVIEW_SECONDS = 60;

	/** userid|channelid:<id> or userid|programid:<id> → acl (1 live, 2 shift, 4 look-back, 8 VOD, 16 download) */
	private final Map<String, Integer> rights = new ConcurrentHashMap<String, Integer>();

	/** Only a test calls this: the user has bought these rights on a channel ("channelid") or programme ("programid"). */
	public void grant(String userId, String idType, String id, int acl) {
		rights.put(userId + "|" + idType + ":" + id, acl);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = PortalServer.pairs(ex.getRequestURI().getRawQuery());
		String idType = q.containsKey("programid") ? "programid" : "channelid";
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
		String answer;
		if (!q.containsKey(idType) || q.get(idType).isEmpty()) {
			answer = url + "?errorcode=0671";
		} else {
			Integer acl = rights.get(q.get("userid") + "|" + idType + ":" + q.get(idType));
			if (acl == null) {
				answer = url + "?errorcode=1011&previewduration=" + PREVIEW_SECONDS;
			} else {
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				long now = System.currentTimeMillis();
				answer = url + "?errorcode=0&acl=" + acl + "&sid=" + UUID.randomUUID().toString().replace("-", "")
						+ "&reqtime=" + f.format(new Date(now)) + "&expiredtime=" + f.format(new Date(now + 3600000L))
						+ "&nonce=" + UUID.randomUUID().toString().substring(0, 8) + "&previewduration=" + PREVIEW_SECONDS;
			}
		}
		PortalServer.reply(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}
}
