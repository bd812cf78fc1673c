/*
 * Part of the portal stand-in (see PortalServer): the pad variant's IPTV authentication server
 * (the host the code names, iptv.example:8088, which the app's setting cik.host points at this
 * machine). A plain HTTP GET /tv/auth/?action=login&userid=<MAC>&device=pad answers the channel
 * list {"channels":[{ChannelType, ChannelID, ChannelName, ChannelLogoURL, ChannelURL, TvsURL}]}
 * from cik.json, with {base} written as the scheme, host and port the request came to.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;

class CikMethods {

	private final JSONArray channels = PortalServer.data("cik.json").optJSONArray("channels");

	static void register(PortalServer s) {
		CikMethods m = new CikMethods();
		s.context("/tv/auth/", m::auth);
	}

	/** A login of a pad with a user id (its MAC) gets the channels; anything else is refused (403). */
	void auth(HttpExchange ex) throws IOException {
		Map<String, String> q = PortalServer.pairs(ex.getRequestURI().getRawQuery());
		int code = 200;
		String body;
		if (!"GET".equals(ex.getRequestMethod()) || !"login".equals(q.get("action")) || !"pad".equals(q.get("device"))
				|| q.get("userid") == null || q.get("userid").isEmpty()) {
			code = 403;
			body = "{\"channels\":[]}";
		} else {
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			body = "{\"channels\":" + channels.toString().replace("{base}", base) + "}";
		}
		PortalServer.reply(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
