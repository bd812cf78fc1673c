/*
 * Part of the portal stand-in (see PortalServer): other channels, that is the net channels
 * (columns, their categories, a category's channels, a search by channel name within a column)
 * and the single-point sites (locations, a location's sites, a search by site name). Answers are
 * computed from net.json, filtered by the request's ids and keyword; stream URLs are written
 * with {base} (scheme, host and port of the request's serverAddress).
 */
package portal;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

class NetMethods {

	private final JSONObject data = PortalServer.data("net.json");

	static void register(PortalServer s) {
		NetMethods m = new NetMethods();
		s.register("getNetColumnInfoList", m::getNetColumnInfoList);
		s.register("getNetCategoryInfoList", m::getNetCategoryInfoList);
		s.register("getNetChannelInfoList", m::getNetChannelInfoList);
		s.register("searchNetChannel", m::searchNetChannel);
		s.register("getLiveShanDongLocation", m::getLiveShanDongLocation);
		s.register("getLiveShanDongSites", m::getLiveShanDongSites);
		s.register("searchSites", m::searchSites);
	}

	JSONObject getNetColumnInfoList(JSONObject header, JSONObject p) throws Exception {
		return new JSONObject().put("columns", idsAndNames(data.getJSONArray("columns"), "columnId", "columnName"));
	}

	/** The categories of the column p.columnId; none for an unknown column. */
	JSONObject getNetCategoryInfoList(JSONObject header, JSONObject p) throws Exception {
		return new JSONObject().put("categories",
				idsAndNames(categories(p.getString("columnId")), "categoryId", "categoryName"));
	}

	/** The channels of the category p.categoryId, whatever its column. */
	JSONObject getNetChannelInfoList(JSONObject header, JSONObject p) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			JSONArray categories = columns.getJSONObject(i).getJSONArray("categories");
			for (int j = 0; j < categories.length(); j++) {
				if (categories.getJSONObject(j).getString("categoryId").equals(p.getString("categoryId"))) {
					list = matching(header, categories.getJSONObject(j).getJSONArray("channels"), "channelName", "");
				}
			}
		}
		return new JSONObject().put("channels", list);
	}

	/** Per category of the column p.columnId, the channels whose name holds p.keywords; categories without one are left out. */
	JSONObject searchNetChannel(JSONObject header, JSONObject p) throws Exception {
		JSONArray results = new JSONArray();
		JSONArray categories = categories(p.getString("columnId"));
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			JSONArray hits = matching(header, c.getJSONArray("channels"), "channelName", p.getString("keywords"));
			if (hits.length() > 0) {
				results.put(new JSONObject().put("categoryName", c.getString("categoryName")).put("channelList", hits));
			}
		}
		return new JSONObject().put("results", results);
	}

	JSONObject getLiveShanDongLocation(JSONObject header, JSONObject p) throws Exception {
		return new JSONObject().put("locations", idsAndNames(data.getJSONArray("locations"), "locationId", "locationName"));
	}

	/** Each entry with only its id and name. */
	private static JSONArray idsAndNames(JSONArray entries, String id, String name) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			list.put(new JSONObject().put(id, e.getString(id)).put(name, e.getString(name)));
		}
		return list;
	}

	/** The sites of the location p.locationId; none for an unknown location. */
	JSONObject getLiveShanDongSites(JSONObject header, JSONObject p) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray locations = data.getJSONArray("locations");
		for (int i = 0; i < locations.length(); i++) {
			if (locations.getJSONObject(i).getString("locationId").equals(p.getString("locationId"))) {
				list = matching(header, locations.getJSONObject(i).getJSONArray("sites"), "siteName", "");
			}
		}
		return new JSONObject().put("sites", list);
	}

	/** Per location, the sites whose name holds p.keywords; locations without one are left out. */
	JSONObject searchSites(JSONObject header, JSONObject p) throws Exception {
		JSONArray results = new JSONArray();
		JSONArray locations = data.getJSONArray("locations");
		for (int i = 0; i < locations.length(); i++) {
			JSONObject l = locations.getJSONObject(i);
			JSONArray hits = matching(header, l.getJSONArray("sites"), "siteName", p.getString("keywords"));
			if (hits.length() > 0) {
				results.put(new JSONObject().put("locationName", l.getString("locationName")).put("sitesList", hits));
			}
		}
		return new JSONObject().put("results", results);
	}

	private JSONArray categories(String columnId) throws Exception {
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			if (columns.getJSONObject(i).getString("columnId").equals(columnId)) {
				return columns.getJSONObject(i).getJSONArray("categories");
			}
		}
		return new JSONArray();
	}

	/** The entries whose name field holds the keyword, with {base} in their values expanded. */
	private static JSONArray matching(JSONObject header, JSONArray entries, String nameField, String keyword) throws Exception {
		URI server = new URI(header.getString("serverAddress"));
		String base = server.getScheme() + "://" + server.getHost() + (server.getPort() < 0 ? "" : ":" + server.getPort());
		JSONArray list = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).getString(nameField).contains(keyword)) {
				list.put(new JSONObject(entries.getJSONObject(i).toString().replace("{base}", base)));
			}
		}
		return list;
	}
}
