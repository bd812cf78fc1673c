/*
 * Part of the portal stand-in (see PortalServer): video on demand (not the real server). Columns, a
 * column's filters, the programme list filtered by the chosen filter ids, sorted (0 newest, 1 best rated,
 * 3 hottest) and paged [start, end), a programme's details and its episodes, and the current programme of
 * each live channel for the favourites, and the programme's comment page (plain HTTP). Computed from vod.json (and start.json's channels) and the
 * request; URLs are written with {base} (the request's serverAddress) so they point back at this machine.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class VodMethods {

	private final JSONObject data = PortalServer.data("vod.json");
	private final JSONObject start = PortalServer.data("start.json");

	static void register(PortalServer s) {
		VodMethods m = new VodMethods();
		s.register("getColumnInfoList", m::getColumnInfoList);
		s.register("getColumnFilterList", m::getColumnFilterList);
		s.register("getProgramInfoList", m::getProgramInfoList);
		s.register("getProgramInfo", m::getProgramInfo);
		s.register("getProgramInfoItem", m::getProgramInfoItem);
		s.register("getCurrentEPGInfo", m::getCurrentEPGInfo);
		s.context("/sns/comment", m::comments);
	}

	/**
	 * The comment page the detail opens on the SNS server (the config's snsServerPath + "comment"):
	 * ?username=&topicID=<programme>&order=1 (1 newest first, else oldest first)&colorType=&type=.
	 */
	void comments(HttpExchange ex) throws IOException {
		Map<String, String> q = PortalServer.pairs(ex.getRequestURI().getRawQuery());
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = data.optJSONObject("comments").optJSONArray(String.valueOf(q.get("topicID")));
		for (int i = 0; all != null && i < all.length(); i++) {
			list.add(all.optJSONObject(i));
		}
		final boolean newest = "1".equals(q.get("order"));
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = a.optString("time").compareTo(b.optString("time"));
				return newest ? -c : c;
			}
		});
		StringBuilder html = new StringBuilder("<html><body><ul>");
		for (JSONObject c : list) {
			html.append("<li><b>").append(PortalServer.escape(c.optString("username"))).append("</b> ")
					.append(PortalServer.escape(c.optString("content"))).append("</li>");
		}
		PortalServer.reply(ex, 200, "text/html; charset=utf-8",
				html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	JSONObject getColumnInfoList(JSONObject header, JSONObject p) throws Exception {
		JSONArray columns = data.getJSONArray("columns");
		JSONArray list = new JSONArray();
		for (int i = 0; i < columns.length(); i++) {
			JSONObject c = new JSONObject(columns.getJSONObject(i).toString());
			c.put("imageUrl", StartMethods.expand(header, c.getString("imageUrl")));
			list.put(c);
		}
		return new JSONObject().put("columns", list);
	}

	/** The filter groups of column columnInfoID; none for an unknown column. */
	JSONObject getColumnFilterList(JSONObject header, JSONObject p) throws Exception {
		JSONArray filters = data.getJSONObject("filters").optJSONArray(p.getString("columnInfoID"));
		return new JSONObject().put("filters", filters == null ? new JSONArray() : filters);
	}

	/**
	 * Programmes of columnId holding every filter id of categoryId (comma separated), whose name holds
	 * keyWords and actors actors, of year year; sorted by sortType, then the page [start, end).
	 */
	JSONObject getProgramInfoList(JSONObject header, JSONObject p) throws Exception {
		String columnId = p.optString("columnId");
		String categoryId = p.optString("categoryId");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray programs = data.getJSONArray("programs");
		for (int i = 0; i < programs.length(); i++) {
			JSONObject o = programs.getJSONObject(i);
			if (!"".equals(columnId) && !columnId.equals(o.getString("columnID"))) {
				continue;
			}
			boolean all = true;
			for (String id : categoryId.split(",")) {
				all &= id.isEmpty() || contains(o.getJSONArray("categories"), id);
			}
			if (!all || !o.getString("programName").contains(p.optString("keyWords"))
					|| !o.getString("actors").contains(p.optString("actors"))
					|| !(p.optString("year").isEmpty() || p.optString("year").equals(o.getString("time")))) {
				continue;
			}
			list.add(o);
		}
		final String sortType = p.optString("sortType");
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if ("1".equals(sortType)) {
					return Double.compare(b.optDouble("rank"), a.optDouble("rank"));
				} else if ("3".equals(sortType)) {
					return Integer.compare(b.optInt("hot"), a.optInt("hot"));
				}
				return b.optString("time").compareTo(a.optString("time"));
			}
		});
		int from = Math.max(0, Integer.parseInt(p.optString("start", "0")));
		int to = Math.min(list.size(), Integer.parseInt(p.optString("end", String.valueOf(list.size()))));
		JSONArray page = new JSONArray();
		for (int i = from; i < to; i++) {
			page.put(program(header, list.get(i)));
		}
		return new JSONObject().put("programInfos", page);
	}

	JSONObject getProgramInfo(JSONObject header, JSONObject p) throws Exception {
		return new JSONObject().put("programInfos", new JSONArray().put(program(header, find(p))));
	}

	/** The episodes of the programme, or only episodeID when given. */
	JSONObject getProgramInfoItem(JSONObject header, JSONObject p) throws Exception {
		JSONObject o = find(p);
		String episodeId = p.optString("episodeID");
		JSONArray items = new JSONArray();
		for (int n = 1; n <= o.getInt("episodes"); n++) {
			if (!episodeId.isEmpty() && !episodeId.equals(String.valueOf(n))) {
				continue;
			}
			JSONObject e = new JSONObject();
			e.put("programID", o.getString("programID"));
			e.put("episodeID", String.valueOf(n));
			e.put("episodeName", o.getInt("episodes") == 1 ? o.getString("programName") : "第" + n + "集");
			e.put("titleName", o.getString("programName"));
			e.put("movieUrl", new JSONArray().put(new JSONObject().put("11",
					StartMethods.expand(header, "{base}/vod/" + o.getString("programID") + "/" + n + ".m3u8"))));
			e.put("movieAssertID", o.getString("programID") + "_" + n);
			e.put("movieProviderID", "torsazo");
			items.put(e);
		}
		return new JSONObject().put("programInfoItems", items);
	}

	/**
	 * The programme each channel of channelType ("0" every one) is showing now: the data's day of
	 * programmes, one an hour, shifted by the channel's place; sortType "2" orders by channel number.
	 */
	JSONObject getCurrentEPGInfo(JSONObject header, JSONObject p) throws Exception {
		String channelType = p.optString("channelType");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray channels = start.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if ("".equals(channelType) || "0".equals(channelType) || contains(c.getJSONArray("categories"), channelType)) {
				list.add(c);
			}
		}
		if ("2".equals(p.optString("sortType"))) {
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Integer.compare(a.optInt("channelNumber"), b.optInt("channelNumber"));
				}
			});
		}
		JSONArray now = data.getJSONArray("liveNow");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int from = Math.max(0, Integer.parseInt(p.optString("start", "0")));
		int to = Math.min(list.size(), Integer.parseInt(p.optString("end", String.valueOf(list.size()))));
		JSONArray infos = new JSONArray();
		for (int i = from; i < to; i++) {
			int place = list.get(i).getInt("channelNumber");
			infos.put(new JSONObject().put("channelID", list.get(i).getString("channelID"))
					.put("programName", now.getString((hour + place) % now.length())));
		}
		return new JSONObject().put("currentEPGInfos", infos);
	}

	/** The programme named by programId, or by assetID (programID_episode). */
	private JSONObject find(JSONObject p) throws Exception {
		String id = p.optString("programId");
		if (id.isEmpty() && p.optString("assetID").contains("_")) {
			id = p.optString("assetID").substring(0, p.optString("assetID").lastIndexOf('_'));
		}
		JSONArray programs = data.getJSONArray("programs");
		for (int i = 0; i < programs.length(); i++) {
			if (programs.getJSONObject(i).getString("programID").equals(id)) {
				return programs.getJSONObject(i);
			}
		}
		throw new PortalServer.PortalError("1", "节目不存在 " + id);
	}

	/** A programme as the app reads it. */
	private static JSONObject program(JSONObject header, JSONObject o) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "programID", "programName", "columnID", "time", "actors", "director",
				"categoryName", "location", "programDes", "programLabels", "rank" }) {
			r.put(k, o.getString(k));
		}
		JSONArray image = new JSONArray();
		JSONArray src = o.getJSONArray("imageUrl");
		for (int i = 0; i < src.length(); i++) {
			JSONObject u = src.getJSONObject(i);
			String k = u.keys().next();
			image.put(new JSONObject().put(k, StartMethods.expand(header, u.getString(k))));
		}
		r.put("imageUrl", image);
		JSONArray ads = o.getJSONArray("configedAds");
		r.put("configedAds", ads.length() == 0 ? "" : ads.toString());
		return r;
	}

	private static boolean contains(JSONArray a, String v) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.getString(i))) {
				return true;
			}
		}
		return false;
	}
}
