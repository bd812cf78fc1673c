/*
 * Part of the portal stand-in (see PortalServer): the episode files a phone downloads (not the real
 * server). Plain HTTP GET of /vod/<programID>/<episode>.<type> (the episodes' movieUrl) answers the
 * episode's bytes: media.json's episodeFileSize bytes generated from the path, so the same path always
 * gives the same file.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONObject;

public class MediaMethods {

	private static final JSONObject DATA = PortalServer.data("media.json");

	static void register(PortalServer s) {
		s.context("/vod/", MediaMethods::episode);
	}

	/** The bytes of the episode file at this path (e.g. "/vod/p2001/1.m3u8"). */
	public static byte[] bytes(String path) {
		return PortalServer.generated(path, DATA.optInt("episodeFileSize"));
	}

	static void episode(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = DATA.optJSONObject("episodeFileTypes").optString(path.substring(path.lastIndexOf('.') + 1), "");
		if (type.isEmpty()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		PortalServer.reply(ex, 200, type, bytes(path));
	}
}
